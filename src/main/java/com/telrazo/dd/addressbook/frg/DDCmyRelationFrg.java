/*
 * Shows a two-section list with sticky headers: the user's own rosters first, then company
 * contacts. Each section comes from its own POST request, and one adapter merges them by index
 * offset. Built with isSelect true, the fragment is a picker. Rows get checkboxes, preselection
 * comes from intent extras, and every change recomputes the selected codes and posts an update
 * event on the bus. Otherwise rows open detail screens, a long press on a roster offers delete or
 * rename, and pull-down reloads both sections. Both lists are fields that each response replaces
 * wholesale, and the adapter reads them at render time.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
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
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDRoster;
import com.telrazo.dd.main.activity.DDCmyRosterDetailActivity;
import com.telrazo.dd.main.activity.DDCreateCarGroupActivity;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.dd.tongzhi.frg.TongZhiChoicePersonFrg;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.GroupListItem;
import com.telrazo.ixlebex.main.activity.SearchGroupActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.PullToRefreshStickListView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment(R.layout.dd_frg_cmy_relation)
public class DDCmyRelationFrg extends BaseFragment {
    /**
     * This is the pull-to-refresh wrapper. normalListView is the list it wraps, and headers,
     * footer and adapter are attached to that inner list.
     */
    @ViewById(R.id.stickyList)
    PullToRefreshStickListView listView;
    /**
     * Taken from listView.getRefreshableView() in afterView, so it is null before views are
     * injected.
     */
    StickyListHeadersListView normalListView;
    private MyStickyAdapter adapter;
    private LoadingDialog dialog;

    /**
     * Rows 0 to rosters.size()-1 of the adapter. Replaced by dealRosterData, or set to an empty
     * list when the roster response carries no list.
     */
    private List<DDRoster> rosters;
    /**
     * Second adapter section; adapter position p maps to index p - rosters.size() here.
     */
    private List<MyGroup> myGroupList;
    /**
     * Footer row. Its text is rewritten with the company count after each successful company
     * response.
     */
    private TextView totalTextView;
    /**
     * Picker mode, read from the "isSelect" argument; false when the fragment has no arguments.
     */
    private boolean isSelect;
    /**
     * Select-all checkbox in the header. Only select mode inflates and assigns it, so code that
     * touches it runs meaningfully in that mode only.
     */
    private CheckBox checkB;
    private View headView;
    /**
     * Group codes already chosen elsewhere. Matching company rows get isAlreadySelect and a
     * locked, greyed checkbox.
     */
    private ArrayList<String> usercodeList;
    /**
     * Holder codes to preselect in the company section when the list loads in select mode.
     */
    private List<String> cmyCodeList;
    /**
     * Roster codes to preselect in the roster section when the list loads in select mode.
     */
    private List<String> cmyRosterList;
    /**
     * When true, every loaded row is preselected and the flag is forwarded in each update event.
     */
    private boolean isToAll;

    /**
     * Packs the mode flag into arguments so it survives fragment recreation; afterView reads it
     * back with a default of false.
     */
    public static DDCmyRelationFrg build(boolean isSelect) {
        DDCmyRelationFrg frg = new DDCmyRelationFrg_();
        Bundle b = new Bundle();
        b.putBoolean("isSelect", isSelect);
        frg.setArguments(b);
        return frg;
    }

    /**
     * Builds the footer and a mode-specific header, wires refresh and the adapter, then starts
     * loading. The lists are created first so that header clicks and the adapter see empty lists
     * rather than null before any response arrives.
     */
    @AfterViews
    public void afterView() {
        rosters = new ArrayList<>();
        myGroupList = new ArrayList<>();

        Bundle argument = getArguments();

        if (argument != null) {
            isSelect = argument.getBoolean("isSelect", false);
        }
        // Each extra may be absent. The field then stays null, and every later use checks for null
        // before reading it.
        usercodeList = getActivity().getIntent().getStringArrayListExtra("cmyCodeList");
        cmyCodeList = getActivity().getIntent().getStringArrayListExtra("cmycodeList_fromsend");
        cmyRosterList = getActivity().getIntent().getStringArrayListExtra("groupRosterCodeList");
        isToAll = getActivity().getIntent().getBooleanExtra("isToAllCmy", false);


        // The footer is 70dp tall, converted to pixels for the current density.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 70));
        totalTextView = new TextView(getActivity());
        totalTextView.setText("0位企业联系人");
        totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        totalTextView.setGravity(Gravity.CENTER);
        totalTextView.setTextColor(Color.parseColor("#8c8c8c"));
        totalTextView.setBackgroundColor(Color.parseColor("#e6e6e6"));
        totalTextView.setClickable(false);
        totalTextView.setLayoutParams(params);

        normalListView = listView.getRefreshableView();
        // The footer is added before setAdapter because older ListView versions reject header or
        // footer views added after an adapter is set.
        normalListView.addFooterView(totalTextView);

        // Browse mode header: a row that opens group creation with request code 110.
        // onActivityResult refreshes when that screen returns 110 or 119.
        if (!isSelect) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.dd_item_cmy_relation_head, null);
            LinearLayout createLayout = (LinearLayout) v.findViewById(R.id.createGroup);
            createLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event before navigating; the event code is passed as
                    // is.
                    MobclickAgent.onEventValue(getActivity(), "040501", null, 1);

                    Intent intent = DDCreateCarGroupActivity.intentBuilder(getActivity());
                    intent.putExtra("isCmyGroup", true);
                    startActivityForResult(intent, 110);
                }
            });

            normalListView.addHeaderView(v);
        } else {//选择模式
            headView = getActivity().getLayoutInflater().inflate(R.layout.dd_view_addressbook_headview2, null);
            AbsListView.LayoutParams rlParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 60));
            headView.setLayoutParams(rlParams);
            TextView con = ((TextView) headView.findViewById(R.id.con));
            con.setText("所有企业");
            RelativeLayout parentLayout = (RelativeLayout) headView.findViewById(R.id.parentLayout);
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEventValue(getActivity(), "01010202", null, 1);

                    // With both sections empty, nothing is toggled and a toast is shown instead.
                    if ((rosters != null && rosters.size() > 0) || (myGroupList != null && myGroupList.size() > 0)) {
                        if (checkB.isChecked()) {
                            checkB.setChecked(false);
                            if (rosters != null && rosters.size() > 0) {
                                for (int i = 0; i < rosters.size(); i++) {
                                    rosters.get(i).isSelect = false;
                                }
                            }
                            if (myGroupList != null && myGroupList.size() > 0) {
                                for (int i = 0; i < myGroupList.size(); i++) {
                                    myGroupList.get(i).isSelect = false;
                                }
                            }
                            // Rows read isSelect when they are bound, so the adapter must be
                            // notified for visible checkboxes to follow the new flags.
                            adapter.notifyDataSetChanged();
                        } else {
                            checkB.setChecked(true);
                            if (rosters != null && rosters.size() > 0) {
                                for (int i = 0; i < rosters.size(); i++) {
                                    rosters.get(i).isSelect = true;
                                }
                            }
                            if (myGroupList != null && myGroupList.size() > 0) {
                                for (int i = 0; i < myGroupList.size(); i++) {
                                    myGroupList.get(i).isSelect = true;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Runs after both the flags and checkB have changed. For a full toggle it
                        // computes the same checkbox state that was just set.
                        updateShuliang();
                    } else {
                        toastInfo("您还没有添加企业联系人！");
                    }
                }
            });
            // Initial state only. dealCmyData and dealRosterData call updateShuliang after
            // loading, which recomputes the checkbox from the actual flags.
            checkB = (CheckBox) headView.findViewById(R.id.checkb);
            if (isToAll) {
                checkB.setChecked(true);
            } else {
                checkB.setChecked(false);
            }
            normalListView.addHeaderView(headView);
        }
        // Pull-down reloads both sections in parallel, and pull-up does nothing. Each response
        // calls onRefreshComplete, so the first one to arrive ends the indicator.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                getCmyRelation();
                getRosterList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
            }
        });
        // Attached after the header and footer views, for the same ListView ordering reason as the
        // footer.
        adapter = new MyStickyAdapter();
        normalListView.setAdapter(adapter);
        normalListView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
            }
        });
        normalListView.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
            public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
            }
        });
        // Lets rows scroll beneath the pinned header instead of being pushed down by it.
        normalListView.setDrawingListUnderStickyHeader(true);
        normalListView.setAreHeadersSticky(true);

        // Enters the refreshing state 500 ms after setup instead of immediately.
        new Handler().postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     listView.setRefreshing2();
                                                 }
                                             }, 500
        );
        // Select mode loads at once behind a modal loading dialog and turns off pulling. The
        // dialog must exist before getCmyRelation and getRosterList run, because both call
        // dialog.show() in this mode.
        if (isSelect) {
            dialog = new LoadingDialog(getActivity());
            dialog.setMessage("数据加载中...");
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            getCmyRelation();
            getRosterList();
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Bus counterpart of the header tap: the same toggle on both sections, but it does nothing
     * when both are empty. It reads checkB, which only select mode assigns.
     */
    @Subscribe
    public void choiceAllEvent(TongZhiChoicePersonFrg.ChoiceAllEvent event) {
        if ((rosters != null && rosters.size() > 0) || (myGroupList != null && myGroupList.size() > 0)) {
            if (checkB.isChecked()) {
                checkB.setChecked(false);
                if (rosters != null && rosters.size() > 0) {
                    for (int i = 0; i < rosters.size(); i++) {
                        rosters.get(i).isSelect = false;
                    }
                }
                if (myGroupList != null && myGroupList.size() > 0) {
                    for (int i = 0; i < myGroupList.size(); i++) {
                        myGroupList.get(i).isSelect = false;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                checkB.setChecked(true);
                if (rosters != null && rosters.size() > 0) {
                    for (int i = 0; i < rosters.size(); i++) {
                        rosters.get(i).isSelect = true;
                    }
                }
                if (myGroupList != null && myGroupList.size() > 0) {
                    for (int i = 0; i < myGroupList.size(); i++) {
                        myGroupList.get(i).isSelect = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            updateShuliang();
        }
    }

    /**
     * Collects the roster codes of selected rosters and the holder codes of selected company
     * groups, then sets the header checkbox and posts both lists. The checkbox is checked when
     * each non-empty section is fully selected, and an empty section counts as fully selected.
     * Example: 3 of 3 rosters and 1 of 2 companies selected gives isAllRoster true, isAllCmy
     * false, so unchecked. If both sections are empty, both flags stay false and the box is
     * unchecked.
     */
    private void updateShuliang() {
        List<String> rosterCodeList = new ArrayList<>();
        List<String> userCodeList = new ArrayList<>();
        boolean isAllRoster = false;
        boolean isAllCmy = false;
        if (rosters != null && rosters.size() > 0) {
            for (int i = 0; i < rosters.size(); i++) {
                if (rosters.get(i).isSelect) {
                    rosterCodeList.add(rosters.get(i).rostercode);
                }
            }
        }
        if (myGroupList != null && myGroupList.size() > 0) {
            for (int i = 0; i < myGroupList.size(); i++) {
                if (myGroupList.get(i).isSelect) {
                    // Selection is reported by holderCode, while isAlreadySelect matching in the
                    // company response uses groupCode.
                    userCodeList.add(myGroupList.get(i).group.holderCode);
                }
            }
        }
        if ((rosters != null && rosters.size() > 0) || (myGroupList != null && myGroupList.size() > 0)) {
            if (rosters != null && rosters.size() > 0) {
                // Comparing sizes works because rosterCodeList holds exactly one entry per
                // selected roster.
                if (rosters.size() == rosterCodeList.size()) {
                    isAllRoster = true;
                }
            } else {
                isAllRoster = true;
            }
            if (myGroupList != null && myGroupList.size() > 0) {
                if (myGroupList.size() == userCodeList.size()) {
                    isAllCmy = true;
                }
            } else {
                isAllCmy = true;
            }
        }
        if (isAllCmy && isAllRoster) {
            checkB.setChecked(true);
        } else {
            checkB.setChecked(false);
        }

        // Subscribers receive the full current selection on every change, not a delta, plus the
        // isToAll flag from the intent.
        DDShuLiangFrg.UpdateEvent event = new DDShuLiangFrg.UpdateEvent();
        event.isToAllGroup = isToAll;
        event.groupHolderCodes = userCodeList;
        event.group2GroupRosters = rosterCodeList;
        event.isGroup = true;

        getBus().post(event);
    }

    /**
     * Request 110 comes from group creation or group detail; a result of 110 or 119 restarts the
     * refreshing state. Request 311 comes from roster detail; with result 110 and an isRefresh
     * extra set to true, both sections are reloaded directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && (resultCode == 110 || resultCode == 119)) {
            listView.setRefreshing2();
        } else if (requestCode == 311 && resultCode == 110 && data != null) {
            boolean isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                getRosterList();
                getCmyRelation();
            }
        }
    }

    @Subscribe
    public void addCmy(TitleFragment.TitleButton btnEvent) {
        // Every title button event reaches this subscriber, and only the one whose name equals
        // this label opens the search screen.
        if (btnEvent.name.equals("添加企业联系人")) {
            MobclickAgent.onEventValue(getActivity(), "040502", null, 1);
            Intent intent = SearchGroupActivity.intentBuilder(getActivity());
            startActivity(intent);
        }
    }

    /**
     * Long-press menu for one roster. Item 0 deletes after a confirmation dialog, and item 1
     * renames through an edit dialog. Both act on the roster's code captured here.
     */
    private void showOprateRoster(final DDRoster group) {
        List<String> list = new ArrayList<>();
        list.add("删除该分组");
        list.add("更改分组名");
        final ListDialog listDialog = new ListDialog(getActivity(), R.style.ListDialog);
        listDialog.setTitle("操作");
        listDialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
            @Override
            public void onItemClick(int pos, DialogInterface dialog) {
                if (pos == 0) {
                    TwoBtnDialog deleteDialog = new TwoBtnDialog(getActivity());
                    deleteDialog.setTitle("删除分组");
                    deleteDialog.setMessage("是否删除\"" + group.rostername + "\"这个分组?");
                    deleteDialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            deleteGroup(group.rostercode);
                        }
                    });
                    deleteDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {

                        }
                    });
                    deleteDialog.show();
                } else if (pos == 1) {
                    final EditDialog diaED = new EditDialog(getActivity());
                    // The limit on the dialog and the length check below both use 15 characters.
                    diaED.setLimit(15);
                    diaED.setTitle("更改分组名");
                    diaED.setMessage(group.rostername);
                    diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            String newName = diaED.getText();
                            // Empty or too-long names only toast, and no request is sent. A valid
                            // name is sent as typed, without trimming.
                            if (newName.equals("")) {
                                toastInfo("分组名不能为空");
                            } else if (newName.length() > 15) {
                                toastInfo("分组名不能超过15位");
                            } else {
                                changeGroupName(group.rostercode, newName);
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
                }
            }
        });
        listDialog.show();
    }

    /**
     * Posts a JSON body holding only the session ID and hands the reply to RequestOkListener. In
     * select mode this request and getRosterList share one loading dialog, and whichever response
     * arrives first dismisses it.
     */
    public void getCmyRelation() {
        if (isSelect) {
            dialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/cmpny/group_queryGroupListInMyGroup";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                condition.session = getUserInfo().sessionID;
                String json = new Gson().toJson(condition);
                // UTF-8 is always supported on the Java platform, so the catch branch and a null
                // body do not occur in practice.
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
                // Declares JSON so the server parses the body written by getBody rather than
                // form-encoded parameters.
                return "application/json;charset=utf-8";
            }

        };
        // Tagging with the fragment lets every request it issued be cancelled together through
        // RequestQueue.cancelAll(this).
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Ignores replies that arrive after the fragment has lost its activity, then ends the loading
     * UI before parsing. Status 0 loads the company section. Statuses 20 and 21 hand the request
     * to SessionHelper, and any other status toasts the server message.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                if (isDetached() || getActivity() == null) return;
                if (isSelect) {
                    dialog.dismiss();
                } else {
                    listView.onRefreshComplete();
                }

                try {
                    Result<CmyRelationResult> result = new Gson().fromJson(response, new TypeToken<Result<CmyRelationResult>>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        if (result.data != null && result.data.myGroupList != null) {
                            dealCmyData(result.data.myGroupList);
                        } else {
                            // A success with no data empties the section instead of keeping the
                            // previous list.
                            myGroupList = new ArrayList<>();
                        }
                        // isAlreadySelect is recomputed on every load by matching each group's
                        // groupCode against usercodeList. With no usercodeList, every row is
                        // marked not already selected.
                        for (int i = 0; i < myGroupList.size(); i++) {
                            if (usercodeList != null && usercodeList.contains(myGroupList.get(i).group.groupCode)) {
                                myGroupList.get(i).isAlreadySelect = true;
                            } else {
                                myGroupList.get(i).isAlreadySelect = false;
                            }
                        }

                        if (myGroupList != null) {
                            totalTextView.setText(myGroupList.size() + "位企业联系人");
                        }
                        adapter.notifyDataSetChanged();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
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
     * Error path for the company request: ends the loading UI the same way as success, then shows
     * the raw error in develop builds or a generic network message otherwise.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDetached() || getActivity() == null) return;
                if (isSelect) {
                    dialog.dismiss();
                } else {
                    listView.onRefreshComplete();
                }
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }


    /**
     * Replaces the company list. In select mode it preselects rows before publishing the
     * selection: every row when isToAll is set, otherwise rows whose holderCode appears in
     * cmyCodeList. Example: cmyCodeList [A, C] and groups with holders A, B, C selects A and C.
     * Flags are only ever set here, never cleared. Browse mode skips both preselection and the
     * event.
     */
    public void dealCmyData(List<MyGroup> myGroupList2) {
        myGroupList = myGroupList2;

        if (isSelect && myGroupList != null) {
            for (int i = myGroupList.size() - 1; i >= 0; i--) {
                if (isToAll) {
                    myGroupList.get(i).isSelect = true;
                } else if (cmyCodeList != null) {
                    for (int j = 0; j < cmyCodeList.size(); j++) {
                        if (cmyCodeList.get(j).equals(myGroupList.get(i).group.holderCode)) {
                            myGroupList.get(i).isSelect = true;
                        }
                    }
                }
            }
            updateShuliang();
        }
    }

    /**
     * Sends a signed request with system parameters for method group.roster.query version 1.0
     * merged with the condition fields. sign runs last, after every parameter is already in the
     * map. The reply goes to RequestOkListener2.
     */
    private void getRosterList() {
        if (isSelect) {
            dialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SearchRosterNewCondition condition = new SearchRosterNewCondition();
                condition.session = updateUserSession();
                // Restricts the query to the roster type that DDCarGroupFrg defines as
                // GROUP_ROSTER.
                condition.rostertype = DDCarGroupFrg.GROUP_ROSTER;
                Map<String, String> map = getSysParams("group.roster.query", "1.0", HttpTool.APP_CODE);
                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            // Reads the session at the moment parameters are built, so a retried request picks up
            // a renewed session.
            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Shared by the roster query, delete and rename requests. A failed delete or rename therefore
     * also ends the refresh indicator or loading dialog.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDetached() || getActivity() == null) return;
                if (isSelect) {
                    dialog.dismiss();
                } else {
                    listView.onRefreshComplete();
                }
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Same detach guard and loading reset as the company listener. Success loads the roster
     * section, and an invalid session goes to SessionHelper. Errors are toasted only when the
     * result asks for it.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isDetached() || getActivity() == null) return;
                if (isSelect) {
                    dialog.dismiss();
                } else {
                    listView.onRefreshComplete();
                }

                try {
                    AddressBookData result = new Gson().fromJson(response, AddressBookData.class);
                    if (result.isSuccess()) {
                        if (result.list != null) {
                            dealRosterData(result.list);
                        } else {
                            // A success without a list empties the section rather than leaving
                            // stale rosters.
                            rosters = new ArrayList<>();
                        }
                        adapter.notifyDataSetChanged();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("获取通讯录json解析失败");
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is created in afterView, so the else branch is the normal path; the
                // null branch only guards a response that arrives earlier.
                if (adapter == null) {
                    adapter = new MyStickyAdapter();
                    normalListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Adopts the given list as the roster section and mutates it in place. In select mode, rosters
     * with a count of zero or less are dropped, and the rest are preselected by isToAll or by
     * roster code in cmyRosterList. The loop runs from the end so that removing index i never
     * shifts rows still to be visited. Example: counts [2, 0, 5] leave [2, 5]. Browse mode keeps
     * empty rosters and publishes nothing.
     */
    public void dealRosterData(List<DDRoster> rosterList) {
        rosters = rosterList;
        if (isSelect && rosters != null) {
            for (int i = rosters.size() - 1; i >= 0; i--) {
                if (rosters.get(i).count <= 0) {
                    rosters.remove(i);
                } else if (isToAll) {
                    rosters.get(i).isSelect = true;
                } else if (cmyRosterList != null) {
                    for (int j = 0; j < cmyRosterList.size(); j++) {
                        if (cmyRosterList.get(j).equals(rosters.get(i).rostercode)) {
                            rosters.get(i).isSelect = true;
                        }
                    }
                }
            }
            updateShuliang();
        }
    }

    //删除分组
    private void deleteGroup(final String rostercode) {
        // Same signed-request pattern as getRosterList, but with the delete method and the roster
        // code captured from the caller. Failures go through the shared roster error listener.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, deleteOkListener(), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                DDAddressBookFrg.DeleteGroupCondition condition = new DDAddressBookFrg.DeleteGroupCondition();
                condition.session = updateUserSession();
                condition.rostercode = rostercode;
                Map<String, String> map = getSysParams("group.roster.delete", "1.0", HttpTool.APP_CODE);
                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Success reloads only the roster section. There is no detach guard here, and any exception,
     * including a null parse result, produces the generic delete-failure toast.
     */
    private StringRequest.MyListener<String> deleteOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        getRosterList();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (Exception e) {
                    toastInfo("删除分组结果错误");
                }
            }
        };
    }

    //更改分组名字
    private void changeGroupName(final String rostercode, final String newName) {

        // Signed update request carrying the roster code and the new name. The name has already
        // passed the empty and 15-character checks in showOprateRoster.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, changeNameOkListener(), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                DDAddressBookFrg.ChangeNameReq condition = new DDAddressBookFrg.ChangeNameReq();
                condition.session = updateUserSession();
                condition.rostercode = rostercode;
                condition.rostername = newName;
                Map<String, String> map = getSysParams("group.roster.update", "1.0", HttpTool.APP_CODE);
                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * A plain listener, unlike the others. A parse failure toasts and stops, success reloads the
     * rosters, and any other result is shown only when needToast says so.
     */
    private Response.Listener<String> changeNameOkListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RopResult result = null;
                try {
                    result = new Gson().fromJson(response, RopResult.class);
                } catch (JsonSyntaxException e) {
                    toastInfo("解析失败");
                }
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    getRosterList();
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                }
            }
        };
    }

    /**
     * Maps flat positions onto two lists: positions below r = rosters.size() are rosters, and the
     * rest are company groups at index p - r. Example: r = 3 and 2 groups gives a count of 5, and
     * position 4 is group index 1. Header IDs use the same split, so each section gets one sticky
     * header.
     */
    class MyStickyAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        @Override
        public int getCount() {
            // Each null list counts as empty, so the adapter can render before any response has
            // arrived.
            return (rosters != null ? rosters.size() : 0) + (myGroupList != null ? myGroupList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns the section number, 0 or 1, rather than the row's data object.
            return (position < (rosters != null ? rosters.size() : 0)) ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep the ListView from handing a company row's view to a roster row
            // when recycling, and the reverse.
            return position < (rosters != null ? rosters.size() : 0) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            if (position < (rosters != null ? rosters.size() : 0)) {
                // The roster view is tagged with itself, so getTag on a recycled view returns that
                // same view.
                if (convertView == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.dd_item_cmy_group, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 60));
                    view.setLayoutParams(params);
                    view.setTag(view);
                } else {
                    view = (View) convertView.getTag();
                }

                final CheckBox checkB = (CheckBox) view.findViewById(R.id.checkb);
                TextView nameText = (TextView) view.findViewById(R.id.groupName);
                final DDRoster roster = rosters.get(position);
                // With an empty name the text is not set, so a recycled row keeps whatever text it
                // showed before.
                if (!TextUtils.isEmpty(roster.rostername)) {
                    nameText.setText(roster.rostername + "(" + roster.count + ")");
                }

                // The checkbox only displays state. Disabling it lets taps fall through to the
                // row's click listener, which toggles both the box and the flag.
                if (isSelect) {//选择模式
                    checkB.setChecked(roster.isSelect);
                    checkB.setVisibility(View.VISIBLE);
                    checkB.setClickable(false);
                    checkB.setEnabled(false);
                } else {
                    // Only browse mode gets the long-press menu. The mode is fixed for the
                    // fragment's life, so recycled rows never carry the wrong listener.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showOprateRoster(roster);
                            // Returning true consumes the long press, so the row's click listener
                            // does not also run when the finger lifts.
                            return true;
                        }
                    });
                    checkB.setVisibility(View.GONE);
                }

                // Browse mode opens roster detail with request code 311. Select mode flips this
                // roster's flag and republishes the selection.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSelect) {
                            Intent intent = DDCmyRosterDetailActivity.intentBuilder(getActivity());
                            intent.putExtra("rostercode", roster.rostercode);
                            intent.putExtra("count", roster.count);
                            startActivityForResult(intent, 311);
                        } else {
                            if (checkB.isChecked()) {
                                checkB.setChecked(false);
                                roster.isSelect = false;
                            } else {
                                checkB.setChecked(true);
                                roster.isSelect = true;
                            }
                            updateShuliang();
                        }
                    }
                });
            } else {
                final GroupListItem item;
                if (convertView == null) {
                    // GroupListItem is built from code rather than inflated, and tagged with
                    // itself for reuse.
                    item = GroupListItem.build(getActivity());
                    item.setTag(item);
                } else {
                    item = (GroupListItem) convertView.getTag();
                }

                // Subtracts the roster count to turn the flat position into a company index.
                final MyGroup myGroup = myGroupList.get(position - (rosters != null ? rosters.size() : 0));

                // update binds the group data and mode first. The checkbox state and background
                // are then set on top of it.
                item.update(myGroup, isSelect);
                final CheckBox checkB = (CheckBox) item.findViewById(R.id.checkb);
                // Groups chosen elsewhere show a grey tick and ignore isSelect. Other rows reset
                // the normal selector, so a recycled grey row is restored.
                if (myGroup.isAlreadySelect) {//已经选择过了
                    checkB.setBackgroundResource(R.drawable.com_telrazo_ixlebex_photoview_duigou_selected_hui);
                    checkB.setClickable(false);
                    checkB.setEnabled(false);
                } else {
                    checkB.setChecked(myGroup.isSelect);
                    checkB.setBackgroundResource(R.drawable.check_selector);
                    checkB.setClickable(false);
                    checkB.setEnabled(false);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //详情
                        if (!isSelect) {
                            Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                            // Opens group detail with request code 110. A 110 or 119 result then
                            // refreshes the list through onActivityResult.
                            intent.putExtra("holderCode", myGroupList.get(position - (rosters != null ? rosters.size() : 0)).group.holderCode);
                            startActivityForResult(intent, 110);
                        } else {
                            // Rows already chosen elsewhere ignore taps in select mode, so their
                            // flags only change through select-all.
                            if (!myGroup.isAlreadySelect) {
                                if (checkB.isChecked()) {
                                    checkB.setChecked(false);
                                    myGroup.isSelect = false;
                                } else {
                                    checkB.setChecked(true);
                                    myGroup.isSelect = true;
                                }
                                updateShuliang();
                            }
                        }
                    }
                });
                view = item;

            }

            return view;
        }

        /**
         * SectionIndexer is implemented with stubs: no sections, and every position maps to
         * section 0.
         */
        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Builds a new 30dp TextView on every call rather than reusing convertView. The label
         * depends only on which section the position falls in.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {

            final View view;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 30));
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#8c8c8c"));
            textView.setBackgroundColor(Color.parseColor("#e6e6e6"));
            textView.setLayoutParams(params);
            // With no unit given, setTextSize uses scaled pixels.
            textView.setTextSize(15);
            textView.setPadding(DimenTool.dip2px(getActivity(), 10), 0, 0, 0);
            view = textView;
            view.setTag(textView);
            if (position < (rosters != null ? rosters.size() : 0)) {
                textView.setText("我的分组");
            } else {
                textView.setText("企业");
            }
            return view;
        }

        /**
         * The list draws one sticky header for each run of rows sharing an ID: 0 for rosters, 1
         * for company groups.
         */
        @Override
        public long getHeaderId(int position) {
            return position < (rosters != null ? rosters.size() : 0) ? 0 : 1;
        }
    }

    /**
     * Gson target for the data field of the company response. A missing myGroupList leaves the
     * field null, which the listener handles.
     */
    public class CmyRelationResult {
        List<MyGroup> myGroupList;
    }

    /**
     * Query condition for the roster request. Its fields, including the session inherited from
     * BaseRequestCondition, are flattened through getValueMap.
     */
    public class SearchRosterNewCondition extends BaseRequestCondition {
        public int rostertype;//	分组类型
    }

    /**
     * Roster response. The success, session and error accessors come from RopResult, and list
     * holds the rosters, left null when absent.
     */
    public class AddressBookData extends RopResult {
        List<DDRoster> list;
    }
}
