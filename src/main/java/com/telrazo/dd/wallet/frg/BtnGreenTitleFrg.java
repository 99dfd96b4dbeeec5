/*
 * Shows a title bar with a title and one text button, either on the left in place of the back icon
 * or on the right beside it. build stores the title, the button text and the side in the
 * arguments, and afterView reads them back to set text and visibility. A tap on the shown button
 * posts a TitleButton event carrying the button text on the bus. The back icon triggers the
 * activity's back press.
 */
package com.telrazo.dd.wallet.frg;

import android.os.Bundle;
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

@EFragment(R.layout.frg_rightgreen_title)
public class BtnGreenTitleFrg extends BaseFragment {

    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.tv_left_btn)
    TextView tvLeftBtn;
    @ViewById(R.id.tv_right_btn)
    TextView tvRightBtn;

    @ViewById(R.id.iv_back)
    ImageView ivBack;

    private String btnTxt;
    private int showLeftOrRight;
    /**
     * LEFTSHOW is 1 and RIGHTSHOW is 2, and the click handlers compare against the literals 1 and
     * 2, so these values must not change.
     */
    public static int LEFTSHOW = 0x001;
    public static int RIGHTSHOW = 0x002;

    public static BtnGreenTitleFrg build(String titleTxt, String BtnTxt, int leftOrRight) {
        BtnGreenTitleFrg frg = new BtnGreenTitleFrg_();

        Bundle bundle = new Bundle();
        bundle.putString("titleTxt", titleTxt);
        bundle.putInt("leftOrRight", leftOrRight);
        bundle.putString("btnTxt", BtnTxt);
        frg.setArguments(bundle);

        return frg;
    }

    @AfterViews
    public void afterView() {
        Bundle bundle = getArguments();
        // With no arguments, showLeftOrRight stays 0 and matches neither branch below, so the
        // layout's own visibilities and texts are left as they are.
        if (bundle != null) {
            btnTxt = bundle.getString("btnTxt");
            showLeftOrRight = bundle.getInt("leftOrRight");
            tvTitle.setText(bundle.getString("titleTxt"));
        }
        // For example, build("t", "Save", LEFTSHOW) hides the back icon and the right button and
        // shows "Save" on the left.
        if (showLeftOrRight == LEFTSHOW) {
            ivBack.setVisibility(View.GONE);
            tvLeftBtn.setVisibility(View.VISIBLE);
            tvRightBtn.setVisibility(View.GONE);

            tvLeftBtn.setText(btnTxt);

        } else if (showLeftOrRight == RIGHTSHOW) {
            ivBack.setVisibility(View.VISIBLE);
            tvLeftBtn.setVisibility(View.GONE);
            tvRightBtn.setVisibility(View.VISIBLE);
            tvRightBtn.setText(btnTxt);
        }

    }

    @Click(R.id.tv_right_btn)
    public void clickRightBtn() {
        // 2 equals RIGHTSHOW, so only a bar built for the right side posts on this tap.
        if (showLeftOrRight == 2)
            getBus().post(new TitleFragment.TitleButton(btnTxt));
    }

    @Click(R.id.tv_left_btn)
    public void clickLeftBtn() {
        // 1 equals LEFTSHOW, matching the button made visible in afterView.
        if (showLeftOrRight == 1)
            getBus().post(new TitleFragment.TitleButton(btnTxt));
    }

    @Click(R.id.iv_back)
    public void back() {
        getActivity().onBackPressed();
    }

}
