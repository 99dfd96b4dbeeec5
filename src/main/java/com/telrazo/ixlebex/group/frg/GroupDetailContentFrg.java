/*
 * Shows a display-only, five-item rating view for a group passed in arguments, and can post a
 * group operation to cmpny/group_operate as JSON. The success listener closes the activity on
 * status 0, refreshes the session through SessionHelper on 20 or 21, and otherwise shows the
 * server message. doLoginOK starts the operation after login, using the type parsed from the tag
 * string.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.frg_group_detail_content)
public class GroupDetailContentFrg extends BaseFragment {

    @ViewById(R.id.ratingBar)
    CustomizeRatingView ratingView;

    Group group;

    LoadingDialog dialog;

    /**
     * The Group travels as a Parcelable under "group" and is read back in afterView.
     */
    public static GroupDetailContentFrg build(Group group) {
        GroupDetailContentFrg f = new GroupDetailContentFrg_();
        Bundle b = new Bundle();
        b.putParcelable("group", group);
        f.setArguments(b);
        return f;
    }

    UserInfo userInfo;

    String sessionID;

    @AfterViews
    public void afterView() {

        // Five items with 5 dp spacing converted to pixels, and clicks disabled.
        ratingView.setIndex(2);
        ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5));
        ratingView.setClick(false);
        ratingView.setCount(5);

        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("请稍后......");

        group = (Group) getArguments().get("group");

        // sessionID is cached here, but request bodies fetch the session again through
        // updateUserSession.
        userInfo = getUserInfo();
        sessionID = userInfo.sessionID;

    }

    /**
     * Needs afterView to have run, since the body reads group.groupCode. type is sent as
     * operateType.
     */
    public void applyJoin(final int type) {

        StringRequest request = new StringRequest(Request.Method.POST, HttpTool.URL + "cmpny/group_operate", RequestOkListener(type), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                OperateCondition operateCondition = new OperateCondition();
                operateCondition.session = updateUserSession();
                operateCondition.groupCode = group.groupCode;
                operateCondition.operateType = type;

                String s = new Gson().toJson(operateCondition);
                byte[] body = null;
                try {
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


    private StringRequest.MyListener<String> RequestOkListener(final int type) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                dialog.dismiss();
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    // Status 0 toasts the join message and finishes the hosting activity.
                    if (result.resultStatus == 0) {
                        toastInfo("加入成功");
                        getActivity().finish();
                    } else if (result.resultStatus == 21 || result.resultStatus == 20) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("操作圈结果解析错误");
                    }
                }
            }
        };
    }

    /**
     * The tag must be the decimal operation type; for example, "1" calls applyJoin(1). A
     * non-numeric tag is logged and nothing is sent.
     */
    @Override
    protected void doLoginOK(UserInfo ret, String tag) {
        try {
            int type = Integer.parseInt(tag);
            applyJoin(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON body fields serialized by name by Gson, with session inherited from
     * BaseRequestCondition.
     */
    public class OperateCondition extends BaseRequestCondition {
        String groupCode;
        int operateType;
    }
}
