/*
 * Shows the details of one repayment, passed through the hosting activity's intent under
 * "repaydetail". afterView reads and removes that extra, then fills the way, state, amount, date
 * and bank fields. When the item carries creditbills, they are listed below, and a tap opens the
 * bill detail. The state row is hidden when statedesc is empty, and the state code selects its
 * text color.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlebex.telrazo.view.ScrollListView;
import com.telrazo.dd.wallet.activity.CreditBillDetailActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.item.BorrowingBillItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/***
 * 信用账户还款详情
 * */
@EFragment(R.layout.frg_credit_repaydetail)
public class CreditRepayDetailFrg extends BaseFragment {
    @ViewById(R.id.tvType)
    TextView tvType;
    @ViewById(R.id.tvState)
    TextView tvState;
    @ViewById(R.id.tvRepayMoney)
    TextView tvRepayMoney;
    @ViewById(R.id.tvRepayDate)
    TextView tvRepayDate;
    @ViewById(R.id.tvRepayBank)
    TextView tvRepayBank;
    @ViewById(R.id.llOrderTitle)
    LinearLayout llOrderTitle;
    @ViewById(R.id.llOrder)
    ScrollListView llOrder;
    @ViewById(R.id.rlItem2)
    RelativeLayout rlItem2;

    private CreditHistoryRepayFrg.HistoryRepayItem data;
    private OrderAdapter adapter;

    /**
     * Returns the generated subclass that performs view injection and calls afterView.
     */
    public static CreditRepayDetailFrg build() {
        return new CreditRepayDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
        initData();
        initlisteners();
    }

    private void initView() {
        // The extra is removed right after reading, so data becomes the fragment's only copy, and
        // initView must run before initData uses it.
        data = getBaseActivity().getIntent().getParcelableExtra("repaydetail");
        getBaseActivity().getIntent().removeExtra("repaydetail");
    }

    private void initData() {
        // With no item, every view keeps its layout defaults.
        if (data != null) {
            tvType.setText(data.waydesc);
            if (TextUtils.isEmpty(data.statedesc)) {
                rlItem2.setVisibility(View.GONE);
            } else {
                rlItem2.setVisibility(View.VISIBLE);
                // Codes 0 and 2 share the red, 1 uses the theme color and 3 uses orange. Any other
                // code keeps the layout's color.
                if (data.state == 1) {
                    tvState.setTextColor(getResources().getColor(R.color.theme_color));
                } else if (data.state == 2) {
                    tvState.setTextColor(Color.parseColor("#f35856"));
                } else if (data.state == 3) {
                    tvState.setTextColor(Color.parseColor("#FF9933"));
                } else if (data.state == 0) {
                    tvState.setTextColor(Color.parseColor("#f35856"));
                }
                tvState.setText(data.statedesc);
            }
            tvRepayMoney.setText(Wallet.format1(data.money));
            tvRepayDate.setText(TimeStamp.newInstanceHaomiao(data.time).toStringIgnoreSecond());
            // bankcard must be non-null here. The repayment path in CreditLogFrg always sets a
            // BankCard before passing the item.
            tvRepayBank.setText(data.bankcard.bankName);

            // A null bill list hides both the list and its title. A non-null empty list shows the
            // title with no rows.
            if (data.creditbills == null) {
                llOrder.setVisibility(View.GONE);
                llOrderTitle.setVisibility(View.GONE);


            } else {
                llOrder.setVisibility(View.VISIBLE);
                llOrderTitle.setVisibility(View.VISIBLE);
                adapter = new OrderAdapter();
                llOrder.setAdapter(adapter);
                llOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent mIntent = CreditBillDetailActivity.intentBuilder(getBaseActivity());
                        // The tapped position indexes creditbills directly, and the bill is opened
                        // as type 1.
                        mIntent.putExtra("billdetail", data.creditbills.get(position));
                        mIntent.putExtra("type", 1);
                        startActivity(mIntent);
                    }
                });

            }

        }

    }

    /**
     * Reads data.creditbills without a null check. It is only created in the branch where that
     * list is non-null.
     */
    public class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.creditbills.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BorrowingBillItem item;
            // The item view stores itself as its tag, so a recycled view is recovered by casting
            // the tag and is then re-bound.
            if (convertView == null) {
                item = BorrowingBillItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (BorrowingBillItem) convertView.getTag();
            }

            item.setData(data.creditbills.get(position));
            return item;
        }
    }

    private void initlisteners() {

    }
}
