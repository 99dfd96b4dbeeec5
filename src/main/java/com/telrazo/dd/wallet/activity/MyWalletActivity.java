/*
 * Opens the wallet home: a "我的钱包" header carrying a "帮助" button, plus the wallet fragment, placed
 * in one transaction after the views are inflated. The help button's press arrives over the Otto
 * bus and leads to an analytics event, followed by a web page showing the wallet manual.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.wallet.frg.MyWalletFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyWalletActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {

        return new MyWalletActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        TitleFragment.TitleButton doc = new TitleFragment.TitleButton("帮助");
        ft.replace(R.id.title, TitleFragment.build("我的钱包", true, doc));
        ft.replace(R.id.content, MyWalletFrg.build());
        ft.commit();
    }

    /**
     * Matches the button by the same "帮助" literal used when building the title in afterView, and
     * other names do nothing.
     */
    @Subscribe
    public void clickButton(TitleFragment.TitleButton button){
        if(button.name.equals("帮助")){
            // Reports a Umeng event with the value 1 and no extra attributes before leaving for
            // the web page.
            MobclickAgent.onEventValue(getActivity(), "060210", null, 1);
            // 钱包使用手册
            Intent intent = WebActivity.intentBuilder(getActivity());
            // Passes the cache flag (false), the page title and the page address as extras for
            // WebActivity to read.
            intent.putExtra("cache", false);
            intent.putExtra("title", "钱包使用手册");
            intent.putExtra("url", "http://help.example/resources/h5page/explanation.html");
            startActivity(intent);
        }

    }
}
