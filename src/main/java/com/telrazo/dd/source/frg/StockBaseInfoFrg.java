/*
 * Fragment showing stock base details in frg_stock_base_info, with ten TextViews bound to it by
 * id. afterView is empty, so nothing fills these fields here. build returns a new
 * StockBaseInfoFrg_ without arguments.
 */
package com.telrazo.dd.source.frg;

import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_stock_base_info)
public class StockBaseInfoFrg extends BaseFragment {

    @ViewById(R.id.tv_src_dest)
    TextView tvSrcDest;

    @ViewById(R.id.tv_target_dest)
    TextView tvTragetDest;

    @ViewById(R.id.tv_beizhu)
    TextView tvBeizhu;

    @ViewById(R.id.tv_distance)
    TextView tvDistance;

    @ViewById(R.id.tv_construct)
    TextView tvConstruct;

    @ViewById(R.id.tv_dispatch_date)
    TextView tvDistapatchDate;

    @ViewById(R.id.tv_freight_rates)
    TextView tvFreightRates;

    @ViewById(R.id.tv_stock_type)
    TextView tvStockType;

    @ViewById(R.id.tv_weight_and_size)
    TextView tvWeightAndSize;

    @ViewById(R.id.tv_length)
    TextView tvLength;

    /**
     * Creates the StockBaseInfoFrg_ subclass, which does the view binding for this layout.
     */
    public static StockBaseInfoFrg build() {
        return new StockBaseInfoFrg_();
    }

    @AfterViews
    public void afterView() {

    }
}
