/*
 * Edits the company's main business text, capped at 140 characters. build() passes the current
 * text as the "business" argument. afterView fills the field and counter and attaches a watcher
 * that keeps the trimmed text within the cap. Saving through the title button rejects blank text
 * and hands the trimmed text to the base revise request under TAG; reviseOk then returns it to the
 * host activity.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 修改公司主营业务
 */
@EFragment(R.layout.dd_frg_revise_company_business)
public class DDReviseCompanyBusinessFrg extends DDBaseReviseRequestFrg {
    public static final String TAG = "DDReviseCompanyBusinessFrg";

    @ViewById(R.id.editText)
    EditText editText;

    @ViewById(R.id.count)
    TextView countText;

    String business;
    String condition;

    int maxCount = 140;

    public static DDReviseCompanyBusinessFrg build(String info) {
        DDReviseCompanyBusinessFrg frg = new DDReviseCompanyBusinessFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("business", info);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        business = getArguments().getString("business");

        editText.setText(business);
        if (business != null) {
            // The counter is shown only for a non-null argument, and this setText runs before the
            // watcher is attached.
            countText.setText(business.length() + "/" + maxCount);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Length is measured on the trimmed text, so surrounding spaces don't count. Over
                // the cap, for example a paste leaving 150 characters, the text is cut to 140 and
                // the cursor is put at the end. That setText re-enters this method with 140
                // characters, which updates the counter to "140/140".
                String content = editText.getText().toString().trim();
                if (content.length() > maxCount) {
                    DDReviseCompanyBusinessFrg.this.toastInfo("您输入的字数已达到上限");
                    editText.setText(content.substring(0, maxCount));
                    editText.setSelection(maxCount);
                } else {
                    countText.setText(content.length() + "/" + maxCount);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        // Logged for any title button, before checking for the save button.
        MobclickAgent.onEventValue(getActivity(), "06010901", null, 1);
        if (btn.name.equals("保存")) {
            condition = editText.getText().toString().trim();
            if (condition.equals("")) {
                toastInfo("您还没有填写修改信息");
            } else {
                setCondition(TAG, condition);
                reviseReqeust();
            }

        }
    }

    @Override
    public void reviseOk() {
        Intent intent = new Intent();
        // Returns the trimmed text under "content" with result code 121 and closes the activity.
        intent.putExtra("content", condition);
        getActivity().setResult(121, intent);
        getActivity().finish();
    }

    @Override
    public void reviseError(String message) {
        toastInfo(message);
    }

    @Override
    public void jsonError() {
        if (MyApp.isDevelop) {
            toastInfo("修改公司介绍json解析错误");
        }
    }

    @Override
    public void requestError(String error) {
        // Raw error text is shown only when MyApp.isDevelop is set; otherwise a generic network
        // message appears.
        if (MyApp.isDevelop) {
            toastInfo("修改公司介绍:" + error);
        } else {
            toastInfo("网络状态不佳请稍后重试");
        }
    }
}
