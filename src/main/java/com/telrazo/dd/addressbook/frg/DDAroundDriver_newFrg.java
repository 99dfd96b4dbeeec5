/*
 * Shows a pageable list of drivers around a located or chosen start region, with pull-down refresh
 * and pull-up paging. afterView sets the default query and starts GetNowCityService. The location
 * event in receiveCity fills the start region and sends the first query through
 * QueryAroundDriverService. Its QueryAroundDriverEvent, received in
 * response2QueryAroundDriverService, replaces or extends driverList, which MyAdapter renders. City
 * popups, the filter popup and activity results all edit the one shared condition object before
 * re-querying. Row buttons start driver operations, and DDOprateDriverEvent results update each
 * row's rel and state and store a local contact.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.AdressService;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.AroundDriverCondition;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.bean.QueryAroundDriverCondition;
import com.telrazo.dd.event.QueryAroundDriverEvent;
import com.telrazo.dd.item.DDZhoubianDriverItem;
import com.telrazo.dd.main.activity.DDArroundMapActivity;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.main.activity.DDTalkActivity;
import com.telrazo.dd.main.activity.InviteSendMsgActivity;
import com.telrazo.dd.sevice.QueryAroundDriverService;
import com.telrazo.dd.widget.SearchConditionView;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.CityListView;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_arround_driverlist_new)
public class DDAroundDriver_newFrg extends BaseFragment {
    /**
     * Page size for each query. A refresh that returns fewer rows than this turns pull-up loading
     * off, so for example 12 rows leave only pull-down enabled.
     */
    private static final int LIMIT = 20;
    /**
     * Intent extra key telling QueryAroundDriverService whether the query should replace the list
     * (true) or append a page (false); the event handler makes the same choice from
     * event.isRefresh.
     */
    public static final String REFRESH_OR_LOAD = "REFRESH_OR_LOAD";
    @ViewById(R.id.luxianRL)
    LinearLayout rlLuxian;
    @ViewById(R.id.startTV)
    TextView startTV;
    @ViewById(R.id.endTV)
    TextView endTV;
    @ViewById(R.id.startRL)
    View startRL;
    @ViewById(R.id.endRL)
    View endRL;
    @ViewById(R.id.rl_choose_chexing)
    RelativeLayout rlChooseChexing;
    @ViewById(R.id.start_arrow)
    ImageView ivStartArrow;
    @ViewById(R.id.end_arrow)
    ImageView ivEndArrow;
    @ViewById(R.id.head)
    RelativeLayout headView;
    @ViewById(R.id.tipRL)
    RelativeLayout tipRL;
    @ViewById(R.id.tv_filter)
    TextView tvFilter;
    @ViewById(R.id.tipTV)
    TextView tipTV;
    @ViewById(R.id.tip1)
    TextView tip1;
    @ViewById(R.id.chexing_arrow)
    ImageView ivChexingArrow;
    @ViewById(com.telrazo.push.R.id.list)
    PullToRefreshListView listView;
    private City nowCity;
    /**
     * Region code of the located city, passed to the map screen; the query itself filters on
     * condition.regioncode.
     */
    private String regionCode;
    /**
     * Total reported by the latest refresh; it is shown in tipTV and passed to the map screen.
     */
    private int count;
    /**
     * Passed to the map screen; nothing in this class changes it from true.
     */
    private boolean isMyLocation = true;
    /**
     * Rows rendered by MyAdapter. A refresh replaces the list, load-more appends to it, and
     * operation and address events edit rows in place, so a row's position can change between a
     * click and the result of that click.
     */
    private List<DDDriver> driverList;
    private NewCity startCity;// 当前起始城市
    private MyAdapter myAdapter;
    private NewCity endCity;
    /**
     * City popup, recreated on every showPop call, so receiveCity only updates the most recent
     * one.
     */
    private PopupWindow pop;
    /**
     * Blocking dialog shown while locating and while a city change re-queries; response handlers
     * dismiss it.
     */
    private LoadingDialog prodia;
    /**
     * Set by CityListView events; showPop reads it to decide whether a new start list marks its
     * first item as clicked.
     */
    private boolean isFirstShowStartCityPop = true;
    private PopupWindow conditionPop;
    /**
     * Single mutable query state shared by all paths: the paging offset, start and target regions,
     * filters and session. Every pull, filter and city choice edits it before a query is sent.
     */
    private QueryAroundDriverCondition condition;
    /**
     * Reused for every agree click; each click overwrites its extras before the service is
     * started.
     */
    private Intent serviceIntent;
    //这个变量是判断是否是从我的群里面进来的
    private boolean isInMyGroup;

    /**
     * Instances must come from the generated subclass so the annotated views and clicks are wired.
     */
    public static DDAroundDriver_newFrg builderr() {
        return new DDAroundDriver_newFrg_();
    }

    @AfterViews
    void afterView() {
        // Read from the hosting activity's intent. It defaults to false and switches every row
        // between the chat icon and the add button.
        isInMyGroup = getActivity().getIntent().getBooleanExtra("inMyGroup", false);
        serviceIntent = new Intent(getActivity(), DDOprateDriverService.class);
        serviceIntent.putExtra("type", 3);
        driverList = new ArrayList<DDDriver>();
        //空视图
        EmptyView view = EmptyView.build(getActivity());
        view.setImage(R.drawable.list_nodata);
        view.setHint("亲，啥都没有");
        view.setOprate("");
        listView.setEmptyView(view);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        // Default query: first page, certifystate 0, and vehicle lists holding a single 0.
        // filterAroundDriverList treats this shape as "no filter" when it colours the filter
        // label.
        condition = new QueryAroundDriverCondition();
        condition.isShaixuanOrNot = isInMyGroup;
        condition.start = 0;
        condition.limit = LIMIT;
        condition.certifystate = 0;

        condition.vehicleConstruct = new ArrayList<Integer>();
        condition.vehicleConstruct.add(new Integer(0));
        condition.vehicleLength = new ArrayList<Integer>();
        condition.vehicleLength.add(new Integer(0));

        // The location arrives asynchronously as a GetCityResultEvent in receiveCity, which sends
        // the first query; the dialog shown below stays up until a response dismisses it.
        getActivity().startService(new Intent(getActivity(), GetNowCityService.class));

        prodia = new LoadingDialog(getBaseActivity());
        prodia.setMessage("正在定位...");
        prodia.setCanceledOnTouchOutside(false);
        prodia.show();
        setBoth();
        // Pull-down resets the offset to 0. Pull-up uses the number of rows already loaded, so
        // with 40 rows loaded the next request starts at 40.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                condition.start = (0);
                startServiceQueryAroundDriver(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (driverList != null && driverList.size() > 0) {
                    condition.start = (driverList.size());
                } else {
                    condition.start = (0);
                }
                startServiceQueryAroundDriver(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = DDDriverDetailActivity
                        .intentBuilder(getActivity());
                // The pull-to-refresh list puts a header row before the adapter's rows, so clicked
                // row 1 maps to driverList index 0.
                intent.putExtra("usercode", driverList.get(position - 1)
                        .user.userCode);
                intent.putExtra("isAround", true);
                // A 321 result from the detail screen is handled in onActivityResult, which
                // refreshes the list.
                startActivityForResult(intent, 236);
            }
        });
    }

    @Subscribe
    public void receiveCity(GetNowCityService.GetCityResultEvent event) {
        // Only state 3 is acted on; any other state is ignored and leaves the locating dialog
        // showing.
        switch (event.state) {
            case 3:
                nowCity = event.nowCity;
                // nowCity is dereferenced without a check, so a state-3 event has to carry a city.
                regionCode = nowCity.regionCode;

                // With a location, the start label shows the county and the query filters on the
                // city's region. Without one, the label shows a failure text and regioncode is
                // empty.
                if (event.location != null) {
                    String zone = event.location.county;
                    startTV.setText(zone);
                    condition.regioncode = nowCity.regionCode;

                    // Renames the event's city to the county so that the popup's current-location
                    // entry shows the county name.
                    event.nowCity.regionName = event.location.county;
                    // The first child of the popup's FrameLayout is the CityListView that showPop
                    // built.
                    if (pop != null) {
                        ((CityListView) ((FrameLayout) pop.getContentView()).getChildAt(0)).setCurrentLocation(event.nowCity);
                    }
                } else {
                    startTV.setText("定位失败");
                    condition.regioncode = "";
                    if (pop != null) {
                        ((CityListView) ((FrameLayout) pop.getContentView()).getChildAt(0)).setCurrentLocation(null);
                    }
                }
                // startCity is the selection the start popup preselects the next time showPop
                // runs.
                startCity = nowCity.toNewCity();
                startTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                // The locating dialog opened in afterView is closed by the response to this first
                // query.
                startServiceQueryAroundDriver(true);
                break;
        }
    }

    /**
     * Enables both pull directions and labels the header and footer loading proxies. The response
     * handler calls this again after a full page and narrows the list to pull-from-start after a
     * short page.
     */
    private void setBoth() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉即可刷新");// 正在下拉
        startLabels.setReleaseLabel("松开即可刷新");// 松开刷新
        startLabels.setRefreshingLabel("正在刷新");// 正在加载中

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setReleaseLabel("松开加载更多");
        endLabels.setRefreshingLabel("正在加载更多");
    }

    /**
     * Results from DDOprateDriverService; onActivityResult also replays events returned by the
     * invite screen here. Rows are found by driverPos first and checked by userCode, because the
     * list may have been refreshed while the operation ran.
     */
    @Subscribe
    public void receiveDDOprateDriver(DDOprateDriverService.DDOprateDriverEvent event) {
        if (event.isSuccess) {
            switch (event.oprateType) {
                case 7://邀请添加
                case 5://搜索结果添加
                    // An out-of-range position yields null. That, or a userCode mismatch, falls
                    // back to a linear scan by userCode. If nothing matches, no row changes and
                    // only the adapter is notified.
                    DDDriver ddDriver = event.driverPos >= 0 && event.driverPos < driverList.size() ? driverList.get(event.driverPos) : null;
                    if (ddDriver == null || !ddDriver.user.userCode.equals(event.userCode)) {
                        for (int i = 0; i < driverList.size(); i++) {
                            String code = driverList.get(i).user.userCode;
                            if (code.equals(event.userCode)) {
                                driverList.get(i).rel = event.relation;

                                // Operation 5, or a driver that needs confirmation, gets state 3;
                                // otherwise state 2.
                                if (driverList.get(i).user.needConfirm || event.oprateType == 5)
                                    driverList.get(i).state = 3;
                                else
                                    driverList.get(i).state = 2;
                                // The driver is also stored as a local contact owned by the
                                // current user.
                                Contacts contacts = driverList.get(i).toNewDriver(getUserInfo().userCode);
                                contacts.source = "我的邀请";
                                ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
                                break;
                            }
                        }

                    } else {
                        driverList.get(event.driverPos).rel = event.relation;
                        if ((event.oprateType == 7 && ddDriver.user.needConfirm) || event.oprateType == 5)
                            driverList.get(event.driverPos).state = 3;
                        else
                            driverList.get(event.driverPos).state = 2;
                        Contacts contacts = ddDriver.toNewDriver(getUserInfo().userCode);
                        contacts.source = "我的邀请";
                        ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
                    }
                    myAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    break;
            }
            // Every success, type 3 included, sets result 321 on the activity so the screen that
            // opened it can refresh.
            getActivity().setResult(321);
        } else {
            // On failure the row's rel goes back to event.oldType and its state to 0, which
            // re-enables the agree button because that button checks for state 0.
            toastInfo(event.message);
            DDDriver ddDriver = event.driverPos >= 0 && event.driverPos < driverList.size() ? driverList.get(event.driverPos) : null;
            if (ddDriver == null || !ddDriver.user.userCode.equals(event.userCode)) {
                for (int i = 0; i < driverList.size(); i++) {
                    String code = driverList.get(i).user.userCode;
                    if (code.equals(event.userCode)) {
                        driverList.get(i).rel = event.oldType;
                        driverList.get(i).state = 0;
                        break;
                    }
                }

            } else {
                driverList.get(event.driverPos).state = 0;
                driverList.get(event.driverPos).rel = event.oldType;
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends condition as a UTF-8 JSON POST, handled by the listeners built below. Its pagination
     * and session handling mirror the service path.
     */
    private void getDriverList(boolean isRefresh) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "cargoCard/queryAroundDriver";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                RequestOkListener(isRefresh), RequestErrorListener(isRefresh),
                ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session is read when Volley asks for the body, so the request uses the
                // session current at send time and not at construction.
                condition.session = updateUserSession();
                String json = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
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

        // 8000 ms timeout, zero retries, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
        // Tagging with this fragment lets the queue cancel its requests by tag.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Stops the spinner and dialog when present, and shows the raw error only in develop builds.
     */
    private Response.ErrorListener RequestErrorListener(final boolean isRefresh) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listView != null)
                    listView.onRefreshComplete();
                if (prodia != null) {
                    prodia.dismiss();
                }
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
                // A failed load-more rolls the offset back one page; with limit 20, start goes
                // from 40 to 20.
                if (!isRefresh) {
                    condition.start = (condition.start - condition.limit);
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener(final boolean isRefresh) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, final Request<String> request) {
                prodia.dismiss();
                listView.onRefreshComplete();
                try {

                    Result<MyResult> result = new Gson().fromJson(response, new TypeToken<Result<MyResult>>() {
                    }.getType());
                    // Status 0 with data is success; the first page (start 0) also updates and
                    // shows the count tip.
                    if (result.resultStatus == 0 && result.data != null) {
                        if (condition.start == 0) {
                            count = result.data.count;
                            tipTV.setText("" + count);
                            tipRL.setVisibility(View.VISIBLE);
                        }

                        if (result.data != null && result.data.userList != null) {
                            if (isRefresh) {

                            } else {

                            }
                        }
                    } else if (result.resultStatus == 20
                            || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(
                                request);
                    } else if (result.resultStatus == 0) {
                        if (!isRefresh) {
                            toastInfo("没有更多数据了");
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {

                            if (driverList != null)
                                driverList.clear();
                            toastInfo(result.message);
                        }
                    } else {
                        toastInfo(result.message);
                    }
                    myAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {

                    if (MyApp.isDevelop)
                        toastInfo("周边司机json解析失败");
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Logs the analytics event, then drops the start-city popup under startRL.
     */
    @Click({R.id.startRL})
    public void start() {
        MobclickAgent.onEventValue(getActivity(), "040101", null, 1);
        showPop(startRL, true);
    }

    @Click({R.id.endRL})
    public void end() {
        MobclickAgent.onEventValue(getActivity(), "040102", null, 1);
        showPop(endRL, false);
    }

    /**
     * The filter popup is built once and reused; its arrow shows open while visible and resets on
     * dismiss.
     */
    @Click(R.id.rl_choose_chexing)
    public void chooseChexing() {
        MobclickAgent.onEventValue(getActivity(), "040103", null, 1);
        if (conditionPop == null) {
            SearchConditionView view = SearchConditionView.build(getActivity());
            conditionPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            //越过 边沿的事件
            conditionPop.setBackgroundDrawable(dw);
            // A focusable popup with a background takes key events, so back and outside taps close
            // it.
            conditionPop.setFocusable(true);
            conditionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    ivChexingArrow.setImageResource(R.drawable.icon_zhankai);
                }
            });
            //显示pop到view的下面
            conditionPop.showAsDropDown(rlLuxian, 0, 1);
            ivChexingArrow.setImageResource(R.drawable.open_arrow);
        } else {
            conditionPop.showAsDropDown(rlLuxian, 0, 1);
            ivChexingArrow.setImageResource(R.drawable.open_arrow);
        }
    }

    /**
     * Dispatch on request and result codes. Invites use 119/119; 321 comes from the detail or map
     * screens; 511/510 returns a whole condition; 311 and 312 return start and end cities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The invite screen returns the operation event as a Parcelable. It is replayed through
        // receiveDDOprateDriver to update the row, then the list refreshes.
        if (requestCode == 119 && resultCode == 119) {//邀请回调
            if (data != null) {
                DDOprateDriverService.DDOprateDriverEvent event = data.getParcelableExtra("event");
                receiveDDOprateDriver(event);
            }
            listView.setRefreshing();
        } else {
            // Refreshes and passes 321 further up to this activity's caller.
            if (resultCode == 321) {
                listView.setRefreshing();
                getActivity().setResult(321);
            }
            // Replaces the whole condition object, paging offset included. data is read without a
            // null check here.
            if (requestCode == 511 && resultCode == 510) {
                condition = data.getParcelableExtra("myCondition");
                listView.setRefreshing();
            }
            // The start label prefers the returned zone and falls back to the city's region name;
            // a query only runs when the label actually changes.
            if (requestCode == 311 && data != null) {
                String startName = startTV.getText().toString().trim();
                City startCity = data.getParcelableExtra("city");
                String zone = data.getStringExtra("zone");
                if (zone == null) {
                    zone = startCity.regionName;
                }
                if (!startName.equals(zone)) {
                    condition.regioncode = (startCity.regionCode);
                    startTV.setText(zone);
                    listView.setRefreshing();
                }
            }
            if (requestCode == 312 && data != null) {
                String startName = endTV.getText().toString().trim();
                City endCity = data.getParcelableExtra("city");
                if (!startName.equals(endCity.regionName)) {
                    // A region name ending in "全国" clears the target filter and labels it "不限";
                    // any other city becomes the target code.
                    if (endCity.regionName.endsWith("全国")) {
                        condition.targetcodes = null;
                        endTV.setText("不限");
                    } else {
                        condition.targetcodes = (endCity.regionCode);
                        endTV.setText(endCity.regionName);
                    }
                    listView.setRefreshing();
                }
            }
        }
    }

    /**
     * Renders driverList. getCount treats a null list as empty, and rows are addressed only by
     * position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return driverList == null ? 0 : driverList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The item view serves as its own tag, so recycled rows reuse it without inflating
            // again.
            DDZhoubianDriverItem item = null;
            if (convertView == null) {
                item = DDZhoubianDriverItem.builder(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (DDZhoubianDriverItem) convertView.getTag();
            }
            final TextView tianjiaTV = (TextView) item.findViewById(R.id.tianjia);
            ImageView ivChat = (ImageView) item.findViewById(R.id.iv_chat);
            final DDDriver info = driverList.get(position);

            item.update(driverList.get(position), false, DDAroundDriver_newFrg.this);
            //判断进来的方式
            if (isInMyGroup) {
                tianjiaTV.setVisibility(View.GONE);
                ivChat.setVisibility(View.VISIBLE);
                // The chat icon reuses the stored Talk for this user and driver pair, or inserts a
                // new one, then opens the talk screen with it.
                ivChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info != null) {
                            Talk talk = info.newTalk(getUserInfo().userCode);
                            if (talk != null) {
                                Talk talkDB = TalkDBHelper.getDaoSession(getActivity())
                                        .getTalkDao().get(talk.myCode, talk.targetCode, Talk.DIRVER_TYPE);
                                if (talkDB == null) {
                                    talkDB = talk;
                                    TalkDBHelper.getDaoSession(getActivity()).getTalkDao().add(talkDB);
                                }
                                Intent intent = DDTalkActivity.intentBuilder(getActivity());
                                intent.putExtra("talk", talkDB);
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                tianjiaTV.setVisibility(View.VISIBLE);
                ivChat.setVisibility(View.GONE);
                // rel selects the button: 2 shows "已添加", 11 an agree button, 12 "验证中...", and any
                // other value an add button.
                int statues = info.rel;
                // Both layouts are 32 dp high; the verifying label has no margins, while the
                // others have 10 dp side margins.
                final RelativeLayout.LayoutParams paramsYanzheng = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 32));
                paramsYanzheng.setMargins(0, 0, 0, 0);
                paramsYanzheng.addRule(RelativeLayout.CENTER_IN_PARENT);

                final RelativeLayout.LayoutParams paramsOther = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 32));
                paramsOther.setMargins(DimenTool.dip2px(getActivity(), 10), 0, DimenTool.dip2px(getActivity(), 10), 0);
                paramsOther.addRule(RelativeLayout.CENTER_IN_PARENT);

                if (statues == 2) {
                    tianjiaTV.setText("已添加");
                    tianjiaTV.setBackgroundResource(R.color.transparent);
                    tianjiaTV.setTextColor(getResources().getColor(R.color.txt_gray));
                    tianjiaTV.setClickable(false);
                    tianjiaTV.setLayoutParams(paramsOther);
                } else if (statues == 11) {
                    tianjiaTV.setText("同意");
                    tianjiaTV.setBackgroundResource(R.drawable.btn_agree_bg_selector);
                    tianjiaTV.setTextColor(getResources().getColorStateList(R.color.btn_common_txt_color));
                    tianjiaTV.setLayoutParams(paramsOther);
                    //处理同意添加业务
                    tianjiaTV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // Only a row in state 0 starts the service. It is set to 1 until
                                // the operation event sets 2 or 3 on success or 0 on failure, so
                                // repeated taps while the request runs do nothing.
                                if (driverList.get(position).state == 0) {
                                    // oprateType 5 and oldType 11 travel through the service into
                                    // the event, where oldType is the rel restored on failure.
                                    serviceIntent.putExtra("oprateType", 5);
                                    serviceIntent.putExtra("oldType", 11);
                                    serviceIntent.putExtra("driverPos", position);
                                    serviceIntent.putExtra("userCode", driverList.get(position).user.userCode);
                                    serviceIntent.putExtra("DDSpellDriver", new DDBigDriver_V2(driverList.get(position)));
                                    getActivity().startService(serviceIntent);
                                    driverList.get(position).state = 1;
                                    myAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (statues == 12) {
                    tianjiaTV.setText("验证中...");
                    tianjiaTV.setBackgroundResource(R.color.transparent);
                    tianjiaTV.setTextColor(getResources().getColor(R.color.txt_gray));
                    tianjiaTV.setClickable(false);
                    tianjiaTV.setLayoutParams(paramsYanzheng);
                } else {
                    tianjiaTV.setText("添加");
                    tianjiaTV.setBackgroundResource(R.drawable.btn_common_bg_selector);
                    tianjiaTV.setTextColor(getResources().getColorStateList(R.color.btn_common_txt_color));
                    tianjiaTV.setLayoutParams(paramsOther);

                    tianjiaTV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The invite screen returns its operation event under request code
                            // 119, handled in onActivityResult.
                            Intent intent = InviteSendMsgActivity.intentBuilder(getActivity());
                            intent.putExtra("type", 0);
                            intent.putExtra("oprateType", 7);
                            intent.putExtra("oldType", 1);
                            intent.putExtra("driverPos", position);
                            intent.putExtra("userCode", driverList.get(position).user.userCode);
                            intent.putExtra("DDSpellDriver", new DDBigDriver_V2(driverList.get(position)));
                            startActivityForResult(intent, 119);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Gson target for the data field of the direct request's response.
     */
    private class MyResult {
        public int count;
        public List<DDDriver> userList;
    }

    /**
     * Geocoded addresses arrive asynchronously and are matched by position and then by userCode,
     * as in receiveDDOprateDriver. Any exception, for example from a row without a location, is
     * printed and ignored.
     */
    @Subscribe
    public void reFresh(AdressService.GeoAddressEvent event) {
        try {
            if (! TextUtils.isEmpty(event.address)) {
                String usercode = event.postion >= 0 && event.postion < driverList.size() ? driverList.get(event.postion).user.userCode : null;
                if (!event.code.equals(usercode)) {
                    for (int i = 0; i < driverList.size(); i++) {
                        if (driverList.get(i).user.userCode.equals(event.code)) {
                            driverList.get(i).location.address = event.address;
                            myAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    driverList.get(event.postion).location.address = event.address;
                    myAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void gotoMAp(TitleFragment.TitleButton event) {
        // Only the title button named "arroundmap" opens the map, and only when rows are loaded.
        if (event.name.equals("arroundmap") && driverList != null && driverList.size() > 0) {
            Intent intent = DDArroundMapActivity.intentBuidlerr(getActivity());
            intent.putExtra("isMyLocation", isMyLocation);
            intent.putExtra("count", count);
            intent.putExtra("regionCode", regionCode);
            // The raw cast requires driverList to be an ArrayList instance at runtime.
            intent.putParcelableArrayListExtra("driverList", (ArrayList) driverList);
            startActivityForResult(intent, 320);
        }
    }

    /**
     * Builds a new CityListView and popup on each call; the popup is kept in pop so receiveCity
     * and the outside-tap handler can reach it.
     */
    private void showPop(View view, final boolean isStart) {
        CityListView listCityView = new CityListView(getActivity(), isStart);
        // On the first start popup its first item is marked as clicked; on later calls the flag is
        // cleared when a city for that side exists.
        if (isFirstShowStartCityPop) {
            if (isStart) {
                listCityView.setIsFirstItemClicked(true);
            }
        } else {
            NewCity nowCity = isStart ? startCity : endCity;
            if (nowCity != null) {
                listCityView.setIsFirstItemClicked(false);
            }
        }
        listCityView.afterView(!isStart, true, isStart ? startCity : endCity);

        if (nowCity != null)
            listCityView.setCurrentLocation(nowCity);
        listCityView.setBackgroundColor(0xffffffff);

        // The list sits at the top with full width, wrapped height and a 5 dp bottom margin. The
        // rest of the frame is dimmed with 0x88000000, and a tap on that area dismisses the popup.
        FrameLayout layout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        lp.bottomMargin = DimenTool.dip2px(getActivity(), 5);
        layout.addView(listCityView, lp);
        layout.setBackgroundColor(0x88000000);
        pop = new PopupWindow(layout, -1, -1);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.showAsDropDown(view, 0, 1);
        if (isStart)
            ivStartArrow.setImageResource(R.drawable.open_arrow);
        else
            ivEndArrow.setImageResource(R.drawable.open_arrow);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isStart)
                    ivStartArrow.setImageResource(R.drawable.icon_zhankai);
                else
                    ivEndArrow.setImageResource(R.drawable.icon_zhankai);
            }
        });
        // Choosing a city updates that side's label and condition, re-queries from offset 0, saves
        // the city to history and closes the popup.
        listCityView.setSelectCityListener(new CityListView.SelectCityListener() {
            @Override
            public void select(NewCity city) {
                if (isStart) {
                    startCity = city;
                    String startName = startTV.getText().toString().trim();
                    String name = city.regionName;
                    if (!startName.equals(name)) {
                        // Region code 0 means no start filter (null); any other code is sent as
                        // text, for example 5 becomes "5". The query only runs when the label
                        // changes.
                        condition.regioncode = city.regionCode == 0 ? null : city.regionCode + "";
                        startTV.setText(name);
                        if (prodia == null) {
                            prodia = new LoadingDialog(getActivity());
                            prodia.setCanceledOnTouchOutside(false);
                        }
                        prodia.show();
                        condition.start = 0;
                        startServiceQueryAroundDriver(true);
                    }
                    startTV.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    endCity = city;
                    // Unlike the start side, an end choice always re-queries, even for the same
                    // city.
                    if (endCity.regionName.endsWith("全国")) {
                        condition.targetcodes = null;
                        endTV.setText("全国");
                    } else {
                        condition.targetcodes = (endCity.regionCode + "");
                        endTV.setText(endCity.regionName);
                    }
                    endTV.setTextColor(getResources().getColor(R.color.theme_color));

                    if (prodia == null) {
                        prodia = new LoadingDialog(getActivity());
                        prodia.setCanceledOnTouchOutside(false);
                    }
                    prodia.show();
                    condition.start = 0;
                    startServiceQueryAroundDriver(true);
                }
                //存储选择的历史城市
                NewCityDBHelper.addHistoryCitys(getActivity(), city.regionCode);
                pop.dismiss();
            }
        });

    }

    /**
     * Sends the current condition and mode to QueryAroundDriverService; the answer comes back as a
     * QueryAroundDriverEvent.
     */
    private void startServiceQueryAroundDriver(boolean isRefresh) {
        Intent intent = new Intent(getActivity(), QueryAroundDriverService.class);
        intent.putExtra("around_driver_flag", condition);
        intent.putExtra(REFRESH_OR_LOAD, isRefresh);
        getActivity().startService(intent);
    }

    /**
     * Closes the dialog, then replaces the list on refresh or appends on load-more. A failed event
     * changes no rows but still ends the spinner and closes the filter popup.
     */
    @Subscribe
    public void response2QueryAroundDriverService(QueryAroundDriverEvent event) {
        if (prodia != null && prodia.isShowing()) {
            prodia.dismiss();
        }
        if (event != null) {
            if (event.isSuccess) {
                if (event.isRefresh) {//刷新
                    if (event.queryAroundDriverResult != null && event.queryAroundDriverResult.list != null) {
                        driverList = event.queryAroundDriverResult.list;
                        myAdapter.notifyDataSetChanged();
                        count = event.queryAroundDriverResult.count;
                        tipTV.setText("" + count);
                        // A short page ends paging: 12 rows with LIMIT 20 allow only pull-down,
                        // while exactly 20 re-enable both directions.
                        if (event.queryAroundDriverResult.list.size() < LIMIT) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            setBoth();
                        }
                    } else {
                        // A successful refresh without a list empties the rows.
                        if (driverList != null) {
                            driverList.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                } else {//加载更多
                    if (driverList == null) {
                        driverList = new ArrayList<DDDriver>();
                    }
                    // queryAroundDriverResult is dereferenced unchecked on load-more, so a
                    // successful event has to carry it.
                    if (event.queryAroundDriverResult.list != null) {
                        driverList.addAll(event.queryAroundDriverResult.list);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Filter changes also re-query, so the filter popup is closed once any result arrives.
            if (conditionPop != null && conditionPop.isShowing()) {
                conditionPop.dismiss();
            }
            // Ends the spinner for whichever pull direction started the query.
            listView.onRefreshComplete();
        }
    }

    /**
     * Also called directly with null from filterAroundDriverList; the event argument is never
     * read.
     */
    @Subscribe
    public void dismissFilterPopWindow(SearchConditionView.HidePopEvent event) {
        if (conditionPop != null && conditionPop.isShowing()) {
            conditionPop.dismiss();
        }
    }

    @Subscribe
    public void filterAroundDriverList(AroundDriverCondition event) {
        if (event != null) {
            // Certified-only maps to certifystate 3, otherwise 0.
            condition.certifystate = event.userCertified ? 3 : 0;
            condition.vehicleConstruct = event.vehicleConstruct;
            condition.vehicleLength = event.vehicleLength;

            // The label keeps its normal colour only for the default shape: uncertified, with each
            // vehicle list null or a single 0. Anything else, such as vehicleLength [5], turns it
            // to the theme colour to mark an active filter.
            if (!event.userCertified && (condition.vehicleConstruct == null || (condition.vehicleConstruct.size() == 1 && condition.vehicleConstruct.get(0) == 0)) && (condition.vehicleLength == null || (condition.vehicleLength.size() == 1 && condition.vehicleLength.get(0) == 0))) {
                tvFilter.setTextColor(getResources().getColor(R.color.normal_txt_color));
            } else {
                tvFilter.setTextColor(getResources().getColor(R.color.theme_color));
            }
            dismissFilterPopWindow(null);
            condition.start = 0;
            startServiceQueryAroundDriver(true);
        }
    }

    @Subscribe
    public void isFirstShowStartPop(CityListView.ControlLocationLayoutShowOrNot event) {
        // Consumed by the next showPop call.
        isFirstShowStartCityPop = event.isSetFirstChecked;
    }

    @Subscribe
    public void resetEvent(SearchConditionView.ResetEvent event) {
        // Only recolours the label; condition keeps the old filters until the next
        // AroundDriverCondition arrives.
        tvFilter.setTextColor(getResources().getColor(R.color.normal_txt_color));
    }

    @Subscribe
    public void hidePopEvent(SearchConditionView.HidePopEvent event) {
        // Subscribed to the same event as dismissFilterPopWindow, so both run and the second finds
        // the popup already closed.
        if (conditionPop != null && conditionPop.isShowing()) {
            conditionPop.dismiss();
        }
    }

    /**
     * Parcelable location value. createFromParcel must read the fields in exactly the order
     * writeToParcel writes them: lat, lon, quanming, regionCode.
     */
    public static class ArroundLocation implements Parcelable {
        public double lat;
        public double lon;
        public String quanming;
        public String regionCode;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(lat);
            dest.writeDouble(lon);
            dest.writeString(quanming);
            dest.writeString(regionCode);
        }

        public static Creator<ArroundLocation> CREATOR = new Creator<ArroundLocation>() {
            @Override
            public ArroundLocation[] newArray(int size) {
                return new ArroundLocation[size];
            }

            @Override
            public ArroundLocation createFromParcel(Parcel source) {
                ArroundLocation location = new ArroundLocation();
                location.lat = source.readDouble();
                location.lon = source.readDouble();
                location.quanming = source.readString();
                location.regionCode = source.readString();
                return location;
            }
        };
    }
}
