/*
 * Shows the "imageBean" extra full screen in a PhotoView. When "isEdit" is true, the user can pick
 * a replacement image and return its path. A title button event opens a popup. Choosing from that
 * popup starts the camera screen (request 111) or the album picker (request 110). onActivityResult
 * loads the returned path, stores it in url and reveals the confirm view. sure returns that url
 * with result code 111. Both event methods are Otto subscribers.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.volley.BaseVolley;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

@EActivity(R.layout.activity_change_auth_image)
public class ChangeAuthImageActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new ChangeAuthImageActivity_.IntentBuilder_(context).get();
    }

    //认证图片
    @ViewById(R.id.image)
    PhotoView imagePhoto;
    //确定
    @ViewById(R.id.sure)
    TextView sureText;

    /**
     * Created only in edit mode. Its name is the string that titleBtnEvent compares against.
     */
    TitleFragment.TitleButton rightBtn;

    ImageBean imageBean;

    boolean isEdit;


    @AfterViews
    public void afterView() {
        imageBean = getActivity().getIntent().getParcelableExtra("imageBean");
        isEdit = getActivity().getIntent().getBooleanExtra("isEdit", false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isEdit) {
            rightBtn = new TitleFragment.TitleButton("更换");
            ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("图片", true, rightBtn));
        } else {
            ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("图片", true));
        }
        ft.commit();

        // A local bean is loaded from its path. Otherwise its url is resolved through Rop.getUrl
        // and fetched, limited to maxWidth and maxHeight, with image_fail_big shown on error. A
        // null bean leaves the view empty.
        if (imageBean != null && imageBean.isLocal) {
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), imageBean.path, imagePhoto);
        } else if (imageBean != null && imageBean.url != null) {
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), imageBean.url),
                    ImageLoader.getImageListener(imagePhoto, 0, R.drawable.image_fail_big), imageBean.maxWidth, imageBean.maxHeight);
        }
    }

    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        if (btn.name.equals("更换")) {
            // The popup is built once and reused. Later presses only dim the window again and
            // re-show it.
            if (photoPop == null) {
                photoPop = new PopupWindow(PublishThemePop.builder(getActivity()),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                //设置 popuwindows 背景透明度
                backgroundAlpha(0.5f);
                // Every dismissal restores full opacity, undoing the 0.5 dim set before each show.
                photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);

                    }
                });
                ColorDrawable dw = new ColorDrawable(0x00000000);
                photoPop.setBackgroundDrawable(dw);
                photoPop.setFocusable(true);
                // 设置弹出窗体动画效果
                photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                photoPop.showAtLocation(btn.view,
                        Gravity.CENTER, 0, 0);


            } else {
                backgroundAlpha(0.5f);
                photoPop.showAtLocation(btn.view,
                        Gravity.CENTER, 0, 0);

            }
        }
    }

    //设置 popuwindows 背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window. The attributes must be set back on
        // the window to take effect.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    PopupWindow photoPop;
    String url;

    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent event) {
        // Type 1 starts the camera screen and type 2 starts the album picker. Any other type only
        // dismisses a showing popup.
        if (event.type == 1) {

            //拍照
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, 111);

        } else if (event.type == 2) {

            //相册
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            // Tells the album picker that no images are already chosen and that at most one may be
            // picked.
            intent.putExtra("imageCount", 0);
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, 110);
        } else {
            //取消
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result dismisses a showing popup, before the request code is checked.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        // An album result counts only if the result code is also 110. The camera branch checks
        // only the request code and a non-null Intent.
        if (requestCode == 110 && resultCode == 110) {
            if (data != null) {

                sureText.setVisibility(View.VISIBLE);
                List<String> urlList = data.getStringArrayListExtra("pathList");
                // url takes each element in turn, so it ends as the last element, even an empty
                // one. Only non-empty paths are loaded into the view.
                for (int i = 0; i < urlList.size(); i++) {
                    url = urlList.get(i);
                    if (url != null && !url.equals("")) {
                        BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, imagePhoto, 0, 0);
                    }
                }

            }

        }
        if (requestCode == 111) {
            if (data != null) {
                sureText.setVisibility(View.VISIBLE);
                // An empty or missing "url" still replaces the field and shows the confirm view,
                // but leaves the image unchanged.
                url = data.getStringExtra("url");
                if (url != null && !url.equals("")) {
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, imagePhoto, 0, 0);
                }
            }

        }
    }


    @Click(R.id.sure)
    public void sure() {
        // Sends the latest url back under "url" with result code 111 and closes the activity.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        getActivity().setResult(111, intent);
        getActivity().finish();
    }


}
