/*
 * Hosts the driver search: once views are bound it places a DDSearchDriverFrg into the content
 * container of a layout that has no title area.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.addressbook.frg.DDSearchDriverFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 搜索司机
 * */
@EActivity(R.layout.activity_base_notitle)
public class DDSearchDriverActivity extends BaseActivity{

    public static Intent intentBuilder(Context context){
        return new DDSearchDriverActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView(){
        getSupportFragmentManager().beginTransaction().replace(R.id.content,
                DDSearchDriverFrg.build()).commit();
    }
}
