package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrazo.dd.item.DDAddressBookDriverItem;
import com.telrazo.dd.main.activity.DDSelectSijiActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.photoview.PhotoViewPagerFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.ChatPart;
import backend.Store;

/** 大图：the viewer's long-press menu on a picture a driver sent (save it, read its QR code). */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    /** A picture showing a QR code of that text. */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /** The viewer {@link #longPress} opened. */
    private static Activity viewer;

    /** The first shown driver row under v (the picker's 全选 header has an imgRL of its own). */
    private static View driverRow(View v) {
        if (v instanceof DDAddressBookDriverItem && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = driverRow(((ViewGroup) v).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** Opens the driver's picture from the talk and long-presses it; returns the menu. */
    private static ListDialog longPress(String phone, Bitmap picture) throws Exception {
        final Activity talk = PhotoSteps.openTalk(phone, picture);
        assertTrue(Host.waitFor(() -> PhotoSteps.find(talk.getWindow().getDecorView(), R.id.img) != null, 10000));
        PhotoSteps.find(talk.getWindow().getDecorView(), R.id.img).performClick();
        viewer = Host.follow(talk, 5000);
        // PhotoView hands long presses to its gesture detector: a finger held on the picture; the
        // menu comes once the full-size picture is in
        assertTrue(Host.waitFor(() -> {
            View big = PhotoSteps.find(viewer.getWindow().getDecorView(), R.id.image);
            if (big == null) {
                return false;
            }
            long down = SystemClock.uptimeMillis();
            big.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            big.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
            return Host.dialog("操作") instanceof ListDialog;
        }, 10000));
        ListDialog menu = (ListDialog) Host.dialog("操作");
        Host.waitFor(() -> false, 100);
        return menu;
    }

    @Test
    public void aQrCodeInAPictureOpensTheDriverItNames() throws Exception {
        String phone = "15900001121";
        String driver = "U-qr-driver";
        ListDialog menu = longPress(phone, qr("http://m.app.example/card?u=" + driver));
        assertEquals("识别图片中二维码", menu.list.get(2));
        menu.listview.performItemClick(null, 2, 0);
        Intent read = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(read);
        Activity result = Robolectric.buildActivity(com.google.zxing.client.android.ResultActivity.class,
                read.setClass(RuntimeEnvironment.getApplication(),
                        com.google.zxing.client.android.ResultActivity.class)).setup().get();
        Intent detail = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(driver, detail.getStringExtra("usercode"));
    }

    @Test
    public void aPictureIsSavedToTheGallery() throws Exception {
        Bitmap picture = Bitmap.createBitmap(41, 29, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ListDialog menu = longPress("15900001131", picture);
        assertEquals(2, menu.list.size());
        menu.listview.performItemClick(null, 0, 0);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ixlebex/image").listFiles();
        assertEquals(1, saved.length);
    }

    /** 转发：the company sends the picture on to a driver it picks, with a note. */
    @Test
    public void aPictureIsForwardedToAPickedDriver() throws Exception {
        String phone = "15900001161";
        Bitmap picture = Bitmap.createBitmap(43, 31, Bitmap.Config.ARGB_8888);
        ListDialog menu = longPress(phone, picture);
        menu.listview.performItemClick(null, 1, 0);
        // the drivers' picker (DDSelectSijiActivity): tick the driver, confirm
        Intent pick = Shadows.shadowOf(viewer).getNextStartedActivityForResult().intent;
        final Activity picker = Robolectric.buildActivity(DDSelectSijiActivity_.class, pick).setup().get();
        assertTrue(Host.waitFor(() -> Host.runServices() || Host.texts(picker).contains("韩师傅"), 15000));
        driverRow(picker.getWindow().getDecorView()).findViewById(R.id.imgRL).performClick();
        picker.findViewById(R.id.tittle_button2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), picker.isFinishing());
        PhotoSteps.handBack(viewer, picker);
        String driver = PhotoSteps.driverOf(phone).userCode;
        assertTrue(Host.waitFor(() -> Host.dialog("确定发送给") != null, 10000));
        android.app.Dialog confirm = Host.dialog("确定发送给");
        ((android.widget.EditText) confirm.findViewById(R.id.editET)).setText("这是回单");
        confirm.findViewById(R.id.sureBtn).performClick();

        Store store = Host.backend().getStore();
        // the picker's company contacts may answer with a toast of their own after it
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("转发成功"), 10000));
        List<Map<String, Object>> sent = ChatPart.messages(store);
        Map<String, Object> photo = sent.get(sent.size() - 2);
        assertEquals(driver, photo.get("targetCode"));
        assertEquals(12288, photo.get("type"));
        assertEquals(PhotoSteps.driverOf(phone).userCode, store.file((String) photo.get("fileURL")).userCode);
        assertEquals("这是回单", sent.get(sent.size() - 1).get("message"));
    }

    /** The viewer built from a list of picture urls shows a page for each, opening on the one asked for. */
    @Test
    public void aViewerOfPictureUrlsShowsEachOfThem() throws Exception {
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity_.class).setup().get();
        viewer.getSupportFragmentManager().beginTransaction().replace(R.id.content, PhotoViewPagerFrg.build(1,
                new java.util.ArrayList<>(java.util.Arrays.asList("a.png", "b.png")), true, null)).commitNow();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                viewer.findViewById(com.telrazo.ixlebex.photoview.R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** A long press on the picture in the talk gives the talk's menu only: the viewer does not open too. */
    @Test
    public void aLongPressOnThePictureInTheTalkOpensOnlyItsMenu() throws Exception {
        final Activity talk = PhotoSteps.openTalk("15900001171", Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888));
        assertTrue(Host.waitFor(() -> PhotoSteps.find(talk.getWindow().getDecorView(), R.id.img) != null, 10000));
        View picture = PhotoSteps.find(talk.getWindow().getDecorView(), R.id.img);
        long down = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(Host.waitFor(() -> Host.dialog("转发") != null, 5000));
        assertNull(Shadows.shadowOf(talk).getNextStartedActivity());
    }
}
