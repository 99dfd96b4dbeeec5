/*
 * Shows the load, unload and receipt amounts of a freight node breakdown. Each amount has its own
 * section, shown only when the amount is positive, and separator lines appear only between two
 * sections that are both shown. Instances come from build, which returns the subclass that
 * inflates the layout and binds the fields. setData needs those fields, so it only works on a view
 * that has been through build.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.frg.StockFreightNodesNewFrg;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_stock_freight_nodes_detail)
public class StockFreightNodesDetailView extends LinearLayout {

    @ViewById(R.id.loadLayout)
    LinearLayout loadLayout;
    @ViewById(R.id.loadMoneyText)
    TextView loadMoneyText;
    @ViewById(R.id.unloadLayout)
    LinearLayout unloadLayout;
    @ViewById(R.id.unloadMoneyText)
    TextView unloadMoneyText;
    @ViewById(R.id.receiptLayout)
    LinearLayout receiptLayout;
    @ViewById(R.id.receiptMoneyText)
    TextView receiptMoneyText;
    @ViewById(R.id.loadLineText)
    TextView loadLineText;
    @ViewById(R.id.unloadLineText)
    TextView unloadLineText;

    public StockFreightNodesDetailView(Context context) {
        super(context);
    }

    /**
     * Returns the subclass instance with its views already bound.
     */
    public static StockFreightNodesDetailView build(Context context){
        return StockFreightNodesDetailView_.build(context);
    }

    /**
     * Sets every section's visibility on each call, so an instance can be refilled with other
     * data.
     */
    public void setData(StockFreightNodesNewFrg.NodeDetail nodeDetail){
        // loadLineText shows only when load and at least one later amount are positive.
        // unloadLineText shows only when unload and huiDan are both positive. Example: load 0,
        // unload 5, huiDan 3 hides the load section and loadLineText and shows unloadLineText
        // between the two remaining sections.
        if (nodeDetail.load > 0){
            loadLayout.setVisibility(VISIBLE);
            loadMoneyText.setText("\uffe5" + Wallet.format(nodeDetail.load));
            if (nodeDetail.unload > 0){
                loadLineText.setVisibility(VISIBLE);
                if (nodeDetail.huiDan > 0){
                    unloadLineText.setVisibility(VISIBLE);
                }else{
                    unloadLineText.setVisibility(GONE);
                }
            }else{
                if (nodeDetail.huiDan > 0){
                    loadLineText.setVisibility(VISIBLE);
                    unloadLineText.setVisibility(GONE);
                }else{
                    loadLineText.setVisibility(GONE);
                    unloadLineText.setVisibility(GONE);
                }
            }
        }else{
            if (nodeDetail.unload > 0){
                loadLineText.setVisibility(GONE);
                if (nodeDetail.huiDan > 0){
                    unloadLineText.setVisibility(VISIBLE);
                }else{
                    unloadLineText.setVisibility(GONE);
                }
            }else{
                if (nodeDetail.huiDan > 0){
                    loadLineText.setVisibility(GONE);
                    unloadLineText.setVisibility(GONE);
                }else{
                    loadLineText.setVisibility(GONE);
                    unloadLineText.setVisibility(GONE);
                }
            }
            loadLayout.setVisibility(GONE);
        }

        // The unload and receipt sections depend only on their own amounts.
        if (nodeDetail.unload > 0){
            unloadLayout.setVisibility(VISIBLE);
            unloadMoneyText.setText("\uffe5" + Wallet.format(nodeDetail.unload));
        }else{
            unloadLayout.setVisibility(GONE);
        }

        if (nodeDetail.huiDan > 0){
            receiptLayout.setVisibility(VISIBLE);
            receiptMoneyText.setText("\uffe5" + Wallet.format(nodeDetail.huiDan));
        }else{
            receiptLayout.setVisibility(GONE);
        }
    }
}
