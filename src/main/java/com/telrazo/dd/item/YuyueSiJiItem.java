/*
 * Fills a driver row from a YuyueSijiListFrg.AppointDriver. It sets the name and phone text, and
 * loads the logo through the shared Volley ImageLoader, or uses a local drawable when no logo URL
 * is given.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.ddorder.frg.YuyueSijiListFrg;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_yuyue_siji)
public class YuyueSiJiItem extends LinearLayout {
    @ViewById(R.id.driverLogo)
    ImageView logoImageView;

    @ViewById(R.id.driverName)
    TextView driverNameText;

    @ViewById(R.id.phoneText)
    TextView phoneText;

    public YuyueSiJiItem(Context context) {
        super(context);
    }

    /**
     * Rows come from YuyueSiJiItem_.build. The constructor here only calls the LinearLayout one.
     */
    public static YuyueSiJiItem build(Context context) {
        return YuyueSiJiItem_.build(context);
    }

    public void update(YuyueSijiListFrg.AppointDriver item) {
        // A null name or mobile leaves the text from any earlier update, so a reused row can keep
        // another driver's values.
        if (item.username != null) {
            driverNameText.setText(item.username);
        }
        if (item.usermobile != null) {
            phoneText.setText(item.usermobile);
        }

        if (item.userlogonurl == null || item.userlogonurl.equals("")) {
            logoImageView.setImageResource(R.drawable.driver_logo);
        } else {
            // The listener shows dispatch_logo while the request is pending and image_fail if it
            // fails. The logo path goes through Rop.getUrl, and the maximum width and height are
            // both DimenTool.dip2px(context, 60).
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    logoImageView, R.drawable.dispatch_logo, R.drawable.image_fail);

            ImageLoader mImageLoader = BaseVolley.getImageLoader(getContext());
            mImageLoader.get(Rop.getUrl(getContext(), item.userlogonurl), listener,
                    DimenTool.dip2px(getContext(), 60), DimenTool.dip2px(getContext(), 60));

        }
    }

}
