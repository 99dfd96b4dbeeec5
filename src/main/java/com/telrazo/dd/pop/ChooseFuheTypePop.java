/*
 * Drop-down for choosing a review status from three labelled options. The first option starts
 * selected. A tap marks the tapped option selected and the others not, maps its label to a numeric
 * type, reports type and label to the listener and closes the popup. Tapping the blank area closes
 * it without reporting.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;

/**
 * 选择复核类型
 */
public class ChooseFuheTypePop extends PopupWindow {

    private OnPopItemClickListener mListener;
    /**
     * Holds the three option views in display order; the click handler walks this list to update
     * selection, so the chosen state stays in place between showings of the same popup.
     */
    private ArrayList<TextView> allTvs=new ArrayList<>();

    public ChooseFuheTypePop(Context context, OnPopItemClickListener mListener) {
        super(context);
        this.mListener = mListener;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_choose_fuhe_type, null);
        TextView tv1= (TextView) view.findViewById(R.id.tv_1);
        TextView tv2= (TextView) view.findViewById(R.id.tv_2);
        TextView tv3= (TextView) view.findViewById(R.id.tv_3);

        allTvs.add(tv1);
        allTvs.add(tv2);
        allTvs.add(tv3);
        for (int i = 0; i < allTvs.size(); i++) {
            allTvs.get(i).setSelected(i==0);
            allTvs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fuheType = 0;
                    for (int j = 0; j < allTvs.size(); j++) {
                        // Options are matched by view id, so the three views need distinct ids in
                        // the layout.
                        if(allTvs.get(j).getId()==v.getId()){//选中
                            allTvs.get(j).setSelected(true);

                            // The code comes from the visible label, not the position: the three
                            // labels map to 2, 4 and 3 in the order of the cases. Any other text
                            // leaves 0, which is still passed on. For example, tapping the view
                            // whose text matches the second case reports 4.
                            switch (allTvs.get(j).getText().toString()){
                                case "待复核":
                                    fuheType = 2;
                                    break;
                                case "复核通过":
                                    fuheType = 4;
                                    break;
                                case "拒绝付款":
                                    fuheType = 3;
                                    break;
                            }
                        }else {
                            allTvs.get(j).setSelected(false);
                        }
                    }
                    if (mListener != null) {
                        mListener.onClick(fuheType,((TextView) v).getText().toString());
                    }
                    dismiss();
                }
            });
        }
        view.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background drawable plus focus lets outside touches and the back key
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    public interface OnPopItemClickListener{
        void onClick(int fuheType,String fuheTypeTxt);
    }
}
