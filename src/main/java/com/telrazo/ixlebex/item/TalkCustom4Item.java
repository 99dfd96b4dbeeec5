/*
 * Shows a notice card from the message's JSON content: title, text and, when present, its first
 * image loaded through Volley. A click by a logged-in user copies the card into a TongZhiBean
 * inside a one-item list. It then opens the notice detail screen with that list and a flag marking
 * it as opened from chat; without a login it shows a toast.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.ixlebex.telrazo.view.ScaleImageView;
import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.bean.TongZhiBean;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDTongZhiDetailActivity;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Custom4;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_talk_tongzhi)
public class TalkCustom4Item extends LinearLayout {

    /**
     * The title id is taken from the push package's R class, not the one used for the other views.
     */
    @ViewById(com.telrazo.push.R.id.title)
    TextView titleTV;
    @ViewById(R.id.info)
    TextView infoTV;
    @ViewById(R.id.tongzhiIMG)
    ScaleImageView tongzhiIMG;
    public TalkCustom4Item(Context context) {
        super(context);
    }

    public static TalkCustom4Item builder(Context context) {
        return TalkCustom4Item_.build(context);
    }

    @AfterViews
    void afterView() {

    }

    public void update(Message message) {
        if (message.content == null || message.content.equals("")) {

        } else {
            // Null or empty content skips binding; parse errors are not caught.
            final Custom4 custom = new Gson().fromJson(message.content, Custom4.class);
            update(custom);
        }
    }

    public void update(final Custom4 custom4) {
        titleTV.setText(custom4.title);
        infoTV.setText(custom4.content);
        // url stays empty unless there is at least one image, and only the first image is used. An
        // empty result from Rop also hides the image view.
        String url = "";
        if (custom4.cardMsgImages != null && !custom4.cardMsgImages.isEmpty()) {
            url = Rop.getUrl(getContext(), custom4.cardMsgImages.get(0));
        }
        if (!TextUtils.isEmpty(url)) {
            tongzhiIMG.setVisibility(VISIBLE);
            // The listener shows the big loading image while fetching and the big failure image on
            // error.
            BaseVolley.getImageLoader(getContext()).get(url,
                    ImageLoader.getHengImageListener(tongzhiIMG, R.drawable.image_loading_big, R.drawable.image_fail_big));
        } else {
            tongzhiIMG.setVisibility(GONE);
        }

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                UserInfo info = UserDB.getUserInfo(getContext());
                if (info != null) {
                    // The detail screen takes a list, so the single notice is wrapped in a list of
                    // one.
                    List<DDTongZhiListResult> dataList = new ArrayList<DDTongZhiListResult>();
                    DDTongZhiListResult ddTongZhiListResult = new DDTongZhiListResult();

                    TongZhiBean bean = new TongZhiBean();
                    bean.cardMsgCode = custom4.cardMsgCode;
                    bean.cardMsgImages = custom4.cardMsgImages;
                    bean.content = custom4.content;
                    // createTime is a string here and must hold a decimal long; Long.parseLong
                    // throws otherwise, including on null.
                    bean.createTime = Long.parseLong(custom4.createTime);
                    bean.holderCode = custom4.holderCode;
                    bean.holderCmpnyName = custom4.holderCmpnyName;
                    bean.title = custom4.title;
                    bean.phone = custom4.phone;
                    ddTongZhiListResult.cardMsg = bean;
                    dataList.add(ddTongZhiListResult);
                    Intent intent = DDTongZhiDetailActivity.IntentBuild(getContext());
                    // The raw cast lets the typed list pass as the parcelable list extra, so its
                    // items have to be Parcelable at run time.
                    intent.putParcelableArrayListExtra("dataList", (ArrayList) dataList);
                    // Tells the detail screen it was opened from a chat card.
                    intent.putExtra("isFromTalk", true);
                    getContext().startActivity(intent);
                } else {
                    ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
                }
            }
        });
    }


}
