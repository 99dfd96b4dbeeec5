/*
 * Guide page fragment laid out from frg_guide3. build returns a GuideFrg3_ instance, and afterView
 * does nothing once the views are bound.
 */
package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_guide3)
public class GuideFrg3 extends BaseFragment{
    public static GuideFrg3 build(){
        return new GuideFrg3_();
    }

    @AfterViews
    public void afterView(){

    }
}
