/*
 * Displays the phone number passed in the activity intent and, on Next, opens one of two
 * change-mobile screens depending on the intent's state value. A login-password path is also wired
 * up: the edit dialog starts CheckLogPwdService with the entered password. An Otto subscriber
 * receives the resulting CheckEvent and either opens the change screen or toasts its message. The
 * loading dialog is shown when the service starts and is closed by the subscriber or onDestroy.
 */
package com.telrazo.dd.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.main.activity.DDChangeMobileActivity;
import com.telrazo.dd.main.activity.DDChangeMobileIdentityActivity;
import com.telrazo.dd.sevice.CheckLogPwdService;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 更换手机号码
 */
@EFragment(R.layout.frg_mobile)
public class DDMobileFrg extends BaseFragment { 

	public static final String TAG = DDMobileFrg.class.getSimpleName();

	@ViewById(R.id.tvMobile)
	TextView tvMobile;
	@ViewById(R.id.tvNext)
	TextView tvNext;

	private String phone = null;
	/**
	 * Defaults to 0 when the intent has no state extra.
	 */
	int state;

	private LoadingDialog loadDialog;
	private EditDialog editDialog;

	@AfterViews
	public void afterView() {
		phone = getBaseActivity().getIntent().getStringExtra("phone");
		state = getActivity().getIntent().getIntExtra("state", 0);
		tvMobile.setText(phone);
	}

	// 下一步
	@Click(R.id.tvNext)
	void toNext() {
		// 埋点统计
		MobclickAgent.onEventValue(getActivity(), "06010501", null, 1);
		// State 4 goes to the identity-check screen. Every other value, including the default 0,
		// goes straight to the change screen, and both screens receive the current phone.
		if (state == 4) {
			Intent intent = DDChangeMobileIdentityActivity.intentBuilder(getContext());
			intent.putExtra("phone", phone);
			startActivity(intent);
		} else {
			Intent intent = DDChangeMobileActivity.intentBuilder(getContext());
			intent.putExtra("phone", phone);
			startActivity(intent);
		}
	}

	public static DDMobileFrg build() {
		return new DDMobileFrg_();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}

	private void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
		}
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	//校验密码
	@Subscribe
	public void recevieCheckToken(CheckLogPwdService.CheckEvent event) {
		// Otto delivers the event only to registered subscribers. The loading dialog started by
		// the password prompt is closed on both outcomes.
		dismissLoadingDialog();
		if (event.isSuccess) {
			Intent mIntent = DDChangeMobileActivity.intentBuilder(getBaseActivity());
			mIntent.putExtra("phone", phone);
			startActivity(mIntent);
		} else {
			toastInfo(event.msg);
		}
	}

	private void showEditDialog() {
		// Built once and reused. Its listeners refer to the editDialog field, so later shows use
		// the same instance.
		if (editDialog == null) {
			editDialog = MyCustomDialogFactory.createEditDialog(getBaseActivity(), "输入登录密码");
			editDialog.setEtTransformationMethod(PasswordTransformationMethod.getInstance());
			editDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					if (editDialog.getText() != null) {
						String sPwd = editDialog.getText().toString();
						// The service checks the password asynchronously, and its result comes
						// back through recevieCheckToken.
						showLoadingDialog();
						Intent intent = new Intent(getActivity(), CheckLogPwdService.class);
						intent.putExtra("password", sPwd);
						getActivity().startService(intent);
					} else {
						toastInfo("密码不能为空！");
					}
				}
			});
			editDialog.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					// Clears the second message line on cancel, and the dismiss listener does the
					// same on any dismiss, so old text is gone the next time the dialog opens.
					editDialog.setMessage2("");
				}
			});
			editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					editDialog.setMessage2("");
				}
			});
		}
		// Prevents showing the same dialog twice.
		if (!editDialog.isShowing()) {
			editDialog.show();
		}
	}

}
