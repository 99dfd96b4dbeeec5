/*
 * Runs a sign-in screen for an order: it waits for a location fix, takes a front-camera photo,
 * then posts both to the server as a multipart request. The location broadcast receiver fills lon,
 * lat and address and enables the sign button, and the photo result stores the picture path in
 * url. signBtn may first ask for confirmation and a six-digit pay password, then routes through
 * proessImage on a background thread or straight to sign, which zips the photo, builds the query
 * string and queues the request. The two listeners close the loading dialog and either finish the
 * activity with result 111 or show a message.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Order number, sign-in kind and the AssureOrder all come from the hosting activity's intent, so
 * the fragment must sit in an activity that supplies those extras.
 */
@EFragment(R.layout.frg_src_address_sign)public class SrcAddressSignFrg extends BaseFragment {

	public SrcAddressSignFrg() {
	}

	public static SrcAddressSignFrg build() {
		return new SrcAddressSignFrg_();
	}

	@ViewById(R.id.address) TextView addressText;
	@ViewById(R.id.locationAgain) ImageView locationAgain;
	@ViewById(R.id.sign) TextView signText;
	@ViewById(R.id.text) TextView textView;
	@ViewById(R.id.image) ImageView imageView;
	@ViewById(R.id.signImage) RoundedImageView signImage;

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver locationReceiver;

	PayPwdPop pop;
	File signFile;
	LoadingDialog dialog;
	TwoBtnDialog twoBtnDialog;
	/**
	 * Degrees after scaling in the receiver, and stay 0 until a non-zero fix arrives.
	 */
	double lon, lat;
	/**
	 * Filled only by the pay-password popup, so on the path without confirmation it keeps whatever
	 * value it already has when sign is called.
	 */
	String pwd;
	String address;
	Animation animation;
	int signinKind;
	String orderNumber;
	AssureOrder assureOrder;

	/**
	 * The zip path is chosen once per fragment from the current time, so every sign attempt
	 * rebuilds and reuses the same archive file.
	 */
	public File zipFile;
	String zipFilePath;
	/**
	 * Path of the photo returned by the camera activity; an empty value blocks signing.
	 */
	String url;

	@AfterViews
	public void afterView() {
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("签到中...");

		orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
		signinKind = getActivity().getIntent().getIntExtra("signinKind", 0);
		assureOrder = getActivity().getIntent().getParcelableExtra("assureOrder");

		// For example, a time of 1500000000000 gives <external storage>/ixlebex/1500000000000.zip.
		zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
		zipFile = new File(zipFilePath);

		getActivity().startService(new Intent(getActivity(), LocationService.class));
		startLocation();
	}

	private void startLocation() {
		// Both references are set together and never cleared, so the receiver is registered once;
		// later calls from the retry button only restart the service.
		if (localBroadcastManager == null && locationReceiver == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

			// 注册广播
			IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
			locationReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (getActivity() != null && intent != null) {
						locationAgain.clearAnimation();

						Gson gson = new Gson();
						String locationString = intent.getStringExtra("location");
						MyAmapLocation location = gson.fromJson(locationString, MyAmapLocation.class);

						// A fix of zero latitude and zero longitude counts as failure: the sign
						// button is disabled and the retry icon is shown.
						if (location.latitude == 0 && location.longitude == 0) {
							signText.setClickable(false);
							signText.setEnabled(false);
							signText.setBackgroundResource(R.drawable.btn_no_click);
							// Padding is set again because changing the background can replace the
							// view's padding with the drawable's.
							signText.setPadding(DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 10f));
							addressText.setText("定位失败，请检查GPS设置");
							addressText.setTextColor(0xffeb6e3d);
							locationAgain.setVisibility(View.VISIBLE);
							Drawable nav_up = getResources().getDrawable(R.drawable.sign_location_fail);
							nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
							addressText.setCompoundDrawables(nav_up, null, null, null);
						} else {
							// The broadcast values are scaled down by a million, e.g. 116397128
							// becomes 116.397128.
							lon = location.longitude * 0.000001;
							lat = location.latitude * 0.000001;
							address = location.address;

							locationAgain.setVisibility(View.GONE);
							// With coordinates but an empty address, lon and lat are stored, yet
							// the button is not enabled here.
							if (!TextUtils.isEmpty(location.address)) {
								signText.setClickable(true);
								signText.setEnabled(true);
								signText.setBackgroundResource(R.drawable.login_btn_selector);
								signText.setPadding(DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 10f));
								addressText.setText(location.address);
								addressText.setTextColor(getResources().getColor(R.color.theme_color));
								Drawable nav_up = getResources().getDrawable(R.drawable.sign_location);
								nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
								addressText.setCompoundDrawables(nav_up, null, null, null);
							}
							// The service is stopped only after a non-zero fix, so a failed
							// attempt leaves it running until the next broadcast.
							getActivity().stopService(new Intent(getActivity(), LocationService.class));
						}
					}
				}
			};
			localBroadcastManager.registerReceiver(locationReceiver, filter);
		}
	}

	/**
	 * Spins the retry icon until the receiver clears the animation on the next broadcast.
	 */
	@Click(R.id.locationAgain) public void loacationAgain() {
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.orders_locate_rotate);
		locationAgain.startAnimation(animation);

		getActivity().startService(new Intent(getActivity(), LocationService.class));
		startLocation();
	}

	@Override public void onDestroy() {
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(locationReceiver);
		}
		super.onDestroy();
	}

	@Click(R.id.takePhoto) public void takePhoto() {
		Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
		intent.putExtra("useFront", true);
		// Request code 111 is matched in onActivityResult, which also expects result code 111.
		startActivityForResult(intent, 111);
	}

	@Click(R.id.sign) public void signBtn() {
		if (TextUtils.isEmpty(url)) {
			toastInfo("请先拍照");
		} else {
			// The confirmation and pay-password step applies only when the order carries
			// information fees and its sign-in state is 0; otherwise signing starts at once
			// without a password prompt.
			if (assureOrder.informationfees > 0 && assureOrder.signinState == 0) {
				twoBtnDialog = new TwoBtnDialog(getActivity());
				twoBtnDialog.setTitle("已经装货？");
				twoBtnDialog.setMessage("请装货之后再签到，一旦签到，信息费将支付给物流公司");
				twoBtnDialog.setPositiveBtn("确认", new TwoBtnDialog.OnBtnClickLisenner() {

					@Override
					public void OnBtnClick(DialogInterface dialog) {
						twoBtnDialog.dismiss();
						pop = new PayPwdPop(getActivity());
						// 设置popupwindow可用
						ColorDrawable mDw = new ColorDrawable(0x00000000);
						backgroundAlpha(0.5f);
						pop.setBackgroundDrawable(mDw);
						pop.setFocusable(true);
						pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								backgroundAlpha(1f);
								pwd = pop.getPwd();

								// Signing proceeds only when exactly six characters were entered;
								// any other dismissal just restores the background.
								if (pwd.length() == 6) {
									pop.dismiss();
									signFile = new File(url);
									// A missing or empty photo file still signs, passing an empty
									// path so no attachment is added.
									if (signFile.exists() && signFile.length() > 0) {
										proessImage(url, pwd);
									}else{
										sign("", lon, lat, orderNumber, pwd, address);
									}
								}
							}
						});
						pop.setAnimationStyle(R.style.pop_translate_top_buttom);
						pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
					}
				});
				twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

					@Override
					public void OnBtnClick(DialogInterface dialog) {
						twoBtnDialog.dismiss();
					}
				});
				twoBtnDialog.show();
			} else {
				signFile = new File(url);
				if (signFile.exists() && signFile.length() > 0) {
					proessImage(url, pwd);
				}else{
					sign("", lon, lat, orderNumber, pwd, address);
				}
			}
		}
	}
	
	@Background public void proessImage(String url, String password){
		final String newpath = BitmapUtil.getAuthFile(getActivity(), url, 90);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				sign(newpath, lon, lat, orderNumber, password, address);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the activity's result code must be 111; any other return is
		// ignored.
		if (requestCode == 111 && resultCode == 111 && data != null) {
			url = data.getStringExtra("url");

			File file = new File(url);
			if (file.exists()) {
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, 0, 0);
			} else {
				toastInfo("照片已丢失请重新拍照");
			}
		}
	}

	/**
	 * The local url shadows the photo-path field and holds the request endpoint; the parameters
	 * likewise shadow the matching fields.
	 */
	public void sign(String filePath, double lon, double lat, String orderNumber, String password, String address) {
		dialog.show();
		String url = HttpTool.URL + "/assureOrder/signinOrderCreate";

		zipFile.delete();
		// The archive was just deleted, so this branch normally runs and zips the given file
		// afresh.
		if (zipFile.length() <= 0) {
			try {
				List<File> listFiles = new ArrayList<File>();
				listFiles.add(new File(filePath));
				ZipUtil.zipFiles(listFiles, zipFile);

				// Archives of 20971520 bytes (20 MB) or more are discarded and the request is not
				// sent.
				if (zipFile.length() >= 1024 * 1024 * 20) {
					dialog.dismiss();
					zipFile.delete();
					toastInfo("您选择的文件过大请适当的删除某些图片");
					return;
				}
				zipFilePath = zipFile.getPath();
			} catch (IOException e) {
				e.printStackTrace();
				// When filePath is empty, a zipping failure is swallowed and the request goes out
				// without a file.
				if (!TextUtils.isEmpty(filePath)) {
					dialog.dismiss();
					zipFile.delete();
					toastInfo("照片处理失败，请重新拍照");
					return;
				}
			}
		}

		url = url + "?signinReq.session=" + getUserInfo().sessionID;
		url = url + "&signinReq.appcode=" + HttpTool.APP_CODE;
		url = url + "&signinReq.orderNumber=" + orderNumber;
		url = url + "&signinReq.signinKind=" + signinKind;
		url = url + "&signinReq.longitude=" + lon;
		url = url + "&signinReq.latitude=" + lat;
		try {
			// String.valueOf turns a null password into text before URL-encoding, so the parameter
			// is always present.
			url = url + "&signinReq.payPassword=" + URLEncoder.encode(String.valueOf(password), "utf-8");
			if (!TextUtils.isEmpty(address)) {
				url = url + "&signinReq.address=" + URLEncoder.encode(address, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		MultiPartRequest<String> request = new MultiPartRequest<String>(Request.Method.POST, url, RequestOkListener(), RequestErrorListener()) {

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return ClientInfo.build(getActivity()).getHeadMap();
			}
		};

		// The zip is attached only when it exists and is non-empty.
		if (zipFile.exists() && zipFile.length() > 0 && filePath != null) {
			request.addFile("signinReq.file", zipFilePath);
		}
		// Two-minute timeout with zero retries, so a slow upload is not sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1f));
		// Tags the request with this fragment so it can be matched by tag in the queue.
		request.setTag(this);

		queue.add(request);
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Develop builds show the class name and raw Volley error; other builds show a
				// generic network message.
				if (MyApp.isDevelop) {
					toastInfo(getClass().getName() + error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	private MultiPartRequest.MyListener<String> RequestOkListener() {
		return new MultiPartRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, MultiPartRequest<String> request) {
				// Responses are handled only when isNull() is false.
				if (!isNull()) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					try {
						Result result = new Gson().fromJson(response, Result.class);
						int resultStatus = result.resultStatus;

						// Status 0 is success: the zip and photo are deleted and the activity
						// returns result 111 to its caller.
						if (resultStatus == 0) {
							Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
							
							if (zipFile.exists()) {
								zipFile.delete();
							}
							if (signFile != null && signFile.exists()) {
								signFile.delete();
							}
							getActivity().setResult(111);
							getActivity().finish();
						} else if (resultStatus == 20 || resultStatus == 21) {
							// Statuses 20 and 21 pass the request to SessionHelper.updateSession
							// instead of showing a message.
							SessionHelper.init(getActivity()).updateSession(request);
						} else {
							toastInfo(result.message);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// Parse failures are shown only in develop builds; otherwise the dialog
						// just closes silently.
						if (MyApp.isDevelop) {
							toastInfo("json格式解析错误");
						}
					}
				}
			}
		};
	}
}
