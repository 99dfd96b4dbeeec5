package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import backend.DriversPart;
import backend.PushChannel;
import backend.Store;

/** 聊天图片：a picture a driver sent opens full size in the viewer from the talk. */
@RunWith(RobolectricTestRunner.class)
public class TalkImagesActivityTest {

    /** Runs the talk service the dispatcher starts (Robolectric only records started services). */
    private static boolean services() {
        return Host.runServices(CreateTalkService.class);
    }

    /** The first shown view of the type with that id under v. */
    private static View find(View v, int id) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void aPictureInTheTalkOpensInTheViewer() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100041", "pw100041", "图片物流", "沈四", null, 30.27, 120.15);
        Store.Account driver = DriversPart.addDriver(store, company.companyCode, "13920100041", "韩师傅", "浙A10041");
        Bitmap photo = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        String key = store.saveFile(driver.userCode, "receipt.png", false, png.toByteArray()).key;
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), driver.userCode, company.userCode, 12288, key, key, "韩师傅", "[图片]"));

        final Activity main = Host.login(company.account, company.password);
        // where stored files are served: the start screen keeps it from app.ad.query ("siteurl")
        main.getSharedPreferences("base_file", 0).edit().putString("siteurl", Host.backend().siteUrl()).commit();
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.waitFor(() -> services() || Host.texts(main).contains("韩师傅"), 20000));
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity talk = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> find(talk.getWindow().getDecorView(), R.id.img) != null, 10000));
        find(talk.getWindow().getDecorView(), R.id.img).performClick();
        final Activity viewer = Host.follow(talk, 5000);
        assertNotNull(viewer);
        assertTrue(Host.waitFor(() -> {
            ImageView big = (ImageView) find(viewer.getWindow().getDecorView(), R.id.image);
            return big != null && big.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 37;
        }, 10000));
        ImageView big = (ImageView) find(viewer.getWindow().getDecorView(), R.id.image);
        assertEquals(23, ((BitmapDrawable) big.getDrawable()).getBitmap().getHeight());
    }
}
