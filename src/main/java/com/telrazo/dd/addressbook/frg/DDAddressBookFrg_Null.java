/*
 * Fragment that shows the untitled base layout and does nothing else, because its after-views hook
 * is empty.
 */
package com.telrazo.dd.addressbook.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.activity_base_notitle)
public class DDAddressBookFrg_Null extends BaseFragment {

    @AfterViews
    public void afterView(){

    }
}
