/*
 * Lets the user write a complaint about a group, capped at 140 trimmed characters with a live
 * counter. When the title bar's send button event arrives on the bus, the complaint is posted as
 * JSON to cmpny/info_complain. The group code comes from the hosting activity's intent, and a
 * loading dialog covers the request until either listener dismisses it. Status 0 closes the
 * activity, 20 or 21 hands the request to SessionHelper, and any other status shows the server
 * message.
 */
package com.telrazo.ixlebex.group.frg;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_group_complain)
public class GroupComplainFrg extends BaseFragment {

    /**
     * Maximum trimmed length; the counter's initial "0/140" text repeats the same value.
     */
    public static final int LIMITCOUNT = 140;

    @ViewById(R.id.comment)
    EditText commentEdit;

    @ViewById(R.id.number)
    TextView numberText;

    LoadingDialog dialog;

    public static GroupComplainFrg build() {
        return new GroupComplainFrg_();
    }

    String groupCode;

    @AfterViews
    public void afterView() {

        // Read from the activity's intent, not from fragment arguments, since build passes none.
        groupCode = getActivity().getIntent().getStringExtra("groupCode");

        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("发送中...");

        numberText.setText("0/140");

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed text, so leading and trailing spaces are not counted. Over the
                // limit (e.g. 141 characters), the field is replaced with the first 140 trimmed
                // characters and the cursor is moved to the end. That setText re-enters this
                // callback, which then takes the first branch and updates the counter.
                String trim = commentEdit.getText().toString().trim();
                if (trim.length() <= LIMITCOUNT) {
                    numberText.setText(trim.length() + "/" + LIMITCOUNT);
                } else {
                    commentEdit.setText(trim.substring(0, LIMITCOUNT));
                    commentEdit.setSelection(LIMITCOUNT);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Subscribe
    public void sendComplain(TitleFragment.TitleButton btn) {
        // Only the title button whose name equals the send label triggers a send; other title
        // buttons are ignored.
        if (btn.name.equals("发送")) {
            send();
        }
    }

    public void send() {

        final String content = commentEdit.getText().toString().trim();

        // Whitespace-only input trims to empty and is rejected before any request is built.
        if (content.equals("")) {
            toastInfo("投诉内容不能为空");
        } else {

            dialog.show();

            // The body is built in getBody when Volley sends the request, and the session is read
            // through updateUserSession at that moment.
            StringRequest request = new StringRequest(Request.Method.POST, HttpTool.URL + "cmpny/info_complain", RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {

                    SendCondition condition = new SendCondition();
                    condition.content = content;
                    condition.session = updateUserSession();
                    condition.groupCode = groupCode;

                    String s = new Gson().toJson(condition);
                    byte[] body = null;
                    try {
                        // UTF-8 bytes, matching the charset declared in getBodyContentType.
                        body = s.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    return body;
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

            BaseVolley.getRequestQueue(getActivity()).add(request);
        }
    }

    /**
     * JSON shape of the request; Gson serializes the fields by name, and session comes from
     * BaseRequestCondition.
     */
    public class SendCondition extends BaseRequestCondition {
        String content;
        String groupCode;
    }


    /**
     * Dismisses the dialog, then shows the raw error only when MyApp.isDevelop is set and a
     * generic message otherwise.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();

                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("当前网络状态不佳请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                dialog.dismiss();
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    if (result.resultStatus == 0) {
                        toastInfo("感谢您的投诉，我们会努力改正");
                        getActivity().finish();
                    } else if (result.resultStatus == 21 || result.resultStatus == 20) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("投诉json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

}
