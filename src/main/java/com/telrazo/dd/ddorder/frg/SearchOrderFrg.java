/*
 * Searches orders by keyword within a date range and shows the pages in a pull-to-refresh list.
 * The date labels open one shared date picker that moves the start or end bound, and search,
 * pull-down and pull-up all call searchOrderByKeyword, which posts a signed request through
 * Volley. Its listeners parse the reply into SearchResult and either replace or extend
 * assureOrdersList, which MyAdapter renders. The isStart flag is shared: the picker reads it to
 * pick the bound, and the listeners read it to choose replace or append, so every caller sets it
 * first.
 */
package com.telrazo.dd.ddorder.frg;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.item.MyOrderNewItem;
import com.telrazo.dd.sevice.BusinessTipsService;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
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

@EFragment(R.layout.frg_search_order)
public class SearchOrderFrg extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    @ViewById(R.id.keywordEdit)
    EditText keywordEdit;
    @ViewById(R.id.startTime)
    TextView startTimeText;
    @ViewById(R.id.endTime)
    TextView endTimeText;

    @ViewById(R.id.searchBtn)
    TextView searchText;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    @ViewById(R.id.tipsText)
    TextView tipsText;

    /**
     * start is the paging offset sent to the server and grows by limit on each pull-up; isStart is
     * true for a first-page search or the start-date picker.
     */
    String keyword;
    long startTime;
    long endTime;
    int start;
    int limit = 10;
    boolean isStart = true;

    List<AssureOrders> assureOrdersList;

    public static SearchOrderFrg build() {
        return new SearchOrderFrg_();
    }

    MyAdapter myAdapter;

    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("搜索中...");

        // The default range is today: startTime at 00:00:00 and endTime at 23:59:59 of the current
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));


        Calendar ddcalendarFrom = Calendar.getInstance();
        ddcalendarFrom.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        ddcalendarFrom.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

        ddcalendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        ddcalendarFrom.set(Calendar.MINUTE, 0);
        ddcalendarFrom.set(Calendar.SECOND, 0);
        startTime = ddcalendarFrom.getTimeInMillis();

        Calendar ddcalendarEnd = Calendar.getInstance();
        ddcalendarEnd.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        ddcalendarEnd.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

        ddcalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        ddcalendarEnd.set(Calendar.MINUTE, 59);
        ddcalendarEnd.set(Calendar.SECOND, 59);
        endTime = ddcalendarEnd.getTimeInMillis();
        // Calendar months are zero-based, hence the + 1: for 5 March, MONTH is 2 and the label
        // reads "3月5日".
        startTimeText.setText(String.valueOf(ddcalendarFrom.get(Calendar.MONTH) + 1) + "月" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "日");
        endTimeText.setText(String.valueOf(ddcalendarEnd.get(Calendar.MONTH) + 1) + "月" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "日");

        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from offset 0 and replaces the list; with no keyword it
                // only ends the refresh animation.
                start = 0;
                if (TextUtils.isEmpty(keyword)) {
                    toastInfo("请输入搜索条件");
                    listView.onRefreshComplete();
                } else {
                    isStart = true;
                    searchOrderByKeyword(keyword, startTime, endTime);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (TextUtils.isEmpty(keyword)) {
                    toastInfo("请输入搜索条件");
                    listView.onRefreshComplete();
                } else {
                    // The offset is moved before the request is sent, and moved back when the
                    // request fails.
                    start = start + limit;
                    isStart = false;
                    searchOrderByKeyword(keyword, startTime, endTime);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
                // The click position counts one row ahead of the list index, so position - 1
                // selects the clicked order.
                intent.putExtra("state", assureOrdersList.get(position - 1).assureOrderDTO.dynamicState);
                intent.putExtra("orderNumber", assureOrdersList.get(position - 1).assureOrderDTO.orderNumber);
                startActivityForResult(intent, 110);
            }
        });

        // The tips received by tipEvent are handled by that service's TipsResult type.
        Intent intent = new Intent(getActivity(), BusinessTipsService.class);
        getActivity().startService(intent);


    }

    @Click(R.id.searchBtn)
    public void search() {
        keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            toastInfo("请输入搜索条件");
        } else {
            // 新的搜索从第一页开始并替换列表
            start = 0;
            isStart = true;
            searchOrderByKeyword(keyword, startTime, endTime);
        }

    }

    @Click(R.id.backView)
    public void back() {
        getActivity().finish();
    }

    @Click(R.id.startTime)
    public void startTime() {
        isStart = true;
        showTimeDialog(startTime);
    }

    @Click(R.id.endTime)
    public void endTime() {
        isStart = false;
        showTimeDialog(endTime);
    }

    DatePickerDialog datePickerDialog;

    /**
     * The dialog is built once and then reused, so it keeps the date chosen last; its range runs
     * from getMinDate to the moment of creation. If setting the bounds throws, the dialog is still
     * shown without them.
     */
    public void showTimeDialog(long currentTime) {
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            long maxTimer = System.currentTimeMillis();
            calendar.setTimeInMillis(maxTimer);
            datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            DatePicker datePicker = datePickerDialog.getDatePicker();
            try {
                long minTimer = getMinDate();
                datePicker.setMinDate(minTimer);
                datePicker.setMaxDate(maxTimer);
            } catch (Exception e) {
            }
            datePickerDialog.show();
        } else {
            datePickerDialog.show();

        }
    }

    /**
     * Returns 00:00:00 on the first day of the month three months back, stepping into the previous
     * year for January to March. For example, May (MONTH 4) gives 1 February of the same year, and
     * January (MONTH 0) gives 1 October of the year before.
     */
    public long getMinDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int month = calendar.get(Calendar.MONTH);
        Calendar newCalendar = Calendar.getInstance();
        if (month == 2) {
            newCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
            newCalendar.set(Calendar.MONTH, 11);
        } else if (month == 1) {
            newCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
            newCalendar.set(Calendar.MONTH, 10);
        } else if (month == 0) {
            newCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
            newCalendar.set(Calendar.MONTH, 9);
        } else {
            newCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            newCalendar.set(Calendar.MONTH, month - 3);
        }

        newCalendar.set(Calendar.DAY_OF_MONTH, 1);
        newCalendar.set(Calendar.HOUR_OF_DAY, 0);
        newCalendar.set(Calendar.MINUTE, 0);
        newCalendar.set(Calendar.SECOND, 0);
        return newCalendar.getTimeInMillis();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Both ends of the picked day are computed, and isStart decides which one is kept.
        Calendar ddcalendarFrom = Calendar.getInstance();
        ddcalendarFrom.set(Calendar.YEAR, year);
        ddcalendarFrom.set(Calendar.MONTH, monthOfYear);
        ddcalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        ddcalendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        ddcalendarFrom.set(Calendar.MINUTE, 0);
        ddcalendarFrom.set(Calendar.SECOND, 0);
        Calendar ddcalendarEnd = Calendar.getInstance();
        ddcalendarEnd.set(Calendar.YEAR, year);
        ddcalendarEnd.set(Calendar.MONTH, monthOfYear);
        ddcalendarEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        ddcalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        ddcalendarEnd.set(Calendar.MINUTE, 59);
        ddcalendarEnd.set(Calendar.SECOND, 59);
        if (isStart) {
            long time = ddcalendarFrom.getTimeInMillis();
            // A start later than the current end is refused with a toast and both bounds stay
            // unchanged.
            if (time > endTime) {
                toastInfo("请选择正确的起始时间");
            } else {
                startTime = ddcalendarFrom.getTimeInMillis();
                startTimeText.setText(String.valueOf(monthOfYear + 1) + "月" + String.valueOf(dayOfMonth) + "日");
            }

        } else {
            long time = ddcalendarEnd.getTimeInMillis();
            // The end is compared at 23:59:59, so picking the same day as the start passes: a
            // start of 10 June 00:00:00 with an end on 10 June is kept, while 9 June is refused.
            if (time < startTime) {
                toastInfo("请选择正确的截止时间");
            } else {
                endTime = ddcalendarEnd.getTimeInMillis();
                endTimeText.setText(String.valueOf(monthOfYear + 1) + "月" + String.valueOf(dayOfMonth) + "日");
            }
        }
    }

    LoadingDialog dialog;

    /**
     * Does nothing for an empty keyword. keyword and the two bounds are captured from the
     * arguments, while start and limit are read from the fields when Volley asks for the body.
     */
    public void searchOrderByKeyword(final String keyword, final long startTime, final long endTime) {
        if (!TextUtils.isEmpty(keyword)) {
            dialog.show();
            String url = HttpTool.STOCK_URL;
            RopStringRequest mgr = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(),
                    RequestErrorListener2(), ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    SearchCondition condition = new SearchCondition();
                    condition.session = getUserInfo().sessionID;
                    condition.beginDate = startTime;
                    condition.endDate = endTime;
                    condition.keyword = keyword;
                    condition.start = start;
                    condition.limit = limit;
                    // The system parameters name the server method and version; the condition
                    // values are merged in before signing, so the signature covers every parameter
                    // sent.
                    Map<String, String> map = getSysParams("assureorder.query.list.bysearch", "1.0", HttpTool.APP_CODE);
                    Map<String, String> params = condition.getValueMap(condition);
                    map.putAll(params);
                    sign(map, HttpTool.APP_SECRET);
                    return map;
                }
            };
            // The tag ties the request to this fragment in the shared request queue.
            mgr.setTag(this);
            BaseVolley.getRequestQueue(getActivity()).add(mgr);
        }


    }


    /**
     * Its public fields become the request parameters through getValueMap, with the session ID
     * taken from the logged-in user.
     */
    public class SearchCondition extends BaseRequestCondition {
        public long beginDate;
        public long endDate;
        public String keyword;
        public int start;
        public int limit;
    }

    public Response.Listener RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request rawRequest) {
                // Replies that arrive after the fragment has left its activity are ignored.
                if (getActivity() != null) {
                    listView.onRefreshComplete();
                    if (dialog != null && dialog.isShowing()) {

                        dialog.dismiss();

                    }
                    try {
                        Gson gson = new Gson();
                        SearchResult result = gson.fromJson(response, SearchResult.class);
                        if (result.isSuccess()) {
                            // A first-page reply replaces the list, even with null; a later page
                            // is appended only when both the list and the page exist, so a page
                            // that comes while the list is null is dropped.
                            if (isStart) {
                                assureOrdersList = result.assureOrders;
                            } else {
                                if (assureOrdersList != null && result.assureOrders != null) {
                                    assureOrdersList.addAll(result.assureOrders);
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                            if (null == assureOrdersList || assureOrdersList.size() <= 0) {
                                toastInfo("未查询到相关运单");
                            }
                        } else {
                            // An invalid session is handed to SessionHelper together with the raw
                            // request, and the offset is left unchanged.
                            if (result.isValidateSession()) {
                                SessionHelper.init(getActivity()).updateSession(rawRequest);
                            } else {
                                // Undoes the offset step of a failed pull-up: after two pull-ups
                                // start is 20, and a failure puts it back to 10. The start >=
                                // limit check keeps it from going below zero.
                                if (!isStart && start >= limit) {
                                    start = start - limit;
                                }
                                if (result.needToast()) {
                                    toastInfo(result.getErrorMsg());
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same rollback as the success listener; a development build shows the
                // raw Volley error instead of the generic message.
                if (getActivity() != null) {
                    listView.onRefreshComplete();
                    if (dialog != null && dialog.isShowing()) {

                        dialog.dismiss();

                    }
                    if (!isStart && start >= limit) {
                        start = start - limit;
                    }
                    if (MyApp.isDevelop) {
                        toastInfo(error.toString());
                    } else {
                        toastInfo("网络状态不佳，请稍后重试！");
                    }
                }
            }
        };
    }

    /**
     * Gson fills assureOrders by field name; the success, session and error checks come from
     * RopResult.
     */
    public class SearchResult extends RopResult {
        List<AssureOrders> assureOrders;
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, before the first search or after a reply without
            // orders.
            return null == assureOrdersList ? 0 : assureOrdersList.size();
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
            MyOrderNewItem item;
            // Each row is a MyOrderNewItem whose tag holds itself, so a recycled convertView is
            // cast back from its tag.
            if (convertView == null) {
                item = MyOrderNewItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (MyOrderNewItem) convertView.getTag();
            }
            item.update(false, assureOrdersList.get(position), getBaseActivity(), false);
            return item;
        }
    }

    /**
     * 根据业务提示结果显示或隐藏提示栏
     */
    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult result) {
        if (null != result && !TextUtils.isEmpty(result.result)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(result.result);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }
}
