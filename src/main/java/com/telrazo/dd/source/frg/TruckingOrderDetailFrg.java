/*
 * Shows one dispatch order's details in a fragment. It first draws the order passed in the
 * activity intent, then posts a signed "stock.distribute.query.detail" request and redraws from
 * the server's order, company info and track list. The response listener replaces the shared
 * fields (truckingOrder, result, ddCompany, truckingOrderTrack), and the click handlers and the
 * delete flow read them. A bus event opens a confirm dialog; its positive button sends a signed
 * "stock.distribute.remove" request, and on success the activity finishes. Every request is tagged
 * with this fragment and cancelled in onDestroyView.
 */
package com.telrazo.dd.source.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedNetWorkImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.TruckingOrder;
import com.telrazo.dd.bean.TruckingOrderTrack;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.dd.pop.DeleteOperatePop;
import com.telrazo.dd.sourcemanager.activity.PaidanHistoryActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.frg.SourceAddressFrg;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 派车单详情
 */
@EFragment(R.layout.frg_trucking_order_detail)
public class TruckingOrderDetailFrg extends BaseFragment {

	@ViewById(R.id.comLL)
	RelativeLayout comLL;
	@ViewById(R.id.touxiang)
	RoundedNetWorkImageView comImg;
	@ViewById(R.id.desNameTV)
	TextView desNameTV;
	@ViewById(R.id.buttomLayout)
	RelativeLayout buttomLayout;
	@ViewById(R.id.endLayout)
	LinearLayout endLayout;
	@ViewById(R.id.sourceTypeTV)
	TextView sourceTypeTV;
	@ViewById(R.id.holderNameTV)
	TextView holderNameTV;
	@ViewById(R.id.peisongTimeTV)
	TextView peisongTimeTV;
	@ViewById(R.id.state)
	TextView stateText;
	@ViewById(R.id.cmpnyInfo)
	TextView cmpnyInfoTV;
	@ViewById(R.id.renzhengIMG)
	ImageView renzhengIMG;

	@ViewById(R.id.destAddressText)
	TextView destAddressText;

	@ViewById(R.id.srcNameTV)
	TextView srcNameTV;

	@ViewById(R.id.toneTV)
	TextView toneTV;
	@ViewById(R.id.cheXingTV)
	TextView cheXingTV;
	@ViewById(R.id.chechangTV)
	TextView chechangTV;
	@ViewById(R.id.YunJiaTV)
	TextView YunJiaTV;
	@ViewById(R.id.beizhuTV)
	TextView beizhuTV;
	/**
	 * Starts as the intent extra and is replaced by the server copy on each successful detail
	 * response; the click handlers and the delete request read whichever copy is current.
	 */
	TruckingOrder truckingOrder;
	/**
	 * Stays null until the first successful detail response, so the first setData call from
	 * afterView always takes the branch that hides the company block.
	 */
	TruckingOrderResult result;
	/**
	 * Copied from result.companyInfo inside setData; comll does nothing while it is null.
	 */
	DDCompany	ddCompany;
	/**
	 * Starts as an empty list, so the history screen gets an empty list if it is opened before the
	 * detail response arrives.
	 */
	private ArrayList<TruckingOrderTrack> truckingOrderTrack = new ArrayList<TruckingOrderTrack>();

	public static TruckingOrderDetailFrg build() {
		return new TruckingOrderDetailFrg_();
	}

	/**
	 * Runs after view injection. Without a "truckingOrder" extra nothing is drawn and no request
	 * is sent.
	 */
	@AfterViews
	public void afterView() {
		this.truckingOrder = getActivity().getIntent().getParcelableExtra("truckingOrder");
		if (truckingOrder != null) {
			setData(truckingOrder);
			getTruckingOrderDetail(truckingOrder.truckingCode);
		}
	}

	/**
	 * Opens the dialer with the holder's number and does not place the call. Request code 110
	 * sends the return through onActivityResult, which reloads the detail.
	 */
	@Click(R.id.renzhenQX)
	void dianhua() {
		if (truckingOrder != null && truckingOrder.holderPhone != null && !truckingOrder.holderPhone.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + truckingOrder.holderPhone));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, 110);
		}

	}

	/**
	 * Called once with the intent copy and again after each successful response. The holder name
	 * and publish time are set only inside the company branch, so they appear only after the
	 * server result arrives.
	 */
	private void setData(TruckingOrder truckingOrder) {
		if (truckingOrder != null) {
			if(result!=null){
				ddCompany = result.companyInfo;
			}
			this.truckingOrder = truckingOrder;

			if (ddCompany!= null) {
				if (ddCompany.cmpny.logo != null && !ddCompany.cmpny.logo.equals("")) {
					comImg.setDefaultImageResId(R.drawable.dispatch_logo);
					comImg.setErrorImageResId(R.drawable.dispatch_logo);
					comImg.setImageUrl(Rop.getSmallUrl(getActivity(), ddCompany.cmpny.logo),
							BaseVolley.getImageLoader(getActivity()));
				} else {
					comImg.setImageResource(R.drawable.dispatch_logo);
					comImg.setBackgroundResource(R.drawable.background_circle);
				}
				// When the company name is empty or null, generic labels stand in for it and for
				// the holder name.
				cmpnyInfoTV.setText(TextUtils.isEmpty(truckingOrder.fromCompanyName) ? "物流公司" : truckingOrder.fromCompanyName);
				// If formatting the time fails, the stack trace is logged and holderNameTV keeps
				// its earlier text.
				try {
					TimeStamp dispacthstamp = TimeStamp.newInstanceHaomiao(truckingOrder.publishTime);
					holderNameTV.setText((truckingOrder.holderName == null || truckingOrder.holderName.equals("") ? "货主" : truckingOrder.holderName) + " "
							+ dispacthstamp.toStringByChineseNoNian());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The certification badge shows only when certifyState is exactly 4, and is hidden
				// when certifyData is null.
				if (ddCompany.certifyData == null) {
					renzhengIMG.setVisibility(View.GONE);
				} else {
					if (ddCompany.certifyData.certifyState == 4) {
						renzhengIMG.setVisibility(View.VISIBLE);
					} else {
						renzhengIMG.setVisibility(View.GONE);
					}
				}
				comLL.setVisibility(View.VISIBLE);
			} else {
				renzhengIMG.setVisibility(View.GONE);
				comLL.setVisibility(View.GONE);
			}

			srcNameTV.setText(truckingOrder.sourceName);
			desNameTV.setText(truckingOrder.targetName);
			// The address sub-fragment is added only when both the source and target lists are
			// non-empty. replace() swaps out the instance from an earlier call on refresh instead
			// of stacking a new one.
			if(truckingOrder.sourceAddresses!=null&&truckingOrder.sourceAddresses.size()>0&&truckingOrder.targetAddresses!=null&&truckingOrder.targetAddresses.size()>0){
				SourceAddressFrg addressFrg = SourceAddressFrg.build(truckingOrder);
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.addressFrame, addressFrg).commit();
			}
			// The bottom bar is hidden by default. Only state 1 with a dispatchDate that has not
			// passed shows it; a dispatchDate one second in the past keeps it hidden.
			buttomLayout.setVisibility(View.GONE);

			// States 2 and 3 share one label. Any value outside 1 to 6 leaves stateText unchanged.
			switch (truckingOrder.truckingState) {
				case 1:
					if (truckingOrder.dispatchDate < System.currentTimeMillis()) {
						buttomLayout.setVisibility(View.GONE);
					} else {
						buttomLayout.setVisibility(View.VISIBLE);
					}
					stateText.setText("收到派单");
					break;
				case 2:
					stateText.setText("已发布");
					break;
				case 3:
					stateText.setText("已发布");
					break;
				case 4:
					stateText.setText("待装货地签到");
					break;
				case 5:
					stateText.setText("运输中");
					break;
				case 6:
					stateText.setText("已完成");
					break;
			}

			// If dispatchDate cannot be formatted as month and day, the field shows a dash.
			try {
				TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(truckingOrder.dispatchDate);

				peisongTimeTV.setText(peisongstamp.toStringMD());
			} catch (Exception e) {
				e.printStackTrace();
				peisongTimeTV.setText("—");
			}
			sourceTypeTV.setText(truckingOrder.stockKind == null || truckingOrder.stockKind.equals("") ? "——" : truckingOrder.stockKind);
			if (TextUtils.isEmpty(truckingOrder.unit)) {
				toneTV.setText("——");
			} else {
				toneTV.setText(truckingOrder.unit);
			}
			cheXingTV.setText(truckingOrder.construce == null || truckingOrder.construce.equals("") ? "——" : truckingOrder.construce);
			// The length gets a metre suffix, so "9.6" becomes "9.6米".
			chechangTV.setText(truckingOrder.length == null || truckingOrder.length.equals("") ? "——" : truckingOrder.length + "米");
			// An empty price shows as negotiable. A price that contains 元 is stripped of every
			// non-digit: "0元" gives 0 and shows negotiable, "3000元" gives 3000 and is shown as is,
			// and "元" gives "", which fails parsing and falls back to the raw text. Digit runs too
			// long for an int also fall back to the raw text.
			if (TextUtils.isEmpty(truckingOrder.price)) {
				YunJiaTV.setText("面议");
			} else {
				if (truckingOrder.price.contains("元")) {
					Pattern pattern = Pattern.compile("[^0-9]");
					String priceNumPartStr = pattern.matcher(truckingOrder.price).replaceAll("");
					try {
						int priceNumPart = Integer.parseInt(priceNumPartStr);
						if (priceNumPart == 0) {
							YunJiaTV.setText("面议");
						} else {
							YunJiaTV.setText(truckingOrder.price);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						YunJiaTV.setText(truckingOrder.price);
					}
				} else {
					YunJiaTV.setText(truckingOrder.price);
				}
			}

			// The memo is trimmed before both the emptiness test and display, so an all-blank memo
			// shows the dash.
			beizhuTV.setText(truckingOrder.memo == null || truckingOrder.memo.trim().equals("") ? "——" : truckingOrder.memo.trim());
		}
	}

	/**
	 * Opens the group detail screen with the company group's holderCode, but only once company
	 * data has loaded.
	 */
	@Click(R.id.comll)
	public void comll() {
		if (ddCompany != null) {
			Intent intent = GroupDetailActivity.intentBuilder(getActivity());
			intent.putExtra("holderCode", ddCompany.group.holderCode);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels every queued request tagged with this fragment, so no listener writes to views
		// after they are gone.
		BaseVolley.getRequestQueue(getActivity()).cancelAll(this);
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the detail after any returning activity, whatever the request or result code,
		// covering both the dialer (110) and publish (516).
		getTruckingOrderDetail(truckingOrder.truckingCode);//刷新
	}

	@Click(R.id.publishBtn)
	public void publish() {
		// Passes the order's truckingCode under the key "order"; the result returns through
		// onActivityResult and triggers a refresh.
		Intent intent = SendSourceAct.intentBuilder(getActivity());
		intent.putExtra("order", truckingOrder.truckingCode);
		startActivityForResult(intent, 516);
	}

	@Click(R.id.peichedanSMS)
	public void sendSms() {
		// Opens an SMS composer addressed to the holder, only when a phone number is present.
		if (truckingOrder != null && !TextUtils.isEmpty(truckingOrder.holderPhone)) {
			Uri smsToUri = Uri.parse("smsto:" + truckingOrder.holderPhone);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(intent);
		}
	}

	/**
	 * 派车单详情
	 */
	public void getTruckingOrderDetail(final String order) {
		String url = HttpTool.STOCK_URL;
		// getParams runs when Volley builds the request body, so the session ID is read at send
		// time. System parameters for the method name and version are merged with the condition
		// fields, then the whole map is signed, so the signature covers both.
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(), error(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				TruckingOrderDetail condition = new TruckingOrderDetail();
				condition.session = getUserInfo().sessionID;
				condition.orderCode = order;
				Map<String, String> map = getSysParams("stock.distribute.query.detail", "1.0", HttpTool.APP_CODE);
				Map<String, String> map1 = condition.getValueMap(condition);

				map.putAll(map1);

				// 3.sign.
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		// The tag lets onDestroyView cancel this request.
		request.setTag(this);
		BaseVolley.getRequestQueue(getActivity()).add(request);
	}

	/**
	 * Handles the detail response. On success it replaces the order, the result and the track
	 * list, then redraws through setData. An expired session hands the request to SessionHelper;
	 * any other failure toasts the server message. Unparseable JSON toasts the raw body in develop
	 * builds and a fixed message otherwise.
	 */
	private StringRequest.MyListener<String> listener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String s, Request<String> request) {
				try {
					TruckingOrderResult resultData = new Gson().fromJson(s, TruckingOrderResult.class);
					if (resultData.isSuccess()) {
						truckingOrder = resultData.truckingOrder;
						result = resultData;
						truckingOrderTrack = result.truckingOrderTrack;

						setData(truckingOrder);
					} else if (resultData.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						toastInfo(resultData.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo(s);
					} else {
						toastInfo("派车单详情json解析失败！");
					}
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Shared by the detail and delete requests: develop builds toast the Volley error text, others
	 * a generic network message.
	 */
	private Response.ErrorListener error() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (MyApp.isDevelop) {

					toastInfo(arg0.toString());
				} else {
					toastInfo("网络状态不佳，请稍后重试");
				}
			}
		};
	}

	/**
	 * Request condition whose fields, plus the inherited session, become request parameters
	 * through getValueMap.
	 */
	public class TruckingOrderDetail extends BaseRequestCondition {
		public String orderCode;// 派车单code
	}

	/**
	 * Gson fills these fields by name from the detail response JSON.
	 */
	public class TruckingOrderResult extends RopResult {
		DDCompany companyInfo;
		TruckingOrder truckingOrder;
		ArrayList<TruckingOrderTrack> truckingOrderTrack;
	
	}

	@Click(R.id.jiangeLL)
	public void jump2HistoryDetail() {
		Intent intent = PaidanHistoryActivity.intentBuilder(getActivity());
		// Passes the track list as it stands at click time, which is the empty starting list until
		// a detail response replaces it.
		intent.putParcelableArrayListExtra("truckingOrderTrack", truckingOrderTrack);
		getActivity().startActivity(intent);
	}

	/**
	 * Built on the first delete event and reused for later ones.
	 */
	private TwoBtnDialog dialog;

	/**
	 * Receives the delete event from the bus. Cancel only dismisses the dialog; confirm sends the
	 * removal request.
	 */
	@Subscribe
	public void deletePaicheDan(DeleteOperatePop.DeletePaicheDanEvent event) {
		if (dialog == null) {
			dialog = new TwoBtnDialog(getActivity());
			dialog.setTitle("删除");
			dialog.setMessage("确认删除此派车单？");
			dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

				@Override
				public void OnBtnClick(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveBtn("确认", new TwoBtnDialog.OnBtnClickLisenner() {

				@Override
				public void OnBtnClick(DialogInterface dialog) {
					deletePaicheDanRequest();
				}
			});
		}
		dialog.show();
	}

	private void deletePaicheDanRequest() {
		String url = HttpTool.STOCK_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, deleteListenerSuccess(), error(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				DeleteTruckingOrderCondition condition = new DeleteTruckingOrderCondition();
				// The current order's code goes in the truckingCodes parameter.
				condition.truckingCodes = truckingOrder.truckingCode;
				condition.session = getUserInfo().sessionID;
				// 2.set other params.获取系统参数以及本次调用需要传入的参数
				Map<String, String> map = getSysParams("stock.distribute.remove", "1.0", HttpTool.APP_CODE);

				Map<String, String> map1 = condition.getValueMap(condition);
				map.putAll(map1);
				// 3.sign.
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		request.setTag(this);
		BaseVolley.getRequestQueue(getActivity()).add(request);
	}

	/**
	 * On success it toasts, schedules DeleteFinishEvent 500 ms later on a Handler bound to the
	 * calling thread, and finishes the activity at once. Session and parse failures are handled as
	 * in the detail listener.
	 */
	private StringRequest.MyListener<String> deleteListenerSuccess() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String s, Request<String> request) {
				try {
					DeleteFinishResult resultData = new Gson().fromJson(s, DeleteFinishResult.class);
					if (resultData.isSuccess()) {
						toastInfo("删除成功");
						new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										getBus().post(new DeleteFinishEvent());
									}
								}, 500);
						getActivity().finish();
					} else if (resultData.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						toastInfo(resultData.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo(s);
					} else {
						toastInfo("删除派车单失败！");
					}
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Result type Gson parses from the removal response.
	 */
	public class DeleteFinishResult extends RopResult {
		public boolean state;
	}

	public class DeleteTruckingOrderCondition extends BaseRequestCondition {
		public String truckingCodes;
	}

	/**
	 * Carries no data; it is posted on the bus as a signal that a removal succeeded.
	 */
	public class DeleteFinishEvent {
	}

}
