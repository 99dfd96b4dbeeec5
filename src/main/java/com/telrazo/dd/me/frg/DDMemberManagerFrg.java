/*
 * Shows a company's member list in a pull-to-refresh list and caches it in the local member table.
 * The company is read from UserDB once the views are bound. Each resume (with a loading dialog)
 * and each pull-down sends a signed company.member.query.list POST. Its response listener fills
 * memInfos, the pending join and quit lists, the header counter and the title, then rewrites the
 * local table and refreshes the adapter. The adapter reads memInfos directly, so a change to that
 * field needs a following notifyDataSetChanged. A second builder posts company.member.operate,
 * with its own listeners that show a one-button dialog on success.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.DDMemInfoDBHelper;
import com.telrazo.dd.db.MemberTipMessageDB;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.main.activity.MemApplyListActivity;
import com.telrazo.dd.main.activity.MemberDetailActivity;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_membermanager)
public class DDMemberManagerFrg extends BaseFragment {
    public static final String TAG = DDMemberManagerFrg.class.getSimpleName();

    @ViewById(R.id.lvContent)
    PullToRefreshListView lvContent;
    @ViewById(R.id.ivTitleLeftArrow)
    ImageView ivTitleLeftArrow;
    @ViewById(R.id.titleContent)
    TextView titleContent;
    @ViewById(R.id.tvTitleRightContent)
    TextView tvTitleRightContent;
    @ViewById(R.id.tvRedTip)
    TextView tvRedTip;
    @ViewById(R.id.rlTopMember)
    RelativeLayout rlTopMember;
    @ViewById(R.id.rlLeft)
    RelativeLayout rlLeft;
    @ViewById(R.id.rlRight)
    RelativeLayout rlRight;

    private LoadingDialog loadingDialog;
    private MemberAdapter adapter;
    /**
     * Rows read by the adapter. Each successful list response replaces the whole list, and it
     * becomes null if the response has no memberList, which getCount treats as empty.
     */
    private List<DDMemInfo> memInfos;
    /**
     * Company cached from UserDB. While it is null, neither onResume nor a pull-down queries the
     * server.
     */
    private DDCompany ddCompany;
    /**
     * Pending join and quit lists from the last response, passed as parcelable extras to the
     * application list screen. Both stay null until a list response arrives.
     */
    private ArrayList<DDMemInfo> memApplyJoinInfos;
    private ArrayList<DDMemInfo> memApplyQuitInfos;

    /**
     * Runs after view injection, which comes before onResume, so ddCompany is already loaded when
     * onResume's first query reads it.
     */
    @AfterViews
    public void afterView() {
        // Converts 15dp of horizontal and 10dp of vertical padding to pixels for the two title-bar
        // tap areas.
        int padding = DimenTool.dip2px(getActivity(), 15f);
        int paddingtop = DimenTool.dip2px(getActivity(), 10f);
        rlLeft.setPadding(padding, paddingtop, padding, paddingtop);
        rlRight.setPadding(padding, paddingtop, padding, paddingtop);
        if(UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0018")){
            tvTitleRightContent.setVisibility(View.GONE);
        }else{
            tvTitleRightContent.setVisibility(View.GONE);
        }
        titleContent.setText("公司成员");
        tvTitleRightContent.setTextColor(getResources().getColor(R.color.btn_default_color));

        // Only pulling from the start is enabled, so the empty pull-up callback below is not
        // reached through a gesture.
        lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list query needs a company code. Without a cached company, no request is
                // sent and the spinner is stopped at once.
                if (ddCompany != null) {
                    queryAllMem(ddCompany.cmpny.companyCode);
                } else {
                    lvContent.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        ddCompany = UserDB.getDDcompany(getActivity());
        inidata();
        // The adapter is an inner class that reads this fragment's memInfos, so it is created
        // after inidata has set that field to an empty list.
        adapter = new MemberAdapter(getBaseActivity());
        lvContent.setAdapter(adapter);
        initlistener();
    }

    private void inidata() {
        memInfos = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the detail or application screens, so
        // changes made there show up. Both listeners close the dialog.
        if (ddCompany != null) {
            showLoadingDialog();
            queryAllMem(ddCompany.cmpny.companyCode);
        }
    }

    private void initlistener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = MemberDetailActivity.intentBuilder(getBaseActivity());
                // Subtracts one to skip the header row that the pull-to-refresh list places before
                // the data rows. The member must be Parcelable to go into the extra.
                mIntent.putExtra("meminfo", (Parcelable) memInfos.get(position - 1));
                startActivity(mIntent);
            }
        });
    }

    @Click(R.id.rlLeft)
    public void back() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Builds the operate request from the operate type, company code and member mobile. sign is
     * called only after every field is in the map, so it receives all of them.
     */
    private void quitMemInfo(final String operateType, final String companyCode, final String memberMobile) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest rop = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("company.member.operate", "1.0", HttpTool.APP_CODE);
                map.put("companyCode", companyCode);
                map.put("memberMobile", memberMobile);
                map.put("operateType", operateType);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the fragment lets the queue cancel its pending requests by tag.
        rop.setTag(this);
        mQueue.add(rop);
    }

    /**
     * Success needs both the Rop call and the returned state to be true. Otherwise the error is
     * toasted if the result asks for it, or the request is handed to SessionHelper when the
     * session is invalid, or it is toasted only in develop builds.
     */
    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                if (result.isSuccess() && result.state) {
                    MyCustomDialog myCustomDialog = MyCustomDialogFactory.createDialogWithOneBtn(getActivity(), "已申请", "退出公司必须通过审核，请联系管理员", "确定");
                    if (myCustomDialog != null) {
                        myCustomDialog.show();
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getActivity()).updateSession(request);
                } else {
                    if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                }

            }
        };
    }

    /**
     * On a network failure, shows the raw Volley error in develop builds and a generic message
     * otherwise.
     */
    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Clears the stored tip count for the current user, then opens the application list with both
     * pending lists. Either extra is null if no list response has arrived yet.
     */
    @Click(R.id.rlTopMember)
    public void topMember() {

        MemberTipMessageDB.clear(getActivity(), getUserInfo().userCode);
        Intent mIntent = MemApplyListActivity.intentBuilder(getBaseActivity());
        mIntent.putParcelableArrayListExtra("applyjoininfos", memApplyJoinInfos);
        mIntent.putParcelableArrayListExtra("applyquitinfos", memApplyQuitInfos);
        startActivity(mIntent);
    }

    private void queryAllMem(final String companyCode) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest rop = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("company.member.query.list", "1.0", HttpTool.APP_CODE);
                map.put("companyCode", companyCode);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        rop.setTag(this);
        mQueue.add(rop);
    }

    /**
     * The dialog and the refresh spinner are closed first, so they stop on every outcome,
     * including an error result.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                lvContent.onRefreshComplete();
                AllMemList result = new Gson().fromJson(response, AllMemList.class);
                if (result.isSuccess()) {
                    memInfos = result.memberList;
                    memApplyJoinInfos = result.memberApplyJoinList;
                    memApplyQuitInfos = result.memberApplyQuitList;
                    // Null lists count as zero. For example, 2 joins and 1 quit give 3 and show
                    // the header, while a null join list and an empty quit list give 0 and hide
                    // it.
                    int size = (memApplyJoinInfos == null ? 0 : memApplyJoinInfos.size()) + (memApplyQuitInfos == null ? 0 : memApplyQuitInfos.size());
                    if (size <= 0) {
                        rlTopMember.setVisibility(View.GONE);
                    } else {
                        // only user type 2 sees pending join/quit applications
                        if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
                            // Stores the same total as this user's tip count. topMember clears it
                            // when the header is tapped.
                            MemberTipMessageDB.setCount(getActivity(), getUserInfo().userCode, size);
                            tvRedTip.setText(((memApplyJoinInfos == null ? 0 : memApplyJoinInfos.size()) + (memApplyQuitInfos == null ? 0 : memApplyQuitInfos.size())) + "");
                            rlTopMember.setVisibility(View.VISIBLE);
                        } else {
                            rlTopMember.setVisibility(View.GONE);
                        }
                    }

                    // The title shows the member count in brackets, and 0 when memberList is
                    // missing.
                    titleContent.setText("公司成员" + (memInfos == null ? "(" + 0 + ")" : "(" + (memInfos.size()) + ")"));
                    // The cache is rewritten before the adapter refresh. A null list leaves the
                    // cached rows as they were.
                    addMemInfos(memInfos);
                    adapter.notifyDataSetChanged();
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                } else {
                    if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                lvContent.onRefreshComplete();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    public static DDMemberManagerFrg build() {
        return new DDMemberManagerFrg_();
    }


    public class MemberAdapter extends BaseAdapter {

        private Context context;

        public MemberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return memInfos == null ? 0 : memInfos.size();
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
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is given. The holder is kept in the
            // view's tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dd_item_member, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.tvActivate = (TextView) convertView.findViewById(R.id.tvActivate);
                viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
                viewHolder.ivManager = (ImageView) convertView.findViewById(R.id.ivManager);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvPhone.setText(memInfos.get(position).memberMobile);
            // States 12 and 21 show the activate label, and every other state hides it.
            if (memInfos.get(position).memberState == 12 || memInfos.get(position).memberState == 21) {
                viewHolder.tvActivate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvActivate.setVisibility(View.GONE);
            }
            // memberType 1 gets the manager icon and a suffix on the name. Both branches set the
            // visibility because recycled rows keep the last value.
            if (memInfos.get(position).memberType == 1) {
                viewHolder.ivManager.setVisibility(View.VISIBLE);
                viewHolder.tvName.setText(memInfos.get(position).memberName + "（管理员）");
            } else {
                viewHolder.ivManager.setVisibility(View.GONE);
                viewHolder.tvName.setText(memInfos.get(position).memberName);
            }
            // The signed-in user's own row is drawn in the theme colour. Every row sets a colour,
            // so a recycled view does not carry over the highlight.
            String usercode = getUserInfo().userCode;
            if (memInfos.get(position).memberCode.equals(usercode)) {
                viewHolder.tvName.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                viewHolder.tvName.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvName, tvActivate, tvPhone;
            ImageView ivManager;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // The dialog is created lazily on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden, so the listeners and
        // onDestroy can all call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Replaces the local member table with deleteAll, then one insert per member. A null list
     * skips both steps, while an empty list clears the table.
     */
    public void addMemInfos(List<DDMemInfo> memList) {
        if (memList != null) {
            DDMemInfoDBHelper.getDaoSession(getBaseActivity()).getDDMemInfoDao().deleteAll();
            for (DDMemInfo data : memList) {
                DDMemInfoDBHelper.getDaoSession(getBaseActivity()).getDDMemInfoDao().insert(data);
            }
        }
    }

    /**
     * Gson target for the list response. Field names must match the JSON keys, and any missing key
     * stays null, which the listener checks for.
     */
    public class AllMemList extends RopResult {
        public List<DDMemInfo> memberList;
        public ArrayList<DDMemInfo> memberApplyJoinList;
        public ArrayList<DDMemInfo> memberApplyQuitList;

    }
}
