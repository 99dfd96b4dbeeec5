/*
 * Screen with a list and an add button that opens ChoiceCity2Activity for a result;
 * onActivityResult only passes results to the superclass.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.widget.ListView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.ChoiceCity2Activity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_modify_yewucity)
public class DDModifyYeWuCityFrg extends BaseFragment {

	@ViewById(R.id.list)
	ListView listView;
	
	public static DDModifyYeWuCityFrg build(){
		// Returns the subclass that binds listView and the click handler.
		return new DDModifyYeWuCityFrg_();
	}
	
	
	@Click(R.id.tianjia)
	void tianjia(){
		Intent intent = ChoiceCity2Activity.intentBuilder(getActivity());
		// Request code 520 is how this screen's result is told apart in onActivityResult.
		startActivityForResult(intent, 520);
	}
	
	@AfterViews
	void afterView(){
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
