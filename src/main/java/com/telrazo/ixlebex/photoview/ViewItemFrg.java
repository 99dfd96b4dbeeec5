/*
 * Shows one image from a URL in a PhotoView, with an optional stack of text lines above or below
 * it, all read from the fragment arguments. Either factory method stores the URL and optionally
 * the text array. onCreateView builds the text views, then starts the load through the shared
 * Volley image loader.
 */
package com.telrazo.ixlebex.photoview;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.volley.BaseVolley;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@Deprecated
public class ViewItemFrg extends Fragment {

    private String url;

    /**
     * The first string of content is styled as a heading and the rest as plain lines.
     */
    public static ViewItemFrg newInstance(String url, String[] content) {
        ViewItemFrg f = new ViewItemFrg();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putStringArray("content", content);
        f.setArguments(args);
        return f;
    }

    public static ViewItemFrg newInstance(String url) {
        ViewItemFrg f = new ViewItemFrg();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_view_item, null);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, shared by every text line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        url = getArguments().getString("url");
        String[] content = getArguments().getStringArray("content");
        if (content != null) {
            for (int i = 0; i < content.length; i++) {
                TextView textView = new TextView(container.getContext());
                textView.setText(content[i]);
                textView.setGravity(128);
                // Index 0 gets 25 sp white text and later lines get 16 sp light grey.
                if (i == 0) {
                    textView.setTextSize(25);
                    textView.setTextColor(0xffffffff);
                } else {
                    textView.setTextSize(16);
                    textView.setTextColor(0xffc0c0c0);
                }
                contentLayout.addView(textView, params);
            }
        }
        // The loading drawable shows until the request answers; an error drawable id of 0 sets no
        // error image. url must be non-null, since equals is called on it next.
        BaseVolley.getImageLoader(getActivity())
                .get(url, ImageLoader.getImageListener(photoView, R.drawable.com_telrazo_ixlebex_photoview_load, 0));
        // An empty URL shows the large failure drawable instead, and any other URL is
        // center-cropped.
        if (url.equals("")) {
            photoView.setImageDrawable(getResources().getDrawable(R.drawable.com_telrazo_ixlebex_photoview_image_fail_big));
        } else {
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;
        }
    }

    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }

}
