/*
 * Shows a splash advertisement and then sends the user to the main screen or the login screen.
 * afterView loads the image and delays only when the "advertisement" extra has a positive showTime
 * and its filePath names an existing file. In every other case it calls gotoNext at once. gotoNext
 * picks the destination and then finishes this activity.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Advertisement;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.AdvertisementDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_advertisement)
public class AdvertisementActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new AdvertisementActivity_.IntentBuilder_(context).get();
    }

    @ViewById(R.id.advertisementImage)
    ImageView imageView;

    AdvertisementDB db;
    Advertisement advertisement;

    @AfterViews
    public void afterView() {

        advertisement = getActivity().getIntent().getParcelableExtra("advertisement");
        if (advertisement != null && advertisement.showTime > 0) {
            String path = advertisement.filePath;
            if (path != null && !path.equals("")) {
                if (new File(path).exists()) {
                    // Both size bounds are twice the screen width in pixels, so a 1080 px wide
                    // screen gives a 2160 x 2160 limit.
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), path,
                            imageView, DimenTool.getWidthPx(getActivity()) * 2, DimenTool.getWidthPx(getActivity()) * 2);

                    // showTime is the postDelayed delay in milliseconds, so 3000 keeps the image
                    // up for three seconds before gotoNext runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoNext();
                        }
                    }, advertisement.showTime);
                } else {
                    gotoNext();

                }
            } else {
                gotoNext();
            }


        } else {
            gotoNext();
        }

    }

    public void gotoNext() {
        UserInfo userInfo = getUserInfo();
        boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
        // The main screen needs a stored user, the "isLogin" extra set to true (a missing extra
        // reads as false) and isRemove false. Every other case goes to LoginActivity.
        if (userInfo != null && isLogin) {
            if (userInfo != null && !userInfo.isRemove) {
                Intent intent = DDMainActivity.intentBuilder(getActivity());
                startActivity(intent);
                getActivity().finish();
            } else {
                Intent intent = LoginActivity.intentBuilder(getActivity());
                startActivity(intent);
                getActivity().finish();
            }

        } else {
            //未登录
            Intent intent = LoginActivity.intentBuilder(getActivity());
            startActivity(intent);
            getActivity().finish();
        }

    }

    @Override
    public void onBackPressed() {
        //不能返回
        return;
    }
}
