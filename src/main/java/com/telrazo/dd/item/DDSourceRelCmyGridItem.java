/*
 * Shows one company tile in a grid. update() fills a rounded logo and a name from
 * DDLookCmy.groupInfo and colours the name by the read flag. It leaves every view untouched when
 * the item or its groupInfo is null.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.dd.bean.DDLookCmy;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_source_cmy_grid)
public class DDSourceRelCmyGridItem extends LinearLayout {

    @ViewById(R.id.logo)
    RoundedImageView logoImageView;

    @ViewById(R.id.cmyName)
    TextView groupNameText;

    public DDSourceRelCmyGridItem(Context context) {
        super(context);
    }

    /**
     * Delegates to DDSourceRelCmyGridItem_.build, so callers get that subclass's instance rather
     * than one made with the bare constructor.
     */
    public static DDSourceRelCmyGridItem build(Context context) {
        return DDSourceRelCmyGridItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    public void update(DDLookCmy lookCmy) {
        if (lookCmy != null && lookCmy.groupInfo != null) {
            {
                {
                    String url = lookCmy.groupInfo.groupLogoURL;
                    // Null and empty URLs both fall back to the bundled logo. Otherwise the small
                    // variant from Rop.getSmallUrl is fetched through the shared Volley
                    // ImageLoader at 57dp square, showing dispatch_logo while loading and
                    // image_fail_no_kuang on failure.
                    if (url != null && !url.equals("")) {
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(logoImageView, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
                        BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), url), listener, DimenTool.dip2px(getContext(), 57.0F), DimenTool.dip2px(getContext(), 57.0F));
                    } else {
                        logoImageView.setImageResource(R.drawable.dispatch_logo);
                    }
                }

                {
                    String groupName = lookCmy.groupInfo.groupName;
                    // A null or empty name shows fixed fallback text, so the view never keeps text
                    // from an earlier update() call.
                    if (groupName != null && !groupName.equals("")) {
                        groupNameText.setText(groupName);
                    } else {
                        groupNameText.setText("企业名称");
                    }
                }

                {
                    boolean isRead = lookCmy.read;

                    // Read items get 0xFFE36B46 and unread ones 0xFF636365. Both are fully opaque
                    // ARGB colours, set on every call so the colour always matches the current
                    // flag.
                    if (isRead) {
                        groupNameText.setTextColor(0xFFE36B46);
                    } else {
                        groupNameText.setTextColor(0xFF636365);
                    }
                }

            }
        }
    }


}
