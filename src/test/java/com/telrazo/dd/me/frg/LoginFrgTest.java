package com.telrazo.dd.me.frg;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.dd.main.activity.DDMainActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFrgTest {

    @Before
    public void backend() throws Exception {
        Host.backend();
    }

    @Test
    public void aRegisteredCompanyLogsInToTheMainScreen() throws Exception {
        Activity main = Host.login("13800000001", "secret1");
        assertTrue(String.valueOf(main), main instanceof DDMainActivity_);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Host.backend().getStore().registerCompany("13800000002", "secret2", "测试物流", "张三", null, 30.27, 120.15);
        final Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.pwd)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("账号或密码错误"), 20000));
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
