package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.dd.main.activity.DDMainActivity_;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.AccountPart;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Before
    public void backend() throws Exception {
        Host.backend();
    }

    /** UserDB keeps the logged-in user in static fields, which outlive the test's application. */
    @After
    public void forgetTheUser() {
        UserDB.deleteAll(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aForgottenPasswordIsResetByTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        String phone = "13800000421";
        Store store = Host.backend().getStore();
        store.registerCompany(phone, "old123", "忘记物流", "王五", null, 30.27, 120.15);
        Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        Activity step1 = Host.follow(login, 5000);
        type(step1, R.id.inputPhone, phone);
        step1.findViewById(R.id.next).performClick();
        final Activity step2 = Host.follow(step1, 20000);
        assertTrue(String.valueOf(step2), step2 instanceof ForgetPwdStepActivity2_);

        String code = AccountPart.smsCode(store, phone);
        type(step2, R.id.inputCode, code.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.next).performClick();
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.showedToast("验证码错误");
            }
        }, 20000));
        assertEquals(null, Shadows.shadowOf(step2).getNextStartedActivity());

        type(step2, R.id.inputCode, code);
        step2.findViewById(R.id.next).performClick();
        Activity step3 = Host.follow(step2, 20000);
        type(step3, R.id.newPwd, "new456");
        step3.findViewById(R.id.save).performClick();
        Activity back = Host.follow(step3, 20000);
        assertTrue(String.valueOf(back), back instanceof LoginActivity_);

        Activity main = Host.login(phone, "new456");
        assertTrue(String.valueOf(main), main instanceof DDMainActivity_);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
