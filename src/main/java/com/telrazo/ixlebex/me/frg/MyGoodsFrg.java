/*
 * Shows a paged, date-grouped list of goods records in a pull-to-refresh expandable list, lets the
 * user select entries and delete them, and opens a detail screen for a tapped entry. An empty
 * groupCode selects the call-history query and MyGoodsItem rows; a non-empty one selects the group
 * query and TalkStockItem rows, and every fetch, delete and tap branches on it. Pull gestures set
 * start and isRefreshFromStart, then send a POST, and the shared RequestOkListener or
 * RequestErrorListener updates resultList, which MyAdapter reads directly. Edit mode is toggled by
 * Otto title and back events, stores selection in each child's isSelected flag, and keeps
 * currentCount in step with it for the delete button.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfoResult;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.MyGoods;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.MyGoodsItem;
import com.telrazo.ixlebex.item.TalkStockItem;
import com.telrazo.ixlebex.main.activity.MyGoodsActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_my_goods)
public class MyGoodsFrg extends BaseFragment {

    @ViewById(R.id.goodsList)
    PullToRefreshExpandableListView goodsListView;
    @ViewById(R.id.delRL)
    RelativeLayout delRL;
    @ViewById(R.id.delIMG)
    ImageView delImage;
    @ViewById(R.id.delTV)
    TextView delText;
    /**
     * currentCount is the number of children marked isSelected while editing; start is the paging
     * offset sent to the server and limit the page size, so pages begin at 0, 10, 20 and so on.
     */
    int currentCount, start, allCount;
    int limit = 10;
    MyAdapter adapter;
    List<GoodsInfoResult> resultList;
    /**
     * isEditable switches rows between selection and navigation; isRefreshFromStart records
     * whether the request in flight was a pull-down, which replaces the list, or a pull-up, which
     * appends, and both list listeners read it.
     */
    boolean isEditable, isRefreshFromStart;
    LoadingDialog dialog;
    /**
     * Read from the arguments in afterView; the empty string selects call-history mode everywhere
     * in this class.
     */
    String groupCode;

    /**
     * Use this instead of a constructor: it stores groupCode in the arguments bundle so it
     * survives fragment recreation, and it instantiates MyGoodsFrg_ so the annotation-driven view
     * and click binding takes effect.
     */
    public static MyGoodsFrg build(String groupCode) {
        MyGoodsFrg_ goodsFrg = new MyGoodsFrg_();
        Bundle arg = new Bundle();
        arg.putString("groupCode", groupCode);
        goodsFrg.setArguments(arg);
        return goodsFrg;
    }

    @AfterViews
    public void afterView() {
        // Defaults to the empty string when the argument is absent, so groupCode is never null for
        // the equals calls made on it throughout.
        groupCode = getArguments().getString("groupCode", "");
        resultList = new ArrayList<>();
        dialog = new LoadingDialog(getActivity());
        // The dialog is only shown by delete(List), hence the deleting message.
        dialog.setMessage("删除中...");
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull-down reloads from offset 0 and marks the load as fresh, so the response
                // replaces resultList instead of appending to it.
                start = 0;
                isRefreshFromStart = true;
                if (groupCode.equals("")) {
                    getMyGoodsFromCall();
                } else {
                    getMyGoodsFromDD();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull-up advances the offset before requesting; the listeners subtract limit
                // again if the page comes back empty or the request fails, so start 20 becomes 30
                // and then returns to 20.
                start = start + limit;
                isRefreshFromStart = false;
                if (groupCode.equals("")) {
                    getMyGoodsFromCall();
                } else {
                    getMyGoodsFromDD();
                }
            }

        });
        goodsListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child taps to the click listeners that getChildView sets
                // on each row.
                return false;
            }
        });
        EmptyView emptyView = EmptyView.build(getActivity());
        // Only call-history mode sets a hint; group mode keeps the EmptyView's own hint.
        if (groupCode.equals("")) emptyView.setHint("亲，暂无拨号记录");
        goodsListView.setEmptyView(emptyView);
        // BOTH enables the pull-down and pull-up gestures handled by the two callbacks above.
        goodsListView.setMode(PullToRefreshBase.Mode.BOTH);
        goodsListView.setScrollingWhileRefreshingEnabled(true);
        adapter = new MyAdapter();
        goodsListView.getRefreshableView().setAdapter(adapter);
        // With no group indicator the user has no arrow for collapsing groups; the response
        // listener expands every group after each load.
        goodsListView.getRefreshableView().setGroupIndicator(null);
        goodsListView.getRefreshableView().setDivider(null);
        goodsListView.getRefreshableView().setDividerHeight(10);
        goodsListView.getRefreshableView().setCacheColorHint(0);
        // The first load is started 300 ms after the views are set up, through setRefreshing2
        // rather than by calling a fetch method directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goodsListView.setRefreshing2();
            }
        }, 300);

    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton btn) {
        // Only the title button named 编辑 is handled. Leaving edit mode clears every isSelected
        // flag and resets currentCount and the grey delete button, so a later edit session starts
        // with nothing selected; entering it only shows the delete bar and redraws rows.
        if (btn.name.equals("编辑")) {
            if (isEditable) {
                delRL.setVisibility(View.GONE);
                isEditable = false;
                for (int i = 0; i < resultList.size(); i++) {
                    for (int j = 0; j < resultList.get(i).goodsInfos.size(); j++) {
                        resultList.get(i).goodsInfos.get(j).isSelected = false;
                    }
                }
                currentCount = 0;
                delImage.setImageResource(R.drawable.srcmanage_del_no);
                delText.setTextColor(Color.parseColor("#c9c9c9"));
                adapter.notifyDataSetChanged();
            } else {
                delRL.setVisibility(View.VISIBLE);
                isEditable = true;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void backEvent(MyGoodsActivity.MyGoodsBackEvent event) {
        // Back while editing leaves edit mode with the same reset of selections as the title
        // button; only back outside edit mode closes the host activity.
        if (isEditable) {
            delRL.setVisibility(View.GONE);
            for (int i = 0; i < resultList.size(); i++) {
                for (int j = 0; j < resultList.get(i).goodsInfos.size(); j++) {
                    resultList.get(i).goodsInfos.get(j).isSelected = false;
                }
            }
            currentCount = 0;
            isEditable = false;
            adapter.notifyDataSetChanged();
            delImage.setImageResource(R.drawable.srcmanage_del_no);
            delText.setTextColor(Color.parseColor("#c9c9c9"));

        } else {
            getActivity().finish();
        }
    }

    @Click(R.id.delRL)
    public void delete() {
        // Selected codes are taken from the field that matches the mode:
        // watchingInfo.watchingStockCode for call history, goodsInfo.stockcode for a group.
        List<String> codeList = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            for (int j = 0; j < resultList.get(i).goodsInfos.size(); j++) {
                if (resultList.get(i).goodsInfos.get(j).isSelected) {
                    if (groupCode.equals("")) {
                        codeList.add(resultList.get(i).goodsInfos.get(j).watchingInfo.watchingStockCode);
                    } else {
                        codeList.add(resultList.get(i).goodsInfos.get(j).goodsInfo.stockcode);
                    }
                }
            }
        }
        // With nothing selected the user gets a prompt and no request is sent.
        if (codeList.size() <= 0) {
            toastInfo("您还没有选择需要删除的记录");
            return;
        }
        delete(codeList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code that call-history rows use for startActivityForResult; a result
        // code of 110 from that screen reloads the list.
        if (requestCode == 110 && resultCode == 110) {
            //执行刷新
            goodsListView.setRefreshing2();
        }
    }

    /**
     * Turns an epoch-millisecond timestamp into a group header: 今天 for today, 昨天 for yesterday,
     * otherwise month and day. For example, 5 March of the current year gives 3月05日.
     */
    public String calculateTime(long beginTime) {
        Calendar nowC = Calendar.getInstance();
        Calendar oldC = Calendar.getInstance();
        String tmpTime = "";
        oldC.setTimeInMillis(beginTime);
        int oldDay = oldC.get(Calendar.DAY_OF_YEAR);
        int oldYear = oldC.get(Calendar.YEAR);
        int oldMonth = oldC.get(Calendar.MONTH);

        Calendar yesterC = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so on 1 January yesterC is 31 December
        // of the previous year, which is why its year is compared as well as its day.
        yesterC.add(Calendar.DAY_OF_YEAR, -1);
        // Both the year and the day of year are compared here.
        if (nowC.get(Calendar.YEAR) == oldYear && nowC.get(Calendar.DAY_OF_YEAR) == oldDay) {
            tmpTime = "今天";
        } else if (yesterC.get(Calendar.YEAR) == oldYear && yesterC.get(Calendar.DAY_OF_YEAR) == oldDay) {
            tmpTime = "昨天";
        } else if (nowC.get(Calendar.YEAR) == oldYear) {
            SimpleDateFormat sdf;
            // Calendar.MONTH counts from 0, so indices 0 to 9 (January to October) use the M
            // pattern, e.g. 3月05日, and November and December use MM; both patterns print 10, 11
            // and 12 the same way.
            if (oldMonth <= 9) {
                sdf = new SimpleDateFormat("M月dd日");
            } else {
                sdf = new SimpleDateFormat("MM月dd日");
            }
            tmpTime = sdf.format(beginTime);
        } else {
            // Dates from another year use the month-day pattern with no year, e.g. 03月05日.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            tmpTime = sdf.format(beginTime);
        }
        return tmpTime;
    }

    /**
     * Gson target for the data payload of a list response: one GoodsInfoResult per date group,
     * each holding its children in goodsInfos and its dayBegin timestamp.
     */
    public class GoodsResult {
        List<GoodsInfoResult> goodsInfos;
    }

    /**
     * Requests one page of the group's goods. The body is built in getBody rather than at
     * construction, so start, limit and the session are read when the body is requested.
     */
    public void getMyGoodsFromDD() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/goodsInfo/info_querySend4MeGoods";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                MyGoodsCondition condition = new MyGoodsCondition();
                condition.groupCode = groupCode;
                condition.start = start;
                condition.limit = limit;
                // The session id travels in the JSON body, alongside the ClientInfo passed to the
                // request.
                condition.session = getUserInfo().sessionID;
                String json = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    // UTF-8 bytes match the charset declared in getBodyContentType.
                    b = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

        };
        // Tagging with this fragment lets all its requests be cancelled together through the
        // queue's tag-based cancel.
        request.setTag(this);
        queue.add(request);
    }


    /**
     * Requests one page of call history; the body matches getMyGoodsFromDD except that groupCode
     * stays null, which Gson's default settings leave out of the JSON.
     */
    public void getMyGoodsFromCall() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/goodsInfo/info_goodsCallHisQuery";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                MyGoodsCondition condition = new MyGoodsCondition();
                condition.start = start;
                condition.limit = limit;
                condition.session = getUserInfo().sessionID;
                String json = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    b = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setTag(this);
        queue.add(request);
    }


    /**
     * Shared success handler for both list requests, so paging state is handled the same way in
     * both modes.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request data) {
                // Stops the refresh indicator before parsing, so it also stops when parsing
                // throws.
                goodsListView.onRefreshComplete();
                try {
                    Result<GoodsResult> result = new Gson().fromJson(response, new TypeToken<Result<GoodsResult>>() {
                    }.getType());
                    goodsListView.onRefreshComplete();
                    if (result.resultStatus == 0) {
                        // A missing data object, a missing list and an empty list are all treated
                        // as an empty page.
                        if (result.data == null || result.data.goodsInfos == null || result.data.goodsInfos.size() <= 0) {

                            // An empty page on a fresh load clears the list. On a pull-up it
                            // tells the user there is no more data and restores the offset.
                            if (isRefreshFromStart) {
                                resultList.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                start = start - limit;
                                toastInfo("没有更多数据了");
                            }
                            // Groups are expanded on the empty path too, because after a pull-up
                            // the earlier pages are still displayed.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                goodsListView.getRefreshableView().expandGroup(i);
                            }
                            return;
                        }
                        if (result.data.goodsInfos.size() > 0) {
                            //刷新列表并改变数据
                            if (isRefreshFromStart) {
                                // A fresh load swaps in the server's list; MyAdapter reads the
                                // resultList field on every call, so replacing the reference is
                                // enough for notifyDataSetChanged.
                                resultList = result.data.goodsInfos;
                            } else {
                                // Each appended page adds its groups as further groups; they are
                                // not merged into existing ones.
                                resultList.addAll(result.data.goodsInfos);
                            }
                            //计算总数
                            for (int i = 0; i < resultList.size(); i++) {
                                allCount = resultList.get(i).goodsInfos.size() + allCount;
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                // Scrolls the list up by 20 pixels over 100 ms after redrawing.
                                goodsListView.getRefreshableView().smoothScrollBy(-20, 100);
                            } else {
                                adapter = new MyAdapter();
                                goodsListView.getRefreshableView().setAdapter(adapter);
                            }
                            // Every loaded group is expanded, since the hidden indicator leaves no
                            // way to open a group by hand.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                goodsListView.getRefreshableView().expandGroup(i);
                            }
                        }

                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(data);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    // Parse failures are toasted only in development builds and are always
                    // printed.
                    if (MyApp.isDevelop) toastInfo("获取我的货源json解析失败");
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed pull-up rolls its offset back, so the next pull-up asks for the same
                // page again; a failed pull-down leaves start at 0.
                goodsListView.onRefreshComplete();
                if (!isRefreshFromStart) {
                    start = start - limit;
                }
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }

    /**
     * 删除
     */
    public void delete(final List<String> codeList) {
        // The loading dialog stays up until one of the two delete listeners dismisses it. In both
        // modes the selected codes are sent under watchingStockCodes.
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/goodsInfo/info_goodsCallHisDelete";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                DeleteCondition condition = new DeleteCondition();
                condition.session = getUserInfo().sessionID;
                // codeList is final so that getBody can read it when the body is requested.
                condition.watchingStockCodes = codeList;
                String json = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    b = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setTag(this);
        queue.add(request);
    }


    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                super.onResponse(response, request);
                // Dismissed before parsing, so the dialog also closes when the response cannot be
                // parsed.
                dialog.dismiss();
                try {
                    Result<DeleteResult> result = new Gson().fromJson(response, new TypeToken<Result<DeleteResult>>() {
                    }.getType());
                    // On success the count and the delete button are reset and the list is
                    // reloaded through setRefreshing2; isEditable is left true, so the user stays
                    // in edit mode.
                    if (result.resultStatus == 0) {
                        currentCount = 0;
                        goodsListView.setRefreshing2();
                        delImage.setImageResource(R.drawable.srcmanage_del_no);
                        delText.setTextColor(Color.parseColor("#c9c9c9"));

                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    // Development builds show the raw response when it fails to parse.
                    if (MyApp.isDevelop) toastInfo(response);
                    e.printStackTrace();
                }
            }
        };
    }


    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissing here as well keeps the dialog from staying up after a network
                // failure.
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试！");
                }
            }
        };
    }


    /**
     * Views read resultList by position, so getGroup and getChild return null and every id is 0
     * with hasStableIds false.
     */
    public class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // resultList is created in afterView; the null check covers any layout pass that runs
            // earlier.
            return resultList != null ? resultList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return resultList.get(groupPosition).goodsInfos != null ? resultList.get(groupPosition).goodsInfos.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v;
            // Each new row stores itself as its tag, and a recycled convertView is resolved
            // through that tag back to the same view; rows are inflated without a parent.
            if (convertView == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_goods_group, null);
                v.setTag(v);
            } else {
                v = (View) convertView.getTag();
            }
            RelativeLayout selectImgRL = (RelativeLayout) v.findViewById(R.id.imgRL);
            // INVISIBLE keeps the selection area's space in edit mode, while GONE removes it
            // outside edit mode.
            if (isEditable) {
                selectImgRL.setVisibility(View.INVISIBLE);
            } else {
                selectImgRL.setVisibility(View.GONE);
            }
            final TextView timeTV = (TextView) v.findViewById(R.id.time);
            // dayBegin must hold a decimal millisecond timestamp, or Long.parseLong throws
            // NumberFormatException.
            timeTV.setText(calculateTime(Long.parseLong(resultList.get(groupPosition).dayBegin)));
            // The empty listener makes the header row consume taps, so tapping a date header does
            // not collapse its group.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return v;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v;
            // The row type follows the mode: MyGoodsItem gets the whole child with the edit flag,
            // TalkStockItem only its goodsInfo.
            if (groupCode.equals("")) { //我的拨号
                if (convertView == null) {
                    v = MyGoodsItem.build(getActivity());
                    v.setTag(v);
                } else {
                    v = (MyGoodsItem) convertView.getTag();
                }
                ((MyGoodsItem) v).update(resultList.get(groupPosition).goodsInfos.get(childPosition), true, isEditable);
            } else {
                if (convertView == null) {
                    v = TalkStockItem.build(getActivity());
                    v.setTag(v);
                } else {
                    v = (TalkStockItem) convertView.getTag();
                }
                ((TalkStockItem) v).update(resultList.get(groupPosition).goodsInfos.get(childPosition).goodsInfo);
            }
            // Listeners are set again on every bind because one row view is reused for different
            // positions and edit states.
            if (isEditable) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles the tapped child's flag and moves currentCount with it, so the
                        // count matches the number of flagged children.
                        GoodsInfoResultZhong goodsInfo = resultList.get(groupPosition).goodsInfos.get(childPosition);
                        if (goodsInfo.isSelected) {
                            goodsInfo.isSelected = false;
                            currentCount--;
                        } else {
                            goodsInfo.isSelected = true;
                            currentCount++;
                        }

                        if (isEditable) {
                            // Clamps the count at 0 and greys the delete button when nothing is
                            // selected; any selection shows the black enabled style.
                            if (currentCount <= 0) {
                                currentCount = 0;
                                delImage.setImageResource(R.drawable.srcmanage_del_no);
                                delText.setTextColor(Color.parseColor("#c9c9c9"));
                            } else {
                                delImage.setImageResource(R.drawable.srcmanage_del);
                                delText.setTextColor(Color.BLACK);
                            }
                        }
                        // A full redraw lets the row show its new selection state.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
                        List<String> codeList = new ArrayList<String>();
                        List<MyGoods> stockCodeList = new ArrayList<MyGoods>();
                        // currentIndex is the tapped child's position in a flat list of all
                        // children: every child of the earlier groups plus childPosition. With
                        // groups of sizes 3 and 2, the second child of group 1 gives 3 + 1 = 4.
                        int currentIndex = 0;
                        if (groupCode.equals("")) {
                            for (int i = 0; i < resultList.size(); i++) {
                                if (i < groupPosition) {
                                    currentIndex += resultList.get(i).goodsInfos.size();
                                } else if (i == groupPosition) {
                                    currentIndex += childPosition;
                                }
                                for (int j = 0; j < resultList.get(i).goodsInfos.size(); j++) {
                                    codeList.add(resultList.get(i).goodsInfos.get(j).watchingInfo.stockCode);
                                    stockCodeList.add(resultList.get(i).goodsInfos.get(j).watchingInfo);
                                }
                            }
                            // Call-history mode also passes the MyGoods objects in the same order
                            // as codeList, and starts the detail screen with request code 110 so
                            // onActivityResult can reload.
                            intent.putParcelableArrayListExtra("myGoodsList", (ArrayList<? extends Parcelable>) stockCodeList);
                            intent.putExtra("index", currentIndex).putStringArrayListExtra("codeList", (ArrayList<String>) codeList);
                            startActivityForResult(intent, 110);
                        } else {
                            for (int i = 0; i < resultList.size(); i++) {
                                if (i < groupPosition) {
                                    currentIndex += resultList.get(i).goodsInfos.size();
                                } else if (i == groupPosition) {
                                    currentIndex += childPosition;
                                }
                                for (int j = 0; j < resultList.get(i).goodsInfos.size(); j++) {
                                    codeList.add(resultList.get(i).goodsInfos.get(j).goodsInfo.stockcode);
                                }
                            }

                            // Group mode passes only the flat index and the stock codes, and
                            // starts without a request code, so returning from it does not reload.
                            intent.putExtra("index", currentIndex).putStringArrayListExtra("codeList", (ArrayList<String>) codeList);
                            startActivity(intent);
                        }
                    }
                });
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public class DeleteResult {
        List<String> noDeleteCodes;
    }


    /**
     * Body of the delete request: the inherited session plus the selected codes.
     */
    public class DeleteCondition extends BaseRequestCondition {
        List<String> watchingStockCodes;
    }

    /**
     * Body of both list requests; Gson uses these field names as JSON keys, and only groupCode,
     * start, limit and the inherited session are assigned here.
     */
    private class MyGoodsCondition extends BaseRequestCondition {
        public String groupCode;
        public long beginTime;
        public long endTime;
        public int start;
        public int limit;
    }
}
