/*
 * Shows an address card with place name, address, contact name and phone, filled from a DDZoneBean
 * or from a bill's address info, plus a loading or unloading marker. The marker is drawn in one of
 * two ways. It is either a left compound drawable on the name text, or the separate iv_fahuo_icon
 * ImageView. The overload used and the isFahuoUsed flag decide which. afterView must set the
 * drawables' bounds before any compound-drawable overload runs.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.wallet.bean.BillOrderDetail;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EViewGroup(R.layout.send_source_address_item)
public class AddressDetailItem extends RelativeLayout {
    @ViewById(R.id.iv_fahuo_icon)
    ImageView ivFahuoIcon;

    @DrawableRes(R.drawable.icon_huoyuan_zhuang)
    Drawable iconLoading;
    @DrawableRes(R.drawable.icon_huoyuan_xie)
    Drawable iconUnloading;
    @ViewById(R.id.tv_address_name)
    TextView tvAddressName;
    @ViewById
    TextView addressTV;
    @ViewById
    TextView memoTv;
    @ViewById(R.id.relationName)
    TextView nameText;

    @ViewById(R.id.relationPhone)
    TextView phoneText;
    /**
     * Only views made through this build get 16dp left and right padding. Views created by the
     * constructors directly, for example from XML, keep the layout's padding.
     */
    public static AddressDetailItem build(Context context) {
        AddressDetailItem view = AddressDetailItem_.build(context);
        int padding16 = DimenTool.dip2px(context, 16);
        view.setPadding(padding16, 0, padding16, 0);
        return view;
    }

    public AddressDetailItem(Context context) {
        super(context);
    }

    public AddressDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void afterView() {
        // setCompoundDrawables draws a drawable with the bounds it already has. Without these
        // calls the icons would have empty bounds and not appear. The minimum size is used as the
        // icon size.
        iconLoading.setBounds(0, 0, iconLoading.getMinimumWidth(), iconLoading.getMinimumHeight());
        iconUnloading.setBounds(0, 0, iconUnloading.getMinimumWidth(), iconUnloading.getMinimumHeight());
        setBackgroundResource(R.drawable.address_item_bg_selector);
    }

    /**
     * bean must not be null. A null field is concatenated as the text "null" after its label.
     */
    public void updateItem(DDZoneBean bean) {
        String address = bean.address;
        String contactName = bean.contastName;
        String contactPhone = bean.contastTel;
        tvAddressName.setText(bean.zoneName);
        addressTV.setText("地址: " + address);
        nameText.setText("联系人: " + contactName);
        phoneText.setText("联系电话: " + contactPhone);
    }

    public void updateItem(DDZoneBean bean, String memo) {
        String address = bean.address;
        String contactName = bean.contastName;
        String contactPhone = bean.contastTel;
        tvAddressName.setText(bean.zoneName);
        addressTV.setText("地址: " + address);
        nameText.setText("联系人: " + contactName);
        phoneText.setText("联系电话: " + contactPhone);
    }

    /**
     * Hides the ImageView and shows the marker as the name's left drawable, with the loading icon
     * when isLoading is true and the unloading icon otherwise.
     */
    public void updateItem(DDZoneBean bean, boolean isLoading, String memo) {
        ivFahuoIcon.setVisibility(GONE);
        tvAddressName.setCompoundDrawables(isLoading ? iconLoading : iconUnloading, null, null, null);
        updateItem(bean,memo);
    }

    /**
     * The same marker handling as the memo overload, without the memo argument.
     */
    public void updateItem(DDZoneBean bean, boolean isLoading) {
        ivFahuoIcon.setVisibility(GONE);
        tvAddressName.setCompoundDrawables(isLoading ? iconLoading : iconUnloading, null, null, null);
        updateItem(bean);
    }

    /**
     * When isFahuoUsed is true, the marker goes into the ImageView and the compound drawables are
     * cleared so the marker is not shown twice. When it is false, the compound-drawable path is
     * used instead.
     */
    public void updateItem(DDZoneBean bean, boolean isLoading, boolean isFahuoUsed) {
        if (isFahuoUsed) {
            ivFahuoIcon.setVisibility(VISIBLE);
            ivFahuoIcon.setImageResource(isLoading ? R.drawable.icon_huoyuan_zhuang : R.drawable.icon_huoyuan_xie);
            tvAddressName.setCompoundDrawables(null, null, null, null);
            updateItem(bean);
        } else {
            updateItem(bean, isLoading);
        }
    }

    /**
     * The icon always goes into the ImageView. A null addressInfo still updates the icon but
     * leaves all four texts as they were.
     */
    public void updateItem(BillOrderDetail.BillAddressInfo addressInfo, boolean isLoading) {
        ivFahuoIcon.setVisibility(VISIBLE);
        ivFahuoIcon.setImageResource(isLoading ? R.drawable.icon_huoyuan_zhuang : R.drawable.icon_huoyuan_xie);
        tvAddressName.setCompoundDrawables(null, null, null, null);
        if (addressInfo != null) {
            tvAddressName.setText(addressInfo.addressname);
            addressTV.setText( "地址: " + addressInfo.addressdetail);
            nameText.setText("联系人: " + addressInfo.clientname);
            phoneText.setText("联系电话: " + addressInfo.clientphone);
        }
    }

    public static class TongjiEvent {

    }
}
