/*
 * Shows the contact-phone editor. afterView reads the "phone" extra and installs a titled header
 * with a save button. It also installs the same DDReviseCompanyRelationFrg used for the
 * contact-person screen, built here with this class's TAG.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDReviseCompanyRelationFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDReviseRelationPhoneActivity extends BaseActivity {
    /**
     * Given to the shared relation fragment as its first argument; the fragment class is the same
     * as in DDReviseRelationPeopleActivity, so this value is what differs.
     */
    public static final String TAG = DDReviseRelationPhoneActivity.class.getName();
    public static Intent intentBuilder(Context context){
        return new DDReviseRelationPhoneActivity_.IntentBuilder_(context).get();
    }


    TitleFragment.TitleButton rightBtn;
    String phone;

    @AfterViews
    public void afterView(){
        rightBtn = new TitleFragment.TitleButton("保存");
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        DDReviseCompanyRelationFrg fragment;
        // With no "phone" extra the fragment starts with an empty string instead of null.
        if(phone == null){
             fragment = DDReviseCompanyRelationFrg.build(TAG,"");
        }else{
             fragment = DDReviseCompanyRelationFrg.build(TAG, phone);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("修改联系电话", true, rightBtn));
        ft.replace(R.id.content, fragment);
        ft.commit();
    }



}
