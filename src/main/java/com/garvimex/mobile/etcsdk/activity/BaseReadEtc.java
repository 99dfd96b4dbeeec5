/*
 * Reads an ETC card through CardSDK and decides where the result goes. The NFC subclass gets SDK
 * callbacks, and a successful read with action 1001 starts an online query on a worker thread.
 * That query's JSON, like SDK failures and timeouts, ends in analyData. analyData opens
 * EtcTranferInfoActivity (type 3 in read mode, type 2 when storemoney is positive) or returns vlp,
 * user name and full card number to the caller. The shared map gathers card fields across these
 * steps.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.widget.CustomDialog;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.IActionCallback;
import com.soldavan.cardsdk.config.SysConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseReadEtc extends ParentActivity implements IActionCallback,
		SysConstant {

	/**
	 * Filled in two stages: vlp, balance, cardno and cardfullno from the card read, then
	 * storemoney, adjustmoney and username from the online query. The whole map is sent as the
	 * "data" extra to EtcTranferInfoActivity.
	 */
	final HashMap<String, String> map = new HashMap<String, String>();
	private View viewLine;
	private ImageView image_ship;
	private TextView noCardCharge;
	/**
	 * Taken from the "isRead" extra (default false). It selects the type 3 branch in analyData and
	 * is passed on when the user switches device.
	 */
	protected boolean isRead;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the shared order number each time a reader activity is created.
		GSETC.orderNo = "";
		getEtcCardError();
		isRead = getIntent().getBooleanExtra("isRead", false);
		if (isRead) {
			viewLine = findViewById(R.id.viewLine);
			image_ship = (ImageView) findViewById(R.id.image_ship);
			noCardCharge = (TextView) findViewById(R.id.noCardCharge);
			viewLine.setVisibility(View.GONE);
			image_ship.setVisibility(View.GONE);
			noCardCharge.setVisibility(View.GONE);

		}
		// noCardCharge is hidden in both modes. If a view lookup fails, the exception is swallowed
		// and the changeDevice listener stays unset.
		try {
			((TextView) findViewById(R.id.noCardCharge))
					.setVisibility(View.GONE);
			TextView changeDevice = (TextView) findViewById(R.id.changeDevice);
			changeDevice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes isRead along so the chosen mode survives the device switch. This
					// reader then finishes.
					startActivity(new Intent(this_context, EtcTranferShip.class)
							.putExtra("isRead", isRead).addFlags(

									Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			});
		} catch (Exception e) {

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// For the NFC subclass, the incoming intent is tagged with action 1001 and empty params
		// before going to CardSDK. A successful read then reaches onSuccess with actionId 1001.
		if (this instanceof ReadEtcNFC) {
			Common.printLog(getClass().getName());
			intent.putExtra("ACTION_ID", 1001);
			intent.putExtra("ACTION_PARAMS", "");
			CardSDK.instance().onNewIntent(intent);
		}
		if (this instanceof ReadETCBlueTooth) {
			Common.printLog(getClass().getName());
		}
		if (this instanceof ReadEtcUSB) {
			Common.printLog(getClass().getName());

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this instanceof ReadEtcNFC) {
			CardSDK.instance().registerActionCallBack(this);
		}
		boolean isBlueToothRead = this instanceof ReadETCBlueTooth;
		boolean isUsbRead = this instanceof ReadEtcUSB;
		Common.printLog(getClass().getName());
		Intent intent = this.getIntent();
		// The activity's own intent gets the same tags before NFC init and foreground dispatch.
		// This runs for every subclass, but only ReadEtcNFC registers this as the callback.
		intent.putExtra("ACTION_ID", 1001);
		intent.putExtra("ACTION_PARAMS", "");
		CardSDK.instance().onNFCInit(this_context, intent);
		CardSDK.instance().enableDispatch(this);

	}

	/**
	 * Failures and timeouts pass the SDK response straight to analyData with an empty card number.
	 * A non-zero "result" there shows the "desc" text as a toast.
	 */
	@Override
	public void onFailed(int errorCode, String resp) {

		analyData(resp, "");
	}

	@Override
	public void onSuccess(int actionId, String resp) {
		// The progress view shown here is hidden again by getEtcInfoOnline, either in its error
		// branch or after the online query.
		progress_layout.setVisibility(View.VISIBLE);
		switch (actionId) {
		case 1001:
			getEtcInfoOnline(resp);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeout(int errorCode, String resp) {
		analyData(resp, "");
	}

	protected void getEtcInfoOnline(String resp) {
		try {
			JSONObject respObj = new JSONObject(resp);
			// optString returns "" when "result" is missing, so only an explicit "0" counts as a
			// successful read.
			if ("0".equals(respObj.optString("result"))) {
				JSONObject cardData = respObj.optJSONObject("data");
				map.put("vlp", cardData.optString("vlp"));
				map.put("balance", cardData.optString("balance"));
				final String strCardNo = cardData.optString("cardno");
				map.put("cardno", strCardNo);
				final String strFullCardNo = cardData.optString("cardfullno");
				map.put("cardfullno", strFullCardNo);
				// Online card query runs off the UI thread; the result is handled back on it
				new Thread() {

					@Override
					public void run() {
						super.run();
						// The query uses the short card number. cardfullno is kept for the etcNo
						// value handed back to the caller.
						final String resp = CardSDK.instance().onLineQuery(
								strCardNo);

						try {
							GSETC.blueThoothDeviceId = CardSDK.instance()
									.getBlDeviceId();

							Common.printLog(GSETC.blueThoothDeviceId
									+ " 设备号");
						} catch (Exception e) {
							Common.printLog(e.toString());
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progress_layout.setVisibility(View.GONE);
								analyData(resp, strFullCardNo);
							}
						});
					}
				}.start();
			} else {
				progress_layout.setVisibility(View.GONE);
				Common.showToast(this, ParentFunction.myfunction.getString(
						respObj, "desc"));
			}
		} catch (JSONException e) {
		}
	}

	private void analyData(String dataSource, String etcNO) {
		try {
			JSONObject json = new JSONObject(dataSource);
			int result = Integer.valueOf(ParentFunction.myfunction.getString(
					json, "result"));
			if (result != 0) {
				Common.showToast(this,
						ParentFunction.myfunction.getString(json, "desc"));
			} else {
				json = json.optJSONObject("data");
				String storemoney = ParentFunction.myfunction.getString(json,
						"storemoney");
				map.put("storemoney", storemoney);
				map.put("adjustmoney",
						ParentFunction.myfunction.getString(json, "adjustmoney"));
				map.put("username",
						ParentFunction.myfunction.getString(json, "username"));
				// Read mode is checked first, so it always gives type 3. Otherwise storemoney
				// "500" gives type 2, while "0" returns vlp, userName and etcNo to the caller
				// through setResult.
				if (isRead) {
					Intent intent = new Intent(this,
							EtcTranferInfoActivity.class);
					intent.putExtra("data", map);
					intent.putExtra("type", 3);
					startActivity(intent);
					finish();
				} else if (Integer.valueOf(storemoney) > 0) {
					Intent intent = new Intent(this,
							EtcTranferInfoActivity.class);
					intent.putExtra("data", map);
					intent.putExtra("type", 2);
					startActivity(intent);
					finish();
				} else {

					Intent intent = new Intent();
					intent.putExtra("result", "success");
					JSONObject jo = new JSONObject();
					jo.put("vlp", ParentFunction.myfunction.getString(json,
							"vlp"));
					jo.put("userName", ParentFunction.myfunction.getString(json,
							"username"));
					jo.put("etcNo", etcNO);

					intent.putExtra("data", jo.toString());
					this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * A throwaway LinearLayout is passed as the view argument. A non-empty message opens the
	 * choice dialog; a failed request is ignored.
	 */
	private void getEtcCardError() {
		GetData.getInstance().getETCCardError(this,
				new LinearLayout(this_context), new HttpData() {

					@Override
					public void onSuccess(Object message) {
						if (!"".equals((String) message)) {
							showDialog((String) message);
						}
					}

					@Override
					public void onFailed(String resp) {

					}
				});
	}

	/**
	 * The left button only dismisses the dialog, so reading continues. The right button finishes
	 * the activity.
	 */
	private void showDialog(String errorString) {
		final CustomDialog dialog = new CustomDialog(this_context);
		dialog.setTitle(errorString);
		dialog.setRightText("退出");
		dialog.setLeftText("继续");
		dialog.setLeftOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setRightOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Stops the SDK's card read task when the activity leaves the foreground. Any
			// exception from the SDK is ignored.
			CardSDK.instance().stopICReadTask();
		} catch (Exception e) {

		}
	}

}
