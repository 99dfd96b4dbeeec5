/*
 * Shows the user's bills as a pull-to-refresh expandable list, with one group per day and the
 * bills of that day as its children. Pages are fetched with a Volley POST whose JSON body is a
 * snapshot of the shared ReqCondition. Pulling down resets paging and moves the end time to now,
 * and pulling up advances start by one page. When a page is empty, fails or cannot be parsed,
 * start is rolled back and pull-up is switched off until the next pull-down. Tapping a bill
 * flattens every group into one image list and opens the photo viewer at that bill, and an Otto
 * bill-type event resets paging and reloads.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DD_DanJuBean;
import com.telrazo.dd.bean.DD_DanJuBigBean;
import com.telrazo.dd.item.DD_DanjuListItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.DanjuTypePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 *单据列表
 */
@EFragment(R.layout.dd_frg_danjulist)
public class DD_DanjuListFrg extends BaseFragment implements View.OnTouchListener{
    /**
     * Page size and the step for start: pull-up adds it to start, and any failed or empty pull-up
     * subtracts it again, so start always points at the first row of the last page that loaded.
     */
    private final int MYLIMIT = 10;
    private LoadingDialog prodia;
    private UserInfo userInfo;
    @ViewById(com.telrazo.push.R.id.list)
    PullToRefreshExpandableListView listView;
    private MyAdapter myAdapter;
    /**
     * Paging and filter state shared by the refresh listeners, the response listeners and
     * changeType; search copies it before sending, so later changes do not alter a request already
     * queued.
     */
    private ReqCondition condition;
    /**
     * Null until the first successful response, then the day groups in server order; MyAdapter
     * reads this list directly, so every change must be followed by notifyDataSetChanged.
     */
    private List<DD_DanJuBigBean> data;


    public static DD_DanjuListFrg buid() {
        return new DD_DanjuListFrg_();
    }

    /**
     * Runs once the views are injected and sets up all state before the delayed first refresh
     * below.
     */
    @AfterViews
    void afterView() {
        prodia = new LoadingDialog(getActivity());
        prodia.setMessage("正在查询...");
        userInfo = getUserInfo();
        myAdapter = new MyAdapter();
        condition = new ReqCondition();
        condition.start = 0;
        condition.limit = MYLIMIT;
        // The window runs from 0 to the current time. endTime is moved forward on each pull-down
        // refresh.
        condition.beginTime = 0;
        condition.endTime =System.currentTimeMillis();
        // Pull-up is only offered in BOTH mode; failures drop the list to PULL_FROM_START, and
        // this call together with the one in onPullDownToRefresh restores it.
        setBoth();
        // A non-empty fromCode makes search use the sent-to-me endpoint instead of the user's own
        // bills.
        condition.fromCode = getActivity().getIntent().getStringExtra("fromCode");
        condition.groupCode = getActivity().getIntent().getStringExtra("groupCode");
        listView.getRefreshableView().setScrollbarFadingEnabled(true);
        listView.getRefreshableView().setSelector(R.drawable.kong_selector);
        listView.getRefreshableView().setAdapter(myAdapter);
        listView.getRefreshableView().setGroupIndicator(null);
        listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(),10));
        listView.setScrollingWhileRefreshingEnabled(true);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.danju_wu);
        // The image needs an id so that the RelativeLayout.BELOW rule on the text can refer to it.
        imageView.setId(1);
        RelativeLayout relayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams parmBig = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams parmImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams parmTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parmImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parmImg.setMargins(0, DimenTool.dip2px(getActivity(), 160),0,0);
        parmTV.addRule(RelativeLayout.BELOW, imageView.getId());
        parmTV.setMargins(0,DimenTool.dip2px(getActivity(),29),0,0);
        relayout.setLayoutParams(parmBig);
        relayout.addView(imageView, parmImg);
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText("亲，没有此类单据");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(getResources().getColor(R.color.gray_danju));
        relayout.addView(textView, parmTV);
        // Shown by the list whenever the adapter reports zero groups, which includes the time
        // before the first load.
        listView.setEmptyView(relayout);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull-down always reloads the first page up to the current moment; the result
                // replaces data instead of appending to it.
                condition.start = 0;
                condition.endTime = System.currentTimeMillis();
                setBoth();
                search(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // With data still null there is no page to continue from, so the request asks
                // again for the first page; otherwise start moves forward, e.g. 0 to 10 to 20.
                if (data != null) {//第一次肯定为null
                    condition.start = condition.start + MYLIMIT;

                } else {
                    condition.start = 0;
                }
                search(true);
            }
        });
        // An ExpandableListView keeps only one child-click listener, so the one set further down
        // replaces this one.
        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        // Touches, scroll-state changes and every scroll callback are all forwarded, so the public
        // listener field must be set before the list receives any of them.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onTouch();
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onTouch();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onTouch();
            }
        });
        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The viewer gets every loaded bill as one flat list, so the tapped position is
                // turned into a flat index. Example: groups of 3 and 2 bills, tap on group 1,
                // child 1 gives 3 + 1 = 4, the fifth image.
                List<ImageBean> datas = new ArrayList<>();
                List<DD_DanJuBean> dataAll = new ArrayList<>();
                for(int i=0;i<data.size();i++) {
                    dataAll.addAll(data.get(i).billList);
                }
                int baseNum = 0;
                for(int i=0;i<groupPosition;i++){
                    baseNum = baseNum + data.get(i).billList.size();
                }
                baseNum = baseNum + childPosition;
                for (int i = 0; i < dataAll.size(); i++) { // 生成新的列表，传递给图片浏览界面
                    DD_DanJuBean image = dataAll.get(i);
                    ImageBean imageBean = new ImageBean();
                    TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(image.sentTime);
                    imageBean.time = timeStamp.toStringByChinese();
                    imageBean.address =image.address;
                    imageBean.isLocal = false;
                    // billType picks the caption shown in the viewer; any code outside 1 to 5 gets
                    // the same caption as type 3.
                    switch (image.billType){
                        case 1:
                            imageBean.name = "路桥费";
                        break;
                        case 2:
                            imageBean.name = "油气费";
                            break;
                        case 3:
                            imageBean.name = "回单";
                            break;
                        case 4:
                            imageBean.name = "其它";
                            break;
                        case 5:
                            imageBean.name = "实时路况";
                            break;
                        default:
                            imageBean.name = "回单";
                            break;
                    }
                    imageBean.url = image.imagePath;
                    datas.add(imageBean);
                }
                Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                // The cast holds because datas was created as an ArrayList above.
                intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) datas);
                intent.putExtra("index", baseNum);
                startActivity(intent);
                return false;
            }
        });

        // Starts the first load half a second after setup by putting the list into its refreshing
        // state, which reports to the refresh listener set above.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);
    }

    /**
     * Enables both pull directions and sets the Chinese labels for the top (refresh) and bottom
     * (load more) headers.
     */
    private void setBoth() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);// 下拉刷新
        startLabels.setPullLabel("下拉即可刷新");
        startLabels.setReleaseLabel("松开即可刷新");
        startLabels.setRefreshingLabel("正在刷新");
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);// 上拉加载
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setReleaseLabel("松开加载更多");
        endLabels.setRefreshingLabel("正在加载更多");
    }


    /**
     * @param isMore 是否是上拉加载
     */
    private void search(final boolean isMore) {
        final String url;
        // The endpoint depends only on fromCode, read once from the activity intent; groupCode and
        // billType travel in the body.
        if(condition.fromCode==null||condition.fromCode.isEmpty()){
             url = HttpTool.URL + "/message/bill_myBills";
        }else {
             url = HttpTool.URL + "/message/bill_sentToMe";
        }
        // Snapshot of the condition at call time. Pull-up and error handling change
        // condition.start while a request may still be queued, and the copy keeps the body of this
        // request fixed.
        final ReqCondition sent = new ReqCondition();
        sent.beginTime = condition.beginTime;
        sent.endTime = condition.endTime;
        sent.start = condition.start;
        sent.limit = condition.limit;
        sent.fromCode = condition.fromCode;
        sent.groupCode = condition.groupCode;
        sent.billType = condition.billType;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest sr = new StringRequest(Request.Method.POST, url, RequestOkListener(isMore), RequestErrorListener(isMore), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBody runs when Volley sends the request. The session is read at that moment;
                // the condition fields were copied when search was called.
                sent.session = updateUserSession();
                byte[] br = null;
                String conStr = new Gson().toJson(sent);
                try {
                    br = conStr.getBytes("utf-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return br;
            }

            @Override
            public String getBodyContentType() {
                // 设置Content-Type:,这里大小写完全一致，中间没有空格
                return "application/json;charset=utf-8";
            }

            // Returns the session id of the current user, read again on every call, so a session
            // renewed between queuing and sending is used in the body.
            @Override
            public String updateUserSession() {
                UserInfo userInfo = getUserInfo();
                return userInfo.sessionID;
            }
        };
        // 8 second timeout with zero retries, so a slow or failed request reaches the error
        // listener after one attempt.
        sr.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1f));
        // Tags the request with this fragment, the key that Volley's cancelAll(tag) matches on.
        sr.setTag(this);
        requestQueue.add(sr);

    }

    /**
     * 网络请求 成功的监听
     */
    private StringRequest.MyListener<String> RequestOkListener(final boolean isMore) {

        StringRequest.MyListener<String> listener = new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String response, final Request<String> request) {
                try {
                    // The response is parsed as a generic Result wrapping a list of day groups; a
                    // malformed body or a null result lands in the catch block below.
                    Result<ResultClass> result = new Gson().fromJson(response, new TypeToken<Result<ResultClass>>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        // Status 0 with no groups means the end of the list on pull-up; on
                        // pull-down the server message is shown instead and the current data stays
                        // as it is.
                        if (result.data == null || result.data.bills == null || result.data.bills.isEmpty()) {
                            if (isMore) {//上拉加载首页不返回数据
                                // Undo the advance made in onPullUpToRefresh, so that a later
                                // pull-up asks for the same page again.
                                condition.start = condition.start - MYLIMIT;
                                toastInfo("没有更多数据了");
                            } else {
                                toastInfo(result.message);
                            }
                            listView.onRefreshComplete();
                            // Pull-up is turned off after an empty page and returns only through
                            // setBoth on the next pull-down.
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {//有数据
                            if (isMore) {
                                // A day can be split across two pages. If the first day of the new
                                // page has the same dayBegin and dayEnd as the last loaded day,
                                // its bills join that group and the duplicate day is dropped, e.g.
                                // last day with 4 bills plus a first new day with 6 bills becomes
                                // one day with 10.
                                DD_DanJuBigBean lastDayDanju = data.get(data.size()-1);
                                long lastBeginTime = lastDayDanju.dayBegin;
                                long lastEndTime = lastDayDanju.dayEnd;
                                DD_DanJuBigBean firstDayDanju = result.data.bills.get(0);
                                long firstBeginTime = firstDayDanju.dayBegin;
                                long firstEndTime = firstDayDanju.dayEnd;
                                if(lastBeginTime==firstBeginTime&&lastEndTime==firstEndTime){
                                        data.get(data.size()-1).billList.addAll(firstDayDanju.billList);
                                    result.data.bills.remove(0);
                                }
                                data.addAll(result.data.bills);
                            } else {
                                // The response list object itself becomes data, so a later pull-up
                                // appends into this list.
                                data = result.data.bills;
                            }
                            listView.onRefreshComplete();
                            myAdapter.notifyDataSetChanged();
                            int groupCount = data.size();
                            // Every group is expanded after each load, including groups already
                            // loaded, because the list offers no collapsed view here.
                            for (int i = 0 ; i<groupCount ;i++){
                                listView.getRefreshableView().expandGroup(i);
                            }
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {//20，21为用户身份无效
                        // Statuses 20 and 21 mean the session is no longer valid; the request is
                        // handed to SessionHelper, and this branch neither changes start nor ends
                        // the refresh state.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                        if (isMore) {
                            condition.start = condition.start - MYLIMIT;
                        }
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } catch (Exception e) {
                    toastInfo("单据列表数据解析错误");
                    if (isMore) {
                        condition.start = condition.start - MYLIMIT;
                    }
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // Even on this return the finally block below still runs, so the adapter is
                    // refreshed and the dialog dismissed.
                    return;
                } finally {
                    // Runs after every branch above, so the adapter and the loading dialog are
                    // updated whatever the outcome.
                    myAdapter.notifyDataSetChanged();
                    if (prodia != null) {
                        prodia.dismiss();
                    }
                }
            }
        };
        return listener;
    }

    /**
     * 网络请求失败
     */
    private Response.ErrorListener RequestErrorListener(final boolean isMore) {
        Response.ErrorListener listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Development builds show the raw Volley error, and release builds show a generic
                // network message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
                if (isMore) {//上拉加载退回之前数字
                    condition.start = condition.start - MYLIMIT;
                }
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (prodia != null) {
                    prodia.dismiss();
                }
            }
        };

        return listener;
    }

    /**
     * Receives every touch and scroll on the list; the host has to assign it, since the fragment
     * calls it without a null check.
     */
    public onWaiBuSelectedListener listener;

    public interface onWaiBuSelectedListener {
        void onTouch();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        listener.onTouch();
        return false;
    }

    @Subscribe
    public void changeType(DanjuTypePop.HuiDanTypeEvent event) {
        // A typeKey of 0 means all types: billType stays null, and Gson leaves null fields out of
        // the JSON by default. Any other key has to fit in a byte (-128 to 127) or parseByte
        // throws.
        List<Byte> types = null;
        if (event.typeKey!=0){
            types = new ArrayList<>();
            types.add(Byte.parseByte(""+event.typeKey));
        }
        condition.billType = types;
        // A type change always reloads from the first page, and the old groups are cleared at once
        // so no bills of the previous type stay visible while the request runs.
        condition.start = 0;
        if(data!=null){
            data.clear();
            myAdapter.notifyDataSetChanged();
        }
        listView.setRefreshing();
    }

    /**
     * Serialised by Gson as the request body; the session field it inherits is filled in getBody
     * just before sending.
     */
    private class ReqCondition extends BaseRequestCondition {
        public long beginTime;
        public long endTime;
        public int start;
        public int limit;
        public String fromCode;
        public String groupCode;
        public List<Byte> billType;
    }

    /**
     * Shape of the data field in the response: the day groups of one page.
     */
    private class ResultClass {
        public List<DD_DanJuBigBean> bills;
    }

    /**
     * Groups are days and children are the bills of a day, read straight from data, which may be
     * null before the first load.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return data!=null?data.size():0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose billList is null reports zero children, so the list never calls
            // getChildView for it.
            return data!=null&&data.get(groupPosition).billList!=null?data.get(groupPosition).billList.size():0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).billList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so the list rebinds its views
            // after each data change.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DD_DanJuBigBean one;
            if(data!=null) {
                one = data.get(groupPosition);
                TextView textView;
                if (convertView == null) {
                    textView = new TextView(getActivity());
                    textView.setTextSize(18);
                    if(groupPosition==0) {
                        textView.setPadding(DimenTool.dip2px(getActivity(), 10),DimenTool.dip2px(getActivity(),10),0,0);
                    }else {
                        textView.setPadding(DimenTool.dip2px(getActivity(), 10), 0, 0,0);
                    }
                    textView.setTextColor(getResources().getColor(R.color.black_luxian));
                    textView.setClickable(false);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    convertView = textView;
                    convertView.setTag(textView);
                } else {
                    textView = (TextView) convertView.getTag();
                }
                // If the timestamp cannot be formatted, the header shows a fixed today label
                // instead of failing the row.
                try {
                    textView.setText(TimeStamp.newInstanceHaomiao(one.dayBegin).toStringBySimple2());
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setText("今天。");
                }
            }else {//没有数据时显示今天
                TextView textView = new TextView(getActivity());
                textView.setTextSize(18);
                textView.setTextColor(getResources().getColor(R.color.black_luxian));
                textView.setClickable(false);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                textView.setText("今天");

                convertView = textView;
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DD_DanjuListItem item;
            if (convertView == null) {
                item = DD_DanjuListItem.builder(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (DD_DanjuListItem) convertView.getTag();
            }
            // Rows are filled only when data has groups; otherwise a reused item keeps whatever it
            // last showed.
            if (data != null && !data.isEmpty()) {
                item.update(data.get(groupPosition).billList.get(childPosition));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
