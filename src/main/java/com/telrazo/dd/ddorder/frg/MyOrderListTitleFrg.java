/*
 * Title bar for the order list. build stores the title, the right-button text and a middle-click
 * flag in the arguments, and afterView applies them. The right button is shown only for non-empty
 * text, and the expand arrow only when the flag is set. Clicks post events on getBus(): the right
 * button sends TitleFragment.TitleButton with its text, and the title area sends
 * ShowOptionsPopEvent. Back delegates to the activity.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_my_order_list_title)
public class MyOrderListTitleFrg extends BaseFragment {
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.tv_right_btn)
    ImageView tvRightBtn;
    @ViewById(R.id.iv_zhankai)
    ImageView ivZhankai;
    @ViewById(R.id.iv_back)
    ImageView ivBack;

    private String rightBtnTxt;
    /**
     * Derived from rightBtnTxt being non-empty. It controls both the button's visibility and
     * whether its click posts.
     */
    private boolean isRightBtnShow;
    private boolean isNeedMiddleBtnClick;

    public static MyOrderListTitleFrg build(String titleTxt, String rightBtnTxt,boolean isNeedMiddleBtnClick) {
        MyOrderListTitleFrg frg = new MyOrderListTitleFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("titleTxt",titleTxt);
        bundle.putString("rightBtnTxt",rightBtnTxt);
        bundle.putBoolean("isNeedMiddleBtnClick",isNeedMiddleBtnClick);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        // Without arguments both flags stay false, so both buttons are hidden and the title keeps
        // its layout text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            rightBtnTxt = bundle.getString("rightBtnTxt");
            isRightBtnShow = !TextUtils.isEmpty(rightBtnTxt);
            isNeedMiddleBtnClick = bundle.getBoolean("isNeedMiddleBtnClick");
            tvTitle.setText(bundle.getString("titleTxt"));
        }
        tvRightBtn.setVisibility(isRightBtnShow ? View.VISIBLE : View.GONE);
        ivZhankai.setVisibility(isNeedMiddleBtnClick ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.tv_right_btn)
    public void clickRightBtn() {
        if (isRightBtnShow) {
            getBus().post(new TitleFragment.TitleButton(rightBtnTxt));
        }
    }

    @Click(R.id.title_layout)
    public void showOptionsPop() {
        // The title area takes clicks even when the arrow is hidden, so the flag has to be checked
        // again here.
        if (isNeedMiddleBtnClick){
            getBus().post(new ShowOptionsPopEvent());
        }
    }

    @Click(R.id.iv_back)
    public void back(){
        getActivity().onBackPressed();
    }

    public void updateTitle(String title){
        // Null or empty text keeps the current title.
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    /**
     * Carries no data; subscribers react to the type alone. As an inner class, each instance is
     * tied to the posting fragment.
     */
    public class ShowOptionsPopEvent{

    }
}
