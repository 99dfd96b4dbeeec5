/*
 * Shows one cancellation consultation record for a credit order and lets the user reject, accept
 * or stop it. afterView takes the record from the launching Intent, or loads it from the server by
 * order number or by consultation code. Each load listener parses the JSON Result and passes the
 * record to setConsultRecord, which fills the views and copies consultRecordCode and consultType
 * into fields. The two buttons send those fields to rejectConsult through chuliOrderConsult, and
 * isDoingChuliOrderConsult blocks a second submission until a response or an error clears it. A
 * bus event that carries the same consultation code triggers a reload.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedNetWorkImageView;
import com.ixlebex.telrazo.view.ScaleImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.ConsultRecord;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_credit_order_cancel_consult)
public class CreditOrderCancelConsultFrg extends BaseFragment {
	@ViewById(R.id.touxiang)// 头像
	RoundedNetWorkImageView touxiang;
	@ViewById(R.id.nameTV)// 姓名
	TextView nameTV;
	@ViewById(R.id.dingdanhao)// 订单号
	TextView dingdanhao;
	@ViewById(R.id.liyou)// 协商理由
	TextView liyou;
	@ViewById(R.id.otherliyou)// 其他理由
	TextView otherliyou;
	@ViewById(R.id.zhaopian)// 照片
	LinearLayout zhaopian;
	@ViewById(R.id.zhaopiantv)// 照片
	LinearLayout zhaopiantv;
	@ViewById(R.id.time)// 时间
	TextView time;
	@ViewById(R.id.dingdanxiangqing)// 订单详情
	TextView dingdanxiangqing;
	@ViewById(R.id.notice)// 提示
	LinearLayout notice;
	@ViewById(R.id.jieshouButton)// 接受
	TextView jieshouButton;
	@ViewById(R.id.jujueButton)// 拒绝
	TextView jujueButton;
	@ViewById(R.id.bottomLL)// 底部按钮
	LinearLayout bottomLL;
	@ViewById(R.id.zhifu_jine)// 支付金额
	TextView zhifu_jine;

	/**
	 * Loading dialog created in afterView. Every request shows it, and its listeners dismiss it.
	 */
	private LoadingDialog prodialog;
	/**
	 * Order number taken from the Intent or the record. It goes into ChuliConsultEvent and the
	 * order detail Intent.
	 */
	private String orderNumber;
	/**
	 * Record currently shown. Either it came in as a Parcelable extra or a load listener set it.
	 */
	private ConsultRecord assureOrderConsult;
	/**
	 * Code sent by chuliOrderConsult. Both click handlers do nothing while it is null.
	 */
	private String consultRecordCode;
	private int consultType;
	/**
	 * True when the Intent asks to hide the order detail link.
	 */
	private boolean xiangqingstart;
	/**
	 * Set when a rejectConsult request is queued. Only the reject listener and the shared error
	 * listener clear it, so repeated taps while a request is pending send nothing.
	 */
	private boolean isDoingChuliOrderConsult = false;
	UserInfo userInfo;

	public static CreditOrderCancelConsultFrg build() {
		return new CreditOrderCancelConsultFrg_();
	}

	/**
	 * Sends type 0. Unlike jieshou, it needs only a consultation code, not a loaded record.
	 */
	@Click(R.id.jujueButton)
	void jujue() {
		if (consultRecordCode != null) {
			chuliOrderConsult(0);
		}
	}

	@Click(R.id.jieshouButton)
	void jieshou() {
		if (consultRecordCode != null && assureOrderConsult != null) {
			// && binds tighter than ||, so this tests three pairs: the user created the record on
			// the side matching their user type. That creator gets type 2 and everyone else gets
			// type 1, which matches the labels setConsultRecord puts on this button.
			if (userInfo.userType == UserInfo.USERTYPE_DRIVER
					&& assureOrderConsult.createUser != null
					|| userInfo.userType == UserInfo.USERTYPE_DDGROUP
					&& assureOrderConsult.createGroup != null
					|| userInfo.userType == UserInfo.USERTYPE_DDMEM
					&& assureOrderConsult.createGroup != null) {
				chuliOrderConsult(2);
			} else {
				chuliOrderConsult(1);
			}
		}
	}

	/**
	 * Works only for USERTYPE_DDGROUP users. It opens the order detail screen and finishes the
	 * current activity, so back navigation does not return here.
	 */
	@Click(R.id.dingdanxiangqing)
	void xiangqing() {
		if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
			Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
			intent.putExtra("state", 7);
			intent.putExtra("orderNumber", orderNumber);
			startActivity(intent);
			getActivity().finish();
		}
	}

	/**
	 * Runs after view injection, so the view fields are usable here and in the setConsultRecord
	 * call below.
	 */
	@AfterViews
	public void afterView() {
		userInfo = getUserInfo();
		prodialog = new LoadingDialog(getActivity());
		prodialog.setMessage("加载数据中...");
		orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
		consultRecordCode = getActivity().getIntent().getStringExtra(
				"consultRecordCode");
		assureOrderConsult = getActivity().getIntent().getParcelableExtra(
				"assureOrderConsult");
		xiangqingstart = getActivity().getIntent().getBooleanExtra(
				"xiangqingstart", false);
		consultType = getActivity().getIntent().getIntExtra("consultType", 0);
		// Without a passed record, the order number takes priority over the code. If both are
		// missing, nothing loads, consultRecordCode stays null and both buttons do nothing.
		if (assureOrderConsult == null) {
			if (orderNumber != null) {
				getOrderConsultRecordByOrderNumber(orderNumber);
			} else if (consultRecordCode != null) {
				getOrderConsultRecordByCode(consultRecordCode);
			}
		} else {
			// A passed record overrides any separate extras, so the buttons act on that record's
			// own code and type.
			consultRecordCode = assureOrderConsult.consultRecordCode;
			orderNumber = assureOrderConsult.orderNumber;
			consultType = assureOrderConsult.consultType;
			setConsultRecord(assureOrderConsult);
		}

	}

	/**
	 * Gson turns this into the rejectConsult body, with the field names as JSON keys.
	 */
	private class RejectConsultRecordCondition extends BaseRequestCondition {
		// 协商单号
		private String consultRecordCode;
		// 0-拒绝 1-接受 2-停止协商
		private int type = -1;
		private int consultType;
	}

	/**
	 * type is 0, 1 or 2, as the click handlers choose. The consultation code and type are read
	 * when the body is built.
	 */
	private void chuliOrderConsult(final int type) {
		if (!isDoingChuliOrderConsult) {
			// Any dialog left from an earlier request is dismissed before it is shown again.
			if (prodialog != null) {
				prodialog.dismiss();
			}
			if (prodialog != null && !prodialog.isShowing()) {
				prodialog.show();
			}
			isDoingChuliOrderConsult = true;
			String url = HttpTool.URL
					+ "/assureOrder/rejectConsult";
			RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
			StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, RequestRejectOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					// getBody runs when Volley sends the request, so the condition reflects the
					// fields at that moment rather than at click time.
					RejectConsultRecordCondition condition = new RejectConsultRecordCondition();
					condition.consultRecordCode = consultRecordCode;
					condition.type = type;
					condition.consultType = consultType;
					// The session ID comes from getUserInfo each time the body is built, not when
					// the request was created.
					condition.session = updateUserSession();
					String json = new Gson().toJson(condition);
					byte[] con = null;
					// Every Java platform must support UTF-8, so this catch is not reached in
					// practice.
					try {
						con = json.getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return con;
				}

				@Override
				public String getBodyContentType() {
					return "application/json;charset=utf-8";
				}

				@Override
				public String updateUserSession() {
					UserInfo userInfo = getUserInfo();
					return userInfo.sessionID;
				}

			};
			// A 4000 ms timeout with zero retries means one attempt, and any failure goes straight
			// to RequestErrorListener.
			request.setRetryPolicy(new DefaultRetryPolicy(4000,
					0,
					0.0F));
			// Tags the request with this fragment so the queue can match it by that tag.
			request.setTag(this);
			queue.add(request);
		}

	}

	/**
	 * Loads a record by consultation code. RequestCodeOkListener handles the reply, and
	 * receiveMessage also calls this method to refresh.
	 */
	private void getOrderConsultRecordByCode(
			final String consultRecordCode) {
		if (prodialog != null) {
			prodialog.dismiss();
		}
		if (prodialog != null && !prodialog.isShowing()) {
			prodialog.show();
		}
		String url = HttpTool.URL
				+ "/assureOrder/consultRecordQueryByCode";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		// The body is a ConsultRecordCondition1 holding only the code and the session.
		StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, RequestCodeOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				ConsultRecordCondition1 condition = new ConsultRecordCondition1();
				condition.consultRecordCode = consultRecordCode;
				condition.session = updateUserSession();
				String json = new Gson().toJson(condition);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}

		};
		// Same single 4000 ms attempt as the other requests.
		request.setRetryPolicy(new DefaultRetryPolicy(4000,
				0,
				1.0F));
		request.setTag(this);
		queue.add(request);

	}

	/**
	 * Loads the whole order detail by order number and takes the consultation record out of it in
	 * RequestOkListener.
	 */
	private void getOrderConsultRecordByOrderNumber(
			final String orderNumber) {
		if (prodialog != null) {
			prodialog.dismiss();
		}
		if (prodialog != null && !prodialog.isShowing()) {
			prodialog.show();
		}
		String url = HttpTool.URL
				+ "/assureOrder/assureOrderDetail";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				ConsultRecordCondition condition = new ConsultRecordCondition();
				condition.orderNumber = orderNumber;
				condition.session = updateUserSession();
				String json = new Gson().toJson(condition);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}

		};
		request.setRetryPolicy(new DefaultRetryPolicy(4000,
				0,
				1.0F));
		request.setTag(this);
		queue.add(request);

	}

	/**
	 * Body for assureOrderDetail. It carries only the order number plus the inherited session.
	 */
	private class ConsultRecordCondition extends BaseRequestCondition {

		// 运输单号
		public String orderNumber;
	}

	/**
	 * Body for consultRecordQueryByCode.
	 */
	private class ConsultRecordCondition1 extends BaseRequestCondition {

		// 协商单号
		public String consultRecordCode;
	}

	/**
	 * Handles the assureOrderDetail reply. Nothing on screen changes when isNull() is true.
	 */
	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if (!isNull()) {
					if (prodialog != null) {
						prodialog.dismiss();
					}
					try {
						// The TypeToken keeps the generic Assure type so that Gson can fill
						// result.data.
						Result<Assure> result = new Gson().fromJson(response,
								new TypeToken<Result<Assure>>() {
								}.getType());
						if (result.resultStatus == 0 && result.data != null) {
							// The record may be null inside a successful reply. setConsultRecord
							// then only hides the detail link.
							assureOrderConsult = result.data.assureOrderDTO.consultRecord;
							setConsultRecord(assureOrderConsult);
						} else {
							// Statuses 20 and 21 pass the request to SessionHelper.updateSession
							// instead of showing the message. Any other non-zero status shows
							// result.message.
							if (result.resultStatus == 20
									|| result.resultStatus == 21) {
								SessionHelper.init(getActivity())
										.updateSession(request);
							} else {
								toastInfo(result.message);
							}
						}
					} catch (JsonSyntaxException e) {

						e.printStackTrace();
					}
				}

			}
		};
	}

	/**
	 * Handles the consultRecordQueryByCode reply, where data is the record itself.
	 */
	private StringRequest.MyListener<String> RequestCodeOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if (!isNull()) {
					if (prodialog != null) {
						prodialog.dismiss();
					}
					try {
						Result<ConsultRecord> result = new Gson().fromJson(response,
								new TypeToken<Result<ConsultRecord>>() {
								}.getType());
						if (result.resultStatus == 0 && result.data != null) {
							assureOrderConsult = result.data;
							// setConsultRecord copies the code and type but not the order number,
							// so it is set here for the detail link and the bus event.
							orderNumber = result.data.orderNumber;
							consultType = result.data.consultType;
							setConsultRecord(assureOrderConsult);
						} else {
							if (result.resultStatus == 20
									|| result.resultStatus == 21) {
								SessionHelper.init(getActivity())
										.updateSession(request);
							} else {
								toastInfo(result.message);
							}
						}
					} catch (JsonSyntaxException e) {

						e.printStackTrace();
					}
				}

			}
		};
	}

	/**
	 * Shape Gson fills from assureOrderDetail. This fragment reads only assureOrderDTO.
	 */
	public class Assure {
		// 订单详情
		public AssureOrder assureOrderDTO;
		// 货主
		public UserInfo userRspDTO;
		// 车队
		public Group groupRspDTO;
		// 公司
		public DDCompanyInfo cmpnyInfo;
		// 车辆
		public Vehicle vehicleRspDTO;
		// 订单号
		public String orderNumber;
		// 货源
		public GoodsInfo stockRspDTO;
	}

	/**
	 * Handles the rejectConsult reply. The return type is Response.Listener, but the object is a
	 * StringRequest.MyListener, which also receives the request for session handling.
	 */
	private com.android.volley.Response.Listener<String> RequestRejectOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				// Cleared before the isNull() check, so a later tap can submit again even when the
				// reply arrives after the view is gone.
				isDoingChuliOrderConsult = false;
				if (!isNull()) {
					if (prodialog != null) {
						prodialog.dismiss();
					}
					try {
						Result result = new Gson().fromJson(response,
								new TypeToken<Result>() {
								}.getType());
						if (result.resultStatus == 0) {
							toastInfo("操作成功");
							final ChuliConsultEvent updateEvent = new ChuliConsultEvent();
							updateEvent.orderNumber = orderNumber;
							// The ChuliConsultEvent goes out 500 ms later on a Handler of this
							// thread, after the activity has started finishing below.
							Handler handle = new Handler();
							handle.postDelayed(new Runnable() {
								@Override
								public void run() {
									BusProvider.getInstance().post(updateEvent);
								}
							}, 500);

							// Result code 231 with an empty Intent is what the caller gets back
							// when a consultation is handled.
							Intent intent = new Intent();
							getActivity().setResult(231, intent);
							getActivity().finish();
						} else {
							if (result.resultStatus == 20
									|| result.resultStatus == 21) {
								SessionHelper.init(getActivity())
										.updateSession(request);
							} else {
								toastInfo(result.message);
							}
						}
					} catch (JsonSyntaxException e) {
						// An unreadable reply may hide a change the server already made, so the
						// toast asks the user to check later instead of reporting failure.
						toastInfo("处理结果未知,请稍后查看");
						e.printStackTrace();
					}
				}

			}
		};
	}

	/**
	 * Error listener shared by all three requests. Clearing the flag here also lets
	 * chuliOrderConsult run again after a network failure.
	 */
	private com.android.volley.Response.ErrorListener RequestErrorListener() {
		return new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isDoingChuliOrderConsult = false;
				if (!isNull()) {
					if (prodialog != null) {
						prodialog.dismiss();
					}
					toastInfo("网络不佳,请稍后重试");
				}
			}
		};
	}

	/**
	 * Fills every view from one record, and the fields it copies set what the buttons send next.
	 */
	private void setConsultRecord(final ConsultRecord consultRecord) {
		// A null record only hides the detail link and leaves the other views as they were.
		if (consultRecord == null) {
			dingdanxiangqing.setVisibility(View.GONE);
		} else {
			// consultResult 1 is the open state with two layouts. Values 2 to 5 each show one
			// fixed disabled label. Any other value leaves the buttons as they were.
			if (consultRecord.consultResult == 1) {
				// Same creator test as jieshou. The creator gets a disabled wait label plus an
				// enabled stop button, and the other party gets the notice plus reject and accept.
				if (userInfo.userType == UserInfo.USERTYPE_DRIVER
						&& consultRecord.createUser != null
						|| userInfo.userType == UserInfo.USERTYPE_DDGROUP
						&& consultRecord.createGroup != null
						|| userInfo.userType == UserInfo.USERTYPE_DDMEM
						&& consultRecord.createGroup != null) {
					notice.setVisibility(View.GONE);
					jujueButton.setText("等待对方处理");
					jujueButton.setClickable(false);
					jujueButton.setEnabled(false);
					jieshouButton.setText("停止协商");
					jieshouButton.setClickable(true);
					jieshouButton.setEnabled(true);
				} else {
					notice.setVisibility(View.VISIBLE);
					jujueButton.setText("拒绝");
					jujueButton.setClickable(true);
					jujueButton.setEnabled(true);
					jieshouButton.setText("接受");
					jieshouButton.setClickable(true);
					jieshouButton.setEnabled(true);
				}
			} else if (consultRecord.consultResult == 2) {
				notice.setVisibility(View.GONE);
				jujueButton.setText("已拒绝");
				jujueButton.setClickable(false);
				jujueButton.setEnabled(false);
				jieshouButton.setVisibility(View.GONE);
			} else if (consultRecord.consultResult == 3) {
				notice.setVisibility(View.GONE);
				jujueButton.setVisibility(View.GONE);
				jieshouButton.setText("已接受");
				jieshouButton.setClickable(false);
				jieshouButton.setEnabled(false);
			} else if (consultRecord.consultResult == 4) {
				notice.setVisibility(View.GONE);
				jujueButton.setText("已取消");
				jujueButton.setClickable(false);
				jujueButton.setEnabled(false);
				jieshouButton.setVisibility(View.GONE);
			} else if (consultRecord.consultResult == 5) {
				notice.setVisibility(View.GONE);
				jujueButton.setText("系统已自动处理");
				jujueButton.setClickable(false);
				jujueButton.setEnabled(false);
				jieshouButton.setVisibility(View.GONE);
			}

			// This reads the record's own consultType, which is copied into the field further down.
			if (consultRecord.consultType == 3) {
				// The prefix is 6 characters, so the span starts at 6 and covers only the amount.
				// For a pay of 150, the text is the prefix plus "150元", and the span covers
				// indices 6 to 9, colouring "150" but not "元".
				SpannableString ss = new SpannableString("协商扣卸货款"
						+ consultRecord.getConsultPay() + "元");
				ss.setSpan(new ForegroundColorSpan(0xfff47f02), 6,
						String.valueOf(consultRecord.getConsultPay()).length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				zhifu_jine.setText(ss);
			} else {
				SpannableString ss = new SpannableString("协商扣回单款"
						+ consultRecord.getConsultPay() + "元");
				ss.setSpan(new ForegroundColorSpan(0xfff47f02), 6,
						String.valueOf(consultRecord.getConsultPay()).length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				zhifu_jine.setText(ss);
			}

			// Hidden when the Intent sets xiangqingstart, otherwise shown.
			if (xiangqingstart) {
				dingdanxiangqing.setVisibility(View.GONE);
			} else {
				dingdanxiangqing.setVisibility(View.VISIBLE);
			}
			String name = null;
			String userLogo = null;
			// Drivers see the group side, and every other user type sees the user side. In both
			// cases the creator is used when set, otherwise the target.
			if (userInfo.userType == UserInfo.USERTYPE_DRIVER) {
				if (consultRecord.createGroup != null) {
					name = consultRecord.createGroup.groupName;
					userLogo = consultRecord.createGroup.groupLogoURL;
				} else {
					name = consultRecord.targetGroup.groupName;
					userLogo = consultRecord.targetGroup.groupLogoURL;
				}
			} else {
				if (consultRecord.createUser != null) {
					name = consultRecord.createUser.userName;
					userLogo = consultRecord.createUser.userLogo;
				} else {
					name = consultRecord.targetUser.userName;
					userLogo = consultRecord.targetUser.userLogo;
				}
			}
			nameTV.setText(name);
			// An empty logo URL falls back to the local logo with a circular background. A URL
			// loads a small version, and the same logo shows while loading and on error.
			if (userLogo != null && !userLogo.equals("")) {
				touxiang
						.setDefaultImageResId(R.drawable.dispatch_logo);
				touxiang
						.setErrorImageResId(R.drawable.dispatch_logo);
				touxiang.setImageUrl(
						Rop.getSmallUrl(getActivity(), userLogo),
						BaseVolley.getImageLoader(getActivity()));
			} else {
				touxiang.setImageResource(R.drawable.dispatch_logo);
				touxiang.setBackgroundResource(R.drawable.background_circle);
			}
			// 协商理由
			if (consultRecord.consultReason != null
					&& !consultRecord.consultReason.equals("")) {
				// An empty reason leaves whatever text the view already has.
				liyou.setText(consultRecord.consultReason);
			}
			// 其他理由
			if (consultRecord.consultOthersReason != null
					&& !consultRecord.consultOthersReason.equals("")) {
				otherliyou.setText("其他:"
						+ consultRecord.consultOthersReason);
			}
			// 运单号
			dingdanhao.setText("运单号:" + consultRecord.orderNumber);
			// From here on, both buttons act on this record's code and type.
			consultRecordCode = consultRecord.consultRecordCode;
			consultType = consultRecord.consultType;
			TimeStamp time1 = null;
			// Any exception while parsing consultDate leaves time1 null, and the time view then
			// shows the unknown-time text.
			try {
				time1 = TimeStamp.newInstanceHaomiao(consultRecord.consultDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (time1 != null) {
				time.setText(time1.toStringBySimple());
			} else {
				time.setText("时间未知");
			}
			// 显示照片
			zhaopian.removeAllViews();
			// The container is cleared first, so a reload from receiveMessage does not duplicate
			// thumbnails.
			if (consultRecord.consultEvidenceUrls != null
					&& consultRecord.consultEvidenceUrls.size() > 0) {
				zhaopiantv.setVisibility(View.VISIBLE);
				// Every thumbnail shares one list, which is complete before any click can happen.
				// Each click opens the viewer at the photo that was tapped.
				final List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
				// Null URLs are skipped and get no thumbnail.
				for (int i = 0; i < consultRecord.consultEvidenceUrls.size(); i++) {
					final String url = consultRecord.consultEvidenceUrls.get(i);
					if (url != null) {
						ScaleImageView image = new ScaleImageView(getActivity());
						// A width and height of 0 ask the ImageLoader not to downscale, and a
						// default of 0 shows nothing while the image loads.
						BaseVolley.getImageLoader(getActivity()).get(
								Rop.getSmallUrl(getActivity(), url),
								ImageLoader.getImageListener(image, 0,
										R.drawable.car_photo_image_fail), 0, 0);
						LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						par.setMargins(0, DimenTool.dip2px(getActivity(), 15.0F),
								0, 0);
						image.setLayoutParams(par);
						ImageBean imageBean = new ImageBean();
						imageBean.isLocal = false;
						imageBean.url = url;
						// The index is the list size, not i, so it stays aligned with the list
						// when null URLs are skipped. For URLs [a, null, c], c gets index 1, which
						// is its place in imageBeanList.
						final int index = imageBeanList.size();
						imageBeanList.add(imageBean);
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = PhotoViewActivity
										.intentBuilder(getActivity());
								// The cast works because the list was created as an ArrayList.
								intent.putParcelableArrayListExtra("imageBean",
										(ArrayList) imageBeanList);
								intent.putExtra("index", index);
								startActivity(intent);
							}
						});
						zhaopian.addView(image);
					}
				}
			} else {
				zhaopiantv.setVisibility(View.GONE);
			}
		}
	}

	public class RejectData {
		public int state;
		public String result;
		public String remark;
	}

	/**
	 * Static, so a bus subscriber can receive it without an instance of this fragment. It carries
	 * the handled order's number.
	 */
	public static class ChuliConsultEvent {
		public String orderNumber;
	}

	/**
	 * Otto subscription. It reloads by code only when the event carries a message whose
	 * consultation code equals the one currently shown.
	 */
	@Subscribe
	public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
		if (event.orderMessage != null && consultRecordCode != null
				&& consultRecordCode.equals(event.orderMessage.consultRecordCode)) {
			getOrderConsultRecordByCode(consultRecordCode);
		}
	}


}
