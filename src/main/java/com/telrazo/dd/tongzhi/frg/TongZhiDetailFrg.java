/*
 * Shows one notice's details from the DDTongZhiListResult passed in the fragment arguments, and
 * opens DDSourceRelManActivity with its counts when the title button event arrives. build packs
 * the result and a position into a Bundle; afterView reads the result back and, if it is present,
 * setData fills the title, company name, time, image list and body text, hiding or blanking each
 * view whose field is empty. chakan is an Otto subscriber for TitleFragment.TitleButton events and
 * acts only while this fragment is visible and its result has loaded. It then sends the read,
 * unread and total counts plus the notice code to the started activity.
 */
package com.telrazo.dd.tongzhi.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.bean.TongZhiBean;
import com.telrazo.dd.main.activity.DDSourceRelManActivity;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_tongzhi_detail)
public class TongZhiDetailFrg extends BaseFragment {
    @ViewById(R.id.titleText)
    TextView titleText;
    @ViewById(R.id.cmyName)
    TextView cmyNameText;
    @ViewById(R.id.time)
    TextView timeText;
    @ViewById(R.id.content)
    TextView contentText;
    @ViewById(R.id.imageLayout)
    LinearLayout imageLayout;

    /**
     * Set in afterView from the arguments; null until then, which is why chakan checks it before
     * use.
     */
    DDTongZhiListResult cardMsg;

    /**
     * The position is stored in the arguments, but nothing in this class reads it back.
     */
    public static TongZhiDetailFrg build(DDTongZhiListResult cardMsg, int position) {
        TongZhiDetailFrg f = new TongZhiDetailFrg_();
        Bundle b = new Bundle();
        b.putParcelable("result", cardMsg);
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @AfterViews
    public void afterView() {
        // The key has to match the one written in build.
        cardMsg = getArguments().getParcelable("result");
        if (null != cardMsg) {
            setData();
        }
    }

    public void setData() {
        // When the inner notice is null, nothing below runs and the views keep their layout
        // defaults.
        if (null != cardMsg.cardMsg) {
            TongZhiBean bean = cardMsg.cardMsg;
            if (!TextUtils.isEmpty(bean.title)) {
                titleText.setText(bean.title);
            } else {
                // An empty title falls back to a fixed placeholder text, so the title view is
                // never left blank.
                titleText.setText("标题");
            }

            // The company name view is shown only when a name exists, so no empty line takes up
            // space.
            if (!TextUtils.isEmpty(bean.holderCmpnyName)) {
                cmyNameText.setText(bean.holderCmpnyName);
                cmyNameText.setVisibility(View.VISIBLE);
            } else {
                cmyNameText.setVisibility(View.GONE);
            }

            TimeStamp timeStamp = null;
            // A createTime that cannot be parsed is caught here, so a bad timestamp only hides the
            // time view and setData still goes on to fill the images and content.
            try {
                timeStamp = TimeStamp.newInstanceHaomiao(bean.createTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != timeStamp) {
                timeText.setText(timeStamp.toStringBySimple4());
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setText("");
                timeText.setVisibility(View.GONE);
            }

            if (null != bean.cardMsgImages && bean.cardMsgImages.size() > 0) {
                // Cleared first, so calling setData again replaces the images instead of adding a
                // second set.
                imageLayout.removeAllViews();
                LinearLayout.LayoutParams lp = null;
                ImageView img = null;
                for (int i = 0; i < bean.cardMsgImages.size(); i++) {
                    // Each image is full width and 175dp tall, with a 10dp gap above it.
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 175));
                    lp.setMargins(0, DimenTool.dip2px(getActivity(), 10), 0, 0);
                    img = new ImageView(getActivity());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Rop.getUrl turns each stored image entry into a request URL; the shared
                    // Volley ImageLoader fetches it asynchronously and shows pic_notice both while
                    // loading and on error.
                    BaseVolley.getImageLoader(getActivity())
                            .get(Rop.getUrl(getActivity(), bean.cardMsgImages.get(i)),
                        ImageLoader.getImageListener(img,R.drawable.pic_notice, R.drawable.pic_notice));
                    img.setLayoutParams(lp);
                    imageLayout.addView(img);
                }
            } else {
                // Also clears the layout when the notice has no images, so images from an earlier
                // bind do not remain.
                imageLayout.removeAllViews();
            }

            if (!TextUtils.isEmpty(bean.content)) {
                contentText.setText(bean.content);
            } else {
                contentText.setText("");
            }
        }
    }

    @Subscribe
    public void chakan(TitleFragment.TitleButton btn) {
        // Every subscribed instance gets the same title button event, so getUserVisibleHint limits
        // the action to the page the user is looking at.
        if (getUserVisibleHint() && null != cardMsg) {
            Intent intent = DDSourceRelManActivity.intentBuild(getActivity());
            intent.putExtra("isSource", false);
            intent.putExtra("yuedu", cardMsg.cardMsgSentCount.readCount);
            // Unread is derived as sent minus read; for example, 10 sent and 4 read gives 6.
            intent.putExtra("weiyuedu", cardMsg.cardMsgSentCount.sentCount - cardMsg.cardMsgSentCount.readCount);
            intent.putExtra("cardMsgCode", cardMsg.cardMsg.cardMsgCode);
            intent.putExtra("zong2", cardMsg.cardMsgSentCount.sentCount);
            // The result comes back through onActivityResult with request code 164.
            startActivityForResult(intent, 164);
        }
    }
}
