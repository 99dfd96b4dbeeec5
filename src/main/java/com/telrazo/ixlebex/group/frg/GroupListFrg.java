package com.telrazo.ixlebex.group.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditContentDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.item.GroupListItem;
import com.telrazo.ixlebex.item.GroupNewHeadView;
import com.telrazo.ixlebex.main.activity.NewGroupActivity;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.sevice.GetTuijianService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_group_list)
public class GroupListFrg extends BaseFragment {
    @ViewById(R.id.groupList)
    PullToRefreshListView groupList;
    MyAdapter adapter;
    List<MyGroup> list;
    public long lastUpdateTime;
    public long newCount;
    public boolean isRefreshFromStart = false;//表示是否从刷新开始请求数据
    String content = "正在加载...";
    String contentAndTime = "";
    ILoadingLayout layoutStart;
    String type;
    private Message message;
    GroupNewHeadView groupNewListItem;
    String userCode;
    boolean isFirstLoad;

    public static GroupListFrg build(String type) {
        // Must create the generated GroupListFrg_ subclass. Otherwise the @ViewById and
        // @AfterViews handling in AndroidAnnotations never runs.
        GroupListFrg groupListFrg = new GroupListFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        groupListFrg.setArguments(bundle);
        return groupListFrg;
    }
    public void getCount(){
        newCount=ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().getNewCount(userCode);
    }
    @AfterViews
    public void afterView() {
        list = new ArrayList<>();
        type = getArguments().getString("type");
        if (getUserInfo() != null) {
            userCode = getUserInfo().userCode;
        }
        type.intern();
        message = this.getActivity().getIntent().getParcelableExtra("message");
        layoutStart = groupList.getLoadingLayoutProxy(true, false);
        layoutStart.setPullLabel("下拉刷新配货圈");
        layoutStart.setReleaseLabel("松开查看更新");
        layoutStart.setTextSize(13);

        // The saved value is in seconds (see the response handler), and 0 means no pull-down
        // refresh has ever succeeded.
        long t = getActivity().getSharedPreferences("lastUpdateTimeGroup", Context.MODE_PRIVATE).getLong("lastUpdateTime", 0);
        if (t == 0)
            contentAndTime = content + ".";
        else {
            TimeStamp time = new TimeStamp(t);
            contentAndTime = content + "\n最近更新" + time.toStringBySimple();
        }
        // The first content.length() characters are drawn dark at 13sp and the rest light at 10sp.
        // With "正在加载..." (7 chars) and no saved time, the text is 8 chars long and only the
        // trailing "." gets the small style.
        layoutStart.setRefreshingLabel(changeTextColorAndSize(contentAndTime, content.length()));


        adapter = new MyAdapter();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(getActivity());
        textView.setText("没有配货圈");
        textView.setTextColor(getResources().getColor(R.color.gray_one));
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);

        groupList.getRefreshableView().setDivider(null);
        // Non-search lists refresh only from the top. Search lists switch to BOTH below and leave
        // loading to whoever handles PullUpEvent/PullDownEvent and then calls setAdapter.
        groupList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The new-group header appears only in the normal list, not in search or forward mode,
        // which changes the position offsets used by the click handlers.
        if (!(type.equals(SearchGroupContentFrg.tag)) && message == null) {
            groupNewListItem = GroupNewHeadView.build(getBaseActivity());
            groupList.getRefreshableView().addHeaderView(groupNewListItem);
            getCount();
            groupNewListItem.setCount((int)newCount);
            groupNewListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = NewGroupActivity.intentBuilder(getActivity());
                    // Resets the header badge before opening the new-group screen. The stored
                    // count is re-read later through getCount().
                    newCount = 0;
                    groupNewListItem.setCount((int) newCount);
                    startActivity(intent);
                }
            });
        }
        groupList.getRefreshableView().setAdapter(adapter);

        if (type.equals(SearchGroupContentFrg.tag)) {
            groupList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            getGroup();
        }

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.equals(SearchGroupContentFrg.tag)) {
                    Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                    // In search mode the ListView has one leading row before the data, so list
                    // index is position - 1.
                    intent.putExtra("holderCode", list.get(position - 1).group.holderCode);
                    startActivityForResult(intent, 119);
                } else if (message != null) {

                    // In forward mode no GroupNewHeadView is added, so the offset is 1 as in
                    // search mode. Position 0 is not a group.
                    if (position < 1)
                        return;
                    final MyGroup myGroup = list.get(position - 1);
                    final EditContentDialog dialog = new EditContentDialog(getActivity());
                    dialog.setTitle("确定发送给");
                    dialog.setDescripte(myGroup.getGroup().groupName);
                    dialog.setHint("说点什么");
                    dialog.setPositiveBtn("确定", new EditContentDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog1) {
                            MessageSendHelper sendHelper = new MessageSendHelper(getActivity(), getUserInfo());
                            // The forwarded message goes out first. A non-empty note typed in the
                            // dialog follows as a second message of type 4096 with 2000 instead of
                            // 0. The activity finishes whether or not a note was typed.
                            sendHelper.sendMessageTranspond(message, myGroup.group.holderCode, myGroup.group.groupCode, 0,true);
                            String attachString = dialog.getText();
                            if (attachString != null && attachString.length() > 0) {
                                Message message = new Message();
                                message.type = Message.TEXT_TYPE;
                                message.content = attachString;
                                MessageSendHelper sendHelper1 = new MessageSendHelper(getActivity(), getUserInfo());
                                sendHelper1.sendMessageTranspond(message, myGroup.group.holderCode, myGroup.group.groupCode, 2000,true);
                            }
                            GroupListFrg.this.getActivity().finish();
                        }
                    });
                    dialog.setNegativeBtn("取消", new EditContentDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // Cancelling also closes the hosting activity, so forward mode ends
                            // after one choice either way.
                            GroupListFrg.this.getActivity().finish();
                        }
                    });
                    dialog.show();

                } else {
                    if (position < 2) {
                        return;
                    }
                    // Here the ListView has two leading rows, the second being the
                    // GroupNewHeadView added above, so data starts at position 2 and list index is
                    // position - 2.
                    MyGroup myGroup = list.get(position - 2);
                    // The stored unread count is cleared only when it is non-zero, which avoids a
                    // needless database write.
                    if (myGroup.count != 0) {
                        MyGroupDBHelper.getDaoSession(GroupListFrg.this.getActivity()).getMyGroupDao().clearCount(myGroup.group.groupCode, userCode);
                    }
                }
            }

        });
        groupList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {

                if (!type.equals(SearchGroupContentFrg.tag)) {
                    // Same offset as in the item-click branch: two rows normally, one in forward
                    // mode. Returning false for the leading rows and for non-deletable groups lets
                    // the normal click handling run.
                    int offset = message == null ? 2 : 1;
                    if (position < offset) {
                        return false;
                    }
                    final MyGroup myGroup = list.get(position - offset);
                    // Only groups whose relation is -100 offer deletion. Returning true consumes
                    // the long press so no item click follows.
                    if (myGroup.relation == -100) {
                        final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        dialog.setTitle("删除");
                        dialog.setMessage("将要删除物流圈和聊天记录");
                        dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog1) {
                                deleteMessageAndGroup(myGroup);
                                list.remove(myGroup);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog1) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        return true;
                    } else
                        return false;

                }
                return false;
            }
        });
        groupList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                getBus().post(new PullUpEvent());
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                // Marks the next successful response as a pull-down refresh, so it saves a fresh
                // update time.
                isRefreshFromStart = true;
                if (type.equals(SearchGroupContentFrg.tag)) {
                    getBus().post(new PullDownEvent());
                } else {
                    long t = getActivity().getSharedPreferences("lastUpdateTimeGroup", Context.MODE_PRIVATE).getLong("lastUpdateTime", 0);
                    if (t == 0)
                        contentAndTime = content + ".";
                    else {
                        TimeStamp time = new TimeStamp(t);
                        // "刚刚" gets its own wording instead of being appended after "最近更新".
                        if (time.toStringBySimple3().equals("刚刚")) {
                            contentAndTime = content + "\n刚刚更新";
                        } else {
                            contentAndTime = content + "\n最近更新" + time.toStringBySimple3();
                        }
                    }
                    layoutStart.setRefreshingLabel(changeTextColorAndSize(contentAndTime, content.length()));
                    getGroup();
                }
            }


        });
    }

    @Background
    public void deleteMessageAndGroup(MyGroup myGroup) {
        // Runs in the background. It removes the group and its messages for the current user,
        // while the caller drops the row from list on the main thread.
        MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().deleteMyGroup(myGroup, getUserInfo().userCode);
        MessageDBHelper.getDaoSession(getActivity()).getMessageDao().deleteList(myGroup.group.holderCode, getUserInfo().userCode, getUserInfo().userCode);
    }

    @Subscribe
    public void goToGroupDetailEvent(GroupListItem.GoToGroupDetailEvent event) {
        Intent intent = GroupDetailActivity.intentBuilder(getActivity());
        // event.position is the adapter position, which carries no header offset, so it indexes
        // list directly.
        intent.putExtra("holderCode", list.get(event.position).group.holderCode);
        // The in-memory flag is cleared and the row redrawn at once. The database update then runs
        // in the background.
        if (list.get(event.position).isNew) {
            list.get(event.position).isNew = false;
            adapter.notifyDataSetChanged();
            updateState(list.get(event.position));
        }
        intent.putExtra("type", GroupListFrg.class.getName());
        startActivityForResult(intent, 119);
    }

    @Background
    public void updateState(MyGroup myGroup) {
        MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().updateMyGroupIsNew(myGroup, userCode);
    }

    /**
     * length must not exceed text.length(), or setSpan throws.
     */
    public SpannableString changeTextColorAndSize(String text, int length) {
        SpannableString str = new SpannableString(text);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#5f5f5f")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(DimenTool.spToPixel(getActivity(), 13)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(DimenTool.spToPixel(getActivity(), 10)), length, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), length, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    @Subscribe
    public void addMessage(MessageEvent event) {
        if (event.message != null && !type.equals(SearchGroupContentFrg.tag) && list != null) {
            getBus().post(new DDNavBarFrg.CountUpdateEvent(2, getTotal()));
            // stickGroup1 returns a new list, so the result must be assigned back. The adapter
            // reads the field, not a captured reference.
            list = stickGroup1(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void addNewGroup(NewGroupProgressor.NewContactsEvent event) {
        if (!type.equals(SearchGroupContentFrg.tag) && event.contacts != null) {
            newCount++;
            if (groupNewListItem != null)
                groupNewListItem.setCount((int) newCount);
            getBus().post(new DDNavBarFrg.CountUpdateEvent(2, getTotal()));
        }
    }
    @Subscribe
    public void recieveContanctsChange(GetTuijianService.ContanctsChangeEvent event){
        if(!type.equals(SearchGroupContentFrg.tag)){
              getCount();
            getBus().post(new DDNavBarFrg.CountUpdateEvent(2, getTotal()));
        }
    }

    @Subscribe
    public void updateDb(DriverOprateDDService.SearchDetailEvent event) {
        if (!type.equals(SearchGroupContentFrg.tag))
            readDataBase();
    }

    /**
     * Sum of every group's unread count plus newCount. For counts 2, 0, 3 and newCount 1 the total
     * is 6. With no list it is newCount alone.
     */
    public int getTotal() {
        int total;
        if (list == null) {
            total = (int) newCount;
        } else {
            total = 0;
            for (int i = 0; i < list.size(); i++) {
                total += list.get(i).count;
            }
            total += newCount;
        }
        return total;
    }

    @Subscribe
    public void hideEvent(GroupFrg.HideEvent event) {
        if (!event.hidden) {
            readDataBase();
        }
    }

    /**
     * Runs off the main thread. The adapter may only be notified on the main thread, hence the
     * post to the main looper.
     */
    @Background
    public void readDataBase() {
        final List<MyGroup> dblist = MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().getMyGroupList(userCode);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             // list is filled in place rather than replaced, so the adapter keeps
                             // reading the same instance.
                             if (list != null) {
                                 list.clear();
                                 list.addAll(dblist);
                             }
                             adapter.notifyDataSetChanged();
                             if (list != null)
                                 getBus().post(new DDNavBarFrg.CountUpdateEvent(2, getTotal()));
                         }
                     }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!type.equals(SearchGroupContentFrg.tag))
            readDataBase();
    }

    /**
     * Replaces the list reference and ends any running refresh animation. Used to push search
     * results into this fragment.
     */
    public void setAdapter(List<MyGroup> list) {
        if (groupList.isRefreshing()) {
            groupList.onRefreshComplete();
        }
        this.list = list;
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void requestFinishEvent(SearchGroupContentFrg.DialogDismissEvent event) {
        if (groupList.isRefreshing()) {
            groupList.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 119 is used for both detail launches. Only result code 119 triggers a
        // search refresh, posted 200 ms later on the main thread.
        if (requestCode == 119 && resultCode == 119) {//下拉搜索结果
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new RefreshSearchEvent());
                }
            }, 200);
        }
    }

    public void getGroup() {
        String url = HttpTool.URL + "cmpny/group_myGroupList";
        StringRequest mystringRequst = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                BaseRequestCondition baseRequestCondition = new BaseRequestCondition();
                // The request body is JSON carrying only the current session ID, encoded as UTF-8
                // to match getBodyContentType.
                baseRequestCondition.session = updateUserSession();
                Gson gson = new Gson();
                String request = gson.toJson(baseRequestCondition);
                byte[] bytes = null;
                try {
                    bytes = request.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Null only if the UTF-8 encoding is unavailable, in which case the request goes
                // out with no body.
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        BaseVolley.getRequestQueue(getActivity()).add(mystringRequst);
    }

    private Response.ErrorListener RequestErrorListener() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Ends the refresh animation on failure too. Development builds show the raw
                // Volley error instead of the generic message.
                groupList.onRefreshComplete();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳获取配货圈失败");
                }
            }
        };
        return errorListener;
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        StringRequest.MyListener<String> responseListener = new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Drops the response when isNull() reports true, before any view is touched.
                if (isNull())
                    return;

                groupList.onRefreshComplete();
                try {
                    Type resultType = new TypeToken<Result<Data>>() {
                    }.getType();
                    Gson gson = new Gson();
                    Result<Data> rs = gson.fromJson(response, resultType);
                    if (rs.resultStatus == 0 && rs.data.myGroupList != null && rs.data.myGroupList.size() >= 0) {
                        if (isRefreshFromStart) {
                            // Stored in seconds, not milliseconds. Both readers pass it to
                            // TimeStamp, so the two must stay in the same unit.
                            lastUpdateTime = System.currentTimeMillis() / 1000;
                            SharedPreferences sp = getActivity().getSharedPreferences("lastUpdateTimeGroup", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // clear() empties the whole "lastUpdateTimeGroup" file before the
                            // single key is written back.
                            editor.clear();
                            editor.putLong("lastUpdateTime", lastUpdateTime);
                            editor.commit();
                        }
                        if (type.equals(SearchGroupContentFrg.tag)) {
                            list.clear();
                            list.addAll(rs.data.myGroupList);
                        } else {
                            list.clear();
                            // The flag is true until the first successful non-search load. It is
                            // handed to addMyGroupList2 and then persisted as false, so only that
                            // first load sees true.
                            SharedPreferences sp = getActivity().getSharedPreferences("isFirstLoad", Context.MODE_PRIVATE);
                            isFirstLoad = sp.getBoolean("isFirstLoad", true);
                            // The list shown here is whatever addMyGroupList2 returns, not the raw
                            // server list.
                            list.addAll(MyGroupDBHelper.getDaoSession(GroupListFrg.this.getActivity()).getMyGroupDao().addMyGroupList2(rs.data.myGroupList, userCode,isFirstLoad));
                            isFirstLoad = false;
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("isFirstLoad", isFirstLoad);
                            editor.commit();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyAdapter();
                            groupList.setAdapter(adapter);
                        }
                    } else if (rs.resultStatus == 20 || rs.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (getActivity() == null || isDetached()) {
                            return;
                        }
                        toastInfo(rs.message);
                    }

                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("我的配货圈列表解析错误");
                    }
                }
            }
        };
        return responseListener;
    }
    @Background
    public void addToDataBase() {
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
            GroupListItem item;
            if (convertView == null) {
                item = GroupListItem.build(GroupListFrg.this.getActivity());
                // The row view is its own tag, so a recycled convertView is cast straight back to
                // GroupListItem.
                item.setTag(item);
            } else {
                item = (GroupListItem) convertView.getTag();
            }
            // position here is the adapter position, so it is passed to the item unchanged,
            // without header offset.
            item.update(type, list.get(position), position);
            return item;
        }

    }

    /**
     * Pinned (isZhiDing) groups come first, then the rest. Each part is ordered newest
     * lastMessageTime first. The input list is not modified.
     */
    public List<MyGroup> stickGroup1(List<MyGroup> myGroupList) {
        List<MyGroup> allList = new ArrayList<>();
        List<MyGroup> pinnedGroups = new ArrayList<>();
        List<MyGroup> otherGroups = new ArrayList<>();
        for (int i = 0; i < myGroupList.size(); i++) {
            if (myGroupList.get(i).isZhiDing) {
                pinnedGroups.add(myGroupList.get(i));
            } else {
                otherGroups.add(myGroupList.get(i));
            }
        }
        Collections.sort(pinnedGroups, new ComparatorValues());
        Collections.sort(otherGroups, new ComparatorValues());
        allList.addAll(pinnedGroups);
        allList.addAll(otherGroups);
        return allList;
    }

    /**
     * Descending by lastMessageTime, and equal times compare as 0. Collections.sort is stable, so
     * ties keep their input order.
     */
    public static final class ComparatorValues implements Comparator<MyGroup> {

        @Override
        public int compare(MyGroup object1, MyGroup object2) {

            int retval = 0;
            long object1Time = object1.lastMessageTime;
            long object2Time = object2.lastMessageTime;
            if (object1Time > object2Time)
                retval = -1;
            if (object1Time < object2Time)
                retval = 1;
            return retval;
        }
    }

    public class Data extends RopResult {
        List<MyGroup> myGroupList;
    }

    public class PullUpEvent {
    }

    public class PullDownEvent {
    }

    public class RefreshSearchEvent {
    }


}
