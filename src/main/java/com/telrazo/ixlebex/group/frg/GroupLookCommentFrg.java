/*
 * Shows a paged list of comments about one target, under a header that summarises the grade
 * distribution. afterView reads the grade, target code, comment type and reply flag from the
 * hosting activity's intent, then attaches the header and wires pull-to-refresh. It fires two POST
 * calls, comment.query for a page of comments and comment.grade.query for the header counts. Their
 * listeners fill commentList and the header views. The fields start, isFromStart and isShowDialog
 * carry paging and dialog state between the pull handlers and the listeners. Otto events either
 * patch one reply in place or close the activity with a result.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.DDLookDriverCommentActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.item.GroupCommentItem;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_look_comment)
public class GroupLookCommentFrg extends BaseFragment {

    public static GroupLookCommentFrg build(MyGroup myGroup) {
        GroupLookCommentFrg frg = new GroupLookCommentFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("myGroup", myGroup);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Generated subclass with no arguments; all inputs come from the hosting activity's intent.
     */
    public static GroupLookCommentFrg build() {
        return new GroupLookCommentFrg_();
    }

    /**
     * Same as the other builders, but stores a bare code under "groupCode".
     */
    public static GroupLookCommentFrg build(String groupCode) {
        GroupLookCommentFrg frg = new GroupLookCommentFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("groupCode", groupCode);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        // The dialog must exist before the first queryComment call below, because that call shows
        // it while isShowDialog is still true; a missing "grade" or "commentType" extra falls back
        // to 0.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载评价中...");
        grade = getActivity().getIntent().getIntExtra("grade", 0);
        targetcode = getActivity().getIntent().getStringExtra("targetCode");
        commenttype = getActivity().getIntent().getIntExtra("commentType", 0);
        isShowReply = getActivity().getIntent().getBooleanExtra("isShowReply", false);
        // findView must run before the rating setup and initBar, since both use fields that it
        // assigns.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_look_comment_head, null);
        findView(view);
        // The header goes in before setAdapter further down, which older ListView versions require
        // for addHeaderView.
        listView.getRefreshableView().addHeaderView(view);
        ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 15));
        ratingView.setIndex(grade);

        initBar();
        listView.getRefreshableView().setDivider(null);
        // Only pull-down is enabled at first; the comment response handler switches to BOTH once
        // enough rows are loaded.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from offset 0 and replaces the list; the dialog is suppressed
                // because the refresh indicator already shows progress.
                isFromStart = true;
                start = 0;
                isShowDialog = false;

                queryComment(targetcode, commenttype);
                queryGrade(targetcode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFromStart = false;
                // Pull-up advances by one page, for example start 0 then 8 then 16 with limit 8;
                // the comment error listener steps back one page if the request fails.
                start = start + limit;
                isShowDialog = false;

                queryComment(targetcode, commenttype);
                queryGrade(targetcode);
            }
        });

        // The "empty" TextView from the bottom layout is styled full-size and shown by the list
        // whenever the adapter count is 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = (TextView) buttomLayout.findViewById(R.id.empty);
        textView.setText("暂无评价");
        textView.setBackgroundColor(getResources().getColor(R.color.list_bg_select));
        textView.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setLayoutParams(params);
        listView.setEmptyView(textView);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // The initial load still has isShowDialog true, so it is the only load that shows the
        // loading dialog.
        queryComment(targetcode, commenttype);
        queryGrade(targetcode);
    }

    /**
     * Reads commentList straight from the fragment, so a swap or append there takes effect only
     * after notifyDataSetChanged; the count stays 0 while the list is still null.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList == null ? 0 : commentList.size();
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
            GroupCommentItem item = null;
            // Each new item stores itself as its own tag, so a recycled convertView is cast back
            // and updated instead of being rebuilt.
            if (convertView == null) {
                item = GroupCommentItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (GroupCommentItem) convertView.getTag();
            }
            item.update(GroupLookCommentFrg.this, commentList.get(position), isShowReply, targetcode);

            return item;
        }
    }

    CustomizeRatingView ratingView;

    ProgressBar bar1, bar2, bar3, bar4, bar5;

    TextView commentCountText;
    TextView count5, count4, count3, count2, count1;
    /**
     * Binds the header views in reverse: ids ending in 1 go to bar5/count5 and ids ending in 5 go
     * to bar1/count1, so the field numbers match the grade fields used in showCommentGrade.
     */
    public void findView(View headView) {
        ratingView = (CustomizeRatingView) headView.findViewById(R.id.ratingBar);

        bar5 = (ProgressBar) headView.findViewById(R.id.bar1);
        bar4 = (ProgressBar) headView.findViewById(R.id.bar2);
        bar3 = (ProgressBar) headView.findViewById(R.id.bar3);
        bar2 = (ProgressBar) headView.findViewById(R.id.bar4);
        bar1 = (ProgressBar) headView.findViewById(R.id.bar5);

        count5 = (TextView) headView.findViewById(R.id.personCount1);
        count4 = (TextView) headView.findViewById(R.id.personCount2);
        count3 = (TextView) headView.findViewById(R.id.personCount3);
        count2 = (TextView) headView.findViewById(R.id.personCount4);
        count1 = (TextView) headView.findViewById(R.id.personCount5);

        commentCountText = (TextView) headView.findViewById(R.id.commentCount);
    }



    /**
     * Each bar is scaled to 0–100 so that showCommentGrade can set percentages, and each starts
     * empty until the grade response arrives.
     */
    public void initBar() {
        bar1.setMax(100);
        bar1.setProgress(0);
        bar2.setMax(100);
        bar2.setProgress(0);
        bar3.setMax(100);
        bar3.setProgress(0);
        bar4.setMax(100);
        bar4.setProgress(0);
        bar5.setMax(100);
        bar5.setProgress(0);
    }


    @Subscribe
    public void updateItemEvent(GroupCommentItem.UpdateItemEvent e){
        if(commentList!=null&&commentList.size()>0) {
            for (int i =0;i<commentList.size();i++){
                Comment c = commentList.get(i);
                if(c.reply!=null&&c.reply.commentReplyCode.equals(e.commentReplyCode)){
                    c.reply.wordContent = e.replyWordContent;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.buttom)
    LinearLayout buttomLayout;

    /**
     * Page size, used both as the request limit and as the paging step.
     */
    int limit = 8;
    MyAdapter adapter;
    /**
     * Tells the comment response handler whether to replace the list (true) or append to it
     * (false).
     */
    boolean isFromStart = true;
    LoadingDialog dialog;
    /**
     * Offset sent with comment.query; it is read when Volley builds the request body, not when
     * queryComment is called.
     */
    int start;
    boolean isShowDialog = true;
    /**
     * Stays null until the first successful comment response.
     */
    List<Comment> commentList;
    int grade;
    int commenttype;
    String targetcode;
    boolean isShowReply = false;
    /**
     * A null grade leaves the header unchanged. The shares use integer division, so grades
     * 1,1,1,0,0 give a count of 3 and bars of 33,33,33,0,0. The zero-count branch avoids dividing
     * by zero.
     */
    public void showCommentGrade(Grade grade){
        if(grade!=null) {
            ratingView.setIndex(grade.grade);
            int grade1 =  grade.grade1;
            int grade2 =  grade.grade2;
            int grade3 =  grade.grade3;
            int grade4 =  grade.grade4;
            int grade5 =  grade.grade5;

            count1.setText(grade1+"人");
            count2.setText(grade2+"人");
            count3.setText(grade3+"人");
            count4.setText(grade4+"人");
            count5.setText(grade5 + "人");

            int count = grade1 + grade2 +grade3+grade4+grade5;
            if(count == 0){
                bar1.setProgress(0);
                bar2.setProgress(0);
                bar3.setProgress(0);
                bar4.setProgress(0);
                bar5.setProgress(0);
            }else{
                bar1.setProgress(100 * grade1 / count);
                bar2.setProgress(100 * grade2 / count);
                bar3.setProgress(100 * grade3 / count);
                bar4.setProgress(100 * grade4 / count);
                bar5.setProgress(100 * grade5 / count);
            }
            commentCountText.setText("所有评价("+grade.discussCount+")");
        }
    }

    /**
     * Loads the header counts for the given code. getParams builds system parameters for method
     * comment.grade.query version 1.0, merges in the holder code and current session, and signs
     * only after the merge, so sign sees the full map.
     */
    public void queryGrade(String holderCode) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                GradeCondition condition = new GradeCondition();
                condition.holdercode = holderCode;
                condition.session = getUserInfo().sessionID;
                Map<String, String> paramsMap = getSysParams("comment.grade.query", "1.0", HttpTool.APP_CODE);
                Map<String, String> conditionMap = condition.getValueMap(condition);
                paramsMap.putAll(conditionMap);
                sign(paramsMap, HttpTool.APP_SECRET);

                return paramsMap;
            }
        };
        queue.add(request);
    }

    /**
     * The grade error listener only shows a toast; the dialog and the refresh indicator are left
     * to the comment listener.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * A success result fills the header. A session-validation result hands the original request to
     * SessionHelper. Other failures toast only when needToast allows it. A JSON parse error is
     * reported only in develop builds.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String str, final Request<String> request) {
                try {
                    Grade result = new Gson().fromJson(str, Grade.class);
                    if(result.isSuccess()){
                        commentCountText.setText("所有评价("+result.discussCount+")");
                        showCommentGrade(result);
                    }else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("查询评价列表json解析错误");
                    }
                }
            }
        };
    }

    /**
     * The dialog appears only on the first load. The request carries target code, comment type,
     * start, limit and session, merged into the comment.query system parameters and then signed.
     */
    public void queryComment(String targetcode, int commenttype) {
        if (isShowDialog) {
            dialog.show();
        }

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                CommentCondition condition = new CommentCondition();
                condition.targetcode = targetcode;
                condition.commenttype = commenttype;
                condition.start = start;
                condition.limit = limit;
                condition.session = getUserInfo().sessionID;
                Map<String, String> paramsMap = getSysParams("comment.query", "1.0", HttpTool.APP_CODE);
                Map<String, String> conditionMap = condition.getValueMap(condition);
                paramsMap.putAll(conditionMap);
                sign(paramsMap, HttpTool.APP_SECRET);

                return paramsMap;
            }
        };
        queue.add(request);
    }

    /**
     * Clears the dialog and the pull indicator so the list can be pulled again. A failed append
     * rolls the offset back one page, for example 16 to 8, never below 0.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                listView.onRefreshComplete();
                if (!isFromStart) {
                    start = Math.max(0, start - limit);
                }
                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String str, final Request<String> request) {
                // The dialog and the indicator are cleared before parsing, so they stop even when
                // the body fails to parse.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                listView.onRefreshComplete();
                try {
                    CommentResult result = new Gson().fromJson(str, CommentResult.class);
                    // Gson returns null for an empty body; that case is handled like a success
                    // with no data.
                    if(result == null || result.isSuccess()){
                        if(result!=null){
                            if (isFromStart) {
                                commentList = result.list;
                            } else {
                                List<Comment> newList = result.list;
                                // An empty extra page disables pull-up and returns without
                                // notifying the adapter; start keeps its advanced value.
                                if (newList == null || newList.size() <= 0) {

                                    toastInfo("没有更多数据了");
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    return;
                                } else {
                                    commentList.addAll(newList);
                                }
                            }

                            // This compares the size of the whole list, so after any append the
                            // list holds more than limit rows and the mode stays BOTH; for
                            // example, 8 plus 3 gives 11, which is at least 8.
                            if (commentList != null && commentList.size() < limit) {//当请求到的数据小于请求数则判断为没有更多数据了
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            adapter.notifyDataSetChanged();
                        }else {
                            // With no result, a first-page load clears the list so the empty view
                            // shows, while an append only tells the user there is no more.
                            if(isFromStart){
                                commentList = new ArrayList<Comment>();
                                adapter.notifyDataSetChanged();
                            }else {
                                toastInfo("没有更多数据了");
                            }
                        }

                    }else if (result.isValidateSession()) {
                        // A session-validation result passes the original request to
                        // SessionHelper, which receives it for a retry.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("查询评价列表json解析错误");
                    }
                }
            }
        };
    }


    @Subscribe
    public void backToDeTailEvent(DDLookDriverCommentActivity.BackToDeTailEvent e){
        Intent intent = new Intent();
        intent.putExtra("isRefresh",isRefresh);
        getActivity().setResult(110,intent);
        getActivity().finish();
    }
    /**
     * Opens the comment writer for the current target as a group-to-driver comment; the result
     * returns through request code 119.
     */
    public void goToComment(){
        Intent intent = WriteCommentToGroupActivity.intentBuilder(getActivity());
        intent.putExtra("toCode",targetcode);
        intent.putExtra("commentType",Comment.GROUP_TO_DRIVER);
        startActivityForResult(intent,119);
    }
    /**
     * Becomes true only after the writer returns with both request and result code 119 and the
     * flag set; it is later passed back by backToDeTailEvent.
     */
    boolean isRefresh ;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned comment triggers a list refresh through the pull-to-refresh view instead of a
        // direct query.
        if(requestCode == 119&&resultCode==119&&data!=null){
            isRefresh = data.getBooleanExtra("isRefresh",false);
            if(isRefresh){
                listView.setRefreshing2();
            }
        }
        // A 110 result requeries with the current start and isFromStart values, so after paging it
        // refetches the last requested page.
        if(requestCode == 110&&resultCode==110){
            queryComment(targetcode, commenttype);
        }
    }

    /**
     * Its public fields are turned into request parameters through getValueMap and merged into the
     * signed comment.query map.
     */
    public  class CommentCondition extends BaseRequestCondition {
        /**
         * 评论类型
         */
        public int commenttype;
        /**
         * 目标编码
         */
        public String targetcode;
        /**
         * 开始下标
         */
        public int start;
        /**
         * 长度
         */
        public int limit;
    }

    /**
     * Carries the code sent to comment.grade.query; queryGrade fills it with the fragment's target
     * code.
     */
    public class GradeCondition extends BaseRequestCondition{
        /**
         * 目标编码
         */
        public String holdercode;
    }
    /**
     * Gson fills this from the comment.query body; only list is read here, and count goes unused.
     */
    public class CommentResult extends RopResult {
        /**
         * 记录条数
         */
        int count;
        List<Comment> list;

    }
}
