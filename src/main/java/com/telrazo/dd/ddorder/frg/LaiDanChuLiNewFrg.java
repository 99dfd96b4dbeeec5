/*
 * Shows the carrier orders of one stock so the user can pick drivers and send them on to payment.
 * The stock arrives as the "dataZhong" intent extra. A pull-to-refresh POST loads the orders, and
 * dealData splits them on dynamicState 3. Orders in state 3 become checkable rows in a header
 * LinearLayout; the rest become rows of MyAdapter that cannot be selected. checkedDriverCount
 * follows the header checkboxes and is capped by a remaining-quota count that is fetched again on
 * every resume. sure() then picks one of three routes: the later-pay confirmation, PayActivity, or
 * ApplyPayOrderActivity. Results 112 and 996 from those screens trigger a reload.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.activity.ApplyPayOrderActivity;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.item.LaiDanChuLiItemNew;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.sourcemanager.engine.ProcessLaterPayEngine;
import com.telrazo.dd.util.Utils;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.widget.LaidanPull2RefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_laidan_chuli_new)
public class LaiDanChuLiNewFrg extends BaseFragment {
    /**
     * Bottom bar with the hint and confirm button; setHeadLayout shows it when either order group
     * has rows, and dealData hides it when the response list is empty.
     */
    @ViewById(R.id.buttomLayout)
    RelativeLayout buttomLayout;
    /**
     * Full-screen empty state, made visible only when there are no orders to show at all.
     */
    @ViewById(R.id.emptyLayout)
    LinearLayout emptyLayout;
    /**
     * Shows "请选择司机" while nothing is checked and the highlighted checked count otherwise;
     * updateOperateBar keeps it in step.
     */
    @ViewById(R.id.hintText)
    TextView hintText;
    /**
     * Confirm button; it is grayed and disabled whenever checkedDriverCount is 0 and each time the
     * header rows are rebuilt.
     */
    @ViewById(R.id.sure)
    TextView sureText;
    /**
     * Pull-to-refresh list whose header holds the selectable orders and whose adapter rows hold
     * the others.
     */
    @ViewById(R.id.listView)
    LaidanPull2RefreshListView listView;
    /**
     * Shows the remaining quota, or a "sufficient" text when the count is above 99.
     */
    @ViewById(R.id.tv_remained_count)
    TextView tvRemainedCount;
    /**
     * Raw list from the last successful list response; each success replaces it and dealData
     * splits it into the two groups below.
     */
    private List<AssureOrders> assureOrderList;
    /**
     * Orders in dynamicState 3, in response order; entry i belongs to headLayout child i, and
     * sure() and processLaterPay read checked rows by that index.
     */
    List<AssureOrders> topAssourceOrderList;  //处理中名单
    /**
     * Orders in any other state; MyAdapter shows them below a label row, so its count is this size
     * plus one.
     */
    List<AssureOrders> buttomAssourceOrderList;
    private LoadingDialog prodialog;
    int goodState;
    /**
     * Vertical container used as the list header; it is created once and then cleared and refilled
     * by every setHeadLayout call.
     */
    LinearLayout headLayout;
    /**
     * Number of checked header rows; changed only by the row checkbox clicks and reset to 0 before
     * each rebuild, because rebuilt rows start unchecked.
     */
    private int checkedDriverCount;
    /**
     * Parcelable extra read in afterView; its goodsInfo supplies the stock that every request in
     * this fragment is keyed on.
     */
    private GoodsInfoResultZhong dataZhong;
    /**
     * Overflow dialog, built once on first use and reused with a fresh message.
     */
    private OneBtnDialog dialog;
    /**
     * Remaining quota from the server; -1 means it is unknown, and then the checkbox click handler
     * applies no quota limit.
     */
    private int remainedStockCount = -1;
    /**
     * Stock code sent by the quota query; the list query reads the same value from
     * stockRspDTO.stockcode.
     */
    private String stockCode;
    private GoodsInfo stockRspDTO;
    private TwoBtnDialog laterPayDialog;      // 处理中名单中的司机 但是尚未处理的 点击sure 显示此dialog
    /**
     * Created lazily by getLaterPayEngine so that its result listener is attached only once.
     */
    private ProcessLaterPayEngine mLaterPayEngine;

    public static LaiDanChuLiNewFrg build() {
        return new LaiDanChuLiNewFrg_();
    }

    MyAdapter myAdapter;

    /**
     * Runs once the views are bound. It reads the stock from the activity intent, wires the
     * adapter and refresh listener, and schedules the first load.
     */
    @AfterViews
    public void afterView() {
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        // The activity must pass "dataZhong" with a goodsInfo, because stockRspDTO is dereferenced
        // right away and again in every list request.
        dataZhong = ((GoodsInfoResultZhong) getActivity().getIntent().getParcelableExtra("dataZhong"));
        stockRspDTO = dataZhong.goodsInfo;
        goodState = stockRspDTO.state;
        stockCode = stockRspDTO.stockcode;
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.getRefreshableView().setDividerHeight(0);
        // Only pulling down from the top is enabled, so each refresh reloads the whole list and
        // there is no paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getAssureOrderList();
            }
        });
        // After 600 ms, setRefreshing shows the refresh header and, through the listener above,
        // fires getAssureOrderList for the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 600);
        hintText.setText("请选择司机");
    }

    /**
     * Fetches the quota again on each resume, including returns from the pay screens, so the
     * checkbox limit uses a current count; the order list itself is reloaded only through
     * onActivityResult or a pull.
     */
    @Override
    public void onResume() {
        super.onResume();
        getRemainedStockCount();
    }

    /**
     * 判断是否有支付的权限
     */
    private boolean hasPayAccess() {
        return getUserInfo().getUserType() == 2 ||
                (getUserInfo().getUserType() == 3 &&
                        UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0002"));
    }

    /**
     * Handles the confirm button. It checks the preconditions in order and then leaves through
     * exactly one branch: the later-pay dialog, PayActivity (request 112) or ApplyPayOrderActivity
     * (request 996).
     */
    @Click(R.id.sure)
    public void sure() {
        // Needs a non-zero checked count and at least one selectable order; since the count is
        // never negative here, every later branch can assume at least one checked row.
        if (checkedDriverCount == 0 || topAssourceOrderList == null || !(topAssourceOrderList.size() > 0)) {
            return;
        }
        // headLayout stays null until the first successful load has built the header.
        if (headLayout == null) {
            return;
        }
        DDCompany company = UserDB.getDDcompany(getBaseActivity());
        // A missing or uncertified company stops the flow with a toast before any payment screen
        // opens.
        if (company == null || !company.isCertify()) {
            Toast.makeText(getActivity(), "请提醒管理员认证", Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkedDriverCount < 1) {
            Toast.makeText(getActivity(), "请至少选择一位司机", Toast.LENGTH_SHORT).show();
            return;
        }
        // 首个处理中的承运单为后付款时，先确认承运司机

        if (topAssourceOrderList != null && topAssourceOrderList.size() > 0 && topAssourceOrderList.get(0).assureOrderDTO.islaterpay) {
            showLaterPayDialog();
            return;
        }

        if (getUserInfo() == null) {
            return;
        }

        // A type 3 user without a pay password is sent to the security screen instead of paying.
        if (getUserInfo().getUserType() == 3 && !getUserInfo().memberPayPassword) {
            Toast.makeText(getActivity(), "请先设置支付密码", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
            startActivity(intent);
            return;
        }
        // Users who may pay go straight to PayActivity: one checked order opens it in single-order
        // mode with isFromDetail, and several open it with the whole list.
        if (hasPayAccess()) {
            List<AssureOrders> mAssureOrders = new ArrayList<>();

            // Walks the header rows in display order and picks list entries at the same index;
            // with a single checked row the loop stops at the first match.
            for (int i = 0; i < headLayout.getChildCount(); i++) {
                LaiDanChuLiItemNew item = (LaiDanChuLiItemNew) headLayout.getChildAt(i);
                if (item.isChecked()) {
                    mAssureOrders.add(topAssourceOrderList.get(i));
                    if (checkedDriverCount == 1) {
                        break;
                    }
                }
            }
            if (checkedDriverCount == 1) {
                Intent intent = PayActivity.intentBuilder(getActivity(), mAssureOrders.get(0));
                intent.putExtra("isFromDetail", true);
                startActivityForResult(intent, 112);
            } else {
                Intent intent = PayActivity.intentBuilder(getContext(), mAssureOrders);
                startActivityForResult(intent, 112);
            }
            return;
        }

        // Without pay access the checked orders are merged into one payment application; the
        // totals are longs, in the same units as the order fields they sum.
        StringBuilder orderNumber = new StringBuilder();
        int currentCheckPosition = 0;
        long totalEmptyMargin = 0;
        long totalFreightRate = 0;
        long totalDiaodufei = 0;
        long totalIntermediaryPoundage = 0;
        long totalIntermediaryFavorable = 0;

        // Example: checked orders with freightRates 3000 and 5000 give totalFreightRate 8000; a
        // dispatch fee is added only for orders whose stock has haulageoperatorstate 1.
        // currentCheckPosition ends at the last checked index.
        for (int i = 0; i < headLayout.getChildCount(); i++) {
            LaiDanChuLiItemNew item = (LaiDanChuLiItemNew) headLayout.getChildAt(i);
            if (item.isChecked()) {
                currentCheckPosition = i;
                AssureOrder order = topAssourceOrderList.get(i).assureOrderDTO;
                orderNumber.append(order.orderNumber).append(",");
                totalEmptyMargin += order.emptyMargin * 1;// 空车兜底费
                totalFreightRate += order.freightRates * 1;// 运费
                totalIntermediaryPoundage += order.intermediaryPoundage * 1;// 服务费
                totalIntermediaryFavorable += order.intermediaryFavorable * 1;// 服务费优惠
                if (topAssourceOrderList.get(i).stockRspDTO.haulageoperatorstate == 1) {
                    totalDiaodufei += topAssourceOrderList.get(i).stockRspDTO.haulageoperatormoney * 1;
                }
                if (checkedDriverCount == 1) {
                    break;
                }
            }
        }
        // Drops the trailing comma, so "A1,B2," becomes "A1,B2"; the guard at the top ensures at
        // least one number was appended.
        orderNumber.deleteCharAt(orderNumber.length() - 1);
        // A single order goes to the apply screen as the real list entry, with isMultipleOrder
        // false.
        if (checkedDriverCount == 1) {
            Intent intent = ApplyPayOrderActivity.intentBuilder(getActivity(), topAssourceOrderList.get(currentCheckPosition));
            intent.putExtra("isMultipleOrder", false);
            startActivityForResult(intent, 996);
        } else {
            // For several orders a combined AssureOrders is built. Its stock, group and user come
            // from the last checked entry, and its order carries the joined numbers and summed
            // fees.
            AssureOrders assureOrders = new AssureOrders();
            // A copy of the list entry's stock, so the summed dispatch fee set below does not
            // change the listed order.
            Gson gson = new Gson();
            assureOrders.stockRspDTO = gson.fromJson(gson.toJson(topAssourceOrderList.get(currentCheckPosition).stockRspDTO), GoodsInfo.class);
            assureOrders.groupRspDTO = topAssourceOrderList.get(currentCheckPosition).groupRspDTO;
            assureOrders.userRspDTO = topAssourceOrderList.get(currentCheckPosition).userRspDTO;
            assureOrders.assureOrderDTO = new AssureOrder();
            assureOrders.assureOrderDTO.orderNumber = orderNumber.toString();
            assureOrders.assureOrderDTO.emptyMargin = totalEmptyMargin;
            assureOrders.assureOrderDTO.freightRates = totalFreightRate;
            assureOrders.assureOrderDTO.intermediaryPoundage = totalIntermediaryPoundage;
            assureOrders.assureOrderDTO.intermediaryFavorable = totalIntermediaryFavorable;
            // Only a positive total overrides the copied stock's dispatch fields; otherwise the
            // copy keeps the last checked stock's own values.
            if (totalDiaodufei > 0) {
                assureOrders.stockRspDTO.haulageoperatorstate = 1;
                assureOrders.stockRspDTO.haulageoperatormoney = totalDiaodufei;
            }

            Intent intent = ApplyPayOrderActivity.intentBuilder(getActivity(), assureOrders);
            intent.putExtra("isMultipleOrder", true);
            startActivityForResult(intent, 996);
        }
    }

    /**
     * Rebuilds the header from topAssourceOrderList. It creates one fresh unchecked row per order
     * with its click handlers and then sets the bar and empty views for the three cases: top rows,
     * only bottom rows, or none.
     */
    public void setHeadLayout() {
        if (headLayout == null) {
            AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headLayout = new LinearLayout(getActivity());
            headLayout.setOrientation(LinearLayout.VERTICAL);
            headLayout.setLayoutParams(params2);
        } else {
            // The header is taken off the list before it is cleared, so the addHeaderView at the
            // end leaves exactly one copy of it in the list.
            listView.getRefreshableView().removeHeaderView(headLayout);
            headLayout.removeAllViews();
        }
        if (topAssourceOrderList != null && topAssourceOrderList.size() > 0) {
            //如果是处理中的司机 则显示在headLayout中
            for (int i = 0; i < topAssourceOrderList.size(); i++) {
                final LaiDanChuLiItemNew itemNew = LaiDanChuLiItemNew.build(getActivity());
                final AssureOrders assureOrders = topAssourceOrderList.get(i);
                itemNew.update(assureOrders);
                itemNew.setTag(i);
                // Tapping the avatar opens the driver detail for that order's user code.
                itemNew.findViewById(R.id.driverLogo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = DDDriverDetailActivity.intentBuilder(getContext());
                        intent.putExtra("usercode", assureOrders.userRspDTO.userCode);
                        startActivity(intent);
                    }
                });

                // Tapping the row body opens the order detail; onActivityResult has no branch for
                // request code 113, so coming back from it does not reload the list.
                itemNew.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
                        intent.putExtra("state", assureOrders.assureOrderDTO.dynamicState);
                        intent.putExtra("orderNumber", assureOrders.assureOrderDTO.orderNumber);
                        startActivityForResult(intent, 113);
                    }
                });

                // 先判断是否还有剩余名额，选满后再点击则提示弹框
                itemNew.findViewById(R.id.rl_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remainedStockCount 为 -1 表示没有获取到剩余名额
                        if (remainedStockCount != -1 && !itemNew.isChecked() && checkedDriverCount >= remainedStockCount) {
                            showOverflowDialog();
                            return;
                        }
                        // check() acts as a toggle whose return value is the new checked state,
                        // and the counter follows it.
                        if (itemNew.check()) {
                            checkedDriverCount++;
                        } else {
                            checkedDriverCount--;
                        }
                        updateOperateBar();
                    }
                });
                headLayout.addView(itemNew);
            }
            // The rows were just rebuilt unchecked, so the button starts disabled; dealData then
            // calls updateOperateBar to match the reset count.
            buttomLayout.setVisibility(View.VISIBLE);
            sureText.setBackgroundResource(R.drawable.gray_btn);
            sureText.setClickable(false);
            sureText.setEnabled(false);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // With no selectable orders but some disabled ones, a 200 dp placeholder goes into the
            // header above them, and the bar stays visible with a disabled button.
            if (buttomAssourceOrderList != null && buttomAssourceOrderList.size() > 0) {
                LinearLayout.LayoutParams empty = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 200));
                EmptyView view = EmptyView.build(getActivity());
                view.setImage(R.drawable.pic_noqiangdan);
                view.setHint("抱歉，没有符合条件的司机");
                view.setOprate("");
                view.setTextSize(2, 15);
                view.setParentBackground(com.telrazo.push.R.color.white);
                view.setLayoutParams(empty);
                view.setParentGravity(Gravity.CENTER);
                headLayout.setGravity(Gravity.CENTER);
                headLayout.addView(view);
                emptyLayout.setVisibility(View.GONE);
                buttomLayout.setVisibility(View.VISIBLE);
                sureText.setBackgroundResource(R.color.gray_btn);
                sureText.setClickable(false);
                sureText.setEnabled(false);
            } else {
                buttomLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        // Puts the rebuilt header back and redraws the adapter rows for the new bottom list.
        listView.getRefreshableView().addHeaderView(headLayout);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the hint and button match checkedDriverCount: zero disables the button, and any
     * positive count shows the count and enables it.
     */
    private void updateOperateBar() {
        if (checkedDriverCount == 0) {
            hintText.setText("请选择司机");
            sureText.setBackgroundResource(R.drawable.gray_btn);
            sureText.setClickable(false);
            sureText.setEnabled(false);
        } else if (checkedDriverCount > 0) {
            hintText.setText(Utils.highlight("已选择" + checkedDriverCount + "个司机", getContext()));
            sureText.setBackgroundResource(R.drawable.btn_common_bg_selector);
            sureText.setClickable(true);
            sureText.setEnabled(true);
        }
    }

    /**
     * Splits a non-empty response into new top and bottom lists and rebuilds the view. An empty or
     * null response leaves the old lists and header rows as they are and only switches to the
     * empty layout with the bar hidden.
     */
    public void dealData() {

        if (assureOrderList != null && assureOrderList.size() > 0) {
            topAssourceOrderList = new ArrayList<>();
            buttomAssourceOrderList = new ArrayList<>();
            for (int i = 0; i < assureOrderList.size(); i++) {
                // Each group keeps the response order, which is the order of the header rows and
                // the adapter rows.
                if (assureOrderList.get(i).assureOrderDTO.dynamicState == 3) {// 处理中等待用户操作的排序在前面
                    topAssourceOrderList.add(assureOrderList.get(i));
                } else {
                    buttomAssourceOrderList.add(assureOrderList.get(i));
                }
            }
            setHeadLayout();
            updateOperateBar();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            buttomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取承运单列表
     */
    private void getAssureOrderList() {
        String url = HttpTool.STOCK_URL;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST,
                url,
                RequestOkListener(),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Every parameter is put into the map before sign is called with the app secret.
                Map<String, String> map = getSysParams("assureorder.query.list.bystock", "1.0", HttpTool.APP_CODE);
                String mSessionId = LaiDanChuLiNewFrg.this.getUserInfo().getSessionID();
                map.put("session", mSessionId);
                map.put("stockCode", stockRspDTO.stockcode);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // 4000 ms timeout and zero retries, so a slow reply goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0F));
        // Tagging the request with the fragment lets all of its pending requests be cancelled
        // together by that tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Handles the list reply: it stops the refresh spinner and loading dialog, then on success
     * stores the list, resets the checked count and calls dealData. An invalid session is passed
     * to SessionHelper with the request; other failures may toast.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Stops before any view is touched when isNull() reports true.
                if (isNull()) return;
                listView.onRefreshComplete();
                if (prodialog != null) {
                    prodialog.dismiss();
                }
                if (MyApp.isDevelop) Log.i("assureOrderQuery", response);
                try {
                    Assure result = new Gson().fromJson(response, Assure.class);
                    if (result.isSuccess()) {
                        assureOrderList = result.assureOrders;
                        checkedDriverCount = 0;
                        dealData();
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Error listener shared by the list load, the fee update and the accept call; it ends the
     * refresh, hides the dialog, toasts and keeps the current rows.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                listView.onRefreshComplete();
                if (prodialog != null) {
                    prodialog.dismiss();
                }
                toastInfo("网络不佳,请稍后重试");
                myAdapter.notifyDataSetChanged();
            }
        };

    }

    /**
     * Reloads the list only after PayActivity reports PAY_SUCCESS for request 112, or the apply
     * screen returns 996 for request 996; cancelled or other results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112 && resultCode == PayActivity.PAY_SUCCESS) {
            getAssureOrderList();
        } else if (requestCode == 996 && resultCode == 996) {
            getAssureOrderList();
        }
    }

    /**
     * Sends an accept request for one order as a JSON POST. The body holds orderNumber and
     * session, and money stays at the default 0; the reply is handled by updateFeesOkListener.
     */
    private void acceptOrder(final AssureOrder assureOrderDTO) {
        if (prodialog != null) {
            prodialog.dismiss();
        }

        // The loading dialog is dismissed first and then shown, so a single loading dialog is
        // visible while the call runs.
        if (prodialog != null && !prodialog.isShowing()) {
            prodialog.show();
        }
        String url = HttpTool.URL + "/assureOrder/assureOrderUpdateByEmpty";
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                updateFeesOkListener(),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                DDupdateInformationsCondition condition = new DDupdateInformationsCondition();
                condition.orderNumber = assureOrderDTO.orderNumber; //货运单号
                // The session is read through the overridden updateUserSession when the body is
                // built, not when the request is created.
                condition.session = updateUserSession();
                Gson gson = new Gson();
                String gsonString = gson.toJson(condition);
                byte[] con = null;
                try {
                    // The bytes are UTF-8 to match getBodyContentType; if encoding throws, the
                    // body stays null.
                    con = gsonString.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = LaiDanChuLiNewFrg.this.getUserInfo();
                return userInfo.sessionID;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0F));
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * JSON body shared by the fee update and the accept call; money holds the entered amount times
     * 10000, rounded.
     */
    public class DDupdateInformationsCondition extends BaseRequestCondition {
        String orderNumber;
        long money;
    }


    /**
     * Posts a new information fee for one order. jine must parse as a double; the edit dialog only
     * calls this after parsing it successfully.
     */
    private void updateInformationFees(final String jine, final String orderNumber) {  // 修改信息费
        if (prodialog != null) {
            prodialog.dismiss();
        }

        if (prodialog != null && !prodialog.isShowing()) {
            prodialog.show();
        }
        String url = HttpTool.URL + "/assureOrder/updateInformations";
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                updateFeesOkListener(),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                DDupdateInformationsCondition condition = new DDupdateInformationsCondition();
                condition.orderNumber = orderNumber; //货运单号
                // The entered amount is scaled by 10000 and rounded, e.g. "12.5" becomes 125000.
                condition.money = Math.round(Double.valueOf(jine) * 10000);
                condition.session = updateUserSession();
                Gson gson = new Gson();
                String gsonString = gson.toJson(condition);
                byte[] con = null;
                try {
                    con = gsonString.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = LaiDanChuLiNewFrg.this.getUserInfo();
                return userInfo.sessionID;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0F));
        request.setTag(this);
        requestQueue.add(request);
    }


    /**
     * Handles the fee update and accept replies: status 0 triggers setRefreshing, which reloads
     * the list through the refresh listener; 20 or 21 hand the request to SessionHelper; any other
     * status toasts the server message.
     */
    private StringRequest.MyListener<String> updateFeesOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                listView.onRefreshComplete();
                if (prodialog != null) {
                    prodialog.dismiss();
                }
                try {
                    Result result = new Gson().fromJson(response, new TypeToken<Result>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        listView.setRefreshing();
                    } else if (result.resultStatus == 20
                            || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Adapter for the orders that cannot be selected: position 0 is a label row and position p
     * shows buttomAssourceOrderList entry p - 1. Example: 3 orders give a count of 4, and an empty
     * list gives 0, which also hides the label.
     */
    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return (buttomAssourceOrderList != null && buttomAssourceOrderList.size() > 0) ? buttomAssourceOrderList.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // getItemViewType is not overridden, so a recycled view may be of the other row kind;
            // the catch rebuilds the right view when the tag cast fails.
            if (position == 0) {
                TextView tv = null;
                if (convertView == null) {
                    tv = new TextView(getActivity());
                    convertView = tv;
                    convertView.setTag(tv);
                } else {
                    try {
                        tv = (TextView) convertView.getTag();
                    } catch (Exception e) {
                        tv = new TextView(getActivity());
                        convertView = tv;
                        convertView.setTag(tv);
                        e.printStackTrace();
                    }
                }
                // The 50 dp top padding separates the label from the header rows above it.
                tv.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 50), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                tv.setText("以下司机暂时不可以选择哦");
            } else {
                LaiDanChuLiItemNew item = null;
                if (convertView == null) {
                    item = LaiDanChuLiItemNew.build(getActivity());
                    convertView = item;
                    convertView.setTag(item);
                } else {
                    try {
                        item = (LaiDanChuLiItemNew) convertView.getTag();
                    } catch (Exception e) {
                        item = LaiDanChuLiItemNew.build(getActivity());
                        convertView = item;
                        convertView.setTag(item);
                        e.printStackTrace();
                    }
                }
                // Binds the row and its click handlers anew on each getView, since recycled rows
                // may belong to another order.
                if (buttomAssourceOrderList != null) {
                    final AssureOrders order = buttomAssourceOrderList.get(position - 1);
                    item.update(order);
                    item.findViewById(R.id.driverLogo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
                            intent.putExtra("usercode", order.userRspDTO.userCode);
                            startActivity(intent);
                        }
                    });
                    item.findViewById(R.id.parentLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
                            intent.putExtra("state", order.assureOrderDTO.dynamicState);
                            intent.putExtra("orderNumber", order.assureOrderDTO.orderNumber);
                            startActivityForResult(intent, 113);
                        }
                    });

                    // 底部 禁选的司机 修改信息费和执行接单流程
                    item.findViewById(R.id.state).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (order.assureOrderDTO.dynamicState == 1) {
                                final EditDialog diaED = new EditDialog(getActivity());
                                diaED.setTitle("修改信息费");
                                diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                // The editor is prefilled with the current fee, formatted from its
                                // stored units.
                                diaED.setMessage(Wallet.format1(order.assureOrderDTO.informationfees));
                                diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {

                                    @Override
                                    public void OnBtnClick(DialogInterface dialog) {
                                        String jine = diaED.getText().trim();
                                        try {
                                            // Entries are compared in stored units: with a fee of
                                            // 125000, "12.5" gives 125000 and only closes the
                                            // dialog, while "13" gives 130000 and sends an update.
                                            // Non-numeric text throws NumberFormatException, which
                                            // is caught and leaves the dialog open.
                                            if (jine.equals("")) {
                                                toastInfo("信息费不能为空");
                                                diaED.dismiss();
                                            } else if (Math.round(Double.valueOf(jine) * 10000) == order.assureOrderDTO.informationfees) {
                                                diaED.dismiss();
                                            } else if (!jine.equals("") && Math.round(Double.valueOf(jine) * 10000) != order.assureOrderDTO.informationfees) {
                                                updateInformationFees(jine, order.assureOrderDTO.orderNumber);
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });
                                diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                                    @Override
                                    public void OnBtnClick(DialogInterface dialog) {
                                        diaED.dismiss();
                                    }
                                });
                                diaED.show();
                            } else if (order.assureOrderDTO.dynamicState == 3) {
                                // orderKind 1 with a zero emptyMargin is accepted directly; any
                                // other order goes to PayActivity in single-order mode with
                                // request 112.
                                if (order.assureOrderDTO.orderKind == 1 && order.assureOrderDTO.emptyMargin == 0) {//执行acceptOrder
                                    acceptOrder(order.assureOrderDTO);
                                } else {//跳转到付款页面
                                    // The new wrapper shares the same assureOrderDTO object, so
                                    // clearing consultRecord also clears it on the order held in
                                    // the list.
                                    AssureOrders assureOrders = new AssureOrders();
                                    assureOrders.assureOrderDTO = order.assureOrderDTO;
                                    assureOrders.groupRspDTO = order.groupRspDTO;
                                    assureOrders.stockRspDTO = order.stockRspDTO;
                                    assureOrders.assureOrderDTO.consultRecord = null;

                                    Intent intent = PayActivity.intentBuilder(getActivity(), assureOrders);
                                    intent.putExtra("isFromDetail", true);
                                    startActivityForResult(intent, 112);
                                }
                            }
                        }
                    });
                }

            }
            return convertView;
        }
    }

    /**
     * Shape of the list reply; Gson fills assureOrders by field name.
     */
    public class Assure extends RopResult {  // 获取司机列表的返回数据
        List<AssureOrders> assureOrders;
    }

    /**
     * 获取货单的剩余名额
     */
    private class StockCountResult extends RopResult {
        public int value;
    }

    /**
     * Asks for the stock's remaining places with method "assureorder.query.approve.count"; the
     * stock key here is "stockcode", in lower case, unlike the list request.
     */
    private void getRemainedStockCount() {
        String url = HttpTool.STOCK_URL;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getContext());
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST,
                url,
                getStockCountSuccessListener(),
                getStockCountErrorListener(),
                ClientInfo.build(getContext())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = getSysParams
                        ("assureorder.query.approve.count", "1.0", HttpTool.APP_CODE);
                map.put("stockcode", stockCode);
                map.put("session", LaiDanChuLiNewFrg.this.getUserInfo().getSessionID());
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // 30 s timeout, no retries and no backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0));
        request.setTag(this);
        requestQueue.add(request);
    }


    /**
     * On success it stores the exact count, even above 99, where only the label changes. Session
     * or toast failures and parse errors set -1, which turns the quota check off; any other failed
     * reply keeps the old value.
     */
    private StringRequest.MyListener<String> getStockCountSuccessListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    StockCountResult stockCountResult = new Gson().fromJson(response, StockCountResult.class);
                    if (stockCountResult.isSuccess()) {
                        remainedStockCount = stockCountResult.value;
                        if (remainedStockCount > 99) {
                            tvRemainedCount.setText("剩余名额充足");
                        } else {
                            tvRemainedCount.setText("剩余名额" + remainedStockCount + "名");
                        }
                    } else if (stockCountResult.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                        remainedStockCount = -1;
                    } else if (stockCountResult.needToast()) {
                        toastInfo(stockCountResult.getErrorMsg());
                        remainedStockCount = -1;
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    remainedStockCount = -1;
                    if (MyApp.isDevelop) {
                        toastInfo("json解析失败");
                    } else {
                        toastInfo("网络异常");
                    }
                }
            }
        };
    }

    /**
     * Any network error makes the quota unknown (-1), so selection is not limited until a later
     * fetch succeeds.
     */
    private Response.ErrorListener getStockCountErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                remainedStockCount = -1;
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络异常，请稍后重试");
                }
            }
        };
    }


    /**
     * The dialog is built on first use and reused; its message is rewritten on each call with the
     * current remaining count.
     */
    private void showOverflowDialog() {
        if (dialog == null) {
            dialog = MyCustomDialogFactory.createOneBtnDialog(getContext());
            dialog.setTitle("超过名额限制");
            dialog.setPositiveBtn("确定", null);
        }
        dialog.setMessage("剩余名额" + remainedStockCount + "，选择司机数量不能超过剩余名额");
        dialog.show();

    }

    /**
     * Builds the later-pay engine once. On success, a reload of the list and the quota is posted
     * 1000 ms later, and the list reply then closes the loading dialog; on failure the dialog is
     * closed at once.
     */
    private ProcessLaterPayEngine getLaterPayEngine() {
        if (mLaterPayEngine == null) {
            mLaterPayEngine = new ProcessLaterPayEngine(getActivity())
                    .setOnProcessLaterPayListener(new ProcessLaterPayEngine.OnProcessLaterPayListener() {
                        @Override
                        public void onProcessLaterPay(boolean isSuccessful) {
                            if (isNull()) return;
                            if (isSuccessful) {
                                listView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getAssureOrderList();
                                        getRemainedStockCount();
                                    }
                                }, 1000);
                            } else {
                                if (prodialog != null) {
                                    prodialog.dismiss();
                                }
                            }
                        }
                    });
        }
        return mLaterPayEngine;
    }

    /**
     * Joins the checked header order numbers, e.g. "A1,B2", and passes them to the engine before
     * fetchDataByNetwork. It needs at least one checked row, which sure() ensures before the
     * dialog can appear.
     */
    private void processLaterPay() {
        StringBuilder orderNumber = new StringBuilder();
        for (int i = 0; i < headLayout.getChildCount(); i++) {
            LaiDanChuLiItemNew item = (LaiDanChuLiItemNew) headLayout.getChildAt(i);
            if (item.isChecked()) {
                AssureOrder order = topAssourceOrderList.get(i).assureOrderDTO;
                orderNumber.append(order.orderNumber).append(",");
                if (checkedDriverCount == 1) {
                    break;
                }
            }
        }
        orderNumber.deleteCharAt(orderNumber.length() - 1);
        getLaterPayEngine().setReq(orderNumber.toString()).fetchDataByNetwork();
    }

    /**
     * The confirmation dialog is built once; confirming closes it, shows the loading dialog and
     * starts processLaterPay, while cancelling only closes it.
     */
    private void showLaterPayDialog() {
        if (laterPayDialog == null) {
            laterPayDialog = new TwoBtnDialog(getActivity(), false, false);
            laterPayDialog.setTitle("确认承运司机");
            laterPayDialog.setMessage("请确认司机姓名和车牌号无误");
            laterPayDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                    prodialog.show();
                    processLaterPay();
                }
            });
            laterPayDialog.setNegativeBtn("取消", null);
        }
        laterPayDialog.show();
    }
}
