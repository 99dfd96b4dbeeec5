/*
 * Shows the state of a real-name certification, chosen by the host activity's style extra, and
 * routes the single button. Style 2 shows the failed state and relaunches certification, and style
 * 1 shows the pending state and closes. Any other value keeps the layout's defaults and also
 * closes. Closing sets result code 110 on the host activity, and a 110 returned by the relaunched
 * certification is passed on the same way.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.dd.main.activity.DDRealNameAuthActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_userauth_state)
public class DDUserCertifyStateFrg extends BaseFragment {
    @ViewById(R.id.ivIcon)
    ImageView ivIcon;
    @ViewById(R.id.tvTitle)
    TextView tvTitle;
    @ViewById(R.id.tvNote)
    TextView tvNote;
    @ViewById(R.id.tvConfirm)
    TextView tvConfirm;
    private int style = -1;

    public static DDUserCertifyStateFrg build() {
        return new DDUserCertifyStateFrg_();
    }

    @AfterViews
    public void afterView() {
        // The default -1 applies when the extra is absent and matches neither branch.
        style = getBaseActivity().getIntent().getIntExtra("style", -1);
        if (2 == style) {
            tvTitle.setText("实名认证未通过");
            tvNote.setText("身份证号码与姓名不符");
            tvConfirm.setText("重新申请认证");
            ivIcon.setImageResource(R.drawable.certify_fail);
        } else if (1 == style) {
            tvTitle.setText("实名认证中");
            tvNote.setText("预计需要2小时");
            tvConfirm.setText("确定");
            ivIcon.setImageResource(R.drawable.certify_ing);
        }
    }

    @Click(R.id.tvConfirm)
    void back() {
        if (2 == style) {
            // Request code 130 lets onActivityResult recognise the reply from this launch.
            startActivityForResult(DDRealNameAuthActivity.intentBuilder(getActivity()), 130);
        } else if (1 == style) {
            getActivity().setResult(110);
            getBaseActivity().finish();
        } else {
            getActivity().setResult(110);
            getBaseActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, such as backing out of certification, leaves this
        // screen open.
        if (requestCode == 130 && resultCode == 110) {
            getActivity().setResult(110);
            getActivity().finish();
        }
    }
}
