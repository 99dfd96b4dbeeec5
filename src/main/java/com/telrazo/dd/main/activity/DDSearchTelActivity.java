/*
 * Hosts the phone-book search by placing a DDSearchTelFrg into the content container of the
 * untitled base layout after the views are bound.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.addressbook.frg.DDSearchTelFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 搜索
 * */
@EActivity(R.layout.activity_base_notitle)
@NoTitle
public class DDSearchTelActivity extends BaseActivity{
    /**
     * Named intentBuild rather than intentBuilder; callers must use this name.
     */
    public static Intent intentBuild(Context context){
        return new DDSearchTelActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afaterView(){
        getSupportFragmentManager().beginTransaction().replace(R.id.content,
                DDSearchTelFrg.build()).commit();
    }
}
