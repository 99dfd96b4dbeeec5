/*
 * Activity that hosts the expected cargo screen. Once its views are bound, a single transaction
 * puts a title fragment with back enabled and the cargo fragment into the base layout.
 */
package com.telrazo.dd.pub.frg;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ExpectingStockActivity  extends BaseActivity{
    /**
     * Callers get their Intent here because the generated subclass is what the manifest launches.
     */
    public static Intent intentBuilder(Context context){
        return new ExpectingStockActivity_.IntentBuilder_(context).get();
    }
    @AfterViews
    public void afterView(){
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("司机详情",true))
                .replace(R.id.content, ExpectingStockFrg.build()).commit();
    }
}
