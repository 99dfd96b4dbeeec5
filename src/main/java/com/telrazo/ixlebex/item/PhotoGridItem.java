/*
 * Shows one photo album tile: a caption made from the bucket name and photo count, and a cover
 * image loaded through the supplied AsyncImageLoader.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.AsyncImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_photo_grid)
public class PhotoGridItem extends LinearLayout {


    @ViewById(R.id.image)
    ImageView imageView;

    @ViewById(R.id.text)
    TextView textView;

    public PhotoGridItem(Context context) {
        super(context);
    }

    public static PhotoGridItem build(Context context) {
        return PhotoGridItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * The bucket "Camera" (exact and case-sensitive) becomes 相册, any name containing "ixlebex"
     * becomes 司机宝, and others stay as they are; for example, "Screenshots" with count 12 gives
     * "Screenshots(12)". An empty bucketName or imagePath leaves the caption or the image
     * unchanged.
     */
    public void update(AsyncImageLoader asyncImageLoader, String bucketName, String imagePath, int count) {
        if (!TextUtils.isEmpty(bucketName)) {
            if (bucketName.equals("Camera")) {
                textView.setText("相册" + "(" + count + ")");
            } else if (bucketName.contains("ixlebex")) {
                textView.setText("司机宝" + "(" + count + ")");
            } else {
                textView.setText(bucketName + "(" + count + ")");
            }
        }
        if (!TextUtils.isEmpty(imagePath)) {
            asyncImageLoader.DisplayImage(imagePath, imageView);
        }
    }

}
