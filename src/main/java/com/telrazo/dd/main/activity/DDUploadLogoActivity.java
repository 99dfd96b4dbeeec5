/*
 * Opens an image-handling screen for the picture given in the "url" extra. afterView builds the
 * title bar and hands the url to DDImageOprateFrg in one transaction. Pressing back returns result
 * code 111 to the caller, with an "isBack" extra set to true, before the screen closes.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDImageOprateFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDUploadLogoActivity extends BaseActivity {

    TitleFragment.TitleButton rightBtn;
    String url;

    public static Intent intentBuilder(Context context) {
        return new DDUploadLogoActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        //URL
        url = getIntent().getStringExtra("url");

        rightBtn = new TitleFragment.TitleButton("保存");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("图片处理", true));
        ft.replace(R.id.content, DDImageOprateFrg.build(url));
        ft.commit();

    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("isBack", true);
        // setResult must run before finish, so the caller's onActivityResult receives code 111
        // together with this extra.
        getActivity().setResult(111 , intent);

        getActivity().finish();

        super.onBackPressed();
    }
}
