/*
 * Asks the server for an advertisement newer than the "version" extra in the start intent. If one
 * exists, it saves the record, downloads its file into a package-named folder on external storage
 * (or the internal files dir when storage is not mounted), then saves the record again with the
 * local path. Control runs from onStartCommand to requestAdvertisement, then to RequestOkListener,
 * then to getAdvertImg, and ends in the RequestOk callback. The advertisement field carries the
 * parsed record from the first reply to that download callback.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.Advertisement;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.db.AdvertisementDB;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class AdvertisementService extends Service {

	/**
	 * Set in RequestOkListener before the download is queued; RequestOk reads it to fill in
	 * filePath.
	 */
	Advertisement advertisement;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; the service then stops without making a
		// request.
		if (intent == null) {
			stopSelf();
			return START_STICKY;
		}
		// A missing extra defaults to 0, so any positive advcode from the server counts as newer.
		int version = intent.getIntExtra("version", 0);
		requestAdvertisement(version);
		return START_STICKY;
	}

	public void requestAdvertisement(final int version) {
		RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
		String requestURL = HttpTool.URL + "manager/app_newAppADVersion";
		StringRequest request = new StringRequest(Request.Method.POST,
				requestURL, RequestOkListener(version), RequestErrorListener(),
				ClientInfo.build(getBaseContext())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// The body is a RequestCondition serialized to JSON, with advcode set to the
				// client's current version.
				RequestCondition condition = new RequestCondition();
				condition.advcode = version;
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

		};
		request.setTag(this);
		queue.add(request);
	}

	/**
	 * Error Listener
	 * 
	 * @Title: RequestErrorListener
	 * @return Response.ErrorListener
	 */
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopSelf();
			}
		};
	}

	/**
	 * Success Listener
	 * 
	 * @Title: RequestOkListener
	 * @return Response.Listener<String>
	 */
	private Response.Listener<String> RequestOkListener(final int version) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Result<Advertisement> result = new Gson().fromJson(
							response,
							new TypeToken<Result<Advertisement>>()	{}.getType());
					// A null result stops the service and returns before the rest of onResponse.
					if (result == null) {
						stopSelf();
						return;
					}
					if (result.resultStatus == 0 && result.data != null
							&& result.data.fileurl != null) {
						// Only a strictly larger advcode continues. For example, with version 3, a
						// server advcode of 5 downloads, while 3 or 2 does nothing.
						if (result.data.advcode != version
								&& result.data.advcode > version) {
							advertisement = result.data;
							// The record is stored before the download, so it exists without a
							// filePath if the download never completes.
							AdvertisementDB
									.getDaoSession(getBaseContext())
									.getAdvertisementDao()
									.addAdvertisement(advertisement);
							String fileurl = advertisement.fileurl;
							String path;
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								path = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/"
										+ getBaseContext().getPackageName();
							} else {
								path = getBaseContext().getFilesDir()
										.getAbsolutePath();
							}
							File file = new File(path);
							if (!file.exists())
								file.mkdirs();
							// The URL goes through Rop.getUrl. The file name keeps its leading
							// slash, so fileurl "a/ad.png" gives path + "/" + "/ad.png". fileurl
							// must contain a "/", because with none substring(-1) throws.
							getAdvertImg(Rop.getUrl(getBaseContext(), fileurl),path
									+ "/"
									+ fileurl.substring(fileurl.lastIndexOf("/")));
						}
					} else
						stopSelf();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		};
	}

	/**
	 * Queues a DownloadRequest that writes the file at fileurl to path, tagged with this service.
	 * The progress callback does nothing.
	 */
	public void getAdvertImg(String fileurl, final String path) {
		RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
		DownloadRequest request = new DownloadRequest(fileurl, path,
				RequestOk(path), RequestError());
		request.setTag(this);
		request.setOnProgressListener(new Response.ProgressListener() {

			@Override
			public void onProgress(long transferredBytes, long totalSize) {
			}
		});
		queue.add(request);
	}

	private Response.Listener<String> RequestOk(final String path) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				File file = new File(path);
				// If no file is found at path after a success reply, the service stops without
				// updating the record.
				if (file == null || !file.exists()) {
					stopSelf();
				} else {
					// The same advertisement is passed to addAdvertisement a second time, now
					// carrying the absolute local path.
					advertisement.filePath = file.getAbsolutePath();
					AdvertisementDB.getDaoSession(getBaseContext())
							.getAdvertisementDao()
							.addAdvertisement(advertisement);
					stopSelf();
				}
			}
		};
	}

	private Response.ErrorListener RequestError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Download errors only show a toast in develop builds; this listener does not call
				// stopSelf.
				if (MyApp.isDevelop)
					ToastUtl.showToast(error.toString(), getBaseContext(), 0);
			}
		};
	}

	/**
	 * Request body for the version check; advcode carries the version the client already has.
	 */
	public class RequestCondition extends BaseRequestCondition {
		public int advcode;
	}
}
