/*
 * Shows and drives the cancellation request for one guaranteed order, which arrives in the intent
 * under "assure_order". Once views are bound, it fetches the cancel detail into mCancelDetail, and
 * refreshPage redraws each section from that detail's state (can apply, processing, successful)
 * and the order's dynamicState and signinState. Submitting gathers a reason, an optional
 * compensation amount from copv and up to four evidence images, zips and uploads any local images,
 * then sends the request through ProcessCancelOrderEngine. Revoking and asking for
 * customer-service mediation go through RevokeCancelOrderEngine. Each engine is created lazily and
 * kept, and a non-cancellable loading dialog covers the fetch, submit and revoke round trips.
 */
package com.telrazo.dd.ddorder.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.OrderCancelDetail;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.engine.ProcessCancelOrderEngine;
import com.telrazo.dd.ddorder.engine.QueryCancelOrderDetailEngine;
import com.telrazo.dd.ddorder.engine.QueryDiaodufeiForCancelOrderEngine;
import com.telrazo.dd.ddorder.engine.RevokeCancelOrderEngine;
import com.telrazo.dd.ddorder.widget.CancelOrderParentView;
import com.telrazo.dd.ddorder.widget.CancelOrderView1;
import com.telrazo.dd.item.OrderCancelItem;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.FileUpload;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.apmem.tools.layouts.FlowLayout;

/**
 * AndroidAnnotations generates CancelOrderActivity_, which binds the views and colour resources
 * below; intentBuilder starts that generated subclass.
 */
@EActivity(R.layout.act_cancel_order)
public class CancelOrderActivity extends BaseActivity {

    /**
     * Routes the title-bar back arrow through onBackPressed, so it behaves like the system back
     * key.
     */
    @Click(R.id.tv_back)
    public void back(){
        onBackPressed();
    }

    @Click(R.id.tv_revert_cancel)
    public void revertCancel(){
        showConfirmRevertDialog();
    }

    private TwoBtnDialog mConfirmRevertDialog;

    /**
     * Builds the dialog once and reuses it. Confirming sends revoke type 1 with the current
     * cancelAssureOrderCode, so mCancelDetail must already hold a fetched detail. In the revoke
     * callback, type 1 is the only type that resets copv.
     */
    private void showConfirmRevertDialog(){
        if(mConfirmRevertDialog == null){
            mConfirmRevertDialog = new TwoBtnDialog(this,false,false);
            mConfirmRevertDialog.setMessage("确定撤销申请？");
            mConfirmRevertDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    getRevokeEngine().setReq(mCancelDetail.cancelAssureOrderCode,1).fetchDataByNetwork();
                    showLoadingDialog();
                }
            });
            mConfirmRevertDialog.setNegativeBtn("取消",null);
        }
        mConfirmRevertDialog.show();
    }

    /**
     * Does nothing until afterViews has read mAssureOrder. The picker receives the order's
     * signinState, and its answer returns under request code 112, where onActivityResult copies
     * the chosen reason into tvReason.
     */
    @Click(R.id.rl_choose_reason)
    public void chooseReason(){
        if(mAssureOrder!=null){
            Intent intent = OrderCancelReasonActivity.intentBuilder(getActivity());
            intent.putExtra("signState",mAssureOrder.signinState);
            startActivityForResult(intent,112);
        }
    }

    /**
     * Reuses the revoke engine with type 4. On success the detail is fetched again, and
     * initOperationBar then disables this button while schedule is 6.
     */
    @Click(R.id.tv_search_help)
    public void searchHelp(){
        // 申请客服调解
        getRevokeEngine().setReq(mCancelDetail.cancelAssureOrderCode,4).fetchDataByNetwork();
        showLoadingDialog();
    }

    /**
     * Picks the action from the button's current label, which initOperationBar and the edit branch
     * below set to one of the two labels handled here. Taps are ignored until the first detail
     * fetch has filled mCancelDetail.
     */
    @Click(R.id.tv_green_btn)
    public void doPositive(View v){
        if(mCancelDetail!=null){
            String text = ((TextView) v).getText().toString();
            switch (text){
                case "提交申请":
                    if(!canCommitApply()){
                        Toast.makeText(this,"请选择原因",Toast.LENGTH_SHORT).show();
                    }else{
                        // Orders below dynamicState 6 submit at once. From 6 up, a confirmation
                        // dialog is shown first, and which one depends on whether compensation is
                        // switched on in copv.
                        if(mAssureOrder.dynamicState<6){
                            showLoadingDialog();
                            processCancelOrder();
                        }else {
                            if(!copv.isSwitchOn()){
                                showConfirmDialogWithoutMoney();
                            }else{
                                showConfirmDialogWithMoney();
                            }
                        }
                    }
                    break;
                // Reopens a processing request for editing. It unlocks copv up to maxInputMoney,
                // hides the progress and mediation parts, shows the reason chooser and relabels
                // the button, so the next tap takes the submit branch.
                case "修改支付方案":
                    copv.makeViewEnable(mCancelDetail.maxInputMoney);
                    tvSearchHelp.setVisibility(View.GONE);
                    tvGreenBtn.setText("提交申请");
                    llProgress.setVisibility(View.GONE);
                    rlChooseReason.setVisibility(View.VISIBLE);
                    // Gives each image slot a delete button. hasEmptyView records whether an empty
                    // placeholder slot already exists, so that at most one is appended afterwards.
                    boolean hasEmptyView = false;
                    for (int i = 0; i < flAddImg.getChildCount(); i++) {
                        final OrderCancelItem child = (OrderCancelItem) flAddImg.getChildAt(i);
                        if (!TextUtils.isEmpty(child.getUrl())) {
                            child.setDeleteImageVisible(View.VISIBLE);
                            // After removing a slot and its entry, a placeholder is added if no
                            // slots remain. Otherwise one is added only when fewer than four slots
                            // are left and the last slot holds an image. Example: four images,
                            // delete one, leaving three children whose last has a URL, so a
                            // placeholder is appended and four slots show again.
                            child.setDeleteListener(new OrderCancelItem.DeleteListener() {
                                @Override
                                public void delele(String url) {
                                    flAddImg.removeView(child);
                                    imageUrlList.remove(url);
                                    if(flAddImg.getChildCount() == 0){
                                        addEmptyImage();
                                    }else{
                                        OrderCancelItem lastChild = (OrderCancelItem) flAddImg.getChildAt(flAddImg.getChildCount()-1);
                                        if(flAddImg.getChildCount()<MAX_IMAGE_COUNT&&!TextUtils.isEmpty(lastChild.getUrl())){
                                            addEmptyImage();
                                        }
                                    }
                                }
                            });
                        } else {
                            hasEmptyView = true;
                        }
                    }
                    // Example: four images already shown leaves no room, so no placeholder is
                    // added. Three images with no placeholder get one appended.
                    if (!hasEmptyView && flAddImg.getChildCount() < CancelOrderActivity.MAX_IMAGE_COUNT) {
                        addEmptyImage();
                    }
                    tvPingzheng.setVisibility(View.VISIBLE);
                    flAddImg.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private TwoBtnDialog confirmDialog;

    /**
     * Built once. Confirming shows the loading dialog and runs processCancelOrder, which closes
     * the dialog itself on early failure.
     */
    private void showConfirmDialogWithoutMoney(){
        if(confirmDialog==null){
            confirmDialog = new TwoBtnDialog(this,false,false);
            confirmDialog.setTitle("申请取消运单");
            confirmDialog.setMessage("司机确认后，您将立刻收到退款");
            confirmDialog.setPositiveBtn("确认", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    showLoadingDialog();
                    processCancelOrder();
                }
            });
            confirmDialog.setNegativeBtn("放弃",null);
        }
        confirmDialog.show();
    }

    private TwoBtnDialog confirmDialog1;

    /**
     * The dialog and its buttons are built once, but the message is set outside the null check on
     * every call, so it quotes the amount copv holds at that moment.
     */
    private void showConfirmDialogWithMoney(){
        if(confirmDialog1 == null){
            confirmDialog1 = new TwoBtnDialog(this,false,false);
            confirmDialog1.setTitle("取消运单");

            confirmDialog1.setPositiveBtn("确认", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    showLoadingDialog();
                    processCancelOrder();
                }
            });
            confirmDialog1.setNegativeBtn("取消",null);
        }
        // Wallet.format turns the raw amount from copv into the displayed figure, matching how
        // tvMoneyGet and tvFrozenMoney are filled.
        confirmDialog1.setMessage("请注意，取消运单后，输入的金额"+ Wallet.format(copv.getInputCash())+"元将会支付给司机");
        confirmDialog1.show();
    }

    @ViewById(R.id.tv_reason)
    TextView tvReason;
    @ViewById(R.id.tv_suggest)
    TextView tvSuggest;
    @ViewById(R.id.tv_date)
    TextView tvDate;
    @ViewById(R.id.tv_frozen_money)
    TextView tvFrozenMoney;
    @ViewById(R.id.tv_money_com_get)
    TextView tvMoneyGet;
    @ViewById(R.id.tv_green_btn)
    TextView tvGreenBtn;
    @ViewById(R.id.tv_search_help)
    TextView tvSearchHelp;
    @ViewById(R.id.tv_pingzheng)
    TextView tvPingzheng;
    @ViewById(R.id.tv_word1)
    TextView tvWord1;
    @ViewById(R.id.tv_word2)
    TextView tvWord2;
    @ViewById(R.id.tv_progress_msg)
    TextView tvProgressMsg;
    @ViewById(R.id.tv_revert_cancel)
    TextView tvRevertCancel;
    @ViewById(R.id.rl_choose_reason)
    RelativeLayout rlChooseReason;
    @ViewById(R.id.fl_add_img)
    FlowLayout flAddImg;
    @ViewById(R.id.ll_floating_money)
    LinearLayout llFloatingMoney;
    @ViewById(R.id.copv)
    CancelOrderParentView copv;
    @ViewById(R.id.ll_progress)
    LinearLayout llProgress;
    @ViewById(R.id.ll_suggest)
    LinearLayout llSuggest;
    @ViewById(R.id.ll_operate_bar)
    LinearLayout llOperateBar;

    /**
     * redColor marks pending, rejected and mediation progress texts; blackColor marks a cancelled
     * order.
     */
    @ColorRes(R.color.new_msg_tip_color)
    int redColor;

    @ColorRes(R.color.normal_txt_color)
    int blackColor;

    /**
     * Read from the intent in afterViews; the request builders and area initialisers dereference
     * it.
     */
    private AssureOrder mAssureOrder;

    /**
     * Each engine is created on first use by its getter, which also attaches its callback, so
     * callers must go through the getters and never use these fields directly.
     */
    private RevokeCancelOrderEngine mRevokeEngine;
    private ProcessCancelOrderEngine mProcessCancelOrderEngine;
    private QueryCancelOrderDetailEngine mQueryCancelOrderEngine;
    /**
     * mEngine prices a typed compensation amount; mNoCompensationEngine asks for the refund with
     * an amount of 0 after compensation is switched off.
     */
    private QueryDiaodufeiForCancelOrderEngine mEngine;
    private QueryDiaodufeiForCancelOrderEngine mNoCompensationEngine;

    /**
     * Holds local file paths added in onActivityResult, or the comma-split server URLs when a
     * finished request is only displayed. The delete listeners remove entries by value.
     */
    private List<String> imageUrlList = new ArrayList<>();  //图片URL列表  掉接口的时候不需要拼接
    /**
     * Becomes the images field of the submit request. Each submission resets it before filling it.
     */
    private StringBuilder uploadedImageUrl = new StringBuilder();   //拼接URL  掉接口的时候需要拼接

    /**
     * Side length in pixels of each square image slot, computed in initFlowLayout before any slot
     * is added.
     */
    private int imageWidth;
    private LoadingDialog mLoadingDialog;

    /**
     * Null until the first detail fetch succeeds. The area initialisers check it, but click
     * handlers and engine requests read it directly.
     */
    private OrderCancelDetail mCancelDetail;

    /**
     * Stores the order as a parcelable extra under "assure_order", the key afterViews reads back.
     */
    public static Intent intentBuilder(Context context,AssureOrder assureOrder){
        Intent intent = CancelOrderActivity_.intent(context).get();
        intent.putExtra("assure_order",assureOrder);
        return intent;
    }

    /**
     * The loading dialog cannot be cancelled by back or outside touch. It closes only through
     * dismissLoadingDialog in the network callbacks or when a submission stops early.
     */
    private void showLoadingDialog(){
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    /**
     * Safe to call when nothing is shown, so several callbacks of one round trip may all call it.
     */
    private void dismissLoadingDialog(){
        if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    // 获取取消订单详情
    private QueryCancelOrderDetailEngine getQueryCancelOrderEngine(){
        // The order number is bound once, when the engine is created. Later refreshes reuse it,
        // and the revoke callback sets it again before fetching.
        if(mQueryCancelOrderEngine==null){
            mQueryCancelOrderEngine = new QueryCancelOrderDetailEngine(this);
            mQueryCancelOrderEngine.setReq(mAssureOrder.orderNumber);
            mQueryCancelOrderEngine.setCallBack(new ICallBack<OrderCancelDetail>() {
                @Override
                public void onSuccess(OrderCancelDetail rsp) {
                    mCancelDetail = rsp;
                    // While a request is processing, moneyGet starts from the detail's
                    // moneyComGet. The compensation switch can then show a refund before any fee
                    // query has answered.
                    if(mCancelDetail.isCancelOrderProcessing()){
                        moneyGet = mCancelDetail.moneyComGet;
                    }
                    refreshPage();
                    dismissLoadingDialog();
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mQueryCancelOrderEngine;
    }

    // 提交取消申请
    private ProcessCancelOrderEngine getProcessCancelOrderEngine(){
        // On an accepted submission, orders below dynamicState 6 return result code 119 and close.
        // Higher states fetch the detail again so the page shows the new progress, and that
        // fetch's callback closes the loading dialog. A rejected state closes the dialog here.
        if(mProcessCancelOrderEngine == null){
            mProcessCancelOrderEngine = new ProcessCancelOrderEngine(this);
            mProcessCancelOrderEngine.setCallback(new ICallBack<StateResponse>() {
                @Override
                public void onSuccess(StateResponse rsp) {
                    if(rsp.state){

                        if(mAssureOrder.dynamicState<6){
                            setResult(119);
                            finish();
                        }else{
                            getQueryCancelOrderEngine().fetchDataByNetwork();
                        }
                    }else{
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mProcessCancelOrderEngine;
    }

    // 根据输入的赔付金额查询调度费、服务费和可退金额
    public QueryDiaodufeiForCancelOrderEngine getEngine(){
        // Each answer pushes the dispatch and service fees into copv and records the refund in
        // moneyGet. The refund is shown only while the switch is on, so a reply arriving after the
        // switch is turned off leaves the no-compensation figure on screen.
        if(mEngine==null){
            mEngine = new QueryDiaodufeiForCancelOrderEngine(this).setCallback(
                    new ICallBack<QueryDiaodufeiForCancelOrderEngine.Rsp>() {
                        @Override
                        public void onSuccess(QueryDiaodufeiForCancelOrderEngine.Rsp rsp) {
                            copv.updateDiaodufeiAndServerMoney(rsp.schdeuleMoney,rsp.serverMoney);

                            moneyGet = rsp.refundMoney;
                            if(copv.isSwitchOn()){
                                tvMoneyGet.setText(Wallet.format(rsp.refundMoney));
                                tvWord1.setVisibility(View.VISIBLE);
                                tvWord2.setVisibility(View.VISIBLE);
                            }
                        }

                        // A failed fee query keeps the previous figures. No loading dialog was
                        // shown for it, so nothing needs closing.
                        @Override
                        public void onFail() {

                        }
                    }
            );
        }
        return mEngine;
    }

    // 关闭赔付后重新查询可退金额
    private QueryDiaodufeiForCancelOrderEngine getNoCompensationEngine(){
        // Writes the refund into mCancelDetail.moneyComGet as well as on screen, so the next
        // switch-off shows this value at once before querying again.
        if(mNoCompensationEngine==null){
            mNoCompensationEngine = new QueryDiaodufeiForCancelOrderEngine(this).setCallback(
                    new ICallBack<QueryDiaodufeiForCancelOrderEngine.Rsp>() {
                        @Override
                        public void onSuccess(QueryDiaodufeiForCancelOrderEngine.Rsp rsp) {
                            mCancelDetail.moneyComGet = rsp.refundMoney;
                            tvMoneyGet.setText(Wallet.format(rsp.refundMoney));
                        }

                        @Override
                        public void onFail() {

                        }
                    }
            );
        }
        return mNoCompensationEngine;
    }

    // 撤销取消订单、点击搜索帮助 操作
    private RevokeCancelOrderEngine getRevokeEngine(){
        // The type passed to setReq comes back in onSuccess, telling a revoke (1) from a mediation
        // request (4). The loading dialog is closed right after the refresh fetch starts, so that
        // fetch runs without it.
        if(mRevokeEngine==null){
            mRevokeEngine = new RevokeCancelOrderEngine(this);
            mRevokeEngine.setCallback(new RevokeCancelOrderEngine.AbstractCallBack() {
                @Override
                public void onSuccess(StateResponse rsp, int type) {
                    if(rsp.state) {
                        if(type==1){
                            copv.resetState();
                        }
                        getQueryCancelOrderEngine().setReq(mAssureOrder.orderNumber).fetchDataByNetwork();
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mRevokeEngine;
    }

    /**
     * Last refund figure from a fee query, or from the detail while processing. It is shown when
     * compensation is on with a nonzero amount.
     */
    private long moneyGet;

/**
 * Registers the copv listener, then reads the order and fetches its detail. The order must be
 * assigned first, because getQueryCancelOrderEngine reads its orderNumber when it creates the
 * engine.
 */
@AfterViews
    public void afterViews(){
    copv.setListener(new CancelOrderView1.ICancelOrderViewListener() {
        @Override
        public void onQueryDiaodufei(long currInputCash) {
            getEngine().setReq(mAssureOrder.orderNumber,currInputCash).fetchDataByNetwork();
        }

        @Override
        public void onCheckChanged(boolean isChecked, long currInputCash) {
            // With compensation on and an amount of 0, submit is disabled and a prompt replaces
            // the refund figure. Any nonzero amount re-enables it and shows moneyGet.
            if(isChecked){
                if(currInputCash==0){
                    tvGreenBtn.setEnabled(false);
                        tvWord1.setVisibility(View.GONE);
                        tvWord2.setVisibility(View.GONE);
                        tvMoneyGet.setText("请输入赔偿金额");
                }else{
                    tvGreenBtn.setEnabled(true);
                    tvWord1.setVisibility(View.VISIBLE);
                    tvWord2.setVisibility(View.VISIBLE);
                    tvMoneyGet.setText(Wallet.format(moneyGet));
                }
            }else{
                tvGreenBtn.setEnabled(true);
                tvWord1.setVisibility(View.VISIBLE);
                tvWord2.setVisibility(View.VISIBLE);
                // Shows the last known no-compensation refund at once, then refreshes it through
                // getNoCompensationEngine.
                tvMoneyGet.setText(Wallet.format(mCancelDetail.moneyComGet));
                getNoCompensationEngine().setReq(mCancelDetail.orderNumber,0).fetchDataByNetwork();
            }
        }

        @Override
            public void enableCommitBtn(){
                tvGreenBtn.setEnabled(true);
            }
        });

    // Must stay before the fetch below, because the engine getter reads mAssureOrder.orderNumber
    // while building the request.
    mAssureOrder = getIntent().getParcelableExtra("assure_order");
        getQueryCancelOrderEngine().fetchDataByNetwork();
        showLoadingDialog();
}

    /**
     * Target archive for image uploads. initFlowLayout picks a new timestamped path under external
     * storage on every refresh.
     */
    private String zipFilePath;
    public File zipFile;

    /**
     * Three cases: an editable request gets cleared lists and a single placeholder slot; a
     * finished request without images hides the section; otherwise the server images are split on
     * commas and shown as read-only slots, and their URLs fill imageUrlList.
     */
    private void initUploadPicsSection() {
        initFlowLayout();
        if(mAssureOrder== null ||mCancelDetail==null){
        } else if(mCancelDetail.canProcessCancelOrder()) {
            imageUrlList.clear();
            uploadedImageUrl = new StringBuilder();
            tvPingzheng.setVisibility(View.VISIBLE);
            flAddImg.setVisibility(View.VISIBLE);
            flAddImg.removeAllViews();
            addEmptyImage();
        }else if(TextUtils.isEmpty(mCancelDetail.images)){
            tvPingzheng.setVisibility(View.GONE);
            flAddImg.setVisibility(View.GONE);
        }else{
            flAddImg.setVisibility(View.VISIBLE);
            flAddImg.removeAllViews();
            String[] imageUrl = mCancelDetail.images.split(",");
            imageUrlList.clear();
            imageUrlList.addAll(Arrays.asList(imageUrl));
            for (int i = 0; i < imageUrl.length; i++) {
                OrderCancelItem item = OrderCancelItem.build(getActivity());
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
                item.setImage(false, imageUrl[i]);
                item.setLayoutParams(params);
                flAddImg.addView(item);
            }
        }
    }

    private void initFlowLayout(){
        flAddImg.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 10));
        flAddImg.setVerticalSpacing(DimenTool.dip2px(getActivity(), 10));
        // Four slots share the width left after 50dp. Example: a 1080px screen at density 3 leaves
        // 1080 - 150 = 930px, so each slot is 232px.
        imageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 50)) / 4;
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);
    }

    /**
     * Caps the slots, placeholder included, at four.
     */
    private static final int MAX_IMAGE_COUNT = 4;

    /**
     * Placeholders are appended at the end, so onActivityResult can fill the last child. A tap
     * opens the picker only while the slot is still empty.
     */
    private void addEmptyImage() {
        final OrderCancelItem item = OrderCancelItem.build(getActivity());
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.getUrl())){
                    showPop(v);
                }

            }
        });

        // After removal, a placeholder is added when the list size equals the child count, meaning
        // every remaining slot holds an image. Example: four images, delete one, leaving three
        // URLs and three children, so one placeholder is added.
        item.setDeleteListener(new OrderCancelItem.DeleteListener() {
            @Override
            public void delele(String url) {
                flAddImg.removeView(item);
                imageUrlList.remove(url);
                if (imageUrlList.size() == flAddImg.getChildCount()) {
                    addEmptyImage();
                }
            }
        });
        item.setLayoutParams(params);

        flAddImg.addView(item);
    }

    private PopupWindow photoPop;

    /**
     * The first call builds a full-screen popup from the PublishThemePop view, dims the window and
     * restores it on dismiss. Later calls re-show it only when hidden. The user's choice comes
     * back as an event in popEvent.
     */
    private void showPop(View v) {
        if (photoPop == null) {
            photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundAlpha(0.5f);
            photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            ColorDrawable dw = new ColorDrawable(0);
            photoPop.setBackgroundDrawable(dw);
            photoPop.setFocusable(true);
            photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
            photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else {
            if (!photoPop.isShowing()) {
                backgroundAlpha(0.5f);
                photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        }
    }

    // 以动画方式调整窗口背景透明度
    private void backgroundAlpha(float bgAlpha) {
        // Animates the window alpha over 200 ms, writing the shared attributes object back every
        // frame. A target of 1 starts from the current alpha, a target below 1 starts from 1, and
        // a target above 1 does nothing.
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        ValueAnimator oa = null;
        if (bgAlpha == 1) {
            oa = ValueAnimator.ofFloat(lp.alpha, 1);
        } else if (bgAlpha < 1) {
            oa = ValueAnimator.ofFloat(1, bgAlpha);
        }
        if (null != oa) {
            oa.setDuration(200);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float aFloat = (float) animation.getAnimatedValue();
                    lp.alpha = aFloat;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            oa.start();
        }
    }

    /**
     * An editable request shows the chooser with an empty reason, which keeps canCommitApply false
     * until a reason is picked. Otherwise the saved reason is shown and cannot be changed.
     */
    private void initReasonArea() {
        if(mCancelDetail!=null){
            if(mCancelDetail.canProcessCancelOrder()){
                rlChooseReason.setVisibility(View.VISIBLE);
                tvReason.setText("");
            }else{
                rlChooseReason.setVisibility(View.GONE);
                tvReason.setText(mCancelDetail.reason);
            }
        }
    }

    /**
     * The progress block appears only for a processing or successful request. TimeStamp receives
     * createDate divided by 1000.
     */
    private void initScheduleArea() {
        if(mCancelDetail==null || mAssureOrder ==null){

        }else if(!mCancelDetail.isCancelOrderProcessing()&&!mCancelDetail.isCancelOrderSuccessful()) {
            llProgress.setVisibility(View.GONE);
        }else {
            llProgress.setVisibility(View.VISIBLE);
            tvDate.setText(new TimeStamp(mCancelDetail.createDate/1000).toString());
            // schedule 2 is a rejection, 3 a cancelled order and 6 mediation; any other value
            // reads as waiting for the driver. For a rejection, an unsigned order at dynamicState
            // 6 asks for a resubmitted plan, and every other order asks for a modified one.
            switch (mCancelDetail.schedule){
                case 2:
                    if (mAssureOrder.dynamicState == 6 && mAssureOrder.signinState<=0)
                        tvProgressMsg.setText("司机拒绝，等待重新提交支付方案");
                    else
                    tvProgressMsg.setText("司机拒绝，等待修改支付方案");
                    tvProgressMsg.setTextColor(redColor);
                    break;
                case 3:
                    tvProgressMsg.setText("运单已取消");
                    tvProgressMsg.setTextColor(blackColor);
                    break;
                case 6:
                    tvProgressMsg.setText("客服协助处理中");
                    tvProgressMsg.setTextColor(redColor);
                    break;
                default:
                    tvProgressMsg.setText("等待司机处理");
                    tvProgressMsg.setTextColor(redColor);
            }
            if(TextUtils.isEmpty(mCancelDetail.suggestion)) {
                llSuggest.setVisibility(View.GONE);
            }else {
                llSuggest.setVisibility(View.VISIBLE);
                tvSuggest.setText(mCancelDetail.suggestion);
            }

        }
    }

    /**
     * Editable requests get a plain submit button. Finished ones hide the bar. For processing
     * requests the layout depends on the order state, as below.
     */
    private void initOperationBar() {
        if(mCancelDetail==null || mAssureOrder ==null){

        } else if(mCancelDetail.canProcessCancelOrder()){
            llOperateBar.setVisibility(View.VISIBLE);
            tvSearchHelp.setVisibility(View.GONE);
            tvGreenBtn.setText("提交申请");
            tvGreenBtn.setVisibility(View.VISIBLE);
        }else if(mCancelDetail.isCancelOrderProcessing()){
            // An unsigned order at dynamicState 6 gets a submit button only after a rejection
            // (schedule 2). All other processing orders get the edit-plan button plus mediation,
            // and mediation is disabled and relabelled while schedule is 6.
            if (mAssureOrder.dynamicState == 6 && mAssureOrder.signinState<=0){
                if(mCancelDetail.schedule == 2){
                    llOperateBar.setVisibility(View.VISIBLE);
                    tvSearchHelp.setVisibility(View.GONE);
                    tvGreenBtn.setText("提交申请");
                    tvGreenBtn.setVisibility(View.VISIBLE);
                }else{
                    llOperateBar.setVisibility(View.GONE);
                }
            }else{
                llOperateBar.setVisibility(View.VISIBLE);
                tvSearchHelp.setVisibility(View.VISIBLE);
                tvGreenBtn.setVisibility(View.VISIBLE);
                tvGreenBtn.setText("修改支付方案");
                if(mCancelDetail.schedule == 6){
                    tvSearchHelp.setEnabled(false);
                    tvSearchHelp.setText("客服调解中...");
                }else{
                    tvSearchHelp.setText("客服调解");
                    tvSearchHelp.setEnabled(true);
                }
            }
        }else if(mCancelDetail.isCancelOrderSuccessful()){
            llOperateBar.setVisibility(View.GONE);
        }
    }

    /**
     * The revoke action is offered only while a request is processing.
     */
    private void initTitleBarArea() {
        tvRevertCancel.setVisibility(
                mCancelDetail!=null&&mCancelDetail.isCancelOrderProcessing()?View.VISIBLE:View.GONE);
    }

    /**
     * The compensation panel appears only for a signed order (signinState above 0) at dynamicState
     * 6. It is editable up to maxInputMoney when a new request can be made, and otherwise shows
     * the saved reason and amounts read-only.
     */
    private void initAdjustFreightArea() {
        if(mCancelDetail==null || mAssureOrder ==null){

        }else if(mAssureOrder.dynamicState==6&&mAssureOrder.signinState>0){
            copv.setVisibility(View.VISIBLE);
            if(mCancelDetail.canProcessCancelOrder()){
                copv.makeViewEnable(mCancelDetail.maxInputMoney);
            }else{

                copv.makeViewDisable(
                        mCancelDetail.reason,
                        mCancelDetail.moneyComGet,
                        mCancelDetail.moneyComPay,
                        mCancelDetail.moneyDriverGet,
                        mCancelDetail.diaodufei,
                        mCancelDetail.serviceMoney
                        );
            }
        }else{
            copv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the frozen amount and resets the refund figure to the detail's moneyComGet.
     */
    private void initFrozenMoneyArea() {
        if(mCancelDetail==null || mAssureOrder ==null){

        }else{
            tvFrozenMoney.setText(Wallet.format(mCancelDetail.amountfrozen));
            tvMoneyGet.setText(Wallet.format(mCancelDetail.moneyComGet));
        }
    }

    //刷新界面时处理这些事情
    private void refreshPage(){
        // Runs after each successful detail fetch. initUploadPicsSection sets imageWidth before
        // adding slots, initOperationBar sets the final button label, and initFrozenMoneyArea runs
        // last, so its refund figure is what shows.
        initTitleBarArea();
        initReasonArea();
        initScheduleArea();
        initAdjustFreightArea();
        initUploadPicsSection();
        initOperationBar();
        initFrozenMoneyArea();
    }

    //处理提交按钮信息
    private void processCancelOrder() {
        // A new request zips imageUrlList as a whole. A request being modified instead keeps
        // already-uploaded slot URLs and uploads only local images. In both cases the compensation
        // sent is copv's amount only when copv is visible and switched on, and 0 otherwise.
        if(mCancelDetail.canProcessCancelOrder()) {
            if (imageUrlList!=null && imageUrlList.size() > 0) {
                // The zip is built only while the file is still empty or absent. File.length()
                // returns 0 for a missing file. Once built within the size limit, later submit
                // attempts on this page reuse it until initFlowLayout picks a new path.
                if(zipFile.length()<=0){
                    List<File> listFiles = new ArrayList<>();
                    for (String p : imageUrlList) {
                        listFiles.add(new File(p));
                    }
                    try {
                        ZipUtil.zipFiles(listFiles, zipFile);
                        // The limit is 20 MiB (20,971,520 bytes). At or above it, the archive is
                        // deleted, the user is told to remove images and the submission stops with
                        // the dialog closed.
                        if (zipFile.length() >= 1024 * 1024 * 20) {
                            toastInfo("您选择的文件过大请适当的删除某些图片");
                            zipFile.delete();
                            dismissLoadingDialog();
                            return;
                        } else {
                            zipFilePath = zipFile.getPath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        zipFile.delete();
                        toastInfo("上传图片异常！");
                        dismissLoadingDialog();
                        return;
                    }
                }
                // Uploads the archive as a "zip" under the user's code. The listener receives the
                // stored file's URL, or null on failure.
                FileUpload fileUpload = new FileUpload(getUserInfo().userCode,
                        "zip", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
                fileUpload.upload(getActivity(), zipFile, true, new FileUpload.FileUploadListener() {
                    @Override
                    public void success(String url) {
                        if (url != null) {
                            // Replaces rather than appends, so the images field holds just the one
                            // archive URL.
                            uploadedImageUrl = new StringBuilder(url);
                            getProcessCancelOrderEngine().setReq(mAssureOrder.orderNumber,
                                    tvReason.getText().toString(),
                                    uploadedImageUrl.toString(),
                                    mCancelDetail.maxInputMoney,
                                    copv.getVisibility()==View.VISIBLE&&copv.isSwitchOn()?copv.getInputCash():0);
                            getProcessCancelOrderEngine().fetchDataByNetwork();
                        } else {
                            toastInfo("上传图片异常！");
                            dismissLoadingDialog();
                        }
                    }
                });
            } else {
                uploadedImageUrl = new StringBuilder();
                getProcessCancelOrderEngine().setReq(mAssureOrder.orderNumber,
                        tvReason.getText().toString(),
                        uploadedImageUrl.toString(),
                        mCancelDetail.maxInputMoney,
                        copv.getVisibility()==View.VISIBLE&&copv.isSwitchOn()?copv.getInputCash():0);
                getProcessCancelOrderEngine().fetchDataByNetwork();
            }
        }else if(mCancelDetail.isCancelOrderProcessing()) {
                // Builds a comma-terminated list of remote slot URLs, then appends the new
                // archive's URL. Example: slots [remote A, local B, placeholder] give "A," plus
                // the URL U of B's archive, so "A,U" is sent. With no local image, "A," is sent
                // unchanged.
                uploadedImageUrl = new StringBuilder();
                final List<File> listFiles = new ArrayList<>();
                for (int i = 0; i < flAddImg.getChildCount(); i++) {
                    OrderCancelItem item = (OrderCancelItem) flAddImg.getChildAt(i);
                    if (item.isImgLocal()) {
                        listFiles.add(new File(item.getUrl()));
                    }else if(!TextUtils.isEmpty(item.getUrl())){
                        uploadedImageUrl.append(item.getUrl().concat(","));
                    }
                }
                if (listFiles.size() == 0) {
                    getProcessCancelOrderEngine().setReq(mAssureOrder.orderNumber,
                            tvReason.getText().toString(),
                            uploadedImageUrl.toString(),
                            mCancelDetail.maxInputMoney,
                            copv.getVisibility() == View.VISIBLE&&copv.isSwitchOn() ? copv.getInputCash() : 0);
                    // The modify path also attaches the current request's cancelAssureOrderCode,
                    // which a new request does not have.
                    getProcessCancelOrderEngine().addCancelCode(mCancelDetail.cancelAssureOrderCode);
                    getProcessCancelOrderEngine().fetchDataByNetwork();
                } else {
                    try {
                        ZipUtil.zipFiles(listFiles, zipFile);
                        if (zipFile.length() >= 1024 * 1024 * 20) {
                            toastInfo("您选择的文件过大请适当的删除某些图片");
                            dismissLoadingDialog();
                            return;
                        } else {
                            zipFilePath = zipFile.getPath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        toastInfo("上传图片异常！");
                        dismissLoadingDialog();
                        return;
                    }
                    FileUpload fileUpload = new FileUpload(getUserInfo().userCode,
                            "zip", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
                    fileUpload.upload(getActivity(), zipFile, true, new FileUpload.FileUploadListener() {
                        @Override
                        public void success(String url) {
                            if (url != null) {
                                uploadedImageUrl.append(url);
                                getProcessCancelOrderEngine().setReq(mAssureOrder.orderNumber,
                                        tvReason.getText().toString(),
                                        uploadedImageUrl.toString(),
                                        mCancelDetail.maxInputMoney,
                                        copv.getVisibility() == View.VISIBLE&&copv.isSwitchOn() ? copv.getInputCash() : 0);
                                getProcessCancelOrderEngine().addCancelCode(mCancelDetail.cancelAssureOrderCode);
                                getProcessCancelOrderEngine().fetchDataByNetwork();
                            } else {
                                toastInfo("上传图片异常！");
                                dismissLoadingDialog();
                            }
                        }
                    });
                }
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        String url = "";
        if (requestCode == PIC_ALBUM_CODE && resultCode == 110 && data != null) {
            List<String> urlList = data.getStringArrayListExtra("pathList");
            if (urlList == null || urlList.size() == 0)
                return;
            url = urlList.get(0);
        } else if (requestCode == PIC_LIUYAN_CODE && data!=null) {
            url = data.getStringExtra("url");
        }else if(requestCode==112 && data!=null){
            String reason = data.getStringExtra("reason");
            if(!TextUtils.isEmpty(reason)) tvReason.setText(reason);
        }

        // The picked image is processed by BitmapUtil and placed in the last slot, which is the
        // trailing placeholder. Example: two images plus a placeholder fill three slots, and since
        // 3 < 4 a new placeholder is added; filling that one makes four slots, so none is added.
        if (!TextUtils.isEmpty(url)) {
            url = BitmapUtil.getFileByName(getActivity(), url, 70);
            imageUrlList.add(url);
            final OrderCancelItem item = ((OrderCancelItem) flAddImg.getChildAt(flAddImg.getChildCount() - 1));
            item.setImage(true, url);
            if(flAddImg.getChildCount()<MAX_IMAGE_COUNT){
                addEmptyImage();
            }
        }
    }

    @Subscribe
    public void popEvent(final PublishThemePop.PopOprateEvent event) {
        if (event.type == 1) {
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, PIC_LIUYAN_CODE);
        } else if (event.type == 2) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            // A limit of one matches onActivityResult, which reads only the first returned path.
            intent.putExtra("imageCount", 0);
            intent.putExtra("maxCount",1);
            startActivityForResult(intent, PIC_ALBUM_CODE);
        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }

    /**
     * Request codes for the two image sources; the reason picker uses the literal 112.
     */
    private static final int PIC_ALBUM_CODE = 110;
    private static final int PIC_LIUYAN_CODE = 111;

    /**
     * Only the reason is required. Images and compensation are optional at this check.
     */
    private boolean canCommitApply(){
        return !TextUtils.isEmpty(tvReason.getText());
    }
}
