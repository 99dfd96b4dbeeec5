/*
 * Shows the outcome of a company certification review, reading state, reason, certifyData and
 * companyCode from the host activity's intent. States 3, 5 and 7 show a rejection, and their
 * button opens DDGroupAuthNewActivity with request code 120. Any other state's button just
 * finishes the host. When that child returns isRefresh true, the flag is passed up with result
 * code 120 and the host finishes too.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.dd.bean.GroupCertify;
import com.telrazo.dd.main.activity.DDGroupAuthNewActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_auth_state)
public class DDCertifyStateFrg extends BaseFragment {


	@ViewById(R.id.stateImage)
	ImageView stateImage;
	@ViewById(R.id.text1)
	TextView stateText;
	@ViewById(R.id.text2)
	TextView otherText;
	@ViewById(R.id.btn)
	TextView btnText;
	
	int state;
	String reason;
	GroupCertify certify;
	String companyCode;
	
	public static DDCertifyStateFrg build() {
		return new DDCertifyStateFrg_();
	}

	@AfterViews
	public void afterView() {
		// A missing "state" gives 0, which matches no branch, so the layout's default texts stay
		// and the button only finishes.
		state = getActivity().getIntent().getIntExtra("state", 0);
		reason = getActivity().getIntent().getStringExtra("reason");
		certify = getActivity().getIntent().getParcelableExtra("certifyData");
		companyCode = getActivity().getIntent().getStringExtra("companyCode");
		// For state 3 an empty reason leaves otherText as in the layout, while 5 and 7 fall back
		// to fixed texts.
		if (state == 3) {//未通过
			stateText.setText("认证审核未通过");
			if(!TextUtils.isEmpty(reason)){
				otherText.setText(reason);
			}
			btnText.setText("重新申请认证");
			stateImage.setImageResource(R.drawable.certify_fail);
		}else if(state == 2){//审核中
			stateText.setText("企业认证审核中");
			otherText.setText("预计审核时间1个工作日");
			btnText.setText("确定");
			stateImage.setImageResource(R.drawable.certify_ing);
		}else if(state == 5){//未通过
			stateText.setText("认证审核未通过");
			if(!TextUtils.isEmpty(reason)){
				otherText.setText(reason);
			}else{
				otherText.setText("认证缺少身份证营业执照等图片");
			}
			btnText.setText("重新申请认证");
			stateImage.setImageResource(R.drawable.certify_fail);
		}else if(state == 7){
			stateText.setText("认证审核未通过");
			if(!TextUtils.isEmpty(reason)){
				otherText.setText(reason);
			}else{
				otherText.setText("身份证 认证失败");
			}
			btnText.setText("重新申请认证");
			stateImage.setImageResource(R.drawable.certify_fail);
		}
		
	}

	@Click(R.id.btn)
	public void btn() {
		if(state == 3 || state == 5 || state == 7){
			Intent intent = DDGroupAuthNewActivity.intentBuilder(getActivity());
			// The cast selects the Parcelable overload of putExtra for certifyData.
			intent.putExtra("certifyData", (Parcelable) certify);
			intent.putExtra("companyCode", companyCode);
			startActivityForResult(intent, 120);
			return;
		}
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the child finishes without setResult, so nothing is forwarded then.
		if(requestCode==120&&data!=null){
			boolean isRefresh = data.getBooleanExtra("isRefresh", false);
			if(isRefresh){
				Intent intent = new Intent();
				intent.putExtra("isRefresh", true);
				getActivity().setResult(120, intent);
				getActivity().finish();
			}
		}
	}

}
