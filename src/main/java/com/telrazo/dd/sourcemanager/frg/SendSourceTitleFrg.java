/*
 * Title bar fragment that shows an optional title and right-button text taken from its arguments.
 * On a right-button click it posts a TitleFragment.TitleButton carrying the configured name on the
 * event bus, and the back icon defers to the activity's back handling.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 新的标题条
 */
@EFragment(R.layout.frg_send_source_title)
public class SendSourceTitleFrg extends BaseFragment {

    @ViewById(R.id.tv_next)
    TextView tvNext;
    @ViewById(R.id.tv_title)
    TextView tvTitle;

    /**
     * 构造器
     *
     * @param rightBtnName 点击右侧按钮时通过EventBus发送的名称
     */
    public static SendSourceTitleFrg build(String rightBtnName) {
        // Instantiates the subclass that does the view binding and click wiring. With only
        // rightBtnName in the arguments, afterView keeps the layout's own title and button text.
        SendSourceTitleFrg frg = new SendSourceTitleFrg_();
        Bundle args = new Bundle();
        args.putString("rightBtnName", rightBtnName);
        frg.setArguments(args);
        return frg;
    }

    public static SendSourceTitleFrg build(String rightBtnName, String title, String rightBtnTxt) {
        SendSourceTitleFrg frg = new SendSourceTitleFrg_();
        Bundle args = new Bundle();
        args.putString("rightBtnName", rightBtnName);
        args.putString("title", title);
        args.putString("rightBtnTxt", rightBtnTxt);
        frg.setArguments(args);
        return frg;
    }

    @AfterViews
    public void afterView() {
        // Expects an argument bundle from one of the build methods. Empty or missing strings leave
        // the layout text untouched.
        String title = getArguments().getString("title");
        String rightBtnTxt = getArguments().getString("rightBtnTxt");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            tvNext.setText(rightBtnTxt);
        }
    }

    @Click(R.id.iv_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @Click(R.id.tv_next)
    public void next() {
        // Nothing is posted when the name is null or empty, so a title built without one has an
        // inert right button.
        String rightBtnName = getArguments().getString("rightBtnName", null);
        if (!TextUtils.isEmpty(rightBtnName)) {
            getBus().post(new TitleFragment.TitleButton(rightBtnName));
        }
    }

    /**
     * Only usable after view binding, since tvTitle is null before then.
     */
    public void setTitle(String titleTxt) {
        tvTitle.setText(titleTxt);
    }

    public void setRightBtnTxt(String rightTxt) {
        tvNext.setText(rightTxt);
    }
}
