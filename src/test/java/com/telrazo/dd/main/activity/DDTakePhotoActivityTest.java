package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.main.activity.PhotoSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Store;

/** 拍照换头像：a photo taken with the camera, cropped, becomes the company's logo. */
@RunWith(RobolectricTestRunner.class)
public class DDTakePhotoActivityTest {

    @Test
    public void aPhotoTakenWithTheCameraBecomesTheCompanysLogo() throws Exception {
        String phone = "15900001151";
        Activity main = Host.login(phone, "pw1151");
        PhotoSteps.gallery();
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.portrait).performClick();
        ((ListDialog) ShadowDialog.getLatestDialog()).listview.performItemClick(null, 1, 0);
        Intent start = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).getNextStartedActivity();
        Activity take = Robolectric.buildActivity(DDTakePhotoActivity_.class, start).setup().get();

        // the camera writes its photo where the screen asked, and answers OK
        Intent camera = Shadows.shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Shadows.shadowOf(take).getNextStartedActivity();
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap shot = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);   // landscape: the crop is square
        shot.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);

        final Activity crop = Host.follow(take, 5000);
        assertTrue(Host.waitFor(() -> crop.findViewById(R.id.CropImageView).getWidth() > 0, 5000));
        crop.findViewById(R.id.upload).performClick();
        assertTrue(Host.waitFor(crop::isFinishing, 20000));
        PhotoSteps.handBack(take, crop);
        assertTrue(take.isFinishing());
        assertEquals(112, Shadows.shadowOf(take).getResultCode());
        File logo = new File(Shadows.shadowOf(take).getResultIntent().getStringExtra("url"));
        PhotoSteps.handBack(main, take);

        Store store = Host.backend().getStore();
        String key = store.companyOf(store.account(phone)).logo;
        assertArrayEquals(Files.readAllBytes(logo.toPath()), store.file(key).data);
    }

    /** A camera that brings no photo ends the screen: an empty file is refused, a cancel just goes back. */
    @Test
    public void aCameraWithoutAPhotoEndsTheScreen() throws Exception {
        Host.backend();
        PhotoSteps.gallery();
        for (int answer : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            Activity take = Robolectric.buildActivity(DDTakePhotoActivity_.class,
                    DDTakePhotoActivity.intentBuilder(RuntimeEnvironment.getApplication())).setup().get();
            Intent camera = Shadows.shadowOf(take).getNextStartedActivityForResult().intent;
            Shadows.shadowOf(take).getNextStartedActivity();
            Shadows.shadowOf(take).receiveResult(camera, answer, null);
            assertTrue(take.isFinishing());
            assertNull(Shadows.shadowOf(take).getNextStartedActivity());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("拍摄失败，请重新拍摄", ShadowToast.getTextOfLatestToast());
    }
}
