/*
 * Shows the assure orders that belong to one task order for a chosen month, ten rows per page, in
 * a pull-to-refresh list with a count and payment summary above it. afterView reads the task order
 * number and an optional update time from the host activity's intent, stores the month as a
 * zero-padded year-month string in mouth, and leaves the first load to the list's own refresh
 * call. getTaskDetailRequest posts a signed query; its success listener replaces or extends
 * assureOrderses depending on isRefreshFromStart, and setData fills the summary. Each row's state
 * button leads to cancelling, a later-pay confirmation or a payment screen. Results from those
 * screens and from the month picker reset start to 0 and reload. The fields start,
 * isRefreshFromStart and mouth are shared between the listeners and the request and must be set
 * before each call.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.TaskOrder;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.ddorder.activity.CancelOrderActivity;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.item.TaskDetailItem;
import com.telrazo.dd.sourcemanager.engine.ProcessLaterPayEngine;
import com.telrazo.dd.wallet.activity.ChoiceTimeActivity;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 订单任务详情
 */
@EFragment(R.layout.frg_task_detail)
public class TaskOrderDetailFrg extends BaseFragment {

    @ViewById(R.id.incomeText)
    TextView incomeText;
    LoadingDialog loadingDialog;
    @ViewById(R.id.timeText)
    TextView timeText;
    @ViewById(R.id.list)
    PullToRefreshListView listView;
    MyAdapter myAdapter;
    /**
     * Rows behind MyAdapter. The list is null until the first successful response, is replaced on
     * a reload from the first page and is appended to on load-more.
     */
    List<AssureOrders> assureOrderses;
    public String taskOrderNumber;
    public int state;
    /**
     * Paging offset sent as "start". Pull-down sets it to 0 and pull-up adds 10 before the
     * request. A failed load-more subtracts 10 again, so the next pull-up asks for the same page.
     */
    int start;
    public long updatetime;
    /**
     * Month filter sent as "month". It is the year followed by a two-digit month, so month 3 gives
     * the year plus "03". It is set in afterView and again when the month picker returns.
     */
    public String mouth;
    /**
     * Page size sent as "limit". The paging code steps start by a literal 10, not by this field,
     * so the two move together only while limit stays 10.
     */
    int limit = 10;
    @ViewById(R.id.countText)
    TextView countText;
    @ViewById(R.id.timeLayout)
    RelativeLayout timeLayout;


    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        updatetime = getActivity().getIntent().getLongExtra("updatetime", 0);
        // getLongExtra returns 0 when no "updatetime" extra was passed. In that case the label and
        // filter use the current month; otherwise they use the month of updatetime.
        if (updatetime == 0) {
            long time = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(time));
            // Calendar.MONTH is zero-based, hence the +1 both for the shown label and for
            // getTradeTime.
            String currentTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
            timeText.setText(currentTime);
            mouth = getTradeTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(updatetime));
            String currentTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
            timeText.setText(currentTime);
            mouth = getTradeTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }
        taskOrderNumber = getActivity().getIntent().getStringExtra("taskOrderNumber");
        state = getActivity().getIntent().getIntExtra("state", 0);
        // A 10dp gap between rows, converted to pixels for the current screen density.
        listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
        listView.getRefreshableView().setSelector(R.drawable.kong_selector);
        // BOTH turns on pull-down, which reloads from the first page, and pull-up, which fetches
        // the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                isRefreshFromStart = true;
                getTaskDetailRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset advances before the request is sent. The response and error listeners
                // roll it back when the page fails.
                start += 10;
                isRefreshFromStart = false;
                getTaskDetailRequest();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
                // The refreshable ListView holds a header row ahead of the data, so the click
                // position is one higher than the index into assureOrderses.
                intent.putExtra("orderNumber", assureOrderses.get(position - 1).assureOrderDTO.orderNumber);
                intent.putExtra("state", assureOrderses.get(position - 1).assureOrderDTO.dynamicState);
                intent.putExtra("clearingCycle", assureOrderses.get(position - 1).stockRspDTO.clearingCycle);
                intent.putExtra("transitTime", assureOrderses.get(position - 1).stockRspDTO.transitTime);
                startActivity(intent);
            }
        });
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        // No request is sent directly here. The first load is left to setRefreshing2 on the list,
        // posted 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing2();
            }
        }, 300);
    }

    @Click(R.id.timeText)
    public void time() {
        Intent intent = ChoiceTimeActivity.buildIntent(getActivity());
        // Request code 110 is matched in onActivityResult, and only together with result code 999.
        startActivityForResult(intent, 110);
    }


    //------------------------------继续支付开始-------------------------------------------
    private LoadingDialog prodialog;
    private ProcessLaterPayEngine mLaterPayEngine;
    private TwoBtnDialog laterPayDialog;
    private AssureOrder laterPayOrder;

    /**
     * The dialog is built once and reused. Its positive button reads the laterPayOrder field
     * rather than the parameter, so assigning the field on every call makes the button act on the
     * row tapped most recently.
     */
    private void showLaterPayDialog(final AssureOrder assureOrder) {
        if (laterPayDialog == null) {
            laterPayDialog = new TwoBtnDialog(getContext(), false, false);
            laterPayDialog.setTitle("确认承运司机");
            laterPayDialog.setMessage("请确认司机姓名和车牌号无误");
            laterPayDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                    showLoadingDialog();
                    // Sends the later-pay request for the stored order number. The engine's
                    // listener later reloads the list and hides this loading dialog.
                    getLaterPayEngine().setReq(laterPayOrder.orderNumber).fetchDataByNetwork();
                }
            });
            laterPayDialog.setNegativeBtn("取消", null);
        }
        laterPayOrder = assureOrder;
        laterPayDialog.show();
    }

    /**
     * Creates the engine lazily with a single listener. That listener ignores isSuccessful: on
     * either outcome it reloads from the first page and hides the loading dialog.
     */
    private ProcessLaterPayEngine getLaterPayEngine() {
        if (mLaterPayEngine == null) {
            mLaterPayEngine = new ProcessLaterPayEngine(getContext()).setOnProcessLaterPayListener(new ProcessLaterPayEngine.OnProcessLaterPayListener() {
                @Override
                public void onProcessLaterPay(boolean isSuccessful) {
                    start = 0;
                    isRefreshFromStart = true;
                    getTaskDetailRequest();
                    dismissLoadingDialog();
                }
            });
        }
        return mLaterPayEngine;
    }

    /**
     * The same prodialog is used for the later-pay flow and for a month change. Both network
     * listeners dismiss it.
     */
    private void showLoadingDialog() {
        if (prodialog == null) {
            prodialog = new LoadingDialog(getContext());
        }
        prodialog.setMessage("");
        prodialog.show();
    }

    private void dismissLoadingDialog() {
        if (prodialog != null && prodialog.isShowing()) {
            prodialog.dismiss();
        }
    }

    //------------------------------继续支付结束-------------------------------------------

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, before the first successful load or after a reload whose result had no
            // list, shows as empty.
            return assureOrderses != null ? assureOrderses.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskDetailItem taskDetailItem;
            // Each row view stores itself as its tag, so a recycled convertView is cast straight
            // back to TaskDetailItem.
            if (convertView == null) {
                taskDetailItem = TaskDetailItem.builder(getActivity());
                taskDetailItem.setTag(taskDetailItem);
            } else {
                taskDetailItem = (TaskDetailItem) convertView.getTag();
            }
            // Rows are recycled, so the click listener is set again on every bind and captures
            // this position's order.
            final AssureOrder assureOrder = assureOrderses.get(position).assureOrderDTO;
            final AssureOrders assureOrders = assureOrderses.get(position);
            taskDetailItem.update(assureOrders);
            TextView tv = ((TextView) taskDetailItem.findViewById(R.id.state));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final UserInfo userInfo = UserDB.getUserInfo(getContext());
                    // The branches are checked in order: a positive consultState opens cancelling;
                    // otherwise islaterpay opens the confirmation; then user type 3 and user type
                    // 2 each have their own checks before payment. Any other user type does
                    // nothing on click.
                    if (assureOrder.consultState > 0) {
                        //取消订单
                        Intent intent = CancelOrderActivity.intentBuilder(getContext(), assureOrder);
                        startActivityForResult(intent, 100);
                    } else if (assureOrder.islaterpay) {
                        //继续支付
                        showLaterPayDialog(assureOrder);
                    } else if (userInfo != null && userInfo.getUserType() == 3) {
                        //未设置支付密码时先跳转安全设置界面
                        DDCompany ddCompany = UserDB.getDDcompany(getContext());
                        // For user type 3 a missing company record falls into the toast branch.
                        // For user type 2 below, a missing record goes straight to payment.
                        if (ddCompany != null && ddCompany.isCertify()) {
                            if (userInfo != null) {
                                if (!userInfo.memberPayPassword) {
                                    Toast.makeText(getContext(), "请先设置支付密码", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(SecurityActivity.intentBuilder(getContext()));
                                    startActivityForResult(intent, 100);
                                } else {
                                    // This nulls consultRecord on the object still held in
                                    // assureOrderses, so the row keeps that change until the next
                                    // reload.
                                    assureOrders.assureOrderDTO.consultRecord = null;
                                    Intent intent = PayActivity.intentBuilder(getContext(), assureOrders);
                                    intent.putExtra("isFromDetail", true);
                                    startActivityForResult(intent, 100);
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), "请提醒管理员认证", Toast.LENGTH_SHORT).show();
                        }

                    } else if (userInfo != null && userInfo.getUserType() == 2) {
                        DDCompany ddCompany = UserDB.getDDcompany(getContext());
                        if (ddCompany != null && !ddCompany.isCertify()) {//未实名认证
                            MyCustomDialogFactory.createDialogWithOneBtnTitleImage(getContext(), "实名认证", "您还未实名认证，请先进行实名认证", R.drawable.dialog_title_renzheng, "知道了").show();
                        } else {
                            assureOrders.assureOrderDTO.consultRecord = null;
                            Intent intent = PayActivity.intentBuilder(getContext(), assureOrders);
                            intent.putExtra("isFromDetail", true);
                            startActivityForResult(intent, 100);
                        }
                    }
                }
            });

            return taskDetailItem;
        }

    }

    boolean isRefreshFromStart;

    /**
     * Builds a new request on each call. getParams reads start, limit and mouth when Volley builds
     * the body, not when this method runs. The tag is the fragment, so queued requests can be
     * cancelled by tag.
     */
    public void getTaskDetailRequest() {
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The method name and version select the query. sign is called after every
                // parameter has been put, so it receives the complete map.
                Map<String, String> joParam = getSysParams("assureorder.query.by.orderschedule", "2.0", HttpTool.APP_CODE);
                joParam.put("somethingcode", taskOrderNumber);
                joParam.put("start", "" + start);
                joParam.put("limit", "" + limit);
                joParam.put("session", getUserInfo().sessionID);
                joParam.put("month", mouth);
                sign(joParam, HttpTool.APP_SECRET);
                return joParam;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String json, Request request) {
                // The response may arrive after the fragment is detached. Without an activity, the
                // views and resources used below cannot be reached, so the response is dropped.
                if (getActivity() == null) return;
                listView.onRefreshComplete();
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    final TaskDetailResult result = gson.fromJson(json, TaskDetailResult.class);
                    if (result.isSuccess()) {
                        // A reload empties the old list and then swaps in the server's list. If
                        // the server sent none, the field becomes null and getCount returns 0.
                        if (isRefreshFromStart) {
                            if (assureOrderses != null) {
                                assureOrderses.clear();
                            }
                            assureOrderses = result.assureOrders;
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // On load-more, nothing is appended when no list exists yet or the
                            // page came back without a list.
                            if (assureOrderses != null && result.assureOrders != null) {
                                assureOrderses.addAll(result.assureOrders);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                        setData(result);
                    } else {
                        // On a failed load-more the offset is rolled back unless the failure is a
                        // session error. For example, a pull-up that moved start from 10 to 20 and
                        // got an ordinary error leaves start at 10. A session error instead asks
                        // SessionHelper to update the session for this request.
                        if (!isRefreshFromStart && !result.isValidateSession()) {
                            start -= 10;
                        }
                        if (result.isValidateSession()) {

                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException jse) {
                    // A body that Gson cannot parse rolls the offset back the same way, and shows
                    // nothing to the user.
                    if (!isRefreshFromStart) {
                        start -= 10;
                    }
                    jse.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                listView.onRefreshComplete();
                dismissLoadingDialog();
                // A network failure also rolls back a load-more offset. Develop builds show the
                // raw Volley error, while other builds show a generic message.
                if (!isRefreshFromStart) {
                    start -= 10;
                }
                if (MyApp.isDevelop) toastInfo(error.toString());
                else toastInfo("网络状态不佳，请稍后重试！");
            }
        };
    }

    /**
     * With transporttimes 5 the text is "实运5次". The span runs from index 2 to length-1, so only
     * the "5" is coloured. The income span starts at index 2, after the two-character prefix, so
     * it colours "￥" and the formatted amount.
     */
    public void setData(TaskDetailResult result) {
        if (result != null && result.orderScheduleDTO != null) {
            String count = "实运" + result.orderScheduleDTO.transporttimes + "次";
            SpannableString ss = new SpannableString(count);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, count.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countText.setText("");
            countText.append(ss);

            String income = "实付￥" + Wallet.format(result.orderScheduleDTO.companypay);
            SpannableString ss2 = new SpannableString(income);
            ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_yellow)), 2, income.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            incomeText.setText("");
            incomeText.append(ss2);
            if (result.orderScheduleDTO == null) return;
        }
    }

    /**
     * Gson fills this class by field name, so the names must match the keys of the JSON response.
     */
    public class TaskDetailResult extends RopResult {
        TaskOrder orderScheduleDTO;
        List<AssureOrders> assureOrders;
        int count;
        long money;
    }

    public static TaskOrderDetailFrg build() {
        return new TaskOrderDetailFrg_();
    }

    /**
     * Pads single-digit months with a zero: month 7 appends "07" and month 12 appends "12", so the
     * result is always year plus two digits.
     */
    public String getTradeTime(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month < 10) {
            sb.append("0" + month);
        } else
            sb.append(month);
        return sb.toString();
    }

    /**
     * Gives the same year-plus-two-digit-month result from a millisecond timestamp. The month is
     * shifted by one because Calendar.MONTH starts at 0.
     */
    public String getTradeTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month < 10) {
            sb.append("0" + month);
        } else
            sb.append(month);
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the cancel, security and payment screens. The list reloads from the
        // first page whatever resultCode they returned.
        if (requestCode == 100) {
            start = 0;
            isRefreshFromStart = true;
            getTaskDetailRequest();
        } else if (requestCode == 110 && resultCode == 999) {
            String time = data.getStringExtra("time");
            long startTime = data.getLongExtra("startTime", 0L);
            mouth = getTradeTime(startTime);
            if (!TextUtils.isEmpty(time)) {
                timeText.setText(time);
            }
            showLoadingDialog();
            start = 0;
            isRefreshFromStart = true;
            getTaskDetailRequest();
        }
    }

    public static class RefreshEvent {

    }
}
