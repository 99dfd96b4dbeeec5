/*
 * Shows a saved complaint read-only. The Complain from the fragment arguments sets how many stars
 * are lit and which reason list is used. Its comma-separated reason indices and memo are then
 * turned into numbered text. writeData must run after findView, since it writes into the views
 * that findView looks up.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.dd.R;

public class SourceComplainedNewFrg extends BaseFragment{
    ImageView image1,image2,image3,image4,image5;
    TextView reasonText;
    String[] value;
    Complain complain;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_look_source_complain, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        complain=getArguments().getParcelable("complain");
        writeData(complain);
    }
    public void findView(View view){
        image1= (ImageView)view.findViewById(R.id.image1);
        image2= (ImageView)view.findViewById(R.id.image2);
        image3= (ImageView)view.findViewById(R.id.image3);
        image4= (ImageView)view.findViewById(R.id.image4);
        image5= (ImageView)view.findViewById(R.id.image5);
        reasonText=(TextView)view.findViewById(R.id.reason);
    }
    /**
     * Example: grade 3 with reasonTypes "0,2" and memo "late" lights stars 1 to 3. It shows "1," +
     * value[0], a blank line, "2," + value[2], then the memo line. Grades 0 and 1 both use the
     * first list, as on the rating screen.
     */
    public void writeData(Complain condition){
        if (condition !=null) {
            switch (condition.grade){
                case 0:value= getResources().getStringArray(R.array.source_complain_1);break;
                case 1:
                    value=getResources().getStringArray(R.array.source_complain_1);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                break;
                case 2:
                    value=getResources().getStringArray(R.array.source_complain_2);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    break;
                case 3:
                    value=getResources().getStringArray(R.array.source_complain_3);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    image3.setImageResource(R.drawable.btn_pingjia_pre);
                    break;
                case 4:
                    value=getResources().getStringArray(R.array.source_complain_4);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    image3.setImageResource(R.drawable.btn_pingjia_pre);
                    image4.setImageResource(R.drawable.btn_pingjia_pre);
                        break;
                case 5:
                    value=getResources().getStringArray(R.array.source_complain_5);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image3.setImageResource(R.drawable.btn_pingjia_pre);
                    image4.setImageResource(R.drawable.btn_pingjia_pre);
                    image5.setImageResource(R.drawable.btn_pingjia_pre);
                    break;
            }
            // An empty reasonTypes splits into one empty string. Parsing it throws, and the
            // exception is caught, so no reasons are listed but the memo still is.
            String[] reasonType=condition.reasonTypes.split(",");
            StringBuffer sb = new StringBuffer ();
            try {
                for (int i = 0; i < reasonType.length; i++) {
                    // A non-numeric entry ends the loop; entries already appended are kept.
                    int index = Integer.parseInt(reasonType[i]);
                    // Numbering comes from the position in reasonTypes, not from the stored index.
                    if(i==0){
                        sb.append((i + 1) + "," + value[index]);
                    }else {
                        sb.append("\n\n" + (i + 1) + "," + value[index]);
                    }
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            String memo=condition.memo;
            if(!TextUtils.isEmpty(memo)) {
                sb.append("\n\n其他理由："+memo);
            }
            reasonText.setText(sb.toString());
        }
    }
}
