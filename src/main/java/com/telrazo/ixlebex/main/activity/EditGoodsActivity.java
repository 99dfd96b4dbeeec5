/*
 * Hosts EditGoodsFrg under a title bar. afterView chooses or creates the fragment from intent
 * extras and installs it, and onBackPressed asks that same fragment before letting the activity
 * close.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.source.frg.EditGoodsFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class EditGoodsActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){
        EditGoodsActivity_.IntentBuilder_ intentBuilder_=new EditGoodsActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }
    EditGoodsFrg frg;

    @Override
    public void onBackPressed() {
        // While a fragment is set, back closes the screen only when frg.canBack() returns true;
        // otherwise the press is consumed. With no fragment, the default back handling runs.
        if (frg!=null){
            if(frg.canBack()){
                super.onBackPressed();
            }
        }else{
           super.onBackPressed();
        }
    }

    @AfterViews
    public void afterView(){

        // A "line" extra takes priority: the fragment is built from it, and isAdd then only picks
        // the title. Without that extra, the fragment is built from isAdd, which defaults to
        // false.
        Line line= getIntent().getParcelableExtra("line");
        if (line!=null){
            frg= EditGoodsFrg.build(line);
        }
        boolean isAdd=getIntent().getBooleanExtra("isAdd", false);
        String title;
        if (isAdd) title="添加路线";else title="编辑路线";
        if(frg==null) frg= EditGoodsFrg.build(isAdd);
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build(title,true));
        ft.replace(R.id.content,frg);
        ft.commit();
    }
}
