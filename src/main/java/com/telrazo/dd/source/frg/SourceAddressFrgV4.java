/*
 * Lists a goods order's loading and unloading addresses as rows and opens a map screen when a row
 * is tapped. afterView reads goodsInfo and the optional assureOrder from the arguments. It then
 * adds one AddressDetailItemV4 for each source address and then for each target address that has a
 * non-empty address text, and records each row's zoneCode in wholeZoneCodes at the same index. A
 * tap starts AMapDrawAddressActivity with request code 110. refreshAddressItem swaps one row and
 * its code at a given index, keeping the container and the list in step.
 */
package com.telrazo.dd.source.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.ddorder.bean.AssureOrder;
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

/**
 * 货物地址信息
 */
@EFragment(R.layout.dd_frg_send_source_addressv4)
public class SourceAddressFrgV4 extends BaseFragment{
    private List<DDZoneBean> srcAddressList;
    private List<DDZoneBean> targetAddressList;

    private GoodsInfo goodsInfo;

    /**
     * The entry at index n belongs to the row at index n in llAddressContainer, because a skipped
     * address adds neither a row nor a code.
     */
    private ArrayList<String> wholeZoneCodes = new ArrayList<String>();//按顺序保存各地址项的zonecode

    @ViewById(R.id.ll_address_container)
    LinearLayout llAddressContainer;

    /**
     * Without an assureOrder, a tap never sends order extras and usedWhere stays 0.
     */
    public static SourceAddressFrgV4 build(GoodsInfo goodsInfo){
        SourceAddressFrgV4 fragment = new SourceAddressFrgV4_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo",goodsInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SourceAddressFrgV4 build(GoodsInfo goodsInfo, AssureOrder assureOrder){
        SourceAddressFrgV4 fragment = new SourceAddressFrgV4_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo",goodsInfo);
        bundle.putParcelable("assureOrder",assureOrder);
        fragment.setArguments(bundle);
        return fragment;
    }

    private AssureOrder assureOrder;
    /**
     * 创建地址项
     * @param bean
     * @param isFromSource
     * @param orignalIndex
     */
    private AddressDetailItemV4 createDDAddressItem(final DDZoneBean bean, final boolean isFromSource, final int orignalIndex) {
        // orignalIndex is captured by the click listener and sent as originalIndex, so a row
        // rebuilt by refreshAddressItem keeps its position.
        AddressDetailItemV4 addItem = AddressDetailItemV4.buildd(getActivity());
        addItem.updateItem(bean,isFromSource,assureOrder,goodsInfo);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without goodsInfo a tap does nothing.
                if (goodsInfo!=null){
                    Intent intent = AMapDrawAddressActivity.intentBuilder(getActivity());
                    intent.putExtra("zone", bean);
                    intent.putExtra("isFromSource",isFromSource);
                    byte usedWhere = 0;//0 货源，1 可编辑的托运单，2 不可编辑的托运单
                    // Stock and order extras are added only when the current user's code equals
                    // holdercode; other users send just the zone, isFromSource and usedWhere 0.
                    if (getUserInfo().userCode.equals(goodsInfo.holdercode)){//发货方
                        intent.putExtra("stockCode", goodsInfo.stockcode);
                        if (assureOrder!=null){
                            intent.putExtra("orderNum", assureOrder.orderNumber);
                            intent.putExtra("originalIndex", orignalIndex);
                            intent.putStringArrayListExtra("wholeZoneCodes", wholeZoneCodes);
                            // Example: signinState 0 gives usedWhere 1, states 1 and 9 give 2, and
                            // any other state leaves 0.
                            if (assureOrder.signinState == 0){//未发布
                                usedWhere = 1;
                            }else if (assureOrder.signinState == 1 || assureOrder.signinState == 9){//待签收、同城待承运
                                usedWhere = 2;
                            }
                        }
                    }
                    intent.putExtra("usedWhere", usedWhere);
                    startActivityForResult(intent, 110);
                }
            }
        });
        return addItem;
    }

    @AfterViews
    public void afterView(){
        goodsInfo = getArguments().getParcelable("goodsInfo");
        assureOrder = getArguments().getParcelable("assureOrder");
        if (null != goodsInfo) {
            srcAddressList = goodsInfo.sourceaddresses;
            targetAddressList = goodsInfo.targetaddresses;
        }


        // One running index across both lists counts only rows actually added. Example: two valid
        // sources, one with an empty address, and one target give the indices 0, 1 and 2.
        int i = 0;

        if(srcAddressList != null) {
            for (int count = 0; count < srcAddressList.size();count++){
                //验证地址
                if(!validateAddress(srcAddressList.get(count)))
                    continue;
                llAddressContainer.addView(createDDAddressItem(srcAddressList.get(count), true, i++));
                wholeZoneCodes.add(srcAddressList.get(count).zoneCode);
            }

        }

        if(targetAddressList != null) {
            for (int count = 0; count < targetAddressList.size();count++){
                //验证地址
                if(!validateAddress(targetAddressList.get(count)))
                    continue;
                llAddressContainer.addView(createDDAddressItem(targetAddressList.get(count), false, i++));
                wholeZoneCodes.add(targetAddressList.get(count).zoneCode);
            }

        }
    }

    /**
     * 创建地址项之间的分割线
     */
    private View createDividerLine(){
        View dividerLine = new View(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        params.setMargins(DimenTool.dip2px(getActivity(),6),0,0,0);
        dividerLine.setLayoutParams(params);
        dividerLine.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        return dividerLine;
    }

    private boolean validateAddress(DDZoneBean bean){
        // Rejects a null or empty address text; the bean itself must be non-null.
        if(TextUtils.isEmpty(bean.address))
            return false;
        return true;

    }

    /**
     * 修改地址
     * @param isSourceAddress
     * @param ddZoneBean
     * @param position
     */
    public void refreshAddressItem(boolean isSourceAddress,DDZoneBean ddZoneBean,int position){
        // position must be a valid index into both llAddressContainer and wholeZoneCodes. Removing
        // and then inserting at the same index keeps every other row and code in place, and a null
        // ddZoneBean stores an empty code.
        AddressDetailItemV4 modifiedItem = createDDAddressItem(ddZoneBean,isSourceAddress,position);
        llAddressContainer.removeViewAt(position);
        llAddressContainer.addView(modifiedItem, position);

        wholeZoneCodes.remove(position);
        wholeZoneCodes.add(position, (ddZoneBean == null?"":ddZoneBean.zoneCode));
    }
}
