/*
 * Shows one address entry in a row inflated from send_source_address_itemv4: a zone name, a
 * labelled address, a labelled contact name, a phone number and an icon picked by the isSrcDest
 * flag. Instances come from buildd, which hands off to the AddressDetailItemV4_ subclass. That
 * subclass inflates the layout and fills the view fields before afterView runs. The updateItem
 * overloads write straight into those fields, so they only work on an instance obtained that way.
 */
package com.telrazo.dd.source.frg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.send_source_address_itemv4)
public class AddressDetailItemV4 extends LinearLayout{
    private OnItemClickListener clickListener;
    @ViewById
    TextView nameTV;
    @ViewById
    TextView addressTV;
    @ViewById
    TextView memoTv;
    @ViewById(R.id.relationName)
    TextView nameText;
    @ViewById(R.id.relationPhone)
    TextView phoneText;
    @ViewById(R.id.relationLayout)
    LinearLayout relationLayout;
    @ViewById(R.id.iv_icon)
    ImageView ivIcon;
    /**
     * Use this rather than the constructors, because only the subclass inflates the children and
     * binds the view fields.
     */
    public static AddressDetailItemV4 buildd(Context context){
        return AddressDetailItemV4_.build(context);
    }
    public AddressDetailItemV4(Context context) {
        super(context);
    }
    public AddressDetailItemV4(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @AfterViews
    void afterView() {}


    /**
     * Address and contact name get fixed label prefixes through string concatenation, so a null
     * field shows as the label followed by "null". A null zoneBean throws.
     */
    public void updateItem(DDZoneBean zoneBean) {
        this.nameTV.setText(zoneBean.zoneName);
        this.addressTV.setText("地址：" + zoneBean.address);
        this.nameText.setText("联系人：" + zoneBean.contastName);
        this.phoneText.setText(zoneBean.contastTel);
    }

    /**
     * The contact row is only ever made visible here, and only when item is non-null. assureOrder
     * is not read. The icon is ico_hy_zhuang when isSrcDest is true and ico_hy_xie otherwise, and
     * the shared fields are then filled by the one-argument overload.
     */
    public void updateItem(DDZoneBean zone, boolean isSrcDest, AssureOrder assureOrder, GoodsInfo item) {
        if(item !=null) {
            this.relationLayout.setVisibility(View.VISIBLE);
        }

        this.ivIcon.setImageResource(isSrcDest ? R.drawable.ico_hy_zhuang : R.drawable.ico_hy_xie);

        this.updateItem(zone);
    }


    public interface OnItemClickListener {
        void onClick();
    }

    public static class TongjiEvent{

    }
}
