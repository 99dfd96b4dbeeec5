/*
 * Shows the app's version name, read from the package manager for this app's own package, in the
 * version TextView after the views are bound.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_about_us2)
public class AboutUsFrg2 extends BaseFragment {

	public static AboutUsFrg2 build() {
		return new AboutUsFrg2_();
	}
	
	@AfterViews
	public void afterView() {
	    PackageManager manager = getActivity().getPackageManager();    
	    try {
	        PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
	        // The text is "版本号" (version number) followed by versionName. If the package lookup
	        // throws, the stack trace is printed and the text keeps its layout value.
	        tvVersion.setText("版本号" + info.versionName);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	
	@ViewById(R.id.version)
	TextView tvVersion;
	
}
