/*
 * Lets the user pick a notifier from the members of their company and return it to the caller.
 * After views are injected, it shows a loading dialog and posts a signed company.member.query.list
 * request. The response fills memInfos, which both the adapter and the item click listener read,
 * so the list stays empty until a successful reply. Tapping a member whose mobile is already in
 * the caller's "list" extra only shows a toast; otherwise a Notifier goes back under "notifier"
 * with result code 998. The other-notifier button opens AddOtherNotifierActivity and forwards its
 * 998 result the same way.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.wallet.bean.Notifier;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_add_notifier)
public class AddNotifierActivity extends BaseActivity {

    @ViewById(R.id.lv)
    ListView lv;

    @ViewById(R.id.tv_choose_other_notifier)
    TextView tvChooseOtherNotifier;

    /**
     * Created on the first showLoadingDialog call and reused after that; dismissLoadingDialog does
     * nothing while it is null or hidden.
     */
    private LoadingDialog loadingDialog;

    /**
     * 同一公司的成员
     */
    private List<DDMemInfo> memInfos;

    private MemberAdapter mAdapter;

    /**
     * Put already chosen notifiers under "list" so afterViews can reject duplicates; a null list
     * turns that check off.
     */
    public static Intent build(Context context, ArrayList<Notifier> list){

        Intent intent = new AddNotifierActivity_.IntentBuilder_(context).get();
        intent.putParcelableArrayListExtra("list", list);

        return intent;
    }


    @AfterViews
    public void afterViews()
    {
        ArrayList<Notifier> list = getIntent().getParcelableArrayListExtra("list");

        lv.setAdapter(mAdapter = new MemberAdapter(this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes memInfos directly, matching the adapter, which draws rows from
                // the same list in the same order.
                DDMemInfo ddMemInfo = memInfos.get(position);

                if(list != null && !list.isEmpty()){

                    for(Notifier notifier : list){

                        // Duplicates are matched by mobile number only; for example, a member with
                        // a new name but an already listed mobile is still refused.
                        if(notifier.alertpeoplemobile.equals(ddMemInfo.memberMobile)){

                            Toast.makeText(AddNotifierActivity.this, "该号码已添加", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                Notifier notifier = new Notifier(ddMemInfo.memberName, ddMemInfo.memberMobile);
                Intent intent = new Intent();
                intent.putExtra("notifier", notifier);

                // The caller reads the chosen Notifier from the "notifier" extra when resultCode
                // is 998.
                setResult(998, intent);
                finish();
            }
        });

        showLoadingDialog();
        DDCompany comp = UserDB.getDDcompany(this);
        String memberId = null;

        // If no company is stored, or it has no cmpny, the NullPointerException is caught and
        // queryAllMem is called with a null code.
        try {
            memberId = comp.cmpny.companyCode;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        queryAllMem(memberId);
    }

    private void queryAllMem(final String member_id) {

        RequestQueue mQueue = BaseVolley.getRequestQueue(this.getActivity());

        String url = HttpTool.URLS3;

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            /**
             * 获取参数
             *
             * @throws AuthFailureError
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley sends the request, so the session id is read at that
                // moment; sign is called last, so the map it signs already holds companyCode and
                // session.
                Map<String, String> params = getSysParams("company.member.query.list", "1.0", HttpTool.APP_CODE);
                params.put("companyCode", member_id);
                params.put("session", AddNotifierActivity.this.getUserInfo().sessionID);

                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };

        // Tagging with the activity lets its pending requests be cancelled as a group with
        // RequestQueue.cancelAll(this).
        stringRequest.setTag(this);
        mQueue.add(stringRequest);

    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {

                // The dialog is dismissed first in both listeners, so it closes whichever branch
                // follows.
                dismissLoadingDialog();

                AllMemList allMemList = new Gson().fromJson(response, AllMemList.class);

                // Branches are checked in order and only the first match acts. Success shows the
                // members, needToast shows the server message, an invalid session is passed to
                // SessionHelper with the request, and anything else shows a toast only in develop
                // builds.
                if (allMemList.isSuccess()) {

                    // The list is replaced, not merged, and notifyDataSetChanged makes getCount
                    // reread its size.
                    memInfos = allMemList.memberList;

                    mAdapter.notifyDataSetChanged();

                } else if (allMemList.needToast()) {

                    toastInfo(allMemList.getErrorMsg());

                } else if (allMemList.isValidateSession()) {

                    SessionHelper.init(AddNotifierActivity.this).updateSession(request);

                } else {

                    if (MyApp.isDevelop) {
                        toastInfo(allMemList.getErrorMsg());
                    }
                }

            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissLoadingDialog();

                // Develop builds show the raw VolleyError text; release builds show a fixed
                // network message.
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }

            }
        };
    }


    /**
     * 保存同一公司的成员
     *
     */
    public class AllMemList extends RopResult {
        /**
         * Gson fills these by field name; only memberList is read here.
         */
        public ArrayList<DDMemInfo> memberApplyJoinList;
        public List<DDMemInfo> memberList;
        public ArrayList<DDMemInfo> memberApplyQuitList;
    }

    class  MemberAdapter extends BaseAdapter{

        private Context context;

        public MemberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {

            // Zero rows while memInfos is still null, which covers the time before a reply and
            // after a failed query.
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

            // Inflated rows are reused with their ViewHolder in the tag, so every field below must
            // be set on each call, including the GONE and black cases.
            if(convertView == null){

                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.dd_item_member, null);

                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.tvActivate = (TextView) convertView.findViewById(R.id.tvActivate);
                viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
                viewHolder.ivManager = (ImageView) convertView.findViewById(R.id.ivManager);

                convertView.setTag(viewHolder);

            }else{

                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvPhone.setText(memInfos.get(position).memberMobile);

            // Member states 12 and 21 show the tvActivate label; any other state hides it.
            if(memInfos.get(position).memberState == 12 || memInfos.get(position).memberState == 21){

                viewHolder.tvActivate.setVisibility(View.VISIBLE);
            }else{

                viewHolder.tvActivate.setVisibility(View.GONE);
            }

            // memberType 1 gets the manager icon and an administrator suffix on the name.
            if(memInfos.get(position).memberType == 1){

                viewHolder.ivManager.setVisibility(View.VISIBLE);

                viewHolder.tvName.setText(memInfos.get(position).memberName + "（管理员）");
            }else{//普通成员

                viewHolder.ivManager.setVisibility(View.GONE);

                viewHolder.tvName.setText(memInfos.get(position).memberName);
            }

            String memberCode  = getUserInfo().userCode;

            // The signed-in user's own row is drawn in the theme colour, found by comparing
            // memberCode with getUserInfo().userCode.
            if(memInfos.get(position).memberCode.equals(memberCode)){
                viewHolder.tvName.setTextColor(getResources().getColor(R.color.theme_color));
            }else{
                viewHolder.tvName.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
            }
            return convertView;
        }
    }


    class ViewHolder{
        TextView tvName;
        TextView tvActivate;
        TextView tvPhone;
        ImageView ivManager;
    }



    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(this);
        }
        loadingDialog.show();

    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Click(R.id.ivBack)
    public void back(){
        finish();
    }

    @Click(R.id.tv_choose_other_notifier)
    public void chooseOtherNotifier(){

        // Request code 998 is checked in onActivityResult; null is passed as
        // AddOtherNotifierActivity's second argument.
        startActivityForResult(AddOtherNotifierActivity.intentBuilder(this, null), 998);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 998. The returned Intent is passed on unchanged and this screen
        // closes, so a notifier entered on the other screen reaches this activity's caller as if
        // it had been picked here.
        if(requestCode == 998 && resultCode == 998){

            setResult(998, data);
            finish();
        }
    }
}
