/*
 * Shows the contact-person editor. afterView reads the "name" extra and puts a title bar with a
 * save button into the title container. It puts a DDReviseCompanyRelationFrg into the content
 * container, and both replacements are committed in one transaction.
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
public class DDReviseRelationPeopleActivity extends BaseActivity {
    /**
     * Passed to the fragment on build; it is what separates this screen from the phone editor,
     * which builds the same fragment class.
     */
    public static final String TAG = DDReviseRelationPeopleActivity.class.getName();
    public static Intent intentBuilder(Context context){
        return new DDReviseRelationPeopleActivity_.IntentBuilder_(context).get();
    }
    String name;

    TitleFragment.TitleButton rightBtn;

    @AfterViews
    public void afterView(){
        rightBtn = new TitleFragment.TitleButton("保存");
        Intent intent = getIntent();
        name = intent.getStringExtra("name");


        DDReviseCompanyRelationFrg fragment  ;
        // A missing "name" extra is replaced by an empty string, so the fragment never gets null.
        if(name == null){
            fragment = DDReviseCompanyRelationFrg.build(TAG,"");
        } else{
            fragment = DDReviseCompanyRelationFrg.build(TAG, name);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("修改联系人", true,rightBtn));
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

}
