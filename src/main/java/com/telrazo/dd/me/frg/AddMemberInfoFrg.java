/*
 * Adds a company member from a typed name and phone number. After both fields pass a non-empty
 * check, a loading dialog is shown and a signed "company.member.create" POST is queued on Volley.
 * The result is handled by RequestOkListener or RequestErrorListener, and each of them dismisses
 * the dialog first. On success a toast is shown and the host activity finishes; an expired session
 * is handed to SessionHelper.
 */
package com.telrazo.dd.me.frg;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_addmemberinfo)
public class AddMemberInfoFrg extends BaseFragment {

    @ViewById(R.id.tvAddAndSendMsg)
    TextView tvAddAndSendMsg;

    @ViewById(R.id.etName)
    EditText etName;

    @ViewById(R.id.etPhone)
    EditText etPhone;

    private DDCompany ddCompany;

    private LoadingDialog loadingDialog;


    public static AddMemberInfoFrg build() {
        return new AddMemberInfoFrg_();
    }

    @AfterViews
    public void afterView(){
        // Caches the current company whose code identifies where the member is created.
        ddCompany = UserDB.getDDcompany(getActivity());

    }



    @Click(R.id.tvAddAndSendMsg)
    public void addAndSendMsg(){
        // Only emptiness is checked; the phone format is left to the server.
        if(TextUtils.isEmpty(etName.getText())){
            toastInfo("姓名不能为空！");
        }else if(TextUtils.isEmpty(etPhone.getText())){
            toastInfo("手机号不能为空！");
        }else{
            String sName = etName.getText().toString();
            String sPhone = etPhone.getText().toString();
            showLoadingDialog();
            addMem(sName,sPhone);
        }

    }



    private void addMem(final String name,final String phone){

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Builds the system parameters for this method and version, then adds the member
                // fields and the session.
                Map<String, String> map = getSysParams("company.member.create", "1.0", HttpTool.APP_CODE);
                map.put("companyCode", ddCompany.cmpny.companyCode);
                map.put("memberMobile", phone);
                map.put("memberName", name);
                map.put("memberSourceType", "2");
                map.put("session",getUserInfo().sessionID);

                // Signing comes last so the signature covers every parameter put into the map
                // above.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tags the request with this fragment so queued work can be matched to it by tag.
        request.setTag(this);
        queue.add(request);

    }
    public StringRequest.MyListener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,Request request) {
                dismissLoadingDialog();
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                // Success needs both a good status and a true state flag; only then does the host
                // activity close.
                if(result.isSuccess() && result.state){
                    toastInfo("邀请短信已发出");
                    getBaseActivity().finish();
                } else {
                    if(result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                    else if (result.isValidateSession()) {
                        // On an invalid session the failed request is passed on for the session to
                        // be refreshed, and no toast is shown.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                    else {
                        toastInfo(result.getErrorMsg());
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
                // Development builds show the raw Volley error; other builds show a generic retry
                // message.
                if (MyApp.isDevelop)
                    toastInfo(volleyError.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing so it does not outlive the fragment.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // The dialog is created once and reused on later submits.
        if (loadingDialog == null) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadingDialog.show();
    }


    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
