/*
 * Lists the company's saved addresses, optionally for one city, and lets the user pick one or open
 * it on the map. afterView reads the extras, installs a title with a manage button, binds
 * MyAdapter and calls getList. getList sends a signed Volley POST; listListener stores the
 * returned zones in dataList, which MyAdapter reads, and rewrites the count header. Results from
 * the add screen (request 132) and the manage screen (request 444) either pass a zone back to the
 * caller with result code 531 or reload the list.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.item.DDAdressItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AMapDrawAddressActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dd_activity_selectaddress)
public class DDSelectAddressActivity extends BaseActivity {

    private UserInfo userInfo;
    /**
     * Number of zones in the last reply. It is reset to 0 on every response, so any non-success
     * path shows 0 in the header.
     */
    private int count;
    /**
     * Shared by listListener and MyAdapter; null means no list, and the adapter then reports zero
     * rows.
     */
    private List<DDZoneBean> dataList;
    private MyAdapter mAdapter;
    @ViewById(R.id.list)
    ListView listView;

    public City city;

    /**
     * When true, a tapped or newly added zone is returned to the caller; when false, a tap opens
     * the zone on the map screen.
     */
    public boolean select;
    /**
     * Created once by getList and reused. It is dismissed by both listeners and by the delayed
     * runnable in startDaoshu.
     */
    private LoadingDialog prodia = null;

    @ViewById(R.id.zhongjianTV)
    TextView zhongjianTV;

    /**
     * Never assigned in this class, so every row is bound with false.
     */
    boolean isEdit;

    boolean isAddFinish;

    public static Intent intentBuild(Context context) {
        return new DDSelectAddressActivity_.IntentBuilder_(context).get();
    }

    /**
     * Otto delivers title-button events here. Only the manage button reacts: it opens the
     * address-management screen with the current select flag and city under request code 444.
     */
    @Subscribe
    public void titleClick(TitleFragment.TitleButton button) {
        if (button.name.equals("管理")) {
            Intent intent = DDMyAddressActivity.intentBuild(getActivity());
            intent.putExtra("select", select);
            intent.putExtra("city", city);
            startActivityForResult(intent, 444);
        }
    }

    @AfterViews
    void afterView() {
        city = getIntent().getParcelableExtra("city");
        // Both booleans default to true when the caller does not pass them.
        isAddFinish = getIntent().getBooleanExtra("isAddFinish", true);
        select = getIntent().getBooleanExtra("select", true);

        getSupportFragmentManager().beginTransaction().replace(R.id.title,
                TitleFragment.build("选择地址", true, new TitleFragment.TitleButton("管理"))).commit();
        userInfo = getUserInfo();
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        getList();
        // getList already schedules its own four-second dismissal, so this adds a second one; each
        // only acts if the dialog exists.
        startDaoshu();
    }

    @Click(R.id.add)
    void goAdd() {
        Intent intent = DDAddAddressActivity.intentBuilder(getActivity());
        intent.putExtra("city", city);
        select = getIntent().getBooleanExtra("select", true);

        // onActivityResult handles this request only when the add screen answers with result code
        // 230.
        startActivityForResult(intent, 132);
    }


    /**
     * Bounds the loading dialog to four seconds even if neither listener fires. new Handler()
     * binds to the calling thread's looper, which here is the main thread.
     */
    private void startDaoshu() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 4秒后隐藏等待框
                if (prodia != null) {
                    prodia.dismiss();
                }
            }
        }, 4 * 1000);
    }

    private Response.Listener<String> listListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (prodia != null) {
                    prodia.dismiss();
                }
                count = 0;

                try {
                    ListResponse result = new Gson().fromJson(response, ListResponse.class);
                    if (result.isSuccess()) {

                        // A successful reply without zones hides the list and keeps count at 0.
                        if (result.zones != null) {
                            dataList = result.zones;
                            count = dataList.size();
                            mAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            dataList = null;
                            listView.setVisibility(View.GONE);
                        }
                    } else if (result.isValidateSession()) {
                        // The stored listRequest is handed to SessionHelper.updateSession; this is
                        // why getList keeps the request in a field.
                        SessionHelper.init(getActivity()).updateSession(listRequest);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                        listView.setVisibility(View.GONE);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("获取地址列表json错误");
                    }
                    listView.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (Exception e) {
                    toastInfo("网络状态不佳请稍后重试");
                    listView.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                // Only the city name is tinted green (span from 0 to its length). For a
                // 4-character region name and 3 zones, the text is the name, the list label and "
                // (3)", with just the first 4 characters coloured.
                if (city != null) {
                    String name = city.regionName;
                    String text = name + "地址列表" + "  (" + count + ")";
                    SpannableString ss = new SpannableString(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(0xFF06A81F);
                    ss.setSpan(span, 0, name.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                    zhongjianTV.setText(ss);
                } else {
                    String text = "地址列表" + "  (" + count + ")";
                    zhongjianTV.setText(text);
                }


            }
        };
    }

    /**
     * A transport failure dismisses the dialog and shows a message, but leaves dataList, list
     * visibility and the header unchanged. Developer builds show the Volley error text.
     */
    private Response.ErrorListener listError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (prodia != null) {
                    prodia.dismiss();
                }
                if (MyApp.isDevelop) {
                    toastInfo("地址列表" + error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * The last request built by getList, kept for the session branch of listListener.
     */
    private RopStringRequest listRequest;

    private void getList() {
        if (prodia == null) {
            prodia = new LoadingDialog(getActivity());
            prodia.setMessage("正在加载数据");
        }

        prodia.show();
        startDaoshu();

        String url = HttpTool.OTHER_URL;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                listListener(), listError(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("company.address.query.list", "1.0",
                        HttpTool.APP_CODE);
                MyZoneCondition condition = new MyZoneCondition();
                userInfo = getUserInfo();
                if (userInfo != null) {
                    condition.session = userInfo.sessionID;
                }

                if (city != null) {
                    condition.regionCode = city.regionCode;
                }

                Map<String, String> valueMap = condition.getValueMap(condition);

                map.putAll(valueMap);
                sign(map, HttpTool.APP_SECRET);

                return map;
            }
        };

        // 4000 ms timeout, zero retries, backoff multiplier 1.0, so a timeout goes straight to
        // listError.
        request.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0,// 设置超时重连 0次
                1.0f));
        // Tagging with this activity lets the queue cancel its requests by that tag.
        request.setTag(this);
        listRequest = request;
        requestQueue.add(request);
    }

    /**
     * Adds the region code to the base condition; its value map is merged into the request
     * parameters.
     */
    public class MyZoneCondition extends BaseRequestCondition {
        public String regionCode;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Guards against the null dataList that exists before the first reply or after an
            // empty one.
            return dataList == null ? 0 : dataList.size();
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
            DDAdressItem item;
            // Rows are recycled; a new DDAdressItem is its own tag, so a reused view is cast back
            // from getTag.
            if (convertView == null) {
                item = DDAdressItem.buildd(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (DDAdressItem) convertView.getTag();
            }
            final DDZoneBean bean = dataList.get(position);
            item.update(bean, isEdit, true, getActivity());
            // A fresh listener is set on every bind so it captures this row's bean rather than one
            // left from an earlier position.
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In select mode the tapped zone goes back to the caller under result code 531
                    // and this screen closes.
                    if (select) {
                        Intent intent = new Intent();
                        intent.putExtra("zoneBean", bean);
                        getActivity().setResult(531, intent);
                        getActivity().finish();
                    } else {
                        Intent intent = AMapDrawAddressActivity.intentBuilder(getActivity());
                        intent.putExtra("zone", bean);
                        startActivity(intent);
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Gson fills zones from the reply; the success, session and error checks come from RopResult.
     */
    private class ListResponse extends RopResult {
        public List<DDZoneBean> zones;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // From the add screen: a returned zone in select mode is passed straight to the caller, as
        // if tapped. No data, no zone, or browse mode instead reloads the list.
        if (reqCode == 132 && resultCode == 230) {
            if (null != data) {

                DDZoneBean zoneBean = data.getParcelableExtra("zone");
                if (zoneBean != null && select) {
                    Intent intent = new Intent();
                    intent.putExtra("zoneBean", zoneBean);
                    getActivity().setResult(531, intent);
                    getActivity().finish();
                } else {
                    getList();
                }

            } else {

                getList();
            }
        } else if (reqCode == 444 && resultCode == 888) {
            getList();
        }
    }
}
