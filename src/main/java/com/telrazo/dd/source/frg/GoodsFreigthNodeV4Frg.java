/*
 * Shows the freight breakdown of a goods order: fuel-card, ETC and cash totals, their sum, and for
 * ETC and cash a text listing the loading and unloading amounts. A build method stores the pay
 * records, the account-period days and the isDr flag in the arguments. afterView reads them back
 * once the views are bound and calls setData. setData sums each record's payFee by payWay, fills
 * nodeMap with per-node amounts, and writes the amounts through Wallet.format.
 */
package com.telrazo.dd.source.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 运费详细情况
 */
@EFragment(R.layout.frg_goods_freigth_node_v4)
public class GoodsFreigthNodeV4Frg extends BaseFragment {

    @ViewById(R.id.etcDetailText)
    TextView etcDetailText;

    @ViewById(R.id.etcText)
    TextView etcText;

    @ViewById(R.id.oilDetailText)
    TextView oilDetailText;

    @ViewById(R.id.oilText)
    TextView oilText;

    @ViewById(R.id.cashDetailText)
    TextView cashDetailText;

    @ViewById(R.id.cashText)
    TextView cashText;

    @ViewById(R.id.yunFeiText)
    TextView yunFeiText;

    @ViewById(R.id.payTypeImage)
    ImageView payTypeImage;

    @ViewById(R.id.accountPeriodDayText)
    TextView accountPeriodDayText;

    /**
     * Pay records; setData uses payWay 1 for fuel card, 2 for cash and 4 for ETC, and skips every
     * other payWay.
     */
    ArrayList<TradePayRecord> freightNodes;

    /**
     * Account-period days; afterView sets -1 when the argument is absent, and only a value above
     * zero shows the period icon and text.
     */
    int laterpaydays;

    /**
     * When true, the balance icon is shown even if laterpaydays is positive.
     */
    boolean isDr;


    /**
     * Per-way node amounts under the keys "1" for fuel card, "2" for cash and "3" for ETC; the ETC
     * key is "3" although its payWay is 4.
     */
    Map<String, NodeDetail> nodeMap;

    /**
     * No records are stored, so setData leaves every view as the layout defines it.
     */
    public static GoodsFreigthNodeV4Frg build(){
        GoodsFreigthNodeV4Frg goodsFreigthNodeV4Frg = new GoodsFreigthNodeV4Frg_();
        goodsFreigthNodeV4Frg.setArguments(new Bundle());
        return goodsFreigthNodeV4Frg;
    }

    /**
     * laterpaydays is absent here, so afterView reads -1 and the balance icon is chosen.
     */
    public static GoodsFreigthNodeV4Frg build(ArrayList<TradePayRecord> freightNodes){
        GoodsFreigthNodeV4Frg goodsFreigthNodeV4Frg = new GoodsFreigthNodeV4Frg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        goodsFreigthNodeV4Frg.setArguments(bundle);
        return goodsFreigthNodeV4Frg;
    }

    public static GoodsFreigthNodeV4Frg build(ArrayList<TradePayRecord> freightNodes, int laterpaydays, boolean isDr){
        GoodsFreigthNodeV4Frg goodsFreigthNodeV4Frg = new GoodsFreigthNodeV4Frg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        bundle.putInt("laterpaydays",laterpaydays);
        bundle.putBoolean("isDr",isDr);
        goodsFreigthNodeV4Frg.setArguments(bundle);
        return goodsFreigthNodeV4Frg;
    }



    @AfterViews
    public void afterView(){
        // All three build methods set a Bundle, so getArguments is non-null when the fragment is
        // created through them.
        freightNodes = getArguments().getParcelableArrayList("freightNodes");
        laterpaydays = getArguments().getInt("laterpaydays",-1);
        isDr = getArguments().getBoolean("isDr");
        // A fresh map on each call keeps node amounts from an earlier pass out of this one.
        nodeMap = new HashMap<>();
        setData();
    }

    public void setData() {
        // A null or empty list leaves all views untouched, including the totals.
        if (null != freightNodes && freightNodes.size() > 0) {
            // Example: laterpaydays 30 with isDr false shows ico_pay_zq and "30天". With isDr true,
            // or with laterpaydays -1, it shows ico_pay_ye and hides the day text.
            if (laterpaydays > 0 && !isDr) {
                payTypeImage.setImageResource(R.drawable.ico_pay_zq);
                accountPeriodDayText.setVisibility(View.VISIBLE);
                accountPeriodDayText.setText(laterpaydays + "天");
            } else {
                payTypeImage.setImageResource(R.drawable.ico_pay_ye);
                accountPeriodDayText.setVisibility(View.GONE);
            }
            long allOilMoney = 0, allEtcMoney = 0, allCashMoney = 0;
            for (int i = 0; i < freightNodes.size(); i++) {
                TradePayRecord tradePayRecord = freightNodes.get(i);
                switch (tradePayRecord.payWay) {
                    case 1://油卡运费
                        // The total takes every record of this way, but node detail is kept only
                        // for a positive fee.
                        allOilMoney += tradePayRecord.payFee;
                        if(tradePayRecord.payFee > 0){
                            // Each node holds one amount: a second record with the same payNode
                            // overwrites the first instead of adding to it, and payNode values
                            // other than 1 to 3 change nothing.
                            NodeDetail nodeDetail = nodeMap.get("1");
                            if(nodeDetail == null){
                                nodeDetail = new NodeDetail();
                            }
                            if(tradePayRecord.payNode == 1){
                                nodeDetail.load = tradePayRecord.payFee;
                            }else if(tradePayRecord.payNode == 2){
                                nodeDetail.unload = tradePayRecord.payFee;
                            }else if(tradePayRecord.payNode == 3){
                                nodeDetail.huiDan = tradePayRecord.payFee;
                            }
                            nodeMap.put("1",nodeDetail);
                        }
                        break;
                    case 2://现金运费
                        allCashMoney += tradePayRecord.payFee;
                        if(tradePayRecord.payFee > 0){
                            NodeDetail nodeDetail = nodeMap.get("2");
                            if(nodeDetail == null){
                                nodeDetail = new NodeDetail();
                            }
                            if(tradePayRecord.payNode == 1){
                                nodeDetail.load = tradePayRecord.payFee;
                            }else if(tradePayRecord.payNode == 2){
                                nodeDetail.unload = tradePayRecord.payFee;
                            }else if(tradePayRecord.payNode == 3){
                                nodeDetail.huiDan = tradePayRecord.payFee;
                            }
                            nodeMap.put("2",nodeDetail);
                        }
                        break;
                    case 4://ETC运费
                        allEtcMoney += tradePayRecord.payFee;
                        if(tradePayRecord.payFee > 0){
                            NodeDetail nodeDetail = nodeMap.get("3");
                            if(nodeDetail == null){
                                nodeDetail = new NodeDetail();
                            }
                            if(tradePayRecord.payNode == 1){
                                nodeDetail.load = tradePayRecord.payFee;
                            }else if(tradePayRecord.payNode == 2){
                                nodeDetail.unload = tradePayRecord.payFee;
                            }else if(tradePayRecord.payNode == 3){
                                nodeDetail.huiDan = tradePayRecord.payFee;
                            }
                            nodeMap.put("3",nodeDetail);
                        }
                        break;
                }
            }

            // The fuel-card detail text is hidden in both branches; only its total is shown.
            if (allOilMoney > 0) {
                oilText.setText(Wallet.format(allOilMoney));
                oilDetailText.setVisibility(View.GONE);
            } else {
                oilText.setText("0.00");
                oilDetailText.setVisibility(View.GONE);
            }

            // A positive ETC total needs at least one positive ETC record, so the "3" entry read
            // below exists.
            if (allEtcMoney > 0) {
                etcText.setText(Wallet.format(allEtcMoney));

                // A node at 0 gives an empty part, and the huiDan amount is never shown.
                String loadNode = nodeMap.get("3").load == 0?"":"装货"+Wallet.format(nodeMap.get("3").load)+"元";
                String unloadNode = nodeMap.get("3").unload == 0?"":"卸货"+Wallet.format(nodeMap.get("3").unload)+"元";
                // The "+" appears only when both parts are non-empty. Example: load 100 and unload
                // 0 give only the loading part, while both non-zero give the loading part, then
                // "+", then the unloading part.
                String all = loadNode+(loadNode.equals("")||unloadNode.equals("")?"":"+")+unloadNode;
                etcDetailText.setText(all);
                etcDetailText.setVisibility(View.VISIBLE);
            } else {
                etcText.setText("0.00");
                etcDetailText.setVisibility(View.GONE);
            }

            if (allCashMoney > 0) {
                cashText.setText(Wallet.format(allCashMoney));

                String loadNode = nodeMap.get("2").load == 0?"":"装货"+Wallet.format(nodeMap.get("2").load)+"元";
                String unloadNode = nodeMap.get("2").unload == 0?"":"卸货"+Wallet.format(nodeMap.get("2").unload)+"元";
                String all = loadNode+(loadNode.equals("")||unloadNode.equals("")?"":"+")+unloadNode;
                cashDetailText.setText(all);
                cashDetailText.setVisibility(View.VISIBLE);
            } else {
                cashText.setText("0.00");
                cashDetailText.setVisibility(View.GONE);
            }

            // allCashMoney is reused as the grand total only after the cash text has been set.
            // Example: cash 500, ETC 200 and fuel 300 give a total of 1000.
            allCashMoney += allEtcMoney;
            allCashMoney += allOilMoney;
            yunFeiText.setText(Wallet.format(allCashMoney));
        }
    }

    /**
     * Amounts for one pay way at each pay node; 0 means no positive record was seen for that node.
     */
    public static class NodeDetail {

        public long load;

        public long unload;

        public long huiDan;


    }

}
