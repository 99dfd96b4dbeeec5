/*
 * Second step of joining a registered company, with name and phone fields. A title-button event
 * from the bus starts DDJoinRegisteredCmyActivity3. build returns DDJoinRegisteredCmyFrg2_.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.DDJoinRegisteredCmyActivity3;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 第二个
 */
@EFragment(R.layout.dd_frg_join_registered_cmy2)
public class DDJoinRegisteredCmyFrg2 extends BaseFragment {
    public static DDJoinRegisteredCmyFrg2 build()
    {
        return new DDJoinRegisteredCmyFrg2_();
    }

    @ViewById(R.id.name)
    EditText nameEdit;
    @ViewById(R.id.phone)
    EditText phoneEdit;


    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton)
    {
        // The event's button is not inspected, so every title button leads to the third step, and
        // the fields are not read.
        Intent intent=DDJoinRegisteredCmyActivity3.intentBuilder(getActivity());
        startActivity(intent);//跳到第三个

    }



}
