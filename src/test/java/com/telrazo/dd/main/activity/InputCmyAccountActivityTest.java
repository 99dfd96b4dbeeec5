package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AccountPart;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class InputCmyAccountActivityTest {

    @Before
    public void backend() throws Exception {
        Host.backend();
    }

    @Test
    public void aPersonAppliesToJoinAnExistingCompany() throws Exception {
        Store store = Host.backend().getStore();
        Store.Company company = store.companyOf(
                store.registerCompany("13800000471", "secret1", "加盟物流", "赵六", null, 30.27, 120.15));
        Activity input = Robolectric.buildActivity(InputCmyAccountActivity_.class).setup().get();
        type(input, R.id.etCmyName, "G-none");
        input.findViewById(R.id.rlRight).performClick();
        toast("该公司账号不存在");

        type(input, R.id.etCmyName, company.groupCode);
        input.findViewById(R.id.rlRight).performClick();
        Activity submit = Host.follow(input, 20000);
        assertTrue(String.valueOf(submit), submit instanceof SubmitApplyAccountActivity_);
        assertTrue(Host.texts(submit).contains("公司\"加盟物流\"的管理员是赵六"));

        String phone = "13800000472";
        type(submit, R.id.etName, "孙七");
        type(submit, R.id.etPhone, phone);
        submit.findViewById(R.id.tvGetCode).performClick();
        toast("验证码短信已发出");
        type(submit, R.id.etCode, AccountPart.smsCode(store, phone));
        submit.findViewById(R.id.rlRight).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("提交成功!") != null, 20000));
        assertTrue(shows(Host.dialog("提交成功!").getWindow().getDecorView(), "提交成功!"));
        assertEquals(1, company.members.size());
        assertEquals(phone, company.members.get(0).memberMobile);
        assertEquals(6, company.members.get(0).memberState);
    }

    private static void toast(final String text) throws Exception {
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.showedToast(text);
            }
        }, 20000));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
