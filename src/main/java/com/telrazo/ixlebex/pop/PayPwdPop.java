/*
 * Shows a six-digit numeric password pad: a three-column grid of keys fills six masked boxes. When
 * the sixth digit is entered, it posts a PayPwdPopDismissEvent on the bus if an event type is set,
 * then closes the popup. The constructor wires up the grid, the boxes and a forgot-password link.
 * getPwd, clearPwd, setEventType and setTitle let the caller read, reset, route and label the pad.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.wallet.activity.IdentityActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.push.R;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

@Deprecated
public class PayPwdPop extends PopupWindow {

    /**
     * Ids of the six digit boxes in entry order; textViews[i] shows position i of the password.
     */
    public int[] IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
    Activity context;
    GridView gridView;
    TextView jineText;
    TextView tvForgetPwd;
    TextView[] textViews;
    TextView tvTitle;
    public StringBuilder pwdBuilder;
    /**
     * Key labels in grid order: 1 to 9, a blank cell, 0 and the delete key "x".
     */
    String[] array;
    MyGridAdapter adapter;

    /**
     * -1 means no event is posted when entry completes; the popup only closes.
     */
    private int eventType = -1;

    public PayPwdPop(Activity context) {
        this(context, null);
    }

    /**
     * A null message hides the amount text rather than showing it empty.
     */
    public PayPwdPop(Activity context, String message) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(com.telrazo.ixlebex.dd.R.layout.dialog_pay, null);
        gridView = (GridView) view.findViewById(com.telrazo.ixlebex.dd.R.id.gridView);
        jineText = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.jine);
        tvForgetPwd = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvForgetPwd);
        tvTitle = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tv_title);
        if (message == null) {
            jineText.setVisibility(View.GONE);
        } else {
            jineText.setVisibility(View.VISIBLE);
            jineText.setText(message);
        }

        textViews = new TextView[6];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = (TextView) view.findViewById(IDS[i]);
        }
        pwdBuilder = new StringBuilder(6);
        // The forgot-password link opens the identity screen in FIND_MODE, stores the calling
        // activity's class name in MyApp and closes the pad.
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentityActivity.intentBuilder(context));
                MyApp.pwdCallbackClassName = context.getComponentName().getClassName();
                intent.putExtra("mode", SetPwdActivity.FIND_MODE);
                context.startActivity(intent);
                dismiss();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The blank cell is ignored. "x" removes the last digit and blanks its box. A
                // digit is appended only while fewer than six are held.
                String s = (String) parent.getAdapter().getItem(position);
                if (s.equals("")) return;
                int size = pwdBuilder.length();
                if (s.equals("x")) {
                    if (size > 0) {
                        pwdBuilder.deleteCharAt(size - 1);
                        textViews[size - 1].setText(" ");
                    }
                } else {

                    if (size < 6) {
                        pwdBuilder.append(s);
                        textViews[size].setText("*");
                        // size is the length before this append, so size 5 means the sixth digit
                        // was just entered. For example, after 1-2-3-4-5, tapping 6 fills box
                        // index 5, posts "123456" if an event type is set, then dismisses.
                        if (size == 5) {
                            if (eventType != -1) {
                                BusProvider.getInstance().post(new PayPwdPopDismissEvent(eventType, pwdBuilder.toString()));
                            }
                            dismiss();
                        }
                    }
                }
            }
        });

        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setNumColumns(3);
        array = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x"};
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the digits entered so far, which may be fewer than six.
     */
    public String getPwd() {
        return pwdBuilder.toString();
    }

    /**
     * Resets the digits and sets every box to a single space, the same placeholder the delete key
     * writes.
     */
    public void clearPwd() {
        if (pwdBuilder != null)
            pwdBuilder.delete(0, pwdBuilder.length());
        if (textViews != null)
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setText(" ");
            }
    }

    public void setEventType(int type) {
        eventType = type;
    }

    public void setTitle(String title) {
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    public class MyGridAdapter extends BaseAdapter {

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
            // Every item reports id 0; the click listener reads getItem by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(17);
                textView.setTextColor(context.getResources().getColorStateList(com.telrazo.ixlebex.dd.R.color.text_black_to_white));
                textView.setBackgroundResource(com.telrazo.ixlebex.dd.R.drawable.dipatch_goods_weight_selector);
                textView.setPadding(0, DimenTool.dip2px(context, 10), 0, DimenTool.dip2px(context, 10));
                // The view is its own tag, so getTag on a recycled convertView returns that same
                // view.
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            String s = array[position];
            // The blank key gets no text and a transparent background, so it reads as an empty
            // cell.
            if (s.equals("")) {
                textView.setText("");
                textView.setBackgroundColor(0);
            } else if (s.equals("x"))
                textView.setText("删除");
            else {
                textView.setText(s);

            }
            return textView;
        }
    }

    // 事件
    public static class PayPwdPopDismissEvent {
        public static final int TYPE_CANCEL_ORDER = 0; // 取消订单
        public static final int TYPE_CONFIRM_RECEIVE_STOCK = 1; // 确认接收货
        public static final int TYPE_CONFIRM_RECEIVE_RECEIPT = 2; // 确认收到回单(签收)
        public static final int TYPE_COMPLETE_LOADING = 3; // 完成装货

        /**
         * eventType is the value given to setEventType, normally one of the TYPE_ constants. pwd
         * always holds six digits, because the event is posted only when the sixth digit is
         * entered.
         */
        public int eventType;
        public String pwd;

        public PayPwdPopDismissEvent(int eventType, String pwd) {
            this.eventType = eventType;
            this.pwd = pwd;
        }
    }

}
