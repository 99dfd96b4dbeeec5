/*
 * A popup numeric keypad that builds a password of at most six digits in pwdBuilder and reports
 * each change to a listener. The grid adapter serves twelve keys from array in three columns. The
 * click handler ignores the blank key, treats "x" as backspace, and appends a digit while fewer
 * than six are held. The popup closes right after the sixth digit. An optional starting value
 * fills the builder before any tap.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class PwdInputPop extends PopupWindow {
    Context context;
    GridView gridView;

    ItemClickListener listener;
    public StringBuilder pwdBuilder;

    public PwdInputPop(Context context){
        this(context,null);
    }
    public PwdInputPop(Context context,String pwd) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_input,null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        // 6 is only the initial capacity; the six-digit limit comes from the pos < 6 check in the
        // click handler.
        pwdBuilder = new StringBuilder(6);
        // A starting value of six or more characters blocks digit taps until deletions bring it
        // below six.
        if(pwd!=null){
            pwdBuilder.append(pwd);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler reads the raw array value through getItem, not the shown text, so
                // the delete key is matched as "x".
                String number = (String) parent.getAdapter().getItem(position);
                if(!number.equals("")){
                    // pos is the length before this tap.
                    int pos = pwdBuilder.length();
                    if(number.equals("x")){//删除
                        // Backspace on an empty password does nothing and calls no listener.
                        if(pos>0){
                            pwdBuilder.deleteCharAt(pos-1);
                            if(listener!=null){
                                listener.onNuberClick(pwdBuilder.toString(),false);
                            }
                        }
                    }else{
                        if(pos<6){
                            pwdBuilder.append(number);
                            if(listener!=null){
                                listener.onNuberClick(pwdBuilder.toString(),true);
                            }
                            // pos was 5 before the append, so this tap made the sixth digit:
                            // "12345" plus 7 reports "123457" with isAdd true, then closes.
                            if(pos==5){
                                dismiss();
                            }
                        }
                    }
                }
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setNumColumns(3);
        // Keys run 1 to 9, then blank, 0 and "x". array must be set before setAdapter, because
        // getCount reads it.
        array = new String[]{"" + 1, ""+ 2, "" + 3,
                "" + 4, "" + 5, "" + 6,
                "" + 7,"" + 8, "" + 9,
                "", "" + 0, "x"};
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
    }
    MyGridAdapter adapter;
    String[] array;
    public class MyGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return array.length;
        }

        @Override
        public Object getItem(int position) {
            return array[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            if(convertView==null){
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(17);
                textView.setTextColor(context.getResources().getColorStateList(R.color.text_black_to_white));
                textView.setBackgroundResource(R.drawable.dipatch_goods_weight_selector);
                textView.setPadding(0,DimenTool.dip2px(context,10),0,DimenTool.dip2px(context,10));
                // The view tags itself, so a recycled convertView is reused as the same TextView.
                textView.setTag(textView);
            }else{
                textView = (TextView) convertView.getTag();
            }
            String item = array[position];
            if(item.equals("")){
                textView.setText("");
                // The blank key gets a transparent color, which replaces the selector background.
                textView.setBackgroundColor(0);
            }else if(item.equals("x")){
                // The array value "x" is shown with its own label.
                textView.setText("删除");
            }else{
                textView.setText(item);
            }
            return textView;
        }
    }

    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    public String getPwd(){
        return pwdBuilder.toString();
    }

    public interface ItemClickListener{
        public void onNuberClick(String pwd, boolean isAdd);
    }
}
