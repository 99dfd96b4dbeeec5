/*
 * Shows a freight payment breakdown: a pie chart fed with a TradePayRecord list and a vertical
 * list of FreightNodeItem rows, optionally ending with a later-pay row. The build overloads put
 * the list, and optionally laterpaydays, into the arguments. afterView reads them back once the
 * views are bound.
 */
package com.telrazo.dd.source.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.item.FreightNodeItem;
import com.telrazo.dd.widget.chart.PieChart;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_freight_pie_chart)
public class StockFreightNodesFrg extends BaseFragment {

    @ViewById(R.id.pie_chart)
    PieChart pieChart;

    @ViewById(R.id.ll_nodes)
    LinearLayout llNodes;

    @ViewById(R.id.tv_hundred_percent)
    TextView tvHundredPercent;

    /**
     * Set from the arguments in afterView; -1 means no later-pay row is appended.
     */
    int laterpaydays;

    public static StockFreightNodesFrg build(ArrayList<TradePayRecord> freightNodes) {
        StockFreightNodesFrg_ frg = new StockFreightNodesFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        frg.setArguments(bundle);

        return frg;
    }

    public static StockFreightNodesFrg build(ArrayList<TradePayRecord> freightNodes, int laterpaydays) {
        StockFreightNodesFrg_ frg = new StockFreightNodesFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        bundle.putInt("laterpaydays", laterpaydays);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {

        ArrayList<TradePayRecord> freightNodes = getArguments().getParcelableArrayList("freightNodes");
        // The one-argument build stores no laterpaydays, so it falls back to -1 here.
        laterpaydays = getArguments().getInt("laterpaydays", -1);
        // The chart gets the list even when it is null; only the row building below is guarded.
        pieChart.setData(freightNodes);

        if (null != freightNodes) {

            // The -1 start makes the first node open a new run, unless its payNode is itself -1.
            int payNode = -1;
            int percentTmp = 0;
            for (TradePayRecord node : freightNodes) {

                //如果当前节点的节点类型与上一个节点的类型相同则相加
                if (node.payNode == payNode) {
                    // Example: two consecutive nodes with the same payNode and ratios 30 and 70
                    // reach 100 and show tvHundredPercent; a node with a different payNode
                    // restarts the total at its own ratio.
                    percentTmp += node.payRatio;
                } else {
                    percentTmp = node.payRatio;
                }
                payNode = node.payNode;

                // Checked before the zero-amount skip, so hidden nodes still count toward the run.
                if (percentTmp == 100) {
                    tvHundredPercent.setVisibility(View.VISIBLE);
                }

                //全款0元的节点不显示
                if (node.payRatio <= 0 && node.payFee <= 0) {
                    continue;
                }

                llNodes.addView(createFreightNode(node));
            }

            if (llNodes.getChildCount() > 0) {
                // Compares each shown row with the one above it; a row whose type repeats its
                // predecessor's gets setPoint(0, false). Skipped nodes are not rows, so they do
                // not break a run here.
                for (int i = 1; i < llNodes.getChildCount(); i++) {
                    if (((FreightNodeItem) llNodes.getChildAt(i)).getNodeType() == ((FreightNodeItem) llNodes.getChildAt(i - 1)).getNodeType()) {
                        ((FreightNodeItem) llNodes.getChildAt(i)).setPoint(0, false);
                    }
                }
            }

            // A value of 0 still adds the row; only the -1 default leaves it out.
            if (laterpaydays >= 0) {
                FreightNodeItem freightNode = FreightNodeItem.build(getActivity());
                // Full width and 20dp high, the same size as the payment rows.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DimenTool.dip2px(getActivity(), 20.0F));
                freightNode.setLayoutParams(lp);
                freightNode.updateLaterpay(laterpaydays);

                llNodes.addView(freightNode);
            }
        }
    }

    /**
     * Builds one full-width, 20dp-high row filled from a single payment record.
     */
    private RelativeLayout createFreightNode(TradePayRecord node) {

        FreightNodeItem freightNode = FreightNodeItem.build(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DimenTool.dip2px(getActivity(), 20.0F));
        freightNode.setLayoutParams(lp);
        freightNode.update(node);
        return freightNode;
    }


}
