/*
 * Final registration step screen. It reads the phone number, code, password and user type gathered
 * earlier from the launch intent and passes them to DDRigister5Frg, under a header titled 完善资料.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDRigister5Frg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_base)
public class DDRegister5Activity extends BaseActivity {
		String phone;
		String testNum;
		String pwd;
		int userType;

    public static Intent intentBuilder(Context context) {
        return DDRegister5Activity_.intent(context).get();
    }

		@AfterViews
		public void afterView() {
				// userType falls back to 0 when the extra is missing. The string extras below come
				// back null when missing.
				userType = getIntent().getIntExtra("userType", 0);;
				phone = getIntent().getStringExtra("phone");
				testNum = getIntent().getStringExtra("testNum");
				pwd = getIntent().getStringExtra("pwd");

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.title, TitleFragment.build("完善资料", true));
				// The fragment receives the values in the order phone, testNum, userType, pwd,
				// which is not the order they are read above.
				fragmentTransaction.replace(R.id.content, DDRigister5Frg.build(phone,testNum,userType,pwd));
				fragmentTransaction.commit();
		}
}
