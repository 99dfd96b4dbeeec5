/*
 * Shows a company-name editor. Once the views are bound, afterView reads the current name from the
 * "content" extra. It then fills the base layout's title and content containers in one
 * transaction: a title bar with a single save button, and an edit fragment built with this class's
 * TAG and the name.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDReviseCompanyNameFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDReviseCompanyNameActivity extends BaseActivity {
    /**
     * The fully qualified class name, handed to the fragment as its first build argument.
     */
    public static final String TAG = DDReviseCompanyNameActivity.class.getName();
    String name;
    TitleFragment.TitleButton rightBtn;

    public static Intent intentBuilder(Context context) {
        return new DDReviseCompanyNameActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        rightBtn = new TitleFragment.TitleButton("保存");
        Intent intent = getIntent();
        name = intent.getStringExtra("content");
        // A missing extra becomes an empty string, so the fragment always starts from a non-null
        // value.
        if (name == null) {
            name = "";
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("修改公司名称", true, rightBtn));
        ft.replace(R.id.content, DDReviseCompanyNameFrg.build(TAG,name));
        ft.commit();
    }
}
