/*
 * Shows WXShareWithAgencyFrg under a fixed title. It passes the usedInFahuo flag from the launch
 * intent, false when absent, into the fragment, and the back click just finishes.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.frg.WXShareWithAgencyFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 微信分享给经纪人或信息部
 */
@EActivity(R.layout.act_query_xxb_or_jjr)
public class WXShareWithAgencyAct extends BaseActivity {
    @ViewById(R.id.tv_title)
    TextView tvTitle;

    /**
     * Same as build(context, false).
     */
    public static Intent build(Context context) {
        return build(context, false);
    }

    /**
     * The flag is read back in afterViews and given to the fragment's newInstance.
     */
    public static Intent build(Context context, boolean usedInFahuo) {
        Intent intent = new WXShareWithAgencyAct_.IntentBuilder_(context).get();
        intent.putExtra("usedInFahuo", usedInFahuo);
        return intent;
    }

    @AfterViews
    public void afterViews() {
        tvTitle.setText("指派信息部");
        getSupportFragmentManager().beginTransaction().replace(R.id.content, WXShareWithAgencyFrg.newInstance(getIntent().getBooleanExtra("usedInFahuo",false))).commit();
    }

    @Click(2131427396)
    public void back() {
        finish();
    }
}
