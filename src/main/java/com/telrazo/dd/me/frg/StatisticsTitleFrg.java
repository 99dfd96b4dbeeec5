/*
 * Shows a title bar whose text and tap behaviour come from the build arguments. When the flag is
 * on, the expand arrow is shown and tapping the title posts a ShowOptionsPopEvent on the bus.
 */
package com.telrazo.dd.me.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 运单列表头部菜单栏
 *
 */
@EFragment(R.layout.frg_my_order_title)
public class StatisticsTitleFrg extends BaseFragment {
    @ViewById(R.id.searchBtn)
    ImageView searchImage;
    @ViewById(R.id.tv_right_btn)
    TextView rightBtn;
    @ViewById(R.id.iv_zhankai)
    ImageView ivZhankai;
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    private boolean isNeedMiddleBtnClick;

    /**
     * Arguments go into a Bundle, which survives fragment recreation; afterView reads them back.
     */
    public static StatisticsTitleFrg build(String titleTxt, boolean isNeedMiddleBtnClick) {
        StatisticsTitleFrg frg = new StatisticsTitleFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("titleTxt", titleTxt);
        bundle.putBoolean("isNeedMiddleBtnClick", isNeedMiddleBtnClick);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isNeedMiddleBtnClick = bundle.getBoolean("isNeedMiddleBtnClick");
            tvTitle.setText(bundle.getString("titleTxt"));
        }
        // One flag drives the arrow, the title colour and whether a tap posts the event.
        ivZhankai.setVisibility(isNeedMiddleBtnClick ? View.VISIBLE : View.GONE);// 收起/展开按钮

        if (isNeedMiddleBtnClick) {// 点击中间title
            // A colour state list lets the title colour change with its pressed state when it is
            // tappable.
            tvTitle.setTextColor(getResources().getColorStateList(R.color.title_text_selector));
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.normal_txt_color));
        }
        // Search and the right button are always hidden in this bar.
        searchImage.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * 中间title被点击
     */
    @Click(R.id.tv_title)
    public void showOptionsPop() {
        if (isNeedMiddleBtnClick) {
            // Subscribers of ShowOptionsPopEvent open the options; nothing is posted when taps are
            // disabled.
            getBus().post(new ShowOptionsPopEvent());
        }
    }

    public void updateTitle(String status, boolean isNeedMiddleBtnClick) {
        // The parameter shadows the field, so tap behaviour is unchanged. False with an empty
        // status keeps the current title.
        if (isNeedMiddleBtnClick) {
            tvTitle.setText("我的运单");
        } else {
            if (!TextUtils.isEmpty(status))
                tvTitle.setText(status);
        }

    }

    /**
     * Carries no data; the type alone tells bus subscribers what happened.
     */
    public class ShowOptionsPopEvent {
    }
}
