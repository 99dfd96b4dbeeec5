package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_ixlebex_agreement)
public class IxleBexAgreementFrg extends BaseFragment {


    /**
     * Returns the generated IxleBexAgreementFrg_ subclass, which inflates the annotated layout. A
     * plain new instance of this class would not.
     */
    public static IxleBexAgreementFrg build() {
        return new IxleBexAgreementFrg_();
    }


    public IxleBexAgreementFrg() {
        // Required empty public constructor
    }

    @AfterViews
    public void afterView() {
    }


}
