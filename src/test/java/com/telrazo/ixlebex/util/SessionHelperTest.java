package com.telrazo.ixlebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.RevisePwdActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Session renewal: a call answered "session expired" logs in again with the saved user and is sent
 * again (driven through the change-password screen, a ROP call that hands its request to SessionHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    @Test
    public void anExpiredSessionIsRenewedAndTheCallSentAgain() throws Exception {
        String phone = "13800000311";
        Activity main = Host.login(phone, "old311");
        String old = UserDB.getUserInfo(main).sessionID;
        assertTrue(Host.backend().getStore().expireSession(old));

        final Activity revise = save("old311", "new311");
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return revise.isFinishing();
            }
        }, 20000));
        assertTrue(ShadowToast.showedToast("保存成功"));
        assertEquals("new311", Host.backend().getStore().account(phone).password);
    }

    @Test
    public void whenTheRenewalIsRefusedTheCallIsDropped() throws Exception {
        String phone = "13800000312";
        Activity main = Host.login(phone, "old312");
        Host.backend().getStore().expireSession(UserDB.getUserInfo(main).sessionID);
        Host.backend().getStore().setPassword(phone, "elsewhere");

        final Activity revise = save("old312", "new312");
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.showedToast("账号或密码错误");
            }
        }, 20000));
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        }, 1000);
        assertFalse(revise.isFinishing());
        assertEquals("elsewhere", Host.backend().getStore().account(phone).password);
    }

    private static Activity save(String old, String pwd) {
        Activity revise = Robolectric.buildActivity(RevisePwdActivity_.class).setup().get();
        ((EditText) revise.findViewById(R.id.oldPwd)).setText(old);
        ((EditText) revise.findViewById(R.id.newPwd)).setText(pwd);
        ((EditText) revise.findViewById(R.id.newPwdAgain)).setText(pwd);
        revise.findViewById(R.id.save).performClick();
        return revise;
    }
}
