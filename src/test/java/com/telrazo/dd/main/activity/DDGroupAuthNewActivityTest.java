package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.MainPart;
import backend.Store;

/** 企业认证 and the company profile: papers sent for review, the review shown on the profile. */
@RunWith(RobolectricTestRunner.class)
public class DDGroupAuthNewActivityTest {

    private static Activity companyDetail(String phone) throws Exception {
        Activity main = Host.login(phone, "secret");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.company).performClick();
        return Host.follow(main, 5000);
    }

    private static String photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paper.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void theHolderSendsThePapersWithTheirPhotosForReview() throws Exception {
        final Activity detail = companyDetail("13800050601");
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("未认证"), 10000));
        detail.findViewById(R.id.authRL).performClick();
        final Activity auth = Host.follow(detail, 5000);
        DDMainActivityTest.clickText(auth, "修改");   // the form of a company not yet certified opens read-only
        Host.waitFor(() -> true, 100);
        ((EditText) auth.findViewById(R.id.cmyName)).setText("认证物流有限公司");
        ((EditText) auth.findViewById(R.id.registerNumber)).setText("330100000050601");
        ((EditText) auth.findViewById(R.id.representPerson)).setText("张三");
        ((EditText) auth.findViewById(R.id.idCard)).setText("11010519491231002X");
        auth.findViewById(R.id.submit).performClick();
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        ShadowActivity shadow = Shadows.shadowOf(auth);
        for (int id : new int[]{R.id.yingYeZhiZhaoLayout, R.id.personLayout, R.id.personLayout2}) {
            auth.findViewById(id).performClick();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.choiceFromPhone).performClick();
            Intent album = shadow.getNextStartedActivityForResult().intent;
            shadow.receiveResult(album, 110,
                    new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Collections.singletonList(photo()))));
        }
        // sent once the three photos are up (until then it asks to wait)
        assertTrue(Host.waitFor(() -> {
            ShadowToast.reset();
            auth.findViewById(R.id.submit).performClick();
            return ShadowToast.getTextOfLatestToast() == null;
        }, 20000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("已提交"), 10000));
        Store store = Host.backend().getStore();
        MainPart.Certify cf = (MainPart.Certify) store.table("main.certify").get(store.account("13800050601").companyCode);
        assertEquals(2, cf.certifyState);
        assertEquals("330100000050601", cf.fields.get("companyLicenseCode"));
        assertTrue(store.file(cf.fields.get("companyManImageBack")) != null);
    }

    /** 其他资料 with all four photos in: tapping one of them takes no fifth photo. */
    @Test
    public void aTapOnOneOfFourOtherPhotosTakesNoFifth() throws Exception {
        final Activity detail = companyDetail("13800050603");
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("未认证"), 10000));
        detail.findViewById(R.id.authRL).performClick();
        final Activity auth = Host.follow(detail, 5000);
        DDMainActivityTest.clickText(auth, "修改");
        Host.waitFor(() -> true, 100);
        ViewGroup others = (ViewGroup) auth.findViewById(R.id.otherInfoLayout);
        ShadowActivity shadow = Shadows.shadowOf(auth);
        for (int i = 0; i < 5; i++) {
            // four taps on the empty slot at the end, then one on the first photo
            others.getChildAt(i < 4 ? others.getChildCount() - 1 : 0).performClick();
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (pop == null || !pop.isShowing()) {
                continue;
            }
            pop.getContentView().findViewById(R.id.choiceFromPhone).performClick();
            Intent album = shadow.getNextStartedActivityForResult().intent;
            shadow.receiveResult(album, 110,
                    new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Collections.singletonList(photo()))));
        }
        assertEquals(4, others.getChildCount());
    }

    @Test
    public void theProfileShowsThePassedReviewAndTheGrade() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800050602", "secret", "测试物流13800050602", "张三", null, 30.27, 120.15);
        Store.Account a = store.account("13800050602");
        MainPart.Certify cf = new MainPart.Certify();
        cf.certifyState = 2;
        store.table("main.certify").put(a.companyCode, cf);
        MainPart.reviewCertify(store, a.companyCode, true, null);
        final Activity detail = companyDetail("13800050602");
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("已认证"), 10000));
        assertTrue(Host.texts(detail).contains("测试物流13800050602"));
        assertTrue(Host.texts(detail).contains("张三"));
    }
}
