/*
 * Shows the user's car groups in a pull-to-refresh list and lets the user open, rename, delete or
 * create one. The list state lives in rosterList. Only the query's success handler replaces it,
 * and MyAdapter reads it, so every change ends by calling getRosterList again rather than editing
 * the list locally. Each request is a signed POST to HttpTool.OTHER_URL that names a remote method
 * such as group.roster.query, and carries a session id taken from UserDB. A reply that reports an
 * invalid session is handed to SessionHelper together with the failed request. A long press opens
 * rename and delete dialogs, a tap opens the group detail screen, and the title button opens the
 * create screen; the activity results from the last two trigger a reload.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDRoster;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.item.DDAddressBookGroupItem;
import com.telrazo.dd.main.activity.DDCreateCarGroupActivity;
import com.telrazo.dd.main.activity.DDGroupDetailActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_car_group)
public class DDCarGroupFrg extends BaseFragment {

    /**
     * Passed as rostertype in the query. Every getRosterList call in this class passes
     * DRIVER_ROSTER.
     */
    public static int DRIVER_ROSTER = 1;
    public static int GROUP_ROSTER = 2;
    @ViewById(R.id.carGroupList)
    PullToRefreshListView carGroupList;

    /**
     * Stays null until the first successful query. MyAdapter reports zero rows while it is null.
     */
    List<DDRoster> rosterList;

    public static DDCarGroupFrg build() {
        return new DDCarGroupFrg_();
    }

    @AfterViews
    public void afterView() {
        // Only pulling down from the top is enabled, so onPullUpToRefresh is never reached.
        carGroupList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        carGroupList.setDividerPadding(0);
        carGroupList.getRefreshableView().setDivider(null);
        carGroupList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRosterList(DRIVER_ROSTER);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Posted 300 ms later on a new Handler instead of called inline. afterView itself sends no
        // request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                carGroupList.setRefreshing2();
            }
        }, 300);

        // Assigned synchronously, before the delayed runnable runs, so adapter is set before any
        // response handler can call notifyDataSetChanged.
        adapter = new MyAdapter();
        carGroupList.setAdapter(adapter);
    }

    /**
     * Builds a two-entry menu for one group. Position 0 leads to a delete confirmation and
     * position 1 to a rename editor, and each sends its request only from that dialog's positive
     * button.
     */
    private void showOprateRoster(final DDRoster group){
        List<String> list = new ArrayList();
        list.add("删除该车组");
        list.add("更改车组名");
        ListDialog listDialog = new ListDialog(getActivity(), R.style.ListDialog);
        listDialog.setTitle("操作");
        listDialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
            @Override
            public void onItemClick(int pos, DialogInterface dialog) {
                if(pos == 0){
                    TwoBtnDialog deleteDialog = new TwoBtnDialog(getActivity());
                    deleteDialog.setTitle("删除分组");
                    deleteDialog.setMessage("是否删除\""+group.rostername+"\"这个分组?");
                    deleteDialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            deleteGroup(group.rostercode);
                        }
                    });
                    deleteDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                        }
                    });
                    deleteDialog.show();
                }else if(pos == 1){
                    final EditDialog diaED = new EditDialog(getActivity());
                    // The editor limit matches the 15-character check in the positive handler,
                    // which also rejects an empty name before any request is sent.
                    diaED.setLimit(15);
                    diaED.setTitle("更改车组名");
                    diaED.setMessage(group.rostername);
                    diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            String newName = diaED.getText();
                            // An invalid name only shows a toast. The handler never calls dismiss,
                            // so whether the dialog stays open depends on EditDialog.
                            if(newName.equals("")){
                                toastInfo("车组名不能为空");
                            }else if(newName.length()>15){
                                toastInfo("车组名不能超过15位");
                            }else{
                                changeGroupName(group.rostercode,newName);
                            }
                        }
                    });
                    diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            diaED.dismiss();
                        }
                    });
                    diaED.show();
                }
            }
        });
        listDialog.show();
    }

    //*************************************更改分组名称*******************************************//
    private void changeGroupName(final String rostercode, final String newName){
        // Sends group.roster.update with the group code and the new name. On success,
        // changeNameOkListener reloads the whole list.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, changeNameOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Reuses the request bean defined in DDAddressBookFrg. Its public fields become
                // request parameters through getValueMap.
                DDAddressBookFrg.ChangeNameReq condition = new DDAddressBookFrg.ChangeNameReq();
                condition.session = updateUserSession();
                condition.rostercode = rostercode;
                condition.rostername = newName;
                Map<String ,String> map = getSysParams("group.roster.update", "1.0", HttpTool.APP_CODE);

                map.putAll(condition.getValueMap(condition));
                // Signing comes last, after the system parameters and the condition fields are
                // merged, so the signature covers the complete parameter map.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserDB.userInfo;
                if(userInfo == null){
                    userInfo = UserDB.getUserInfo(getBaseActivity());
                }
                return userInfo.sessionID;
            }
        };
        // Tagging the request with this fragment lets the queue's cancelAll(tag) match every
        // request sent from here.
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> changeNameOkListener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Gson returns null for an empty body, and a JsonSyntaxException also leaves
                // result null. Both cases return without a toast in production.
                RopResult result = null;
                try{
                    result = new Gson().fromJson(response,RopResult.class);
                }catch (JsonSyntaxException e){
                    if(MyApp.isDevelop) toastInfo("修改车组名解析失败");
                }

                // unparsable or empty response
                if(result == null){
                    return;
                }

                if(result.isSuccess()){
                    // The new name is not patched into rosterList. The list is fetched again
                    // instead.
                    getRosterList(DRIVER_ROSTER);
                }else if(result.isValidateSession()){
                    SessionHelper.init(getActivity()).updateSession(request);
                }else if(result.needToast()){
                    toastInfo(result.getErrorMsg());
                }
            }
        };
    }

    //***********************************************删除分组******************************************//
    private void deleteGroup(final String rostercode){
        // Sends group.roster.delete for one group code. Its success path, like the rename's,
        // reloads the list.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, deleteOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                DDAddressBookFrg.DeleteGroupCondition condition = new DDAddressBookFrg.DeleteGroupCondition();
                condition.session = updateUserSession();
                condition.rostercode = rostercode;
                Map<String ,String> map = getSysParams("group.roster.delete", "1.0", HttpTool.APP_CODE);

                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserDB.userInfo;
                if(userInfo == null){
                    userInfo = UserDB.getUserInfo(getBaseActivity());
                }
                return userInfo.sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> deleteOkListener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // The broad catch also covers a null result from an empty body, because the
                // NullPointerException raised at isSuccess is caught and turned into the generic
                // toast.
                try{
                    RopResult result = new Gson().fromJson(response,RopResult.class);
                    if(result.isSuccess()){
                        getRosterList(DRIVER_ROSTER);
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(result.needToast()){
                        toastInfo(result.getErrorMsg());
                    }
                }catch (Exception e){
                    toastInfo("删除车组结果错误");
                }
            }
        };
    }



    //*******************************************获取通讯录*********************************************//
    private void getRosterList(final int rostertype){
        // Sends group.roster.query for the given type. RequestOkListener stores the reply in
        // rosterList, and the shared error listener handles network failures.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                GetRosterCondition condition = new GetRosterCondition();
                condition.session = updateUserSession();
                condition.rostertype = rostertype;
                Map<String ,String> map = getSysParams("group.roster.query", "1.0", HttpTool.APP_CODE);

                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserDB.userInfo;
                if(userInfo == null){
                    userInfo = UserDB.getUserInfo(getBaseActivity());
                }
                return userInfo.sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Shared by the query, rename and delete requests. It ends the pull-to-refresh animation only
     * if one is running, then shows the raw Volley error in develop builds or a generic message
     * otherwise.
     */
    private Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(carGroupList.isRefreshing()) carGroupList.onRefreshComplete();
                if(MyApp.isDevelop){
                    toastInfo(error.toString());
                }else{
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Ends the refresh animation before parsing, so the spinner stops even when the body cannot be
     * parsed.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(carGroupList.isRefreshing()) carGroupList.onRefreshComplete();
                try{
                    AddressBookData result = new Gson().fromJson(response,AddressBookData.class);
                    if(result.isSuccess()){
                        // Replaces the reference instead of copying into the old list. The adapter
                        // reads rosterList on every call, so notifyDataSetChanged is enough to
                        // show the new rows.
                        rosterList = result.list;
                        adapter.notifyDataSetChanged();
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(result.needToast()){
                        toastInfo(result.getErrorMsg());
                    }
                }catch (JsonSyntaxException e){
                    // JsonSyntaxException is caught first so that develop builds can show a parse
                    // toast. Any other exception, including a null result from an empty body, is
                    // only printed.
                    if(MyApp.isDevelop) toastInfo("获取通讯录json解析失败");
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Created in afterView. The query success handler uses it.
     */
    MyAdapter adapter;

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until the first successful query sets rosterList.
            return rosterList != null ? rosterList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null because rows are read from rosterList by position, never through
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The group is captured final so that the long-click and click listeners created below
            // act on this position's roster.
            final DDRoster group = rosterList.get(position);
            DDAddressBookGroupItem itemView = null;
            // A recycled row is its own tag, so the tag check tells whether the convertView can be
            // reused. Any other view is replaced by a freshly built item.
            if(view != null && view.getTag() instanceof DDAddressBookGroupItem){
                itemView = (DDAddressBookGroupItem) view.getTag();
            }else{
                itemView = DDAddressBookGroupItem.build(getActivity());
                itemView.setTag(itemView);
            }
            // The listener is installed on every bind, so a recycled row captures this position's
            // group. Returning true consumes the long click, so no click follows when the finger
            // lifts.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOprateRoster(group);
                    return true;
                }
            });
            // Marks only the last row. With three groups, only position 2 passes edit as true to
            // update.
            boolean edit = position == rosterList.size()-1;
            itemView.update(rosterList.get(position),edit);
            // The title and count are read after update has filled the item, and are then passed
            // to the detail screen as extras.
            final String title = itemView.getName();
            final int titleCount = itemView.getNameCount();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEventValue(getActivity(), "040602", null, 1);
                    Intent intent = DDGroupDetailActivity.intentBuilder(getActivity());
                    intent.putExtra("groupCode",group.rostercode);
                    intent.putExtra("title",title);
                    intent.putExtra("titlecount",titleCount);
                    // Request code 311 is checked in onActivityResult. There, only a result code
                    // of 110 triggers a reload.
                    startActivityForResult(intent,311);
                }
            });
            return itemView;
        }
    }

    /**
     * Called through the Otto bus when the title button event is posted. It does nothing unless
     * this fragment is registered on that bus.
     */
    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        MobclickAgent.onEventValue(getActivity(), "040601", null, 1);
        Intent intent = DDCreateCarGroupActivity.intentBuilder(getActivity());
        // Any return from the create screen under request code 110 reloads the list, whatever
        // result code it carries.
        startActivityForResult(intent,110);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 reloads unconditionally. Request 311 reloads only when the detail screen
        // returns result code 110, and every other combination is ignored.
        if(requestCode == 110){
            getRosterList(DRIVER_ROSTER);
        }else if(requestCode == 311 && resultCode == 110){
            getRosterList(DRIVER_ROSTER);
        }
    }


    /**
     * Gson fills list from the list field of the reply. The status checks are inherited from
     * RopResult.
     */
    public class AddressBookData extends RopResult{
        List<DDRoster> list;
    }

    /**
     * Carries the roster type beside the session. Its public fields are turned into request
     * parameters by getValueMap.
     */
    public static class GetRosterCondition extends BaseRequestCondition{
        public int rostertype;
    }

}
