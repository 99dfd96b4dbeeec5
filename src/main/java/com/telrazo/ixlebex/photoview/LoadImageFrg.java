/*
 * Shows one image full-screen in a zoomable PhotoView with its name, address and time as caption
 * lines, and closes the hosting activity on a tap. Local images load from the file path once the
 * file is found. Remote images load in two stages, a small url first and then the full one, while
 * a spinner shows. Once the full image arrives, a long press opens a menu to save it or forward
 * its url over the event bus. When a QR code is found in the image, the menu also offers to open a
 * result screen with the decoded text. The spinner, the bean and the last scan result are fields
 * shared by the listener callbacks.
 */
package com.telrazo.ixlebex.photoview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.zxing.Result;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LoadImageFrg extends Fragment {
    PhotoView photoView;
    /**
     * Spinner container, hidden at once for local or already cached images and otherwise by the
     * load listeners.
     */
    public RelativeLayout progressBar;
    ImageView inProgress;
    ImageView outProgress;

    public ImageBean imageBean;
    /**
     * The bean travels as a Parcelable argument, so it is restored when the fragment is recreated.
     */
    public static LoadImageFrg newInstance(ImageBean imageBean){
        LoadImageFrg fragment = new LoadImageFrg();
        Bundle bundle=new Bundle();
        bundle.putParcelable("imageBean",imageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_view_item, null);
        photoView=(PhotoView)view.findViewById(R.id.image);
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.content);
        inProgress=(ImageView)view.findViewById(R.id.inProgress);
        progressBar=(RelativeLayout)view.findViewById(R.id.progress);
        // Starts the spinner animation on the inner ring as soon as the view is built.
        Animation an = AnimationUtils.loadAnimation(getActivity(),R.anim.photoview_progress_bar_si_ji_bao);
        inProgress.startAnimation(an);
        // A single tap on the photo closes the whole activity, not just this fragment.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            public void onPhotoTap(View view, float x, float y) {
                if(getActivity()!=null)
                    getActivity().finish();
            }
        });
        // The bean must be present in the arguments; a missing one makes the field reads below
        // throw.
        imageBean=getArguments().getParcelable("imageBean");
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each non-null caption field adds one full-width line, in the order name, address, time,
        // with shrinking text sizes; a null field adds no line.
        if(imageBean.name!=null){
            TextView textView=new TextView(getActivity());
            textView.setText(imageBean.name);
            textView.setGravity(Gravity.CLIP_VERTICAL);
            textView.setTextSize(25);
            textView.setTextColor(0xffffffff);
            linearLayout.addView(textView,layoutParams);
        }
        if(imageBean.address!=null){
            TextView textView2=new TextView(getActivity());
            textView2.setText(imageBean.address);
            textView2.setGravity(Gravity.CLIP_VERTICAL);
            textView2.setTextSize(18);
            textView2.setTextColor(0xffc0c0c0);
            linearLayout.addView(textView2,layoutParams);
        }
        if(imageBean.time!=null){
            TextView textView3=new TextView(getActivity());
            textView3.setText(imageBean.time);
            textView3.setGravity(Gravity.CLIP_VERTICAL);
            textView3.setTextSize(16);
            textView3.setTextColor(0xffc0c0c0);
            linearLayout.addView(textView3,layoutParams);
        }
        if(imageBean.isLocal){
            progressBar.setVisibility(View.GONE);
            // A null or empty path shows neither an image nor a toast.
            if(imageBean.path==null||imageBean.path.equals("")){
            }else{
                File file=new File(imageBean.path);
                if(file.exists())
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), imageBean.path, photoView);
                else
                    Toast.makeText(getActivity(),"该图片已不存在",Toast.LENGTH_SHORT).show();
            }
        }else{

            // Derives both sizes of the remote url; the request only goes out when both the url
            // and the big version are non-null.
            final  String smallUrl= Rop.getSmallUrl(getActivity(),imageBean.url);
            final  String bigUrl= Rop.getUrl(getActivity(), imageBean.url);
            if (imageBean.url != null&&bigUrl!=null) {
                // The check uses max size 0 by 0, the same size the full request uses, so a hit
                // means the full image will come from cache and no spinner is needed.
                if (BaseVolley.getImageLoader(getActivity()).isCached(bigUrl, 0, 0)) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Starts with the small image at the bean's maxWidth and maxHeight; its listener
                // then fetches the full one.
                BaseVolley.getImageLoader(getActivity()).get(smallUrl, getImageListener(photoView, 0, R.drawable.com_telrazo_ixlebex_photoview_image_fail_big, bigUrl),
                        imageBean.maxWidth,imageBean.maxHeight);
            }
        }
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Listener for the small stage. Both outcomes lead to a request for the full url: right away
     * after an error, or 100 ms later once a preview bitmap is shown.
     */
    public ImageLoader.ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId,final  String bigUrl) {
        return new ImageLoader.ImageListener() {
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0)
                    progressBar.setVisibility(View.GONE);
                // Passes errorImageResId on, so when the small image failed, the full request
                // shows the fail image if it fails too.
                BaseVolley.getImageLoader(getActivity()).get(bigUrl, getBigImageListener(view, 0,errorImageResId,bigUrl),0,0);
            }

            // Volley may call this at once with a null bitmap. The big request starts only when a
            // bitmap is present. The spinner hides one second after a call that carries a bitmap.
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Passes 0 as the error image, so if the full image fails the preview
                            // stays in place.
                            BaseVolley.getImageLoader(getActivity()).get(bigUrl, getBigImageListener(view, 0,0,bigUrl),0,0);
                        }
                    }, 100);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
                if (response.getBitmap() != null) new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        };
    }

    /**
     * Listener for the full image. On a bitmap it shows it and arms the long-press menu; the
     * spinner hides at once on error and otherwise one second after each response.
     */
    public ImageLoader.ImageListener getBigImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId,final String url ) {
        return new ImageLoader.ImageListener() {
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
                progressBar.setVisibility(View.GONE);
            }

            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    // The long-press menu exists only once the full bitmap is shown, and the
                    // captured response supplies the bitmap to save and scan.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            List<String> list = new ArrayList<String>();
                            list.add("保存到相册");
                            list.add("转发");
                            ListDialog dialog = new ListDialog(getActivity(), R.style.Lib_ListDialog);
                            dialog.setTitle("操作");
                            dialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
                                @Override
                                public void onItemClick(int pos, DialogInterface dialog) {
                                    // Item positions are 0 save, 1 forward and 2 QR result; item 2
                                    // exists only when the scan below found a code.
                                    if (pos == 0) {
                                        BitmapUtil.saveImageToGallery(getActivity(),response.getBitmap());
                                        Toast.makeText(getActivity(), "已保存", Toast.LENGTH_SHORT).show();
                                    }
                                    if (pos == 1) {
                                        // Sends the full url, not the bitmap, to subscribers of
                                        // PhotoTranspondEvent.
                                        BusProvider.getInstance().post(new PhotoViewPagerFrg.PhotoTranspondEvent(url));
                                    }
                                    if (pos == 2) {
                                        if (result != null) {
                                            String scanResultContent = result.toString();
                                            if (scanResultContent != null) {
                                                // Picks the result screen's intent action by the
                                                // app's package name.
                                                if (getContext().getPackageName().equals("com.telrazo.ixlebex")) {
                                                    Intent intent = new Intent("com.google.zxing.client.android.ixlebex.ResultActivity");
                                                    intent.putExtra("content", scanResultContent);
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent("com.google.zxing.client.android.ResultActivity");
                                                    intent.putExtra("content", scanResultContent);
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                    }
                                }
                            });
                            dialog.show();
                            // The scan runs after the dialog is shown and stores its result in the
                            // field read by item 2; a hit appends the QR item to the open dialog.
                            result = BitmapUtil.scanningImage(response.getBitmap());
                            if (result != null)
                                dialog.addString("识别图片中二维码");
                            return true;
                        }
                    });

                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        };
    }
    /**
     * 扫描图中二维码
     */
    Result result;

}
