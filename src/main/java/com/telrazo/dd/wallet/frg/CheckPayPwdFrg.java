/*
 * Collects a six-digit payment password through an on-screen keypad popup and checks it with
 * CheckPayPwdService. Six boxes show one asterisk per digit entered. The popup reports the whole
 * current password on each key press, and reaching six digits starts the check on its own. The
 * result comes back as a CheckEvent on the bus: success opens AddBankCardActivity and finishes the
 * host, and failure clears the boxes and the stored password and shows the message. The forgot
 * link opens identity checking in find mode.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.pop.NoKeyboardPop;
import com.telrazo.dd.wallet.activity.AddBankCardActivity;
import com.telrazo.dd.wallet.activity.CheckPayActivity;
import com.telrazo.dd.wallet.activity.IdentityActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_checkpwd)
public class CheckPayPwdFrg extends BaseFragment {

    @ViewById(R.id.next)
    View nextView;

    @ViewById
    View views;

    @ViewById(R.id.tip)
    TextView tipText;

    @ViewById(R.id.tvForgetPwd)
    TextView tvForgetPwd;

    TextView[] textViews;

    /**
     * The order of these IDs is the order of the digit boxes, and box i shows the password's i-th
     * character.
     */
    public
    @IdRes
    int[] IDS = new int[]{com.telrazo.push.R.id.text1, com.telrazo.push.R.id.text2, com.telrazo.push.R.id.text3,
            com.telrazo.push.R.id.text4, com.telrazo.push.R.id.text5, com.telrazo.push.R.id.text6};

    public String pwd;

    LoadingDialog dialog;

    NoKeyboardPop keypop;

    public static CheckPayPwdFrg build() {
        return new CheckPayPwdFrg_();
    }

    @AfterViews
    public void afterView() {
        textViews = new TextView[IDS.length];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = (TextView) getView().findViewById(IDS[i]);
        }
        tvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The popup is shown after a post, because showAtLocation needs the fragment's view
        // attached to a window, which it may not be yet inside afterView.
        getView().post(new Runnable() {
            @Override
            public void run() {
                showPwdPop(getView());
            }
        });
    }

    @Click
    void views() {
        showPwdPop(getView());
    }

    @Click
    void next() {
        // Sends whatever is stored, which is null before any key press or after a failed check.
        verifyPayPwd(pwd);
    }

    //忘记支付密码
    @Click(R.id.tvForgetPwd)
    void forgetPwd() {
        if (keypop != null && keypop.isShowing()) {
            keypop.dismiss();
        }
        Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
        // Stores CheckPayActivity's class name in a shared static field before the identity flow
        // starts.
        MyApp.pwdCallbackClassName = CheckPayActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
        intent.putExtra("mode", SetPwdActivity.FIND_MODE);
        startActivity(intent);
    }

    private String getPwd() {
        return pwd;
    }

    /**
     * Besides storing the value, this redraws the boxes. For example, "123" puts "*" in boxes 0 to
     * 2 and clears boxes 3 to 5.
     */
    private void setPwd(String pwd) {

        this.pwd = pwd;
        for (int i = 0; i < textViews.length; i++) {
            if (i < pwd.length()) {
                textViews[i].setText("*");
            } else {
                textViews[i].setText("");
            }
        }
    }

    void showPwdPop(final View v) {
        // A fresh popup is created on each call, seeded with the current password so that typing
        // resumes where it stopped.
        keypop = new NoKeyboardPop(getActivity(), getPwd());
        ColorDrawable dw = new ColorDrawable(0);
        keypop.setBackgroundDrawable(dw);
        keypop.setFocusable(true);

        // 给为按钮添加点击事件
        keypop.setItemClickListener(new NoKeyboardPop.ItemClickListener() {

            @Override
            public void onNuberClick(String pwd, boolean add) {
                setPwd(pwd);
                // Six characters start verification right away. Any shorter value hides the next
                // button.
                if (pwd.length() == 6) {
                    verifyPayPwd(pwd);
                } else {
                    nextView.setVisibility(View.GONE);
                }
            }
        });

        keypop.setAnimationStyle(R.style.pop_translate_top_buttom);
        keypop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void verifyPayPwd(final String pwd) {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage2("验证中...");
        dialog.show();

        // The check runs in the service, and its outcome returns asynchronously as a CheckEvent
        // handled by getResult.
        Intent intent = new Intent(getActivity(), CheckPayPwdService.class);
        intent.putExtra("payPassword", pwd);
        getActivity().startService(intent);
    }

    /**
     * Otto calls this for each CheckEvent posted while this fragment is registered on the bus.
     */
    @Subscribe
    public void getResult(CheckPayPwdService.CheckEvent event) {
        // The dialog may be null if an event arrives without this fragment having started a check.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (event.isSuccess) {
            Intent mIntent = AddBankCardActivity.intentBuilder(getBaseActivity());
            startActivity(mIntent);
            getBaseActivity().finish();

        } else {
            // Clearing both the boxes and pwd makes the next popup start from an empty password.
            initEditPwd();
            pwd = null;
            toastInfo(event.msg);
        }
    }

    void initEditPwd() {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText("");
        }
    }
}
