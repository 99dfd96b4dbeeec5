/*
 * Shows the courier number, courier company and tracking nodes for one order. afterView shows a
 * loading dialog and starts GetExpressInfoService with the order number from the intent. The
 * service's result arrives as an Otto ExpressEvent, which stores the info, refreshes the list and
 * fills the header labels. The title button opens InputExpressInfoActivity for editing, and a
 * returned result code 110 triggers a fresh query after a short delay.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.ExpressInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.ExpressItem;
import com.telrazo.ixlebex.order.activity.InputExpressInfoActivity;
import com.telrazo.ixlebex.sevice.GetExpressInfoService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_express)
public class ExpressFrg extends BaseFragment {

    @ViewById(R.id.number)
    TextView numberText;
    @ViewById(R.id.cmyName)
    TextView nameText;
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;

    MyAdapter adapter;

    /**
     * This stays null until the first ExpressEvent arrives; both the adapter and setData read it.
     */
    ExpressInfo expressInfo;
    String orderNumber;

    LoadingDialog loadingDialog;


    public static ExpressFrg build() {
        return new ExpressFrg_();
    }


    @AfterViews
    public void afterView() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        loadingDialog.show();
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        Intent intent = new Intent(getActivity(), GetExpressInfoService.class);
        intent.putExtra("orderNumber", orderNumber);
        getActivity().startService(intent);
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton btn) {
        Intent intent = InputExpressInfoActivity.intentBuilder(getActivity());
        intent.putExtra("isEdit", true);
        intent.putExtra("orderNumber", orderNumber);
        if (expressInfo != null) {
            intent.putExtra("expressInfo", expressInfo);
        }
        // Request code 110 is matched in onActivityResult; the current info is passed only once it
        // has loaded.
        startActivityForResult(intent, 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == 110) {
            // The query re-runs after 500 ms and is skipped if the fragment has been detached by
            // then, when getActivity() returns null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), GetExpressInfoService.class);
                    intent.putExtra("orderNumber", orderNumber);
                    getActivity().startService(intent);
                }
            }, 500);
        }
    }

    /**
     * This also runs after each re-query. A null event only dismisses the dialog and leaves the
     * previous data on screen.
     */
    @Subscribe
    public void expressEvent(GetExpressInfoService.ExpressEvent expressEvent) {
        if (!isNull()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (expressEvent != null) {
                expressInfo = expressEvent.expressInfo;
                adapter.notifyDataSetChanged();
                setData();
            }
        }
    }


    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // There is always at least one row. With no info, or info without a node list, the
            // count is 1, and ExpressItem.update receives that null or node-less info for position
            // 0.
            return (expressInfo != null ? (expressInfo.nodes != null ? expressInfo.nodes.size() : 1) : 1);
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
            ExpressItem item;
            // Each ExpressItem stores itself as its own tag, so a recycled view is reused instead
            // of rebuilt.
            if (convertView == null) {
                item = ExpressItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (ExpressItem) convertView.getTag();
            }
            item.update(expressInfo, position, false);
            return item;
        }
    }

    /**
     * The labels keep their prefix even when the number or company is empty, and nothing changes
     * while expressInfo is null.
     */
    public void setData() {
        if (expressInfo != null) {
            String orderNumber = expressInfo.expressNumber;
            if (!TextUtils.isEmpty(orderNumber)) {
                numberText.setText("快递单号：" + orderNumber);
            } else {
                numberText.setText("快递单号：");
            }

            String cmyName = expressInfo.expressName;
            if (!TextUtils.isEmpty(cmyName)) {
                nameText.setText("快递公司：" + cmyName);
            } else {
                nameText.setText("快递公司：");
            }
        }
    }
}
