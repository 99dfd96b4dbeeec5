/*
 * Builds one grid cell of an album picker: a label with an album name and its image count, and a
 * thumbnail that the given AsyncImageLoader fills in.
 */
package com.ixlebex.ewingswebview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.AsyncImageLoader;

public class PhotoGridItem extends LinearLayout{
    TextView textView;
    ImageView imageView;

    public PhotoGridItem(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ewingweb_item_photo_grid, this);
        textView = (TextView) view.findViewById(R.id.text);
        imageView = (ImageView) view.findViewById(R.id.image);
    }

    /**
     * The label is the name followed by the count in parentheses, so "Screenshots" with 12 gives
     * "Screenshots(12)". The name "Camera" and names containing "ixlebex" get fixed labels
     * instead. An empty name or path leaves that view unchanged.
     */
    public void update(AsyncImageLoader imageLoader, String name, String imagePath, int num) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("Camera")) {
                textView.setText("相册" + "(" + num + ")");
            } else if (name.contains("ixlebex")) {
                textView.setText("司机宝" + "(" + num + ")");
            } else {
                textView.setText(name + "(" + num + ")");
            }
        }
        if (!TextUtils.isEmpty(imagePath))
            imageLoader.DisplayImage(imagePath, imageView);
    }
}
