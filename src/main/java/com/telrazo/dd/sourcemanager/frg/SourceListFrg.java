/*
 * Shows the user's own posted stocks as a paged pull-to-refresh list: the running set or the
 * closed set, chosen by the isOpen argument. Rows can be closed, deleted, reposted, edited or
 * shared. afterView wires the list and starts the first query. search sends one signed query at a
 * time, guarded by isRefreshing, and RequestOkListener either replaces or appends to myGoodsList
 * depending on isFromStart. Row actions go through operateSource or sendAgain, whose success
 * handlers call setRefreshing2 on the list. Edit mode, the selection counter and the share targets
 * are driven by Otto bus events, registered in onAttach and unregistered in onDetach.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.main.activity.CloseStockActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SharePop1;
import com.telrazo.ixlebex.util.NetStatus;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_source_list)
public class SourceListFrg extends BaseFragment {

    /**
     * True for the running list and false for the closed list. It is read from the arguments in
     * afterView and chooses the query flags, the result field, the row mode and which actions
     * apply.
     */
    private boolean stockIsOpen;
    /**
     * Offset of the page last requested. A pull-up advances it by limit, and a failed request
     * rolls it back, so after pages 0 and 10 a failed third pull-up goes from 20 back to 10.
     */
    private int start;
    /**
     * Rows backing the adapter. It is null until a query succeeds, replaced by each first-page
     * result and appended to by later pages; the detail screen receives this same list.
     */
    public List<GoodsInfoResultZhong> myGoodsList;
    private MyAdapter myAdapter;
    /**
     * Marks the in-flight query as a first-page reload (replace the list) or a next page (append).
     * It also decides whether a failure rolls start back.
     */
    private boolean isFromStart;
    private UserInfo userInfo;
    /**
     * Page size. A response with at least this many rows turns on pull-up paging.
     */
    private int limit = 10;
    /**
     * Set by the edit title button and cleared by cancelDelete. It is passed to closed-list rows
     * and decides whether a delete reports count or 1.
     */
    private boolean isEditable;
    /**
     * Set by the select-all button and cleared by the inverse-select button.
     */
    private boolean isAllStockChecked;
    /**
     * Number of rows selected in edit mode. selectEvent keeps it between 0 and the list size, and
     * a positive value enables the delete button.
     */
    private int count = 0;
    /**
     * Row of the last share tap, together with goodsInfo below. The share event handlers read both
     * later, when the user picks a target.
     */
    private GoodsInfoResultZhong goodsInfoResultZhong;
    private GoodsInfo goodsInfo;
    /**
     * Share popup, built on the first share tap and reused for every row after that.
     */
    private PopupWindow sharePop;
    /**
     * WeChat API handle created in afterView and used by shareWXevent.
     */
    IWXAPI api;
    private LoadingDialog mLoadingDialog;
    /**
     * Guard for the list query. It is set in search and cleared by both list response handlers, so
     * at most one list query is in flight and refresh triggers during it are dropped.
     */
    private boolean isRefreshing;
    @ViewById(R.id.sourceList)
    PullToRefreshListView sourceList;
    @ViewById(R.id.closeStockLayout)
    RelativeLayout closeStockLayout;
    @ViewById(R.id.closeStockCount)
    TextView closeStockCountText;
    /**
     * Closed-stock count shown on the close-stock entry. It is set from each running-list response
     * and lowered by DeletedStockCountEvent.
     */
    private int closedStockCount;
    @ViewById(R.id.buttomLayout)
    RelativeLayout buttomLayout;
    @ViewById(R.id.coverText)
    TextView coverText;
    @ViewById(R.id.deleteBtn)
    TextView deleteBtn;

    /**
     * Puts the isOpen flag into the arguments of a generated instance. afterView reads the flag
     * back from those arguments, so the fragment needs them set as here.
     */
    public static SourceListFrg build(boolean isOpen) {
        SourceListFrg sourceListFrg = new SourceListFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpen", isOpen);
        sourceListFrg.setArguments(bundle);
        return sourceListFrg;
    }

    @AfterViews
    public void afterView() {
        if (!NetStatus.isNetworkAvailable(getActivity())) {
            toastInfo("没有网络连接");
        } else {
            // Registers the app with the WeChat SDK so that later share requests through api can
            // be sent.
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");

            stockIsOpen = getArguments().getBoolean("isOpen");
            userInfo = getUserInfo();
            myAdapter = new MyAdapter();
            sourceList.getRefreshableView().setScrollbarFadingEnabled(true);
            sourceList.getRefreshableView().setSelector(R.drawable.kong_selector);
            sourceList.setAdapter(myAdapter);
            // Divider height of 10 dp, converted to pixels for the device density.
            sourceList.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));

            // The empty view's hint and send button depend on the list. The running list offers a
            // button to post a stock; the closed list only says there is nothing.
            EmptyView emptyView = EmptyView.build(getActivity());
            emptyView.setImage(R.drawable.source_empty);
            emptyView.setHint(stockIsOpen ? "亲，没有数据，赶紧去发货吧" : "亲，没有货源");
            emptyView.setOprate("");
            emptyView.setSendSourceBtnVisibility(stockIsOpen);
            sourceList.getRefreshableView().setEmptyView(emptyView);
            // Only pull-down starts enabled. The response handler switches to BOTH once a page
            // comes back full.
            sourceList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The closed-stock entry at the top belongs to the running list only.
            closeStockLayout.setVisibility(stockIsOpen ? View.VISIBLE : View.GONE);
            sourceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down restarts from offset 0 and replaces the list, unless a request is
                    // still in flight.
                    if (isRefreshing) {
                        return;
                    }
                    isFromStart = true;
                    start = 0;
                    search(start, limit);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up moves the offset one page forward and appends the results, unless a
                    // request is still in flight.
                    if (isRefreshing) {
                        return;
                    }
                    isFromStart = false;
                    // Example: after the first page start is 0, so a pull-up requests offset 10
                    // with limit 10.
                    start = start + limit;
                    search(start, limit);
                }
            });
            // The first load shows the loading dialog and queries page 0 with no delay.
            loadListData();
        }
    }

    /**
     * Shows the loading dialog, then after delay ms on the main thread resets paging to the first
     * page and runs the query. refreshSourceListAfterOperation uses this with 1000 ms.
     */
    private void loadListData(int delay) {
        // The dialog is shown even when the delayed run finds a query in flight; the response
        // handler of that query dismisses it.
        showLoadingDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing) {
                    return;
                }
                isFromStart = true;
                start = 0;
                search(start, limit);
            }
        }, delay);
    }

    private void loadListData() {
        loadListData(0);
    }

    @Click(R.id.closeStockLayout)
    public void closeStock() {
        // Records an analytics event with value 1 before opening the closed-stock screen with
        // request code 110.
        MobclickAgent.onEventValue(getActivity(), "0102", null, 1);
        Intent intent = CloseStockActivity.intentBuilder(getActivity());
        startActivityForResult(intent, 110);
    }

    /**
     * The parameters shadow the fields of the same names, so the anonymous request captures
     * exactly the offset and limit passed in.
     */
    private void search(int start, int limit) {
        // Claims the single in-flight slot. A second call made before a response arrives returns
        // without sending anything.
        if (!isRefreshing) {
            isRefreshing = true;
        } else {
            return;
        }


        String url = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        // RopStringRequest builds its form body from getParams, which Volley calls when it sends
        // the request, so the session ID is read at send time rather than here.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                MySourceCondition condition = new MySourceCondition();
                condition.session = getUserInfo().sessionID;
                condition.start = start;
                condition.limit = limit;
                // The running list asks for open, running stocks, and the closed list asks for
                // closed, non-running ones.
                if (stockIsOpen) {
                    condition.closed = false;
                    condition.running = true;
                } else {
                    condition.closed = true;
                    condition.running = false;
                }

                // The system params name the method and version. The condition fields are merged
                // in first and the whole map is signed last, so the signature covers every param.
                Map<String, String> params = getSysParams("stock.query.group.publish", "1.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

        };
        // Tagged with this fragment so the queue can cancel its requests as a group.
        request.setTag(this);
        // 5 s timeout with zero retries, so a slow server reaches the error listener after a
        // single try.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        queue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                // Ends the pull animation and frees the query slot before parsing, so a parse
                // failure does not block the next refresh.
                sourceList.onRefreshComplete();
                isRefreshing = false;
                try {
                    Gson gson = new Gson();
                    // Gson fills the private fields of MyGoodsResult by name from the JSON.
                    MyGoodsResult result = gson.fromJson(s, MyGoodsResult.class);
                    if (result != null) {
                        if (result.isSuccess()) {
                            if (stockIsOpen) {
                                // A page with at least limit rows may have more behind it, so
                                // pull-up is enabled. A shorter or null page ends paging; with
                                // limit 10, a response of 7 rows leaves only pull-down.
                                if (result.runningStocks != null && result.runningStocks.size() >= limit) {
                                    sourceList.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    sourceList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                if (isFromStart) {
                                    // A first page replaces the list outright. A null
                                    // runningStocks therefore makes myGoodsList null, and the
                                    // adapter shows zero rows.
                                    myGoodsList = result.runningStocks;
                                } else {
                                    if (result.runningStocks != null) {
                                        myGoodsList.addAll(result.runningStocks);
                                    }
                                }

                                // Each running-list response also carries the closed count shown
                                // on the close-stock entry.
                                closedStockCount = result.closedStockCount;
                                closeStockCountText.setText(String.valueOf(closedStockCount));
                            } else {
                                if (result.closedStocks != null && result.closedStocks.size() >= limit) {
                                    sourceList.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    sourceList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                if (isFromStart) {
                                    myGoodsList = result.closedStocks;
                                } else {
                                    if (result.closedStocks != null) {
                                        myGoodsList.addAll(result.closedStocks);
                                    }
                                }
                            }
                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                        } else if (result.isValidateSession()) {
                            // On an expired session, SessionHelper renews it using the failed
                            // request, and the list is left unchanged.
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            // Any other server failure undoes the offset advance of a pull-up, so
                            // the next pull-up asks for the same page again.
                            if (!isFromStart) {
                                start -= limit;
                            }
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // The parse failure is reported by toast in develop builds only.
                    if (MyApp.isDevelop) {
                        toastInfo("我的货源json解析失败");
                    }
                }
                // Closes the dialog shown by loadListData after both success and server failure.
                dismissLoadingDialog();
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error gets the same handling as a server failure. The slot is freed
                // and a pull-up offset is rolled back, e.g. start 20 returns to 10.
                sourceList.onRefreshComplete();
                isRefreshing = false;
                if (!isFromStart) {
                    start -= limit;
                }
                // Develop builds show the raw Volley error, and other builds show a generic retry
                // message.
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
                dismissLoadingDialog();
            }
        };
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        // The bus delivers to every registered instance, so only the resumed fragment reacts.
        // Buttons are matched by their shown label: 编辑 opens edit mode, 取消 leaves it, 全选 marks
        // every row, 清空 and 反选 reset the counter.
        if (isResumed()) {
            if (titleButton.name.equals("编辑")) {
                isEditable = true;
                buttomLayout.setVisibility(View.VISIBLE);
            } else if (titleButton.name.equals("取消")) {
                cancelDelete();
            } else if (titleButton.name.equals("全选")) {
                if (myGoodsList != null) {
                    for (int i = 0; i < myGoodsList.size(); i++) {
                        myGoodsList.get(i).isSelected = true;
                    }
                    isAllStockChecked = true;
                    // Select-all sets count to the list size, e.g. 7 rows give 7, which a later
                    // delete reports through DeletedStockCountEvent.
                    count = myGoodsList.size();
                    deleteBtn.setClickable(true);
                    deleteBtn.setEnabled(true);
                    coverText.setVisibility(View.GONE);
                }
            } else if (titleButton.name.equals("清空")) {
                // This branch resets the counter and the delete button but leaves each row's
                // isSelected flag as it was.
                count = 0;
                deleteBtn.setClickable(false);
                deleteBtn.setEnabled(false);
                coverText.setVisibility(View.VISIBLE);
            } else if (titleButton.name.equals("反选")) {

                if (myGoodsList != null) {
                    for (int i = 0; i < myGoodsList.size(); i++) {
                        myGoodsList.get(i).isSelected = false;
                    }
                }
                isAllStockChecked = false;
                count = 0;
                deleteBtn.setClickable(false);
                deleteBtn.setEnabled(false);
                coverText.setVisibility(View.VISIBLE);
            }
            // Redraws the rows so their selection state follows the isSelected flags.
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gson target for the list query response. Success and session checks come from RopResult, and
     * only the list matching stockIsOpen is read.
     */
    private class MyGoodsResult extends RopResult {
        private List<GoodsInfoResultZhong> runningStocks;
        private int runningStockCount;
        private List<GoodsInfoResultZhong> closedStocks;
        private int closedStockCount;
    }

    /**
     * getValueMap turns these public fields into request params, together with the session field
     * from the base class.
     */
    public class MySourceCondition extends BaseRequestCondition {
        public int start;
        public int limit;
        public boolean closed;
        public boolean running;
    }

    /**
     * Adapter over myGoodsList. It reads the field on every call, so after a response replaces the
     * list, notifyDataSetChanged is all it needs.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null and empty lists both count as zero rows, which brings up the empty view.
            return myGoodsList == null ? 0 : myGoodsList.isEmpty() ? 0 : myGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or IDs are served; getView reads myGoodsList by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DDSourceItemNew sourceItemNew;
            // The row view is its own tag, so a recycled convertView is cast back and reused as
            // the row.
            if (convertView == null) {
                sourceItemNew = DDSourceItemNew.builder(getActivity());
                sourceItemNew.setTag(sourceItemNew);
            } else {
                sourceItemNew = (DDSourceItemNew) convertView.getTag();
            }
            // Running rows are bound with mode 0. Closed rows are bound with mode 2 and the
            // current isEditable flag.
            if (stockIsOpen) {
                sourceItemNew.update(myGoodsList.get(position), 0, position);
            } else {
                sourceItemNew.update(myGoodsList.get(position), 2, isEditable, position);
            }
            // The listeners below are attached again on every bind and capture this position, so a
            // recycled row acts on the item it currently shows.
            final LinearLayout shareLayout = (LinearLayout) sourceItemNew.findViewById(R.id.shareLayout);
            View shareText = sourceItemNew.findViewById(R.id.tv_share_stock);
            LinearLayout deleteLayout = (LinearLayout) sourceItemNew.findViewById(R.id.deleteLayout);
            LinearLayout closeOpenSourceLayout = (LinearLayout) sourceItemNew.findViewById(R.id.closeOpenSourceLayout);
            TextView sendSourceText = (TextView) sourceItemNew.findViewById(R.id.tv_send_source);

            sendSourceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = SendSourceAct.intentBuilder(getActivity());
                    // The GoodsInfo passed on is the object held in the list, so setting isEdit
                    // also marks the listed item.
                    GoodsInfo bean = myGoodsList.get(position).goodsInfo;
                    bean.parentStockCode=myGoodsList.get(position).goodsInfo.parentStockCode;
                    bean.level=myGoodsList.get(position).goodsInfo.level;
                    bean.isEdit = true;
                    i.putExtra("fahuobasebean", bean);
                    i.putExtra("isFromMySrc", stockIsOpen);
                    // Sets result code 400 on the host activity, then opens the send screen in
                    // edit mode with request code 516.
                    getActivity().setResult(400);
                    startActivityForResult(i, 516);
                }
            });
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the tapped row for the share event handlers, which run after a
                    // target is chosen in the popup.
                    goodsInfoResultZhong = myGoodsList.get(position);
                    goodsInfo = myGoodsList.get(position).goodsInfo;
                    // The popup is built on the first tap only. Later taps just dim the window and
                    // show the same popup again.
                    if (sharePop == null) {
                                SharePop1 sharePopView = SharePop1.build(getActivity());
                                // Type 1 is the value that the share, hide and SMS handlers below
                                // check for.
                                sharePopView.setType(1);
                                // Full width and wrapped height, shown at the bottom of the window
                                // with a transparent background.
                                sharePop = new PopupWindow(sharePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                sharePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
                                sharePop.setFocusable(true);
                                // Dims the host window while the popup is up. The dismiss listener
                                // restores alpha 1.0.
                                backgroundAlpha(0.5f);
                                sharePop.setFocusable(true);
                                sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        backgroundAlpha(1.0f);
                                    }
                                });
                                sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
                                sharePop.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);
                            } else {
                                backgroundAlpha(0.5f);
                                sharePop.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);
                    }
                }
            });

            // A tap on the share area behaves exactly like a tap on the share text above.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsInfoResultZhong = myGoodsList.get(position);
                    goodsInfo = myGoodsList.get(position).goodsInfo;
                    if (sharePop == null) {
                        SharePop1 sharePopView = SharePop1.build(getActivity());
                                sharePopView.setType(1);
                                sharePop = new PopupWindow(sharePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                sharePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
                                sharePop.setFocusable(true);
                                backgroundAlpha(0.5f);
                                sharePop.setFocusable(true);
                                sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        backgroundAlpha(1.0f);
                                    }
                                });
                                sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
                                sharePop.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);
                            } else {
                                backgroundAlpha(0.5f);
                                sharePop.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);
                    }
                }
            });

            // After confirmation, deletes this single row by sending operation 2 with its stock
            // code.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoBtnDialog dia = new TwoBtnDialog(getActivity());
                    dia.setMessage("确定要删除这条货源吗?");
                    dia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            List<String> codeList = new ArrayList<String>();
                            codeList.add(myGoodsList.get(position).goodsInfo.stockcode);
                            operateSource(codeList, 2, position);
                        }
                    });
                    dia.show();
                }
            });

            // After confirmation, closes this row by sending operation 1 with its stock code.
            closeOpenSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoBtnDialog dia = new TwoBtnDialog(getActivity());
                    dia.setMessage("确定要关闭这条货源吗?");
                    dia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            List<String> codeList = new ArrayList<String>();
                            codeList.add(myGoodsList.get(position).goodsInfo.stockcode);
                            operateSource(codeList, 1, position);
                        }
                    });
                    dia.show();
                }
            });
            return sourceItemNew;
        }
    }

    @Click(R.id.buttomLayout)
    public void buttomLayout() {
        // Collects the stock codes of all selected rows. The local count shadows the field and
        // only decides whether to ask; with no rows selected nothing happens.
        final List<String> codeList = new ArrayList<String>();
        int count = 0;
        if (myGoodsList != null) {
            for (int i = 0; i < myGoodsList.size(); i++) {
                if (myGoodsList.get(i).isSelected) {
                    count++;
                    codeList.add(myGoodsList.get(i).goodsInfo.stockcode);
                }
            }
        }
        if (count > 0) {
            TwoBtnDialog dia = new TwoBtnDialog(getActivity());
            dia.setMessage("确定要删除这些货源吗?");
            dia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // The batch delete passes position 0 because it covers several rows.
                    operateSource(codeList, 2, 0);
                }
            });
            dia.show();
        }
    }

    /**
     * Sends a close (1) or delete (2) for the given stock codes as a JSON body, unlike the signed
     * form params of the list query.
     */
    private void operateSource(List<String> codeList, int operate, final int position) {
        final OPCondidtion opCon = new OPCondidtion();
        opCon.stockcodes = codeList;
        opCon.operate = operate;
        String url = HttpTool.URL + "/goodsInfo/info_goodsOperateBatch";
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, url, OPOkListener(operate, position), OPErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBody runs when Volley sends the request. It reads the session from the stored
                // user at that point, so a session renewed after construction is still used.
                opCon.session = updateUserSession();
                String s = new Gson().toJson(opCon);
                byte[] condBytes = null;
                try {
                    // UTF-8 is a charset every Java platform must support, and the content type
                    // below names the same charset.
                    condBytes = s.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return condBytes;
            }

            @Override
            public String updateUserSession() {
                userInfo = getUserInfo();
                return userInfo.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        // 5 s timeout with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        request.setTag(this);
        queue.add(request);
    }

    /**
     * A failed operation only shows a toast and leaves the list as it is.
     */
    private Response.ErrorListener OPErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络不佳，请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> OPOkListener(final int operate, final int position) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                Result result = null;
                try {
                    result = new Gson().fromJson(s, new TypeToken<Result>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    toastInfo("解析失败");
                    return;
                }
                if (result != null) {
                    // Status 0 counts as success, and 20 or 21 renew the session using the failed
                    // request. Any other status shows the server message.
                    if (result.resultStatus == 0) {
                        // Only a delete in the closed list notifies the closed-stock title and the
                        // running list's counter, then leaves edit mode. In edit mode it reports
                        // count, otherwise 1, e.g. 3 selected rows lower the shown closed count by
                        // 3. The argument is computed before cancelDelete zeroes count.
                        if (!stockIsOpen && operate == 2) {
                            getBus().post(new CloseStockActivity.UpdateCloseSourceTitleEvent());
                            getBus().post(new DeletedStockCountEvent(isEditable ? count : 1));
                            cancelDelete();
                        }
                        // Every success calls setRefreshing2 on the list.
                        sourceList.setRefreshing2();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                }
            }
        };
    }


    /**
     * Gson serializes this whole object into the JSON body, with the session from the base class.
     */
    public static class OPCondidtion extends BaseRequestCondition {
        public List<String> stockcodes;
        public int operate;
    }

    /**
     * Reposts one stock by its code through the signed stock endpoint with method
     * stock.publish.top, building the params when Volley sends the request.
     */
    public void sendAgain(final String stockcode) {
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SendAgainCondition condition = new SendAgainCondition();
                condition.session = getUserInfo().sessionID;
                condition.stockcode = stockcode;
                Map<String, String> params = getSysParams("stock.publish.top", "1.0", HttpTool.APP_CODE);
                Map<String, String> value = condition.getValueMap(condition);
                params.putAll(value);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        // No retry policy is set here, so Volley's default applies, unlike the list query.
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(s, RopResult.class);
                    // Success calls setRefreshing2 on the list, and an expired session is renewed
                    // with the failed request. Other errors are shown only when needToast allows.
                    if (result.isSuccess()) {
                        sourceList.setRefreshing2();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("重发货源json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Param holder for the repost request, with the session from the base class.
     */
    public class SendAgainCondition extends BaseRequestCondition {
        public String stockcode;
    }

    @Subscribe
    public void shareSmsEvent(SharePop.ShareSmsEvent shareSmsEvent) {
        // Only events from this fragment's popup type are handled. It opens an SMS draft with the
        // route, description and contact phone of the last shared row, then closes the popup.
        if (isResumed() && shareSmsEvent.type == 1) {
            if (goodsInfo != null) {
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body",
                        goodsInfo.sourcename + "-" + goodsInfo.targetname
                                + "," + goodsInfo.stockdesc + "联系电话" + goodsInfo.holdermobile
                                + "。更多货源请访问司机宝 ，下载安装地址[ http://m.download.example/?u=" + userInfo.userCode + "]");
                startActivity(intent);
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
            }
        }
    }

    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent shareSmsEvent) {
        float distance = 0;
        if (isResumed() && shareSmsEvent.type2 == 1) {
            if (goodsInfoResultZhong != null && goodsInfo != null) {
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                try {
                    LatLng lp1 = new LatLng(goodsInfoResultZhong.srcInfo.lat, goodsInfoResultZhong.srcInfo.lon);
                    LatLng lp2 = new LatLng(goodsInfoResultZhong.destInfo.lat, goodsInfoResultZhong.destInfo.lon);
                    if (goodsInfo.distance <= 0) {
                        distance = AMapUtils.calculateLineDistance(lp1, lp2);
                    } else {
                        distance = (float) goodsInfo.distance;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = Rop.getShareSTOCKURL() + "?stockcode=" + goodsInfo.stockcode;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                String line = goodsInfo.sourcename + "-" + goodsInfo.targetname;
                msg.title = "货源线路:" + line;
                // A missing description falls back to the route. Text over 16 characters is cut to
                // its first 15 plus an ellipsis, e.g. a 20-character text becomes 15 characters
                // and "...".
                String stockdesc = goodsInfo.stockdesc == null ? line : goodsInfo.stockdesc;
                if (stockdesc.length() > 16) {
                    stockdesc = stockdesc.substring(0, 15) + "...";
                }
                // Stock ranks 3 and 4 show freightRates, with 0 shown as "面议". Other ranks show
                // price, with null or empty shown as "面议".
                if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
                    msg.description = "运费:" + (goodsInfo.freightRates == 0 ? "面议" : goodsInfo.getFreightRates()) + "\n备注:" + stockdesc
                            + "\n点击查看更多";
                } else {
                    msg.description = "运费:" + (TextUtils.isEmpty(goodsInfo.price) ? "面议" : goodsInfo.price) + "\n备注:" + stockdesc
                            + "\n点击查看更多";
                }
                // The thumbnail is the app icon resource, converted to bytes by SharePop.
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.dd_icon);
                msg.thumbData = SharePop.bmpToByteArray(icon);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction ID of this request.
                req.transaction = System.currentTimeMillis() + "";
                req.message = msg;
                // Type 0 sends to a chat session, and any other value posts to the timeline.
                if (shareSmsEvent.type == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            }
        }
    }

    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent shareSmsEvent) {
        float distance = 0;
        // Uses the same row fields and the same description and freight rules as the WeChat share.
        // They are sent as QQ share params with a logo URL on the server, and the popup closes
        // afterwards.
        if (isResumed() && shareSmsEvent.type == 1) {
            if (goodsInfoResultZhong != null && goodsInfo != null) {

                try {
                    LatLng lp1 = new LatLng(goodsInfoResultZhong.srcInfo.lat, goodsInfoResultZhong.srcInfo.lon);
                    LatLng lp2 = new LatLng(goodsInfoResultZhong.destInfo.lat, goodsInfoResultZhong.destInfo.lon);
                    if (goodsInfo.distance <= 0) {
                        distance = AMapUtils.calculateLineDistance(lp1, lp2);
                    } else {
                        distance = (float) goodsInfo.distance;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle params = new Bundle();
                if(goodsInfo!=null){
                    String targetUrl = Rop.getShareSTOCKURL() + "?stockcode=" + goodsInfo.stockcode;
                    String line = goodsInfo.sourcename + "-" + goodsInfo.targetname;
                    String title = "货源线路:" + line;
                    String summary = null;
                    String stockdesc = goodsInfo.stockdesc==null?line:goodsInfo.stockdesc;
                    if(stockdesc.length()>16){
                        stockdesc = stockdesc.substring(0,15)+"...";
                    }
                    if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
                        summary = "运费:" + (goodsInfo.freightRates == 0 ? "面议" : goodsInfo.getFreightRates()) + "\n备注:" + stockdesc
                                + "\n点击查看更多";
                    } else {
                        summary = "运费:" + (TextUtils.isEmpty(goodsInfo.price) ? "面议" : goodsInfo.price) + "\n备注:" + stockdesc
                                + "\n点击查看更多";
                    }

                    // The logo image is fetched by path from the server base URL.
                    String imageUrl = HttpTool.URL+"app/resources/image/logo.png";

                    params.putString("targetUrl", targetUrl);
                    params.putString("title", title);
                    params.putString("summary", summary);
                    params.putString("imageUrl", imageUrl);

                    // No listener is passed, so the share result is not observed here.
                    Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getActivity());
                    mTencent.shareToQQ(getActivity(), params, null);

                }
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
            }
        }

    }



    @Subscribe
    public void popDismissEvent(SharePop.ShareHideEvent shareSmsEvent) {
        // Closes the share popup when any popup asks to hide, but only while this fragment is
        // resumed.
        if (isResumed() && sharePop != null) {
            if (sharePop.isShowing()) {
                sharePop.dismiss();
            }
        }
    }

    /**
     * Number of loaded rows, 0 before the first successful query.
     */
    public int getDataCount() {
        return myGoodsList == null ? 0 : myGoodsList.size();
    }

    @Subscribe
    public void selectEvent(DDSourceItemNew.SelectEvent event) {
        // Row events of mode 0 or 2 either open the detail screen or change the selection count.
        if (isResumed()) {
            if (event.type == 0 || event.type == 2) {
                if (event.isToDetail) {
                    Intent i = SourceDetailActivity2.intentBuilder(getActivity());
                    // Raw cast to ArrayList. Gson builds List fields as ArrayList, and a first
                    // page that came back null passes null on.
                    i.putParcelableArrayListExtra("zhongList", (ArrayList) myGoodsList);
                    i.putExtra("index", event.position);
                    i.putExtra("isMyGoods", true);
                    // Started through the activity on behalf of this fragment with request 516,
                    // the same code as the edit screen.
                    getActivity().startActivityFromFragment(this, i, 516);
                } else {
                    // count is clamped to the range 0 to list size, e.g. with 5 rows a sixth add
                    // stays at 5 and a remove at 0 stays at 0.
                    if (event.isAdd) {
                        count++;
                        if (myGoodsList != null) {
                            if (count > myGoodsList.size()) {
                                count = myGoodsList.size();
                            }
                        }
                    } else {
                        count--;
                        if (count < 0) {
                            count = 0;
                        }
                    }
                    // The delete button is enabled only while at least one row is counted as
                    // selected, and the cover text hides it otherwise.
                    if (count > 0) {
                        deleteBtn.setClickable(true);
                        deleteBtn.setEnabled(true);
                        coverText.setVisibility(View.GONE);
                    } else {
                        deleteBtn.setClickable(false);
                        deleteBtn.setEnabled(false);
                        coverText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void cancelDelete() {
        // Leaves edit mode: hides the bottom bar, clears every row's isSelected flag, zeroes the
        // counter and disables delete.
        isEditable = false;
        buttomLayout.setVisibility(View.GONE);
        if (myGoodsList != null) {
            for (int i = 0; i < myGoodsList.size(); i++) {
                myGoodsList.get(i).isSelected = false;
            }
        }
        count = 0;
        deleteBtn.setClickable(false);
        deleteBtn.setEnabled(false);
        coverText.setVisibility(View.VISIBLE);

    }

    @Subscribe
    public void refreshSourceListAfterOperation(RefreshAfterSendSourceEvent event) {
        // Reloads after 1 s whether or not this fragment is resumed.
        loadListData(1000);
    }

    @Subscribe
    public void sendSourceOnEmpty(EmptyView.SendSourceOnEmptyEvent event) {
        // Type 0 events from the empty view open the send screen. Only the running list's empty
        // view shows that button.
        if (isResumed() && event.type == 0) {
            Intent intent = SendSourceAct.intentBuilder(getActivity());
            startActivity(intent);
        }
    }

    /**
     * Marker event with no fields; posting it makes registered lists reload.
     */
    public static class RefreshAfterSendSourceEvent {

    }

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
        super.onDetach();
        getBus().unregister(this);
    }

    // Real display height in pixels, read via reflection
    public static int getDpi(Activity activity) {
        // getRealMetrics is looked up reflectively. If the lookup or the call fails, the exception
        // is printed and 0 is returned.
        int dpi = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    public static int[] getScreenWH(Context context) {
        // Width and height from DimenTool, in that order.
        int w = DimenTool.getWidthPx(context);
        int h = DimenTool.getHeightPx(context);
        return new int[]{w, h};
    }

    public static int getVrtualBtnHeight(Context context) {
        // Real display height minus the height DimenTool reports, e.g. 1920 real and 1794 reported
        // gives 126 px. The context must be an Activity for the cast in getDpi.
        int[] w_h = getScreenWH(context);
        int dpi = getDpi((Activity) context);
        int h = dpi - w_h[1];

        return h;
    }

    /**
     * Carries the number of closed stocks just deleted, from the closed list to the running list's
     * counter.
     */
    public static class DeletedStockCountEvent {
        public int count;

        public DeletedStockCountEvent(int count) {
            this.count = count;
        }
    }

    @Subscribe
    public void response2DeletetockEvent(DeletedStockCountEvent event) {
        // Only the running list keeps the closed count, so only it lowers the count. The field may
        // go negative, but the text is floored at 0, e.g. 2 closed minus 3 deleted shows 0.
        if (stockIsOpen) {
            closedStockCount -= event.count;
            closeStockCountText.setText(String.valueOf(closedStockCount >= 0 ? closedStockCount : 0));
        }
    }

    private void showLoadingDialog() {
        // The dialog is created on first use and reused, and a touch outside it does not dismiss
        // it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Safe to call when no dialog was ever shown or it is already gone.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
