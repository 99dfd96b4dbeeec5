/*
 * Asks the user to confirm their ID card number before changing their mobile number, and moves on
 * to DDChangeMobileActivity only if the server accepts it. afterView reads the phone from the
 * hosting activity's intent, limits what can be typed into the ID field, and fills the name field
 * from the logged-in user as read-only. Tapping the button checks locally only that the ID is not
 * empty, then verifyIDNO posts a signed "account.idcard.check" request and shows the loading
 * dialog. One of the two listeners then closes the dialog and either navigates or shows a toast.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.main.activity.DDChangeMobileActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_identity)
public class DDChangeMobileIdentityFrg extends BaseFragment {
    @ViewById(R.id.etCardNo)
    EditText etIDNo;
    @ViewById(R.id.et_name)
    EditText etName;
    LoadingDialog loadDialog;
    /**
     * Mobile number from the hosting activity's intent, set in afterView and forwarded unchanged
     * to DDChangeMobileActivity.
     */
    private String phone;
    /**
     * ID number read in next(); the success listener sends this field, not its own idNO argument,
     * as idcardNumber.
     */
    private String idNo;
    /**
     * The logged-in user's name, shown read-only and sent as userName in the check request.
     */
    private String name;

    public static DDChangeMobileIdentityFrg build() {
        return new DDChangeMobileIdentityFrg_();
    }

    @AfterViews
    public void afterView() {
        phone = getBaseActivity().getIntent().getStringExtra("phone");
        String str = "0123456789xX";
        // Only digits and x or X can be typed, so an ID whose last character is the letter X can
        // be entered.
        etIDNo.setKeyListener(DigitsKeyListener.getInstance(str));
        name = getUserInfo().userName;
        etName.setText(name);
        // Disabled so the userName sent with the check is always the account's own name.
        etName.setEnabled(false);
    }

    @Click(R.id.bt)
    void next() {
        idNo = etIDNo.getText().toString();
        // Only emptiness is checked here, with the toast "ID card number cannot be empty"; the
        // format is left to the server.
        if (TextUtils.isEmpty(idNo)) {
            toastInfo("身份证号不能为空");
        } else {
            verifyIDNO(idNo);
        }
    }

    /**
     * Shows the loading dialog, then queues a POST; the dialog stays up until one of the two
     * listeners below dismisses it.
     */
    public void verifyIDNO(final String idNO) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        showLoadingDialog();
        RopStringRequest postRequest = new RopStringRequest(Request.Method.POST,
                url,
                RequestOkListener2(idNO),
                RequestErrorListener2(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("account.idcard.check", "1.0", HttpTool.APP_CODE);
                params.put("idcard", idNO);
                params.put("userName", name);
                params.put("session", getUserInfo().sessionID);
                // Signing comes after all fields have been put into the map.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // The tag lets the queue cancel this fragment's requests with cancelAll(this).
        postRequest.setTag(this);
        mQueue.add(postRequest);
    }

    public Response.Listener<String> RequestOkListener2(final String idNO) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a malformed body below still leaves no dialog
                    // on screen.
                    dismissLoadingDialog();
                    Gson gson = new Gson();
                    RopStatusResult rps = gson.fromJson(response, RopStatusResult.class);
                    // Two checks: isSuccess is about the call itself, state is the verdict on the
                    // ID; a false state gives the toast "verification failed", and a failed call
                    // shows the server's message.
                    if (rps.isSuccess()) {
                        if (rps.state) {
                            Intent mIntent = DDChangeMobileActivity.intentBuilder(getBaseActivity());
                            mIntent.putExtra("phone", phone);
                            mIntent.putExtra("idcardNumber", idNo);
                            startActivity(mIntent);
                        } else {
                            toastInfo("验证失败");
                        }
                    } else {
                        toastInfo(rps.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        Log.i("account.idcard.check", response);
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // Develop builds show the raw Volley error; other builds show a generic "poor
                // network, try again later" message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private void showLoadingDialog() {
        // Created once and reused; the "loading..." message is set only when the dialog is
        // created.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage("加载中...");
        }
        loadDialog.show();
    }

    /**
     * Unlike the no-argument form, sets the message on a reused dialog as well.
     */
    private void showLoadingDialog(String msg) {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage(msg);
        } else {
            loadDialog.setMessage(msg);
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Checks for null and for showing, so it can be called before any dialog exists.
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();
    }
}
