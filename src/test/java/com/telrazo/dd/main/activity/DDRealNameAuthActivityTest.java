package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** 实名认证: the ID number must pass the GB 11643 rule before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class DDRealNameAuthActivityTest {

    private static void submit(Activity auth, String name, String id) {
        ((EditText) auth.findViewById(R.id.name)).setText(name);
        ((EditText) auth.findViewById(R.id.identityCardContent)).setText(id);
        auth.findViewById(R.id.next).performClick();
    }

    @Test
    public void aBadIdNumberIsRefusedAndAGoodOneIsStored() throws Exception {
        Host.login("13800050301", "secret");
        final Activity auth = Robolectric.buildActivity(DDRealNameAuthActivity_.class).setup().get();
        final Store.Account me = Host.backend().getStore().account("13800050301");

        submit(auth, "张三", "110105194912310021");   // wrong check digit
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        submit(auth, "张三", "990105194912310023");   // no such province
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        submit(auth, "张三", "110105204912310026");   // born in the future
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> false, 300);
        assertNull(me.idCard);
        assertFalse(auth.isFinishing());

        submit(auth, "张三", "11010519491231002X");
        assertTrue(Host.waitFor(auth::isFinishing, 10000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("提交成功"), 10000));
        assertEquals("11010519491231002x", me.idCard);
        assertEquals(1, me.idCardState);
    }
}
