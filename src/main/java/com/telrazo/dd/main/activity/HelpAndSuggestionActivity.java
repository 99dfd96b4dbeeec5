/*
 * Shows a fixed help web page in a web-view fragment placed in the layout's content container. The
 * header back button finishes the activity and the header title opens FeedBackActivity. The
 * hardware back key goes to the fragment's fanhui method instead of closing the activity.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.FeedBackActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_help_web)
public class HelpAndSuggestionActivity extends BaseActivity {

    EwingWebViewFragment webViewFragment;

    @AfterViews
    void afterView() {
        webViewFragment = EwingWebViewFragment.newInstance("http://m.company.example/faq/companyfaq.html");
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.dd.R.id.content, webViewFragment).commit();
    }

    public static Intent intentBuilder(Context context) {
        return HelpAndSuggestionActivity_.intent(context).get();
    }

    @Click(com.telrazo.ixlebex.dd.R.id.header_ll_bakc)
    public void back() {
        getActivity().finish();
    }

    @Click(com.telrazo.ixlebex.dd.R.id.header_tv_title)
    public void titleEvent() {
        Intent intent = FeedBackActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone does not finish this activity;
        // only the header back button does.
        webViewFragment.fanhui();
    }

}
