/*
 * Renders a chat message whose JSON content describes a location zone. It shows the zone's name,
 * address, and either a contact block or a memo, plus the sender's avatar: on the right for the
 * user's own messages, on the left for others. Instances come from builder, which returns a
 * TalkAddressItem_ whose views are already bound. update(Message, ...) parses the content and
 * fills the texts through update(DDZoneBean, Message). Tapping the content opens the map screen
 * with the zone, a long press posts an operate-dialog event on the bus, and tapping the left
 * avatar posts a title-button event.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.AMapDrawAddressActivity;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_talk_address)
public class TalkAddressItem extends LinearLayout {
    @ViewById(R.id.rightLogo)
    RoundedNetWorkImageView rightLogo;
    @ViewById(R.id.relationName)
    TextView nameText;
    @ViewById
    TextView memoTv;
    @ViewById
    TextView addressTV;
    @ViewById(R.id.relationPhone)
    TextView phoneText;
    @ViewById
    TextView nameTV;
    @ViewById(R.id.leftlogo)
    RoundedNetWorkImageView leftLogo;
    @ViewById(R.id.relationLayout)
    LinearLayout relationLayout;
    @ViewById(R.id.contentLayout)
    View contentLayout;

    public TalkAddressItem(Context context) {
        super(context);
    }

    /**
     * Use this rather than the constructor: it returns the subclass instance whose view fields are
     * already looked up, while a plain new TalkAddressItem leaves them null.
     */
    public static TalkAddressItem builder(Context context) {
        return TalkAddressItem_.build(context);
    }

    @AfterViews
    void afterView() {

    }

    /**
     * Bound to the left avatar, which is visible only for the other party's messages, so this
     * event can fire only from those.
     */
    @Click(R.id.leftlogo)
    public void detail() {
        BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
    }


    /**
     * info.userType picks default avatars so the two sides always show opposite roles: for a
     * driver the left is dispatch_logo and the right driver_logo, and the reverse otherwise. logo
     * is the avatar key for whichever side is shown.
     */
    public void update(Message message, final boolean isMe, String logo, UserInfo info) {
        rightLogo.setErrorImageResId(R.drawable.image_fail);
        if (info.userType == UserInfo.USERTYPE_DRIVER) {
            leftLogo.setDefaultImageResId(R.drawable.dispatch_logo);
            rightLogo.setDefaultImageResId(R.drawable.driver_logo);
        } else {
            leftLogo.setDefaultImageResId(R.drawable.driver_logo);
            rightLogo.setDefaultImageResId(R.drawable.dispatch_logo);
        }
        leftLogo.setErrorImageResId(R.drawable.image_fail);
        // Null or empty content skips all binding, so the views keep whatever they showed before.
        if (message.content == null || message.content.equals("")) {

        } else {
            // The texts are filled before the avatar is chosen, and this also rebinds the click
            // listeners to the new zone.
            DDZoneBean bean = new Gson().fromJson(message.content, DDZoneBean.class);
            update(bean, message);
            if (isMe) {
                rightLogo.setVisibility(View.VISIBLE);
                leftLogo.setVisibility(View.GONE);
                // Without a logo key the avatar falls back to a role image, so a driver viewing
                // its own message gets driver_logo. Otherwise the small-size URL from Rop is
                // loaded through the shared Volley image loader.
                if (logo == null || logo.equals("")) {
                    if (info.userType == UserInfo.USERTYPE_DRIVER) {
                        rightLogo.setImageResource(R.drawable.driver_logo);
                    } else {
                        rightLogo.setImageResource(R.drawable.dispatch_logo);
                    }
                } else {
                    rightLogo.setImageUrl(Rop.getSmallUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
                }
            } else {
                rightLogo.setVisibility(View.GONE);
                leftLogo.setVisibility(View.VISIBLE);
                // Mirror case for the other party: the fallback is the opposite role, so a driver
                // sees dispatch_logo for the sender.
                if (logo == null || logo.equals("")) {
                    if (info.userType == UserInfo.USERTYPE_DRIVER) {
                        leftLogo.setImageResource(R.drawable.dispatch_logo);
                    } else {
                        leftLogo.setImageResource(R.drawable.driver_logo);
                    }
                } else {
                    leftLogo.setImageUrl(Rop.getSmallUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
                }
            }

        }
    }


    /**
     * Fills the texts from the zone and replaces both click listeners on each call, so they always
     * capture the latest zone and message.
     */
    public void update(final DDZoneBean zone, final Message message) {
        // The title falls back to the address when the zone has no name. For example, an empty
        // zoneName with address X shows X both as the title and after the address label.
        if (TextUtils.isEmpty(zone.zoneName)) {
            nameTV.setText(zone.address);
        } else {
            nameTV.setText(zone.zoneName);
        }
        addressTV.setText("详细地址:" + zone.address);
        final String relationName = zone.contastName;
        final String relationPhone = zone.contastTel;
        // The memo and the contact block never show together. The memo appears only when both
        // contact name and phone are empty, with a placeholder text when zoneMemo is empty too.
        if (TextUtils.isEmpty(relationName) && TextUtils.isEmpty(relationPhone)) {
            memoTv.setVisibility(View.VISIBLE);
            relationLayout.setVisibility(View.GONE);
            String memo;
            if (TextUtils.isEmpty(zone.zoneMemo)) {
                memo = "无";
            } else {
                memo = zone.zoneMemo;
            }
            memoTv.setText("备注:" + memo);
        } else {
            memoTv.setVisibility(View.GONE);
            relationLayout.setVisibility(View.VISIBLE);
            // Each contact line hides on its own, so a zone with only a phone shows just the phone
            // line.
            if (!TextUtils.isEmpty(relationName)) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText("联系人：" + relationName);
            } else {
                nameText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(relationPhone)) {
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText("联系电话：" + relationPhone);
            } else {
                phoneText.setVisibility(View.GONE);
            }
        }
        contentLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // message can be null when this overload is called directly. The long press is
                // still consumed by returning true, so no click follows it.
                if (message != null) {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                return true;
            }
        });
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AMapDrawAddressActivity.intentBuilder(getContext());
                // The zone travels as an intent extra, so the map screen receives the whole bean
                // rather than an id.
                intent.putExtra("zone", zone);
                getContext().startActivity(intent);

            }
        });
    }
}
