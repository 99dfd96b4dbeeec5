/*
 * Lets the user name a new group and sends it to the server. afterView reads the isCmyGroup extra,
 * which picks the hint text and later the roster type. It limits the field to 15 trimmed
 * characters and installs a title bar with a save button. saveEvent receives a TitleButton posted
 * on the Otto bus, checks the name and calls createNewGroup. The listeners then handle the reply:
 * success sets result code 110 and finishes, a session reply goes to SessionHelper, and other
 * failures show a toast.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.addressbook.frg.DDCarGroupFrg;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dd_activity_create_car_group)
@NoTitle
public class DDCreateCarGroupActivity extends BaseActivity{

    /**
     * This save button is given to the title fragment; saveEvent subscribes to the TitleButton
     * type.
     */
    TitleFragment.TitleButton rightBtn;
    @ViewById(R.id.carGroup)
    EditText groupEdit;
    LoadingDialog dialog;
    String groupName;
    /**是否是公司录新分组,true表示是*/
    boolean isCmyGroup;

    public static Intent intentBuilder(Context context) {
        return new DDCreateCarGroupActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("保存中.....");
        rightBtn = new TitleFragment.TitleButton("保存");
        // The default is false, so an intent without this extra creates a DRIVER_ROSTER group, not
        // a GROUP_ROSTER one.
        isCmyGroup = getActivity().getIntent().getBooleanExtra("isCmyGroup",false);
        if(isCmyGroup){
            groupEdit.setHint("请输入新的分组名称");
        }else{
            groupEdit.setHint("请输入新的车队名称");
        }
        groupEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s. If the trimmed text is longer than 15
                // characters, for example 18, it is cut to the first 15 and written back, and the
                // cursor moves to the end. setText calls this watcher again, but the text is then
                // 15 long, so the branch does not run a second time.
                String content = groupEdit.getText().toString().trim();
                if (content.length() > 15) {
                    content = content.substring(0, 15);
                    groupEdit.setText(content);
                    groupEdit.setSelection(content.length());
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The title text is the same whichever group type is being created.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("车队名称", true, rightBtn));
        ft.commit();

    }

    @Subscribe
    public void saveEvent(TitleFragment.TitleButton btn) {
        // The analytics event is recorded before any check, so every press counts, including
        // presses whose name is rejected below.
        MobclickAgent.onEventValue(getActivity(),"04060101",null,1);
        groupName = groupEdit.getText().toString().trim();
        if(groupName.equals("")){
            if(isCmyGroup)
                toastInfo("您还没有填写新的分组");
            else
                toastInfo("您还没有填写新的车组");
        }else if(groupName.length() > 15){
            toastInfo("分组名称长度不能超过15位");
        }else{
            // Both branches pass an empty logo; isCmyGroup alone decides the roster type.
            if(isCmyGroup)
                createNewGroup(DDCarGroupFrg.GROUP_ROSTER,groupName,"");
            else
                createNewGroup(DDCarGroupFrg.DRIVER_ROSTER,groupName,"");
        }
    }
    @Click(R.id.clear)
    public void clear(){
        groupEdit.setText("");
    }

    /**
     * 创建分组
     * @param rostertype
     * @param rosterName
     * @param rosterLogo
     */
    private void createNewGroup(final int rostertype, final String rosterName, final String rosterLogo){
        // Builds a POST to HttpTool.OTHER_URL and adds it to the shared queue. The reply goes to
        // listeners that are created fresh for each call.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String URL_SEARCH = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, URL_SEARCH, RequestOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                CreateCondition condition = new CreateCondition();
                condition.session = updateUserSession();
                condition.rostertype = rostertype;
                condition.rostername = rosterName;
                condition.rosterlogo = rosterLogo;
                Map<String, String> sysMap = getSysParams("group.roster.create", "1.0", HttpTool.APP_CODE);
                Map<String, String> map = condition.getValueMap(condition);
                sysMap.putAll(map);
                sign(sysMap, HttpTool.APP_SECRET);
                return sysMap;
            }
            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // Tagging with this activity lets the queue cancel the request by tag.
        request.setTag(this);
        // 把请求加入请求队列
        queue.add(request);
    }
    // 新建分组的失败监听
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Develop builds show the raw Volley error; other builds show a general message
                // asking the user to retry.
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                dialog.dismiss();
                try {
                    // The parsed result is checked in order. Success sets result code 110 for the
                    // caller and finishes. A session reply passes this same request to
                    // SessionHelper. Any other failure shows a toast only if needToast is true. A
                    // JSON parse error is caught and shown as a toast only in develop builds.
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo("获取通讯录json解析失败");
                    e.printStackTrace();
                }
            }
        };
    }
   /**
    * getValueMap(condition) turns these fields into the map that getParams merges into the system
    * parameters.
    */
   class CreateCondition extends BaseRequestCondition{
       // 分组类型：公司录或车组
       public int rostertype;
       public String rostername; // 分组名称
       public String rosterlogo;// 车组的LOGO
    }
}
