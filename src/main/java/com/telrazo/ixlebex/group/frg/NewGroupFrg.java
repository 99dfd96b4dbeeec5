/*
 * Lists the current user's group contacts from the local database and refreshes each group's
 * relation and source from a server call, writing the results back to the database. Each resume
 * reloads myList from the DAO, then updateListFromNet posts the list's group codes; the response
 * handler patches matching entries in place and passes the relations to a background method that
 * saves them. Event-bus subscribers patch myList directly for new contacts and group operations.
 * myList is shared state: the adapter reads it on every row, and click handling indexes it by
 * position. Tapping a row opens group detail with request code 210, and a 321 result sets 302 on
 * the host activity and reloads the list.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Relation;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.NewGroupItem;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.sevice.GetTuijianService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_new_group)
public class NewGroupFrg extends BaseFragment {

    /**
     * Injected by AndroidAnnotations before afterView runs, so it is non-null from that point on.
     */
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;

    /**
     * Null until the first local load, and afterwards refilled in place rather than replaced, so
     * every reader keeps seeing the same instance.
     */
    private List<Contacts> myList;

    private MyAdapter myAdapter;

    private LoadingDialog prodia;

    public static NewGroupFrg build(){
        return new NewGroupFrg_();
    }


    @AfterViews
    void afterView(){
        prodia = new LoadingDialog(getActivity());
        prodia.setMessage("加载数据中...");

        // The adapter is attached before any data exists; getCount reports zero rows while myList
        // is still null.
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                // Adapter rows map one to one onto myList, so the clicked position indexes it
                // directly.
                intent.putExtra("groupCode", myList.get(position).targetCode);
                // Request code 210 is the value onActivityResult checks for.
                startActivityForResult(intent, 210);
            }
        });

        seeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was in front, such
        // as the detail screen.
        getGroupListLocal();
    }

    /**
     * 全部查看
     */
    @Background
    void seeAll() {
        // Runs on a background thread via @Background; with no logged-in user nothing is marked.
        UserInfo userInfo = getUserInfo();
        if (userInfo != null)
            ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().seeAll(userInfo.userCode);
    }

    private void getGroupListLocal() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            List<Contacts> list = ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().getMyContacts(userInfo.userCode);
            // The first load adopts the DAO's list directly; later loads clear and refill the
            // existing list so the adapter keeps reading the same object.
            if (myList != null) {
                myList.clear();
                myList.addAll(list);
            } else
                myList = list;
            myAdapter.notifyDataSetChanged();
        }
        // Runs even when no user is found; it only returns early when myList was never loaded.
        updateListFromNet();
    }

    /**
     * Returns null when myList is null, otherwise the targetCodes in list order; a list holding
     * groups A and B gives [A, B].
     */
    List<String> getCodes() {
        List<String> codes = null;
        if (myList == null)
            return null;
        else {
            codes = new ArrayList<String>();
            for (int i = 0; i < myList.size(); i++) {
                Contacts group = myList.get(i);
                codes.add(group.targetCode);
            }
        }
        return codes;
    }

    /**
     * Request body: the session field inherited from BaseRequestCondition plus the group codes to
     * look up.
     */
    public class ReqeustRelationCondition extends BaseRequestCondition {
        public List<String> groupCodes;
    }

    /**
     * Shape of the data payload inside Result for the relation query.
     */
    public class MyResult {
        public List<Relation> relation;
    }

    public void updateListFromNet() {

        if (myList == null)
            return;

        // Taken as a final snapshot so the anonymous request can use it, which means later changes
        // to myList do not alter what is sent.
        final List<String> codes = getCodes();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "cmpny/group_queryMemberRelation4SJ";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(), new MyErrorListner(
                getActivity()), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                ReqeustRelationCondition result = new ReqeustRelationCondition();
                // Volley builds the body when it sends; the codes are those taken from myList
                // when the request was queued.
                result.groupCodes = codes;
                // The session is read when the body is built, not when the request is queued.
                result.session = updateUserSession();
                String json = new Gson().toJson(result);

                byte[] con = null;
                try {
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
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
                return userInfo != null ? userInfo.sessionID : null;
            }

        };
        // A 3000 ms timeout with one retry; the backoff multiplier of 1.0 keeps the retry's
        // timeout at 3000 ms as well.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        // Tagging with the fragment lets the queue cancel all of this fragment's requests together
        // via cancelAll(this).
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {

                // Returns before myList or the activity is touched whenever isNull() reports true.
                if (isNull())
                    return;

                try {
                    Result<MyResult> result = new Gson().fromJson(response, new TypeToken<Result<MyResult>>() {
                    }.getType());
                    // Status 0 is success; statuses 20 and 21 send the original request to
                    // SessionHelper for session renewal, and any other status is ignored.
                    if (result.resultStatus == 0) {
                        //本地保存
                        if (result.data != null && result.data.relation != null) {

                            // Compares every list entry against every relation, so a groupCode
                            // that appears twice is applied twice and the last one wins. For
                            // example, relations [G1 relation 1, G1 relation 2] leave G1 with
                            // relation 2. source is only overwritten when getSource returns
                            // non-null.
                            for (int i = 0; i < myList.size(); i++) {
                                Contacts group = myList.get(i);
                                for (int j = 0; j < result.data.relation.size(); j++) {
                                    Relation relation = result.data.relation.get(j);
                                    if (group.targetCode.equals(relation.groupCode)) {
                                        group.relation = relation.relation;
                                        String source = relation.getSource(getUserInfo().userType);
                                        if (source != null)
                                            group.source = source;
                                    }
                                }
                            }

                            // The in-memory list is patched first for the UI, and the database
                            // write then runs in the background.
                            updateListRelation(result.data.relation);
                        }
                        //更新view
                        if (myAdapter != null)
                            myAdapter.notifyDataSetChanged();
                        else {
                            // Fallback for when no adapter was attached yet; a fresh adapter reads
                            // the already patched myList.
                            myAdapter = new MyAdapter();
                            listView.setAdapter(myAdapter);
                        }

                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // session无效
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    // The parse-failure toast appears only in development builds; the stack trace
                    // is always printed.
                    if (MyApp.isDevelop)
                        toastInfo("更新新的司机状态解析失败");
                    e.printStackTrace();
                }
            }
        };
    }

    @Background
    public void updateListRelation(List<Relation> relations) {
        // A null list is ignored and null entries are skipped, but a missing user stops the whole
        // loop, leaving the remaining relations unsaved.
        if (relations == null)
            return;

        for (int i = 0; i < relations.size(); i++) {
            Relation relation = relations.get(i);
            if (relation != null) {
                if(getUserInfo() == null)
                    return;
                String source = relation.getSource(getUserInfo().userType);
                ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().updateRelation(getUserInfo().userCode, relation.groupCode, relation.relation, source, false);
            }
        }
    }

    @Subscribe
    public void recieveContanctsChange(GetTuijianService.ContanctsChangeEvent event) {
        // Any contacts change triggers a full local reload followed by a network refresh.
        getGroupListLocal();
    }

    @Subscribe
    public void recieveNewGroup(NewGroupProgressor.NewContactsEvent event) {
        UserInfo userInfo = getUserInfo();
        // Events for contacts that belong to another user code are dropped.
        if (userInfo != null && event.contacts.myCode.equals(userInfo.userCode)) {

            if (myList == null)
                myList = new ArrayList<Contacts>();

            boolean hasOld = false;
            // An existing entry with the same targetCode takes the event's type, relation and
            // source; otherwise the new contact is inserted at the top of the list.
            for (int i = 0; i < myList.size(); i++) {
                Contacts group = myList.get(i);
                if (group.targetCode.equals(event.contacts.targetCode)) {
                    group.type = event.contacts.type;
                    group.relation = event.contacts.relation;
                    group.source = event.contacts.source;
                    hasOld = true;
                }
            }
            if (!hasOld)
                myList.add(0, event.contacts);

            // Only the event's object is marked as seen, so when an existing entry matched, that
            // entry's see flag stays unchanged.
            event.contacts.see = true;
            if (myAdapter != null)
                myAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void recieveGroupOprate(DriverOprateDDService.DriverOprateDDEvent event) {
        UserInfo userInfo = getUserInfo();
        // Failed operations, a missing user, or a list that has not been loaded leave the display
        // unchanged.
        if (userInfo != null && event.isSuceess && myList != null) {
            for (int i = 0; i < myList.size(); i++) {
                Contacts group = myList.get(i);
                if (group.targetCode.equals(event.groupCode))
                    group.relation = event.relation;

                if (myAdapter != null)
                    myAdapter.notifyDataSetChanged();
            }
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so other results from this fragment's launches are ignored here.
        if (resultCode == 321 && requestCode == 210) {
            getActivity().setResult(302);
            getGroupListLocal();
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while myList is null, so getView is never asked for a position before data
            // exists.
            return myList != null?myList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are resolved through myList by position, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewGroupItem item;
            // NewGroupItem is itself the row view and is stored as its own tag, so recycled rows
            // are reused without being inflated again.
            if (convertView == null) {
                item = NewGroupItem.builder(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (NewGroupItem) convertView.getTag();
            }
            item.update(myList.get(position));
            return convertView;
        }
    }


}
