/*
 * Shows the loading and unloading addresses of either a goods listing or a trucking order as a
 * vertical stack of address rows, plus an optional pricing-rule section. The static builders store
 * the data in the fragment arguments. afterViews reads them back, adds source rows and then target
 * rows, and records each row's zone code in wholeZoneCodes at the same position as that row.
 * Tapping a row opens the map address screen with request code 110, and refreshAddressItem later
 * swaps the row and its zone code at a given position.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.bean.TruckingOrder;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.item.AddressDetailItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.AMapDrawAddressActivity;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_send_source_address)
public class SourceAddressFrg extends BaseFragment {

    @ViewById(R.id.ll_address_container)
    LinearLayout llAddressContainer;
    @ViewById(R.id.ll_shoudan_related)
    LinearLayout llShoudanRelated;
    @ViewById(R.id.tv_rule_name)
    TextView tvRuleName;
    @ViewById(R.id.tv_unit_price)
    TextView tvUnitPrice;

    /**
     * Zone codes of the rows in container order, so entry i belongs to the child view at index i;
     * refreshAddressItem relies on that alignment.
     */
    private ArrayList<String> wholeZoneCodes = new ArrayList<>();
    private GoodsInfo goodsInfo;
    private AssureOrder order;
    private TruckingOrder truckingOrder;
    private List<DDZoneBean> srcAddressList, targetAddressList;


    public static SourceAddressFrg build(GoodsInfo goodsInfo) {
        SourceAddressFrg frg = new SourceAddressFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        frg.setArguments(bundle);

        return frg;
    }

    /**
     * When the current user holds the goods, tapping a row in this mode also sends the order
     * number, the row index and the whole zone-code list.
     */
    public static SourceAddressFrg build(GoodsInfo goodsInfo, AssureOrder order) {
        SourceAddressFrg frg = new SourceAddressFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("order", order);
        frg.setArguments(bundle);

        return frg;
    }

    /**
     * goodsInfo stays null in this mode, so afterViews falls through to the trucking order, and
     * rows open the map screen with only the zone.
     */
    public static SourceAddressFrg build(TruckingOrder truckingOrder) {
        SourceAddressFrg frg = new SourceAddressFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelable("truckingOrder", truckingOrder);
        frg.setArguments(bundle);

        return frg;
    }

    /**
     * goodsInfo is checked before truckingOrder, and if neither is set the row is left without
     * data. orignalIndex is captured by the click handler and sent as originalIndex.
     */
    private AddressDetailItem createDDAddressItem(final DDZoneBean bean, final boolean isFromSource,
                                                  final int orignalIndex) {
        AddressDetailItem addItem = AddressDetailItem.build(getActivity());
        if (goodsInfo != null) {
            addItem.updateItem(bean, isFromSource, goodsInfo.stockcode);
        } else if (truckingOrder != null) {
            addItem.updateItem(bean, isFromSource, truckingOrder.order);
        }
        addItem.setClickable(true);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsInfo != null) {
                    Intent intent = AMapDrawAddressActivity.intentBuilder(getActivity());
                    intent.putExtra("zone", bean);
                    intent.putExtra("isFromSource", isFromSource);

                    // usedWhere stays 0 unless the user is the holder and an order is present:
                    // signinState 0 gives 1, 1 or 9 gives 2, and any other state keeps 0.
                    byte usedWhere = 0;
                    if (getUserInfo().userCode.equals(goodsInfo.holdercode)) {
                        intent.putExtra("stockCode", goodsInfo.stockcode);
                        if (order != null) {
                            intent.putExtra("orderNum", order.orderNumber);
                            intent.putExtra("originalIndex", orignalIndex);
                            intent.putStringArrayListExtra("wholeZoneCodes", wholeZoneCodes);
                            if (order.signinState == 0) {
                                usedWhere = 1;
                            } else if (order.signinState == 1 ||
                                    order.signinState == 9) {
                                usedWhere = 2;
                            }
                        }
                    }

                    intent.putExtra("usedWhere", usedWhere);
                    startActivityForResult(intent, 110);
                } else if (truckingOrder != null) {
                    Intent intent = AMapDrawAddressActivity.intentBuilder(getActivity());
                    intent.putExtra("zone", bean);
                    startActivityForResult(intent, 110);
                }
            }
        });
        return addItem;
    }

    @AfterViews
    public void afterViews() {
        // order is read here but only consulted in the goods branch. With neither goodsInfo nor
        // truckingOrder, the method returns before adding rows or touching the pricing section.
        goodsInfo = getArguments().getParcelable("goodsInfo");
        order = getArguments().getParcelable("order");

        if (goodsInfo != null) {
            srcAddressList = goodsInfo.sourceaddresses;
            targetAddressList = goodsInfo.targetaddresses;
        } else {
            truckingOrder = getArguments().getParcelable("truckingOrder");
            if (truckingOrder == null) return;

            srcAddressList = truckingOrder.sourceAddresses;
            targetAddressList = truckingOrder.targetAddresses;
        }

        // 初始化起始地信息
        int index = 0;
        // One counter runs across both lists and rises only for rows actually added, so it equals
        // each row's child index. For example, sources A and B (B with an empty address) and
        // target C give A index 0 and C index 1, and wholeZoneCodes holds A's code then C's.
        if (srcAddressList != null) {
            for (DDZoneBean srcAddress : srcAddressList) {
                if (validateAddress(srcAddress)) {
                    llAddressContainer.addView(createDDAddressItem(srcAddress, true, index++));

                    wholeZoneCodes.add(srcAddress.zoneCode);
                }
            }
        }

        // 初始化目的地信息
        if (targetAddressList != null) {
            for (DDZoneBean targetAddress : targetAddressList) {
                if (validateAddress(targetAddress)) {
                    llAddressContainer.addView(createDDAddressItem(targetAddress, false, index++));

                    wholeZoneCodes.add(targetAddress.zoneCode);
                }
            }
        }

        // 显示手单信息
        if (goodsInfo != null) {
            // The section is hidden only when both names are empty; a null freight name prints as
            // an empty string before the formatted price.
            if (TextUtils.isEmpty(goodsInfo.rulename) && TextUtils.isEmpty(goodsInfo.freightname)) {
                llShoudanRelated.setVisibility(View.GONE);
            } else {
                llShoudanRelated.setVisibility(View.VISIBLE);
                tvRuleName.setText(goodsInfo.rulename);
                tvUnitPrice.setText((goodsInfo.freightname == null ? "" : goodsInfo.freightname) + " " + Wallet.format(goodsInfo.freightprice) + "元/吨");
            }
        } else {
            llShoudanRelated.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a full-width divider one pixel high, indented 6dp on the left.
     */
    private View createDividerLine() {
        View dividerLine = new View(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(DimenTool.dip2px(getActivity(), 6.0F), 0, 0, 0);
        dividerLine.setLayoutParams(params);
        dividerLine.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        return dividerLine;
    }

    /**
     * Entries with a null or empty address get no row and take no index.
     */
    private boolean validateAddress(DDZoneBean bean) {
        return !TextUtils.isEmpty(bean.address);
    }

    /**
     * The new row is built before the old one is removed, so its click handler carries the same
     * index. A null zoneBean stores an empty string. remove(int) works by position and throws
     * IndexOutOfBoundsException if orignalIndex is not already in wholeZoneCodes.
     */
    public void refreshAddressItem(boolean isFromSource, DDZoneBean zoneBean, int orignalIndex) {

        AddressDetailItem modifiedItem = createDDAddressItem(zoneBean, isFromSource, orignalIndex);
        llAddressContainer.removeViewAt(orignalIndex);
        llAddressContainer.addView(modifiedItem, orignalIndex);

        wholeZoneCodes.remove(orignalIndex);
        wholeZoneCodes.add(orignalIndex, zoneBean == null ? "" : zoneBean.zoneCode);
    }
}
