/*
 * Shows the companies passed in the hosting activity's intent as a checkable list and lets the
 * user tick several. On confirm, it sends their holder codes, joined by commas, to a signed remove
 * call for the roster named in the same intent. A successful removal zeroes the selection count,
 * sets a refresh flag and re-queries the roster's group list, which replaces the adapter's data.
 * One loading dialog spans both requests. When the activity posts its back event, the flag decides
 * whether result code 110 with "isRefresh" is set before the activity finishes.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.telrazo.dd.main.activity.DDDeleteCmyFromRosterActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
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

@EFragment(R.layout.dd_frg_delete_cmy_from_roster)
public class DDDeleteCmyFromRosterFrg extends BaseFragment {

    @ViewById(R.id.sijishuliangTV)
    TextView countText;
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;

    LoadingDialog dialog;
    /**
     * Filled from the intent extra in afterView and later replaced by the list from the roster
     * detail query; each MyGroup's isSelect field holds that row's selection.
     */
    List<MyGroup> myGroupList; // 所有的企业列表
    String rosterCode;
    /**
     * Kept in step with row clicks rather than recomputed from the list, and reset to 0 after a
     * successful removal.
     */
    int selectedCount;//选中的数量
    /**
     * Set only after a removal succeeds; deleteBackEvent reads it to decide whether the caller is
     * told to refresh.
     */
    boolean isRefresh; //是否刷新标识

    public static DDDeleteCmyFromRosterFrg build() {
        return new DDDeleteCmyFromRosterFrg_();
    }

    @AfterViews
    public void afterView() {
        // Created here before any request can run, because both response paths and getRosterDetail
        // dismiss or show it without a null check on the error side.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("操作中...");
        // A missing extra leaves this null; getCount then reports 0 rows, and sure() treats it as
        // nothing selected.
        myGroupList = getActivity().getIntent().getParcelableArrayListExtra("myGroupList");
        rosterCode = getActivity().getIntent().getStringExtra("rostercode");

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    MyAdapter adapter;

    /**
     * Selection state lives on each MyGroup rather than on the row view, so a recycled row
     * re-reads it on every bind.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myGroupList == null ? 0 : myGroupList.size();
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
            GroupListItem item = null;

            // A new row stores itself as its own tag, so a recycled convertView is recovered as
            // the same GroupListItem.
            if (convertView == null) {
                item = GroupListItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (GroupListItem) convertView.getTag();
            }

            final MyGroup myGroup = myGroupList.get(position);
            final CheckBox checkB = (CheckBox) item.findViewById(R.id.checkb);
            // The checkbox is set from the model on every bind; otherwise a recycled row would
            // keep the previous position's tick.
            checkB.setChecked(myGroup.isSelect);
            item.update(myGroup, true);

            // Replaced on every bind so it captures this position's MyGroup and checkbox; each tap
            // flips view, model flag and counter together, e.g. tick two rows then untick one and
            // the count shows 1.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkB.isChecked()) {
                        checkB.setChecked(false);
                        myGroup.isSelect = false;
                        selectedCount--;
                        reviseHint();
                    } else {
                        checkB.setChecked(true);
                        myGroup.isSelect = true;
                        selectedCount++;
                        reviseHint();
                    }
                }
            });

            return item;
        }
    }

    /**
     * Called after every toggle and after a successful removal to show the running count.
     */
    public void reviseHint() {
        countText.setText(selectedCount + "");
    }

    @Click(R.id.addOrEdit)
    public void sure() {
        String holderCode = "";

        // Prepends each selected code followed by a comma, so selecting A then B yields "B,A,";
        // the loop also stops cleanly when the list is null.
        for (int i = 0; myGroupList != null && i < myGroupList.size(); i++) {
            if (myGroupList.get(i).isSelect) {
                holderCode = myGroupList.get(i).group.holderCode + "," + holderCode;
            }
        }

        // An empty string means no row was ticked, so only a toast is shown and no request is
        // sent.
        if (holderCode.equals("")) {
            toastInfo("您还没有选择企业联系人");
        } else {
            // The first code appended leaves the string ending in a comma; dropping it turns
            // "B,A," into "B,A".
            if (holderCode.lastIndexOf(",") == holderCode.length() - 1) {
                holderCode = holderCode.substring(0, holderCode.length() - 1);
            }
            deleteCmy(holderCode);
        }
    }

    /**
     * Business fields for the remove call: usercodes carries the comma-joined holder codes and
     * rostercodes the single roster code from the intent.
     */
    public class DeleteCondition extends BaseRequestCondition {
        public String rostercodes; // 分组码
        public String usercodes; // 用户码
    }

    private void deleteCmy(final String holderCode) {
        // The check avoids showing an already visible dialog again.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo
                .build(getActivity())) {

            // Runs when Volley builds the request body, so the session ID is read at send time.
            // The system parameters for "group.roster.member.remove" version 1.0 are merged with
            // the condition's values before sign is called, so the business values are part of
            // what gets signed.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                DeleteCondition requestCondition = new DeleteCondition();
                requestCondition.usercodes = holderCode;
                requestCondition.rostercodes = rosterCode;
                requestCondition.session = getUserInfo().sessionID;

                //即有参，需要sign
                Map<String, String> params = getSysParams("group.roster.member.remove", "1.0", HttpTool.APP_CODE);
                Map<String, String> valueMap = requestCondition.getValueMap(requestCondition);

                params.putAll(valueMap);
                sign(params, HttpTool.APP_SECRET);

                return params;
            }

            // Read from getUserInfo on each call, so a session renewed after the request was built
            // is returned.
            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // Tagged with this fragment, like the detail query, so both can be cancelled together by
        // tag.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Dismisses the dialog; develop builds show the raw Volley error, other builds a generic retry
     * message.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }

    /**
     * On success, clears the selection count and re-queries the roster so removed companies
     * disappear. An invalid session hands the original request to SessionHelper, and other
     * failures are toasted only when the result asks for it. A parse failure is toasted only in
     * develop builds.
     */
    private Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String respose, Request<String> request) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    final Gson gson = new Gson();
                    RopResult result = gson.fromJson(respose, RopResult.class);
                    if (result.isSuccess()) {
                        isRefresh = true;
                        selectedCount = 0;
                        reviseHint();
                        // Shows the same dialog again, so it stays up until the refreshed list
                        // arrives.
                        getRosterDetail(rosterCode); //刷新数据
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("删除企业联系人结果解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Received from the activity's back event. Result code 110 with isRefresh is set only after a
     * successful removal; otherwise the activity finishes with no result set.
     */
    @Subscribe
    public void deleteBackEvent(DDDeleteCmyFromRosterActivity.DeleteBackEvent deleteBackEvent) {
        if (isRefresh) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", isRefresh);
            getActivity().setResult(110, intent);
        }
        getActivity().finish();
    }

    /**
     * 查询企业联系人详情接口
     */
    public void getRosterDetail(final String rosterCode) {
        // Unlike the remove call, this request sends a JSON body built from
        // DDCmyRosterDetailFrg.RosterCondition instead of signed form parameters.
        dialog.show();

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/cmpny/group_queryGroupListInMyRoster";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2
                (),
                ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                DDCmyRosterDetailFrg.RosterCondition condition = new DDCmyRosterDetailFrg.RosterCondition();
                condition.rostercode = rosterCode;
                condition.session = getUserInfo().sessionID;

                Gson gson = new Gson();
                String jsonString = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = jsonString.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return body;
            }

            @Override
            public String getBodyContentType() {
                // Declares JSON to match the body produced by getBody.
                return "application/json;charset=utf-8";
            }
        };

        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * Mirrors the remove call's error handling: dismiss the dialog, then show the raw error in
     * develop builds or a generic message otherwise.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }

    private Response.Listener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String respose, Request<String> request) {
                // The response can arrive after the fragment has left its activity; returning
                // early avoids using a null activity below.
                if (getActivity() == null || isDetached()) return;

                dialog.dismiss();
                try {
                    final Gson gson = new Gson();
                    Result<DDCmyRosterDetailFrg.CmyRosterResult> result = gson.fromJson(respose, new TypeToken<Result<DDCmyRosterDetailFrg.CmyRosterResult>>() {
                    }.getType());
                    // Status 0 is success. A null data block becomes an empty list so getCount
                    // reports 0, and notifyDataSetChanged rebinds every row from the new list.
                    if (result.resultStatus == 0) {
                        if (result.data != null) {
                            myGroupList = result.data.myGroupList;
                        } else {
                            myGroupList = new ArrayList<MyGroup>();
                        }
                        adapter.notifyDataSetChanged();
                    } else if (result.resultStatus == 20
                            || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        // Any other status shows the server's message.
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
}
