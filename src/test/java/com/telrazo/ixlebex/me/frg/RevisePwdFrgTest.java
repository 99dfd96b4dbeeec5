package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.RevisePwdActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RevisePwdFrgTest {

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
    public void theLoginPasswordChangesWhenTheOldOneIsRight() throws Exception {
        String phone = "13800000431";
        Host.login(phone, "old123");
        final Activity revise = Robolectric.buildActivity(RevisePwdActivity_.class).setup().get();

        fill(revise, "wrong1", "new456");
        assertEquals("您输入的旧密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("old123", Host.backend().getStore().account(phone).password);

        fill(revise, "old123", "new456");
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return revise.isFinishing();
            }
        }, 20000));
        assertTrue(ShadowToast.showedToast("保存成功"));
        assertEquals("new456", Host.backend().getStore().account(phone).password);
    }

    private static void fill(Activity revise, String old, String pwd) {
        ((EditText) revise.findViewById(R.id.oldPwd)).setText(old);
        ((EditText) revise.findViewById(R.id.newPwd)).setText(pwd);
        ((EditText) revise.findViewById(R.id.newPwdAgain)).setText(pwd);
        revise.findViewById(R.id.save).performClick();
    }
}
