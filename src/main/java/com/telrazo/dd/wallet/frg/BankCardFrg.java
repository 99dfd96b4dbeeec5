/*
 * Shows the signed-in user's bound bank cards in a list and lets the user unbind one or start
 * adding a new one. Each time the fragment resumes, it shows a loading dialog and posts a
 * bankcard.bound.query request. The reply replaces the bankcards list, which CardAdapter reads
 * directly. Tapping a row opens a bottom dialog and stores the row index. That dialog's first
 * button opens a confirm dialog whose positive button remembers the card in unbindCard and posts
 * bankcard.remove, and a successful reply removes that card from the local list. The footer row
 * stores the bank card screen's class name in MyApp.className and then opens the payment check
 * screen.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.wallet.activity.BankCardActivity;
import com.telrazo.dd.wallet.activity.CheckPayActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.BottomDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_bankcard)
public class BankCardFrg extends BaseFragment implements BottomDialog.IClickListener {

	private BottomDialog bottomDialog = null;// 底部对话框
	private TwoBtnDialog twoBtnDialog = null;// 两个按钮的dialog
	private LoadingDialog loadingDialog = null;// 加载对话框
	/**
	 * Created in initData while bankcards is still null, so the list stays empty until the query
	 * reply arrives.
	 */
	private CardAdapter adapter;
	/**
	 * Footer row inflated once in initView; it holds the add-card button rlAddCard.
	 */
	private View footview;
	private RelativeLayout rlAddCard;
	@ViewById(R.id.lvCard)
	ListView lvCard;

	private List<BankCard> bankcards = null;
	/**
	 * Index into bankcards of the last tapped row, or -1 before any tap. The confirm dialog uses
	 * it to pick the card to unbind.
	 */
	private int currentSelect = -1;
	/**
	 * The card whose unbind request was last sent. The unbind success handler removes this card.
	 */
	private BankCard unbindCard = null;

	/**
	 * Returns the AndroidAnnotations-generated subclass, which injects lvCard and calls afterView
	 * once the layout is inflated.
	 */
	public static BankCardFrg build() {
		return new BankCardFrg_();
	}

	/**
	 * initView runs first so the footer and listeners are in place before initData attaches the
	 * adapter.
	 */
	@AfterViews
	public void afterView() {
		initView();
		initData();
	}

	private void initView() {
		loadingDialog = new LoadingDialog(getBaseActivity());
		bottomDialog = new BottomDialog(getBaseActivity());
		bottomDialog.setiClickListener(this);
		footview = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_bankcard_footview, null);
		rlAddCard = (RelativeLayout) footview.findViewById(R.id.rlAddCard);
		// Added before initData sets the adapter; on older Android releases a ListView rejects a
		// footer added after setAdapter.
		lvCard.addFooterView(footview);
		initlisteners();
	}

	private void initData() {
		adapter = new CardAdapter(getBaseActivity());
		lvCard.setAdapter(adapter);
	}

	private void initlisteners() {
		rlAddCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEventValue(getActivity(), "06020701", null, 1);// 添加新的银行卡
				// 记下添加银行卡页面，先跳转支付校验
				MyApp.className = BankCardActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
				Intent mIntent = CheckPayActivity.intentBuilder(getActivity());
				getBaseActivity().startActivity(mIntent);

			}
		});
		lvCard.setOnItemClickListener(onItemClickListener);
	}

	// 尾部跳第一个按钮监听
	@Override
	public void LeftOrTopBtnListener() {
		// Fired by the bottom dialog's first button; it records an analytics event, and the unbind
		// itself waits for the two-button confirm dialog.
		MobclickAgent.onEventValue(getActivity(), "06020702", null, 1);// 解除绑定
		showTwoBtnDialog();
	}

	// 尾部跳第二个按钮监听
	@Override
	public void RightOrBottomListener() {

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			bottomDialog.show();
			// Saved for the later unbind confirmation.
			currentSelect = position;
		}
	};

	// 解除绑定银行卡
	private void cancelBind(final String cardNum) {
		// Posts a signed bankcard.remove call for the given card number to the finance endpoint.
		// RequestOkListener removes unbindCard on success, so unbindCard must be set before this
		// is called.
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		final String url = HttpTool.FINANCE_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
				RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley evaluates getParams when it builds the body, so the session ID is read at
				// send time, not when the request object is created.
				Map<String, String> map = getSysParams("bankcard.remove", "1.0", HttpTool.APP_CODE);

				map.put("cardNum", cardNum);
				map.put("session", getUserInfo().sessionID);
				// Signing comes after every put, so the map passed to sign already holds cardNum
				// and session.
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		// Tagging with the fragment lets every request of this screen be cancelled together
		// through RequestQueue.cancelAll(this).
		request.setTag(this);
		queue.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
				// The card is dropped only when the call succeeds and the state flag is true. The
				// list is updated locally by card instead of being queried again.
				if (result.isSuccess() && result.state) {
					bankcards.remove(unbindCard);
					adapter.notifyDataSetChanged();
				} else {
					// Errors flagged by needToast are always shown; an invalid session is handed
					// to SessionHelper with no toast; any other failure is toasted only in develop
					// builds.
					if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					} else if (result.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
						return;
					} else  if(MyApp.isDevelop){
						toastInfo(result.getErrorMsg());
					}
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures show the raw Volley error in develop builds and a generic retry message
				// otherwise; the card list is left unchanged.
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	/**
	 * Fetches the bound cards with a signed bankcard.bound.query call. onResume shows the loading
	 * dialog just before calling this, and both listeners dismiss it.
	 */
	private void banklistquery() {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		final String url = HttpTool.FINANCE_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(),
				RequestErrorListener2(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = getSysParams("bankcard.bound.query", "1.0", HttpTool.APP_CODE);
				map.put("session", getUserInfo().sessionID);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		request.setTag(this);
		queue.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener2() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				Data result = new Gson().fromJson(response, Data.class);
				if (result.isSuccess()) {
					// The field is replaced, not filled in. CardAdapter reads bankcards directly,
					// so notifyDataSetChanged is enough to show the new list. A null list leaves
					// getCount at 0.
					bankcards = result.list;
					// initData sets the adapter in afterView, so this branch is a fallback for a
					// reply handled while adapter is still null.
					if (adapter == null) {
						adapter = new CardAdapter(getBaseActivity());
						lvCard.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					} else if (result.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
						return;
					} else if(MyApp.isDevelop){
						toastInfo(result.getErrorMsg());
					}
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	/**
	 * Reply shape of bankcard.bound.query: the common result fields plus the cards, which Gson
	 * fills from the JSON key list.
	 */
	public class Data extends RopResult {
		public List<BankCard> list;
	}

	// 两个按钮的确认提示dialog
	private void initTwoBtnDialog() {
		// Built on first use by showTwoBtnDialog and reused for each later unbind.
		twoBtnDialog = new TwoBtnDialog(getBaseActivity());
		twoBtnDialog.setMessage("解除绑定");
		twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				// The index is read when the user confirms, so it is the last row tapped. For
				// example, tapping row 2 and then confirming unbinds bankcards.get(2). unbindCard
				// is set before the request so the success handler knows which card to remove.
				unbindCard = bankcards.get(currentSelect);
				cancelBind(unbindCard.bankcardNum);
				dismissTwoBtnDialog();
			}
		});
		twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				dismissTwoBtnDialog();
			}
		});

	}

	/**
	 * 显示两个按钮的dialog
	 */
	private void showTwoBtnDialog() {
		if (twoBtnDialog == null) {
			initTwoBtnDialog();
		}
		twoBtnDialog.show();
	}

	// 隐藏两个按钮的dialog
	private void dismissTwoBtnDialog() {
		if (twoBtnDialog != null && twoBtnDialog.isShowing()) {
			twoBtnDialog.dismiss();
		}
	}

	// 隐藏底部的dialog
	private void dismissBottomDialog() {
		if (bottomDialog != null && bottomDialog.isShowing()) {
			bottomDialog.dismiss();
		}
	}

	/**
	 * Binds each card to an item_bankcard row through a view holder. It reads the fragment's
	 * bankcards field on every call instead of keeping a copy, so replacing or shrinking that list
	 * and then calling notifyDataSetChanged is all an update needs.
	 */
	public class CardAdapter extends BaseAdapter {

		private Context context;

		public CardAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Zero while bankcards is still null, that is, before the first query reply.
			return bankcards == null ? 0 : bankcards.size();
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
			ViewHolder viewHolder = null;
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse the tag, so findViewById runs once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bankcard, null);
				viewHolder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
				viewHolder.tvCardType = (TextView) convertView.findViewById(R.id.tvCardType);
				viewHolder.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
				viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvBankName.setText(bankcards.get(position).bankName);
			viewHolder.tvCardType.setText(bankcards.get(position).getCardType());
			viewHolder.tvCardNo.setText(showBankCard(bankcards.get(position).bankcardNum));
			// none_bank_icon is shown both while the logo loads and when the logo request fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.ivLogo, R.drawable.none_bank_icon, R.drawable.none_bank_icon); 
			// A recycled row may still be loading the logo of the card it showed before;
			// cancelling that request keeps the old image from landing on this row.
			if (viewHolder.logoContainer != null) {
				viewHolder.logoContainer.cancelRequest();
			}
			// The logo is decoded at most 40 dp square, converted to pixels for the device. The
			// returned container is kept so the next bind of this row can cancel it.
			viewHolder.logoContainer = BaseVolley.getImageLoader(getActivity()).get(bankcards.get(position).bankLogo, listener, DimenTool.dip2px(getActivity(), 40), DimenTool.dip2px(getActivity(), 40));
			return convertView;
		}

		class ViewHolder {
			TextView tvBankName;
			TextView tvCardType;
			TextView tvCardNo;
			ImageView ivLogo;
			ImageLoader.ImageContainer logoContainer;
		}

	}

	/**
	 * Masks a card number in groups of four and leaves between one and four trailing characters
	 * visible. Null gives null, and a number of four characters or fewer is returned unchanged.
	 */
	public String showBankCard(String cardNo) {

		if (cardNo == null) {
			return null;
		}
		int cardlength = cardNo.length();
		if (cardlength > 4) {
			StringBuilder result = new StringBuilder();
			// count is the number of four-character groups to mask. For 19 characters, 19 / 4 = 4
			// and 19 % 4 = 3, so four "**** " groups are followed by the last 3 characters. For 16
			// characters, count drops from 4 to 3 so the last 4 characters still show.
			int count = cardlength / 4;
			if (cardlength % 4 == 0) {
				count--;
			}
			for (int i = 0; i < count; i++) {
				result.append("**** ");
			}
			result.append(cardNo.substring(count * 4));

			return result.toString();
		}

		return cardNo;
	}
	
	
	/**
	 * Loading dialog used by onResume and the list query. Whichever show method runs first creates
	 * it, and later calls reuse it.
	 */
	private LoadingDialog loadDialog = null;

	private void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
		}
		loadDialog.show();
	}

	/**
	 * 设置消息内容
	 * 
	 * @param message
	 */
	private void showLoadingDialog(String message) {
		if (loadDialog == null) {
			// This variant builds a plain LoadingDialog, while showLoadingDialog() uses the dialog
			// factory; whichever is created first is reused by both.
			loadDialog = new LoadingDialog(getBaseActivity());
			loadDialog.setMessage(message);
		} else {
			loadDialog.setMessage(message);
		}
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	
	/**
	 * Dismisses each dialog that may still be showing so none stays attached to a window after the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissTwoBtnDialog();
		dismissBottomDialog();
		dismissLoadingDialog();
	}
	
	/**
	 * The list is queried again on each resume, so returning from the add-card flow or any other
	 * screen shows the current bound cards.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showLoadingDialog();
		banklistquery();
	}

}
