/*
 * Shows a group's company details (address, business scope, introduction and phone) and links out
 * to a dialer and to a list activity for the group. The build factories put the Group, and
 * optionally the Company, into the arguments bundle. afterView reads them back once the views are
 * bound and fills the text views only when both are present. onResume starts a background
 * unread-count query. filterImage1 turns the stored messages between the current user and the
 * group holder into ImageBean entries.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.DD_DanjuListActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_group_detail_info)
public class GroupDetailInfoFrg extends BaseFragment {

    @ViewById(R.id.address)
    TextView addressText;
    @ViewById(R.id.business)
    TextView businessText;
    @ViewById(R.id.introduce)
    TextView introduceText;
    @ViewById(R.id.phone_num)
    TextView tvPhoneNum;

    /**
     * Only the group is stored here, so afterView finds no company, skips writeData and the text
     * views keep their layout contents.
     */
    public static GroupDetailInfoFrg build(Group group) {
        // The generated GroupDetailInfoFrg_ subclass is what binds the @ViewById fields and calls
        // afterView; a plain GroupDetailInfoFrg would leave those fields null.
        GroupDetailInfoFrg frg = new GroupDetailInfoFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        frg.setArguments(bundle);
        return frg;
    }

    public static GroupDetailInfoFrg build(Company company, Group group) {
        GroupDetailInfoFrg frg = new GroupDetailInfoFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("company", company);
        bundle.putParcelable("group", group);
        frg.setArguments(bundle);
        return frg;
    }
    Group group;
    Company company;
    LoadingDialog dialog;
    MyGroup myGroup;

    @AfterViews
    public void afterView() {
        // Arguments are read in @AfterViews, so the text views are already bound by the time
        // writeData touches them.
        group = getArguments().getParcelable("group");
        company = getArguments().getParcelable("company");

        if(company != null && group != null) {
            writeData(company, group);
        }

        // This comes from the hosting activity's intent extra "myGroup", not from the fragment
        // arguments.
        myGroup = getActivity().getIntent().getParcelableExtra("myGroup");
        if(myGroup != null) {
            int relation = myGroup.relation;
        }

        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载中...");
    }

    /**
     * Otto calls this with each SearchDetailEvent posted on the bus this fragment listens to; null
     * events and events without myGroup are ignored.
     */
    @Subscribe
    public void changeUi(DriverOprateDDService.SearchDetailEvent event) {
        if(event != null) {
            if(event.myGroup != null) {
                int relation = event.myGroup.relation;
            }
        }
    }

    /**
     * Non-null arguments replace the stored fields. The address, description and scope each fall
     * back to the placeholder text when null or empty; for example, companyAddr "" shows the
     * placeholder, not a blank line.
     */
    public void writeData(Company company, Group group) {
        if(company != null) {
            this.company = company;
        }
        if(group != null) {
            this.group = group;
        }
        if(company.companyAddr != null && !company.companyAddr.equals("")) {
            addressText.setText(company.companyAddr);
        }else {
            addressText.setText("未填写");
        }
        if(company.companyDesc != null && !company.companyDesc.equals("")) {
            introduceText.setText(company.companyDesc);
        }else {
            introduceText.setText("未填写");
        }
        if(company.companyScope != null && !company.companyScope.equals("")) {
            businessText.setText(company.companyScope);
        }else {
            businessText.setText("未填写");
        }
        // Unlike the other three fields, an empty phone has no placeholder, so the view keeps
        // whatever text it already holds.
        if(!TextUtils.isEmpty(company.companyPhone)){
            tvPhoneNum.setText(company.companyPhone);
        }
    }

    @Override
    public void onResume() {
        // getCount is @Background, so this call returns at once and the database query runs off
        // the main thread.
        getCount();
        super.onResume();
    }

    @Click(R.id.jian_ren)
    void danju() {
        // Without a groupCode the click does nothing, because the list activity needs "groupCode"
        // to know which group to show.
        if(group != null && group.groupCode != null) {
            Intent intent = DD_DanjuListActivity.intentBuild(getActivity());
            intent.putExtra("groupCode", group.groupCode);
            startActivity(intent);
        }
    }
    @Background
    void getCount() {
        // Users of type USERTYPE_DDGROUP skip the query; others need a group with a holderCode.
        if(getUserInfo().userType != UserInfo.USERTYPE_DDGROUP) {
            if(group != null && group.holderCode != null) {
                UserInfo userInfo = getUserInfo();
                String myCode = userInfo.userCode;
                // Passes the current user's code for both of the last two parameters.
                MessageDBHelper.getDaoSession(getActivity()).getMessageDao().getTongzhiUnreadCount(group.holderCode, myCode, myCode);
            }
        }
    }

    /**
     * Requires group to be set, because group.holderCode is read without a check. Entries keep the
     * order returned by getImageList, with index numbered 0, 1, 2 and so on.
     */
    public ArrayList<ImageBean> filterImage1() {
        UserInfo userInfo = getUserInfo();
        String myUserCode = userInfo.userCode;
        String toUserCode = group.holderCode;

        List<Message> list = MessageDBHelper.getDaoSession(getActivity()).getMessageDao().getImageList(toUserCode, myUserCode, myUserCode);
        ArrayList<ImageBean> photoUrls = new ArrayList<ImageBean>();
        ImageBean imageBean = null;
        int index = 0;
        for(Message message : list) {
            imageBean = new ImageBean();
            imageBean.name = message.content;
            // Message time is in milliseconds and is turned into a Chinese-formatted string for
            // display.
            imageBean.time = TimeStamp.newInstanceHaomiao(message.time).toStringByChinese();
            imageBean.index = index ++;
            // status 1 or 2: the image is still only on the device
            if(message.status == Message.STATUS_ING || message.status == Message.STATUS_FAIL) {
                imageBean.path = message.path;
                imageBean.isLocal = true;
            }else {
                // Any other status uses the remote url; path stays unset and isLocal keeps its
                // default.
                imageBean.url = message.url;
            }
            photoUrls.add(imageBean);
        }

        return photoUrls;
    }

    @Click(R.id.iv_telephone)
    public void phone() {
        if(company != null && !TextUtils.isEmpty(company.companyPhone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + company.companyPhone));
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // until the user confirms.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
