/*
 * One clickable banner image, shown as a page in NoticeView. setImageUrl starts loading the
 * picture through the Volley image loader and remembers the link. A click then opens WebActivity
 * on that link with a fixed title and caching turned off, or does nothing when no link was set.
 * Instances must come from build, which binds the image view before setImageUrl uses it.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.frg_notice)
public class NoticeImageView extends LinearLayout {

    @ViewById(R.id.image)
    ImageView roundedImageView;
    String linkUrl;
    public NoticeImageView(Context context) {
        super(context);
    }

    public static NoticeImageView build(Context context){
        return NoticeImageView_.build(context);
    }

    public void setImageUrl(String url,String linkUrl){
        // Rop.getUrl turns the path into a full address; the two zeros mean no placeholder image
        // and no error image.
        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), url),
                ImageLoader.getImageListener(roundedImageView, 0, 0));
        this.linkUrl = linkUrl;
    }

    @Click(R.id.image)
    public void gotoWeb(){
        if(!TextUtils.isEmpty(linkUrl)){
            Intent intent = WebActivity.intentBuilder(getContext());
            intent.putExtra("url", linkUrl);
            intent.putExtra("title","活动");
            intent.putExtra("cache",false);
            getContext().startActivity(intent);
        }
    }
}
