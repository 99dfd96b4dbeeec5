/*
 * Shows a list of member records handed in through the fragment arguments, each row with a name, a
 * phone number and two buttons. Tapping a button shows a loading dialog and posts a signed
 * "company.member.operate" request whose operate code depends on the fragment's type and on which
 * button was tapped. The success listener closes the dialog and then either toasts a message or
 * hands the request to SessionHelper; the error listener closes the dialog and toasts. The adapter
 * reads memApplyInfos and type, which afterView fills from the arguments that build sets.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_memapply_list)
public class MemApplyListFrg extends BaseFragment {

    @ViewById(R.id.lvContent)
    PullToRefreshListView lvContent;
    private ApplyListAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Taken as-is from the arguments; the adapter indexes it by row position, and it may be null,
     * which the adapter shows as an empty list.
     */
    private ArrayList<DDMemInfo> memApplyInfos;
    private int type=0;
    public static MemApplyListFrg build(int iType, ArrayList<DDMemInfo> tInfos) {
        MemApplyListFrg frg=new MemApplyListFrg_();
        Bundle bundle=new Bundle();
        bundle.putInt("type", iType);
        bundle.putParcelableArrayList("memapplyinfos", tInfos);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        memApplyInfos=getArguments().getParcelableArrayList("memapplyinfos");
        type=getArguments().getInt("type");

        EmptyView empty = EmptyView.build(getActivity());
        empty.setImage(R.drawable.wallet_log_empty);
        empty.setHint("亲，暂无账户数据");
        empty.setOprate("");
        // The adapter is built after memApplyInfos and type are read, because getCount and getView
        // read both fields.
        adapter = new ApplyListAdapter(getBaseActivity());
        lvContent.setAdapter(adapter);
        lvContent.setEmptyView(empty);
        // With the mode DISABLED, pulling does not start a refresh; if a mode is turned on, the
        // listener below only ends the refresh and loads nothing.
        lvContent.setMode(PullToRefreshBase.Mode.DISABLED);
        lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvContent.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvContent.onRefreshComplete();
            }
        });
    }

    /**
     * The three values are final so the anonymous request can read them later in getParams, which
     * runs when the queue builds the body rather than at construction.
     */
    private void editMemInfo(final int operateType, final String companyCode, final String memberMobile) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the shared system parameters for this method name and version; the
                // business fields and the session ID are then added to the same map.
                Map<String, String> map = getSysParams("company.member.operate", "1.0", HttpTool.APP_CODE);
                map.put("companyCode", companyCode);
                map.put("memberMobile", memberMobile);
                map.put("operateType", operateType+"");
                map.put("session", getUserInfo().sessionID);
                // Called last, once the map holds every field that is sent.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the fragment lets requests in the queue be matched to this fragment by tag.
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,final Request request) {
                dismissLoadingDialog();
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                // Three outcomes: success with state true toasts the SMS notice, success with
                // state false does nothing, and any other result goes to the error branch.
                if (result.isSuccess() && result.state) {
                    toastInfo("短信已发出，请注意查收");
                } else if (result.isSuccess() && !result.state) {
                } else {
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        // On a session failure the original request is passed to SessionHelper
                        // along with the activity.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        if(MyApp.isDevelop){
                            toastInfo(result.getErrorMsg());
                        }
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
                if(MyApp.isDevelop){
                    toastInfo(error.toString());
                }else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    @Override
    public void  onDestroy(){
        super.onDestroy();
        // Closes a dialog left open by a request still in flight when the fragment is destroyed.
        dismissLoadingDialog();
    }
    /**
     * The dialog is created once and reused, so repeated taps show the same instance.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Both checks keep this safe to call before any dialog exists or after it has already
        // closed, as both listeners and onDestroy do.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public class ApplyListAdapter extends BaseAdapter {

        private Context context;

        public ApplyListAdapter(Context context){
            this.context=context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the empty view appears instead of an exception.
            return memApplyInfos==null?0: memApplyInfos.size();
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
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
            // when convertView is null; otherwise the cached holder is reused.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.dd_item_memapplylist,null);

                viewHolder.tvName=(TextView)convertView.findViewById(R.id.tvName);
                viewHolder.tvPhone=(TextView)convertView.findViewById(R.id.tvPhone);
                viewHolder.tvRefuse=(TextView)convertView.findViewById(R.id.tvRefuse);
                viewHolder.tvAgree=(TextView)convertView.findViewById(R.id.tvAgree);

                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }

            // type 1 lists join applications, other types list exit applications
            if(type==1){
                // Listeners are set again on every bind because a recycled row may now show a
                // different position; each one captures the final position of this bind. In type
                // 1, tvRefuse sends 22 and tvAgree sends 21.
                viewHolder.tvRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        editMemInfo(22,  memApplyInfos.get(position).companyCode,
                                memApplyInfos.get(position).memberMobile);
                    }
                });
                viewHolder.tvAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        editMemInfo(21,  memApplyInfos.get(position).companyCode,
                                memApplyInfos.get(position).memberMobile);
                    }
                });
            }else {
                // Every other type sends 26 from tvRefuse and 25 from tvAgree.
                viewHolder.tvRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        editMemInfo(26,  memApplyInfos.get(position).companyCode,
                                memApplyInfos.get(position).memberMobile);
                    }
                });
                viewHolder.tvAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        editMemInfo(25,  memApplyInfos.get(position).companyCode,
                                memApplyInfos.get(position).memberMobile);
                    }
                });
            }

            viewHolder.tvName.setText(memApplyInfos.get(position).memberName);
            viewHolder.tvPhone.setText(memApplyInfos.get(position).memberMobile);


            return convertView;
        }

        class ViewHolder{
            TextView tvName;
            TextView tvPhone;
            TextView tvRefuse;
            TextView tvAgree;
        }

    }
}
