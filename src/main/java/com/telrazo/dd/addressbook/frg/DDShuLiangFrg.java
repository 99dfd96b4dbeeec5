/*
 * Shows how many groups, drivers and companies the user has picked, and returns that selection to
 * the calling activity. Selections arrive as UpdateEvent objects on the Otto bus. update merges
 * them into one stored event, and updateDescripte refreshes the three counters from it. The
 * confirm click in sure reads the same stored event, packs its non-empty lists and flags into a
 * result Intent with a readable summary, and finishes the activity. The factory methods set the
 * arguments that afterView reads to choose which counters show and whether an empty selection may
 * be confirmed.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_shuliang)
public class DDShuLiangFrg extends BaseFragment {
    @ViewById(R.id.hint)
    TextView hintText2;
    @ViewById(R.id.idtwo)
    TextView hintText1;

    /**
     * Merged selection. It stays null until the first UpdateEvent arrives, and sure treats null as
     * nothing selected.
     */
    UpdateEvent data;
    private String descripte;

    private int companyCount;
    @ViewById
    TextView zushuliangTV;
    @ViewById
    TextView sijishuliangTV;
    @ViewById(R.id.tv_company_num)
    TextView tvCompanyNum;
    private int zu;
    private int driverCount;
    /**
     * When false, sure returns a result even if every list is empty. It defaults to true when the
     * arguments omit it.
     */
    private boolean isLimitCount = true;

    @AfterViews
    void afterView() {
        Bundle bundle = getArguments();
        // All three factory methods set arguments, so the else branch runs only when the fragment
        // is created some other way; then both hints stay visible with their separating texts.
        if (bundle != null) {
            isLimitCount = bundle.getBoolean("isLimitCount", true);
            boolean isAddCompany = bundle.getBoolean("isAddCompany");
            // Company mode hides the driver counter and its hint; otherwise the company counter
            // and its hint are hidden. The group counter is not hidden in either mode.
            if (isAddCompany) {
                hintText1.setText("个企业");
                sijishuliangTV.setVisibility(View.GONE);
                hintText2.setVisibility(View.GONE);
            } else {
                tvCompanyNum.setVisibility(View.GONE);
                hintText1.setVisibility(View.GONE);
            }

        } else {
            hintText1.setText("个企业，");
            hintText2.setText("个司机");
        }
    }

    @Subscribe
    public void update(UpdateEvent event) {
        // The first event is kept whole, so both its group and contact fields count. Later events
        // replace only the half named by isGroup and leave the other half from earlier events.
        if (data == null) {
            data = event;
        } else {
            if (event.isGroup) {//来自分组选择的数据
                data.isToAllGroup = event.isToAllGroup;
                data.group2GroupRosters = event.group2GroupRosters;
                data.groupHolderCodes = event.groupHolderCodes;
            } else {
                data.isToAll = event.isToAll;
                data.userCodeList = event.userCodeList;
                data.rosterCodeList = event.rosterCodeList;
            }
        }
        updateDescripte();
    }

    private void updateDescripte() {
        // Groups count both group rosters and roster codes, and a null list counts as zero.
        // Example: 2 group rosters, null roster codes, 3 user codes and 1 holder code show 2, 3
        // and 1.
        zu = (data.group2GroupRosters != null ? data.group2GroupRosters.size() : 0) + (data.rosterCodeList != null ? data.rosterCodeList.size() : 0);
        driverCount = data.userCodeList != null ? data.userCodeList.size() : 0;
        companyCount = data.groupHolderCodes != null ? data.groupHolderCodes.size() : 0;
        zushuliangTV.setText(zu + "");
        sijishuliangTV.setText(driverCount + "");
        tvCompanyNum.setText(companyCount + "");
    }

    @Click(R.id.tittle_button2)
    void sure() {
        // data is null until some UpdateEvent has been received.
        if (data == null) {
            toastInfo("请选择联系人");
            return;
        }
        // These totals are recomputed from data. The summary below uses the driverCount and
        // companyCount fields, which updateDescripte set from the same data. Holder codes count
        // toward driver here, so with isLimitCount true a selection of only companies still passes
        // the check.
        int zu1 = (data.group2GroupRosters != null ? data.group2GroupRosters.size() : 0) + (data.rosterCodeList != null ? data.rosterCodeList.size() : 0);
        int driver = (data.groupHolderCodes != null ? data.groupHolderCodes.size() : 0) + (data.userCodeList != null ? data.userCodeList.size() : 0);
        if (isLimitCount && zu1 + driver <= 0) {
            toastInfo("请选择联系人");
        } else {
            Intent intent = new Intent();
            // Each list is added only when non-empty, so the receiver sees a missing extra for an
            // empty list and a null one alike. The casts need the lists to be ArrayList instances,
            // or they throw ClassCastException.
            if (data.groupHolderCodes != null && data.groupHolderCodes.size() > 0) {
                intent.putStringArrayListExtra("groupHolderCodes", (ArrayList<String>) data.groupHolderCodes);
            }
            if (data.group2GroupRosters != null && data.group2GroupRosters.size() > 0) {
                intent.putStringArrayListExtra("group2GroupRosters", (ArrayList<String>) data.group2GroupRosters);
            }
            intent.putExtra("isToAllGroup", data.isToAllGroup);
            if (data.userCodeList != null && data.userCodeList.size() > 0) {
                intent.putStringArrayListExtra("userCodeList", (ArrayList<String>) data.userCodeList);
            }
            if (data.rosterCodeList != null && data.rosterCodeList.size() > 0) {
                intent.putStringArrayListExtra("rosterCodeList", (ArrayList<String>) data.rosterCodeList);
            }
            intent.putExtra("isToAll", data.isToAll);
            //构建描述
            StringBuilder sb = new StringBuilder();
            // Parts are joined with a full-width comma only when a later part follows. Example: 2
            // groups, 0 drivers and 3 companies give "2个分组，3个企业"; all zero gives an empty string.
            if (zu1 != 0) {
                sb.append(zu1 + "个分组");
                if (driverCount != 0 || companyCount != 0) {
                    sb.append("，");
                }
            }
            if (driverCount != 0) {
                sb.append(driverCount + "个司机");
                if (companyCount != 0) {
                    sb.append("，");
                }
            }
            if (companyCount != 0) {
                sb.append(companyCount + "个企业");
            }
            descripte = sb.toString();
            intent.putExtra("descripte", descripte);
            // The activity finishes right after, so the caller receives this Intent with result
            // code 303.
            getActivity().setResult(303, intent);
            getActivity().finish();
        }


    }

    /**
     * Each factory creates the generated DDShuLiangFrg_ subclass, which carries the view injection
     * and click binding. This one requires a non-empty selection.
     */
    public static DDShuLiangFrg build() {
        DDShuLiangFrg ddShuLiangFrg = new DDShuLiangFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLimitCount", true);
        ddShuLiangFrg.setArguments(bundle);
        return ddShuLiangFrg;
    }

    /**
     * Allows confirming with nothing selected. isAddCompany is absent, so afterView takes the
     * non-company layout.
     */
    public static DDShuLiangFrg buildWithNoLimit() {
        DDShuLiangFrg ddShuLiangFrg = new DDShuLiangFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLimitCount", false);
        ddShuLiangFrg.setArguments(bundle);
        return ddShuLiangFrg;
    }

    /**
     * Passing true shows only the group and company counters.
     */
    public static DDShuLiangFrg build(boolean isCompany) {
        DDShuLiangFrg ddShuLiangFrg = new DDShuLiangFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAddCompany", isCompany);
        bundle.putBoolean("isLimitCount", true);
        ddShuLiangFrg.setArguments(bundle);
        return ddShuLiangFrg;
    }


    /**
     * Carries one side of a selection: the group fields when isGroup is true, the contact fields
     * otherwise. update copies just that side into the stored event.
     */
    public static class UpdateEvent {
        public boolean isGroup;

        public boolean isToAllGroup;
        public List<String> group2GroupRosters;
        public List<String> groupHolderCodes;

        public boolean isToAll;
        public List<String> userCodeList;
        public List<String> rosterCodeList;
    }

}
