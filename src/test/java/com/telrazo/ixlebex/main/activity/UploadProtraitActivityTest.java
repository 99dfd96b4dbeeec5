package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.ImageOprateFrg;
import com.telrazo.ixlebex.photoview.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Store;

/** A portrait: the chosen picture is cropped, uploaded as the user's logo, and its file handed back. */
@RunWith(RobolectricTestRunner.class)
public class UploadProtraitActivityTest {

    @Test
    public void aCroppedPortraitBecomesTheUsersLogo() throws Exception {
        String phone = "13800000351";
        Activity main = Host.login(phone, "pw351");
        File picture = new File(main.getCacheDir(), "portrait.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageBean bean = new ImageBean();
        bean.path = picture.getPath();
        bean.isLocal = true;
        Intent intent = UploadProtraitActivity.intentBuilder(main);
        intent.putExtra("imageBean", bean);
        intent.putExtra("isUpload", true);

        final Activity crop = Robolectric.buildActivity(UploadProtraitActivity_.class, intent).setup().get();
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return crop.findViewById(R.id.CropImageView) != null && crop.findViewById(R.id.CropImageView).getWidth() > 0;
            }
        }, 5000));
        crop.findViewById(R.id.upload).performClick();
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return crop.isFinishing();
            }
        }, 20000));
        ShadowActivity shadow = Shadows.shadowOf(crop);
        assertEquals(111, shadow.getResultCode());
        File cropped = new File(shadow.getResultIntent().getStringExtra("url"));

        Store store = Host.backend().getStore();
        String logo = store.account(phone).userLogo;
        assertNotNull(logo);
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), store.file(logo).data);
    }

    /** The crop screen given the picture's path: the crop of that picture is handed back. */
    @Test
    public void aPictureGivenByItsPathIsCroppedAndHandedBack() throws Exception {
        Activity main = Host.login("13800000352", "pw352");
        File picture = new File(main.getCacheDir(), "path.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final UploadProtraitActivity crop = Robolectric.buildActivity(UploadProtraitActivity_.class,
                UploadProtraitActivity.intentBuilder(main)).setup().get();
        crop.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, ImageOprateFrg.build(picture.getPath(), false)).commitNow();
        assertTrue(Host.waitFor(() -> crop.findViewById(R.id.CropImageView).getWidth() > 0, 5000));
        crop.findViewById(R.id.upload).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(111, Shadows.shadowOf(crop).getResultCode());
        assertTrue(new File(Shadows.shadowOf(crop).getResultIntent().getStringExtra("url")).length() > 0);
    }
}
