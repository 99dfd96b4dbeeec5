/*
 * Declares the bind-phone fragment, built through build() as the generated BindPhoneFrg_ subclass,
 * with click handlers wired to the revise-phone and green buttons.
 */
package com.telrazo.dd.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_bind_phone)
public class BindPhoneFrg extends BaseFragment {

    public static  BindPhoneFrg build(){
        return new BindPhoneFrg_();
    }

    @AfterViews
    public void  afterView(){
    }

    @Click(R.id.revisePhoneBtn)
    public void  revisePhone(){

    }

    @Click(R.id.greenBtn)
    public void greenBtn(){}
}
