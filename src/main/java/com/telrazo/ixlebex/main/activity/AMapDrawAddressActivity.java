/*
 * Shows one address on a navigation map with a bottom bar for the contact's name and phone, and in
 * some scenes an entry to change the address. afterView reads the intent extras, puts in the title
 * fragment and an AMapFrg built from zoneBean's address and coordinates, then calls setData to set
 * what is visible. The call button opens the dialer. The revise dialog sends a signed
 * stock.modify.address request; on success the returned DDZoneBean replaces zoneBean, the result
 * is set to 110 and setData runs again. The modify-address entry passes the order context on to
 * DDMyAddressActivity.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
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
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.main.activity.DDMyAddressActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.RevisePhoneDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_amap_address)
@NoTitle
public class AMapDrawAddressActivity extends BaseActivity {

	@ViewById(R.id.buttomLayout)
	RelativeLayout buttomLayout;
	@ViewById(R.id.relationName)
	TextView relationNameText;
	@ViewById(R.id.relationPhone)
	TextView relationPhoneText;
	@ViewById(R.id.call)
	TextView callText;
	@ViewById(R.id.revise)
	TextView reviseText;
	
	@ViewById(R.id.tv_modify_address)
	TextView tvModifyAddress;
	@ViewById(R.id.rl_modify_address)
	RelativeLayout rlModifyAddress;

	/**
	 * Chooses whether and how the modify-address entry shows; the values are those in IUsedScene.
	 */
	private byte usedWhere = IUsedScene.USED_AS_DEFAULT;
	RevisePhoneDialog revisePhoneDialog;


	private DDZoneBean zoneBean;
	private String stockCode;
	private boolean isFromSource;
	private String orderNum;
	private ArrayList<String> wholeZoneCodes;
	private int originalIndex;
	//页面的使用场景,决定是否显示修改地址入口
	public static interface IUsedScene{
		byte USED_AS_DEFAULT = 0;
		byte USED_WHEN_SIGN_SRC = 1;
		byte USED_WHEN_SIGN_TARGET = 2;
	}

	public static Intent intentBuilder(Context context) {
		return new AMapDrawAddressActivity_.IntentBuilder_(context).get();
	}

	@AfterViews
	public void afterView() {
		// Defaults for missing extras: isFromSource true, usedWhere 0 (the default scene, no
		// entry) and originalIndex 0.
		zoneBean = getIntent().getParcelableExtra("zone");
		stockCode = getIntent().getStringExtra("stockCode");
		isFromSource = getIntent().getBooleanExtra("isFromSource", true);
		usedWhere = getIntent().getByteExtra("usedWhere", (byte) 0);
		orderNum = getIntent().getStringExtra("orderNum");
		wholeZoneCodes = getIntent().getStringArrayListExtra("wholeZoneCodes");
		originalIndex = getIntent().getIntExtra("originalIndex", 0);
		// Both fragments are replaced in one transaction; the map fragment reads zoneBean's
		// address, lat and lon.
		getSupportFragmentManager().beginTransaction()
				.replace(com.telrazo.push.R.id.title, TitleFragment.build("详细地址", true))
				.replace(R.id.content, AMapFrg.buildNAV(zoneBean.address, zoneBean.lat, zoneBean.lon))
				.commit();
		setData();
	}
	/**
	 * The bottom bar is hidden when zoneBean is null or has neither a name nor a phone; the name
	 * and phone rows are each hidden on their own when empty, and reviseText is set GONE in both
	 * phone branches.
	 */
	public void setData(){
		if (zoneBean != null){
			if (TextUtils.isEmpty(zoneBean.contastName) && TextUtils.isEmpty(zoneBean.contastTel)){
				buttomLayout.setVisibility(View.GONE);
			}else {
				buttomLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(zoneBean.contastName)){
					relationNameText.setText(zoneBean.contastName);
				}else {
					relationNameText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(zoneBean.contastTel)){
					callText.setVisibility(View.VISIBLE);
					reviseText.setVisibility(View.GONE);
					relationPhoneText.setText(zoneBean.contastTel);
				}else {
					callText.setVisibility(View.GONE);
					reviseText.setVisibility(View.GONE);
					relationPhoneText.setVisibility(View.GONE);
				}
			}
		}else {
			buttomLayout.setVisibility(View.GONE);
		}

		// Scene table: default hides the entry; SIGN_SRC shows it, labelled for the loading or
		// unloading place by isFromSource; SIGN_TARGET shows it only when isFromSource is false,
		// always with the unloading label. Any other value leaves the layout's visibility.
		if(usedWhere == IUsedScene.USED_AS_DEFAULT){
			rlModifyAddress.setVisibility(View.GONE);
		}else if(usedWhere == IUsedScene.USED_WHEN_SIGN_SRC){
			rlModifyAddress.setVisibility(View.VISIBLE);
			tvModifyAddress.setText(isFromSource? "修改装货地":"修改卸货地");
		}else if(usedWhere == IUsedScene.USED_WHEN_SIGN_TARGET){
			rlModifyAddress.setVisibility(isFromSource? View.GONE:View.VISIBLE);
			tvModifyAddress.setText("修改卸货地");
		}
	}
	
	@Click(R.id.call)
	public void phone(){
		// ACTION_DIAL only fills in the dialer, so no call permission is needed; nothing happens
		// when there is no phone.
		if (zoneBean != null && !TextUtils.isEmpty(zoneBean.contastTel)){
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse
					   ("tel:"+zoneBean.contastTel));
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}
	@Click(R.id.revise)
	public void revise(){
		// The dialog is created once and reused; each open sets its message to the current
		// contastTel, so after a successful change the new number is filled in.
		if (revisePhoneDialog == null){
			revisePhoneDialog = new RevisePhoneDialog(getActivity());
			revisePhoneDialog.setMessage(zoneBean.contastTel);
			revisePhoneDialog.setPositiveBtn("确定", new RevisePhoneDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog, String content) {
					// Empty input and an unchanged number are rejected with a toast before any
					// request is made.
					if (TextUtils.isEmpty(content)){
						toastInfo("联系电话不能为空");
					}else if (content.equals(zoneBean.contastTel)){
						toastInfo("您还未修改联系电话");
					}else{
						revisePhone(content);
					}
				}
			});
			revisePhoneDialog.setNegativeBtn("取消", new RevisePhoneDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog, String content) {

				}
			});
			revisePhoneDialog.show();
		}else {
			revisePhoneDialog.setMessage(zoneBean.contastTel);
			revisePhoneDialog.show();
		}
	}
	//修改电话
	LoadingDialog loadingDialog;
	/**
	 * The loading dialog is created once and reused; both response listeners dismiss it.
	 */
	public void revisePhone(final String phone) {
		if (loadingDialog != null) {
		} else {
			loadingDialog = new LoadingDialog(getActivity(),
					R.style.LoadingDialog);
		}
		loadingDialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
		String url = HttpTool.STOCK_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST,
				url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The condition is built inside getParams, so session, stockCode and zoneCode are
				// read when Volley builds the body, not when revisePhone is called; linkerName is
				// left unset.
				final RevisePhoneCondition condition = new RevisePhoneCondition();
				condition.session = AMapDrawAddressActivity.this.getUserInfo().sessionID;
				condition.stockCode = AMapDrawAddressActivity.this.stockCode;
				condition.linkerTel = phone;
				condition.addressCode = AMapDrawAddressActivity.this.zoneBean.zoneCode;
				// The condition's value map is merged over the system params, then the whole map
				// is signed.
				Map<String,String> map = getSysParams("stock.modify.address", "1.0", HttpTool.APP_CODE);
				Map<String,String> params = condition.getValueMap(condition);
				map.putAll(params);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		// Tagging with the activity lets pending requests be cancelled with queue.cancelAll(this).
		request.setTag(this);
		queue.add(request);
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				// Dismissed first, so the dialog closes on every outcome, including a parse
				// failure.
				loadingDialog.dismiss();
				try {
					Gson gson = new Gson();
					DDZoneBean bean = gson.fromJson(response, DDZoneBean.class);
					// On success the response itself becomes the new zoneBean and result code 110
					// is set for the caller; a session failure passes the original request to
					// SessionHelper; any other failure shows the server's error message.
					if (bean.isSuccess()) {
						zoneBean = bean;
						getActivity().setResult(110);
						setData();
					} else if (bean.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(
								request);
					} else {
						toastInfo(bean.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					// Unparsable responses show the raw body in development builds and a generic
					// failure message otherwise.
					if (MyApp.isDevelop){
						ToastUtl.showToast(response, getBaseContext(),
								R.drawable.toast_background);
					}else {
						ToastUtl.showToast("修改失败", getBaseContext(), R.drawable.toast_background);
					}
				}
			}
		};
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors show the Volley error text in development builds and a generic
				// network message otherwise.
				loadingDialog.dismiss();
				if (MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(),
							R.drawable.toast_background);
				} else {
                    ToastUtl.showToast("网络状态不佳请稍后重试", getBaseContext(),
							R.drawable.toast_background);
				}
			}
		};
	}
	
	/**
	 * 点击修改地址
	 * */
	@Click(R.id.rl_modify_address)
	public void modifyAddress(){
		// Opens the address picker for changing the order address: isEdit false,
		// isModifyOrderAddress true, the original zone code ("" when zoneBean is null), plus
		// orderNum, wholeZoneCodes and originalIndex. It is started without a result.
		Intent intent = DDMyAddressActivity.intentBuild(getActivity());
		intent.putExtra("isEdit", false);
		intent.putExtra("titleTxt", isFromSource? "选择新的装货地":"选择新的卸货地");
		intent.putExtra("isFromSource", isFromSource);
		intent.putExtra("isModifyOrderAddress", true);
		intent.putExtra("orignalAddressCode",zoneBean == null ? "" : zoneBean.zoneCode);
		intent.putExtra("orderNum", orderNum);
		intent.putExtra("wholeZoneCodes", wholeZoneCodes);
		intent.putExtra("originalIndex", originalIndex);
		startActivity(intent);
	}
	
	/**
	 * Fields of this condition are turned into request params by getValueMap and merged in
	 * revisePhone.
	 */
	public class RevisePhoneCondition extends BaseRequestCondition {

		/**
		 * 货源编号
		 */
		public String stockCode;
		/**
		 * 联系人姓名
		 */
		public String linkerName;

		/**
		 * 联系人手机号
		 */
		public String linkerTel;

		public String addressCode;
	}
}
