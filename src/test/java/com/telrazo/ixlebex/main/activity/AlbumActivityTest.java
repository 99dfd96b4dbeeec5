package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.ChatPart;
import backend.Store;

/** 相册：pictures of the phone's gallery, picked in the album, go out in the talk. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private static Activity album(Activity caller) throws Exception {
        final Activity album = caller instanceof AlbumActivity ? caller : Host.follow(caller, 5000);
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.albums_list);
        assertTrue(Host.waitFor(() -> grid != null && grid.getChildCount() > 0, 5000));
        return album;
    }

    private static void choose(Activity album, int position) {
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.albums_list);
        grid.getChildAt(position).findViewById(R.id.choiceImage).performClick();
    }

    @Test
    public void aPicturePickedInTheAlbumIsSentInTheTalk() throws Exception {
        PhotoSteps.gallery();
        PhotoSteps.picture("old.jpg", "Camera", 1000, 40);
        String newest = PhotoSteps.picture("new.jpg", "Camera", 2000, 48);
        final Activity talk = PhotoSteps.openTalk("15900001101", null);
        talk.findViewById(R.id.add).performClick();
        assertTrue(Host.texts(talk).toString(), Host.texts(talk).containsAll(Arrays.asList("拍照", "图片", "位置")));
        talk.findViewById(R.id.image).performClick();
        Activity album = album(talk);
        assertTrue(Host.texts(album).contains("相册"));
        assertTrue(Host.texts(album).contains("发送(0/9)"));
        choose(album, 0);
        assertTrue(Host.texts(album).contains("发送(1/9)"));
        album.findViewById(R.id.rightBtn).performClick();
        assertTrue(album.isFinishing());
        assertEquals(newest, org.robolectric.Shadows.shadowOf(album).getResultIntent().getStringArrayListExtra("pathList").get(0));

        PhotoSteps.handBack(talk, album);
        final Store store = Host.backend().getStore();
        final String driver = PhotoSteps.driverOf("15900001101").userCode;
        assertTrue(Host.waitFor(() -> {
            List<Map<String, Object>> sent = ChatPart.messages(store);
            return !sent.isEmpty() && driver.equals(sent.get(sent.size() - 1).get("targetCode"));
        }, 20000));
        List<Map<String, Object>> sent = ChatPart.messages(store);
        Map<String, Object> last = sent.get(sent.size() - 1);
        assertEquals(12288, last.get("type"));
        byte[] data = store.file((String) last.get("fileURL")).data;
        Bitmap got = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(48, got.getWidth());
    }

    /** The album lists only pictures that exist, and counts picks against what the caller has left. */
    @Test
    public void theAlbumKeepsToPicturesAndToTheCallersLimit() throws Exception {
        PhotoSteps.gallery();
        PhotoSteps.picture("a.jpg", "Camera", 1000, 40);
        PhotoSteps.picture("b.jpg", "Camera", 3000, 40);
        PhotoSteps.picture("c.gif", "Camera", 4000, 40);
        PhotoSteps.picture("d.jpg", ".thumbnails", 5000, 40);
        new java.io.File(PhotoSteps.picture("gone.jpg", "Camera", 6000, 40)).delete();
        // as the feedback screen opens it with one of its two pictures taken
        Intent intent = AlbumActivity.intentBuilder(RuntimeEnvironment.getApplication());
        intent.putExtra("imageCount", 1).putExtra("maxCount", 2);
        Activity album = album(Robolectric.buildActivity(AlbumActivity_.class, intent).setup().get());
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.albums_list)).getAdapter().getItemCount());
        assertTrue(Host.texts(album).contains("选择(0/1)"));
        album.findViewById(R.id.rightBtn).performClick();
        assertEquals("您还没有选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
        choose(album, 0);
        choose(album, 1);
        assertEquals("已达选择图片上限", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(album).contains("确定(1/1)"));
    }

    /** A cell scrolled on to another picture shows that picture's pick, not the one it had. */
    @Test
    public void aCellReusedForAnotherPictureShowsItUnpicked() throws Exception {
        PhotoSteps.gallery();
        for (int i = 0; i < 40; i++) {
            PhotoSteps.picture("p" + i + ".jpg", "Camera", 1000 + i, 8);
        }
        Activity album = album(Robolectric.buildActivity(AlbumActivity_.class,
                AlbumActivity.intentBuilder(RuntimeEnvironment.getApplication())).setup().get());
        choose(album, 0);
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.albums_list);
        for (int row = 0; row < 3; row++) {
            grid.scrollBy(0, grid.getChildAt(0).getHeight());
            Host.waitFor(() -> false, 50);
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView pick = (ImageView) grid.getChildAt(i).findViewById(R.id.choiceImage);
            assertEquals(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice,
                    Shadows.shadowOf(pick.getDrawable()).getCreatedFromResId());
        }
    }
}
