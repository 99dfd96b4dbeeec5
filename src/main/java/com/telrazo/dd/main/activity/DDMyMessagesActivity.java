/*
 * Hosts the message center screen. Once views are bound, one fragment transaction puts a titled
 * header into the title container and the messages fragment into the content container.
 * Title-button events that arrive through the Otto bus can then open DDMyAppActivity.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.frg.DDMyMessagesFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_base)
public class DDMyMessagesActivity extends BaseActivity {
	public static Intent intentBuilder(Context context) {
		return DDMyMessagesActivity_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.title, TitleFragment.build("消息中心", true));
		fragmentTransaction.replace(R.id.content, DDMyMessagesFrg.build());
		fragmentTransaction.commit();
	}

	/**
	 * Otto calls this for each TitleButton event. The name is compared as a literal string, so
	 * only a button named 信息 opens the app screen; any other name is ignored.
	 */
	@Subscribe
	public void clickButton(TitleFragment.TitleButton button){
		if(button.name.equals("信息")) {
			startActivity(DDMyAppActivity.intentbuilder(getActivity()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
