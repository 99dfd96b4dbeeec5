/*
 * First step of joining a registered company. It shows one text field, and any title-button event
 * from the Otto bus opens DDJoinRegisteredCmyActivity2. build returns DDJoinRegisteredCmyFrg1_
 * typed as this class.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.DDJoinRegisteredCmyActivity2;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_join_registered_cmy1)
public class DDJoinRegisteredCmyFrg1 extends BaseFragment {
    public static DDJoinRegisteredCmyFrg1 build()
    {
        return new DDJoinRegisteredCmyFrg1_();
    }
    @ViewById(R.id.editText)
    EditText editText;




    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton)
    {
        // The button in the event is not checked, and editText is not read before moving on.
        Intent intent=DDJoinRegisteredCmyActivity2.intentBuilder(getActivity());
        startActivity(intent);
    }


}
