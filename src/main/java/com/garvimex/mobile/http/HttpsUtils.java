/*
 * Sets up shared request headers and sends JSON POST and GET requests through HttpUtils. iniHttp
 * clears and refills the headers on the application-wide BaseApplication.params, and also sets an
 * SSL factory and some headers on BaseApplication.asyncHttpClient. setHeaderParams later adds
 * userId to both. sendHttpData creates one cached client on first use, fills the headers from
 * saved preferences, then posts the body using the shared params. sendHttpDataGet reuses that
 * client when it exists. Both senders are synchronized on the class, so they do not change the
 * shared params at the same time.
 */
package com.garvimex.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.lib.HttpUtils;
import com.garvimex.mobile.lib.http.RequestParams;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.lib.http.client.HttpRequest;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.EnvironmentShare;
import com.garvimex.mobile.utils.NetWorkUtils;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;

public class HttpsUtils {
	private static final int PORT = 443;
	private static final String TAG = "garvimex";

	public static void iniHttp(Activity context, LinearLayout myprogress,
			String token, String loginName) {
		// Nothing is set when BaseApplication.params is null, including the asyncHttpClient
		// headers below.
		if (BaseApplication.params != null) {
			// Clears the earlier headers so that each call rebuilds the header set on params from
			// empty.
			clearHttp();
			BaseApplication.params.addHeader("token", token);
			BaseApplication.params.addHeader("loginName", loginName);
			BaseApplication.params.addHeader("mac",
					ParentFunction.myfunction.getDeviceInfo(context));
			BaseApplication.params.addHeader("deviceType", "android");
			BaseApplication.params.addHeader(
					"networkType",
					String.valueOf(NetWorkUtils.getInstance().getOperatorName(
							context)));
			BaseApplication.params.addHeader(
					"operators",
					String.valueOf(NetWorkUtils.getInstance().getNetworkClass(
							context)));
			try {
				// The area header is added only when a non-empty position exists. It is
				// URL-encoded as UTF-8 so that non-ASCII text can travel in a header value.
				if (!"".equals(BaseApplication.myinfoobj.getPosition())
						&& BaseApplication.myinfoobj.getPosition() != null) {
					BaseApplication.params
					.addHeader("area", URLEncoder.encode(
							BaseApplication.myinfoobj.getPosition(),
							"utf-8"));
				}
				
				// channelNo sits in the same try as the area lookup, so an exception there skips
				// channelNo and execution continues with productType.
				BaseApplication.params.addHeader("channelNo",
						EnvironmentShare.getChannel(context));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}

			BaseApplication.params.addHeader("productType", "3");
			
			try {
				// If reading the app key throws, the appKey header is left out and the rest is
				// still set.
				BaseApplication.params.addHeader("appKey", GSETC.authParam.getAppKey());
			} catch (Exception e) {
			}
			

			try {
				BaseApplication.params.addHeader("version",
						"1019");

			} catch (Exception e) {
				Common.printLog(e.toString());
			}

			// Only token, loginName, mac and deviceType are mirrored onto asyncHttpClient. The
			// other headers exist only on params.
			BaseApplication.asyncHttpClient
			.setSSLSocketFactory(SSLMyYiSocketFactory
					.getSocketFactory(context));
			BaseApplication.asyncHttpClient.addHeader("token", token);
			BaseApplication.asyncHttpClient.addHeader("loginName", loginName);
			BaseApplication.asyncHttpClient.addHeader("mac",
					ParentFunction.myfunction.getDeviceInfo(context));
			BaseApplication.asyncHttpClient.addHeader("deviceType", "android");
		}
	}

	/**
	 * Needs BaseApplication.params to be non-null, since this method does not check it. Because
	 * iniHttp clears the params headers, userId must be added again after any later iniHttp call.
	 */
	public static void setHeaderParams() {
		BaseApplication.params.addHeader("userId", BaseApplication.userId);
		BaseApplication.asyncHttpClient.addHeader("userId",
				BaseApplication.userId);
	}

	public static void clearHttp() {
		if (BaseApplication.params != null) {
			if (BaseApplication.params.getHeaders() != null) {
				BaseApplication.params.getHeaders().clear();
			}
		}
	}

	/**
	 * Assigned only by sendHttpData and kept for the life of the process; sendHttpDataGet reads it
	 * but never sets it.
	 */
	private static HttpUtils httpUtils = null;

	/**
	 * 请求服务器，访问数据
	 * 
	 * @param context
	 *            上下文
	 * @param URL
	 *            请求地址
	 * @param callBack
	 *            回调接口，数据返回集中于onsuccess
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static synchronized void sendHttpData(Activity context,
			String jsonStr, String URL, RequestCallBack<String> callBack)
			throws ClientProtocolException, IOException {
		// Runs on the first POST only. A cache expiry of 0 keeps responses from being served from
		// cache, and https on port 443 is registered with the same custom socket factory. Headers
		// come from the saved username and token.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(BaseApplication.TIMEOUT);
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configSSLSocketFactory(SSLMyYiSocketFactory
					.getSocketFactory(context));
			httpUtils.configRegisterScheme(new Scheme(
					"https", SSLMyYiSocketFactory
					.getSocketFactory(context), PORT));

			String loginname = SharePreferenceUtils.getInstance(context)
					.readConfig("username", "");
			String token = SharePreferenceUtils.getInstance(context)
					.readConfig("token", "");
			iniHttp(context, null, token, loginname);

		}

		// This is a reference, not a copy: setting the content type and body changes the shared
		// params object used by every later request.
		RequestParams local_params = BaseApplication.params;
		Log.i(TAG, "http " + URL + "  " + jsonStr);

		local_params.setContentType("application/json");
		// The JSON text is encoded as UTF-8 in the request body.
		local_params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));

		httpUtils.send(HttpRequest.HttpMethod.POST, URL, local_params, callBack);
	}
	
	/**
	 * Get请求
	 * @param context
	 * @param URL
	 * @param callBack
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static synchronized void sendHttpDataGet(Context context,
			String URL, RequestCallBack<String> callBack)
					throws ClientProtocolException, IOException {
		// Until a POST has created the shared client, each GET builds a new client that has
		// neither the custom SSL factory nor the header setup done by iniHttp.
		HttpUtils client = httpUtils;
		if (client == null) {
			client = new HttpUtils(BaseApplication.TIMEOUT);
			client.configCurrentHttpCacheExpiry(0);
			client.configDefaultHttpCacheExpiry(0);
			
		}
				
		RequestParams local_params = BaseApplication.params;
		Log.i(TAG, "http " + URL);

		local_params.setContentType("application/json");

		client.send(HttpRequest.HttpMethod.GET, URL, local_params, callBack);
	}

}
