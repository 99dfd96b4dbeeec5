/*
 * Shows a freight amount split across payment methods and payment nodes. The build methods pack
 * the node list and display flags into the argument bundle. afterView runs in the generated
 * subclass once the views are bound; it unpacks those arguments, creates nodeMap and calls
 * setData. setData sums each method's fees into a header row and builds one collapsed detail view
 * per method from nodeMap. The three click handlers later read the same nodeMap to expand or
 * collapse those details, so setData and the handlers must not run before afterView has created
 * it.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.widget.StockFreightNodesDetailView;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The layout named here is inflated by the generated subclass StockFreightNodesNewFrg_. Every
 * build method instantiates that subclass, which is what binds the views, wires the clicks and
 * calls afterView.
 */
@EFragment(R.layout.frg_stock_freigth_nodes_new)
public class StockFreightNodesNewFrg extends BaseFragment {

    @ViewById(R.id.oilLayout)
    RelativeLayout oilLayout;
    @ViewById(R.id.oilText)
    TextView oilText;
    @ViewById(R.id.oilLineText)
    TextView oilLineText;
    @ViewById(R.id.etcLayout)
    RelativeLayout etcLayout;
    @ViewById(R.id.etcText)
    TextView etcText;
    @ViewById(R.id.etcLineText)
    TextView etcLineText;
    @ViewById(R.id.cashLayout)
    RelativeLayout cashLayout;
    @ViewById(R.id.cashText)
    TextView cashText;
    @ViewById(R.id.cashLineText)
    TextView cashLineText;
    @ViewById(R.id.normalPayLayout)
    LinearLayout normalPayLayout;
    @ViewById(R.id.oilDetailLayout)
    LinearLayout oilDetailLayout;
    @ViewById(R.id.etcDetailLayout)
    LinearLayout etcDetailLayout;
    @ViewById(R.id.cashDetailLayout)
    LinearLayout cashDetailLayout;
    @ViewById(R.id.accountPeriodDayText)
    TextView accountPeriodDayText;
    @ViewById(R.id.rl_auto_check)
    RelativeLayout rlAutoCheck;
    @ViewById(R.id.tv_auto_check)
    TextView tvAutoCheck;
    /**
     * Expand arrows: image 1 is swapped by the oil toggle, image 2 by the ETC toggle and image 3
     * by the cash toggle.
     */
    @ViewById(R.id.zhankaiImage1)
    ImageView zhankaiImage1;
    @ViewById(R.id.zhankaiImage2)
    ImageView zhankaiImage2;
    @ViewById(R.id.zhankaiImage3)
    ImageView zhankaiImage3;

    /**
     * Payment records read from the arguments in afterView. When the list is null or empty,
     * setData leaves every view as the layout defines it.
     */
    ArrayList<TradePayRecord> freightNodes;
    /**
     * Deferred-payment days. It is -1 when the builder used did not store them, and only values
     * above zero show the period text.
     */
    int laterpaydays;

    /**
     * Creates the fragment with no argument bundle. afterView reads getArguments() without a null
     * check, so arguments must be set before the view is created.
     */
    public static StockFreightNodesNewFrg build() {
        return new StockFreightNodesNewFrg_();
    }

    /**
     * Passes no GoodsInfo, so usedForPreviewStock is stored as false and autoCheck is not stored
     * at all.
     */
    public static StockFreightNodesNewFrg build(ArrayList<TradePayRecord> freightNodes) {
        return build (freightNodes, null);
    }

    public static StockFreightNodesNewFrg build(ArrayList<TradePayRecord> freightNodes, GoodsInfo goodsInfo) {
        StockFreightNodesNewFrg frg = new StockFreightNodesNewFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        // Preview mode is inferred from whether a GoodsInfo was passed, and it decides whether
        // setData shows the auto-check row.
        bundle.putBoolean("usedForPreviewStock", goodsInfo != null);
        if (goodsInfo != null) {
            // Stored only in preview mode; when the key is absent, afterView reads false.
            bundle.putBoolean("autoCheck", goodsInfo.autoCheck);
        }
        frg.setArguments(bundle);

        return frg;
    }

    /**
     * Delegates with no GoodsInfo, so the auto-check row stays hidden.
     */
    public static StockFreightNodesNewFrg build(ArrayList<TradePayRecord> freightNodes, int laterpaydays, boolean isDr, int lendingChannel) {
        return build (freightNodes, laterpaydays, null, isDr, lendingChannel);
    }

    /**
     * Builds the same bundle as the GoodsInfo variant plus the deferred days, the isDrPayment flag
     * and the lending channel. Together these three choose the text of accountPeriodDayText.
     */
    public static StockFreightNodesNewFrg build(ArrayList<TradePayRecord> freightNodes, int laterpaydays, GoodsInfo goodsInfo, boolean isDr, int lendingChannel) {
        StockFreightNodesNewFrg frg = new StockFreightNodesNewFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        bundle.putInt("laterpaydays", laterpaydays);
        bundle.putBoolean("usedForPreviewStock", goodsInfo != null);
        if (goodsInfo != null) {
            bundle.putBoolean("autoCheck", goodsInfo.autoCheck);
        }
        bundle.putBoolean("isDrPayment", isDr);
        bundle.putInt("lendingChannel", lendingChannel);
        frg.setArguments(bundle);

        return frg;
    }

    /**
     * Restored from the arguments in afterView each time the view is created, and read by setData
     * only after that.
     */
    private boolean usedForPreviewStock;
    private boolean autoCheck;
    private boolean isDrPayment;
    private int lendingChannel;// 1：点融账期，2：网商银行

    /**
     * Holds the detail for each payment method, keyed "1" for oil, "2" for cash and "3" for ETC.
     * An entry exists only when that method has a record with a positive fee, and the click
     * handlers use its presence to decide whether a row can expand.
     */
    Map<String, NodeDetail> nodeMap;

    @AfterViews
    public void afterView() {
        freightNodes = getArguments().getParcelableArrayList("freightNodes");
        // -1 marks a missing key, which is the case for builders without a laterpaydays parameter;
        // setData treats it like zero.
        laterpaydays = getArguments().getInt("laterpaydays", -1);
        usedForPreviewStock = getArguments().getBoolean("usedForPreviewStock");
        autoCheck = getArguments().getBoolean("autoCheck");
        isDrPayment = getArguments().getBoolean("isDrPayment", false);
        lendingChannel = getArguments().getInt("lendingChannel", 0);

        // Recreated on every view creation, so details from an earlier view do not carry over.
        // setData adds to it without clearing, so a second setData call on the same view merges
        // into the existing entries.
        nodeMap = new HashMap<>();

        setData();
    }

    public void setData() {
        // With a null or empty list nothing changes and nodeMap stays empty, so all three click
        // handlers return without toggling.
        if (freightNodes != null && freightNodes.size() > 0) {

            if (usedForPreviewStock) {
                tvAutoCheck.setText(autoCheck ? "开启" : "关闭");
                rlAutoCheck.setVisibility(View.VISIBLE);
            } else {
                rlAutoCheck.setVisibility(View.GONE);
            }
            // Credit payment shows the channel name instead of a day count. A channel other than 1
            // or 2 leaves the text empty but still visible.
            if (isDrPayment) {
                accountPeriodDayText.setVisibility(View.VISIBLE);
                String text = "";
                if (lendingChannel == 2) {
                    text = "网商银行";
                } else if (lendingChannel == 1) {
                    text = "点融账期";
                }
                accountPeriodDayText.setText(text);
            } else {
                // Zero and the -1 default both hide the text; for example, 30 would show it with
                // 30 days.
                if (laterpaydays > 0) {
                    accountPeriodDayText.setVisibility(View.VISIBLE);
                    accountPeriodDayText.setText("账期支付：" + laterpaydays + "天");
                } else {
                    accountPeriodDayText.setVisibility(View.GONE);
                }
            }
            // Totals are long sums of payFee, and fees of zero or less still count toward them but
            // never create a detail entry. For example, oil load 500, oil unload 300 and cash
            // receipt 200 give oil 800, cash 200 and ETC 0. The ETC row is then hidden, nodeMap
            // "1" holds load 500 and unload 300, and nodeMap "2" holds huiDan 200.
            long allOilMoney = 0;
            long allEtcMoney = 0;
            long allCashMoney = 0;
            // payWay 1: oil, 2: cash, 4: etc; payNode 1: load, 2: unload, 3: receipt
            for (int i = 0; i < freightNodes.size(); i++) {
                TradePayRecord tradePayRecord = freightNodes.get(i);
                // Any payWay other than 1, 2 or 4 is ignored.
                switch (tradePayRecord.payWay) {
                    case 1:
                        allOilMoney = allOilMoney + tradePayRecord.payFee;
                        if (tradePayRecord.payFee > 0) {
                            NodeDetail nodeDetail = nodeMap.get("1");
                            if (nodeDetail == null) {
                                nodeDetail = new NodeDetail();
                            }
                            // Node amounts are assigned, not added. A second record for the same
                            // method and node replaces the first in the detail, while both still
                            // count in the total. A payNode outside 1 to 3 still creates an
                            // all-zero entry.
                            if (tradePayRecord.payNode == 1) {
                                nodeDetail.load = tradePayRecord.payFee;
                            } else if (tradePayRecord.payNode == 2) {
                                nodeDetail.unload = tradePayRecord.payFee;
                            } else if (tradePayRecord.payNode == 3) {
                                nodeDetail.huiDan = tradePayRecord.payFee;
                            }
                            nodeMap.put("1", nodeDetail);
                        }
                        break;
                    case 2:
                        allCashMoney = allCashMoney + tradePayRecord.payFee;
                        if (tradePayRecord.payFee > 0) {
                            NodeDetail nodeDetail = nodeMap.get("2");
                            if (nodeDetail == null) {
                                nodeDetail = new NodeDetail();
                            }
                            if (tradePayRecord.payNode == 1) {
                                nodeDetail.load = tradePayRecord.payFee;
                            } else if (tradePayRecord.payNode == 2) {
                                nodeDetail.unload = tradePayRecord.payFee;
                            } else if (tradePayRecord.payNode == 3) {
                                nodeDetail.huiDan = tradePayRecord.payFee;
                            }
                            nodeMap.put("2", nodeDetail);
                        }
                        break;
                    case 4:
                        allEtcMoney = allEtcMoney + tradePayRecord.payFee;
                        if (tradePayRecord.payFee > 0) {
                            // ETC records use key "3" rather than their payWay 4, which matches
                            // the key checked by the ETC click handler.
                            NodeDetail nodeDetail = nodeMap.get("3");
                            if (nodeDetail == null) {
                                nodeDetail = new NodeDetail();
                            }
                            if (tradePayRecord.payNode == 1) {
                                nodeDetail.load = tradePayRecord.payFee;
                            } else if (tradePayRecord.payNode == 2) {
                                nodeDetail.unload = tradePayRecord.payFee;
                            } else if (tradePayRecord.payNode == 3) {
                                nodeDetail.huiDan = tradePayRecord.payFee;
                            }
                            nodeMap.put("3", nodeDetail);
                        }
                        break;
                    default:
                        break;
                }
            }
            // When a method totals zero or less, its header, divider text and detail layout are
            // all hidden.
            if (allOilMoney > 0) {
                oilLineText.setVisibility(View.VISIBLE);
                oilLayout.setVisibility(View.VISIBLE);
                oilText.setText("￥" + Wallet.format(allOilMoney));
            } else {
                oilLineText.setVisibility(View.GONE);
                oilLayout.setVisibility(View.GONE);
                oilDetailLayout.setVisibility(View.GONE);
            }
            if (allEtcMoney > 0) {
                etcLineText.setVisibility(View.VISIBLE);
                etcLayout.setVisibility(View.VISIBLE);
                etcText.setText("￥" + Wallet.format(allEtcMoney));
            } else {
                etcLineText.setVisibility(View.GONE);
                etcLayout.setVisibility(View.GONE);
                etcDetailLayout.setVisibility(View.GONE);
            }
            if (allCashMoney > 0) {
                cashLineText.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.VISIBLE);
                cashText.setText("￥" + Wallet.format(allCashMoney));
            } else {
                cashLineText.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
                cashDetailLayout.setVisibility(View.GONE);
            }
            // The detail starts collapsed and is emptied first, so rebuilding on a new view leaves
            // exactly one detail view per method; the toggle handler expands it.
            if (nodeMap.get("1") != null) {
                oilDetailLayout.setVisibility(View.GONE);
                oilDetailLayout.removeAllViews();
                StockFreightNodesDetailView view = StockFreightNodesDetailView.build(getActivity());
                view.setData(nodeMap.get("1"));
                oilDetailLayout.addView(view);
            }
            if (nodeMap.get("2") != null) {
                cashDetailLayout.setVisibility(View.GONE);
                cashDetailLayout.removeAllViews();
                StockFreightNodesDetailView view = StockFreightNodesDetailView.build(getActivity());
                view.setData(nodeMap.get("2"));
                cashDetailLayout.addView(view);
            }
            if (nodeMap.get("3") != null) {
                etcDetailLayout.setVisibility(View.GONE);
                etcDetailLayout.removeAllViews();
                StockFreightNodesDetailView view = StockFreightNodesDetailView.build(getActivity());
                view.setData(nodeMap.get("3"));
                etcDetailLayout.addView(view);
            }

        }
    }

    /**
     * Toggles the oil detail only when its nodeMap entry exists. The detail layout's visibility
     * holds the expanded state, and the arrow image follows it.
     */
    @Click(R.id.oilLayout)
    public void oilLayout() {
        if (nodeMap.get("1") == null) {
            return;
        }
        if (oilDetailLayout.getVisibility() == View.GONE) {
            oilDetailLayout.setVisibility(View.VISIBLE);
            zhankaiImage1.setImageResource(R.drawable.btn_zhankai_pre);
        } else {
            oilDetailLayout.setVisibility(View.GONE);
            zhankaiImage1.setImageResource(R.drawable.btn_zhankai);
        }
    }

    /**
     * Uses the same toggle logic for cash, with key "2" and arrow zhankaiImage3.
     */
    @Click(R.id.cashLayout)
    public void cashLayout() {
        if (nodeMap.get("2") == null) {
            return;
        }
        if (cashDetailLayout.getVisibility() == View.GONE) {
            cashDetailLayout.setVisibility(View.VISIBLE);
            zhankaiImage3.setImageResource(R.drawable.btn_zhankai_pre);
        } else {
            cashDetailLayout.setVisibility(View.GONE);
            zhankaiImage3.setImageResource(R.drawable.btn_zhankai);
        }
    }

    /**
     * Uses the same toggle logic for ETC, with key "3" and arrow zhankaiImage2.
     */
    @Click(R.id.etcLayout)
    public void etcLayout() {
        if (nodeMap.get("3") == null) {
            return;
        }
        if (etcDetailLayout.getVisibility() == View.GONE) {
            etcDetailLayout.setVisibility(View.VISIBLE);
            zhankaiImage2.setImageResource(R.drawable.btn_zhankai_pre);
        } else {
            etcDetailLayout.setVisibility(View.GONE);
            zhankaiImage2.setImageResource(R.drawable.btn_zhankai);
        }
    }

    /**
     * Per-node amounts for one payment method, filled in setData from payNode 1, 2 and 3 and
     * handed to StockFreightNodesDetailView.setData. Nodes with no record stay 0.
     */
    public static class NodeDetail {
        public long load;
        public long unload;
        public long huiDan;
    }
}
