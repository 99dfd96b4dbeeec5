/*
 * Title bar fragment with a text title, a back button and an optional expand icon. When enabled, a
 * tap on the title posts ShowOptionsPopEvent on the bus. build stores the title and the flag as
 * arguments, afterView applies them, and the flag then gates the title click.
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
 * 商品统计标题frag
 */
@EFragment(R.layout.frg_goods_statistics_title)
public class GoodsStatisticsTitleFrg extends BaseFragment {

    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.iv_zhankai)
    ImageView ivZhankai;

    /**
     * False unless the arguments set it. It controls both the expand icon's visibility and whether
     * title taps post an event.
     */
    private boolean isNeedMiddleBtnClick;

    public static GoodsStatisticsTitleFrg build(String titleTxt, boolean isNeedMiddleBtnClick) {
        Bundle bundle = new Bundle();
        bundle.putString("titleTxt", titleTxt);
        bundle.putBoolean("isNeedMiddleBtnClick", isNeedMiddleBtnClick);

        GoodsStatisticsTitleFrg frg = new GoodsStatisticsTitleFrg_();
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        Bundle bundle = getArguments();
        // Without arguments the flag stays false and the title keeps the layout's text.
        if (bundle != null) {
            isNeedMiddleBtnClick = bundle.getBoolean("isNeedMiddleBtnClick");
            tvTitle.setText(bundle.getString("titleTxt"));
        }

        // The expand icon is removed from the layout entirely (GONE) when title taps are disabled.
        ivZhankai.setVisibility(isNeedMiddleBtnClick ? View.VISIBLE : View.GONE);

        if (isNeedMiddleBtnClick) {
            tvTitle.setTextColor(getResources().getColorStateList(com.telrazo.push.R.color.white));
        } else {
            tvTitle.setTextColor(getResources().getColorStateList(com.telrazo.push.R.color.white));
        }

    }


    /**
     * Tapping the title does nothing unless the flag is set, and whatever listens on the bus
     * decides what to show.
     */
    @Click(R.id.tv_title)
    public void showOptionsPop() {
        if (isNeedMiddleBtnClick) {
            getBus().post(new ShowOptionsPopEvent());
        }
    }

    @Click(R.id.backLayout)
    public void back() {
        // Back closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * isMe takes priority over name and sets a fixed title. Otherwise an empty or null name leaves
     * the current title unchanged.
     */
    public void updateTitle(String name, boolean isMe) {

        if (isMe) {
            tvTitle.setText("\u6211\u7684\u8fd0\u5355");
        } else {
            if (!TextUtils.isEmpty(name)) {
                tvTitle.setText(name);
            }
        }
    }


    /**
     * An empty marker event with no data, so receivers only learn that the title was tapped.
     */
    public class ShowOptionsPopEvent {


    }

}
