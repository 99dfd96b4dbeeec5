/*
 * Renders one row for a locally stored user: account, name with a fixed suffix when the user type
 * is 2, an avatar, and a check mark when selected. Callers create rows through build, which
 * returns the annotation-generated subclass that inflates the layout and binds the view fields,
 * and then fill them by calling update with the user data.
 */
package com.telrazo.dd.me.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.me.bean.UserLocal;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_user_local)
public class UserLocalItem extends LinearLayout
{
    @ViewById(R.id.logo)
    public ImageView logoImage;

    @ViewById(R.id.userName)
    public TextView userNameText;

    @ViewById(R.id.account)
    public TextView accoutText;

    @ViewById(R.id.gouxuanImage)
    public ImageView gouxuanImage;

    public UserLocalItem(Context context)
    {
        super(context);
    }

    public static UserLocalItem build(Context context)
    {
        return UserLocalItem_.build(context);
    }

    @AfterViews
    public void afterView()
    {

    }

    public void update(UserLocal user, boolean select)
    {
        accoutText.setText(user.account);
        userNameText.setText(user.userName + (user.userType == 2 ? "(管理员)" : ""));
        // A null or empty logo shows the default drawable directly; otherwise the image loads
        // asynchronously through Volley. It shows the default drawable while loading and a failure
        // drawable on error, and is requested at 57dp square converted to pixels.
        String logo = user.userLogo;
        if (logo == null || logo.equals(""))
        {
            logoImage.setImageResource(R.drawable.dispatch_logo);
        }
        else
        {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(logoImage, R.drawable.dispatch_logo,
                    R.drawable.image_fail_no_kuang);
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), logo), listener,
                    DimenTool.dip2px(getContext(), 57), DimenTool.dip2px(getContext(), 57));
        }

        userNameText.setText(user.userName + (user.userType == 2 ? "(管理员)" : ""));
        if (select)
        {
            gouxuanImage.setVisibility(View.VISIBLE);
        }
    }
}
