/*
 * Lets the user pick drivers from a roster and remove them in one batch. The driver list arrives
 * as a parcelable extra and is shown through the inner adapter, and updateCount turns each
 * SijiUpdateEvent into a selected count plus a comma-joined code string in the shared request
 * condition. The confirm button checks that string, then deleteDirverFromRoster posts a signed
 * form request. On success getDriverList fetches the roster again, and its handler replaces
 * driverList, sets result code 312 and redraws the list. Both requests share one loading dialog,
 * which is shown before sending and dismissed in each of the four response handlers.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.item.DDAddressBookDriverItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dd_activity_piliangdelete_driver)
@NoTitle
public class DDPiLiangDeleteDriverActivity extends BaseActivity {

    /**
     * Rows shown by the adapter and the source of selections. It comes from the driverList extra,
     * is replaced after each successful refresh, and is null if the extra is absent.
     */
    private List<DDBigDriver_V2> driverList;
    @ViewById(R.id.list)
    ListView listView;
    @ViewById(R.id.sijishuliangTV)
    TextView sijishuliangTV;
    private MyAdapter myAdapter;
    private LoadingDialog prodia;
    /**
     * Only read when the displayed count is reset to 0 after a successful delete.
     */
    private int sijiCount;
    /**
     * Codes of the currently selected drivers, rebuilt from the isSelected flags on every update
     * event.
     */
    public List<String> userCodes;
    /**
     * Carries the roster code and the comma-joined user codes into the delete request. Sure checks
     * usercodes before sending.
     */
    private ReqCondition condition;
    private class MyAdapter extends BaseAdapter {

        public int getCount() {
            return driverList != null ? driverList.size() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row is reused by reading the item view stored as its own tag, so each row
         * view is built only once.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            DDAddressBookDriverItem item = null;
            if (convertView == null) {
                item = DDAddressBookDriverItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (DDAddressBookDriverItem) convertView.getTag();
            }
            // The final entry is flagged as last before binding, so the item receives the flag;
            // with 3 drivers, position 2 is flagged.
            if (getCount() - 1 == position) {
                driverList.get(position).isLast = true;
            }

            item.updateToSmallImgSelect(driverList.get(position));
            return item;
        }
    }


    public static Intent intentBuilder(Context context) {
        return DDPiLiangDeleteDriverActivity_.intent(context).get();
    }

    @AfterViews
    void afterView() {
        prodia = new LoadingDialog(getActivity());
        condition = new ReqCondition();
        userCodes = new ArrayList<>();
        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("批量删除司机", true)).commit();
        // Yields null when the extra is missing, and getCount then reports 0 rows.
        driverList = getIntent().getParcelableArrayListExtra("driverList");
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    @Click(R.id.sure)
    void Sure() {
        // The roster code is read from the launch intent on each tap, just before the check.
        condition.rostercodes = getIntent().getStringExtra("rostercode");
        // Refuses to send when nothing is selected or there is no list. With no selection,
        // updateCount leaves usercodes empty.
        if (condition.usercodes == null || condition.usercodes.isEmpty()|| driverList==null||driverList.isEmpty()) {
            toastInfo("请选择司机后再删除");
            return;
        }
        deleteDirverFromRoster();
    }

    private void deleteDirverFromRoster() {
        prodia.setMessage("正在删除...");
        if(!prodia.isShowing()){
            prodia.show();
        }
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // A form POST to the shared gateway URL. The API method name and version go in as system
        // parameters inside getParams.
        Request<String> request = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL,
                RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity()))
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds these parameters when it sends the request, so it uses the session
                // and selection current at that moment.
                condition.session = updateUserSession();
                Map<String,String> baseMap = getSysParams("group.roster.member.remove","1.0",HttpTool.APP_CODE);
                Map<String,String> paramsMap = condition.getValueMap(condition);
                baseMap.putAll(paramsMap);
                // Signing runs after the merge, so the map it receives holds both the system
                // parameters and the condition parameters.
                sign(baseMap,HttpTool.APP_SECRET);
                return baseMap;
            }
            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // The request is tagged with the activity, so Volley can cancel this screen's requests by
        // tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String json, Request<String> request) {
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                if(prodia!=null&&prodia.isShowing()){
                    prodia.dismiss();
                }
                try{
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(json,RopResult.class);
                    if(ropResult.isSuccess()){
                        // After a successful delete the list is reloaded from the server. The
                        // local selection, the condition codes and the shown count are cleared, so
                        // Sure refuses a second tap until new drivers are picked.
                        getDriverList();
                        userCodes = new ArrayList<>();
                        condition.usercodes = "";
                        sijiCount = 0;
                        sijishuliangTV.setText("" + sijiCount);
                    }else if(ropResult.isValidateSession()){
                        // Session expiry is handed to SessionHelper together with this request.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else{
                        if(ropResult.needToast()){
                            toastInfo(ropResult.getErrorMsg());
                        }
                    }

                }catch(Exception e){
                    // Any failure while parsing or handling the response shows a message only in
                    // develop builds; otherwise nothing is shown.
                    if(MyApp.isDevelop){
                        toastInfo("删除司机结果解析错误");
                    }
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                prodia.dismiss();
                if(MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                }else{
                    toastInfo("网络状态不佳");
                }
            }
        };
    }

    @Subscribe
    public void updateCount(DDAddressBookDriverItem.SijiUpdateEvent sijiUpdateEvent) {
        userCodes.clear();
        // Selection state lives on the driver objects, so the whole list is scanned again on each
        // event.
        for (int i = 0; i < driverList.size(); i++) {
            DDBigDriver_V2 driver = driverList.get(i);
            if (driver.isSelected) {
                userCodes.add(driver.userCode);
            }
        }
        sijishuliangTV.setText("" + userCodes.size());
        String usercodes ="";
        if(userCodes!=null) {
            for (int i = 0 ; i < userCodes.size() ; i++) {
                // Each code is put in front of the string. Selecting A then B gives "A," and then
                // "B,A,", and the trailing comma is cut below to give "B,A". With nothing selected
                // the string stays empty.
                usercodes = userCodes.get(i)+","+usercodes;
            }
            if(!usercodes.isEmpty() && usercodes.lastIndexOf(",") ==usercodes.length()-1) {
                usercodes = usercodes.substring(0,usercodes.length()-1);
            }
        }
        // An empty string here makes Sure refuse the delete.
        condition.usercodes = usercodes;
    }

    //初始化车组司机列表
    public void getDriverList(){
        prodia.setMessage("正在刷新...");
        if(!prodia.isShowing()){
            prodia.show();
        }
        //使用Volley发送请求
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // The refresh sends a JSON body instead of signed form parameters.
        final String ADDRESS = HttpTool.URL+ "user/info_usersInRoster_1";
        StringRequest request = new StringRequest(Request.Method.POST,
                ADDRESS,
                RequestOkListener2(),
                RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                ReqeustDriverCondition condition = new ReqeustDriverCondition();
                condition.session = updateUserSession();
                // Coordinates are always sent as 0.0.
                condition.lon = 0.0;
                condition.lat = 0.0;
                condition.rostercode = getIntent().getStringExtra("rostercode");
                String parames = new Gson().toJson(condition);
                byte[] bodys = null;
                try {
                    // If encoding fails, the stack trace is printed and a null body is returned.
                    bodys = parames.getBytes("utf-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bodys;
            }
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
            @Override
            public String updateUserSession() {
                UserInfo userInfo = getUserInfo();
                return userInfo.sessionID;
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener2(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String json, Request<String> request) {
                prodia.dismiss();
                Result<GetDriverResult> bean = null;
                try {
                    bean = new Gson().fromJson(json, new TypeToken<Result<GetDriverResult>>(){}.getType());
                    // Status 0 means success. Result code 312 is set for the caller, and the list
                    // is replaced, or cleared when the server sends no list, before the adapter is
                    // told to redraw.
                    if(bean.resultStatus == 0) {
                        setResult(312);
                        if (bean.data != null && bean.data.userList != null) {
                            driverList = bean.data.userList;
                        } else {
                            if (driverList != null) {
                                driverList.clear();
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    }else if(bean.resultStatus == 20 || bean.resultStatus == 21){//session无效
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else {
                        toastInfo(bean.message);
                    }
                } catch (JsonSyntaxException e) {
                    if(MyApp.isDevelop) {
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
            public void onErrorResponse(VolleyError volleyError) {
                prodia.dismiss();
                if(MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                }else{
                    toastInfo("网络状态不佳获取车组的司机失败");
                }
            }
        };
    }

    /**
     * Gson target for the data part of the refresh response.
     */
    private class GetDriverResult {
        List<DDBigDriver_V2> userList;
    }
    /**
     * Gson serializes this as the refresh request's JSON body, along with the session field it
     * inherits from BaseRequestCondition.
     */
    public class ReqeustDriverCondition extends BaseRequestCondition {
        double lon;
        double lat;
        String rostercode;

    }


    /**
     * Form parameters for the delete call, turned into a map by getValueMap and merged into the
     * signed parameters.
     */
    private class ReqCondition extends BaseRequestCondition {
        /** 车组代码 */
        public String rostercodes;

        public String usercodes;
    }



}
