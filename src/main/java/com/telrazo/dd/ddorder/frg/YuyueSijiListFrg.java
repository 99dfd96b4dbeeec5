/*
 * Shows the list returned by stock.appointdriver.query for one stock code, taken from the goods
 * parcel the hosting activity was started with. afterView reads that parcel and, after 600 ms,
 * triggers a pull-down refresh whose listener sends the signed request. A success replaces
 * driverList and count and toggles the empty layout. A failure keeps the last data and only
 * re-renders it. The adapter draws a header row with the count, then one row per driver.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.item.YuyueSiJiItem;
import com.telrazo.dd.widget.LaidanPull2RefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_yuyue_siji_list)
public class YuyueSijiListFrg extends BaseFragment {

    @ViewById(R.id.listView)
    LaidanPull2RefreshListView listView;

    @ViewById(R.id.emptyLayout)
    LinearLayout emptyLayout;

    private LoadingDialog prodialog;
    private GoodsInfoResultZhong dataZhong;

    private GoodsInfo stockRspDTO;
    private List<AppointDriver> driverList;

    MyAdapter myAdapter;

    /**
     * Instantiates YuyueSijiListFrg_, the AndroidAnnotations subclass that injects the views and
     * calls afterView.
     */
    public static YuyueSijiListFrg build() {
        return new YuyueSijiListFrg_();
    }

    @AfterViews
    public void afterView() {
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");

        // The launching intent must carry a dataZhong parcel with non-null goodsInfo, since both
        // are dereferenced right away.
        dataZhong = getActivity().getIntent().getParcelableExtra("dataZhong");
        stockRspDTO = dataZhong.goodsInfo;

        goodState = stockRspDTO.state;

        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        listView.getRefreshableView().setDividerHeight(0);
        // Pull-down only: there is no paging, and each refresh fetches the whole list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getSijiList();
            }
        });


        // After a 600 ms delay, setRefreshing shows the header, and the library then calls the
        // onRefresh listener above, which runs getSijiList.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 600);
    }

    int goodState;

    @Override
    public void onResume() {
        super.onResume();

    }


    private void getSijiList() {
        String url = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest rop = new RopStringRequest(
                Request.Method.POST, url,
                RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Method stock.appointdriver.query, version 2.0. The session and the stock code of
                // the parcel's goods are added below.
                Map<String, String> map = getSysParams("stock.appointdriver.query", "2.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().getSessionID());
                map.put("stockcode", stockRspDTO.stockcode);

                sign(map, HttpTool.APP_SECRET);

                return map;
            }
        };

        // 4000 ms timeout, zero retries, backoff multiplier 1: one timeout goes straight to the
        // error listener.
        rop.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
        rop.setTag(this);
        queue.add(rop);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String obj, Request<String> request) {
                if (isNull()) return;

                listView.onRefreshComplete();

                if (prodialog != null) {
                    prodialog.dismiss();
                }

                Log.i("appointdriver", obj);
                try {
                    Data result = new Gson().fromJson(obj, Data.class);
                    if (result.isSuccess()) {

                        // Each success replaces the list wholesale.
                        driverList = result.list;

                        // The header row shows this server count, not driverList.size().
                        count = result.count;

                        // The empty layout shows for a null or empty list. The adapter then
                        // reports zero rows, so no header appears either.
                        if (driverList != null && driverList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        myAdapter.notifyDataSetChanged();

                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (result.needToast()) {
                                toastInfo(result.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public int count;

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;

                listView.onRefreshComplete();

                if (prodialog != null) {
                    prodialog.dismiss();
                }
                // Both the list and the count keep their last successful values. The refresh only
                // redraws them.
                toastInfo("网络不佳,请稍后重试");

                myAdapter.notifyDataSetChanged();

            }
        };
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for the header when drivers exist. Example: 3 drivers give 4 rows,
            // position 0 is the header and positions 1–3 map to driverList 0–2.
            return driverList != null && driverList.size() > 0 ? driverList.size() + 1 : 0;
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

            // The adapter declares no separate view types, so a recycled view passed here may be
            // the other kind of row. The tag cast then throws, and a fresh view of the right kind
            // replaces it.
            if (position == 0) {
                TextView timeText;
                if (convertView == null) {
                    timeText = new TextView(getActivity());
                    convertView = timeText;
                    convertView.setTag(timeText);
                } else {
                    try {
                        timeText = (TextView) convertView.getTag();
                    } catch (Exception e) {
                        timeText = new TextView(getActivity());
                        convertView = timeText;
                        convertView.setTag(timeText);

                        e.printStackTrace();
                    }
                }

                // 10 dp padding on every side, converted to pixels.
                timeText.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                timeText.setText("已有" + count + "位司机预约");
            } else {
                YuyueSiJiItem item;
                if (convertView == null) {
                    item = YuyueSiJiItem.build(getActivity());
                    convertView = item;
                    convertView.setTag(item);
                } else {
                    try {
                        item = (YuyueSiJiItem) convertView.getTag();
                    } catch (Exception e) {
                        item = YuyueSiJiItem.build(getActivity());
                        convertView = item;
                        convertView.setTag(item);

                        e.printStackTrace();
                    }
                }

                // Shifted by one because row 0 is the count header.
                item.update(driverList.get(position - 1));
            }
            return convertView;
        }
    }

    /**
     * Gson response shape holding a list of AssureOrders.
     */
    public class Assure extends RopResult {
        List<AssureOrders> assureOrders;
    }

    /**
     * Gson shape of the stock.appointdriver.query response: the driver list and its count.
     */
    public class Data extends RopResult {

        public List<AppointDriver> list;
        public int count;
        public int sum;
    }

    /**
     * One driver entry. Gson fills the fields from JSON keys of the same names.
     */
    public static class AppointDriver {

        public String username;
        public String userlogonurl;
        public String usermobile;
        public String usercode;
    }

}
