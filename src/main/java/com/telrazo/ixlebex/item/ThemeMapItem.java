/*
 * Shows one message entry as a list row: an avatar loaded from a URL, and one line of text made of
 * the author's nick, a colon and the message text. The row is created through build, which goes
 * through the generated ThemeMapItem_ so that the layout is inflated and the @ViewById fields are
 * bound. After that, update fills both views from a LiuYanInfo and can be called again to reuse
 * the row for another entry.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_map_theme_list)
public class ThemeMapItem extends LinearLayout {

        public ThemeMapItem(Context context) {
        super(context);
    }

    /**
     * Always create rows through here; the annotated view fields are bound only in the generated
     * subclass, so a row made with the plain constructor has null views.
     */
    public static ThemeMapItem build(Context context) {
        return ThemeMapItem_.build(context);
    }

    @ViewById(R.id.touxiang)
    ImageView touXiangView;
    @ViewById(R.id.content)
    TextView contentText;

    @AfterViews
    public void afterView() {
    }

    public void update(LiuYanInfo liuYanInfo) {
        //***********设置头像
        String touXiangUrl = liuYanInfo.user.userLogo;
        // The avatar is requested at 50dp square, showing driver_logo while loading and image_fail
        // on error; an empty URL skips the network and shows driver_logo directly.
        if (!TextUtils.isEmpty(touXiangUrl)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(touXiangView,
                    R.drawable.driver_logo, R.drawable.image_fail);
            BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), touXiangUrl), listener,
                    DimenTool.dip2px(getContext(), 50), DimenTool.dip2px(getContext(), 50));
        } else {
            touXiangView.setImageResource(R.drawable.driver_logo);
        }

        //***********显示用户名
        String userNick = liuYanInfo.user.userNick;
        // The line is the nick plus a colon, then the content, e.g. nick "A" and content "hi" give
        // "A:hi"; an empty nick is replaced by the anonymous-user label.
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(userNick))
            stringBuffer.append(userNick + ":");
        else stringBuffer.append("匿名用户" + ":");

        String conTent = liuYanInfo.wordContent;
        //***********显示文字内容
        if (!TextUtils.isEmpty(conTent)) {
            // When there is no text but themeImage has at least one entry, an image tag is
            // appended instead; with neither, only the "nick:" prefix is shown.
            stringBuffer.append(conTent);
        } else if (null != liuYanInfo.themeImage && liuYanInfo.themeImage.size() > 0)
            stringBuffer.append("[图片]");
        if (null != stringBuffer.toString())
            contentText.setText(stringBuffer.toString());
        else {
            contentText.setText("数据跑火星去了");
        }
    }
}
