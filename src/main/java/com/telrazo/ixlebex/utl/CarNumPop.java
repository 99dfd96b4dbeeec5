/*
 * Full-screen popup for typing a seven-character licence plate. It has a province keyboard for the
 * first character and a keyboard of digits, letters and 挂 for the rest, shown one at a time at
 * index 0 of parentLayout. Key clicks append to choiceString and echo each character into the
 * matching slot from textView1 to textView7, while the clear button removes the last one. A
 * TextWatcher on textView1 switches back to the province keyboard whenever the first slot empties.
 * The confirm button hands the string to the DissmissListener only when seven characters are
 * present.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlebex.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class CarNumPop extends PopupWindow {
    FlowLayout hanZiFlowLayout;
    FlowLayout numberFlowLayout;
    LinearLayout parentLayout;
    LinearLayout bigParentLL;
    TextView leftBtn, rightBtn;
    ImageView closeImage;
    List<CarNumHead> hanZiHeadList;
    List<CarNumHead> numberHeadList;
    String[] hanZiContentArray;
    String[] numberContentArray;
    /**
     * Seven display slots; slot i shows choiceString's character i.
     */
    TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7;
    /**
     * Side length of each square key, in pixels.
     */
    int width;
    /**
     * Characters picked so far; its length matches the number of filled slots.
     */
    public StringBuffer choiceString;
    ImageView clearImage;
    private ArrayList<String> numberList;
    Context contexts;
    TextView[] textViewArray;

    public CarNumPop() {
        numberList = new ArrayList<String>();
    }

    public CarNumPop(Context activity, String defaultNumber) {
        numberList = new ArrayList<String>();
        contexts = activity;
        for (int i = 0; i < 10; i++) {
            numberList.add(i + "");
        }
        LayoutInflater inflate = LayoutInflater.from(activity);
        // The layout supplies the slots, buttons and containers; findView must run before anything
        // below touches them.
        View view = inflate.inflate(R.layout.pop_car_num, null);
        findView(view);
        choiceString = new StringBuffer();
        // Screen width minus 80 dp of margin and 2 px, split six ways. If dip2px gives 240 for 80
        // dp, a 1080-px screen yields (1080 - 240 - 2) / 6 = 139 px.
        width = (DimenTool.getWidthPx(activity) - DimenTool.dip2px(activity, 80) - 2) / 6;
        textViewArray = new TextView[]{textView1, textView2, textView3, textView4, textView5, textView6, textView7};
        // Registered before the default is filled in, so setting textView1 below already shows the
        // clear button.
        this.setTextListener(textView1, 0);
        if (!TextUtils.isEmpty(defaultNumber)) {
            // Hyphens are dropped; what remains must be at most seven characters, one per slot in
            // textViewArray.
            defaultNumber = defaultNumber.replace("-", "");
            choiceString.append(defaultNumber);
            for (int i = 0; i < defaultNumber.length(); i++) {
                textViewArray[i].setText(defaultNumber.substring(i, i + 1));
            }
        }
        clearImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the first slot empties choiceString and fires the textView1 watcher,
                // which puts the province keyboard back.
                if (!choiceString.toString().equals("")) {
                    textViewArray[choiceString.length() - 1].setText("");
                    choiceString.deleteCharAt(choiceString.length() - 1);
                    if (choiceString.toString().equals("")) {
                        clearImage.setVisibility(View.GONE);
                    } else {
                        clearImage.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        // Cancel closes the popup without notifying the listener.
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With fewer than seven characters a toast shows and the popup stays open; with no
                // listener set, confirm just closes.
                if (choiceString.length() < 7) {
                    ToastUtl.showToast("车牌号位数不正确", contexts, Toast.LENGTH_SHORT);
                    return;
                }
                if (listener != null) {
                    listener.popDismissEvent(choiceString.toString());
                }

                dismiss();
            }
        });
        closeImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();

            }
        });
        setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 拦截内容区域的点击，避免触发外层的关闭
        parentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        // Taps on the outer area close the popup.
        bigParentLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both keyboards must exist before init or the textView1 watcher places one of them in
        // parentLayout.
        initHanZiLayout();
        initNumberLayout();
        boolean isHanzi = true;
        // defaultNumber here is the hyphen-free value, so a default of only hyphens still starts
        // on the province keyboard.
        if (!TextUtils.isEmpty(defaultNumber)) {
            isHanzi = false;

        }
        this.init(isHanzi);
    }


    public void findView(View view) {
        bigParentLL = (LinearLayout) view.findViewById(R.id.bigParentLL);
        parentLayout = (LinearLayout) view.findViewById(R.id.parent);
        textView1 = (TextView) view.findViewById(R.id.text1);
        textView2 = (TextView) view.findViewById(R.id.text2);
        textView3 = (TextView) view.findViewById(R.id.text3);
        textView4 = (TextView) view.findViewById(R.id.text4);
        textView5 = (TextView) view.findViewById(R.id.text5);
        textView6 = (TextView) view.findViewById(R.id.text6);
        textView7 = (TextView) view.findViewById(R.id.text7);
        clearImage = (ImageView) view.findViewById(R.id.clear);
        leftBtn = (TextView) view.findViewById(R.id.leftBtn);
        rightBtn = (TextView) view.findViewById(R.id.rightBtn);
        closeImage = (ImageView) view.findViewById(R.id.close);
    }


    /**
     * Watches one slot's text; only position 0 does anything.
     */
    public void setTextListener(TextView textView, final int position) {
        textView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The first slot empties only when the clear button deletes the last character. At
                // that point index 0 holds the digits keyboard, which is swapped for the province
                // one.
                if (position == 0) {
                    if (textView1.getText().toString().trim().equals("")) {
                        parentLayout.removeViewAt(0);
                        parentLayout.addView(hanZiFlowLayout, 0);
                        clearImage.setVisibility(View.GONE);
                    } else {
                        clearImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * position is the gravity passed to showAtLocation; x and y are offsets from it.
     */
    public void show(View v, int position, int x, int y) {
        this.showAtLocation(v, position, x, y);

    }

    public void init(boolean isHanzi) {
        // 根据是否需要先选汉字，加入对应的视图
        if (isHanzi)
            parentLayout.addView(hanZiFlowLayout, 0);
        else {
            parentLayout.addView(numberFlowLayout, 0);
        }
    }

    /* 初始化汉字FlowLayout */
    public void initHanZiLayout() {
        hanZiHeadList = new ArrayList<CarNumHead>();
        // Thirty-four one-character province keys, added in this order.
        hanZiContentArray = new String[]{"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪",
                "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤",
                "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青",
                "宁", "新", "港", "澳", "台"};
        hanZiFlowLayout = new FlowLayout(contexts);
        setTextView(hanZiHeadList, hanZiContentArray, hanZiFlowLayout, 0);
    }

    /* 为TextView赋值 */
    public void setTextView(List<CarNumHead> headList, String[] contentArray,
                            FlowLayout flowLayout, final int type) {
        // Every key starts unselected, so each is first drawn grey.
        for (int i = 0; i < contentArray.length; i++) {
            CarNumHead head = new CarNumHead();
            head.isSelected = false;
            head.content = contentArray[i];
            headList.add(head);
        }
        flowLayout.setHorizontalSpacing(DimenTool.dip2px(contexts, 2));// 水平间距
        flowLayout.setVerticalSpacing(DimenTool.dip2px(contexts, 2));// 竖直间距
        flowLayout.setPadding(DimenTool.dip2px(contexts, 12),
                DimenTool.dip2px(contexts, 12), DimenTool.dip2px(contexts, 10),
                0); // 左、上、右、下内边距

        for (int i = 0; i < headList.size(); i++) {
            // Keys are square, width pixels on each side.
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                    width, width);
            TextView tv = new TextView(contexts);
            tv.setText(headList.get(i).content);
            tv.setBackgroundResource(R.drawable.car_num_background);
            tv.setTextSize(17);
            tv.setLayoutParams(layoutParams);
            // The tag holds the key's index so the click handler can find it among the
            // FlowLayout's children.
            tv.setTag(i);
            tv.setGravity(Gravity.CENTER);
            if (headList.get(i).isSelected) {
                tv.setSelected(true);
                tv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tv.setSelected(false);
                tv.setTextColor(Color.parseColor("#787878"));
            }
            // Gives pressed feedback. Returning false lets the click still fire, and the release
            // resets the colours before the click handler runs, so the handler's highlight on the
            // chosen key is what remains.
            tv.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((TextView) v)
                                    .setBackgroundResource(R.drawable.car_num_head_select);
                            ((TextView) v).setTextColor(Color
                                    .parseColor("#ffffff"));
                            break;
                        case MotionEvent.ACTION_UP:
                            ((TextView) v).setTextColor(Color
                                    .parseColor("#787878"));
                            ((TextView) v).setBackgroundResource(R.color.white);
                            break;
                    }
                    return false;
                }
            });
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    /* type为0显示汉字 为1显示数字和字母 */
                    if (type == 0) {
                        // Walks all children rather than only the tapped view, so exactly one key
                        // looks selected.
                        for (int i = 0; i < hanZiFlowLayout.getChildCount(); i++) {
                            TextView tv = (TextView) hanZiFlowLayout
                                    .getChildAt(i);
                            // The province is appended, so this keyboard must only be visible
                            // while choiceString is empty.
                            if (i == (Integer) v.getTag()) {
                                tv.setSelected(true);
                                String content = ((TextView) hanZiFlowLayout
                                        .getChildAt(i)).getText().toString();
                                choiceString.append(content);
                                textView1.setText(content);
                                tv.setTextColor(Color.parseColor("#ffffff"));
                                tv.setBackgroundResource(R.drawable.car_num_head_select);
                            } else {
                                tv.setSelected(false);
                                tv.setTextColor(Color.parseColor("#787878"));
                                tv.setBackgroundResource(R.color.white);
                            }
                        }
                        // After the province is picked, the popup always moves to the digits and
                        // letters keyboard.
                        parentLayout.removeViewAt(0);
                        parentLayout.addView(numberFlowLayout, 0);
                    } else {
                        // Taps after the seventh character are ignored. The new character lands in
                        // slot choiceString.length() - 1; for example, the third key tapped after
                        // a province fills textView4.
                        if (choiceString.toString().length() < 7) {
                            for (int i = 0; i < numberFlowLayout.getChildCount(); i++) {
                                TextView tv = (TextView) numberFlowLayout
                                        .getChildAt(i);
                                if (i == (Integer) v.getTag()) {
                                    tv.setSelected(true);
                                    choiceString.append(tv.getText());
                                    textViewArray[choiceString.length() - 1].setText(tv
                                            .getText());
                                    tv.setTextColor(Color.parseColor("#ffffff"));
                                    tv.setBackgroundResource(R.drawable.car_num_head_select);
                                } else {
                                    tv.setSelected(false);
                                    tv.setTextColor(Color.parseColor("#787878"));
                                    tv.setBackgroundResource(R.color.white);
                                }
                            }
                        }
                    }

                }
            });
            flowLayout.addView(tv);

        }
    }

    /* 初始化字母FlowLayout */
    public void initNumberLayout() {
        numberHeadList = new ArrayList<CarNumHead>();
        // Thirty-seven keys: ten digits, twenty-six letters and 挂.
        numberContentArray = new String[]{"0", "1", "2", "3", "4", "5", "6",
                "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
                "V", "W", "X", "Y", "Z", "挂"};
        numberFlowLayout = new FlowLayout(contexts);
        setTextView(numberHeadList, numberContentArray, numberFlowLayout, 1);
    }


    /**
     * Receives the plate from the confirm button; may stay null.
     */
    DissmissListener listener;

    public void setListener(DissmissListener listener) {
        this.listener = listener;
    }

    /**
     * popDismissEvent receives the picked characters, without hyphens.
     */
    public interface DissmissListener {
        void popDismissEvent(String carNum);
    }

    /* 车牌头部汉字Bean */
    public class CarNumHead {
        /**
         * Key text; isSelected is only read when the key views are built.
         */
        String content;
        boolean isSelected;

    }
}
