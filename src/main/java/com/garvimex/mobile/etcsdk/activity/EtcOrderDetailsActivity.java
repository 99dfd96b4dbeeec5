/*
 * Shows the details of one ETC order and lets the user act on it. iniView reads the order number,
 * an optional state and a pay type from the launching Intent, builds a request body and, one
 * second later, posts it to the order details endpoint. The success callback fills the header
 * texts and walks the item list. Items of type "etc" become rows for LTKAdapter, and an
 * "etcInvoice" item fills and locks the invoice fields. changeUI then shows or hides the action
 * buttons. The shared field orderState is taken from the Intent and then overwritten by the
 * server's value, and submitOrder and submitCancel branch on it: on "success" they navigate away,
 * otherwise they pay or cancel.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.entity.ObjOrder;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustomDialog;
import com.garvimex.mobile.widget.MyListViewFill;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 */
public class EtcOrderDetailsActivity extends ParentActivity {
	/**
	 * Delay in milliseconds before the details request Runnable runs.
	 */
	private static final int POST_DELAYED_ONETHOUSAND = 1000;
	/**
	 * The adapter reads dataList directly, so rows change by appending to dataList and then
	 * calling notifyDataSetChanged.
	 */
	LTKAdapter ltkAdapter = new LTKAdapter();
	/**
	 * Only appended to, one entry per "etc" item in the details response; it is never cleared
	 * here.
	 */
	private List<ObjOrder> dataList = new ArrayList<ObjOrder>();
	TextView cardSize, totalMoney, state, mianOrderNo, createTime,
			stateContent;
	TextView bill, billinfo, nobill, userName, userPhone, address, bottomtv,
			content;
	LinearLayout linearBtn;
	AutoCompleteTextView invoiceHeader;
	String orderNo;
	TextView tvLine;
	RelativeLayout relat1;
	MyListViewFill listView;
	public final static int CANCEL_RESULT = 1;
	public final static int REQUEST_DETAILS_RESULT = 2;
	private Button btnCancel;// 取消
	private Button btnPay;// 支付
	/**
	 * These keys name fields in both the request body and the response JSON.
	 */
	private static final String PLATENUM = "plateNum";
	private static final String ETCCODE = "ETCCode";
	private static final String SEQNO = "seqNo";
	private static final String PAYABLEAMOUNT = "payableAmount";
	private static final String STATE = "state";
	/**
	 * Starts empty, is set from the Intent's "orderState" extra, then replaced by the server's
	 * state; changeUI, submitOrder and submitCancel all read it.
	 */
	private String orderState = "";
	/**
	 * etcCode and plateNum end up holding the values of the last "etc" item processed.
	 */
	private String etcCode = "";
	private String plateNum = "";
	ScrollView scrolayoutContent;
	String orderTotalAmount;
	/**
	 * style defaults to 0 and payType to 1 when the Intent lacks these extras.
	 */
	int style, payType = 1;
	RelativeLayout footerView;

	String lsCreateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_layout_order_details);
		super.onCreate(savedInstanceState);
		// The progress layout is visible while loading and is handed to each CallBackParent.
		progress_layout.setVisibility(View.VISIBLE);
		// Making the back button focusable in touch mode and requesting focus means initial focus
		// lands on it, not on an input such as invoiceHeader.
		btn_back.setFocusable(true);
		btn_back.setFocusableInTouchMode(true);
		btn_back.requestFocus();
	}

	@Override
	protected void iniView() {
		super.iniView();
		userName = (TextView) findViewById(R.id.user_name);
		bill = (TextView) findViewById(R.id.fapiaoinfo);
		billinfo = (TextView) findViewById(R.id.billinfo);
		nobill = (TextView) findViewById(R.id.nobill);

		content = (TextView) findViewById(R.id.content);
		invoiceHeader = (AutoCompleteTextView) findViewById(R.id.auto);
		tvLine = (TextView) findViewById(R.id.tv_line);
		relat1 = (RelativeLayout) findViewById(R.id.relat1);
		bottomtv = (TextView) findViewById(R.id.bottomtv);
		listView = (MyListViewFill) findViewById(R.id.listview1);
		cardSize = (TextView) findViewById(R.id.card_size);
		totalMoney = (TextView) findViewById(R.id.total_money);
		state = (TextView) findViewById(R.id.state);
		mianOrderNo = (TextView) findViewById(R.id.mianOrderNo);
		createTime = (TextView) findViewById(R.id.createTime);
		stateContent = (TextView) findViewById(R.id.state_content);
		userPhone = (TextView) findViewById(R.id.user_phone);
		address = (TextView) findViewById(R.id.address);
		linearBtn = (LinearLayout) findViewById(R.id.layout_button);
		btnCancel = (Button) findViewById(R.id.cancel);
		btnPay = (Button) findViewById(R.id.pay);
		scrolayoutContent = (ScrollView) findViewById(R.id.scrolayout_content);
		setInitHeadStatus(true, false, true, "订单详情", R.color.my_color_1, 0, 0, 1);

		Intent intent = getIntent();
		style = intent.getIntExtra("style", 0);
		orderNo = intent.getStringExtra(SEQNO);
		// A missing extra becomes "" so the length check below needs no null test.
		orderState = intent.getStringExtra("orderState") == null ? "" : intent
				.getStringExtra("orderState");
		payType = intent.getIntExtra("payType", 1);
		try {
			String jsonStr;
			// With a known state the body carries seqNo, state and payType; for example seqNo
			// "A1", state "pending" and payType 1 give three pairs. Without a state only seqNo is
			// sent.
			if (orderState.length() > 0) {
				jsonStr = BusinessUtis.requestParams(
						new String[][] { { SEQNO, orderNo },
								{ STATE, orderState },
								{ "payType", String.valueOf(payType) } })
						.toString();
			} else {
				jsonStr = BusinessUtis.requestParams(
						new String[][] { { SEQNO, orderNo } }).toString();
			}

			final String requestBody = jsonStr;

			// The Runnable runs after 1000 ms on the thread that created this Handler, the one
			// running iniView.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						HttpsUtils.sendHttpData(
								EtcOrderDetailsActivity.this_context,
								requestBody,
								URLUtils.HOST + "/app/order/details/query",
								new CallBackParent(
										EtcOrderDetailsActivity.this_context,
										progress_layout) {

									@Override
									public void Get_Result(String result) {
										try {
											// Every field is read from the response's "body"
											// object; a JSONException anywhere in this callback is
											// only logged, so the screen stays partly filled.
											JSONObject jObj = new JSONObject(
													result).getJSONObject("body");

											// orderState is updated before changeUI and the state
											// text use it.
											orderState = ParentFunction.myfunction.getString(
													jObj, STATE);

											// A "loadState" of "1" selects 写卡完成, any other value
											// 未写卡; an "etcInvoice" item later replaces this text
											// with one built from the courier number.
											stateContent
													.setText(Html
															.fromHtml(Common
																	.stateOrderContent(
																			orderState,
																			("1".equals(ParentFunction.myfunction
																					.getString(
																							jObj,
																							"loadState")) ? "写卡完成"
																					: "未写卡"))));
											state.setText(Common
													.orderState(orderState));
											mianOrderNo.setText("订单号:"
													+ ParentFunction.myfunction.getString(jObj,
															SEQNO));
											createTime.setText("成交时间:"
													+ ParentFunction.myfunction.getString(jObj,
															"createTime"));

											// The raw "paidAmount" string is kept in
											// orderTotalAmount and shown with the 元 suffix.
											orderTotalAmount = ParentFunction.myfunction
													.getString(jObj,
															"paidAmount");
											totalMoney.setText(formatTwoAmount(orderTotalAmount)
													+ "元");
											// changeUI runs after orderState has its server value,
											// so the buttons match the returned state.
											changeUI();

											JSONArray itemOrderArray = jObj
													.getJSONArray("itemList");
											// An empty item list shows a toast and closes the
											// screen without touching the list.
											if (itemOrderArray.length() == 0) {
												Common.showToast(
														EtcOrderDetailsActivity.this_context,
														"获取订单信息失败，请重试");
												EtcOrderDetailsActivity.this_context
														.finish();
											} else {
												// size counts only "etc" items, so an invoice item
												// does not raise the card count.
												int size = 0;
												for (int i = 0; i < itemOrderArray
														.length(); i++) {
													JSONObject joObject = itemOrderArray
															.getJSONObject(i);
													// The item's "description" field is itself a JSON
													// string; if it does not parse, the rest of the loop
													// and the list refresh are skipped.
													JSONObject obData = new JSONObject(
															ParentFunction.myfunction
																	.getString(
																			joObject,
																			"description"));

													if ("etc"
															.equals(ParentFunction.myfunction
																	.getString(
																			joObject,
																			"type"))) {
														HashMap<String, String> map = new HashMap<String, String>();
														etcCode = ParentFunction.myfunction
																.getString(
																		obData,
																		ETCCODE);
														plateNum = ParentFunction.myfunction
																.getString(
																		obData,
																		PLATENUM);
														map.put(PAYABLEAMOUNT,
																ParentFunction.myfunction
																		.getString(
																				joObject,
																				PAYABLEAMOUNT));
														map.put(PLATENUM,
																plateNum);
														map.put(ETCCODE,
																etcCode);
														map.put(STATE,
																ParentFunction.myfunction
																		.getString(
																				joObject,
																				STATE));

														// The payable amount and the state come from the
														// item object joObject, as submitted per card; the
														// paid and discount amounts are the order's (jObj).
														dataList.add(new ObjOrder(
																getJsonString(
																		jObj,
																		"paidAmount"),
																getJsonString(
																		joObject,
																		PAYABLEAMOUNT),
																getJsonString(
																		jObj,
																		"discountAmount"),
																getJsonString(
																		obData,
																		ETCCODE),
																getJsonString(
																		obData,
																		PLATENUM),
																getJsonString(
																		joObject,
																		STATE)));
														size++;
														// The order of items matters: an "etcInvoice" item
														// hides billinfo and nobill, but an "etc" item that
														// comes after it shows them again.
														billinfo.setVisibility(View.VISIBLE);
														nobill.setVisibility(View.VISIBLE);
													} else if ("etcInvoice"
															.equals(ParentFunction.myfunction
																	.getString(
																			joObject,
																			"type"))) {
														ParentFunction.myfunction
																.setTextView(
																		obData,
																		"invoiceHeader",
																		invoiceHeader);
														ParentFunction.myfunction
																.setTextView(
																		obData,
																		"addressee",
																		userName);
														ParentFunction.myfunction
																.setTextView(
																		obData,
																		"postAddress",
																		address);
														ParentFunction.myfunction
																.setTextView(
																		obData,
																		"phone",
																		userPhone);
														// These fields are disabled so the invoice data
														// shows read-only.
														invoiceHeader
																.setEnabled(false);
														userPhone
																.setEnabled(false);
														address
																.setEnabled(false);
														content.setVisibility(View.VISIBLE);
														invoiceHeader
																.setVisibility(View.VISIBLE);
														tvLine.setVisibility(View.VISIBLE);
														relat1.setVisibility(View.VISIBLE);
														bottomtv.setVisibility(View.GONE);
														billinfo.setVisibility(View.GONE);
														nobill.setVisibility(View.GONE);
														bill.setVisibility(View.VISIBLE);

														// The state text now uses the invoice's "courierNo"
														// in place of the write-card status.
														stateContent
																.setText(Html
																		.fromHtml(Common
																				.stateOrderContent(
																						orderState,
																						ParentFunction.myfunction
																								.getString(
																										obData,
																										"courierNo"))));
													}

												}
												// The card count and the list refresh come after the
												// loop, once every item has been added.
												cardSize.setText(String
														.valueOf(size));
												ltkAdapter
														.notifyDataSetChanged();
												// Jump to the top after the list has grown inside
												// the scroll view.
												scrolayoutContent.scrollTo(0, 0);
											}
										} catch (JSONException e) {
											Common.printLog(e.toString());
										}
									}

									@Override
									public void Get_Result_faile(JSONObject jo) {
										// A failed request is only logged, and the screen keeps
										// its empty fields.
										Log.i("garvimex", jo.toString());
									}
								});
					} catch (ClientProtocolException e) {
						Common.printLog(e.toString());
					} catch (IOException e) {
						Common.printLog(e.toString());
					}
				}
			}, POST_DELAYED_ONETHOUSAND);
		} catch (Exception e) {
			Common.printLog(e.toString());
			return;
		}
		// The adapter is attached straight away, so the list shows nothing until the delayed
		// callback fills dataList. The early return above skips this line.
		listView.setAdapter(ltkAdapter);
	}

	/**
	 * 改变UI
	 */
	private void changeUI() {
		// Only "pending" and "success" show the buttons, and "success" relabels them 再次充值 and
		// 返回首页. The other listed states hide them, and an unlisted state leaves their visibility
		// unchanged.
		if ("pending".equals(orderState)) {
			linearBtn.setVisibility(View.VISIBLE);
		} else if ("payed".equals(orderState)) {
			linearBtn.setVisibility(View.GONE);
		} else if ("canceled".equals(orderState)) {
			linearBtn.setVisibility(View.GONE);
		} else if ("paying".equals(orderState)) {
			linearBtn.setVisibility(View.GONE);
		} else if ("success".equals(orderState)) {
			btnCancel.setText("再次充值");
			btnPay.setText("返回首页");
			linearBtn.setVisibility(View.VISIBLE);
		} else if ("drawback".equals(orderState)) {
			linearBtn.setVisibility(View.GONE);
		} else if ("failed".equals(orderState)) {
			linearBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 继续支付
	 * 
	 * @param view
	 */
	public void submitOrder(View view) {
		// On "success" this button reads 返回首页 and goes home; in any other state it continues
		// payment.
		if ("success".equals(orderState)) {
			gotoEtc();
		} else {
			gotoPay();
		}
	}

	/**
	 * 返回首页
	 */
	private void gotoEtc() {
		// With FLAG_ACTIVITY_CLEAR_TOP, if EtcTranferShip is already in the task, the activities
		// above it are removed.
		startActivity(new Intent(this_context, EtcTranferShip.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * 继续支付
	 */
	private void gotoPay() {
	}

	/**
	 * 取消订单
	 * 
	 * @param view
	 */
	public void submitCancel(View view) {
		// On "success" this button reads 再次充值; in any other state it starts the cancel flow.
		if ("success".equals(orderState)) {
			gotoPreChangeETC();
		} else {
			cancleOrder();
		}
	}

	/**
	 * 再次充值
	 */
	private void gotoPreChangeETC() {
	}

	/**
	 * 取消订单
	 */
	private void cancleOrder() {
		// Left "继续" sends the cancel request; right "取消" only closes the dialog.
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setlinecolor();
		dialog.setTitle("提示");
		dialog.setContentboolean(true);
		dialog.setDetial("您正在申请取消订单，是否继续？");
		dialog.setLeftText("继续");
		dialog.setRightText("取消");
		dialog.setLeftOnClick(new View.OnClickListener() {
			public void onClick(View v) {
				// The cancel request carries only the order number.
				String jsonStr = BusinessUtis.requestParams(
						new String[][] { { SEQNO, orderNo } }).toString();
				try {
					HttpsUtils.sendHttpData(EtcOrderDetailsActivity.this,
							jsonStr, URLUtils.HOST + "/app/order/cancel",
							new CallBackParent(EtcOrderDetailsActivity.this,
									progress_layout) {

								@Override
								public void Get_Result(String result) {
									ToastManager
											.getInstance()
											.showToast(
													EtcOrderDetailsActivity.this_context,
													"取消订单成功！");
									// RESULT_OK tells the caller the order was cancelled.
									EtcOrderDetailsActivity.this.setResult(RESULT_OK);
									// The dialog is dismissed before finish so that its window
									// does not outlive the activity.
									dialog.dismiss();
									EtcOrderDetailsActivity.this.finish();
								}

								@Override
								public void Get_Result_faile(JSONObject jo) {
									// On failure the dialog stays open and the activity keeps
									// running.
									Log.i("garvimex", jo.toString());
								}
							});
				} catch (Exception e) {
					Common.printLog(e.toString());
				}
			}
		});
		dialog.setRightOnClick(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Draws one row per dataList entry, using the item layout.
	 */
	class LTKAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHodler viewHodler = null;
			// A layout is inflated only when there is no recycled view; its child views are cached
			// in a ViewHodler stored as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(this_context).inflate(
						R.layout.garvimex_tlayout_order_details_itme, null);
				viewHodler = new ViewHodler();
				viewHodler.cardNo = (TextView) convertView
						.findViewById(R.id.card_no);
				viewHodler.cph = (TextView) convertView.findViewById(R.id.cph);
				viewHodler.txtOrderAmount = (TextView) convertView
						.findViewById(R.id.txtOrderAmount);
				viewHodler.txtRedPackageAmount = (TextView) convertView
						.findViewById(R.id.txtRedPackageAmount);
				viewHodler.txtActualPaymentAmount = (TextView) convertView
						.findViewById(R.id.txtActualPaymentAmount);
				viewHodler.stateImage = (ImageView) convertView
						.findViewById(R.id.imageState);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}

			ObjOrder objOrder = dataList.get(position);
			viewHodler.cph.setText(objOrder.getPlateNum());
			viewHodler.cardNo.setText(fomatEtcNo(objOrder.getETCCode()));
			viewHodler.txtOrderAmount.setText("订单金额:"
					+ formatTwoAmount(objOrder.getPayableAmount()));
			Log.i("garvimex", objOrder.getDiscountAmount());
			// The discount row is hidden only when the string is exactly "0.0"; "0" or "0.00"
			// would still show it. Its text is set either way.
			if ("0.0".equals(objOrder.getDiscountAmount())) {
				viewHodler.txtRedPackageAmount.setVisibility(View.GONE);
			} else {
				viewHodler.txtRedPackageAmount.setVisibility(View.VISIBLE);
			}
			viewHodler.txtRedPackageAmount.setText("红包优惠:"
					+ formatTwoAmount(objOrder.getDiscountAmount()));
			// Paid and discount amounts were built from the order object, so every card row shows
			// the same order-level values.
			viewHodler.txtActualPaymentAmount.setText("实付金额:"
					+ formatTwoAmount(objOrder.getPaidAmount()));

			// Only "failed", "success" and "payed" set an icon; any other state leaves the
			// ImageView as it is.
			String state = objOrder.getState();
			if ("failed".equals(state)) {
				viewHodler.stateImage
						.setImageResource(R.drawable.garvimex_recharge_result_failure);
			} else if ("success".equals(state)) {
				viewHodler.stateImage
						.setImageResource(R.drawable.garvimex_recharge_result_success);
			} else if ("payed".equals(state)) {
				viewHodler.stateImage
						.setImageResource(R.drawable.garvimex_rechargeing_ico);
			}
			return convertView;
		}

		/**
		 * Holds the row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHodler {
			private TextView cph, cardNo, txtOrderAmount,
					txtRedPackageAmount, txtActualPaymentAmount;
			private ImageView stateImage;
		}
	}
}
