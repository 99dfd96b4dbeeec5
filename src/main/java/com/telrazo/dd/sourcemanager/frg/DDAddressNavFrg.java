/*
 * Two-tab switch between the list and the map side of the address screen. A click that changes the
 * selection restyles both tabs and stores the choice as the isFrg1Show extra on the host
 * activity's intent. It also posts a DDMyAddressActivity.HideOrShowEvent on the bus carrying the
 * same flag.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.widget.CheckedTextView;

import com.telrazo.dd.main.activity.DDMyAddressActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_navbar_address)
public class DDAddressNavFrg extends BaseFragment {
    @ViewById(R.id.tab1)
    CheckedTextView tab1;
    @ViewById(R.id.tab2)
    CheckedTextView tab2;
    public static DDAddressNavFrg build() {
        return new DDAddressNavFrg_();
    }

    /**
     * Records the list side as shown before any tab is clicked.
     */
    @AfterViews
    void afterview(){
        getActivity().getIntent().putExtra("isFrg1Show", true);
    }

    @Click(R.id.tab1)
    void list(){
        // Clicking the tab that is already checked does nothing. Because of this guard tab1 is
        // unchecked here, so the toggle below always leaves it checked.
        if (!tab1.isChecked()) {
            getActivity().getIntent().putExtra("isFrg1Show", true);
            tab1.setBackgroundColor(0xFF11AB19);
            tab2.setBackgroundResource(R.drawable.list_or_map_selector);
            tab2.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            tab1.setTextColor(0xFFFFFFFF);
            tab2.setChecked(false);
            tab1.setChecked(!tab1.isChecked());


            DDMyAddressActivity.HideOrShowEvent event = new DDMyAddressActivity.HideOrShowEvent();
            event.isFrg1Show = true;
            getBus().post(event);
        }
    }

    @Click(R.id.tab2)
    void map(){
        // Mirror of list(): marks the map tab checked, restyles tab1 as unselected and records
        // isFrg1Show as false.
        if (!tab2.isChecked()) {
            getActivity().getIntent().putExtra("isFrg1Show", false);
            tab2.setBackgroundColor(0xFF11AB19);
            tab1.setBackgroundResource(R.drawable.list_or_map_selector);
            tab1.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            tab2.setTextColor(0xFFFFFFFF);
            tab1.setChecked(false);
            tab2.setChecked(!tab2.isChecked());
            DDMyAddressActivity.HideOrShowEvent event = new DDMyAddressActivity.HideOrShowEvent();
            event.isFrg1Show = false;
            getBus().post(event);
        }
    }
}
