/*
 * A screen that keeps an in-memory list of Linkers in sync with a server and renders it in a
 * pull-to-refresh list with pulling turned off. After the views are bound it queries the whole
 * list. Taps, long presses, the toolbar button and results from DDAddYeWuYuanActivity then drive
 * add, edit, set-type and delete calls. Each call is a Volley POST whose JSON body comes from one
 * shared TianjiaCondition. Each success handler patches nowLinkers and refreshes the adapter. The
 * add, update and delete handlers also hand the comma-joined names back to the host activity with
 * result code 525.
 */
package com.telrazo.dd.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.item.DDYeWuYuanListItem;
import com.telrazo.dd.main.activity.DDAddYeWuYuanActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Linkers;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_modify_yewuyuan_list)
public class DDYeWuYuanListFrg extends BaseFragment {

    /**
     * Wraps the real ListView; row clicks report positions one higher than the matching nowLinkers
     * index, hence the position - 1 lookups below.
     */
    @ViewById(R.id.list)
    PullToRefreshListView listView;
    private MyAdapter mAdapter;
    /**
     * Single source of rows for MyAdapter; every network handler mutates it in place and then
     * calls notifyDataSetChanged.
     */
    private List<Linkers> nowLinkers = new ArrayList<>();
    /**
     * Only one loading dialog is tracked; each request method dismisses the previous one before
     * creating and showing a new one.
     */
    private LoadingDialog prodialog;
    /**
     * When true the screen acts as a picker: a tap returns the linker to the caller instead of
     * changing it on the server.
     */
    private boolean pickcontact;
    /**
     * Shared by all four requests; getBody only assigns the fields its request needs, so fields
     * left by an earlier request are still present when a later body is serialized.
     */
    TianjiaCondition condition = new TianjiaCondition();

    public static DDYeWuYuanListFrg build(){

        return new DDYeWuYuanListFrg_();
    }

    /**
     * Opens the editor in create mode under request code 111; the result comes back through
     * onActivityResult.
     */
    @Click(R.id.tb_right)
    void tianjia(){
        Intent intent =  DDAddYeWuYuanActivity.intentBuilder(getActivity());
        intent.putExtra("new", true);
        startActivityForResult(intent, 111);
    }

    /**
     * Runs once the views are bound; it starts the query first, and the listeners are attached
     * before any response can arrive.
     */
    @AfterViews
    void afterView(){
        getLinkers();
        pickcontact = getActivity().getIntent().getBooleanExtra("pickcontact", false);
        // Pull-to-refresh is switched off, so the list is filled only by getLinkers and the local
        // edits after it.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setSelector(R.drawable.kong_selector);
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(pickcontact){
                    // Picker mode: the tapped linker is returned with result code 13 and the host
                    // activity closes. For example, tapping the first row gives position 1 and
                    // index 0.
                    Linkers linker = nowLinkers.get(position-1);
                    Intent intent = new Intent();
                    intent.putExtra("linker", linker);
                    getActivity().setResult(13,intent);
                    getActivity().finish();
                }else {
                    // Normal mode: a tap asks the server to give this linker type 1.
                    // UpdateOkListener then moves every other type-1 entry to type 2.
                    final Linkers linker = nowLinkers.get(position - 1);
                    updateLinker(linker, true);
                }
            }
        });
        // A long press offers a one-entry menu. The handler ignores the chosen index and always
        // opens the editor in edit mode for that row.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {


                ListDialog dialog = new ListDialog(getActivity(),R.style.ListDialog);
                dialog.setTitle("操作");
                List<String> list = new ArrayList<>();
                list.add("编辑");
                dialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
                    @Override
                    public void onItemClick(int i, DialogInterface dialog) {

                        // The position captured by the outer long-click handler is resolved only
                        // when the menu item is picked.
                        final Linkers linker = nowLinkers.get(position - 1);
                        Intent intent = DDAddYeWuYuanActivity.intentBuilder(getActivity());
                        intent.putExtra("linker", linker);
                        intent.putExtra("new", false);
                        startActivityForResult(intent, 111);

                    }
                });
                dialog.show();

                // 不在响应点击事件
                return true;
            }
        });

        // Placeholder shown by the list when the adapter has no rows; it starts hidden and the
        // list controls its visibility.
        EmptyView view = EmptyView.build(getActivity());
        view.setImage(R.drawable.liu_yan_empty);
        view.setHint("亲，您还没有业务员");
        view.setOprate("赶快添加吧^_^");
        view.setVisibility(View.GONE);
        listView.setEmptyView(view);
    }

    /**
     * Handles results from the editor for both create and edit. It only acts on request code 111
     * when the editor returned data; a cancelled editor changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 111 && data != null){
            Linkers linker = data.getParcelableExtra("linker");
            boolean isNew = data.getBooleanExtra("new", false);
            if(isNew){
                // Duplicate check for new entries: both name and tel must match an existing row to
                // reject it. The same name with a different tel is still sent to the server.
                for(int i=0; i < nowLinkers.size(); i++){
                    if(nowLinkers.get(i).name.equals(linker.name) && nowLinkers.get(i).tel.equals(linker.tel)){
                        toastInfo("该业务员已经存在");
                        return;
                    }
                }
                tianjiaLinker(linker);
            }else{
                // Edit results go to the server only when the returned linker has a code and some
                // loaded row has the same code; otherwise the result is dropped silently.
                for(int i=0; i< nowLinkers.size(); i++){
                    if(linker.companyLinkerCode != null && nowLinkers.get(i).companyLinkerCode.equals(linker.companyLinkerCode)){
                        updateLinker(linker,false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Request body shape that Gson serializes; it inherits session from BaseRequestCondition, and
     * its field names become the JSON keys.
     */
    private class TianjiaCondition extends BaseRequestCondition {
        String linkerTel;
        String linkerName;
        String companyLinkerCode;
        int type;
        String linkerCode;

    }

    /**
     * Deletes one linker on the server. Only companyLinkerCode and the session are set in the
     * shared condition, so other fields keep their last values.
     */
    public void delLinker(final Linkers linker){
        if(prodialog != null){
            prodialog.dismiss();
        }
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("正在删除...");
        if(prodialog != null && !prodialog.isShowing()){
            prodialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "cmpny/info_removeCompanyLinker";
        // The two listener factories are called here as constructor arguments, so their dismiss
        // calls run while the request is being built, right after the dialog above is shown.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                DelOkListener(linker), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built lazily, when Volley asks for it, so the condition is filled at
                // send time, not when delLinker is called.
                condition.companyLinkerCode = linker.companyLinkerCode;
                condition.session = updateUserSession();

                String json = new Gson().toJson(condition);
                // If UTF-8 encoding throws, the method returns null and the request goes out with
                // an empty body.
                byte[] bjson = null;
                try {
                    bjson = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bjson;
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
        // 10 000 ms socket timeout, zero retries and a 1.0 backoff multiplier: one attempt, then
        // the error listener fires.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Creates a linker from the name, tel and type chosen in the editor. The server reply, not
     * this argument, is what gets added to the list.
     */
    public void tianjiaLinker(final Linkers linker){
        if(prodialog != null){
            prodialog.dismiss();
        }
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("正在添加...");
        if(prodialog != null && !prodialog.isShowing()){
            prodialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "cmpny/info_createCompanyLinker";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                AddOkListener(linker), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                condition.linkerName = linker.name;
                condition.linkerTel = linker.tel;
                condition.type = linker.type;
                condition.session = updateUserSession();

                String json = new Gson().toJson(condition);
                byte[] bjson = null;
                try {
                    bjson = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bjson;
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
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Sends name, tel, type and code for one linker. With changeMoren true the type sent is forced
     * to 1, whatever the linker currently holds.
     */
    public void updateLinker(final Linkers linker, final boolean changeMoren){
        if(prodialog != null){
            prodialog.dismiss();
        }
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("正在更新...");
        if(prodialog != null && !prodialog.isShowing()){
            prodialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "cmpny/info_modifyCompanyLinker";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                UpdateOkListener(linker,changeMoren), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                condition.linkerName = linker.name;
                condition.linkerTel = linker.tel;
                if(changeMoren){
                    condition.type = 1;
                }else{
                    condition.type = linker.type;
                }
                // The server key for the linker here is linkerCode, whereas delete fills
                // companyLinkerCode; both take the value from linker.companyLinkerCode.
                condition.linkerCode = linker.companyLinkerCode;
                condition.session = updateUserSession();

                String json = new Gson().toJson(condition);
                byte[] bjson = null;
                try {
                    bjson = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bjson;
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
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Queries the full list; only the session is set in the body, plus whatever fields earlier
     * requests left in the shared condition.
     */
    public void getLinkers(){
        if(prodialog != null){
            prodialog.dismiss();
        }
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("正在加载数据...");
        if(prodialog != null && !prodialog.isShowing()){
            prodialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "cmpny/info_queryCompanyLinker";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                getOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                condition.session = updateUserSession();

                String json = new Gson().toJson(condition);
                byte[] bjson = null;
                try {
                    bjson = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bjson;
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
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Shared failure handler for all four requests: developer builds show the raw Volley error,
     * others show a generic message.
     */
    private Response.ErrorListener RequestErrorListener() {
        if (prodialog != null) {
            prodialog.dismiss();
        }
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(MyApp.isDevelop){
                    toastInfo(error.toString());
                }else {
                    toastInfo("网络状态不佳请稍后重试");
                }

            }
        };
    }

    /**
     * On status 0 it appends the linker returned in data, publishes the joined names as result 525
     * and refreshes the rows. Statuses 20 and 21 pass the request to SessionHelper; any other
     * status shows the server message.
     */
    private StringRequest.MyListener<String> AddOkListener(final Linkers linker) {
        if (prodialog != null) {
            prodialog.dismiss();
        }
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request<String> request) {
                // When isNull() reports true the response is dropped before parsing, so no list or
                // UI change happens.
                if(isNull()){
                    return;
                }
                try {

                    Result<Linkers> toJson = new Gson().fromJson(result, new TypeToken<Result<Linkers>>(){}.getType());
                    if(toJson.resultStatus == 0){

                            // The appended object is toJson.data, so any code the server assigned
                            // is kept on the new row for later edits and deletes.
                            Linkers l = toJson.data;
                            nowLinkers.add(l);
                            Intent intent = new Intent();
                            intent.putExtra("yewuyuan", getLinkersName(nowLinkers));
                            getActivity().setResult(525, intent);
                            mAdapter.notifyDataSetChanged();
                    }else if(toJson.resultStatus == 20 || toJson.resultStatus == 21){
                            SessionHelper.init(getActivity()).updateSession(request);
                    }else{
                            toastInfo(toJson.message);

                    }
                }catch (JsonSyntaxException e){
                    if(MyApp.isDevelop){
                        toastInfo("添加解析失败");
                    }

                }

            }
        };
    }

    /**
     * Applies a successful update locally without a reload, in one of two ways depending on
     * changeMoren.
     */
    private StringRequest.MyListener<String> UpdateOkListener(final Linkers linker, final boolean changeMoren) {
        if (prodialog != null) {
            prodialog.dismiss();
        }
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request<String> request) {
                try {
                    if(isNull()){
                        return;
                    }
                    Result toJson = new Gson().fromJson(result, new TypeToken<Result>() {
                    }.getType());
                    if (toJson.resultStatus == 0) {

                        // Set-type path. The row with the matching code becomes 1 and any other
                        // row holding 1 becomes 2. For example, types [1,2,2] with the third
                        // tapped end up as [2,2,1].
                        if (changeMoren) {
                            for(int i=0; i < nowLinkers.size(); i++){
                                if(nowLinkers.get(i).companyLinkerCode.equals(linker.companyLinkerCode)){
                                    nowLinkers.get(i).type = 1;
                                }else if(!nowLinkers.get(i).companyLinkerCode.equals(linker.companyLinkerCode) && nowLinkers.get(i).type == 1){
                                    nowLinkers.get(i).type = 2;
                                }
                            }
                        }else{
                            // Edit path: name, tel and type are copied from the editor's linker
                            // onto every row whose code matches.
                            for(Linkers lk : nowLinkers){
                                if(lk.companyLinkerCode.equals(linker.companyLinkerCode)){
                                    lk.name = linker.name;
                                    lk.tel = linker.tel;
                                    lk.type = linker.type;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("yewuyuan", getLinkersName(nowLinkers));
                        getActivity().setResult(525, intent);
                        mAdapter.notifyDataSetChanged();
                        if(prodialog != null){
                            prodialog.dismiss();
                        }
                    } else if (toJson.resultStatus == 20 || toJson.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(toJson.message);
                    }
                }catch (JsonSyntaxException e){
                    if(MyApp.isDevelop){
                        toastInfo("添加解析失败");
                    }
                }
            }
        };
    }

    /**
     * Parses data.linkers and appends each entry. Nothing is cleared first, so a second call to
     * getLinkers would add the same rows again.
     */
    private StringRequest.MyListener<String> getOkListener() {
        if (prodialog != null) {
            prodialog.dismiss();
        }
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request<String> request) {
                try {
                    if(isNull()){
                        return;
                    }
                    Result<LinkersData> toJson = new Gson().fromJson(result, new TypeToken<Result<LinkersData>>() {
                    }.getType());
                    if (toJson.resultStatus == 0) {
                        // A missing data object, a missing list or an empty list all skip the
                        // copy, but the adapter is still refreshed.
                        if(toJson.data != null && toJson.data.linkers != null && toJson.data.linkers.size() > 0){
                            for (int i = 0; i < toJson.data.linkers.size(); i++) {
                                nowLinkers.add(toJson.data.linkers.get(i));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (toJson.resultStatus == 20 || toJson.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(toJson.message);
                    }
                }catch (JsonSyntaxException e){
                    if(MyApp.isDevelop){
                        toastInfo("添加解析失败");
                    }
                }
            }
        };
    }

    /**
     * On success it removes the deleted linker from the list, publishes the remaining names as
     * result 525 and refreshes.
     */
    private StringRequest.MyListener<String> DelOkListener(final Linkers linker) {
        if (prodialog != null) {
            prodialog.dismiss();
        }
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request<String> request) {
                try {
                    if(isNull()){
                        return;
                    }
                    Result toJson = new Gson().fromJson(result, new TypeToken<Result>() {
                    }.getType());
                    if (toJson.resultStatus == 0) {
                        // remove uses the linker captured in getView, the same object held in
                        // nowLinkers, so this removes that row.
                        nowLinkers.remove(linker);
                        Intent intent = new Intent();
                        intent.putExtra("yewuyuan", getLinkersName(nowLinkers));
                        getActivity().setResult(525, intent);
                        mAdapter.notifyDataSetChanged();
                    } else if (toJson.resultStatus == 20 || toJson.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(toJson.message);
                    }
                }catch (JsonSyntaxException e){
                    if(MyApp.isDevelop){
                        toastInfo("删除解析失败");
                    }
                }
            }
        };
    }

    /**
     * Joins names with commas and no trailing separator. For example, names A, B and C give
     * "A,B,C", and an empty list gives "".
     */
    private String getLinkersName(List<Linkers> linkers){
        StringBuilder name = new StringBuilder();
        if(linkers == null || linkers.size() != 0) {
            for (int i = 0; i < linkers.size(); i++) {
                name.append(linkers.get(i).name);
                if (linkers.size() > i + 1) {
                    name.append(",");
                }
            }
        }else{
            name.append("");
        }
        return name.toString();
    }

    /**
     * Gson target for the query response's data object; its field name must match the JSON key
     * linkers.
     */
    public class LinkersData {
        List<Linkers> linkers;
    }

    /**
     * Row adapter over nowLinkers. getItem and getItemId return placeholders, so click handlers
     * read from nowLinkers by position instead.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nowLinkers == null ? 0 : nowLinkers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the view tag and rebinds the linker and delete listener on
         * every call, so a recycled row never keeps the previous linker.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DDYeWuYuanListItem item = null;
            if (convertView == null) {
                convertView = item = DDYeWuYuanListItem.builder(getActivity());
                convertView.setTag(item);
            } else {
                item = (DDYeWuYuanListItem) convertView.getTag();
            }
            final Linkers linker = nowLinkers.get(position);
            item.update(linker);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Delete needs confirmation: only the positive button calls delLinker for the
                    // linker captured for this row.
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    dialog.setMessage("确定删除该业务员?");
                    dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            delLinker(linker);
                        }
                    });
                    dialog.show();

                }
            };

            item.findViewById(R.id.delTV).setOnClickListener(listener);


            return convertView;
        }
    }
}
