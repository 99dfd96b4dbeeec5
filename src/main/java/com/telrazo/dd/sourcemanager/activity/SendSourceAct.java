/*
 * Runs a multi-step send flow inside one activity that fragments drive through the Variable
 * methods it overrides. onCreate reads the launch intent, adopts any stock_tmpl template, picks a
 * numeric route from the extras, adjusts the shared FahuoCondition and adds the first-step
 * fragment to the container. mCondition is the one state object the fragments read and edit, and
 * it can be swapped whole by a template. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, posts a bus event when the network is up and the next-step fragment
 * is showing. While the first step is visible, back asks for confirmation before finishing.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.bean.FahuoCondition;
import com.telrazo.dd.sourcemanager.frg.SendSourceFirstStepFrg;
import com.telrazo.dd.sourcemanager.frg.SendSourceNextStepFrg;
import com.telrazo.dd.sourcemanager.interf.Variable;
import com.telrazo.dd.util.CompanyConfigHelper;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;

/**
 * 发货
 */
@EActivity(R.layout.activity_empty)
public class SendSourceAct extends BaseActivity implements Variable {
    /**
     * Shared condition the fragments edit through getCondition. It is replaced whole by a launch
     * template or by a template returned to onActivityResult, so any reference held elsewhere then
     * points to the old object.
     */
    private FahuoCondition mCondition = new FahuoCondition();
    public static final int MODE_SEND_SOURCE = 0;
    public static final int MODE_TMPL = 1;
    private int currMode;
    private SendSourceFirstStepFrg stepOneFrg;
    /**
     * When false, dispatchTouchEvent swallows every touch. Fragments set it through
     * allowFrgClickable, and onBackPressed resets it to true when the first step is gone or
     * hidden.
     */
    private boolean isFrgClickable = true;
    /**
     * Route value 0 to 5 from verifySendSourceRoute, fixed for the activity's life and passed to
     * the first-step fragment.
     */
    private int currSendSourceRoute;

    private CompanyConfig comConfig;

    public static Intent intentBuilder(Context context) {
        Intent intent = new SendSourceAct_.IntentBuilder_(context).get();
        intent.putExtra("mode", MODE_SEND_SOURCE);
        return intent;
    }

    /**
     * isAddTmpl true opens template mode, false is the same as the one-argument builder.
     */
    public static Intent intentBuilder(Context context, boolean isAddTmpl) {
        Intent intent = new SendSourceAct_.IntentBuilder_(context).get();
        intent.putExtra("mode", isAddTmpl ? MODE_TMPL : MODE_SEND_SOURCE);
        return intent;
    }

    @Override
    public int getCurrSendSourceRoute() {
        return currSendSourceRoute;
    }

    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);

        // A missing mode extra means send mode.
        currMode = getIntent().getIntExtra("mode", MODE_SEND_SOURCE);

        FahuoCondition conditionTmp = getIntent().getParcelableExtra("stock_tmpl");
        if (conditionTmp != null) {
            mCondition = conditionTmp;
        }

        // Must run after the template is adopted: verifySendSourceRoute writes recipients,
        // openable and needReturn into mCondition, and a later replacement would discard them.
        currSendSourceRoute = verifySendSourceRoute();

        // 这几种发货路径下，支持延后付款时将 laterpaystate 置为 2
        comConfig = CompanyConfigHelper.getComConfig();
        // Example: route 3 (send mode with no rostercode, targetCode, fahuobasebean or order
        // extras) and a config that allows later pay gives laterpaystate 2. Routes 1, 2 and 5 keep
        // whatever value the condition already had.
        if (comConfig != null && comConfig.canLaterPay()) {
            if (currSendSourceRoute == 4
                    || currSendSourceRoute == 0
                    || currSendSourceRoute == 3) {
                mCondition.laterpaystate = 2;
            }
        }

        stepOneFrg = SendSourceFirstStepFrg.newInstance(currSendSourceRoute);
        // The fragment is tagged with its class name, the same scheme the receiver uses to find
        // the next-step fragment by tag.
        getSupportFragmentManager().beginTransaction().add(R.id.container, stepOneFrg, SendSourceFirstStepFrg.class.getName()).commit();
    }

    /**
     * Acts only when the network is present. With no active or available network it does nothing,
     * and otherwise it posts ContinueQueryDiaoduFeeEvent only if a next-step fragment exists and
     * is not hidden.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                }
                else {
                    Fragment stepTwoFrg = getSupportFragmentManager().findFragmentByTag(SendSourceNextStepFrg.class.getName());
                    if (stepTwoFrg == null || stepTwoFrg.isHidden()) {
                        return;
                    }

                    getBus().post(new ContinueQueryDiaoduFeeEvent());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public FahuoCondition getCondition() {
        return mCondition;
    }

    @Override
    public int getCurrMode() {
        return currMode;
    }

    @Override
    public boolean isWuliuHehuoren() {
        // False when no company config was loaded.
        return comConfig != null && comConfig.isTaxCom();
    }

    private boolean isAddTmplMode() {
        return currMode == MODE_TMPL;
    }

    @Override
    public void onBackPressed() {
        // If the first step is gone or hidden, a later step is in front, so touches are restored
        // and the normal back handling runs. Otherwise only the dialog's positive button finishes
        // the activity.
        if (stepOneFrg.isNull() || stepOneFrg.isHidden()) {
            if (!isFrgClickable) {
                isFrgClickable = true;
            }

            super.onBackPressed();
            return;
        }

        final TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), true, true);
        twoBtnDialog.setMessage("已经选择或输入的数据将不能保存");
        // In template mode, route 4 (no stock_tmpl extra) words the dialog as abandoning an add
        // and route 5 as abandoning an edit. Send mode words it as abandoning the send.
        twoBtnDialog.setTitle(isAddTmplMode() ?
                (currSendSourceRoute == 4 ? "放弃添加模板？" : "放弃编辑模板") : "放弃发货？");
        twoBtnDialog.setPositiveBtn(isAddTmplMode() ?
                (currSendSourceRoute == 4 ? "放弃添加" : "放弃编辑") : "放弃发货", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                twoBtnDialog.dismiss();
                finish();
            }
        });
        twoBtnDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the 713/713 pair carries a chosen template; any other result is ignored here.
        if (requestCode == 713 && resultCode == 713) {
            if (data != null) {
                FahuoCondition stockTmpl = data.getParcelableExtra("stock_tmpl");
                // 保留当前已选的发送对象、回单、延时等设置，带入所选模板
                stockTmpl.userCodes = mCondition.userCodes;
                stockTmpl.groupRosters = mCondition.groupRosters;
                stockTmpl.groupHolderCodes = mCondition.groupHolderCodes;
                stockTmpl.group2GroupRosters = mCondition.group2GroupRosters;
                stockTmpl.isToAllUser = mCondition.isToAllUser;
                stockTmpl.isToAllGroup = mCondition.isToAllGroup;
                stockTmpl.needReturn = mCondition.needReturn;
                stockTmpl.needLater = mCondition.needLater;
                stockTmpl.laterTime = mCondition.laterTime;
                stockTmpl.fatherStockCode = mCondition.fatherStockCode;

                // After the copy the template becomes the shared condition, and the first step
                // re-reads it if that fragment exists.
                mCondition = stockTmpl;

                if (!stepOneFrg.isNull()) {
                    stepOneFrg.initStepOneWithTmpl();
                }
            }
        }
    }

    @Override
    public CompanyConfig getTaxComInfo() {
        return comConfig;
    }

    public static class ContinueQueryDiaoduFeeEvent {
    }

    @Override
    public void allowFrgClickable(boolean isFrgClickable) {
        this.isFrgClickable = isFrgClickable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the event, so no view receives it while
        // fragments are locked.
        return !isFrgClickable || super.dispatchTouchEvent(ev);
    }

    /**
     * The checks run in order. Template mode gives 4 without a stock_tmpl extra and 5 with one.
     * Send mode gives 0 when rostercode or targetCode is non-empty, 1 for a fahuobasebean extra, 2
     * for a non-empty order string and 3 otherwise, so rostercode outranks fahuobasebean.
     */
    private int verifySendSourceRoute() {
        int route;

        if (getCurrMode() == MODE_TMPL) {
            route = getIntent().getParcelableExtra("stock_tmpl") == null ? 4 : 5;
        }
        else {
            String myRosterCode = getIntent().getStringExtra("rostercode");
            String targetCode = getIntent().getStringExtra("targetCode");
            // 传入了目标户头或目标用户时，固定发送对象
            if (!TextUtils.isEmpty(myRosterCode) || !TextUtils.isEmpty(targetCode)) {
                route = 0;

                //不可修改
                mCondition.openable = false;

                //设置目标户头
                ArrayList<String> list = new ArrayList<>();
                // When both are set, rostercode wins over targetCode. isToCmyRoster decides
                // whether the single roster goes into group2GroupRosters or groupRosters.
                if (!TextUtils.isEmpty(myRosterCode)) {
                    list.add(myRosterCode);
                    if(getIntent().getBooleanExtra("isToCmyRoster", false))
                    	mCondition.group2GroupRosters = list;
                    else
                    	mCondition.groupRosters = list;
                }
                else if (!TextUtils.isEmpty(targetCode)) {
                    list.add(targetCode);
                    // A lone targetCode becomes the only user code.
                    mCondition.userCodes = list;

                    //默认需要回单
                    mCondition.needReturn = true;
                }
            }
            else if (getIntent().getParcelableExtra("fahuobasebean") != null) {
                route = 1;
            }
            else {
                route = !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("order")) ?
                        2 :
                        3;
            }
        }

        return route;
    }
}
