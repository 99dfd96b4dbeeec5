/*
 * Shows a selectable agency or agent as a row with name, phone and a check marker that follows
 * isChecked through the ImageView's selected state. There are two update overloads, for WXAgency
 * and for Agent. Only the Agent one shows and loads an avatar.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.bean.Agent;
import com.telrazo.dd.bean.WXAgency;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_agency)
public class AgencyChosableItem extends RelativeLayout {
    @ViewById(R.id.tv_tel_num)
    TextView tvTelNum;
    @ViewById(R.id.tv_agency_name)
    TextView tvAgencyName;
    @ViewById(R.id.iv_head_ico)
    ImageView ivHeadIco;
    @ViewById(R.id.iv_check_state)
    ImageView ivCheckState;


    public AgencyChosableItem(Context context) {
        super(context);
    }

    public AgencyChosableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static AgencyChosableItem build(Context context) {
        return AgencyChosableItem_.build(context);
    }

    @AfterViews
    public void afterViews() {

    }

    /**
     * wxAgency must not be null. The avatar is hidden for this type.
     */
    public void update(WXAgency wxAgency) {
        ivCheckState.setSelected(wxAgency.isChecked);
        tvAgencyName.setText(wxAgency.channelname);
        tvTelNum.setText(wxAgency.contactstel);
        ivHeadIco.setVisibility(GONE);
    }

    /**
     * Makes the avatar visible. A non-empty agentHeadUrl is turned into a full URL by Rop.getUrl
     * and loaded with Volley's ImageLoader, with driver_logo as both the placeholder and the error
     * image; max width and height of 0 request no downscaling. A null or empty URL sets
     * driver_logo directly.
     */
    public void update(Agent wxAgency) {
        ivCheckState.setSelected(wxAgency.isChecked);
        tvAgencyName.setText(wxAgency.agentName);
        tvTelNum.setText(wxAgency.agentMobile);
        ivHeadIco.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(wxAgency.agentHeadUrl)) {
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), wxAgency.agentHeadUrl),
                    ImageLoader.getImageListener(ivHeadIco, R.drawable.driver_logo, R.drawable.driver_logo), 0, 0);
        } else {
            ivHeadIco.setImageResource(R.drawable.driver_logo);
        }

    }
}
