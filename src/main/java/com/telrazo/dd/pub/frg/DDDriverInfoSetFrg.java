/*
 * Fragment with no behavior of its own; AndroidAnnotations only inflates its layout.
 */
package com.telrazo.dd.pub.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.dd_frg_driver_detail_set)
public class DDDriverInfoSetFrg extends BaseFragment {
}
