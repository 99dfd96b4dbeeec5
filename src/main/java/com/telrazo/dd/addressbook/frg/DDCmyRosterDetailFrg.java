/*
 * Shows the companies in one roster, read from the host activity's "rostercode" extra, and lets
 * the user add, edit, open and send to them. afterViews loads the list through getRosterDetail,
 * whose listener replaces myGroupList, posts a RosterDetailEvent with the count and refreshes
 * MyAdapter. Added companies go to addToRoster, and its success listener reloads the list the same
 * way. Child screens opened with request codes 303, 110 and 119 report back in onActivityResult.
 * The isRefresh flag gathered there is handed back to the caller with result 110 when a
 * CmyBackEvent arrives.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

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
import com.telrazo.dd.main.activity.DDCmyRosterDetailActivity;
import com.telrazo.dd.main.activity.DDDeleteCmyFromRosterActivity;
import com.telrazo.dd.main.activity.DDSelectCmyActivity;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.GroupListItem;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_cmy_roster_detail)
public class DDCmyRosterDetailFrg extends BaseFragment {
    @ViewById(R.id.list)
    ListView listView;
    MyAdapter myAdapter;
    LoadingDialog dialog;
    String rosterCode;

    List<MyGroup> myGroupList;     //分组内的所有企业

    List<String> holderCodeList;    //被添加到分组的holderCode
    List<String> rosterCodeList;    //被添加到分组的rosterCode

    /**
     * Set when a child screen reports a change or companies were added; backEvent reads it to
     * decide whether the caller gets result 110 with "isRefresh".
     */
    boolean isRefresh;

    public static DDCmyRosterDetailFrg build() {
        return new DDCmyRosterDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        // The roster code must come from the host activity's intent before any request is made;
        // every later request and result reuses this field.
        rosterCode = getActivity().getIntent().getStringExtra("rostercode");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载数据中...");

        // The list starts empty so the adapter and the click handlers have a non-null list before
        // the first response arrives.
        myGroupList = new ArrayList<>();
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                // The row is read from myGroupList directly, since the adapter's getItem returns
                // null; the position matches because getCount uses the same list.
                intent.putExtra("holderCode", myGroupList.get(i).group.holderCode);
                startActivityForResult(intent, 119);
            }
        });
        getRosterDetail(rosterCode);
    }

    /**
     * Opens the company picker with request code 303, which onActivityResult pairs with the same
     * result code.
     */
    @Click(R.id.btn_tag_bottom_left)
    public void addCmy() {
        Intent intent = DDSelectCmyActivity.intentBuilder(getActivity());
        // The codes of companies already in the roster are sent as "cmyCodeList", but only when
        // the list is non-empty.
        if (myGroupList != null && myGroupList.size() > 0) {
            List<String> cmyCodeList = new ArrayList<>();
            for (int i = 0; i < myGroupList.size(); i++) {
                cmyCodeList.add(myGroupList.get(i).group.groupCode);
            }
            intent.putStringArrayListExtra("cmyCodeList", (ArrayList<String>) cmyCodeList);
        }
        intent.putExtra("isSelect", true);
        startActivityForResult(intent, 303);
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        // Reacts only to the title button named "编辑"; any other title event is ignored.
        if (titleButton.name.equals("编辑")) {
            if (myGroupList != null && myGroupList.size() > 0) {
                Intent intent = DDDeleteCmyFromRosterActivity.intentBuilder(getActivity());
                // The whole current list is passed as parcelables together with the roster code,
                // and request code 110 pairs with the branch that reloads on "isRefresh".
                intent.putParcelableArrayListExtra("myGroupList", (ArrayList) myGroupList);
                intent.putExtra("rostercode", rosterCode);
                startActivityForResult(intent, 110);
            } else {
                toastInfo("没有可编辑的企业联系人");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs the request and result codes to match and data to be present; any
        // other combination changes nothing, not even isRefresh.
        if (requestCode == 303 && resultCode == 303 && data != null) {
            holderCodeList = data.getStringArrayListExtra("groupHolderCodes");
            rosterCodeList = data.getStringArrayListExtra("group2GroupRosters");
            String holderCodes = "";
            String rosterCodes = "";
            if (holderCodeList != null) {
                // Each code is put in front of the string built so far, so the joined string holds
                // the codes in reverse order. For example, ["a","b"] gives "a,", then "b,a,", and
                // the trailing comma is then cut to give "b,a".
                for (int i = 0; i < holderCodeList.size(); i++) {
                    holderCodes = holderCodeList.get(i) + "," + holderCodes;
                }
                if (holderCodes.lastIndexOf(",") == holderCodes.length() - 1) {
                    holderCodes = holderCodes.substring(0, holderCodes.length() - 1);
                }
            }
            if (rosterCodeList != null) {
                for (int i = 0; i < rosterCodeList.size(); i++) {
                    rosterCodes = rosterCodeList.get(i) + "," + rosterCodes;
                }
                if (rosterCodes.lastIndexOf(",") == rosterCodes.length() - 1) {
                    rosterCodes = rosterCodes.substring(0, rosterCodes.length() - 1);
                }
            }
            // The flag is set before the request is sent, so the caller is told to refresh even if
            // the add request later fails.
            isRefresh = true;
            addToRoster(rosterCodes, holderCodes);
        } else if (requestCode == 110 && resultCode == 110 && data != null) {
            isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                getRosterDetail(rosterCode);
            }
        } else if (requestCode == 119 && resultCode == 119 && data != null) {
            isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                getRosterDetail(rosterCode);
            }
        }
    }

    @Subscribe
    public void backEvent(DDCmyRosterDetailActivity.CmyBackEvent event) {
        // The caller only gets a result when some change was recorded; otherwise the activity
        // finishes without setting one.
        if (isRefresh) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", isRefresh);
            getActivity().setResult(110, intent);
        }
        getActivity().finish();
    }

    /**
     * Posts a JSON body to the roster-detail endpoint. The response is handled by
     * RequestOkListener, which replaces myGroupList and redraws the list.
     */
    public void getRosterDetail(final String rosterCode) {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/cmpny/group_queryGroupListInMyRoster";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley asks for it, so the session ID is read at send
                // time rather than when the request is created.
                RosterCondition condition = new RosterCondition();
                condition.rostercode = rosterCode;
                condition.session = getUserInfo().sessionID;
                String json = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    b = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with this fragment lets the queue find requests that belong to it.
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors only dismiss the dialog and show a message; myGroupList keeps its
                // previous contents.
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }

    private Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // The response can arrive after the fragment has left its activity, and then
                // nothing is touched, not even the dialog.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                dialog.dismiss();
                try {
                    Result<CmyRosterResult> result = new Gson().fromJson(s, new TypeToken<Result<CmyRosterResult>>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        if (result.data != null && result.data.myGroupList != null) {
                            // A missing data object or group list becomes an empty list, so the
                            // posted count is 0.
                            myGroupList = result.data.myGroupList;
                        } else {
                            myGroupList = new ArrayList<>();
                        }
                        // The event is posted before the adapter is notified, and its count is the
                        // size of the list that was just assigned.
                        getBus().post(new RosterDetailEvent(myGroupList.size()));
                        myAdapter.notifyDataSetChanged();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // For status 20 or 21 the failed request is handed to SessionHelper
                        // instead of showing a message.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("查询分组结果解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * rosterList and holderList are the comma-joined strings from onActivityResult. They are sent
     * as form parameters together with this fragment's rosterCode.
     */
    private void addToRoster(final String rosterList, final String holderList) {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(),
                RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                AddCondition condition = new AddCondition();
                condition.fromrostercodes = rosterList;
                condition.usercodes = holderList;
                condition.session = getUserInfo().sessionID;
                condition.rostercodes = rosterCode;
                // System parameters for method "group.roster.member.add", version "1.0", come
                // first. The condition's values are merged in, and signing runs last so every
                // entry is already in the map.
                Map<String, String> map = getSysParams("group.roster.member.add", "1.0", HttpTool.APP_CODE);
                Map<String, String> valueMap = condition.getValueMap(condition);
                map.putAll(valueMap);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            /**
             * 这里需要更新session
             */
            @Override
            public String updateUserSession() {
                // Supplies the current session ID to the request, read from getUserInfo each time
                // it is called.
                return getUserInfo().sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }

    private Response.Listener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // The dialog is checked before dismissing, because this listener may run after
                // another request has already closed it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    RopResult result = new Gson().fromJson(s, RopResult.class);
                    if (result.isSuccess()) {
                        // A successful add does not update the list locally; it reloads the whole
                        // roster, which shows the dialog again and posts a new count.
                        getRosterDetail(rosterCode);
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("添加企业联系人结果解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Draws each MyGroup as a GroupListItem and reads myGroupList at draw time, so replacing that
     * field and calling notifyDataSetChanged is enough to redraw.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myGroupList == null ? 0 : myGroupList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupListItem item;
            // A new row tags itself, so a recycled view's tag is the same GroupListItem and can be
            // updated in place.
            if (view == null) {
                item = GroupListItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (GroupListItem) view.getTag();
            }
            // Every row is updated with false as the second argument, whatever its position.
            item.update(myGroupList.get(i), false);
            return item;
        }
    }

    /**
     * Its public fields are turned into form parameters by getValueMap in addToRoster.
     */
    public class AddCondition extends BaseRequestCondition {
        public String fromrostercodes;
        public String rostercodes;
        public String usercodes;
    }

    /**
     * Gson serializes this to the JSON body of getRosterDetail together with the inherited session
     * field.
     */
    public static class RosterCondition extends BaseRequestCondition {
        String rostercode;
    }

    /**
     * Gson fills this from the "data" object of the roster-detail response; a missing list leaves
     * the field null.
     */
    public class CmyRosterResult {
        List<MyGroup> myGroupList;
    }

    /**
     * Carries the number of companies now in the roster to bus subscribers after each successful
     * load.
     */
    public class RosterDetailEvent {
        public int count;

        public RosterDetailEvent(int count) {
            this.count = count;
        }
    }

    @Click(R.id.btn_tag_bottom_right)
    public void sendGoodsToDD() {
        // Sending requires at least one company in the roster; otherwise a hint is shown and no
        // screen opens.
        if ((myGroupList == null) || (myGroupList.isEmpty())) {
            toastInfo("请先添加企业联系人到分组");
            return;
        }
        Intent intent = SendSourceAct.intentBuilder(getActivity());
        intent.putExtra("rostercode", rosterCode);
        // The send screen receives the roster code and the "isToCmyRoster" flag, and no result is
        // requested back.
        intent.putExtra("isToCmyRoster", true);
        startActivity(intent);
    }
}
