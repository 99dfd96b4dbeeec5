/*
 * Main screen built around the bottom navigation fragment, whose selected page survives recreation
 * through saved state. On creation it starts all alarms. After the views are set up, it shows a
 * one-button notice when "isHintIdentify" is set. On each resume it sends a check request with the
 * user code, device code and app code. Pressing back twice within 2000 ms exits. A payment-success
 * result posts an OrderRefreshEvent after a delay.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.CheckRequest;
import com.telrazo.ixlebex.util.AlarmManagerUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.dd_activity_main)
@NoTitle
public class DDMainActivity extends BaseActivity {
    DDNavBarFrg ddNavBarFrg;
    /**
     * The initial 1 is never used: onCreate overwrites it with the "index" extra, which defaults
     * to 0.
     */
    int index = 1;
    /**
     * isFirst, firstTime and secondTime together implement the double-press exit in onBackPressed.
     */
    boolean isFirst = true;
    boolean isHintIdentify = false;
    long firstTime;
    long secondTime;
    public static Intent intentBuilder(Context activity) {
        return DDMainActivity_.intent(activity).get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getIntent().getIntExtra("index", 0);
        if (savedInstanceState != null) {
            // Saved state takes priority over the intent extra, so after recreation the page that
            // was current when state was saved is shown again; a missing key gives 0.
            index = savedInstanceState.getInt("currentindex");
        }
        //底部导航栏，选中 index 对应的页
        ddNavBarFrg = DDNavBarFrg.build(index);
        getSupportFragmentManager().beginTransaction().replace(R.id.navBar, ddNavBarFrg).commit();
        //启动全部的闹钟
        AlarmManagerUtil managerUtil = new AlarmManagerUtil(getActivity());
        // Runs on every onCreate, including recreation with saved state.
        managerUtil.startAllAlarm();
    }
    public class OrderRefreshEvent{}
    @AfterViews
    public void afterView(){
        // Defaults to false, so the notice appears only when a caller asks for it.
        isHintIdentify = getIntent().getBooleanExtra("isHintIdentify",false);
        if (isHintIdentify){
            final OneBtnDialog dialog = new OneBtnDialog(getActivity());
            dialog.setMessage("您还未被认证，司机将无法搜索到您的配货圈，您可在公司资料中上传营业执照进行认证。");
            dialog.setPositiveBtn("知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the live page from the nav fragment, because index holds only the starting page.
        outState.putInt("currentindex", ddNavBarFrg.getCurrentPos());
    }

    @Override
    public void onBackPressed() {
        // Trace: a press at t=0 shows the toast and records 0. A press at 1500 is within 2000 ms
        // and finishes. A press at 2500 instead moves the window start to 2500 and shows the toast
        // again.
        if(isFirst) {
            toastInfo("再次点击退出司机宝");
            firstTime = System.currentTimeMillis();
            isFirst = false;
        } else {
            secondTime = System.currentTimeMillis();
            if(secondTime-firstTime > 2000) {
                firstTime = secondTime;
                toastInfo("再次点击退出司机宝");
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared; any request code returning PayActivity.PAY_SUCCESS
        // triggers the refresh.
        if (resultCode== PayActivity.PAY_SUCCESS){
            // The Handler binds to the calling thread's looper, which is the main thread here, so
            // the event is posted on the main thread 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new OrderRefreshEvent());
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats on every resume, including the first start and each return from another screen.
        CheckRequest request = new CheckRequest(getBaseContext());
        request.request(getUserInfo().userCode, HttpTool.MESSAGE_URL+"check.json",
                HttpTool.MESSAGE_KEY, ((MyApp)getApplication()).getDeviceCode(), HttpTool.APP_CODE);
    }
}
