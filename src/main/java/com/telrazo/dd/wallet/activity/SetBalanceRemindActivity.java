/*
 * Edits a balance-alert rule passed in as a RemindObj: a trigger amount, an on/off switch and a
 * list of people to notify. These are held in the request of a lazily created
 * UpdateBalanceNotifierEngine until confirm sends them. The screen moves between three modes:
 * nothing added yet, read-only detail and edit. The edit button snapshots the list, amount and
 * switch on entry and restores them on cancel. Notifier rows are views inserted before the
 * container's last child and mirrored in mNotifierList, which confirm serialises to a JSON array.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.dd.item.BalanceRemindNotifierItem;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.bean.Notifier;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.engine.QueryBalanceRemindListEngine;
import com.telrazo.dd.wallet.engine.UpdateBalanceNotifierEngine;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_set_balance_remind)
public class SetBalanceRemindActivity extends BaseActivity {

    /**
     * Screen states applied by changeMode: no notifiers yet (confirm bar shown, switch row
     * hidden), read-only detail (edit button, no add or confirm), and edit (cancel button, add and
     * confirm enabled).
     */
    public static enum Mode {
        MODE_NOTHING_ADDED(0), MODE_VIEW_DETAIL(1), MODE_EDIT(2);
        int key;

        Mode(int key) {
            this.key = key;
        }
    }

    /**
     * Working notifier list; each entry has one matching row view in llNotifierContainer, and
     * confirm sends this list rather than reading the views.
     */
    private ArrayList<Notifier> mNotifierList = new ArrayList<>();
    private Mode mCurrMode;
    private UpdateBalanceNotifierEngine mUpdateEngine;
    /**
     * Rule read from the "obj" extra; its type becomes alertRuleType on confirm, so confirm relies
     * on it having been set.
     */
    private QueryBalanceRemindListEngine.RemindObj mRemindObj;
    private LoadingDialog mLoadingDialog;
    /**
     * Snapshot taken when entering edit mode and put back by restoreSavedState when edit is
     * cancelled; the amount and switch value below are saved alongside it.
     */
    private ArrayList<Notifier> mSavedNotifierList = new ArrayList<>();
    private long mSavedMoney;
    private int mSavedIsOpen;

    @ViewById(R.id.ll_open_remind)
    LinearLayout llOpenRemind;
    @ViewById(R.id.ll_set_trigger_money)
    LinearLayout llSetTriggerMoney;
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.tv_edit)
    TextView tvEdit;
    @ViewById(R.id.tv_add_notifier)
    TextView tvAddNotifier;
    @ViewById(R.id.ll_notifier_container)
    LinearLayout llNotifierContainer;
    @ViewById(R.id.rl_operate_bar)
    RelativeLayout rlOperateBar;
    @ViewById(R.id.tv_confirm)
    TextView tvConfirm;
    @ViewById(R.id.sb_open_remind)
    SwitchButton sbOpenRemind;
    @ViewById(R.id.tv_input_money)
    TextView tvInputMoney;

    /**
     * Creates the dialog once and reuses it; it cannot be closed by back or outside taps, so only
     * dismissLoadingDialog, called from both engine callbacks, closes it.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Created on first use, so one request object lives for the whole screen; money, isOpen,
     * alertRuleType and people are written into it from several handlers and sent together on
     * confirm.
     */
    private UpdateBalanceNotifierEngine getUpdateEngine() {
        if (mUpdateEngine == null) {
            mUpdateEngine = new UpdateBalanceNotifierEngine(this);
            mUpdateEngine.setCallBack(new ICallBack<RopStatusResult>() {
                @Override
                public void onSuccess(RopStatusResult rsp) {
                    dismissLoadingDialog();
                    // After a successful save the screen returns to read-only detail and hides
                    // every row's delete control; on failure only the dialog closes and the mode
                    // is kept, so the user can press confirm again.
                    mCurrMode = Mode.MODE_VIEW_DETAIL;
                    changeMode(mCurrMode);
                    changeNotifierItemsDelState(false);
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mUpdateEngine;
    }

    /**
     * The RemindObj travels as a Parcelable extra under "obj" and is read back in afterViews.
     */
    public static Intent intentBuilder(Context context, QueryBalanceRemindListEngine.RemindObj obj) {
        Intent intent = SetBalanceRemindActivity_.intent(context).get();
        intent.putExtra("obj", obj);
        return intent;
    }

    @AfterViews
    public void afterViews() {
        mRemindObj = getIntent().getParcelableExtra("obj");

        // Without the extra nothing is filled in and mCurrMode stays null, so only the layout
        // listener below is installed.
        if (mRemindObj != null) {
            //触发金额
            getUpdateEngine().getReq().money = mRemindObj.money;
            //是否开启
            getUpdateEngine().getReq().isOpen = mRemindObj.isopen;
            //提醒人列表
            if (mRemindObj.list != null && mRemindObj.list.size() > 0) {
                mNotifierList.addAll(mRemindObj.list);
            }

            // The stored state is applied before the listener is attached, so loading it does not
            // pass through the listener; afterwards every toggle writes 1 or 0 into the request.
            sbOpenRemind.setChecked(mRemindObj.isopen == 1, false);
            sbOpenRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getUpdateEngine().getReq().isOpen = isChecked ? 1 : 0;
                }
            });
            // Type 1 selects one title, and every other type selects the other.
            tvTitle.setText(mRemindObj.type == 1 ? "钱包余额提醒" : "账期余额提醒");

            // An empty or missing list means nothing has been set up, so the amount is not shown;
            // otherwise the amount is formatted and one row per notifier is added.
            if(mRemindObj.list == null || mRemindObj.list.size() == 0){
                mCurrMode = Mode.MODE_NOTHING_ADDED;
            }else{
                // The mode is set before the rows are built because buildNotifierItem reads
                // mCurrMode to decide whether each row shows its delete control; here the controls
                // start hidden.
                mCurrMode = Mode.MODE_VIEW_DETAIL;
                tvInputMoney.setText(Wallet.format(mRemindObj.money));
                for (int i = 0; i < mRemindObj.list.size(); i++) {
                    // Each row goes in at index childCount - 1, so the container's last child
                    // stays last: adding rows A and B to a container holding only X gives A, B, X.
                    llNotifierContainer.addView(
                            buildNotifierItem(mRemindObj.list.get(i)),
                            llNotifierContainer.getChildCount() - 1);
                }
            }
            changeMode(mCurrMode);
        }

        // Runs on every layout pass and enables confirm only while the container has more than one
        // child, so it re-evaluates after rows are added or deleted and can override the state
        // changeMode set.
        llNotifierContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvConfirm.setEnabled(llNotifierContainer.getChildCount() > 1);
            }
        });
    }

    @Click(R.id.tv_add_notifier)
    public void addNotifier(){
        // Passes the current list to the picker under request code 998; the picked notifier comes
        // back in onActivityResult.
        startActivityForResult(AddNotifierActivity.build(this, mNotifierList), 998);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the presence of data are checked; the returned "notifier" is
        // appended both to the list and as a new row before the trailing child.
        if(requestCode == 998 && data != null){
            Notifier notifier = data.getParcelableExtra("notifier");
            if(mNotifierList == null){
                mNotifierList = new ArrayList<>();
            }
            mNotifierList.add(notifier);
            llNotifierContainer.addView(buildNotifierItem(notifier),
                    llNotifierContainer.getChildCount() - 1);
        }
    }

    /**
     * 切换模式
     */
    private void changeMode(Mode mode){
        // Detail mode hides the operate bar without touching the confirm button's enabled state;
        // nothing-added mode disables confirm and hides the switch row.
        switch (mode){
            case MODE_NOTHING_ADDED:
                tvEdit.setVisibility(View.GONE);
                tvAddNotifier.setVisibility(View.VISIBLE);
                rlOperateBar.setVisibility(View.VISIBLE);
                tvConfirm.setEnabled(false);
                tvConfirm.setVisibility(View.VISIBLE);
                llOpenRemind.setVisibility(View.GONE);
                break;
            case MODE_EDIT:
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setText("取消");
                tvAddNotifier.setVisibility(View.VISIBLE);
                rlOperateBar.setVisibility(View.VISIBLE);
                tvConfirm.setEnabled(true);
                tvConfirm.setVisibility(View.VISIBLE);
                llOpenRemind.setVisibility(View.VISIBLE);
                sbOpenRemind.setEnabled(true);
                llSetTriggerMoney.setEnabled(true);
                break;
            case MODE_VIEW_DETAIL:
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setText("编辑");
                tvAddNotifier.setVisibility(View.GONE);
                rlOperateBar.setVisibility(View.GONE);
                llOpenRemind.setVisibility(View.VISIBLE);
                sbOpenRemind.setEnabled(false);
                llSetTriggerMoney.setEnabled(false);
                break;
        }
    }

    /**
     * 构建提醒人列表项目
     */
    private BalanceRemindNotifierItem  buildNotifierItem(final Notifier notifier){
        // Deleting removes the row and the first equal entry from the list, so the list and the
        // views stay in step.
        final BalanceRemindNotifierItem item = BalanceRemindNotifierItem.build(SetBalanceRemindActivity.this);
        item.setListener(new BalanceRemindNotifierItem.OnOperateListener() {
            @Override
            public void onDel() {
                llNotifierContainer.removeView(item);
                if (mNotifierList != null && notifier != null) {
                    mNotifierList.remove(notifier);
                }
            }

            @Override
            public void onClick() {

            }
        });
        // The third argument shows the delete control in every mode except detail.
        item.update(notifier.alertpeoplename, notifier.alertpeoplemobile,
                mCurrMode != Mode.MODE_VIEW_DETAIL);
        return item;
    }

    @Click(R.id.iv_back)
    public void back() {
        finish();
    }

    /**
     * Joins each notifier's toJsonString with commas inside brackets: two notifiers give "[a,b]",
     * while an empty list or a null list gives "[]".
     */
    private String getArrayJsonString() {
        String arrayJsonString;
        if(mNotifierList == null){
            arrayJsonString = "[]";
        }else{
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (int i = 0; i < mNotifierList.size(); i++) {
                builder.append(mNotifierList.get(i).toJsonString());
                if (i < mNotifierList.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
            arrayJsonString = builder.toString();
        }

        return arrayJsonString;
    }

    @Click(R.id.tv_confirm)
    public void confirm() {
        // Writes the rule type and the serialised list into the same request that already holds
        // the amount and switch value, shows the blocking dialog, then sends; the engine callback
        // closes the dialog.
        UpdateBalanceNotifierEngine.Req req = getUpdateEngine().getReq();
        showLoadingDialog();
        req.alertRuleType = mRemindObj.type;
        req.people = getArrayJsonString();
        getUpdateEngine().fetchDataByNetwork();
    }

    @Click(R.id.tv_edit)
    public void edit(){
        // From detail, switches to edit and snapshots the list (a new ArrayList holding the same
        // Notifier objects), the amount and the switch. From edit, the button acts as cancel and
        // restores the snapshot. In nothing-added mode neither branch runs and canDel stays false.
        boolean canDel = false;
        if(mCurrMode == Mode.MODE_VIEW_DETAIL){
            mCurrMode = Mode.MODE_EDIT;
            canDel = true;
            mSavedNotifierList = new ArrayList<>(mNotifierList);
            mSavedMoney = getUpdateEngine().getReq().money;
            mSavedIsOpen = getUpdateEngine().getReq().isOpen;
        }else if(mCurrMode == Mode.MODE_EDIT){
            mCurrMode = Mode.MODE_VIEW_DETAIL;
            canDel = false;
            restoreSavedState();
        }
        changeNotifierItemsDelState(canDel);

        changeMode(mCurrMode);
    }

    /**
     * Replaces the list contents with the snapshot, then rebuilds the rows to match it and puts
     * back the saved amount and switch value.
     */
    private void restoreSavedState(){
        mNotifierList.clear();
        mNotifierList.addAll(mSavedNotifierList);
        // Rows are removed from the end backwards so each removal does not shift the indices still
        // to be visited; only BalanceRemindNotifierItem children are removed, so the trailing
        // child survives.
        for(int i = llNotifierContainer.getChildCount() - 1;i >= 0;i--){
            if(llNotifierContainer.getChildAt(i) instanceof BalanceRemindNotifierItem){
                llNotifierContainer.removeViewAt(i);
            }
        }
        // mCurrMode is already detail when edit() calls this, so the rebuilt rows start without
        // delete controls.
        for (int i = 0; i < mNotifierList.size(); i++) {
            llNotifierContainer.addView(buildNotifierItem(mNotifierList.get(i)),
                    llNotifierContainer.getChildCount() - 1);
        }
        // isOpen is then written directly, so the request matches the snapshot whether or not the
        // switch listener fired.
        sbOpenRemind.setChecked(mSavedIsOpen == 1, false);
        getUpdateEngine().getReq().isOpen = mSavedIsOpen;
        getUpdateEngine().getReq().money = mSavedMoney;
        tvInputMoney.setText(Wallet.format(mSavedMoney));
    }

    /**
     * Only BalanceRemindNotifierItem children are changed; other children of the container are
     * skipped.
     */
    private void changeNotifierItemsDelState(boolean canDel){
        for(int i = 0;i < llNotifierContainer.getChildCount();i++){
            View child = llNotifierContainer.getChildAt(i);
            if(child instanceof BalanceRemindNotifierItem){
                BalanceRemindNotifierItem item = (BalanceRemindNotifierItem)child;
                item.setDelState(canDel);
            }
        }
    }

    @Click(R.id.ll_set_trigger_money)
    public void setTriggerMoney() {
        // The input type limits entry to digits. An empty entry shows a toast and leaves the
        // amount unchanged. A valid entry is multiplied by 10000 before it is stored, so typing 5
        // stores 50000, and the amount row shows Wallet.format of that stored value, as afterViews
        // and restoreSavedState do.
        EditDialog mEditDialog = new EditDialog(this);
        mEditDialog.setCancelable(false);
        mEditDialog.setCanceledOnTouchOutside(false);
        mEditDialog.setTipMsg("低于输入金额时提醒");
        mEditDialog.setHint("请输入整数");
        mEditDialog.setTitle("触发金额");
        mEditDialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        mEditDialog.setPositiveBtn("确认", new EditDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                EditDialog mEditDialog = (EditDialog) dialog;
                String content = mEditDialog.getText();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(SetBalanceRemindActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else {
                    long money = Long.parseLong(content);
                    UpdateBalanceNotifierEngine.Req req = getUpdateEngine().getReq();
                    req.money = money * 10000;
                    tvInputMoney.setText(Wallet.format(req.money));
                }
            }
        });
        mEditDialog.setNegativeBtn("取消", null);
        mEditDialog.show();
    }

}
