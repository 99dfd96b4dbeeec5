/*
 * Builds the header of a send-source form, where the user picks one publish target: the public
 * hall, chosen contacts or chosen agencies. Each target is a selectable TextView held in tvStates.
 * Tapping a target opens its picker activity when nothing has been picked yet; otherwise it
 * toggles the target, and selecting one target deselects the other two. Picker results arrive in
 * onActivityResult and are cached in fields. The host then calls processVerification and
 * completeFahuoCondition to check the choice and copy it into a FahuoCondition, and the host
 * activity must implement Variable because processVerification casts to it.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.FahuoCondition;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.dd.main.activity.DDSelectSijiActivity;
import com.telrazo.dd.sourcemanager.activity.NonPublicSrcActivity;
import com.telrazo.dd.sourcemanager.interf.Variable;
import com.telrazo.dd.util.Utils;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.frg_send_source_header)
public class SendSourceHeaderFrg extends BaseFragment {

	/**
	 * Serves as both request and expected result code, so the agency result is accepted only when
	 * the picker also returns 919 as its result code.
	 */
	static final public int REQ_CODE_CHOOSE_AGENCY = 919;
	static final public int RS_CODE_CHOOSE_AGENCY = 919;

	@ViewById(R.id.tv_chosen_agency_count)
	TextView tvChosenAgencyCount;

	@ViewById(R.id.tv_is_chosen_agency)
	TextView tvIsChosenAgency;

	@ViewById(R.id.tv_is_chosen_contact)
	TextView tvIsChosenContact;

	@ViewById(R.id.ll_choose_contact)
	LinearLayout llChooseContact;

	@ViewById(R.id.rl_choose_agency)
	RelativeLayout rlChooseAgency;

	@ViewById(R.id.tv_chosen_people_count)
	TextView tvChosenPeopleCount;
	@ViewById(R.id.tv_is_public)
	TextView tvIsPublic;
	/**
	 * Holds the same three target views as the single fields, grouped so changeCheckedStates can
	 * deselect every target except one.
	 */
	@ViewsById({ R.id.tv_is_public, R.id.tv_is_chosen_contact, R.id.tv_is_chosen_agency })
	List<TextView> tvStates;

	/**
	 * Contact picker results, sent back to the picker on the next open so it starts with the
	 * earlier choice, and copied into FahuoCondition only while the contact target is selected.
	 */
	private ArrayList<String> userCodes, groupRosters;
	private boolean isToAllUser, isToAllGroup;
	private List<String> companyCodes, group2GroupRosters;
	private TwoBtnDialog dialogNotCertified;

	/**
	 * Agency choice returned by NonPublicSrcActivity; the sum of the two counts decides whether
	 * tapping the agency target opens the picker or toggles it.
	 */
	private String xxbCodes, jjrCodes;
	private int xxbCount, jjrCount;
	private boolean hasXxbList, hasJjrList;
	private boolean justSiji;//是否只发送给司机

	/**
	 * Instantiates the subclass that binds views and clicks, and stores both flags as arguments
	 * that afterView reads back.
	 */
	public static SendSourceHeaderFrg build(boolean hasXxbList, boolean hasJjrList) {
		SendSourceHeaderFrg frg = new SendSourceHeaderFrg_();
		Bundle b = new Bundle();
		b.putBoolean("hasXxbList", hasXxbList);
		b.putBoolean("hasJjrList", hasJjrList);
		frg.setArguments(b);
		return frg;
	}

	@AfterViews
	public void afterView() {
		// Reads the flags from the arguments attached by build, so the fragment must be created
		// with arguments.
		hasXxbList = getArguments().getBoolean("hasXxbList");
		hasJjrList = getArguments().getBoolean("hasJjrList");

		// The agency row is shown if either list exists; false and false gives GONE.
		rlChooseAgency.setVisibility((hasXxbList||hasJjrList)?View.VISIBLE:View.GONE);

		tvIsPublic.setSelected(false);
		tvIsChosenContact.setSelected(false);
	}

	@Click(R.id.tv_is_public)
	public void tooglePublicState(View view) {
		MobclickAgent.onEventValue(getActivity(), "010101", null, 1);
		// An uncertified company gets the dialog and the public state stays unchanged; when
		// justSiji is set a toast is shown instead of toggling.
		if (!isCompanyCertified()) {
			showdialogNotCertified();
		} else {
			if (justSiji) {
				ToastUtl.showToast("二手货源不能转发到平台", getActivity(), 0);
			} else {
				changeCheckedStates(view, !view.isSelected());
			}
		}
	}

	@Click(R.id.tv_is_chosen_agency)
	public void toogleChosenAgencyState(View view) {
		// With nothing chosen (0 + 0) a tap opens the picker instead of selecting an empty target;
		// selection then happens in onActivityResult.
		if (xxbCount + jjrCount == 0) {
			chooseAgency();
		} else {
			changeCheckedStates(view, !view.isSelected());
		}
	}

	@Click(R.id.tv_is_chosen_contact)
	public void toogleChosenContactState(View view) {
		// An empty count label means no contacts were picked, because onActivityResult fills it
		// from "descripte" and clears it when that is empty.
		if (TextUtils.isEmpty(tvChosenPeopleCount.getText())) {
			chooseContact();
		} else {
			changeCheckedStates(view, !view.isSelected());
		}
	}

	/**
	 * With true, the given view becomes the only selected one among tvStates; with false, only
	 * that view is deselected and the others keep their state. Example: public selected, tap the
	 * unselected contact target, call with true, contact becomes selected and public is
	 * deselected.
	 */
	private void changeCheckedStates(View view, boolean state2Unchange) {
		if (state2Unchange) {
			for (TextView tv : tvStates) {
				tv.setSelected((view.getId() == tv.getId()));
			}
		} else {
			view.setSelected(false);
		}
	}

	@Click(R.id.ll_choose_contact)
	public void chooseContact() {
		MobclickAgent.onEventValue(getActivity(), "010102", null, 1);
		Intent i = DDSelectSijiActivity.intentBuilder(getActivity(), false);
		i.putStringArrayListExtra("usercodeList_fromsend", userCodes);
		i.putStringArrayListExtra("rosterCodeList", groupRosters);
		// companyCodes and group2GroupRosters are assigned only from getStringArrayListExtra, so
		// these casts hold; before the first result all lists are still null and are passed as
		// null.
		i.putStringArrayListExtra("cmycodeList_fromsend", (ArrayList<String>) companyCodes);
		i.putStringArrayListExtra("groupRosterCodeList", (ArrayList<String>) group2GroupRosters);
		i.putExtra("isToAll", isToAllUser);
		i.putExtra("isToAllCmy", isToAllGroup);
		i.putExtra("justSiji", justSiji);
		// 314 is matched literally in onActivityResult.
		startActivityForResult(i, 314);
	}

	@Click(R.id.rl_choose_agency)
	public void chooseAgency() {
		Intent i = NonPublicSrcActivity.build(getActivity(), hasXxbList, hasJjrList);
		i.putExtra("xxb_count", xxbCount);
		i.putExtra("xxb_codes", xxbCodes);

		i.putExtra("jjr_count", jjrCount);
		i.putExtra("jjr_codes", jjrCodes);

		startActivityForResult(i, REQ_CODE_CHOOSE_AGENCY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the contact picker's 314/303 pair updates the contact cache; any other result code
		// leaves the earlier choice in place.
		if (requestCode == 314 && resultCode == 303 && data != null) {
			userCodes = data.getStringArrayListExtra("userCodeList");
			groupRosters = data.getStringArrayListExtra("rosterCodeList");
			companyCodes = data.getStringArrayListExtra("groupHolderCodes");
			group2GroupRosters = data.getStringArrayListExtra("group2GroupRosters");
			isToAllUser = data.getBooleanExtra("isToAll", false);
			isToAllGroup = data.getBooleanExtra("isToAllGroup", false);

			// Any non-empty list or either "to all" flag makes contacts the sole selected target;
			// otherwise only the contact target is deselected.
			if ((userCodes != null && userCodes.size() > 0) || (groupRosters != null && groupRosters.size() > 0)
					|| isToAllUser || isToAllGroup || (companyCodes != null && companyCodes.size() > 0)
					|| (group2GroupRosters != null && group2GroupRosters.size() > 0)) {
				changeCheckedStates(tvIsChosenContact, true);
			} else {
				changeCheckedStates(tvIsChosenContact, false);
			}

			String descripte = data.getStringExtra("descripte");
			if (!TextUtils.isEmpty(descripte)) {
				tvChosenPeopleCount.setText(Utils.highlight(descripte, getActivity()));
			} else {
				// Clearing the label makes the next tap on the contact target open the picker
				// again.
				tvChosenPeopleCount.setText("");
			}
		} else if (requestCode == REQ_CODE_CHOOSE_AGENCY && resultCode == RS_CODE_CHOOSE_AGENCY) {
			// A null result changes nothing, including the earlier agency choice.
			if (data != null) {
				xxbCount = data.getIntExtra("xxb_count", 0);
				xxbCodes = data.getStringExtra("xxb_codes");
				jjrCount = data.getIntExtra("jjr_count", 0);
				jjrCodes = data.getStringExtra("jjr_codes");
				String desc = data.getStringExtra("desc");

				// Example: xxbCount 2 and jjrCount 0 make agency the sole target and show the
				// highlighted desc; both 0 deselect it and clear the label.
				changeCheckedStates(tvIsChosenAgency, (xxbCount + jjrCount) > 0);
				tvChosenAgencyCount.setText((xxbCount + jjrCount) > 0 ? Utils.highlight(desc, getActivity()) : "");
			}
		}
	}

	private boolean isCompanyCertified() {
		DDCompany company = UserDB.getDDcompany(getActivity());
		// Counts as certified only when both the stored company and its group exist and
		// group.certified is true; a missing company or group counts as not certified.
		return company != null ? company.group != null ? company.group.certified : false : false;
	}

	private void showdialogNotCertified() {
		// The dialog is built once and reused on later taps.
		if (dialogNotCertified == null) {
			dialogNotCertified = new TwoBtnDialog(getActivity());
			dialogNotCertified.setMessage("抱歉！您的企业未认证，请到公司资料认证，通过认证后再使用此功能!");
			dialogNotCertified.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
					startActivity(intent);
					// Finishing the host activity abandons the form after opening the company
					// details.
					getActivity().finish();
				}
			});
			dialogNotCertified.setNegativeBtn("下次再说", null);
		}
		dialogNotCertified.show();
	}

	public boolean processVerification() {
		boolean isValid = true;
		// A target is required only when the host reports mode 0; in any other mode the check
		// passes. The agency hint is added only when hasXxbList is true.
		if (((Variable) getActivity()).getCurrMode() == 0 && !tvIsPublic.isSelected()
				&& !tvIsChosenContact.isSelected() && !tvIsChosenAgency.isSelected()) {
			StringBuilder sb = new StringBuilder("请选择发布到货源大厅,或指定联系人");
			if (hasXxbList)
				sb.append(",或选择信息部");
			toastInfo(sb.toString());
			isValid = false;
		}
		return isValid;
	}

	public void completeFahuoCondition(FahuoCondition fahuoCondition) {

		fahuoCondition.openable = tvIsPublic.isSelected();

		// Contact data is cleared when the contact target is off, so earlier picks are not sent.
		if (tvIsChosenContact.isSelected()) {
			fahuoCondition.userCodes = userCodes;
			fahuoCondition.groupRosters = groupRosters;
			fahuoCondition.isToAllUser = isToAllUser;
			fahuoCondition.isToAllGroup = isToAllGroup;
			fahuoCondition.groupHolderCodes = companyCodes;
			fahuoCondition.group2GroupRosters = group2GroupRosters;
		} else {
			fahuoCondition.userCodes = null;
			fahuoCondition.groupRosters = null;
			fahuoCondition.isToAllUser = false;
			fahuoCondition.isToAllGroup = false;
			fahuoCondition.groupHolderCodes = null;
			fahuoCondition.group2GroupRosters = null;
		}

		// Agency codes are written only when selected; otherwise the condition keeps whatever
		// values it already had.
		if (tvIsChosenAgency.isSelected()) {
			fahuoCondition.channelCodes = xxbCodes;
			fahuoCondition.agentCodes = jjrCodes;
		}
	}

	public String getChosenContactDesc() {
		// Priority is public, then contacts, then agencies; a single space is returned when none
		// is selected.
		return tvIsPublic.isSelected() ? "货源大厅" : tvIsChosenContact.isSelected() ? "我的物流圈: "
				+ tvChosenPeopleCount.getText().toString() : tvIsChosenAgency.isSelected() ? tvChosenAgencyCount
				.getText().toString() : " ";
	}

	/**
	 * The flag blocks the public target in tooglePublicState and is passed to the contact picker.
	 */
	public void setJustSiji(boolean justSiji) {
		this.justSiji = justSiji;
	}
}
