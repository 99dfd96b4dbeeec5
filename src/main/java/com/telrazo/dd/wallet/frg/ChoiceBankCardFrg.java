/*
 * Lists the user's bound bank cards, each as the bank name plus the last four digits, with a
 * footer row for withdrawing to a new card. The list is fetched again by a signed
 * bankcard.bound.query request each time the fragment resumes, with a loading dialog shown until a
 * listener closes it. Picking a card returns it to the caller as the "return_bankcard" extra with
 * result code 10 and finishes the activity. The footer stores ChoiceBankCardActivity's class name
 * in MyApp.className and opens CheckPayActivity.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.wallet.activity.CheckPayActivity;
import com.telrazo.dd.wallet.activity.ChoiceBankCardActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_choice_bankcard)
public class ChoiceBankCardFrg extends BaseFragment {

	@ViewById(R.id.lvCard)ListView lvCard;

	private CardAdapter adapter;
	/**
	 * Null until the first successful query; the adapter treats null as empty, and list positions
	 * map straight onto this list.
	 */
	private List<BankCard> bankcards = null;
	private LoadingDialog loadDialog = null;


	/**
	 * The footer reuses the card row layout and sits at position bankcards.size(), after the last
	 * card.
	 */
	private View footview;

	public static ChoiceBankCardFrg build() {
		ChoiceBankCardFrg frg = new ChoiceBankCardFrg_();
		return frg;
	}

	@AfterViews
	public void afterView() {
		adapter = new CardAdapter(getBaseActivity());

		footview = LayoutInflater.from(getBaseActivity()).inflate(
				R.layout.item_choice_bankcard, null);
		((TextView) footview.findViewById(R.id.tvBankName)).setText("使用新卡提现");
		lvCard.addFooterView(footview);
		lvCard.setAdapter(adapter);
		initlisteners();
	}

	private void initlisteners() {
		lvCard.setOnItemClickListener(myOnItemClickListener);
		footview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Member-type users need the SJB_P_0011 permission from the local permission
				// store; other user types go straight on.
				if(getUserInfo().userType == UserInfo.USERTYPE_DDMEM&&
						!UserPermissionDBHelper.hasUserPermission(getContext(), "SJB_P_0011")){
					toastInfo("您没有银行卡管理功能的权限");
				}else{
					MyApp.className = ChoiceBankCardActivity.
							intentBuilder(getBaseActivity()).getComponent().getClassName();
					Intent mIntent = CheckPayActivity.intentBuilder(getActivity());
					getBaseActivity().startActivity(mIntent);
				}
			}
		});
	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With n cards, positions 0 to n-1 are cards and n is the footer; with two cards, for
			// example, position 2 opens CheckPayActivity.
			if (position == bankcards.size()) {

				MyApp.className = ChoiceBankCardActivity.
						intentBuilder(getBaseActivity()).getComponent().getClassName();
				Intent mIntent = CheckPayActivity.intentBuilder(getBaseActivity());
				startActivity(mIntent);

			} else {
				Intent mIntent = new Intent();
				// The BankCard is cast to Parcelable to go into the intent; the caller receives it
				// under "return_bankcard" with result code 10.
				mIntent.putExtra("return_bankcard", (Parcelable) bankcards.get(position));
				getBaseActivity().setResult(10, mIntent);
				getBaseActivity().finish();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Querying on every resume, not only in afterView, reloads the list whenever the screen
		// comes back to the foreground.
		showLoadingDialog();
		banklistquery();
	}

	private void banklistquery() {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		StringRequest.MyListener<String> listener = RequestOkListener();
		Response.ErrorListener eListener = RequestErrorListener();
		RopStringRequest ropRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.FINANCE_URL, listener,
				eListener, ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Only the method name and session are sent, signed with the app secret after they
				// are added.
				Map<String, String> params = getSysParams(
						"bankcard.bound.query", "1.0", HttpTool.APP_CODE);
				params.put("session", getUserInfo().sessionID);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		ropRequest.setTag(this);
		queue.add(ropRequest);
	}

	public StringRequest.MyListener<String> RequestOkListener() {

		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				Gson gson = new Gson();
				Data result = gson.fromJson(response, Data.class);
				// On success the whole list is replaced and the adapter notified; the adapter from
				// afterView normally exists, so the null branch covers only its absence.
				if (result.isSuccess()) {
					bankcards = result.list;
					if (adapter == null) {
						adapter = new CardAdapter(getBaseActivity());
						lvCard.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// Server-flagged messages are shown, session problems go to SessionHelper with
					// the request, and anything else is shown only in development builds.
					if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					} else if (result.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
					} else {
						if (MyApp.isDevelop) {
							toastInfo(result.getErrorMsg());
						}
					}
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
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
	 * Creates the dialog once and reuses it on later resumes.
	 */
	private void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
		}
		loadDialog.show();
	}

	/**
	 * Does nothing when no dialog exists yet or it is already closed.
	 */
	private void dismissLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/**
	 * Gson fills list from the response's "list" field, alongside the fields of RopResult.
	 */
	public class Data extends RopResult {
		public List<BankCard> list;
	}

	public class CardAdapter extends BaseAdapter {
		private Context context;

		public CardAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts cards only; ListView adds the footer row on its own.
			return (bankcards == null ? 0 : bankcards.size());
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, so the click listener reads bankcards
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled, with the holder caching the name TextView in the view's tag. A
			// number ending 7890 shows as "Name(7890)", and a number shorter than four characters
			// makes substring throw.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_choice_bankcard, null);
				viewHolder.tvBankName = (TextView) convertView
						.findViewById(R.id.tvBankName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 银行名称加卡号后四位
			viewHolder.tvBankName.setText(bankcards.get(position).bankName
					+ "("
					+ bankcards.get(position).bankcardNum.substring(bankcards
							.get(position).bankcardNum.length() - 4) + ")");
			return convertView;
		}

		class ViewHolder {
			TextView tvBankName;
			ImageView ivIcon;
		}
	}

}
