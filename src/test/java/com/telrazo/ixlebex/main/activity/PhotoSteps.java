package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.DriversPart;
import backend.PushChannel;
import backend.Store;

/** Steps shared by the map and photo tests: a talk with a driver, the phone's gallery. */
public final class PhotoSteps {

    private PhotoSteps() {
    }

    /** Runs the talk service the dispatcher starts (Robolectric only records started services). */
    private static boolean services() {
        return Host.runServices(CreateTalkService.class);
    }

    /**
     * A company (phone 1590000xxxx) whose driver (the next number) has written to it: a picture when
     * one is given, else a text. Logs in and opens the talk from the messages tab.
     */
    static Activity openTalk(String phone, Bitmap picture) throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany(phone, "pw" + phone, "图片物流" + phone, "沈四", null, 30.27, 120.15);
        String driverPhone = String.valueOf(Long.parseLong(phone) + 1);
        Store.Account driver = DriversPart.addDriver(store, company.companyCode, driverPhone, "韩师傅", "浙A" + phone.substring(6));
        String key = null;
        if (picture != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            key = store.saveFile(driver.userCode, "picture.png", false, png.toByteArray()).key;
        }
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), driver.userCode, company.userCode, key == null ? 0x1000 : 12288,
                key == null ? "在吗" : key, key, "韩师傅", key == null ? "在吗" : "[图片]"));
        final Activity main = Host.login(company.account, company.password);
        // where stored files are served: the start screen keeps it from app.ad.query ("siteurl")
        main.getSharedPreferences("base_file", 0).edit().putString("siteurl", Host.backend().siteUrl()).commit();
        main.findViewById(R.id.tab3).performClick();
        if (!Host.waitFor(() -> services() || Host.texts(main).contains("韩师傅"), 20000)) {
            return null;
        }
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return Host.follow(main, 5000);
    }

    /** The driver of the talk that {@link #openTalk} opened for that company phone. */
    static Store.Account driverOf(String phone) throws Exception {
        return Host.backend().getStore().account(String.valueOf(Long.parseLong(phone) + 1));
    }

    /** Hands the result the picker finished with back to the screen that started it, as Android would. */
    public static void handBack(Activity caller, Activity picker) {
        Shadows.shadowOf(caller).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    /** The first shown view with that id under v. */
    static View find(View v, int id) {
        return OrderSteps.find(v, x -> x.getId() == id);
    }

    /** The phone's MediaStore: its image rows (Robolectric has none of its own). */
    public static class Media extends ContentProvider {
        static final List<ContentValues> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /** MediaStore.scanFile (Android scans an old app's file:// camera target): the file's own uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/*"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The phone's gallery, empty until {@link #picture} puts pictures in it. */
    public static void gallery() {
        Media.ROWS.clear();
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** A square picture file (side width) in the gallery's bucket, modified at that time (seconds). */
    static String picture(String name, String bucket, long time, int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DATE_MODIFIED, time);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        Media.ROWS.add(row);
        return file.getPath();
    }
}
