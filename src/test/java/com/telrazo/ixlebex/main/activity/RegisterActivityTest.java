package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.ixlebex.amap.LocationService;
import com.telrazo.dd.main.activity.DDMainActivity_;
import com.telrazo.dd.main.activity.DDRegister5Activity_;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.AccountPart;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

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
    public void aCompanyRegistersWithItsLogoAndItsAccountLogsIn() throws Exception {
        String phone = "13800000411";
        Store store = Host.backend().getStore();
        Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.register).performClick();
        Activity step1 = Host.follow(login, 5000);
        type(step1, R.id.inputPhone, phone);
        step1.findViewById(R.id.next).performClick();
        Activity step2 = Host.follow(step1, 20000);
        assertTrue(String.valueOf(step2), step2 instanceof RegisterActivity2_);

        type(step2, R.id.inputCode, AccountPart.smsCode(store, phone));
        step2.findViewById(R.id.next).performClick();
        Activity step3 = Host.follow(step2, 20000);
        type(step3, R.id.inputPwd, "abc123");
        step3.findViewById(R.id.register_finish).performClick();
        Activity step5 = Host.follow(step3, 5000);
        assertTrue(String.valueOf(step5), step5 instanceof DDRegister5Activity_);
        locate();

        type(step5, R.id.groupName, "新新物流");
        type(step5, R.id.relationNameEdit, "李四");
        step5.findViewById(R.id.logo).performClick();
        ListDialog choose = (ListDialog) ShadowDialog.getLatestDialog();
        choose.listview.performItemClick(null, 0, 0);
        Intent pick = Shadows.shadowOf(step5).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(step5).getNextStartedActivity(); // the picker, answered below
        File logo = new File(step5.getCacheDir(), "logo.png");
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", logo);
        Shadows.shadowOf(step5).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("url", logo.getAbsolutePath()));
        step5.findViewById(R.id.next).performClick();

        Activity next = Host.follow(step5, 30000);
        assertTrue(String.valueOf(next) + " " + ShadowToast.getTextOfLatestToast(), next instanceof LoginActivity_);
        Store.Account account = store.account(phone);
        assertNotNull(account);
        assertEquals("新新物流", store.companyOf(account).companyName);
        assertNotNull(store.file(store.companyOf(account).logo));

        Activity main = Host.login(phone, "abc123");
        assertTrue(main + " " + ShadowToast.getTextOfLatestToast(), main instanceof DDMainActivity_);
    }

    /** The phone knows where it is: the location service the screen started finds the fix. */
    private static void locate() {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.runServices(LocationService.class);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
