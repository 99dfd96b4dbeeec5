package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.telrazo.dd.wallet.bean.Notifier;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 添加其他通知人: the user types a name and a mobile number. The notifier is returned with result
 * code 998 under the "notifier" extra, as AddNotifierActivity returns a company member.
 */
@EActivity(R.layout.act_add_other_notifier)
public class AddOtherNotifierActivity extends BaseActivity {

    @ViewById(R.id.et_name)
    EditText etName;

    @ViewById(R.id.et_phone)
    EditText etPhone;

    /**
     * A non-null notifier fills the fields for editing.
     */
    public static Intent intentBuilder(Context context, Notifier notifier) {
        Intent intent = new AddOtherNotifierActivity_.IntentBuilder_(context).get();
        if (notifier != null) {
            intent.putExtra("notifier", notifier);
        }
        return intent;
    }

    @AfterViews
    public void afterViews() {
        Notifier notifier = getIntent().getParcelableExtra("notifier");
        if (notifier != null) {
            etName.setText(notifier.alertpeoplename);
            etPhone.setText(notifier.alertpeoplemobile);
        }
    }

    @Click(R.id.ivBack)
    public void back() {
        finish();
    }

    @Click(R.id.tv_confirm)
    public void confirm() {
        String name = etName.getText().toString().trim();
        String mobile = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入通知人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入通知人手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("notifier", new Notifier(name, mobile));
        setResult(998, intent);
        finish();
    }
}
