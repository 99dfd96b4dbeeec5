/*
 * Shows the detail of one order. newInstance stores the order number in the arguments, and once
 * the views are injected, afterViews sends it through a QueryFuheDetailEngine. On success the
 * callback fills four text views with the two tonnages, the unit price and clientname. It also
 * forwards checkmemo and two fee values to the parent fragment when that parent is a
 * SourceBillNewFrg2. On failure the views stay as laid out.
 */
package com.telrazo.dd.main.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telrazo.dd.ddorder.frg.SourceBillNewFrg2;
import com.telrazo.dd.main.engine.QueryFuheDetailEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_fuhe_items)
public class FuheItemFrg extends BaseFragment {


    @ViewById(R.id.tv_shifa)
    TextView tvShifa;
    @ViewById(R.id.tv_shishou)
    TextView tvShishou;
    @ViewById(R.id.tv_danjia)
    TextView tvDanjia;
    @ViewById(R.id.tv_sdy)
    TextView tvSdy;

    private QueryFuheDetailEngine mEngine;

    public FuheItemFrg() {
    }

    public static FuheItemFrg newInstance(String orderNum) {
        // Instantiates the generated FuheItemFrg_ subclass, because that subclass performs the
        // @ViewById injection and calls afterViews. A plain FuheItemFrg would leave the views
        // null.
        FuheItemFrg frg = new FuheItemFrg_();
        Bundle args = new Bundle();
        args.putString("orderNum", orderNum);
        frg.setArguments(args);
        return frg;
    }

    @AfterViews
    public void afterViews() {
        // Depends on newInstance having set the arguments; without them getArguments() is null and
        // this line throws.
        buildEngine().setParam(getArguments().getString("orderNum")).fetchDataByNetwork();
    }

    private QueryFuheDetailEngine buildEngine() {
        // The engine and its listener are created once and reused on later calls.
        if (mEngine == null) {
            mEngine = new QueryFuheDetailEngine(getActivity());
            mEngine.setListener(new ICallBack<QueryFuheDetailEngine.FuheDetail>() {

                @Override
                public void onSuccess(QueryFuheDetailEngine.FuheDetail rsp) {
                    // Returns before touching any view when isNull() reports true.
                    if (isNull()) {
                        return;
                    }
                    tvShifa.setText(rsp.originalunit + "吨");
                    tvShishou.setText(rsp.actualunit + "吨");
                    // Wallet.format renders the unit price before the per-ton suffix is added.
                    tvDanjia.setText(Wallet.format(rsp.unitprice) + "元/吨");
                    tvSdy.setText(rsp.clientname);

                    // Only a SourceBillNewFrg2 parent receives the memo and fees; any other
                    // parent, or none, skips this step.
                    Fragment parent = getParentFragment();
                    if (parent != null && (parent instanceof SourceBillNewFrg2)) {
                        ((SourceBillNewFrg2) parent).updateFuhe(rsp.checkmemo, rsp.lastschedulingfee, rsp.intermediarypoundage);
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }

        return mEngine;
    }
}
