/*
 * Shows the page named by the "url" extra inside an EwingWebViewFragment, with the optional
 * "title" extra in the header. The back control in the header finishes the activity directly. The
 * system back key is passed to the fragment's fanhui method, which relies on afterView having
 * created the fragment.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new AgreementActivity_.IntentBuilder_(context).get();
    }

    @ViewById(R.id.titleTV)
    TextView titleText;

    EwingWebViewFragment webViewFragment;

    String url, title;

    @AfterViews
    void afterView() {
        url = getActivity().getIntent().getStringExtra("url");
        title = getActivity().getIntent().getStringExtra("title");
        webViewFragment = EwingWebViewFragment.newInstance(url);
        // An empty or missing title leaves the layout's own header text.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, webViewFragment).commit();
    }

    @Click(R.id.backLL)
    public void back() {
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        webViewFragment.fanhui();
    }

}
