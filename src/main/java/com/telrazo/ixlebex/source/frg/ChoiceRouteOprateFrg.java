/*
 * Lets the user choose a start and an end city for a route search, then hands the pair back to the
 * hosting activity and records it in the route-history database. afterView fills the cities from a
 * saved history entry, or from the activity's "startCity" extra. When that extra is missing, it
 * gets a position either from a cached location read by reflection or from a LocationService
 * broadcast, and getCityName posts it to the aroundCitys endpoint, whose first returned city
 * becomes nowCity. The city pickers report back through onActivityResult with request codes 112
 * and 113; history rows apply a saved pair; the swap button animates the two labels and then
 * exchanges the cities. All these paths share startCity, endCity, nowCity, isHasQiehuan and
 * isAllowQieHuan, and each search ends in OnConditionSearch.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.SearchRouteHis;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.SearchRouteHisDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.ChoiceCity2Activity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_choice_route_search_source)
public class ChoiceRouteOprateFrg extends BaseFragment implements SearchByOtherConditionFrg.ConditionSearchListener {
    @ViewById(R.id.start)
    TextView startTV;
    @ViewById(R.id.end)
    TextView endTV;
    @ViewById(R.id.start1)
    TextView startTip;
    @ViewById(R.id.end1)
    TextView endTip;
    @ViewById(R.id.qiehuanImg)
    ImageView qiehuanImg;
    @ViewById(R.id.nodataTip)
    TextView nodataTV;
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;
    @ViewById(R.id.startLayout2)
    RelativeLayout startLayout;
    /**
     * The pair sent back on search. Null means not chosen yet, and OnConditionSearch refuses to
     * continue while either is null.
     */
    private City startCity;
    /**
     * When the user picks the nationwide option this holds a synthetic City with regionCode "0"
     * and no coordinates.
     */
    private City endCity;
    private UserInfo userInfo;
    private SearchRouteHisDB hisDB;
    private List<SearchRouteHis> hisList;
    private MyAdapter mAdapter;
    private SearchRouteHis his;
    /**
     * The current city, taken from the activity's "startCity" extra or from the aroundCitys
     * response; when built from the response only regionCode and regionName are set. It is passed
     * to both pickers as "nowCity".
     */
    private City nowCity;
    /**
     * True while the labels are held in their swapped positions by fillAfter animations. It flips
     * at the end of each swap animation and is reset to false whenever a picker result or history
     * row rewrites the cities.
     */
    private boolean isHasQiehuan = false;
    /**
     * False when endCity is nationwide or has no usable region code, so qiehuan does nothing and a
     * nationwide end can never be moved into the start slot.
     */
    private boolean isAllowQieHuan = true;

    /**
     * Pixel offsets for the two label animations; a second swap starts from the To values the
     * first swap stored, so the labels move back from where fillAfter left them.
     */
    private int qie1From = 0;
    private int qie2From = 0;
    private int qie1To = 0;
    private int qie2To = 0;
    /**
     * ani1 moves startTV and ani2 moves endTV; both are kept so picker results and history clicks
     * can cancel them.
     */
    private TranslateAnimation ani1 = null;
    private TranslateAnimation ani2 = null;

    public static ChoiceRouteOprateFrg build() {
        return new ChoiceRouteOprateFrg_();
    }

    /**
     * Runs after view binding. Order matters: the history list decides the empty-state views, a
     * saved entry pre-fills the cities, nowCity fills a missing start, the end city decides
     * whether swapping is allowed, and only then is a location lookup started if needed.
     */
    @AfterViews
    public void afterView() {
        userInfo = getUserInfo();
        // An empty or null list shows the no-data text instead of the list; the adapter still
        // reads hisList directly, so it shows zero rows.
        hisList = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().getSearchRouteHisList();
        if (hisList == null || hisList.isEmpty()) {
            nodataTV.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            nodataTV.setVisibility(View.GONE);
        }
        // The child fragment gets this fragment as its ConditionSearchListener, so its own search
        // action ends in OnConditionSearch just like the search button.
        SearchByOtherConditionFrg conFrg = SearchByOtherConditionFrg.bulid(this);
        getChildFragmentManager().beginTransaction().replace(R.id.otherConditionFL, conFrg).commit();
        // The single entry returned by getSearchRouteHisOne, if any, is copied field by field into
        // fresh City objects for both ends.
        SearchRouteHis his = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().getSearchRouteHisOne();
        nowCity = getActivity().getIntent().getParcelableExtra("startCity");
        if (his != null) {
            startCity = new City();
            endCity = new City();
            startCity.regionCode = his.startCityRegionCode;
            startCity.regionName = his.startCityRegionName;
            startCity.latitude = his.startCityLatitude;
            startCity.longitude = his.startCityLongitude;
            startCity.parentName = his.startCityParentName;
            startCity.nickName = his.startCityNickName;
            endCity.regionCode = his.endCityRegionCode;
            endCity.regionName = his.endCityRegionName;
            endCity.latitude = his.endCityLatitude;
            endCity.longitude = his.endCityLongitude;
            endCity.parentName = his.endCityParentName;
            endCity.nickName = his.endCityNickName;
        }
        if (startCity != null) {
            startTV.setText(startCity.regionName);
        }
        // With no saved entry, the activity's "startCity" extra becomes the start.
        if (startCity == null && nowCity != null) {
            startCity = nowCity;
            startTV.setText(startCity.regionName);
        }
        if (endCity != null) {
            endTV.setText(endCity.regionName);
            // A null, empty or "0" regionCode disables swapping; "0" is the code stored for the
            // nationwide choice, so a saved nationwide route opens with the swap button inert.
            if (endCity.regionCode == null) {
                isAllowQieHuan = false;
            } else if (endCity.regionCode.isEmpty()) {
                isAllowQieHuan = false;
            } else if (endCity.regionCode.equals("0")) {
                isAllowQieHuan = false;
            }
        } else {
            // With no end city the label shows the selection prompt.
            endTV.setText("请选择");
        }
        // No current city came from the activity, so one is looked up. The amap LocationService
        // class is tried first and the BD class second, both by reflection. If neither loads, the
        // toast is shown and newInstance fails inside the catch below, leaving obj null.
        if (nowCity == null) {
            Class<?> mapInteractiveClass = null;
            try {
                mapInteractiveClass = Class.forName("com.ixlebex.amap.LocationService");
            } catch (ClassNotFoundException e) {
                try {
                    mapInteractiveClass = Class.forName("com.telrazo.ixlebex.bdlocation.BDLocationService");
                } catch (ClassNotFoundException e1) {
                    toastInfo("没有找到定位库");
                }
            }
            Object obj = null;
            try {
                Object objLocation = mapInteractiveClass.newInstance();
                // getStaticLocationJson is called with no arguments on a fresh instance; any
                // reflection failure leaves obj null and falls through to the service path.
                java.lang.reflect.Method methodLocation = mapInteractiveClass.getMethod("getStaticLocationJson");
                obj = methodLocation.invoke(objLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-blank result is parsed as MyAmapLocation, and both coordinates are divided by
            // 1E6 before the lookup; for example, a stored longitude of 116397128 is sent as
            // 116.397128.
            if (obj != null && !obj.toString().trim().equals("")) {
                MyAmapLocation location = new Gson().fromJson(obj.toString().trim(), MyAmapLocation.class);
                getCityName(location.longitude / 1E6, location.latitude / 1E6, location.city);
            } else {
                // With no cached location, the service is started and startLocation waits for its
                // broadcast.
                getActivity().startService(new Intent(getActivity(), LocationService.class));
                startLocation();
            }
        } else {
            if (startCity == null) {
                startTV.setText(nowCity.regionName);
                startCity = nowCity;
            }
        }
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
    }

    LocalBroadcastManager broadcastManager;
    BroadcastReceiver receiver;

    /**
     * Registers at most one receiver, because the null checks skip registration once both fields
     * are set. Each broadcast parses the "location" extra, runs the same 1E6 scaling and city
     * lookup, and stops the service. The receiver stays registered until onDestroy.
     */
    private void startLocation() {
        if (broadcastManager == null && receiver == null) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Gson gson = new Gson();
                    String locationString = intent.getStringExtra("location");
                    MyAmapLocation location = gson.fromJson(locationString, MyAmapLocation.class);
                    getCityName(location.longitude / 1E6, location.latitude / 1E6, location.city);
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                }
            };
            broadcastManager.registerReceiver(receiver, filter);
        }
    }

    /**
     * Posts a JSON LocationCondition to HttpTool.URL plus "/config/info_aroundCitys".
     * RequestOkListener handles the reply and RequestErrorListener handles transport failures;
     * geoType is always 2.
     */
    private void getCityName(final double lon, final double lat, final String city) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/config/info_aroundCitys";
        StringRequest req = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] con = null;
                LocationCondition condition = new LocationCondition();
                condition.lon = lon;
                condition.lat = lat;
                condition.city = city;
                condition.geoType = 2;
                condition.session = updateUserSession();
                String json = new Gson().toJson(condition);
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
                UserInfo userInfo = ChoiceRouteOprateFrg.this.getUserInfo();
                return userInfo.sessionID;
            }
        };
        // Tagging with the fragment lets queued lookups be found by this tag through the queue.
        req.setTag(this);
        queue.add(req);
    }

    /**
     * Parses the reply as Result<ZhouBianCity>. A JSON syntax error shows a toast only in develop
     * builds and returns, leaving both labels unchanged.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                Result<ZhouBianCity> result = null;
                try {
                    result = new Gson().fromJson(response, new TypeToken<Result<ZhouBianCity>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("解析失败");
                    }
                    return;
                }
                // Status 0 with a non-empty citys list makes the first city nowCity. The start
                // label and startCity change only if no start is set yet, so a start from history
                // or a picker is never overwritten by a late reply.
                if (result.resultStatus == 0) {
                    if (result.data != null) {
                        if (result.data.citys != null) {
                            if (!result.data.citys.isEmpty()) {
                                String code = result.data.citys.get(0).regionCode;
                                String name = result.data.citys.get(0).regionName;
                                nowCity = new City();
                                nowCity.regionCode = code;
                                nowCity.regionName = name;
                                if (startCity == null) {
                                    startTV.setText(name);
                                    startCity = nowCity;
                                }
                                return;
                            }
                        }
                    }
                    // Status 0 without any city, and any status other than 0, 20 or 21, leaves an
                    // unset start showing the selection prompt.
                    if (startCity == null) {
                        startTV.setText("请选择");
                    }
                } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                    // Statuses 20 and 21 go to SessionHelper together with the original request;
                    // the labels are left as they are.
                    SessionHelper.init(getActivity()).updateSession(request);
                } else {
                    if (startCity == null) {
                        startTV.setText("请选择");
                    }
                }
            }
        };
    }

    /**
     * Develop builds show the error prefixed with getClass().getName(), which here is the
     * anonymous listener's class; other builds show a generic network message.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后再试");
                }
            }
        };
    }

    /**
     * Does nothing while isAllowQieHuan is false. Positions are read in window coordinates at tap
     * time, so they reflect the current layout.
     */
    @Click(R.id.qiehuanImg)
    void qiehuan() {
        if (isAllowQieHuan) {
            int zhongLen = startLayout.getWidth();
            int[] startZu = new int[2];//record start
            startTV.getLocationInWindow(startZu);
            int[] endZu = new int[2];//record end
            endTV.getLocationInWindow(endZu);

            // Horizontal gap between the labels' left edges; for example, startTV at x 40 and
            // endTV at x 400 gives 360.
            int juli = endZu[0] - startZu[0];//distance between end and start
            int startLen = startTV.getWidth();

            // First swap: startTV slides right by the layout width minus its own width, and endTV
            // slides left by the gap. For example, a width of 300 and a startTV width of 80 move
            // startTV 220 px, while endTV moves -360 px. The label texts are never rewritten, so
            // each name ends up over the slot its city now occupies.
            if (!isHasQiehuan) {
                qie1From = 0;
                qie2From = 0;
                qie1To = zhongLen - startLen;
                qie2To = -juli;
                ani1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, qie1To, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                ani2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, qie2To, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            } else {
                qie1From = qie1To;
                qie2From = qie2To;

                qie1To = -juli;
                qie2To = zhongLen - startLen;

                ani1 = new TranslateAnimation(Animation.ABSOLUTE, qie1From, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                ani2 = new TranslateAnimation(Animation.ABSOLUTE, qie2From, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            }
            // 700 ms, and fillAfter keeps the translated position after the animation ends, which
            // is what isHasQiehuan tracks.
            ani1.setDuration(700);
            ani1.setFillAfter(true);
            startTV.startAnimation(ani1);

            ani2.setDuration(700);
            ani2.setFillAfter(true);
            // Only ani2 carries the listener. The button is disabled while it runs so a second tap
            // cannot start mid-swap. The cities are exchanged only when it ends, so a search
            // during those 700 ms sends the unswapped pair.
            ani2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    qiehuanImg.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isHasQiehuan = !isHasQiehuan;
                    qiehuanImg.setEnabled(true);
                    City zhongjian = startCity;
                    startCity = endCity;
                    endCity = zhongjian;
                }
            });
            endTV.startAnimation(ani2);
        }
    }

    /**
     * Opens the picker with request code 112, which onActivityResult treats as a new start city.
     */
    @Click(R.id.startLayout)
    void start() {

        Intent intent = ChoiceCity2Activity.intentBuilder(getActivity());
        intent.putExtra("nowCity", nowCity);
        intent.putExtra("hasProvice", true);
        startActivityForResult(intent, 112);
    }

    /**
     * Same picker with "isNeedQuanGuo" set, so it can also return the nationwide option; code 113
     * marks the result as an end city.
     */
    @Click(R.id.endLayout)
    void end() {
        Intent intent = ChoiceCity2Activity.intentBuilder(getActivity());
        intent.putExtra("isNeedQuanGuo", true);
        intent.putExtra("hasProvice", true);
        intent.putExtra("nowCity", nowCity);
        startActivityForResult(intent, 113);
    }

    /**
     * Results without data are ignored. For either code, held swap animations are cancelled and
     * both labels are rewritten from the fields. Without the rewrite, after one swap startTV would
     * still show the old start name while startCity holds the old end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112 && data != null) {
            if (ani1 != null) {
                if (isHasQiehuan) {
                    ani1.cancel();

                }
            }
            if (ani2 != null) {
                if (isHasQiehuan) {
                    ani2.cancel();
                }
            }
            // Assumes the picker put a "city" parcelable in the result; its regionName is read
            // immediately.
            City city = data.getParcelableExtra("city");
            startCity = city;
            startTV.setText(startCity.regionName);

            if (endCity != null) {
                endTV.setText(endCity.regionName);
            }
            isHasQiehuan = false;
        } else if (requestCode == 113 && data != null) {
            if (ani1 != null) {
                if (isHasQiehuan) {
                    ani1.cancel();
                }
            }
            if (ani2 != null) {
                if (isHasQiehuan) {
                    ani2.cancel();
                }
            }
            // The nationwide choice builds a synthetic end city with regionCode "0" and disables
            // swapping. A real city re-enables it, undoing an earlier nationwide choice.
            boolean isQuanGuo = data.getBooleanExtra("isQuanGuo", false);

            if (isQuanGuo) {
                endCity = new City();
                endCity.regionName = "全国";
                endCity.regionCode = "0";
                endTV.setText("全国");

                if (startCity != null)

                {
                    startTV.setText(startCity.regionName);
                }
                isHasQiehuan = false;
                isAllowQieHuan = false;
            } else {
                City city = data.getParcelableExtra("city");
                endCity = city;
                endTV.setText(endCity.regionName);

                if (startCity != null) {
                    startTV.setText(startCity.regionName);
                }
                isHasQiehuan = false;
                isAllowQieHuan = true;
            }
        }
    }

    @Click(R.id.search)
    void search() {
        OnConditionSearch();
    }

    /**
     * The receiver exists only if startLocation ran, which the manager null check reflects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Reached from the search button and from the child fragment. Both cities must be set,
     * otherwise a prompt toast is shown and nothing else happens. The cities are written into the
     * activity's own launching intent and returned with result code 311. The pair is then saved as
     * history with the current time, and the activity finishes.
     */
    @Override
    public void OnConditionSearch() {
        if (startCity == null) {
            toastInfo("请选择出发地");
            return;
        }
        if (endCity == null) {
            toastInfo("请选择目的地");
            return;
        }

        Intent intent = getActivity().getIntent();
        intent.putExtra("startCity", startCity);
        intent.putExtra("endCity", endCity);
        getActivity().setResult(311, intent);

        his = new SearchRouteHis();
        his.startCityRegionCode = startCity.regionCode;
        his.startCityRegionName = startCity.regionName;
        his.startCityLatitude = startCity.latitude;
        his.startCityLongitude = startCity.longitude;
        his.startCityParentName = startCity.parentName;
        his.startCityNickName = startCity.nickName;
        his.endCityRegionCode = endCity.regionCode;
        his.endCityRegionName = endCity.regionName;
        his.endCityLatitude = endCity.latitude;
        his.endCityLongitude = endCity.longitude;
        his.endCityParentName = endCity.parentName;
        his.endCityNickName = endCity.nickName;
        his.time = new Date().getTime();
        SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().add(his);
        getActivity().finish();
    }

    /**
     * Shows one centred TextView per history entry. It reads hisList on every call, so reassigning
     * the field and calling notifyDataSetChanged is enough to refresh it.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (hisList == null || hisList.isEmpty()) {
                return 0;
            } else {
                return hisList.size();
            }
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
            TextView tv = null;
            // A row is built once and stores itself as its tag, so a recycled convertView gives
            // back the same TextView.
            if (convertView == null) {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                tv = new TextView(getActivity());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setLayoutParams(lp);
                tv.setPadding(0, DimenTool.dip2px(getActivity(), 5), 0, DimenTool.dip2px(getActivity(), 4));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColorStateList(R.color.lishi_text_color_selector));
                convertView = tv;
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            // Listeners are set again on every bind because rows are recycled; each set of
            // listeners captures this position's entry.
            final SearchRouteHis routeHis = hisList.get(position);
            if (routeHis != null) {
                final String str = routeHis.startCityRegionName + "-" + routeHis.endCityRegionName;
                tv.setText(str);
                // Long press asks for confirmation and, on delete, removes the entry, reloads
                // hisList and swaps to the no-data text when the list is empty.
                tv.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        dialog.setTitle("删除历史记录");
                        dialog.setMessage("是否删除\"" + str + "\"这个条历史路线?");
                        dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().deleteOneHis(routeHis);
                                hisList = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().getSearchRouteHisList();
                                mAdapter.notifyDataSetChanged();
                                if (hisList == null || hisList.isEmpty()) {
                                    nodataTV.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        });
                        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        return true;
                    }
                });
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stamps the entry with the current time and passes it to add again. The
                        // entry's cities are then applied the same way a picker result would apply
                        // them.
                        routeHis.time = new Date().getTime();
                        SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().add(routeHis);

                        if (ani1 != null) {
                            if (isHasQiehuan) {
                                ani1.cancel();

                            }
                        }
                        if (ani2 != null) {
                            if (isHasQiehuan) {
                                ani2.cancel();
                            }
                        }
                        boolean isQuanGuo;

                        // A nationwide route is recognised by the region name stored for it, since
                        // its code "0" is not checked here. It is restored as the synthetic "0"
                        // city with swapping disabled.
                        if (routeHis.endCityRegionName.equals("全国")) {
                            isQuanGuo = true;
                        } else {
                            isQuanGuo = false;
                        }

                        if (isQuanGuo) {
                            endCity = new City();
                            endCity.regionName = "全国";
                            endCity.regionCode = "0";
                            endTV.setText("全国");

                            startCity = new City();
                            startCity.regionCode = routeHis.startCityRegionCode;
                            startCity.regionName = routeHis.startCityRegionName;
                            startCity.latitude = routeHis.startCityLatitude;
                            startCity.longitude = routeHis.startCityLongitude;
                            startCity.parentName = routeHis.startCityParentName;
                            startCity.nickName = routeHis.startCityNickName;

                            startTV.setText(routeHis.startCityRegionName);
                            isHasQiehuan = false;
                            isAllowQieHuan = false;
                        } else {
                            endCity = new City();
                            endCity.regionCode = routeHis.endCityRegionCode;
                            endCity.regionName = routeHis.endCityRegionName;
                            endCity.latitude = routeHis.endCityLatitude;
                            endCity.longitude = routeHis.endCityLongitude;
                            endCity.parentName = routeHis.endCityParentName;
                            endCity.nickName = routeHis.endCityNickName;
                            endTV.setText(endCity.regionName);

                            startCity = new City();
                            startCity.regionCode = routeHis.startCityRegionCode;
                            startCity.regionName = routeHis.startCityRegionName;
                            startCity.latitude = routeHis.startCityLatitude;
                            startCity.longitude = routeHis.startCityLongitude;
                            startCity.parentName = routeHis.startCityParentName;
                            startCity.nickName = routeHis.startCityNickName;

                            startTV.setText(startCity.regionName);
                            isHasQiehuan = false;
                            isAllowQieHuan = true;
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Serialised by Gson as the aroundCitys request body, together with the session inherited from
     * BaseRequestCondition. Field names become JSON keys, so renaming one changes the request.
     */
    public static class LocationCondition extends BaseRequestCondition {
        public double lon;
        public double lat;
        public String city;
        public int geoType;
    }

    /**
     * Shape of the response's data object; Gson fills citys from the key of the same name, and
     * only its first element is used.
     */
    public static class ZhouBianCity {
        public List<City> citys;
    }
}
