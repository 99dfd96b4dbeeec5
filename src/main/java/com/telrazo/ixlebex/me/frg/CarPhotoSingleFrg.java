/*
 * Shows one car photo in a pager page from the ImageBean passed in its arguments: a local file, a
 * remote URL, or an empty placeholder with an add button when neither is set. A tap on the photo
 * posts ShowOrHideEvent, and a tap on the add button posts AddImageEvent on the bus from getBus.
 * Remote images load in two steps. First comes a size-bounded request handled by getImageListener.
 * Its response, or its error, starts a full-size request of the same URL handled by
 * getBigImageListener, which shows that bitmap, enables a long-press save dialog and hides the
 * spinner. Instances come from build, which sets the arguments that afterView reads.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@EFragment(R.layout.frg_car_photo_pager_item)
public class CarPhotoSingleFrg extends BaseFragment {
    /**
     * Carries no data; receivers learn only that the photo was tapped.
     */
    public class ShowOrHideEvent {
    }

    ;

    /**
     * Posted from add when the placeholder's add button is clicked; it carries no data.
     */
    public class AddImageEvent {
    }

    ;
    @ViewById(R.id.image)
    PhotoView photoView;
    @ViewById(R.id.progress)
    RelativeLayout progressBar;
    @ViewById(R.id.inProgress)
    ImageView inProgress;
    @ViewById(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @ViewById(R.id.add)
    ImageView addImage;
    /**
     * Filled in afterView from the "imageBean" argument, not by build directly.
     */
    public ImageBean imageBean;
    /**
     * Page index read from the arguments, defaulting to 0; values 0 to 3 choose the placeholder
     * drawable in showEmptyLayout.
     */
    int position;

    public static CarPhotoSingleFrg build(ImageBean imageBean, int position) {
        // Creates the CarPhotoSingleFrg_ subclass, which, like CarPhotoFrg_, binds the annotated
        // views and calls afterView. The result is returned as the base type.
        CarPhotoSingleFrg frg = new CarPhotoSingleFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("imageBean", imageBean);
        bundle.putInt("position", position);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {

        // The rotation always starts; whether it shows depends only on progressBar's visibility
        // set below.
        Animation roundRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.photoview_progress_bar_si_ji_bao);
        inProgress.startAnimation(roundRotate);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                CarPhotoSingleFrg.this.getBus().post(new ShowOrHideEvent());
            }
        });
        // getArguments is only filled when the fragment came from build; a missing imageBean would
        // fail on the isLocal check below.
        imageBean = (ImageBean) getArguments().getParcelable("imageBean");
        position = getArguments().getInt("position", 0);
        // A local image is read from storage, so the spinner is hidden at once and never shown in
        // this branch.
        if (imageBean.isLocal) {
            progressBar.setVisibility(View.GONE);
            // A null or empty path means no photo for this slot, so the add placeholder is shown
            // instead.
            if (imageBean.path == null || imageBean.path.equals("")) {
                showEmptyLayout();
            } else {
                hideEmptyLayout();
                // 本地
                File file = new File(imageBean.path);
                // If the file is gone, only a toast appears; the placeholder stays hidden and
                // photoView is left empty.
                if (file.exists()) {
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), imageBean.path, photoView);
                } else {
                    Toast.makeText(getActivity(), "该图片已不存在", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A missing URL shows the placeholder and hides the spinner, with no request made.
            if (imageBean.url == null || imageBean.url.equals("")) {
                showEmptyLayout();
                progressBar.setVisibility(View.GONE);
            } else {
                hideEmptyLayout();
                // Rop.getUrl derives the address used for the cache check and for both the scaled
                // and the full-size request.
                final String bigUrl = Rop.getUrl(getActivity(), imageBean.url);
                // Checks the entry with 0,0 size, the same size the full-size follow-up request
                // asks for; when it is cached, the spinner stays hidden from the start.
                if (BaseVolley.getImageLoader(getActivity()).isCached(bigUrl, 0, 0)) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The first request is bounded by the bean's maxWidth and maxHeight; a default
                // image of 0 means nothing is shown while it loads.
                BaseVolley.getImageLoader(getActivity()).get(bigUrl,
                        getImageListener(photoView, 0, R.drawable.com_telrazo_ixlebex_photoview_image_fail_big, bigUrl)
                        , imageBean.maxWidth, imageBean.maxHeight);
            }
        }
    }

    public void showEmptyLayout() {
        // Positions outside 0 to 3 keep whatever image addImage already had.
        if (position == 0) {
            addImage.setImageResource(R.drawable.car_photo_qian);
        } else if (position == 1) {
            addImage.setImageResource(R.drawable.car_photo_hou);
        } else if (position == 2) {
            addImage.setImageResource(R.drawable.car_photo_zuo);
        } else if (position == 3) {
            addImage.setImageResource(R.drawable.car_photo_you);
        }
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Click(R.id.add)
    public void add() {
        getBus().post(new AddImageEvent());
    }

    /**
     * 获取图片监听器
     */
    public ImageLoader.ImageListener getImageListener(final ImageView view,
                                                      final int defaultImageResId, final int errorImageResId, final String bigUrl) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is hidden here only when an error image is set; the full-size
                // request then runs anyway and shows the error image if it fails too.
                if (errorImageResId != 0) {
                    progressBar.setVisibility(View.GONE);
                }
                BaseVolley.getImageLoader(getActivity()).get(bigUrl,
                        getBigImageListener(view, 0, errorImageResId, bigUrl)
                        , 0, 0);
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // A response can arrive with no bitmap, for example right away when nothing is
                // cached; with a default of 0 nothing is drawn and the spinner is left alone.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    // After 100 ms the full-size version is requested with error image 0, so if it
                    // fails the scaled bitmap stays on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseVolley.getImageLoader(getActivity()).get(bigUrl,
                                    getBigImageListener(view, 0, 0, bigUrl), 0, 0);
                        }
                    }, 100);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
                // The spinner hides one second after a response that carries a bitmap, including
                // an immediate cached one.
                if (response.getBitmap() != null) new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        };
    }

    public ImageLoader.ImageListener getBigImageListener(final ImageView view,
                                                         final int defaultImageResId, final int errorImageResId, final String url) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
                // Unlike getImageListener, this hides the spinner on every error.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {

                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    // The long-press menu is attached only once a full-size bitmap has arrived;
                    // picking index 0 saves that bitmap to the gallery.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            List<String> list = new ArrayList<String>();
                            list.add("保存到相册");
                            list.add("转发");
                            ListDialog dialog = new ListDialog(getActivity(),
                                    com.telrazo.push.R.style.Lib_ListDialog);
                            dialog.setTitle("操作");
                            dialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
                                @Override
                                public void onItemClick(int pos, DialogInterface dialogInterface) {
                                    if (pos == 0) {
                                        // Uses the bitmap captured from this response, not
                                        // whatever photoView shows at the time of the tap.
                                        BitmapUtil.saveImageToGallery(getActivity(), response.getBitmap());
                                        Toast.makeText(getActivity(), "已保存", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            dialog.show();
                            return true;
                        }
                    });
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
                // Unlike getImageListener, the hide is posted after every response, with or
                // without a bitmap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        };

    }
}
