/*
 * Shows one logistics group's detail page and lets the current user join, accept, reject, quit or
 * chat with it. afterView adds the title, introduction, info and optional settings fragments, then
 * starts DriverOprateDDService to load the detail. The Otto @Subscribe handlers take the service
 * results, store myGroup, group and relation, and redraw the buttons through controlBtn. Button
 * clicks go through showOprateDialog, which either opens InviteSendMsgActivity for a result with
 * code 119 or starts DDOprateDDService. driverOprateDDEvent then updates local databases and
 * either reloads, stays on the page or finishes with result 119.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.Relation;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.group.frg.GroupDetailInfoFrg;
import com.telrazo.ixlebex.group.frg.GroupDetailIntroductionFrg;
import com.telrazo.ixlebex.group.frg.GroupDetailSetFrg;
import com.telrazo.ixlebex.main.activity.GroupComplainActivity;
import com.telrazo.ixlebex.main.activity.GroupLookCommentActivity;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.pop.GroupDetailMenuPop;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.push.db.TalkDao;
import com.telrazo.ixlebex.sevice.DDOprateDDService;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Field;

/**
 * 物流圈详情
 */
@EActivity(R.layout.activity_group_detail)
@NoTitle
public class GroupDetailActivity extends BaseActivity {
    /**
     * Bottom bar that holds btn1, btn2 and the set layout; controlBtn hides the whole bar when the
     * current user is the group's holder.
     */
    @ViewById(R.id.buttomLayout)
    LinearLayout buttomLayout; 
    /**
     * SharedPreferences file and cap read by isTip and written by updateTipTime; the "count"
     * stored there is compared against TIP_COUNT.
     */
    public static String fileName = "userTip";//提示文件名称
    public static int TIP_COUNT = 6;//提示次数
    @ViewById(R.id.emptyText)
    TextView emptyText;//空文字，占位符
    /**
     * Title "more" button; clickTitleBtn recognises it only by its name "更多", so the name passed
     * here and the string compared there must match.
     */
    TitleFragment.TitleButton rightBtn;
    @ViewById(R.id.btn1)
    TextView joinText;//申请加入 等文字
    @ViewById(R.id.btn2)
    TextView exitText;//拒绝还是退出
    @ViewById(R.id.set)
    FrameLayout setLayout;
    LoadingDialog loadingDialog;
    PopupWindow pop;
    /**
     * Set only after a successful operation for the USERTYPE_DDGROUP user type; onBackPressed then
     * reports it to the caller through result 119.
     */
    boolean isRefresh;
    String groupCode;
    MyGroup myGroup;
    /**
     * Relation code that drives controlBtn, oprate, quit and the popup menu; starts at 0 and is
     * replaced from the myGroup extra or from each SearchDetailEvent.
     */
    int relation = 0;
    /**
     * Stays null until the first matching SearchDetailEvent when the page is opened with codes
     * only, so every use of it checks for null first or runs after that event.
     */
    Group group;//最外层的group
    UserInfo userInfo;
    DetailResult data;
    private boolean istalk;
    Company company;
    /**
     * Extra "type"; when it is non-empty the settings fragment is not added to R.id.set.
     */
    String type;
    String holderCode;
    String compyCode;

    /**
     * Returns an Intent built by the generated GroupDetailActivity_ builder; callers add the
     * extras myGroup, istalk, groupCode, holderCode, companyCode and type that afterView reads.
     */
    public static Intent intentBuilder(Context context) {
        GroupDetailActivity_.IntentBuilder_ intentBuilder = new GroupDetailActivity_.IntentBuilder_(context);
        return intentBuilder.get();
    }

    /**
     * Runs once the views are bound. It must set loadingDialog, rightBtn and the fragments before
     * any service event can arrive, because the handlers use them.
     */
    @AfterViews
    public void afterView() {
        myGroup = getIntent().getParcelableExtra("myGroup");
        istalk = getIntent().getBooleanExtra("istalk",false);
        // The page can be opened two ways: with a whole MyGroup, which supplies group, code and
        // relation, or with bare codes, in which case group stays null until the detail event.
        if(myGroup == null || myGroup.group == null) {
            groupCode = getIntent().getStringExtra("groupCode");
            holderCode = getIntent().getStringExtra("holderCode");
            compyCode = getIntent().getStringExtra("companyCode");
        } else {
            group = myGroup.group;
            groupCode = group.groupCode;
            relation = myGroup.relation;
        }
        // A relation of -1 is mapped to 9 so that controlBtn and oprate treat it as one of the
        // join cases.
        if (relation == -1) {
            relation = 9;
        }
        rightBtn = new TitleFragment.TitleButton(R.drawable.nav_more_operate_selector, "更多");
        userInfo = getUserInfo();//得到userInfo
        type = getIntent().getStringExtra("type");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请稍后......");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("详情", true, rightBtn));
        // group may still be null here; the fragments are then filled later through writeData. The
        // "head" and "body" tags are what oprateDataBaseEvent uses to find them again.
        ft.replace(R.id.content, GroupDetailIntroductionFrg.build(group),"head");
        ft.replace(R.id.info, GroupDetailInfoFrg.build(group),"body");
        if(type == null || type.equals("")) {
            ft.replace(R.id.set, GroupDetailSetFrg.build(groupCode));
        }
        ft.commit();
        // controlBtn runs first and the fixed check runs after it, so a fixed group ends up
        // showing only the settings layout whatever the relation.
        controlBtn(relation);
        if(myGroup != null && myGroup.fixed) {//设置是否被固定
            joinText.setVisibility(View.GONE);
            setLayout.setVisibility(View.VISIBLE);
            exitText.setVisibility(View.GONE);
        }

        // The loading dialog stays up until oprateDataBaseEvent dismisses it on the
        // SearchDetailEvent.
        loadingDialog.show();
        Intent intent = new Intent(this, DriverOprateDDService.class);
        intent.putExtra("oprateGroupDB", true);
        intent.putExtra("type", 0);
        // Only one lookup key is sent, with priority holderCode, then groupCode, then companyCode.
        // When a MyGroup was passed, holderCode is null and groupCode is used.
        if(holderCode != null) {
            intent.putExtra("holderCode", holderCode);
        } else if(groupCode != null) {
            intent.putExtra("groupCode", groupCode);
        } else if(compyCode != null) {
            intent.putExtra("companyCode", compyCode);
        }
        startService(intent);

    }

    /**
     * Maps a relation code to the visibility and labels of btn1, btn2, the set layout and
     * emptyText. For example, relation 31 shows btn1 as "接受" and btn2 as "拒绝", with emptyText
     * visible as the spacer between them. The holder check is skipped while group is null.
     */
    public void controlBtn(int relation) {
        //若是自己发布的群，那么按钮均隐藏，表示只能查看，不能更改
        if(group != null && group.holderCode.equals(getUserInfo().userCode)) {
            joinText.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
            buttomLayout.setVisibility(View.GONE);
            return;
        }

        //常规进行按钮显示的处理
        buttomLayout.setVisibility(View.VISIBLE);
        setLayout.setVisibility(View.GONE);
        // For relation 30 only btn2 is shown, as an unclickable status label reading "邀请中".
        if (relation == 30) {
            joinText.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            exitText.setVisibility(View.VISIBLE);
            exitText.setText("邀请中");
            emptyText.setVisibility(View.GONE);
            exitText.setClickable(false);
        } else if (relation == 31) {
            joinText.setText("接受");
            joinText.setVisibility(View.VISIBLE);
            exitText.setText("拒绝");
            exitText.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else if(relation == 34) {
            joinText.setText("去聊天");
            joinText.setVisibility(View.VISIBLE);
            if(getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {
                exitText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            } else {
                exitText.setText("退出此物流圈");
                exitText.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
            setLayout.setVisibility(View.GONE);
        } else if(relation == 35
                || relation == 36
                || relation == 32
                || relation == 33
                || relation == 9){
            if(group != null && !group.needconfirm) {
                joinText.setText("立即加入");
            } else {
                joinText.setText("邀请加入");
            }
            joinText.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        } else {
            joinText.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the title menu. A click while the popup is showing dismisses it; otherwise a new
     * popup is built.
     */
    @Subscribe
    public void clickTitleBtn(TitleFragment.TitleButton btn) {
        if (btn.name.equals("更多")) {//弹出菜单
            // The popup is built again each time it is shown, so its menu items and group follow
            // the current relation and group.
            if (pop == null || !pop.isShowing()) {
                GroupDetailMenuPop popView = GroupDetailMenuPop.build(getActivity(), group);
                pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popView.setVisible(relation);
                // Colour 0 gives the popup a fully transparent background.
                ColorDrawable dw = new ColorDrawable(0);
                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
                // Anchored at the top right, 10dp in from the edge, with a vertical offset of
                // title height plus status bar height so it sits just below the title bar.
                pop.showAtLocation(btn.view, Gravity.TOP | Gravity.RIGHT, DimenTool.dip2px(getActivity(), 10), getResources().getDimensionPixelSize(R.dimen.title_height) + getStatusBarHeight(getActivity()));
            } else {
                pop.dismiss();
            }
        }
    }

    /**
     * Each menu event handler first dismisses the popup if it is showing, then acts.
     */
    @Subscribe
    public void goToComplain(GroupDetailMenuPop.GoToComplain goto_complain) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        Intent first = GroupComplainActivity.intentBuilder(getActivity());
        first.putExtra("groupCode", group.groupCode);
        startActivity(first);
    }

    /**
     * Opens the comment list for this group as a driver-to-group comment with replies hidden;
     * grade is added only when data is non-null.
     */
    @Subscribe
    public void goToComment(GroupDetailMenuPop.GoToComment goToComment){
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        Intent intent = GroupLookCommentActivity.intentBuilder(getActivity());
        intent.putExtra("targetCode",myGroup.group.groupCode);
        intent.putExtra("commentType", Comment.DRIVER_TO_GROUP);
        intent.putExtra("isShowReply",false);
        if (data!= null) {
            intent.putExtra("grade", data.grade);
        }
        startActivity(intent);
    }

    /**
     * In this activity the clear-chat event only closes the popup.
     */
    @Subscribe
    public void clearChartData(GroupDetailMenuPop.ClearChartDataEvent clearChartDataEvent){
        if(pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Reads the status_bar_height resource id from the internal dimen class by reflection and
     * converts it to pixels. Any exception leaves the result at 0, so the popup offset then equals
     * the title height alone.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * btn1 handler. For relation 34 it opens the chat: if the page was reached from a chat
     * (istalk) it just finishes back to it, otherwise it opens DDTalkActivity. The other codes
     * open a confirmation whose operation type is 9 for join, 11 for accept and 12 for cancel;
     * unlisted codes also fall back to join.
     */
    @Click(R.id.btn1)
    public void oprate() {
        if(relation == 34) {
            if(istalk) {
                finish();
            } else {
                Talk ta = null;
                if(myGroup != null) {
                    ta = myGroup.group.toTalk(getUserInfo().userCode);
                }
                // ta is null when no MyGroup is held, and then the click does nothing.
                if(ta != null) {
                    TalkDao talkDao = TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao();
                    Talk talk = talkDao.get(ta.myCode, ta.targetCode, Talk.GROUP_TYPE);
                    // A Talk row is added only if none exists for this myCode, targetCode and
                    // group type, so repeated clicks reuse one row.
                    if(talk == null) {
                        talk = ta;
                        talkDao.add(talk);
                    }
                    Intent intent = DDTalkActivity.intentBuilder(getActivity());
                    intent.putExtra("talk",talk);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (relation == 35
                || relation == 36
                || relation == 32
                || relation == 33
                || relation == 9) {
            if(group != null && !group.needconfirm) {
                showOprateDialog("确定要加入？", 9);
            } else {
                showOprateDialog("确定要邀请加入？", 9);
            }
        } else if (relation == 31) {
            showOprateDialog("确定要接受该邀请？", 11);
        } else if (relation == 30) {
            showOprateDialog("确定取消邀请？", 12);
        } else if(group != null && !group.needconfirm) {
            showOprateDialog("确定要加入？", 9);
        } else {
            showOprateDialog("确定要邀请加入？", 9);
        }
    }

    /**
     * InviteSendMsgActivity is started with request code 119 and answers with result code 119.
     * When it reports isRefresh, the detail is reloaded without the oprateGroupDB extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 119 && resultCode == 119) {
            if(data != null) {
                if(data.getBooleanExtra("isRefresh",false)) {
                    loadingDialog.show();
                    Intent intent = new Intent(this, DriverOprateDDService.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("groupCode", groupCode);
                    startService(intent);
                }
            }
        }

    }

    /**
     * btn2 handler. The operation type depends on user type: a USERTYPE_DDGROUP user gets 12 to
     * quit when relation is 34 and 10 to reject otherwise; other users get 4 to quit when relation
     * is 2 and 3 to reject otherwise.
     */
    @Click(R.id.btn2)
    public void quit() {
        if(getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
            if(relation == 34){
                showOprateDialog("确定要退出此物流圈?", 12);
            } else {
                showOprateDialog("确定要拒绝该邀请?", 10);
            }
        } else {
            if(relation == 2) {
                showOprateDialog("确定要退出此物流圈?", 4);
            } else {
                showOprateDialog("确定要拒绝该邀请?", 3);
            }
        }

    }

    /**
     * Shows a confirm/cancel dialog. On confirm, type 9 goes to InviteSendMsgActivity so a message
     * can be written, with its answer coming back through onActivityResult; any other type starts
     * DDOprateDDService directly. Both paths read group.holderCode, so group must be loaded before
     * this runs.
     */
    public void showOprateDialog(String content, final int type) {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage(content);
        dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if(type == 9) {
                    Intent intent = InviteSendMsgActivity.intentBuilder(getActivity());
                    intent.putExtra("groupCode", groupCode);
                    intent.putExtra("oprateType", type);
                    intent.putExtra("toDD", true);
                    intent.putExtra("userCode", group.holderCode);
                    startActivityForResult(intent, 119);
                } else {
                    Intent intent = new Intent(GroupDetailActivity.this, DDOprateDDService.class);
                    intent.putExtra("groupCode", groupCode);
                    intent.putExtra("oprateType", type);
                    intent.putExtra("userCode", group.holderCode);
                    startService(intent);
                }
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles the result of an operation started from this page. The loading dialog is closed
     * first on every event, whatever the outcome.
     */
    @Subscribe
    public void driverOprateDDEvent(DriverOprateDDService.DriverOprateDDEvent event) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // For the USERTYPE_DDGROUP user type, each success toasts according to the new relation,
        // marks isRefresh and reloads the detail with oprateGroupDB false. A failed event only
        // closes the dialog.
        if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
            UserInfo userInfo = getUserInfo();
            if (event.isSuceess) {
                isRefresh = true;
                int relation = event.relation;
                if (relation == 30) {
                    toastInfo("申请成功");
                    Contacts dayTalk = myGroup.toNewGroup(userInfo.userCode);
                    dayTalk.source = "我的邀请";
                    dayTalk.relation = relation;
                } else if (relation == 35) {
                    toastInfo("退出成功");
                } else if (relation == 34) {
                    toastInfo("加入成功");
                    Contacts dayTalk = myGroup.toNewGroup(userInfo.userCode);
                    dayTalk.source = "我的邀请";
                    if(myGroup.relation == 31) {
                        dayTalk.source = null;
                    }
                    dayTalk.relation = relation;
                } else if (relation == 32) {
                    toastInfo("拒绝成功");
                    Contacts dayTalk = myGroup.toNewGroup(userInfo.userCode);
                    dayTalk.relation = relation;
                }
                Intent intent = new Intent(this, DriverOprateDDService.class);
                intent.putExtra("oprateGroupDB", false);
                intent.putExtra("type", 0);
                intent.putExtra("groupCode", groupCode);
                startService(intent);
            }
        } else {
            // For other user types, a success updates myGroup.relation and the local tables. The
            // handler then decides whether to stay on the page or finish; it does nothing when
            // myGroup is null.
            if (event.isSuceess) {
                Intent intent = new Intent();
                UserInfo userInfo = getUserInfo();
                String userCode = userInfo.userCode;
                int relation = event.relation;
                if (myGroup != null) {
                    if (relation == 2) {
                        toastInfo("加入成功");
                        // Relation 2: the group is saved to the local MyGroup table. The contact's
                        // source is set unless the previous relation was 12.
                        MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().addMyGroup(myGroup, userCode);
                        Contacts contacts = myGroup.toNewGroup(userCode);
                        if (myGroup.relation != 12) {
                            contacts.source = "我申请加入";
                        }
                        contacts.relation = relation;
                        myGroup.relation = 2;
                    } else if (relation == 1) {
                        myGroup.relation = 1;
                        toastInfo("退出成功");
                        intent.putExtra("isExit", true);
                        MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().deleteMyGroup(myGroup, userCode);
                        MessageDBHelper.getDaoSession(getBaseContext()).getMessageDao().deleteList(userInfo.userCode, myGroup.group.holderCode,userInfo.userCode);

                    } else if (relation == 11) {
                        myGroup.relation = 11;
                        if (group.needconfirm) {
                            toastInfo("申请成功");
                        } else {
                            myGroup.relation = 2;
                            toastInfo("加入成功");
                        }
                        Contacts contacts = myGroup.toNewGroup(userCode);
                        contacts.source = "我申请加入";
                        contacts.relation = relation;

                    } else {
                        myGroup.relation = 22;
                        toastInfo("拒绝成功");
                        Contacts contacts = myGroup.toNewGroup(userInfo.userCode);
                        contacts.relation = relation;
                    }
                    // The page stays open only when the new relation is 11 or 2 and isTip allows a
                    // tip. Otherwise it finishes with result 119 and the intent built above. isTip
                    // does not advance the counter by itself; that is updateTipTime's job.
                    if ( (myGroup.relation == 11 || myGroup.relation  == 2 ) && isTip(getActivity())) {
                        //提示期内留在本页
                        if(myGroup.relation == 11){
                        }

                    } else {
                        getActivity().setResult(119,intent);
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Returns true when more than 86,400,000 ms (24 hours) have passed since "tiptime" and "count"
     * is below TIP_COUNT. On first use tiptime is 0 and count is 0, so it returns true; once count
     * reaches 6 it returns false every time.
     */
    public static boolean isTip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, MODE_PRIVATE);
        long tiptime = sharedPreferences.getLong("tiptime", 0);
        long count = sharedPreferences.getInt("count", 0);
        return (System.currentTimeMillis() - tiptime) > (24 * 60 * 60 * 1000) && count < TIP_COUNT;
    }

    /**
     * Records the current time and increments "count". commit writes synchronously, so an isTip
     * call right after sees the new values; after six calls isTip stays false.
     */
    public static void updateTipTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("tiptime", System.currentTimeMillis());
        editor.putInt("count", sharedPreferences.getInt("count", 0) + 1);
        editor.commit();
    }

    /**
     * Applies a loaded detail only if it matches one of the keys this page was opened with:
     * groupCode, holderCode, companyCode, or the result's userCode equal to holderCode. A null
     * myGroup means the lookup failed.
     */
    @Subscribe
    public void oprateDataBaseEvent(DriverOprateDDService.SearchDetailEvent event) {
        loadingDialog.dismiss();
        if (event.myGroup == null) {
            toastInfo("查询配货圈详情失败！");
        } else if(event.myGroup.group != null
                && (
                event.myGroup.group.groupCode.equals(groupCode)
                || event.myGroup.group.holderCode.equals(holderCode)
                || event.myGroup.group.companyCode.equals(compyCode)
                || (!TextUtils.isEmpty(event.result.userCode) && !TextUtils.isEmpty(holderCode) && event.result.userCode.equals(holderCode))
                )
                ){
            // Keeps the stored group chat's logo and name in step with the latest detail, keyed by
            // company code.
            TalkDao talkDao = TalkDBHelper.getDaoSession(getActivity()).getTalkDao();
            if(!TextUtils.isEmpty(event.myGroup.group.companyCode)) {
                talkDao.updateGroupTalk(event.myGroup.group.companyCode, event.myGroup.group.groupLogoURL,event.myGroup.group.groupName );
            }

            // myGroup and relation come from event.myGroup, while group and company come from
            // event.result; groupCode is then taken from the result's group.
            myGroup = event.myGroup;
            relation = event.myGroup.relation;
            company = event.result.company;
            group = event.result.group;
            groupCode = group.groupCode;

            controlBtn(relation);
            FragmentManager fm = getSupportFragmentManager();
            // Fragments added in afterView are found by tag and refreshed in place; if one is
            // missing, it is rebuilt with the loaded data.
            GroupDetailInfoFrg frg = (GroupDetailInfoFrg) fm.findFragmentByTag("body");
            if (frg == null) {
                fm.beginTransaction().replace(R.id.info, GroupDetailInfoFrg.build(company, group)).commitAllowingStateLoss();
            } else {
                frg.writeData(company,group);
            }

            GroupDetailIntroductionFrg frg2 = (GroupDetailIntroductionFrg) fm.findFragmentByTag("head");
            if(frg2 == null) {
                fm.beginTransaction().replace(R.id.content, GroupDetailIntroductionFrg.build(event.result)).commit();
            } else {
                frg2.writeData(event.result);
            }
        }
    }

    /**
     * After a successful operation, returns result 119 with isRefresh so the caller can reload;
     * otherwise it finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (isRefresh) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", isRefresh);
            getActivity().setResult(119, intent);
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    /**
     * A new-contact event for this same group reloads the detail so the buttons follow the new
     * relation.
     */
    @Subscribe
    public void recieveNewDirver(NewGroupProgressor.NewContactsEvent event) {
        if(group != null && event.contacts.isGroup && event.contacts.targetCode.equals(groupCode)) {
            Intent intent = new Intent(this, DriverOprateDDService.class);
            intent.putExtra("oprateGroupDB", true);
            intent.putExtra("type", 0);
            intent.putExtra("groupCode", groupCode);
            startService(intent);
        }
    }

    /**
     * Request condition carrying the group code to look up.
     */
    public static class GroupDetailCon extends BaseRequestCondition {
        public String groupCode;
    }

    /**
     * Detail payload that can be passed in an Intent. writeToParcel and createFromParcel must
     * handle the fields in the same order, or every later field is read wrongly.
     */
    public static class DetailResult extends RopResult implements Parcelable {
        public Group group;
        public Company company;
        public int discussCount;//物流圈评论总数
        public int grade;//物流圈等级
        public Relation relation;//登陆用户与该物流圈的关系
        public Grade commentGrade;
        public boolean isFixed;
        public int memberState;
        public String userCode;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(group, flags);
            dest.writeParcelable(company, flags);
            dest.writeInt(discussCount);
            dest.writeInt(grade);
            dest.writeParcelable(relation, flags);
            dest.writeParcelable(commentGrade, flags);
            // isFixed is written as 0 for true and 1 for false; createFromParcel reads 0 back as
            // true, so both sides must keep this same mapping.
            dest.writeInt(isFixed ? 0 : 1);
            dest.writeInt(memberState);
            dest.writeString(userCode);

        }

        /**
         * Creator used by Parcel to rebuild DetailResult, reading the fields in the order
         * writeToParcel wrote them.
         */
        public static Parcelable.Creator<DetailResult> CREATOR = new Parcelable.Creator<DetailResult>() {

            @Override
            public DetailResult[] newArray(int size) {
                return new DetailResult[size];
            }

            @Override
            public DetailResult createFromParcel(Parcel source) {
                DetailResult detail = new DetailResult();
                detail.group = source.readParcelable(Group.class.getClassLoader());
                detail.company = source.readParcelable(Company.class.getClassLoader());
                detail.discussCount = source.readInt();
                detail.grade = source.readInt();
                detail.relation = source.readParcelable(Relation.class.getClassLoader());
                detail.commentGrade = source.readParcelable(Grade.class.getClassLoader());
                detail.isFixed = source.readInt() == 0;
                detail.memberState = source.readInt();
                detail.userCode = source.readString();

                return detail;
            }
        };

    }

    /**
     * One-method callback that reports whether an operation succeeded.
     */
    public interface CallBack {
        public void doCallback(boolean isSuccess);
    }
}
