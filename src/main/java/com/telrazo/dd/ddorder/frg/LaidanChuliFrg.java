/*
 * Shows one goods source, taken from the host activity's intent, and lists the drivers' assure
 * orders on it. afterView embeds child fragments for the stock details, an optional address and a
 * countdown, and wires a pull-down refresh that calls getAssureOrderList. That method's success
 * listener fills assureOrderList and orderNumbers, which MyAdapter and the Otto handlers then
 * read. Row buttons edit the information fee, accept the order or open payment, and a bottom
 * button closes or republishes the source. Each request sends the session ID from getUserInfo, and
 * a resultStatus of 20 or 21 hands the request to SessionHelper.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.main.activity.DDSourceRelManActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.frg.SourceAddressFrg;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.condition.ChaxunDingdanCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.QiangdanChildItem;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.source.frg.SourceBillTimeFrg;
import com.telrazo.ixlebex.source.frg.SourceDetailStockFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

//来单处理Fragment
@Deprecated
@EFragment(R.layout.frg_laidanchuli)
public class LaidanChuliFrg extends BaseFragment {

	/**
	 * Shared loading dialog, created in afterView and replaced in oprateSource. Every success
	 * listener and the error listener dismiss it.
	 */
	private LoadingDialog prodialog;

	public static LaidanChuliFrg build() {
		return new LaidanChuliFrg_();
	}

	@ViewById(R.id.scroll)
	PullToRefreshScrollView scroll;
	@ViewById(R.id.dingdanList)
	PullToRefreshListView dingdanList;
	/**
	 * Replaced as a whole by each successful query and null before the first one; MyAdapter counts
	 * null as zero rows.
	 */
	private List<AssureOrders> assureOrderList;
	MyAdapter myAdapter;// 处理中listView的adapter
	/**
	 * Kept in a field because OPOkListener calls setCloseImageShow on it after a close succeeds.
	 */
	SourceDetailStockFrg stockfrg;
	@ViewById(R.id.destAddressText)
	TextView tvDestAddressText;
	/**
	 * The latest countdown fragment; onDetach cancels only this one's timer.
	 */
	SourceBillTimeFrg timeFrg;
	private GoodsInfo stockRspDTO;
	@ViewById(R.id.dingdanxinxi)
	TextView dingdanxinxi;
	/**
	 * Order numbers of the rows currently shown; receiveMessage reloads only for messages about
	 * one of these.
	 */
	private List<String> orderNumbers;
	@ViewById(R.id.openTV)
	TextView openTV;// 关闭货源、重新发布

	@ViewById(R.id.chakan)
	TextView chakanTV;// 查看

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Copied from stockRspDTO.state in afterView and overwritten with the operate value after a
	 * successful batch operation; opCloseOpen branches on it.
	 */
	int goodState;// 货源状态
	private GoodsInfoResultZhong dataZhong;

	@AfterViews
	public void afterView() {
		prodialog = new LoadingDialog(getActivity());

		prodialog.setMessage("加载数据中...");

		// The host activity must pass a "dataZhong" extra, because its goodsInfo is read on the
		// next line with no null check.
		dataZhong = getActivity().getIntent().getParcelableExtra("dataZhong");
		stockRspDTO = dataZhong.goodsInfo;
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();

		 stockfrg = SourceDetailStockFrg.build(stockRspDTO, false);
		fragmentTransaction.replace(R.id.stockFrame, stockfrg);
		// The address fragment is added only when both the target address and the target memo are
		// non-empty; otherwise this code puts nothing in addressFrame.
		if (stockRspDTO.targetaddress != null
				&& stockRspDTO.targetaddress.address != null
				&& !stockRspDTO.targetaddress.address.equals("")
				&& stockRspDTO.targetmemo != null
				&& !stockRspDTO.targetmemo.equals("")) {
			 SourceAddressFrg addressFrg = SourceAddressFrg.build(stockRspDTO);
			 fragmentTransaction.replace(R.id.addressFrame, addressFrg);
		}
		fragmentTransaction.commit();
		 // The order text is built whenever stockRspDTO is present, but the view is set to GONE in
		 // both branches.
		 if (stockRspDTO != null) {
		 dingdanxinxi.setVisibility(View.GONE);
		 setDingdanXinxi(stockRspDTO);
		 } else {
		 dingdanxinxi.setVisibility(View.GONE);
		 }
		goodState = stockRspDTO.state;
		// State 0 shows the close button and the chakan view; any other state shows the republish
		// style and hides chakan.
		if (stockRspDTO.state == 0)// 0 开启 1 关闭
		{
			openTV.setText("关闭货源");
			chakanTV.setVisibility(View.VISIBLE);
			openTV.setBackgroundResource(R.drawable.btn_close_source_selector);
			openTV.setTextColor(getResources().getColorStateList(
					R.color.btn_close_source_color_selector));

		} else {
			openTV.setText("重新发布");
			chakanTV.setVisibility(View.GONE);
			openTV.setBackgroundResource(R.drawable.dd_login_btn_selector);
		}

		myAdapter = new MyAdapter();
		scroll.getRefreshableView().setScrollbarFadingEnabled(true);
		dingdanList.setAdapter(myAdapter);

		// Only pull-down does work: it resets the labels and reloads. Pull-up is left empty, so no
		// further pages are fetched.
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				setBoth();
				getAssureOrderList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}

		});

		// Puts the scroll into its refreshing state 600 ms later, through a Handler on the thread
		// running afterView; getAssureOrderList is not called directly here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scroll.setRefreshing2();
			}
		}, 600);

		// The list shows this view whenever MyAdapter reports zero rows, for example before the
		// first response or after an empty result.
		EmptyView view = EmptyView.build(getActivity());
		view.setImage(R.drawable.pic_noqiangdan);
		view.setHint("抱歉没有司机抢单");
		view.setOprate("");
		dingdanList.setEmptyView(view);
	}

	// 显示订单信息
	private void setDingdanXinxi(GoodsInfo stockRspDTO) {
		// Adds a line only for fields that are present or non-zero. createdate is parsed as a
		// long, and a parse failure drops just the time line: with stockorder set and createdate
		// "abc", the text keeps the order line plus any fee lines.
		StringBuilder xinxi = new StringBuilder();
		if (stockRspDTO.stockorder != null)
			xinxi.append("发货单号:" + stockRspDTO.stockorder + "\n");
		if (stockRspDTO.createdate != null) {
			try {
				TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(Long
						.parseLong(stockRspDTO.createdate));
				xinxi.append("创建时间:" + peisongstamp.toStringByChinese() + "\n");
				xinxi.append("\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each fee line appears only when its amount is non-zero, formatted by the GoodsInfo
		// string getters.
		if (stockRspDTO.emptyMargin != 0)
			xinxi.append("放空保证金:￥" + stockRspDTO.getEmptyMarginString() + "\n");
		if (stockRspDTO.informationFees != 0)
			xinxi.append("中介信息费:￥" + stockRspDTO.getInformationFeesString()
					+ "\n");
		if (stockRspDTO.depositrates != 0)
			xinxi.append("回单押款:￥" + stockRspDTO.getDepositratesString() + "\n");

		dingdanxinxi.setText(xinxi);
	}

	// 设置PullToRefreshScrollView下拉与上拉的提示文字
	private void setBoth() {

		// The (true, false) proxy sets the header labels and (false, true) the footer labels;
		// onPullDownToRefresh runs this before each fetch.
		ILoadingLayout layoutStart = scroll.getLoadingLayoutProxy(true, false);
		layoutStart.setPullLabel("下拉即可刷新");
		// 松开时显示的标签
		layoutStart.setReleaseLabel("松开即可刷新");
		// 刷新时显示的标签
		layoutStart.setRefreshingLabel("正在刷新");
		layoutStart.setTextSize(13);

		ILoadingLayout layoutEnd = scroll.getLoadingLayoutProxy(false, true);
		layoutEnd.setPullLabel("上拉加载更多");
		// 松开时显示的标签
		layoutEnd.setReleaseLabel("松开加载更多");
		layoutEnd.setRefreshingLabel("正在加载更多");
		layoutEnd.setTextSize(13);
	}

	private void getAssureOrderList() {
		// POSTs a JSON ChaxunDingdanCondition for this stock code. start is fixed at 0 and
		// userType at 2, and the result goes to RequestOkListener or RequestErrorListener.
		String url = HttpTool.URL + "/assureOrder/assureOrderQuery";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.POST, url,
				RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {

				ChaxunDingdanCondition condition = new ChaxunDingdanCondition();
				condition.userCode = getUserInfo().userCode;
				condition.userType = 2;
				condition.start = 0;
				condition.stockCode = stockRspDTO.stockcode;
				// getBody runs when Volley sends the request, so the session ID is read at send
				// time, not when the request is built.
				condition.session = updateUserSession();

				Gson gson = new Gson();
				String json = gson.toJson(condition);

				// UTF-8 is a charset every Java runtime must support, so the catch leaves the body
				// null only in theory.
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

		// A 4000 ms timeout with zero retries sends any slow or failed request straight to
		// RequestErrorListener.
		request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
		// The fragment is the tag, so the queue can cancel this request by tag.
		request.setTag(this);

		queue.add(request);

	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {

				if (isNull() == false) {
					scroll.onRefreshComplete();
					if (prodialog != null)
						prodialog.dismiss();

					try {
						Result<Assure> result = new Gson().fromJson(response,
								new TypeToken<Result<Assure>>() {
								}.getType());
						// Status 0 with data replaces the list, 20 or 21 hands the request to
						// SessionHelper.updateSession, and anything else toasts the message.
						// Status 0 with null data also ends in the toast branch.
						if (result.resultStatus == 0 && result.data != null) {
							assureOrderList = result.data.assureOrders;
							if (orderNumbers != null)
								orderNumbers.clear();
							// A null list hides the destination text, and orderNumbers then stays
							// empty, so receiveMessage ignores every order message.
							if (assureOrderList == null)
								tvDestAddressText.setVisibility(View.GONE);
							orderNumbers = new ArrayList<String>();
							if (assureOrderList != null
									&& assureOrderList.size() > 0) {
								for (int i = 0; i < assureOrderList.size(); i++)
									orderNumbers
											.add(assureOrderList.get(i).assureOrderDTO.orderNumber);
								// The countdown is rebuilt from the first order's stockRspDTO on
								// each non-empty result. An empty result leaves the previous
								// countdown in place.
								updateTime(assureOrderList.get(0).stockRspDTO);
							}
							myAdapter.notifyDataSetChanged();

						} else if (result.resultStatus == 20
								|| result.resultStatus == 21) {
							SessionHelper.init(getActivity()).updateSession(
									request);

						} else {
							toastInfo(result.message);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	// 刷新倒计时
	private void updateTime(GoodsInfo data) {
		// Replaces topLayout with a new countdown fragment and overwrites timeFrg, so only the
		// newest timer is cancelled in onDetach.
		timeFrg = SourceBillTimeFrg.build(false, data, null);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.topLayout, timeFrg).commit();
	}

	/**
	 * One error listener serves all four requests, so fee, accept and close failures also end the
	 * scroll refresh and redraw the list.
	 */
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if (isNull() == false) {
					scroll.onRefreshComplete();
					if (prodialog != null)
						prodialog.dismiss();
					toastInfo("网络不佳,请稍后重试");

					myAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public static class SourceFrgStopDiaEvent {

	}

	@Subscribe
	public void stopRefresh(SourceFrgStopDiaEvent event) {
	}

	/**
	 * Rows read assureOrderList by position directly; getItem and getItemId are not used by this
	 * code.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return assureOrderList == null ? 0 : assureOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			QiangdanChildItem item;
			// The row view is its own tag, so a recycled convertView casts straight back to the
			// QiangdanChildItem.
			if (convertView == null) {
				item = QiangdanChildItem.build(getActivity());
				convertView = item;
				convertView.setTag(item);
			} else {
				item = (QiangdanChildItem) convertView.getTag();
			}

			if (assureOrderList != null) {
				final AssureOrders order = assureOrderList.get(position);
				
				
				
				item.update(order);
				// Listeners are set again on every getView call, so a recycled row always acts on
				// the order at its current position.
				item.findViewById(R.id.touxiang).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) { // 司机头像
								Intent intent = DDDriverDetailActivity
										.intentBuilder(getActivity());
								intent.putExtra("usercode",
										order.userRspDTO.userCode);
								startActivity(intent);
							}
						});

				final TextView view = (TextView) item
						.findViewById(R.id.dingdanjine);

				item.findViewById(R.id.siji_xinxi).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 跳转到订单详情
								Intent intent = DDOrderDetailActivity
										.intentBuilder(getActivity());
								// Opens the order detail with request code 113, and
								// onActivityResult reloads after it returns with any result code.
								intent.putExtra("state",
										order.assureOrderDTO.dynamicState);
								intent.putExtra("orderNumber",
										order.assureOrderDTO.orderNumber);
								startActivityForResult(intent, 113);
							}
						});

				item.findViewById(R.id.accept).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// dynamicState 1 or 2 opens the fee editor, 3 accepts or pays, and
								// any other state makes the button do nothing.
								if (order.assureOrderDTO.dynamicState == 1
										|| order.assureOrderDTO.dynamicState == 2) {
										
										final EditDialog diaED = new EditDialog(
												getActivity());
										diaED.setTitle("修改信息费");
										diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER
												| InputType.TYPE_NUMBER_FLAG_DECIMAL);

										// Prefills the editor with the stored fee formatted by
										// Wallet.format1.
										diaED.setMessage(Wallet
												.format1(order.assureOrderDTO.informationfees));
										diaED.setPositiveBtn("确定",
												new EditDialog.OnBtnClickLisenner() {
													@Override
													public void OnBtnClick(
															DialogInterface dialog) {
														// The trimmed input is compared after scaling by
														// 10000. With a stored fee of 125000, typing "12.5"
														// gives 125000 and just closes the dialog, while
														// "13" gives 130000 and sends the update. Empty
														// input toasts and closes, and unparsable text such
														// as "1.2.3" is caught and nothing happens.
														String jine = diaED
																.getText()
																.trim();
														try {
															if (jine
																	.equals("")) {
																toastInfo("信息费不能为空");
																diaED.dismiss();
															} else if (Math.round(Double
																	.valueOf(jine) * 10000) == order.assureOrderDTO.informationfees) {
																diaED.dismiss();
															} else if (!jine
																	.equals("")
																	&& Math.round(Double
																			.valueOf(jine) * 10000) != order.assureOrderDTO.informationfees)
																updateInformationFees(
																		jine,
																		order.assureOrderDTO.orderNumber);
														} catch (NumberFormatException e) {
															e.printStackTrace();
														}
													}
												});
										diaED.setNegativeBtn("取消",
												new EditDialog.OnBtnClickLisenner() {
													@Override
													public void OnBtnClick(
															DialogInterface dialog) {
														diaED.dismiss();
													}
												});
										diaED.show();
								} else if (order.assureOrderDTO.dynamicState == 3) {
									// An order with orderKind 1 and a zero empty margin is
									// accepted directly; any other order goes to PayActivity with
									// request code 112.
									int calculateType = order.assureOrderDTO.orderKind;
									if (calculateType == 1
											&& order.assureOrderDTO.emptyMargin == 0)
										acceptOrder(order.assureOrderDTO);
									else {
										AssureOrders assureOrders = new AssureOrders();
										assureOrders.assureOrderDTO = order.assureOrderDTO;
										assureOrders.groupRspDTO = order.groupRspDTO;
										assureOrders.stockRspDTO = order.stockRspDTO;
										// The copy shares assureOrderDTO with the listed order, so
										// this also clears consultRecord on the row's own object.
										assureOrders.assureOrderDTO.consultRecord = null;// 把协商记录置空
										// 跳转到支付的界面
										Intent intent = PayActivity
												.intentBuilder(getActivity(),assureOrders);
										intent.putExtra("isFromDetail", true);// 处理中支付标志
										startActivityForResult(
												intent,
												112);

									}
								}
							}
						});
			}
			return convertView;
		}
	}

	// 接受订单
	private void acceptOrder(final AssureOrder assureOrderDTO) {

		// Dismissing first and then showing only when it is not showing leaves the dialog visible
		// either way.
		if (prodialog != null)
			prodialog.dismiss();
		if (prodialog != null && !prodialog.isShowing())
			prodialog.show();
		String url = HttpTool.URL + "/assureOrder/assureOrderUpdateByEmpty";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.POST, url,
				updateFeesOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {

				// Only orderNumber and the session are set, so money is sent as its default 0.
				DDupdateInformationsCondition condition = new DDupdateInformationsCondition();

				condition.orderNumber = assureOrderDTO.orderNumber;

				condition.session = updateUserSession();

				Gson gson = new Gson();
				String json = gson.toJson(condition);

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

		request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
		request.setTag(this);

		queue.add(request);

	}

	/**
	 * Request body shared by acceptOrder and updateInformationFees; Gson serializes orderNumber,
	 * money and the inherited session field.
	 */
	public class DDupdateInformationsCondition extends BaseRequestCondition {
		String orderNumber;
		long money;
	}

	// 更改信息费
	private void updateInformationFees(final String jine,
			final String orderNumber) {
		if (prodialog != null)
			prodialog.dismiss();
		if (prodialog != null && !prodialog.isShowing())
			prodialog.show();
		String url = HttpTool.URL + "/assureOrder/updateInformations";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.POST, url,
				updateFeesOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {

				// jine was already parsed in the dialog, so Double.valueOf here sees the same text
				// that passed that check.
				DDupdateInformationsCondition condition = new DDupdateInformationsCondition();

				condition.orderNumber = orderNumber;

				// The body scales the typed amount, so money is the typed amount
				// times 10000, rounded to the nearest unit.
				condition.money = Math.round(Double.valueOf(jine) * 10000);

				condition.session = updateUserSession();

				Gson gson = new Gson();
				String json = gson.toJson(condition);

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

		request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
		request.setTag(this);

		queue.add(request);

	}

	/**
	 * Shared by acceptOrder and updateInformationFees. On status 0 it reloads the list so the row
	 * shows the new fee or state.
	 */
	private StringRequest.MyListener<String> updateFeesOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {

				if (isNull() == false) {
					scroll.onRefreshComplete();
					if (prodialog != null)
						prodialog.dismiss();

					try {
						Result result = new Gson().fromJson(response,
								new TypeToken<Result>() {
								}.getType());
						if (result.resultStatus == 0) {
							getAssureOrderList();
						} else if (result.resultStatus == 20
								|| result.resultStatus == 21) {
							SessionHelper.init(getActivity()).updateSession(
									request);

						} else {
							toastInfo(result.message);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	// 查看
	@Click(R.id.chakan)
	void chakan() {
		// Read count is readCount and unread count is sentCount minus readCount: with sentCount 10
		// and readCount 4 the extras are 4 and 6. Both are 0 when dataZhong is null.
		int yuedu = 0;
		int weiyuedu = 0;
		if(dataZhong!=null){
			yuedu = dataZhong.goodsInfoSentCount.readCount;
			weiyuedu = dataZhong.goodsInfoSentCount.sentCount - yuedu;
		}

		Intent intent = DDSourceRelManActivity.intentBuild(getActivity());
		intent.putExtra("yuedu", yuedu);
		intent.putExtra("weiyuedu", weiyuedu);
		intent.putExtra("stockcode", stockRspDTO.stockcode);
		intent.putExtra("isSource", true);
		// onActivityResult does not handle code 516, so nothing is reloaded when this screen
		// returns.
		startActivityForResult(intent, 516);

	}

	// 重新发布、关闭货源
	@Click(R.id.openTV)
	public void opCloseOpen() {
		if (stockRspDTO != null) {
			final List<String> codes = new ArrayList<String>();
			codes.add(stockRspDTO.stockcode);
			// State 0 asks for confirmation and then closes with operate 1; state 1 opens
			// SendSourceAct with the source. Other states do nothing.
			if (goodState == 0)// 0 开启 1 关闭
			{
				TwoBtnDialog diaTwo = new TwoBtnDialog(getActivity());
				diaTwo.setTitle("关闭货源");
				diaTwo.setMessage("已支付、未接受的司机将收到退款" + "\n" + "未支付的司机将直接取消");

				diaTwo.setPositiveBtn("关闭",new TwoBtnDialog.OnBtnClickLisenner() {
													@Override
													public void OnBtnClick(DialogInterface dialog) {
														oprateSource(codes, 1);

													}
												});
				diaTwo.setNegativeBtn("取消",new TwoBtnDialog.OnBtnClickLisenner()

										{
											@Override
											public void OnBtnClick(
													DialogInterface dialog) {
											}
										});
				diaTwo.show();

			} else if (goodState == 1) {
				Intent intent = com.telrazo.dd.sourcemanager.activity.SendSourceAct
						.intentBuilder(getActivity());
				intent.putExtra("fahuobasebean", stockRspDTO);
				// Sets the host activity's result to 400 before launching the republish screen, so
				// the activity carries that result whenever it finishes later.
				getActivity().setResult(400);
				startActivityForResult(intent,
						516);
			}
		}
	}

	/**
	 * Creates a new LoadingDialog each time, replacing the field that the other listeners dismiss.
	 * This request uses a 5000 ms timeout.
	 */
	private void oprateSource(final List<String> codes, final int operate) {// 1-关闭

		prodialog = new LoadingDialog(getActivity());
		prodialog.setMessage("正在操作...");
		prodialog.show();

		// Stock codes and operate are filled here; getBody adds only the session when the request
		// is sent.
		final SourceListFrg.OPCondidtion opCon = new SourceListFrg.OPCondidtion();
		opCon.stockcodes = codes;
		opCon.operate = operate;

		String url = HttpTool.URL + "/goodsInfo/info_goodsOperateBatch";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.POST, url,
				OPOkListener(operate), RequestErrorListener(),
				ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {

				opCon.session = updateUserSession();

				Gson gson = new Gson();
				String json = gson.toJson(opCon);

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

		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		request.setTag(this);

		queue.add(request);
	}

	/**
	 * Dismisses the dialog before the isNull check, unlike the other success listeners.
	 * oprateSource is called only with operate 1 in this file, so the "close" branch is the one
	 * used here.
	 */
	private StringRequest.MyListener<String> OPOkListener(
			final int operate) {// 0：开启，1：关闭
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				if (prodialog != null)
					prodialog.dismiss();
				if (isNull() == false) {

					Result result = null;

					try {
						result = new Gson().fromJson(response,
								new TypeToken<Result>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						// On a parse failure the toast is the only effect, because result stays
						// null.
						toastInfo("解析失败");
					}

					if (result != null) {
						// On success the button style, the list, the stock fragment's close image
						// and goodState all follow operate, so the next tap takes the other branch
						// of opCloseOpen.
						if (result.resultStatus == 0) {
							if (result.data != null)
								toastInfo("操作成功");
							else
								toastInfo(result.message);
							if (operate == 0) {
								openTV.setText("关闭此货源");
								chakanTV.setVisibility(View.VISIBLE);
								openTV.setBackgroundResource(R.drawable.close_src_btn_selector);
							} else {
								openTV.setText("重新发布");
								chakanTV.setVisibility(View.GONE);
								openTV.setBackgroundResource(R.drawable.login_btn_selector);
							}
							getAssureOrderList();
							stockfrg.setCloseImageShow(operate, false);
							goodState = operate;
						} else if (result.resultStatus == 20
								|| result.resultStatus == 21) {
							SessionHelper.init(getActivity()).updateSession(
									request);

						} else {
							toastInfo(result.message);
						}
					}
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 112 reloads only on PayActivity.PAY_SUCCESS; code 113 reloads on any result.
		if (requestCode == 112
				&& resultCode == PayActivity.PAY_SUCCESS) { // 支付成功
			getAssureOrderList();
		}

		if (requestCode == 113) // 订单详情返回
			getAssureOrderList();
	}

	// 订单状态改变消息处理
	@Subscribe
	public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
		// Before the first successful load orderNumbers is null, so every message is ignored;
		// afterwards only messages about listed orders trigger a reload.
		if (event.orderMessage != null && orderNumbers != null
				&& orderNumbers.size() > 0) {
			String orderNumber = event.orderMessage.orderNumber;
			if (orderNumbers.contains(orderNumber)) {
				getAssureOrderList();
			}
		}
	}

	/**
	 * Shape of the data payload in the query response; Gson fills assureOrders from it.
	 */
	public class Assure {
		List<AssureOrders> assureOrders;
	}

	@Override
	public void onDetach() {
		// Cancels the countdown timer before detaching so it does not keep running after the
		// fragment leaves its activity.
		if (timeFrg != null)
			timeFrg.cancelTimer();
		super.onDetach();
	}

	/**
	 * Any UpdateTimerEvent reloads the whole list; its orderNumber and goodsNumber are not checked
	 * here.
	 */
	@Subscribe
	public void receiveMessage(UpdateTimerEvent event) {
		// 更新当前倒计时
		getAssureOrderList();

	}

	/**
	 * Event posted to trigger the countdown reload; receiveMessage reads no fields from it.
	 */
	public static class UpdateTimerEvent {
		public String orderNumber;
		public String goodsNumber;
	}
}
