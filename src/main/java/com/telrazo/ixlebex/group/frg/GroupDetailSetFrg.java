/*
 * Keeps two per-user switches for a group, pinning and receiving messages, in step with the stored
 * MyGroup row. afterView resolves the group code from either the "groupCode" string or the Group
 * in the arguments. It then loads the row for that code and user and sets both switches from it.
 * onStop writes the switches' current state back through stickGroup, so toggles need no click
 * handler to be saved.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_group_detail_set)
public class GroupDetailSetFrg extends BaseFragment {
    Group group;
    MyGroup myGroup;
    String groupCode;

    public static GroupDetailSetFrg build(Group group) {
        GroupDetailSetFrg frg = new GroupDetailSetFrg_();
        Bundle bundler = new Bundle();
        bundler.putParcelable("group", group);
        frg.setArguments(bundler);
        return frg;
    }

    public static GroupDetailSetFrg build(String groupCode) {
        GroupDetailSetFrg frg = new GroupDetailSetFrg_();
        Bundle bundler = new Bundle();
        bundler.putString("groupCode", groupCode);
        frg.setArguments(bundler);
        return frg;
    }

    String userCode;

    @ViewById(R.id.switch1)
    SwitchButton messageSwitch;
    @ViewById(R.id.switch2)
    SwitchButton zhiDingSwitch;

    /**
     * Defaults used when no stored row exists: not pinned, messages received.
     */
    boolean isStick;
    boolean isRecive = true;

    @AfterViews
    public void afterView() {
        group = getArguments().getParcelable("group");
        groupCode = getArguments().getString("groupCode");

        UserInfo userInfo = getUserInfo();
        // The row is stored per user, so the same group can have different settings for different
        // accounts.
        userCode = userInfo.userCode;

        // The switches are initialised from the stored row, whether built with a groupCode or a
        // Group, and their state is saved in onStop.
        String code = groupCode != null ? groupCode : (group != null ? group.groupCode : null);
        // With neither a code nor a group, no row is read and the switches keep their layout
        // state.
        if (code != null) {
            myGroup = MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().getMyGroup(code, userCode);
            if (myGroup != null) {
                isStick = myGroup.isZhiDing;
                isRecive = myGroup.isReviceMessage;
            } else {
                isStick = false;
                isRecive = true;
            }

            // isStick drives the second switch and isRecive the first, matching the ids switch2
            // and switch1.
            zhiDingSwitch.setChecked(isStick);
            messageSwitch.setChecked(isRecive);
        }
    }

    @Click(R.id.ll_zhuxiao)
    public void lookMessage() {
        if(myGroup != null && myGroup.group != null) {
        }
    }

    @Override
    public void onStop() {
        // Each build factory sets only one of the two keys, so only one of these writes runs; both
        // use the switches' live state, not isStick and isRecive.
        if(groupCode != null) {
            MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().stickGroup(groupCode, zhiDingSwitch.isChecked(), messageSwitch.isChecked(), userCode);
        }
        if(group != null) {
            MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().stickGroup(group.groupCode, zhiDingSwitch.isChecked(), messageSwitch.isChecked(), userCode);
        }
        // The settings are saved before the superclass handles the stop.
        super.onStop();
    }
}
