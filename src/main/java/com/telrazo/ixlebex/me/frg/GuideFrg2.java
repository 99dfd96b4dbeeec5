/*
 * Guide page fragment laid out from frg_guide2. build returns a GuideFrg2_ instance, and afterView
 * does nothing once the views are bound.
 */
package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_guide2)
public class GuideFrg2 extends BaseFragment{
    public static GuideFrg2 build(){
        return new GuideFrg2_();
    }

    @AfterViews
    public void afterView(){

    }

}
