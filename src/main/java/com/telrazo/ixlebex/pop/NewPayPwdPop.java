/*
 * Shows a popup with a digit keypad and six masked boxes for entering a payment password, plus an
 * optional amount line. Touch listeners on the keys build the password in pwdBuilder and show a
 * "*" in the matching box for each entered digit. The popup dismisses itself once the sixth digit
 * is added, and getPwd returns the digits collected so far. A forget-password link instead opens
 * the identity flow and closes the popup.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.wallet.activity.IdentityActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.push.R;
import com.telrazo.ixlebex.base.MyApp;

public class NewPayPwdPop extends PopupWindow {
    Activity context;
    TextView tvForgetPwd, tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine, tvZero, tvDel, jineText;
    TextView[] textViews;
    /**
     * Keys in listener order: indices 0-8 are one to nine, 9 is zero and 10 is delete. Each
     * MyOnTouchListener keeps one index into this array.
     */
    TextView[] tvNums = null;
    /**
     * Ids of the six masked boxes, read in order so that textViews[i] shows the i-th digit.
     */
    public int[] IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
    /**
     * Holds the digits typed so far. The touch listener keeps its length within 0-6, equal to the
     * number of boxes showing "*".
     */
    public StringBuilder pwdBuilder;

    public NewPayPwdPop(final Activity context, String jine) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(com.telrazo.ixlebex.dd.R.layout.dialog_newpay, null);
        jineText = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.jine);
        tvForgetPwd = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvForgetPwd);
        tvOne = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvOne);
        tvTwo = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvTwo);
        tvThree = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvThree);
        tvFour = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvFour);
        tvFive = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvFive);
        tvSix = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvSix);
        tvSeven = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvSeven);
        tvEight = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvEight);
        tvNine = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvNine);
        tvZero = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvZero);
        tvDel = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.tvDel);
        tvNums = new TextView[]{tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine, tvZero, tvDel};
        // A null amount, as passed by the one-argument constructor, hides the amount line rather
        // than showing empty text.
        if(jine == null){
            jineText.setVisibility(View.GONE);
        }else{
            jineText.setVisibility(View.VISIBLE);
            jineText.setText(jine);
        }
        textViews = new TextView[6];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = (TextView) view.findViewById(IDS[i]);
        }
        pwdBuilder = new StringBuilder(6);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentityActivity.intentBuilder(context));
                // Stores the calling activity's class name in the shared MyApp field before
                // starting the identity screen in FIND_MODE, then dismisses the popup once that
                // activity is started.
                MyApp.pwdCallbackClassName = context.getComponentName().getClassName();
                intent.putExtra("mode", SetPwdActivity.FIND_MODE);
                context.startActivity(intent);
                NewPayPwdPop.this.dismiss();
            }
        });
        // Binds each key to its index in tvNums. The listener reads that key's label at touch
        // time, so the label, not the position, decides whether the key types or deletes.
        for (int i = 0; i < tvNums.length; i++) {
            tvNums[i].setOnTouchListener(new MyOnTouchListener(i));
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public NewPayPwdPop(Activity context) {
        this(context, null);
    }

    public String getPwd() {
        return pwdBuilder.toString();
    }

    public class MyOnTouchListener implements View.OnTouchListener {

        private int pos = -1;

        MyOnTouchListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    String str = tvNums[pos].getText().toString();
                    // Keys with an empty label are ignored.
                    if (str.equals("")) {
                        return false;
                    }
                    // size is both the digit count and the index of the next box to fill. For
                    // example, with "12" entered, size is 2: a digit goes into textViews[2], and
                    // delete clears textViews[1].
                    int size = pwdBuilder.length();
                    // The key labelled "删除" removes the last digit, and does nothing when the
                    // password is empty.
                    if (str.equals("删除")) {
                        if (size > 0) {
                            pwdBuilder.deleteCharAt(size - 1);
                            textViews[size - 1].setText(" ");
                        }
                    } else {
                        // Digits after the sixth are dropped.
                        if (size < 6) {
                            pwdBuilder.append(str);
                            textViews[size].setText("*");
                            // the sixth digit completes the password
                            if (size == 5) {
                                NewPayPwdPop.this.dismiss();
                            }
                        }
                    }
                    break;
            }
            // Only ACTION_DOWN changes the password. false is returned for every event, so the
            // touch is never consumed here.
            return false;
        }
    }
}
