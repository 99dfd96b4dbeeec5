/*
 * Shows the signed-in user's pending payment approvals as a pull-to-refresh list of categories,
 * each holding order items, and lets the user check items, reject them with a reason or approve
 * them by paying. afterView builds the adapter, then getApprovingPayment posts a Volley request
 * whose success listener replaces approves, restores earlier check marks by order number, and
 * pushes the list to the adapter. The adapter reports checks, price changes and the tapped row
 * through bus events that keep totalCheckedCategoryCount, totalPrice and the check-all box in
 * step. Reject results and successful payments both end in refreshApprovalList, which edits
 * approves in place instead of reloading.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.ApprovalRecordCategory;
import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.ddorder.adapter.PaymentApprovalAdapter;
import com.telrazo.dd.sevice.DealApprovalPaymentService;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.msg.PayTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the subclass PaymentApprovalFrg_ that injects the views and click
 * handlers, so instances should come from build().
 */
@EFragment(R.layout.frg_payment_approval)
public class PaymentApprovalFrg extends BaseFragment {

    /**
     * Only pull-from-start refresh is enabled, and each pull reloads the whole list.
     */
    @ViewById(R.id.lv_order)
    PullToRefreshListView lvOrder;


    /**
     * Shows totalPrice as a ￥ prefix plus the Wallet.format value, and is rewritten by every price
     * update path.
     */
    @ViewById(R.id.tv_total_money)
    TextView tvTotalMoney;
    /**
     * Bottom bar with check-all, reject and agree; it is hidden whenever approves is null or
     * empty.
     */
    @ViewById(R.id.rl_operate_bar)
    RelativeLayout rlOperateBar;

    /**
     * The box and its label always change together; the label reads 反选 when everything is checked
     * and 全选 otherwise.
     */
    @ViewById(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @ViewById(R.id.tv_check_all)
    TextView tvCheckAll;

    /**
     * Every row holds a category or an item; the adapter posts the check, price and row-index
     * events this fragment subscribes to.
     */
    private PaymentApprovalAdapter<ApprovalRecordCategory, ApprovalRecordCategoryItem> mAdapter;

    /**
     * Replaced on each successful load and otherwise mutated in place by refreshApprovalList, so
     * the adapter and the counters always read this one list.
     */
    private List<ApprovalRecordCategory> approves;
    //记录当前点击或操作的项对应的分类索引，点击或操作的项索引
    private int categoryIndex;
    /**
     * Set only by recordCategoryAndItemIndex and read only by the single-item branch of
     * refreshApprovalList.
     */
    private int categoryItemIndex;

    // 统计当前所有分类当中勾选的分类个数
    private int totalCheckedCategoryCount = 0;
    // 判断是否全选，全选光标停留在反选状态，
    private boolean isAllChecked = false;

    // 当前列表总金额
    private long listTotalPrice;
    // 统计当前总金额
    private long totalPrice;

    /**
     * Created on first use and reused for later loads.
     */
    private LoadingDialog mDialog;
    /**
     * Built once on first reject; its positive-button listener reads the text from this field.
     */
    private EditDialog etDialog;

    private static final String SPECIAL_CHARACTER_MATCHER = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";

    /**
     * Returns the generated subclass, not this class.
     */
    public static PaymentApprovalFrg build() {
        return new PaymentApprovalFrg_();
    }

    /**
     * initView must run before the request, because the response handlers use mAdapter and
     * lvOrder.
     */
    @AfterViews
    public void afterView() {
        initView();
        showLoadingDialog();
        getApprovingPayment();

    }

    /***
     * 获取待审核付款
     */
    private void getApprovingPayment() {
        // The method name and session go in the POST body; getParams builds them only when Volley
        // sends the request.
        String url = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getContext());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, successListener(), errorListener(), ClientInfo.build(getContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign runs after the session is added, so it sees the full parameter map.
                Map<String, String> map = getSysParams("assureorder.query.approving", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().getSessionID());
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // 30-second timeout with zero retries and a zero backoff multiplier, so a slow POST is
        // never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30*1000,0,0));
        // Tagging with the fragment lets the queue cancel these requests as a group.
        request.setTag(this);
        queue.add(request);

    }

    private StringRequest.MyListener<String> successListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, final Request<String> request) {
                try {
                    // A JsonParseException from here is caught below and shown as a toast instead
                    // of crashing.
                    ApprovalPayment res = new Gson().fromJson(response, ApprovalPayment.class);

                    if (res.isSuccess()) {

                        // Must run while approves still holds the old list, because it collects
                        // the order numbers that are checked before the replacement.
                        initOrderNumSet();

                        approves = res.approves;
                        if (approves != null && approves.size() > 0) {
                            rlOperateBar.setVisibility(View.VISIBLE);

                            // 还原 item 的勾选状态
                            totalCheckedCategoryCount = 0;
                            // The counter is zeroed first because addCheckState2List increments it
                            // for each fully checked category.
                            addCheckState2List(approves);
                            initData();
                            // Sums the restored items, so two items of 1500 and 2500 show 4000
                            // formatted.
                            long checkedPrice = 0;
                            for (ApprovalRecordCategoryItem item : getCheckedOrder()) {
                                checkedPrice += item.getStockPrice();
                            }
                            updateTotalPrice(checkedPrice);

                        } else {
                            // 隐藏底部操作栏
                            rlOperateBar.setVisibility(View.GONE);
                            // The adapter gets the empty or null list so the EmptyView appears,
                            // and the total resets to zero.
                            initData();
                            updateTotalPrice(0);

                        }

                    } else {
                        // An expired session hands the failed request to SessionHelper; other
                        // failures toast only when the result asks for it.
                        if (res.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else if (res.needToast()) {
                            toastInfo(res.getErrorMsg());
                        }
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("json解析失败");
                    } else {
                        toastInfo("网络异常");
                    }
                }
                // Runs after success and failure alike, so the dialog and the pull spinner always
                // stop.
                dismissLoadingDialog();
                if (lvOrder.isRefreshing()) {
                    lvOrder.onRefreshComplete();
                }
            }
        };
    }

    /**
     * Same cleanup as the success path; only the toast text depends on the develop flag.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
                dismissLoadingDialog();
                if (lvOrder.isRefreshing()) {
                    lvOrder.onRefreshComplete();
                }
            }
        };
    }

    /***
     * 注意：其他操作会改变 approves 的内部结构,
     * 所以初始化和更新数据都直接从 approves 取，不要维护其他集合
     */
    private void initData() {
        // listTotalPrice is recomputed after each data change, because checkAll uses it as the
        // select-all total.
        mAdapter.setmListData(approves);
        mAdapter.notifyDataSetChanged();

        // 获得当前加载完成的 list 的原始 金额
        listTotalPrice = getTotalPriceOfList();

    }

    /***
     * 审批完成之后，更新待审批通知提醒数量
     *
     */
    @Background
    public void updatePaymentApprovalTipCount() {
        // Runs on a background thread; for categories with item counts 3 and 2 it stores 2 + 1 =
        // 3.
        int count = 0;
        for (ApprovalRecordCategory category : approves) {
            // 每一个分类多展示出了一个item作为分类标识，所以需要减去一个
            count += (category.getItemCount() - 1);
        }
        updatePaymentApprovalTipCount(count);
    }

    private void initView() {

        // approves is still null here; initData supplies the list once a response arrives.
        mAdapter = new PaymentApprovalAdapter<ApprovalRecordCategory, ApprovalRecordCategoryItem>(getActivity(), approves);

        lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads without the loading dialog; the spinner is stopped in the
                // listeners.
                getApprovingPayment();
            }
        });

        lvOrder.setEmptyView(getEmptyView());
        lvOrder.setAdapter(mAdapter);

        // Starts at zero until a response sets the real total.
        tvTotalMoney.setText("￥0.00");
    }

    @Click(R.id.rl_check_all)
    public void checkAll() {
        // Does nothing when the list is null or empty, so the checkbox never toggles over an empty
        // list.
        if (approves == null || approves.size() == 0)
            return;

        // 全选操作有如下几个步骤：
        // 1.修改全选框样式
        // 2.统计价格，全选时取当前列表总金额
        // 3.记录每个分类的选中个数和每一项的选中状态，在notify之前计算，确保刷新时能渲染出正确的选中数

        // 反选，全选替换
        isAllChecked = !isAllChecked;
        cbCheckAll.setChecked(isAllChecked);
        tvCheckAll.setText(isAllChecked ? "反选" : "全选");

        // 设置是否全选的总金额
        tvTotalMoney.setText(isAllChecked ? ("￥" + Wallet.format(listTotalPrice)) : "￥0.00");
        // The select-all total comes from the category totals, not from summing item prices.
        totalPrice = isAllChecked ? listTotalPrice : 0;

        // 计算所有 item 的选中数量
        for (ApprovalRecordCategory c : approves) {
            c.setCategoryChecked(isAllChecked);
            // Checked count is the item count minus the category's own marker row, matching the
            // tip count.
            c.setCheckedCount(isAllChecked ? c.getItemCount() - 1 : 0);
            c.checkAll(isAllChecked);
        }

        // Notified only after every category is updated, so rows render the new counts.
        mAdapter.notifyDataSetChanged();

        // 记录勾中的分类个数
        totalCheckedCategoryCount = isAllChecked ? approves.size() : 0;

        if (MyApp.isDevelop) {
            Log.i("test", "是否都勾中" + isAllChecked);
            Log.i("test", "当前分类勾中个数" + totalCheckedCategoryCount);
        }
    }

    @Click(R.id.rl_reject)
    public void reject() {
        // Same empty-list guard as agree and checkAll.
        if (approves == null || approves.size() == 0)
            return;

        // 驳回
        int number = verifyIsCheckedItem();

        if (number != -1) {
            showRejectReasonDialog();
        } else {
            toastInfo("请至少选择一项");
        }


    }

    @Click(R.id.rl_agree)
    public void agree() {
        if (approves == null || approves.size() == 0)
            return;

        // 同意，进入支付页面
        int number = verifyIsCheckedItem();

        if (number > 0) {
            // Checked items go to PayActivity; request code 999 is matched in onActivityResult.
            Intent intent = PayActivity.intentBuilder(getCheckedOrder(),getContext());
            intent.putExtra("isOrderBelongs2Admin",false);
            startActivityForResult(intent,999);
        } else {
            toastInfo("请至少选择一项");
        }
    }

    private void showRejectReasonDialog() {
        // The dialog and its listener are built once; later rejects reuse it.
        if (etDialog == null) {
            etDialog = MyCustomDialogFactory.createEditDialog(getActivity(), "驳回付款申请");
            etDialog.setHint("输入驳回理由（必填）");
            etDialog.setNegativeBtn("取消", null);
            etDialog.setPositiveBtn("驳回", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Empty text is tested first, so the regex only sees non-empty input.
                    if (TextUtils.isEmpty(etDialog.getText())) {
                        toastInfo("请输入驳回理由");
                    } else if (!etDialog.getText().matches(SPECIAL_CHARACTER_MATCHER)) {
                        toastInfo("驳回理由不能包含特殊字符");
                    } else {
                        // The service gets the comma-joined checked order numbers and the reason;
                        // the list changes only when a DealApprovalPaymentEvent reaches
                        // refreshApprovalList.
                        Intent intent = new Intent(getContext(), DealApprovalPaymentService.class);
                        intent.putExtra("BATCH_REJECT", true);
                        intent.putExtra("ORDER_NUMBERS", getCheckedOrderNumbers());
                        intent.putExtra("DEAL_INTENT", 2);
                        intent.putExtra("REASON", etDialog.getText());
                        getActivity().startService(intent);
                    }
                }
            });

        } else {
            etDialog.setMessage2("");
        }

        etDialog.show();

    }


    /**
     * The bus is registered in onAttach and unregistered in onDetach instead of through this flag.
     */
    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getBus().register(this);
    }

    @Override
    public void onDetach() {
        getBus().unregister(this);
        super.onDetach();
    }

    /**
     * With 3 categories, the third checked one makes the count 3 equal to approves.size(), which
     * sets check-all; any uncheck below the size clears it.
     */
    @Subscribe
    public void response2CheckEvent(PaymentApprovalAdapter.CountTotalCheckedCategoryEvent event) {
        if (event.isAdd) {
            totalCheckedCategoryCount++;
            if (totalCheckedCategoryCount == approves.size()) {
                isAllChecked = true;
                cbCheckAll.setChecked(isAllChecked);
                tvCheckAll.setText("反选");
            }
        } else {
            totalCheckedCategoryCount--;
            if (totalCheckedCategoryCount < approves.size()) {
                isAllChecked = false;
                cbCheckAll.setChecked(isAllChecked);
                tvCheckAll.setText("全选");
            }
        }

        if (MyApp.isDevelop) {
            Log.i("test", "是否都勾中" + isAllChecked);
            Log.i("test", "当前分类勾中个数" + totalCheckedCategoryCount);
        }
    }

    /**
     * Applies the adapter's price change as a delta, so the total stays right only if every check
     * and uncheck posts one event.
     */
    @Subscribe
    public void updateTotalPrice(PaymentApprovalAdapter.UpdateTotalPriceEvent event) {
        if (event.isAdd) {
            totalPrice += event.price;
        } else {
            totalPrice -= event.price;
        }

        tvTotalMoney.setText("￥" + Wallet.format(totalPrice));
    }

    /**
     * Sets an absolute total, used after loads and removals where a delta would not match.
     */
    private void updateTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
        tvTotalMoney.setText("￥" + Wallet.format(this.totalPrice));
    }

    /**
     * 获取 list 总金额
     */
    private long getTotalPriceOfList() {
        // A null list yields 0.
        long total = 0;

        if (approves == null)
            return total;

        for (ApprovalRecordCategory c : approves) {
            total += c.getCategoryTotalPrice();
        }

        return total;
    }

    /**
     * 驳回，同意之前的检查
     */
    private int verifyIsCheckedItem() {
        // Counts of 2 and 0 give 2; all zeros give -1, so both reject and agree refuse an empty
        // selection.
        int total = 0;
        for (ApprovalRecordCategory c : approves) {
            total += c.getCheckedCount();
        }

        if (total == 0) {
            total = -1;
        }
        return total;
    }

    /**
     * Returns null for an empty list; otherwise categories giving "A,B" and "C" join to "A,B,C"
     * after the trailing comma is cut.
     */
    private String getCheckedOrderNumbers() {
        String checkedOrderNumbers = null;

        if (approves == null || approves.size() == 0)
            return checkedOrderNumbers;

        StringBuilder orderNumbers = new StringBuilder();
        for (int i = 0; i < approves.size(); i++) {
            String nums = approves.get(i).getCheckedOrderNumbers();
            if (!TextUtils.isEmpty(nums)) {
                orderNumbers.append(nums).append(",");
            }
        }

        if (orderNumbers.length() > 0) {
            orderNumbers.deleteCharAt(orderNumbers.length() - 1);
        }

        return orderNumbers.toString();
    }

    /**
     * Returns null for an empty list, so callers must have checked the list first.
     */
    private List<ApprovalRecordCategoryItem> getCheckedOrder() {
        List<ApprovalRecordCategoryItem> items = null;

        if (approves == null || approves.size() == 0) {
            return items;
        }

        items = new ArrayList<>();

        for (ApprovalRecordCategory item : approves) {
            items.addAll(item.getCheckedOrder());
        }

        return items;
    }

    /**
     * The adapter posts this before an action on a single row, so refreshApprovalList knows which
     * row to remove.
     */
    @Subscribe
    public void recordCategoryAndItemIndex(PaymentApprovalAdapter.RecordCategoryIndexEvent event) {
        categoryIndex = event.categoryIndex;
        categoryItemIndex = event.itemIndex;
    }

    /***
     * 处理审核完付款后需要执行的工作（刷新待付款列表，更新数量）
     * <p/>
     * 主要分两种（单独处理，批量处理）
     * 单独，需要删除项，更新总数量
     * 批量，删除勾中的项及空分类，更新总数量
     */
    @Subscribe
    public void refreshApprovalList(DealApprovalPaymentService.DealApprovalPaymentEvent event) {

        // The single-item branch depends on the stored indices; any exception, such as an index
        // now out of range, is printed and the list is left as it was.
        if (!event.isBatchReject) {
            try {
                // 获取当前项所属分类
                ApprovalRecordCategory category = approves.get(categoryIndex);
                // 获取当前项所属分类中的项 list
                List<ApprovalRecordCategoryItem> categoryItems = category.approves;

                // 从当前项所属分类中移除当前项
                if (categoryItems.get(categoryItemIndex).isItemChecked()) {
                    // Count and price drop only if the removed item was checked, keeping totals
                    // equal to the remaining checked items.
                    category.setCheckedCount(category.getCheckedCount() - 1);
                    totalPrice -= categoryItems.get(categoryItemIndex).getStockPrice();
                }
                // Removal by int index, not by object.
                categoryItems.remove(categoryItemIndex);

                // 当前分类移除当前项之后，当前项所属分类的项总数为 0 ，则删除当前分类
                if (categoryItems.size() == 0) {
                    if (category.isCategoryChecked())
                        totalCheckedCategoryCount--;
                    // A category left with no items is dropped, and the checked-category counter
                    // is reduced if it was counted.
                    approves.remove(categoryIndex);
                } else {

                    // 特殊情况：如果删除的是除本身以外全部勾中的，整个分类中的复选框需要勾中
                    if (categoryItems.size() == category.getCheckedCount() && !category.isCategoryChecked()) {
                        category.setCategoryChecked(true);
                        totalCheckedCategoryCount++;
                    }

                }


                // 向 adapter 更新 list 数据，刷新列表
                initData();
                // 刷新总金额显示
                updateTotalPrice(totalPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Iterator removal lets checked items and emptied categories be removed during the
            // loop without a ConcurrentModificationException.
            Iterator<ApprovalRecordCategory> iterator = approves.iterator();

            while (iterator.hasNext()) {
                ApprovalRecordCategory category = iterator.next();

                Iterator<ApprovalRecordCategoryItem> iteratorInner = category.approves.iterator();

                while (iteratorInner.hasNext()) {
                    ApprovalRecordCategoryItem mItem = iteratorInner.next();
                    if (mItem.isItemChecked()) {
                        category.setCheckedCount(category.getCheckedCount() - 1);
                        // Each removed checked item lowers the category count, which ends at 0
                        // when the loop finishes.
                        iteratorInner.remove();
                    }
                }

                // 当前分类移除当前项之后，当前项所属分类的项总数为 0 ，则删除当前分类
                if (category.approves.size() == 0) {
                    if (category.isCategoryChecked())
                        totalCheckedCategoryCount--;
                    iterator.remove();
                }
            }

            // 向 adapter 更新 list 数据，刷新列表
            initData();
            // 勾中的项已全部移除，总金额清零
            updateTotalPrice(0);
        }

        // 更新 底部状态
        if (approves == null || approves.size() ==0 || totalCheckedCategoryCount == 0) {

            // No categories, or none fully checked, clears check-all, and the bar stays visible
            // only while categories remain.
            isAllChecked = false;
            cbCheckAll.setChecked(isAllChecked);
            tvCheckAll.setText("全选");

            rlOperateBar.setVisibility((approves == null || approves.size() == 0) ? View.GONE : View.VISIBLE);
        } else {
            // Check-all is turned on only when every remaining category is fully checked;
            // otherwise it is left as it was.
            if (approves.size() == totalCheckedCategoryCount) {
                isAllChecked = true;
                cbCheckAll.setChecked(isAllChecked);
                tvCheckAll.setText("反选");
            }
        }


    }

    /**
     * Cannot be dismissed by touching outside it, so only the request callbacks close it.
     */
    private void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(getContext());
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("加载中...");
        }
        mDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // Dismissal waits 200 ms on the calling thread's looper, so very fast responses still
            // show the dialog briefly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 200);
        }
    }

    // 自定义的空view
    private EmptyView getEmptyView() {
        // Shown by the list when there are no rows; the operate text is set empty.
        EmptyView emptyView = EmptyView.build(getContext());
        emptyView.setImage(R.drawable.wallet_log_empty);
        emptyView.setHint("亲，暂无付款审批");
        emptyView.setOprate("");
        return emptyView;
    }

    private int getPaymentApprovalTipCount() {
        int count = 0;
        // Reads the JSON map of per-user counts and returns the signed-in user's entry, or 0 when
        // nothing is stored.
        SharedPreferences pres = getContext().getSharedPreferences("PAY_TIP", 0);
        String countStr = pres.getString("PAY_TIP_NUM", "");

        if (!TextUtils.isEmpty(countStr)) {
            Map<String, Integer> paltforms = new Gson().fromJson(countStr,
                    new TypeToken<Map<String, Integer>>() {
                    }.getType());
            count = paltforms.get(getUserInfo().getUserCode());
        }

        return count;
    }

    /***
     *更新审核中数量，以供通知提醒使用
     */
    private void updatePaymentApprovalTipCount(int count) {

        // Read-modify-write: other users' entries are kept, and an empty stored string parses to
        // null, so a new map is started.
        SharedPreferences pres = getContext().getSharedPreferences("PAY_TIP", 0);
        String countStr = pres.getString("PAY_TIP_NUM", "");

        Map<String, Integer> tips = new Gson().fromJson(countStr,
                new TypeToken<Map<String, Integer>>() {
                }.getType());

        if (tips == null) {
            tips = new HashMap<>();
        }
        tips.put(getUserInfo().getUserCode(), count);

        SharedPreferences.Editor editor = pres.edit();
        editor.putString("PAY_TIP_NUM", new Gson().toJson(tips, new TypeToken<Map<String, Integer>>() {
        }.getType()));
        // apply writes asynchronously, so an immediate reread may still see the old value.
        editor.apply();
    }

    @Subscribe
    public void addNewPaymentApproval2List(PayTipProgressor.PayMessageEvent event) {
        // A new pay message reloads the list; checked items survive through initOrderNumSet.
        getApprovingPayment();
    }

    /**
     * Order numbers that were checked before the last reload, kept so the new list can re-check
     * them.
     */
    private Set<String> orderNumSet;

    /***
     * 刷新前记录已勾中项的订单号，以便刷新后保持勾选状态
     */
    private void initOrderNumSet() {

        // Reused and cleared instead of reallocated, so stale numbers never carry over.
        if (orderNumSet == null) {
            orderNumSet = new HashSet<>();
        } else {
            orderNumSet.clear();
        }

        // 以列表的形式记录勾中的 item 的订单号
        if (approves != null && approves.size() > 0) {
            for (ApprovalRecordCategory category : approves) {
                orderNumSet.addAll(category.getCheckedOrderNumberSet());
            }
        }
    }

    /***
     * 还原勾中状态
     */
    private void addCheckState2List(List<ApprovalRecordCategory> approves) {

        // Returns early when nothing was checked before, leaving the items, counters and check-all
        // state as they are.
        if (approves == null || approves.size() == 0) {
            return;
        }

        if (orderNumSet == null || orderNumSet.size() == 0) {
            return;
        }


        for (ApprovalRecordCategory category : approves) {

            List<ApprovalRecordCategoryItem> categoryItemList = category.approves;

            for (ApprovalRecordCategoryItem categoryItem : categoryItemList) {
                // Matching is by order number alone, so an item re-checks even if it moved to
                // another category.
                if (orderNumSet.contains(categoryItem.getOrderNumber())) {
                    categoryItem.setItemChecked(true);
                    category.addOne2CheckedCount();

                }
            }

            // A category with 4 rows and 3 checked items is fully checked, because one row is its
            // marker.
            if (category.getItemCount() == category.getCheckedCount() + 1) {
                category.setCategoryChecked(true);
                totalCheckedCategoryCount++;
            }


        }

        // Check-all is set only when every category was restored as fully checked.
        isAllChecked = approves.size() == totalCheckedCategoryCount ;

        if (isAllChecked) {
            cbCheckAll.setChecked(true);
            tvCheckAll.setText("反选");
        } else {
            cbCheckAll.setChecked(false);
            tvCheckAll.setText("全选");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Builds a DealApprovalPaymentEvent and passes it straight to refreshApprovalList, so the
        // list updates in place without a reload.
        if (requestCode == 999 && resultCode == PayActivity.PAY_SUCCESS) {
            // 搞一个关于审批通过的 event，在刷新列表用
            DealApprovalPaymentService.DealApprovalPaymentEvent event = new DealApprovalPaymentService.DealApprovalPaymentEvent(1,null,true);
            refreshApprovalList(event);
        }

    }

    // 待审核付款
    private class ApprovalPayment extends RopResult {
        /**
         * Filled by Gson from the response's approves field; it may be null or empty.
         */
        public List<ApprovalRecordCategory> approves;

    }
}
