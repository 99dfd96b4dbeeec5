/*
 * Title bar for the order screen: it shows a title passed in its arguments, a search button, and
 * an expand icon that opens a more-operations popup. It works with DDMyOrderNewFrg through the
 * bus, posting TitleButton("搜索") and ShowOptionsPopEvent, and receives title changes through
 * direct updateTitle calls. The popup is created lazily, toggled by the icon, dismissed when an
 * OrderEvent arrives and released in onDestroyView.
 */
package com.telrazo.dd.ddorder.frg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.widget.OrderMoreOprateView;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.Tool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_my_order_title)
public class DDMyOrderTitleFrg extends BaseFragment {

    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.searchBtn)
    ImageView searchImage;
    @ViewById(R.id.iv_zhankai)
    ImageView ivZhankai;

    PopupWindow pop;
    OrderMoreOprateView popView;

    private boolean isNeedMiddleBtnClick = false;

    /**
     * Arguments are read back in afterView, so they must be set before the fragment's views are
     * created.
     */
    public static DDMyOrderTitleFrg build(String titleTxt, boolean isNeedMiddleBtnClick) {
        DDMyOrderTitleFrg frg = new DDMyOrderTitleFrg_();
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
        // The icon and the title tap that opens the filter popup both depend on
        // isNeedMiddleBtnClick, which defaults to false without arguments.
        ivZhankai.setVisibility(isNeedMiddleBtnClick ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.iv_zhankai)
    public void clickRightBtn(final View v) {
        if (pop == null) {
            popView = OrderMoreOprateView.build(getActivity());

            pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ColorDrawable dw = new ColorDrawable(0);
            pop.setBackgroundDrawable(dw);
            pop.setFocusable(true);
        }
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            // Anchored to the top right, 10dp from the edge and just below the status bar plus
            // title height.
            pop.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, DimenTool.dip2px(getActivity(), 10), getResources().getDimensionPixelSize(R.dimen.title_height) + Tool.getStatusBarHeight(getActivity()));
        }
    }

    @Subscribe
    public void orderEvent(OrderMoreOprateView.OrderEvent event) {
        if (pop != null) pop.dismiss();
    }

    /**
     * Dismisses an open popup before the view goes away, and drops both references so the next
     * click builds a new popup.
     */
    @Override
    public void onDestroyView() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        pop = null;
        popView = null;
        super.onDestroyView();
    }

    @Click(R.id.searchBtn)
    public void searchBtn() {

        getBus().post(new TitleFragment.TitleButton("搜索"));
    }

    @Click(R.id.title)
    public void showOptionsPop() {
        if (isNeedMiddleBtnClick) {
            getBus().post(new ShowOptionsPopEvent());
        }
    }

    /**
     * isMe takes priority over the given text; an empty title leaves the current text in place.
     */
    public void updateTitle(String title, boolean isMe) {
        if (isMe) {
            tvTitle.setText("我的运单");
        } else if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    public void hideBtn() {
        // Hides the search icon 500 ms later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchImage.setVisibility(View.GONE);
            }
        },500);
    }

    public class ShowOptionsPopEvent {
    }
}
