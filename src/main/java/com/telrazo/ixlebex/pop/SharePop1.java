/*
 * SharePop variant that keeps all click and bus behaviour and only rewrites the title and the four
 * option labels once the views are bound.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.pop_share)
public class SharePop1 extends SharePop {

    public static SharePop1 build(Context context) {
        return SharePop1_.build(context);
    }

    public SharePop1(Context context) {
        super(context);
    }

    /**
     * Calls super first so the WX API object exists before the labels are replaced.
     */
    @Override
    @AfterViews
    public void afterView() {
        super.afterView();
        ((TextView) findViewById(R.id.share_weixin_text)).setText("通过微信好友分享");
        ((TextView) findViewById(R.id.share_weixin_freind_text)).setText("通过微信朋友圈分享");
        ((TextView) findViewById(R.id.share_qq_text)).setText("通过QQ分享");
        ((TextView) findViewById(R.id.share_msg_text)).setText("通过短信分享");
        ((TextView) findViewById(com.telrazo.push.R.id.title)).setText("请选择分享方式");
    }
}
