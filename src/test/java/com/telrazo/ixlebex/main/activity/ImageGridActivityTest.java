package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.dd.main.activity.DDRegister5Activity;
import com.telrazo.dd.main.activity.DDRegister5Activity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 完善资料：the new company's logo, picked from an album of the gallery and cropped. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    @Test
    public void aLogoPickedFromAnAlbumIsCroppedForTheRegistration() throws Exception {
        Host.backend();
        PhotoSteps.gallery();
        PhotoSteps.picture("camera.jpg", "Camera", 1000, 40);
        PhotoSteps.picture("logo.jpg", "ixlebex", 2000, 120);
        // the last step of registration, as the password step opens it
        Activity step5 = Robolectric.buildActivity(DDRegister5Activity_.class,
                DDRegister5Activity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("phone", "15900001141")
                        .putExtra("pwd", "abc123").putExtra("userType", 2)).setup().get();
        step5.findViewById(R.id.logo).performClick();
        ((ListDialog) ShadowDialog.getLatestDialog()).listview.performItemClick(null, 0, 0);
        final Activity grid = Host.follow(step5, 5000);
        assertTrue(Host.texts(grid).contains("相册"));

        // the title opens the albums; the app's own album is called 司机宝
        grid.findViewById(R.id.bar).performClick();
        GridView albums = (GridView) ((ImageGridActivity) grid).pop.getContentView().findViewById(R.id.gridView);
        for (int i = 1; i < albums.getCount(); i++) {
            View cell = albums.getAdapter().getView(i, null, albums);
            if (((TextView) cell.findViewById(R.id.text)).getText().toString().startsWith("司机宝")) {
                albums.performItemClick(null, i, 0);
            }
        }
        assertTrue(Host.texts(grid).contains("司机宝"));
        final RecyclerView pictures = (RecyclerView) grid.findViewById(R.id.albums_list);
        assertTrue(Host.waitFor(() -> pictures.getChildCount() == 1, 5000));
        pictures.getChildAt(0).findViewById(R.id.imageView).performClick();

        final Activity crop = Host.follow(grid, 5000);
        assertTrue(Host.waitFor(() -> crop.findViewById(R.id.CropImageView).getWidth() > 0, 5000));
        crop.findViewById(R.id.upload).performClick();
        assertTrue(Host.waitFor(crop::isFinishing, 10000));
        PhotoSteps.handBack(grid, crop);
        assertTrue(grid.isFinishing());
        PhotoSteps.handBack(step5, grid);
        final ImageView logo = (ImageView) step5.findViewById(R.id.logo);
        assertTrue(Host.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable, 5000));
        assertEquals(ImageView.ScaleType.CENTER_CROP, logo.getScaleType());
    }
}
