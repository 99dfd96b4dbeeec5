/*
 * Runs group searches, either by a typed keyword or by a latitude/longitude pair, and shows the
 * results in a nested GroupListFrg. The pair comes from the device location or from a city picked
 * in the title fragment. Bus events for a location fix, a chosen city, pull down, pull up and
 * refresh, along with doLoginOK, each call searchByKeyword when keyWord is non-empty and otherwise
 * searchByLatLon with newCondition's coordinates. The shared fields start, limit and isFromStart
 * control paging: a fresh search sets start to 0, load-more advances it, and a failed load-more
 * rolls it back. RequestOkListener2 handles every response, replacing or extending myGroupList,
 * updating the memo line, and offering an SMS invite when a phone-number keyword finds nothing.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.SearchGroupActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.RegisterCheck;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索圈
 */
@EFragment(R.layout.frg_search_group_content)
public class SearchGroupContentFrg extends BaseFragment {

    public static String tag = SearchGroupContentFrg.class.getSimpleName();

    /**
     * Last location fix received, null after a failed fix; success responses refresh the memo with
     * this fix's city only while it is non-null, even when the search was for a picked city.
     */
    MyAmapLocation location;
    /**
     * Created lazily by the first search, city choice or location fix; only its latitude and
     * longitude are read back, and each request builds its own fresh condition.
     */
    SearchConditionNew newCondition;

    @ViewById(R.id.delete)
    ImageView clearImage;
    @ViewById(R.id.resultMemo)
    TextView memoText;
    @ViewById(R.id.searchContent)
    EditText contentEdit;
    @ViewById(R.id.searchLayout)
    RelativeLayout layout;

    /**
     * Created anew on each keyword search but reused on city choice; dismissed by either listener
     * and in onStop.
     */
    LoadingDialog dialog;

    /**
     * An empty value means location mode for every repeat search.
     */
    String keyWord = "";
    /**
     * Paging offset, read inside getParams when the request body is built rather than when the
     * request is created.
     */
    int start;
    int limit = 10;
    /**
     * True makes the next success response replace the list; false makes it append.
     */
    boolean isFromStart;

    GroupListFrg frg;

    List<MyGroup> myGroupList;

    public static SearchGroupContentFrg build() {
        return new SearchGroupContentFrg_();
    }

    @AfterViews
    public void afterView() {
        // Must exist before any response arrives, because the success listener clears or extends
        // it.
        myGroupList = new ArrayList<>();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces the groupList container with a new list fragment; frg is what the response
        // listener feeds.
        frg = GroupListFrg.build(tag);
        ft.replace(R.id.groupList, frg);
        ft.commit();

        // The locating placeholder fills the city slot of the memo sentence, with a count of 0.
        setMemo(0, "正在定位");

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so the clear icon stays hidden.
                if(contentEdit.getText().toString().trim().equals("")){
                    clearImage.setVisibility(View.GONE);
                }else{
                    clearImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Click(R.id.delete)
    public void clear() {
        // This fires the watcher, which hides the icon; keyWord keeps its old value, so later pull
        // events still search the previous keyword.
        contentEdit.setText("");
    }

    /**
     * 在搜索框进行搜索的时候
     */
    @Click(R.id.toSearch)
    public void search() {
        String content = contentEdit.getText().toString().trim();

        // Empty input only shows a toast; no request is sent and paging state is untouched.
        if (content.equals("")) {
            toastInfo("您还没有输入关键字");
        } else {
            dialog = new LoadingDialog(getActivity());
            dialog.setMessage("搜索中...");
            dialog.show();

            if (softKeyIsOpen()) {
                closeSoftKey();
            }
            memoText.setVisibility(View.GONE);
            keyWord = content;
            // Zeroing the coordinates leaves the condition describing only this keyword search.
            if (newCondition != null) {
                newCondition.clearData();
            } else {
                newCondition = new SearchConditionNew();
            }
            newCondition.keyword = keyWord;
            // A new keyword always starts at the first page and replaces the current list.
            start = 0;
            isFromStart = true;

            searchByKeyword(keyWord);
        }
    }

    /**
     * 下拉刷新后要进行的处理
     */
    @Subscribe
    public void pullDownEvent(GroupListFrg.PullDownEvent event) {
        start = 0;
        isFromStart = true;
        // With no keyword and no condition yet (no fix or city), nothing is requested.
        if (!TextUtils.isEmpty(keyWord)) {
            searchByKeyword(keyWord);
        } else if (newCondition != null) {
            searchByLatLon(newCondition.latitude, newCondition.longitude);
        }
    }

    /*
     * 点击加载更多
     */
    @Subscribe
    public void pullUpEvent(GroupListFrg.PullUpEvent event) {
        // Each load-more moves the offset by one page, e.g. 0 -> 10 -> 20 with limit 10; a failed
        // load moves it back.
        start += limit;
        // The response will append; if the load fails, the listeners subtract limit again.
        isFromStart = false;

        if (!TextUtils.isEmpty(keyWord)) {
            searchByKeyword(keyWord);
        } else if (newCondition != null) {
            searchByLatLon(newCondition.latitude, newCondition.longitude);
        }
    }

    /**
     * 选择了搜索城市，会发送SearchGroupEvent对象,
     * 该对象包含城市对象，按照对应的城市进行搜索
     */
    @Subscribe
    public void searchGroupEvent(SearchGroupTitleFrg.SearchGroupEvent event) {
        // Both the text field and the keyWord field are emptied, so later events use the city.
        memoText.setVisibility(View.GONE);
        // Clearing the field also hides the clear icon through the watcher.
        contentEdit.setText("");
        keyWord = "";
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity());
            dialog.setMessage("搜索中...");
        }
        dialog.show();
        if (newCondition != null) {
            newCondition.clearData();
        } else {
            newCondition = new SearchConditionNew();
        }
        // City coordinates are used as given, unlike location(), which scales the raw fix values.
        newCondition.latitude = event.city.latitude;
        newCondition.longitude = event.city.longitude;
        start = 0;
        isFromStart = true;
        searchByLatLon(newCondition.latitude, newCondition.longitude);
    }

    /**
     * 定位失败会有的提示信息
     */
    @Subscribe
    public void locationFailEvent(SearchGroupActivity.LocationFailEvent event) {
        // The failure text takes the city slot of the memo, with a count of 0.
        setMemo(0, "定位失败");
    }

    /**
     * 根据当前定位的城市，搜索圈
     */
    @Subscribe
    public void location(MyAmapLocation amapLocation) {
        // Stored even when null, which stops later success responses from updating the memo.
        location = amapLocation;
        if (amapLocation != null) {
            setMemo(0, amapLocation.city);

            if (newCondition != null) {
                newCondition.clearData();
            } else {
                newCondition = new SearchConditionNew();
            }
            // Raw values are scaled by 0.000001, so 31230000 becomes 31.23. start and isFromStart
            // are left as they are, so the first search after startup uses offset 0 and appends to
            // the empty list.
            newCondition.latitude = amapLocation.latitude * 0.000001;
            newCondition.longitude = amapLocation.longitude * 0.000001;

            searchByLatLon(amapLocation.latitude * 0.000001, amapLocation.longitude * 0.000001);
        } else {
            // A null fix only closes the dialog and shows a toast; newCondition keeps its previous
            // coordinates.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            toastInfo("定位失败，请自行搜索或者点击右上角自行选择城市");
        }
    }

    /***
     * 刷新列表
     */
    @Subscribe
    public void refreshSearchEvent(GroupListFrg.RefreshSearchEvent refreshEvent) {
        // Unlike pull down, this leaves start and isFromStart alone, so the same offset and mode
        // are requested again.
        if (!TextUtils.isEmpty(keyWord)) {
            searchByKeyword(keyWord);
        } else if (newCondition != null) {
            searchByLatLon(newCondition.latitude, newCondition.longitude);
        }
    }

    /**
     * 发送请求失败
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true nothing else runs, and start is not rolled back.
                if (isNull()) {
                    return;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Posted on failure as well as success, so bus subscribers can close their own
                // progress UI.
                getBus().post(new DialogDismissEvent());
                // Only a failed load-more is undone, and the guard keeps start from going
                // negative: 20 becomes 10, 10 becomes 0, and 0 stays 0.
                if (!isFromStart && start >= limit) {
                    start -= limit;
                }

                // Only development builds show the activity class name and the error text.
                if (MyApp.isDevelop) {
                    toastInfo(getActivity().getClass().getName() + error.toString());
                }
            }
        };
    }

    /**
     * 按照某个经度、纬度搜索
     */
    public void searchByLatLon(final double lat, final double lon) {

        // Passes null as the keyword to the success listener, so an empty location result never
        // offers an invite.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener2(null), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A fresh condition is built on every call; geoType 2 is set only for location
                // searches.
                SearchConditionNew condition = new SearchConditionNew();
                condition.latitude = lat;
                condition.longitude = lon;
                condition.geoType = 2;

                condition.start = start;
                condition.limit = limit;
                condition.session = getUserInfo().sessionID;
                // System parameters name the location-search method and version; the condition's
                // values are merged in, and sign runs last, so it sees the complete map.
                Map<String, String> map = getSysParams("group.search.4DDbyloc", "1.0", HttpTool.APP_CODE);
                Map<String, String> map2 = condition.getValueMap(condition);
                map.putAll(map2);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * 按照关键字搜索
     */
    public void searchByKeyword(final String keyWord) {

        // Same flow as searchByLatLon, but with the keyword method name and no coordinates; the
        // keyword is passed to the listener for the invite check.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener2(keyWord), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SearchConditionNew condition = new SearchConditionNew();
                condition.keyword = keyWord;

                condition.start = start;
                condition.limit = limit;
                condition.session = getUserInfo().sessionID;
                Map<String, String> map = getSysParams("group.search.4DDbykeyword", "1.0", HttpTool.APP_CODE);
                Map<String, String> map2 = condition.getValueMap(condition);
                map.putAll(map2);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * @param keyWord：不为空且是手机号时，结果为空会提示邀请该号码
     */
    private Response.Listener<String> RequestOkListener2(final String keyWord) {
        // This listener type also supplies the request, which is needed to refresh the session.
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // The dialog closes before parsing, so it closes even when parsing fails.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                getBus().post(new DialogDismissEvent());

                try {
                    DataNew result = new Gson().fromJson(response, DataNew.class);

                    if (result.isSuccess()) {
                        // A null group list means no results; a non-null list replaces or extends
                        // the current one, depending on isFromStart.
                        if (result.cmpnyGroups != null) {
                            if (isFromStart) {
                                myGroupList.clear();
                                myGroupList = result.cmpnyGroups;
                            } else {
                                myGroupList.addAll(result.cmpnyGroups);
                            }
                            // The memo count is the server's count, paired with the located city
                            // rather than any picked city.
                            if (location != null)
                                setMemo(result.count, location.city);

                            frg.setAdapter(myGroupList);

                        } else {
                            // The invite is offered only for keyword searches whose text
                            // RegisterCheck.isPhone accepts.
                            if (keyWord != null && RegisterCheck.isPhone(keyWord)) {
                                final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                                SpannableString string = new SpannableString("号码[" + keyWord + "]可能还不是司机宝用户，" +
                                        "邀请他加入司机宝，便于以后更好的合作和沟通");
                                // The message prefix is two characters, so the span runs from the
                                // opening bracket through the closing one: for an 11-digit number
                                // it covers indexes 2 to 14, with an end of 15.
                                string.setSpan(new ForegroundColorSpan(Color.parseColor("#06a81f")), 2, keyWord.length() + 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dialog.setSpannableMessage(string);

                                dialog.setPositiveBtn("发送", new TwoBtnDialog.OnBtnClickLisenner() {
                                    @Override
                                    public void OnBtnClick(DialogInterface dialog) {
                                        // An smsto URI with ACTION_SENDTO opens a message composer
                                        // addressed to the number.
                                        Uri smsToUri = Uri.parse("smsto:" + keyWord);
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                        startActivity(intent);
                                    }
                                });
                                dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                    @Override
                                    public void OnBtnClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }

                            // The list is emptied even after a load-more, so a page with no groups
                            // clears everything shown.
                            myGroupList.clear();
                            frg.setAdapter(myGroupList);
                        }
                    } else {
                        // On an invalid session the request is handed to SessionHelper, and start
                        // is not rolled back.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            // A load-more that the server rejects is undone the same way as in the
                            // error listener.
                            if (!isFromStart && start >= limit) {
                                start -= limit;
                            }
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Parse failures only log and, in development builds, show a toast; start
                    // stays advanced.
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("搜索圈列表解析错误");
                    }
                }
            }
        };
    }

    /*************************
     * Model Class
     ************************/

    public class SearchConditionNew extends BaseRequestCondition {
        public String keyword;
        public double longitude;// 经度
        public double latitude;//纬度
        public int start;//开始位置
        /**
         * The default of 10 is always overwritten by the fragment's limit before sending.
         */
        public int limit = 10;//每页条数
        public int geoType;
        public String regionName;//城市名称


        /**
         * Resets only the search inputs; start, limit, geoType and regionName keep their values.
         */
        public void clearData() {
            keyword = "";
            longitude = 0;
            latitude = 0;
        }
    }

    /**
     * Gson target for search responses; count feeds the memo, and a null cmpnyGroups selects the
     * no-result branch.
     */
    public class DataNew extends RopResult {
        int count;
        List<MyGroup> cmpnyGroups;
    }

    @Override
    protected void doLoginOK(UserInfo response, String tag) {
        if (!TextUtils.isEmpty(keyWord)) {
            searchByKeyword(keyWord);
        } else if (newCondition != null) {
            searchByLatLon(newCondition.latitude, newCondition.longitude);
        }
    }

    /*************************
     * Func
     ********************************************/

    /*
     * 显示当前城市附近公司的信息
     */
    public void setMemo(int count, String address) {
        // The memo is not touched without an activity, while detached, or when there is no
        // address.
        if (getActivity() == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // The text is cleared and then appended, so the memo never accumulates earlier sentences.
        memoText.setText("");
        SpannableString content = new SpannableString("当前城市" + address + "附近发现" + count + "家已认证物流公司");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        // The fixed prefix is four characters, so the colour and 18 dp size spans cover only the
        // city name: a two-character city gets the span 4 to 6.
        content.setSpan(span, 4, 4 + address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(getActivity(), 18)), 4, 4 + address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        memoText.append(content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes any open dialog when the screen stops; requests still in flight are not cancelled
        // here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Empty marker posted on the bus after every response or request error.
     */
    public class DialogDismissEvent {
    }
}
