/*
 * Queries one user's order permissions and reports the result on the event bus as a
 * GetPermissionEvent. onStartCommand takes a user code and a user type from the intent and queues
 * a signed POST through getPermissionRequest. The response listener parses an OrderPermission,
 * sets the queried user code on it, stores it on a worker thread when the user type is 3, and
 * posts a success event. An expired session goes to SessionHelper, while server errors, parse
 * failures and network errors post a failure event with a message. Every response path stops the
 * service.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.OrderPermission;
import com.telrazo.dd.db.OrderPermissionDB;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class GetPermissionService extends Service {
  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent stops only this start ID and tells the system not to recreate the service.
    if (intent == null) {
      stopSelf(startId);
      return START_NOT_STICKY;
    }
    String userCode=intent.getStringExtra("userCode");
    // userType defaults to 2 when the extra is absent; only 3 causes storage below, so a start
    // without this extra never writes to the database.
    int userType=intent.getIntExtra("userType", 2);
    getPermissionRequest(userCode, userType);
    // Uses the base Service start mode instead of a fixed constant.
    return super.onStartCommand(intent, flags, startId);
  }

  public void getPermissionRequest(final String userCode, final int userType) {
    RequestQueue rq = BaseVolley.getRequestQueue(getBaseContext());
    String url = HttpTool.URLS3;
    RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(userCode, userType), RequestErrorListener(), ClientInfo.build(getBaseContext())) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = getSysParams("company.member.query.power", "1.0", HttpTool.APP_CODE);
        // The parameter key is lowercase usercode, unlike the camel-case intent extra key.
        params.put("usercode", userCode);
        params.put("session", updateUserSession());
        sign(params, HttpTool.APP_SECRET);
        return params;
      }

      @Override
      public String updateUserSession() {
        return UserDB.getUserInfo(getBaseContext()).sessionID;
      }
    };
    request.setTag(this);
    rq.add(request);
  }

  public StringRequest.MyListener<String> RequestOkListener(final String userCode, final int userType) {
    return new StringRequest.MyListener<String>() {
      @Override
      public void onResponse(String response, Request request) {
        // Only JsonSyntaxException is caught; the finally block stops the service on every path,
        // the session-refresh branch included.
        try {
          Gson gson = new Gson();
          OrderPermission order = gson.fromJson(response, OrderPermission.class);
          if (order.isSuccess()) {
            //有查询权限
            order.userCode = userCode; //将查询用户账号赋值给order实体类
            if (userType == 3) {//userType为3时存储权限信息
              // Example: with userType 3 the permission is stored and then posted, and with 2 it
              // is only posted. The event is posted at once, so it can arrive before the worker
              // thread has finished writing.
              addPermission(order);
            }
            BusProvider.getInstance().post(new GetPermissionEvent(true, order, ""));
          } else {
            if (order.isValidateSession()) {
              // No event is posted on this branch, unlike every other outcome.
              SessionHelper.init(getBaseContext()).updateSession(request);
            } else {
              Log.i("permissionError", order.getErrorMsg());
              BusProvider.getInstance().post(new GetPermissionEvent(false, null, order.getErrorMsg()));
            }
          }
        } catch (JsonSyntaxException e) {
          if (MyApp.isDevelop) {
            ToastUtl.showToast("查询权限json解析有误", getBaseContext(), 0);
          }
          e.printStackTrace();
          // Parse failures still post a failure event with a fixed message, so subscribers get a
          // result on this path too.
          BusProvider.getInstance().post(new GetPermissionEvent(false, null, "返回结果有误，权限查询失败！"));
        } finally {
          stopSelf();
        }
      }
    };
  }

  //    添加个人权限信息
  private void addPermission(final OrderPermission order) {
    // The insert runs on a new thread so it stays off the callback thread; nothing waits for it to
    // finish.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        OrderPermissionDB.getDaoSession(getBaseContext()).getOrderPermissionDao().addOrderPermission(order);
      }
    });
    thread.start();
  }

  public Response.ErrorListener RequestErrorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Network errors log the error text, then post a failure event with a fixed message
        // instead of that text.
        Log.i("permissionError", error.toString());
        stopSelf();
        BusProvider.getInstance().post(new GetPermissionEvent(false, null, "网络状态不佳，权限查询失败！"));
      }
    };
  }

  /**
   * Result carrier: on failure orderPermission is null and errorMessage holds the reason; on
   * success errorMessage is empty.
   */
  public class GetPermissionEvent {
    public boolean isSuccess;
    public String errorMessage;
    public OrderPermission orderPermission;

    public GetPermissionEvent(boolean isSuccess, OrderPermission orderPermission, String errorMessage) {
      this.isSuccess = isSuccess;
      this.orderPermission = orderPermission;
      this.errorMessage = errorMessage;
    }
  }
}
