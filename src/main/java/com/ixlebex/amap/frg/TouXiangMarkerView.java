/*
 * A map-marker view that shows a rounded avatar loaded from a URL through Volley's ImageLoader.
 */
package com.ixlebex.amap.frg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.R;
import com.telrazo.net.Rop;
import com.telrazo.volley.BaseVolley;

public class TouXiangMarkerView extends LinearLayout {
    private RoundedImageView img;
    private String urll;


    /**
     * Private, so callers must use the URL constructor, which inflates the layout.
     */
    private TouXiangMarkerView(Context context) {
        super(context);
    }

    public TouXiangMarkerView(Context context,
                              String url
    ) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.amap_view_touxiang_info_window, this);


        img = (RoundedImageView) view.findViewById(R.id.touxiang);
        // Requests the URL returned by Rop.getSmallUrl. The same drawable is both the loading
        // placeholder and the error image, so a failed load leaves it showing.
        BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), url),
                ImageLoader.getImageListener(img,
                        R.drawable.amap_dispatch_logo,
                        R.drawable.amap_dispatch_logo));
    }

}
