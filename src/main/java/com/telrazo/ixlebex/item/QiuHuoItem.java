/*
 * Shows one freight route line: start and end region names with placeholders, colours and a
 * background for open or closed routes, and a status label derived from both the route state and
 * the closed flag. update does all the work, and the row comes from build via QiuHuoItem_.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 求货线路条目
 */
@EViewGroup(R.layout.item_qiu_huo)
public class QiuHuoItem extends LinearLayout {

    @ViewById(R.id.startAddress)
    TextView startText;

    @ViewById(R.id.endAddress)
    TextView endText;

    @ViewById(R.id.status)
    TextView statusText;

    @ViewById(R.id.clickLayout)
    LinearLayout clickLayout;

    public QiuHuoItem(Context context) {
        super(context);
    }

    public static QiuHuoItem build(Context context) {
        return QiuHuoItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * A null line leaves the row unchanged. An isClose of 0 means open, and any other value is
     * treated as closed.
     */
    public void update(Line line, int isClose) {
        if (null != line) {
            String start = line.startRegionName;
            String end = line.endRegionName;

            if (TextUtils.isEmpty(start)) {
                startText.setText("出发地");
                startText.setSelected(false);
            } else {
                // Names longer than five characters put the TextView in the selected state and
                // shorter ones clear it; for example, a six-character name is selected and a
                // five-character one is not. The state is set on every call, so a reused view does
                // not keep an earlier value.
                if(start.length() > 5){
                    startText.setSelected(true);
                }else{
                    startText.setSelected(false);
                }
                startText.setText(start);
            }
            if (TextUtils.isEmpty(end)) {
                endText.setText("目的地");
                endText.setSelected(false);
            } else {
                if(end.length() > 5){
                    endText.setSelected(true);
                }else{
                    endText.setSelected(false);
                }
                endText.setText(end);
            }

            if (isClose == 0) {
                // This black comes from the com.telrazo.push resources, not this module's R.
                startText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                endText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                clickLayout.setBackgroundResource(R.drawable.yuankuang_selector);
            } else {
                startText.setTextColor(getResources().getColor(R.color.gray_two));
                endText.setTextColor(getResources().getColor(R.color.gray_two));
                clickLayout.setBackgroundResource(R.drawable.qiu_huo_close_selector);
            }

            // Padding is applied after setBackgroundResource because setting a background can
            // replace the view's padding with the drawable's own; this restores 15 dp on every
            // side.
            int paddingSize = DimenTool.dip2px(getContext(), 15);
            clickLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

            int lineState = line.lineState;
            // Only lineState 1 looks at isClose: open gives an orange 求货中 and closed gives a grey
            // 暂停求货. Any other lineState shows a grey 关闭 whatever isClose is.
            if (lineState == 1) {
                if (isClose == 0) {
                    statusText.setText("求货中");
                    statusText.setTextColor(Color.parseColor("#f86f0a"));
                } else {
                    statusText.setText("暂停求货");
                    statusText.setTextColor(getResources().getColor(R.color.gray_one));
                }
            } else {
                statusText.setText("关闭");
                statusText.setTextColor(getResources().getColor(R.color.gray_one));
            }

        }
    }

}
