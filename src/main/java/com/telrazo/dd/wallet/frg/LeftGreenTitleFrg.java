/*
 * A title-bar fragment whose title text works as a back button by passing the tap to the host
 * activity's onBackPressed.
 */
package com.telrazo.dd.wallet.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_left_green_title)
public class LeftGreenTitleFrg extends BaseFragment {

    /**
     * Returns the generated subclass, which inflates frg_left_green_title.
     */
    public static LeftGreenTitleFrg build() {
        LeftGreenTitleFrg_ frg = new LeftGreenTitleFrg_();

        return frg;
    }

    @AfterViews
    public void afterView() {
    }

    @Click(R.id.tvTitle)
    void cancle() {
        getActivity().onBackPressed();
    }

}
