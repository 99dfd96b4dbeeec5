/*
 * Shows the drivers of one roster group, fetched from the server together with the device
 * location, and lets the user add drivers to that group. afterView reads the group code from the
 * host intent, then either takes a cached location through reflection or starts the location
 * service and waits for a local broadcast, and both paths end in getDriverList. The POST response
 * replaces driverList, which MyAdapter reads directly, and a count event is posted on the bus.
 * Adding drivers goes through a picker activity whose result becomes comma-joined codes in
 * addGroupCondition, sent by addDriverToGroup; a success reloads the list.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.fenzu.frg.DDFenZuFrg;
import com.telrazo.dd.item.DDAddressBookDriverItem;
import com.telrazo.dd.main.activity.DDAddDriverToRoterActivity;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.main.activity.DDGroupDetailActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_group_driver_list)
public class DDGroupDriverListFrg extends BaseFragment {

    public static DDGroupDriverListFrg build() {
        return new DDGroupDriverListFrg_();
    }

    MyAdapter adapter;

    /**
     * Stays null until the first successful list response; MyAdapter, addnew and SendSource all
     * check for null or empty before use.
     */
    List<DDBigDriver_V2> driverList;
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;
    /**
     * Request body for the driver list: the group code plus the latitude and longitude, filled in
     * before getDriverList runs.
     */
    ReqeustDriverCondition condition;
    private LoadingDialog prodia;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Reused for every add request; onActivityResult fills the user and roster codes and
     * addDriverToGroup adds the group code and session.
     */
    DDFenZuFrg.AddGroupCondition addGroupCondition;
    String groupCode;
    @ViewById(R.id.addnewLL)
    LinearLayout addnewLL;

    @AfterViews
    public void afterView() {
        addGroupCondition = new DDFenZuFrg.AddGroupCondition();
        prodia = new LoadingDialog(getActivity());
        prodia.setMessage("加载数据中...");
        condition = new ReqeustDriverCondition();
        // Without a groupCode extra, rostercode keeps its default value and the request is sent
        // without a group.
        groupCode = getActivity().getIntent().getStringExtra("groupCode");
        if (groupCode != null)
            condition.rostercode = groupCode;
        // Use whichever location service library is bundled with the app
        Class<?> serviceClass = null;
        // The first class found wins; if neither loads, serviceClass stays null, newInstance below
        // throws, the catch swallows it and resultJson stays null, so the live location path is
        // taken.
        try {
            serviceClass = Class.forName("com.ixlebex.amap.LocationService");
        } catch (ClassNotFoundException e) {
            try {
                serviceClass = Class.forName("com.telrazo.ixlebex.bdlocation.BDLocationService");
            } catch (ClassNotFoundException e1) {
                if (MyApp.isDevelop) {
                    toastInfo("没有找到定位库");
                } else {
                    toastInfo("定位失败");
                }
            }
        }
        Object resultJson = null;
        try {
            Object serviceOB = serviceClass.newInstance();
            Method getJson = serviceClass.getMethod("getStaticLocationJson");
            resultJson = getJson.invoke(serviceOB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or blank cached location means the coordinates are not known yet, so the list
        // is fetched only after the location broadcast arrives in startLocation.
        if (resultJson == null || resultJson.toString().trim().equals("")) {
            getActivity().startService(new Intent(getActivity(), LocationService.class));
            startLocation();
        } else {
            Gson gson = new Gson();

            MyAmapLocation location = gson.fromJson(resultJson.toString().trim(), MyAmapLocation.class);
            // Stored coordinates are scaled by one million, so a stored latitude of 39904200
            // becomes 39.9042.
            condition.lat = location.latitude / 1000000.0;
            condition.lon = location.longitude / 1000000.0;

            getDriverList();
        }

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // The message view is added to the ListView's parent and registered as its empty view, so
        // it appears whenever getCount is 0, that is while driverList is null or empty.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(getActivity());
        textView.setText("该车队没有司机");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray_one));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setLayoutParams(params);
        textView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(textView);
        listView.setEmptyView(textView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
                // The row position indexes driverList directly because getItem always returns
                // null.
                intent.putExtra("usercode", driverList.get(position).userCode);
                startActivityForResult(intent, 110);
            }
        });
    }

    /**
     * Binds driverList to rows; it has no list of its own, so callers must call
     * notifyDataSetChanged after replacing or clearing driverList.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return driverList != null ? driverList.size() : 0;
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
            DDAddressBookDriverItem item;
            if (convertView == null) {
                item = DDAddressBookDriverItem.builder(getActivity());
                // The row view is its own tag, so a recycled convertView is reused as the same
                // item object.
                item.setTag(item);
            } else {
                item = (DDAddressBookDriverItem) convertView.getTag();
            }
            // The last row is the only one given true, so the item can draw it differently from
            // the rows above.
            if (getCount() - 1 == position) {
                item.updateToSmallImg(driverList.get(position), true, null);
            } else {
                item.updateToSmallImg(driverList.get(position), false, null);
            }
            return item;
        }
    }

    @Click(R.id.addnewLL)
    void addnew() {
        // Records an analytics event with value 1 before opening the driver picker.
        MobclickAgent.onEventValue(getActivity(), "04060203", null, 1);
        Intent intent = DDAddDriverToRoterActivity.IntentBuilder(getActivity());
        // The codes of the drivers already in the group are sent to the picker; with no list
        // loaded, an empty list is sent.
        ArrayList<String> usercodeList = new ArrayList<String>();
        if (driverList != null && !driverList.isEmpty()) {
            for (int i = 0; i < driverList.size(); i++) {
                usercodeList.add(driverList.get(i).userCode);
            }
        }
        intent.putStringArrayListExtra("usercodeList", usercodeList);
        // Request code 213 is the one onActivityResult checks before reading the picked codes.
        startActivityForResult(intent, 213);
    }

    public void getDriverList() {
        prodia.setMessage("正在加载数据...");
        // Shown only if not already visible, since this is called both from first load and from
        // reloads after adding drivers.
        if (!prodia.isShowing()) {
            prodia.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "user/info_usersInRoster_1";
        final StringRequest request = new StringRequest(Request.Method.POST,
                url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public String updateUserSession() {
                UserInfo userInfo = getUserInfo();
                return userInfo.sessionID;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session is read when the body is built, not when the request is created, so
                // the body carries whatever session is current at send time.
                condition.session = updateUserSession();
                // The body is the JSON form of condition, holding rostercode, lat, lon and the
                // fields of BaseRequestCondition.
                String con = new Gson().toJson(condition);
                byte[] body = null;
                try {
                    body = con.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

        };

        // Tagging with the fragment lets queued requests be found by this owner.
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                prodia.dismiss();
                try {
                    Gson gson = new Gson();
                    Result<GetDriverResult> result = gson.fromJson(response, new TypeToken<Result<GetDriverResult>>() {
                    }.getType());
                    // Status 0 is success; 20 and 21 hand the request to SessionHelper; any other
                    // status refreshes the list as it is and shows the server message.
                    if (result.resultStatus == 0) {
                        if (result.data != null && result.data.userList != null) {
                            // The list is replaced rather than merged, so each response fully
                            // defines what is shown.
                            driverList = result.data.userList;
                            DDGroupDetailActivity.TitleEvent event = new DDGroupDetailActivity.TitleEvent();
                            event.count = driverList.size();
                            getBus().post(event);
                            // The cast relies on Gson building an ArrayList for a List field; the
                            // list is stored on the host activity's intent for other screens to
                            // read.
                            getActivity().getIntent().putParcelableArrayListExtra("driverList", (ArrayList<? extends Parcelable>) driverList);
                        } else if (driverList != null) {
                            // A success without users empties the existing list so stale drivers
                            // disappear and the empty view shows.
                            driverList.clear();
                        }
                        // The adapter is normally set in afterView, so this branch usually only
                        // refreshes it.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);
                        }
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("获取车组司机json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                prodia.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳获取车组司机失败");
                }
            }
        };
    }

    /**
     * Serialized by Gson in getBody, so the field names become the JSON keys the server reads.
     */
    public class ReqeustDriverCondition extends BaseRequestCondition {
        String rostercode;
        double lat;
        double lon;
    }

    private void startLocation() {
        // Registers at most one receiver; receiver and broadcastManager are set together, so
        // either being non-null means registration already happened.
        if (receiver != null || broadcastManager != null) {
            return;
        }
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Gson gson = new Gson();
                String locationString = intent.getStringExtra("location");
                // The broadcast carries the same JSON form as the cached location, so the same
                // one-million scaling applies.
                MyAmapLocation location = gson.fromJson(locationString, MyAmapLocation.class);
                condition.lat = location.latitude * 1e-6;
                condition.lon = location.longitude * 1e-6;
                // The receiver stays registered until onDestroy, so any later location broadcast
                // triggers another reload.
                getDriverList();
                // The location service is stopped after the first fix this fragment receives.
                getActivity().stopService(new Intent(getActivity(), LocationService.class));
            }

        };
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastManager is only set in startLocation, so this is skipped when the cached
        // location was used.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started by addnew with code 213 and returning result 303 supplies codes
        // to add.
        if (requestCode == 213 && resultCode == 303) {
            List<String> ussercodes = data.getStringArrayListExtra("userCodeList");
            List<String> fromrostercodes = data.getStringArrayListExtra("rosterCodeList");
            String usercode = "";
            if (ussercodes != null) {
                for (int i = 0; i < ussercodes.size(); i++) {
                    // Each code is prepended, so the joined string is in reverse order, and one
                    // trailing comma is stripped after the loop: codes a and b give "b,a".
                    usercode = ussercodes.get(i) + "," + usercode;
                }
                if (usercode.lastIndexOf(",") == usercode.length() - 1) {
                    usercode = usercode.substring(0, usercode.length() - 1);
                }
            }
            String fromcode = "";
            if (fromrostercodes != null) {
                for (int i = 0; i < fromrostercodes.size(); i++) {
                    fromcode = fromrostercodes.get(i) + "," + fromcode;
                }
                if (fromcode.lastIndexOf(",") == fromcode.length() - 1) {
                    fromcode = fromcode.substring(0, fromcode.length() - 1);
                }
            }
            addGroupCondition.usercodes = usercode;
            addGroupCondition.fromrostercodes = fromcode;

            // The add request is sent only when at least one of the two joined strings has
            // content.
            if ((addGroupCondition.usercodes != null && !addGroupCondition.usercodes.isEmpty()) || (addGroupCondition.fromrostercodes != null && !addGroupCondition.fromrostercodes.isEmpty())) {
                addDriverToGroup();
            }
        }
        // Either of these result codes from any launched activity triggers a reload and passes
        // result 321 up to the host activity.
        if (resultCode == 321 || resultCode == 302) {
            getDriverList();
            getActivity().setResult(321);
        }
    }

    private void addDriverToGroup() {
        prodia.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        // This request goes to a different endpoint than the list fetch and uses signed system
        // parameters instead of a JSON body.
        String url = HttpTool.OTHER_URL;
        final RopStringRequest request = new RopStringRequest(Request.Method.POST,
                url, TianjiaOkListener(), TianjiaErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public String updateUserSession() {
                UserInfo userInfo = getUserInfo();
                return userInfo.sessionID;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The target group and session are filled in here, at send time, so they match the
                // current groupCode and user session.
                addGroupCondition.rostercodes = groupCode;
                addGroupCondition.session = updateUserSession();
                // System parameters name the server method and version; the business values from
                // addGroupCondition are merged into the same map before sign is called on the full
                // map.
                Map<String, String> params = getSysParams("group.roster.member.add", "1.0", HttpTool.APP_CODE);
                Map<String, String> businessParams = addGroupCondition.getValueMap(addGroupCondition);
                params.putAll(businessParams);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> TianjiaOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                prodia.dismiss();
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(response, RopResult.class);
                    // On success the host activity gets result 110 and the list is fetched again
                    // so the new drivers appear.
                    if (result.isSuccess()) {
                        getActivity().setResult(110);
                        getDriverList();
                    } else {
                        // A session problem hands the request to SessionHelper; other failures
                        // show an error only when the result asks for a toast.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (result.needToast()) {
                                toastInfo(result.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("添加车组json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener TianjiaErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                prodia.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳,添加司机失败");
                }
            }
        };
    }

    /**
     * Shape of the data part of the list response; only userList is read.
     */
    private class GetDriverResult {
        List<DDBigDriver_V2> userList;
    }

    /**
     * Bus handler: opening the send screen for this group is refused while the group has no loaded
     * drivers.
     */
    @Subscribe
    public void SendSource(DDGroupDetailActivity.FaHuoFromRosterEvent event) {
        if (driverList == null || driverList.isEmpty()) {
            toastInfo("请先添加司机到分组");
        } else {
            Intent intent = SendSourceAct.intentBuilder(getActivity());
            intent.putExtra("rostercode", groupCode);
            startActivity(intent);
        }
    }
}
