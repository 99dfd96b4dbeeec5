/*
 * Shows the goods types passed in the host activity's intent under "expecting_stock" as a grid of
 * centered text cells. afterView reads the list once the views are bound and attaches a
 * StockAdapter. The adapter reads the fragment's stock field on every call, so a missing list
 * gives an empty grid.
 */
package com.telrazo.dd.pub.frg;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsType;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_expecting_stock)
public class ExpectingStockFrg extends BaseFragment {
    /**
     * Callers should use this rather than new ExpectingStockFrg(), because the injection of gv and
     * the afterView call happen in the ExpectingStockFrg_ subclass.
     */
    public static ExpectingStockFrg build() {
        return new ExpectingStockFrg_();
    }

    @ViewById(R.id.gv_expecting_stock)
    GridView gv;

    private ArrayList<GoodsType> stock;

    @AfterViews
    public void afterView() {
        // The data comes from the activity's intent, not from fragment arguments, so a host
        // started without this extra leaves stock null.
        stock = getActivity().getIntent().getParcelableArrayListExtra("expecting_stock");
        StockAdapter adapter = new StockAdapter();
        gv.setAdapter(adapter);
    }

    private class StockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero cells, so getView and getItem are never asked for a
            // position.
            return stock == null ? 0 : stock.size();
        }

        @Override
        public Object getItem(int position) {
            return stock.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvStock;
            // Cells are recycled. Only a new TextView gets the 55 dp height, colors, background
            // and 15 dp text size, and a reused view keeps them and only gets new text.
            if (convertView == null) {
                tvStock = new TextView(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                        , DimenTool.dip2px(getActivity(), 55));
                tvStock.setLayoutParams(params);
                tvStock.setGravity(Gravity.CENTER);
                tvStock.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                tvStock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tvStock.setBackgroundResource(com.telrazo.push.R.color.white);
                convertView = tvStock;
            } else {
                tvStock = (TextView) convertView;
            }
            // A goods type whose name is null or empty is shown as "不限".
            tvStock.setText(TextUtils.isEmpty(stock.get(position).name) ? "不限" : stock.get(position).name);

            return convertView;
        }
    }

}
