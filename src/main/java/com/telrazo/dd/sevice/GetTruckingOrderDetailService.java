/*
 * Fetches one trucking order's detail by its order code and posts it on the event bus.
 * onStartCommand reads the code from the intent and stops at once when it is missing or empty;
 * otherwise getTruckingOrderDetail queues a signed POST on the shared queue. Request parameters
 * come from a TruckingOrderDetail condition object whose value map is merged into the system
 * parameters before signing. The listener posts a TruckingOrderDetailEvent on success, hands an
 * expired session to SessionHelper, and shows a toast for other errors. The service stops after
 * any response or network error.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.TruckingOrder;
import com.telrazo.dd.bean.TruckingOrderTrack;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 根据派车单编号获取派车单信息
 */
public class GetTruckingOrderDetailService extends Service {
  public static final String TRUCKING_ORDER_CODE = "TRUCKING_ORDER_CODE";

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent, as on a sticky restart, is treated like a missing code and stops the service.
    String orderCode = intent == null ? null : intent.getStringExtra(TRUCKING_ORDER_CODE);
    if (TextUtils.isEmpty(orderCode)) {
      stopSelf();
    } else {
      getTruckingOrderDetail(orderCode);
    }
    return START_STICKY;
  }

  private void getTruckingOrderDetail(final String orderCode) {
    String url = HttpTool.STOCK_URL;
    RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(), errorPaidan(), ClientInfo.build(getBaseContext())) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        // The session is read from UserDB each time Volley builds the parameters, not when the
        // request is created.
        TruckingOrderDetail detail = new TruckingOrderDetail();
        detail.session = UserDB.getUserInfo(getBaseContext()).sessionID;
        detail.orderCode = orderCode;
        Map<String, String> params = getSysParams("stock.distribute.query.detail", "1.0", HttpTool.APP_CODE);
        Map<String, String> childParams = detail.getValueMap(detail);
        // putAll lets entries from the condition object overwrite any system parameter with the
        // same key.
        params.putAll(childParams);
        // Signing runs after the merge, so the merged entries are passed to sign as well.
        sign(params, HttpTool.APP_SECRET);
        return params;
      }
    };
    request.setTag(this);
    BaseVolley.getRequestQueue(getBaseContext()).add(request);
  }

  /**
   * 查询派车单详情
   */
  public class TruckingOrderDetail extends BaseRequestCondition {
    public String orderCode;
  }

  private StringRequest.MyListener<String> listener() {
    return new StringRequest.MyListener<String>() {
      @Override
      public void onResponse(String response, Request<String> request) {
        try {
          Gson gson = new Gson();
          // Only truckingOrder reaches subscribers; companyInfo and truckingOrderTrack are parsed
          // but not forwarded.
          TruckingOrderResult resultOrder = gson.fromJson(response, TruckingOrderResult.class);
          if (resultOrder.isSuccess()) {
            BusProvider.getInstance().post(new TruckingOrderDetailEvent(resultOrder.truckingOrder));
          } else if (resultOrder.isValidateSession()) { // session失效
            SessionHelper.init(getBaseContext()).updateSession(request);
          } else {
            // Server error messages are shown in every build, not only in development builds.
            ToastUtl.showToast(resultOrder.getErrorMsg(), getBaseContext(), R.drawable.toast_background);
          }
        } catch (JsonSyntaxException e) {
          // Development builds show the raw response body, which makes the parse failure visible.
          if (MyApp.isDevelop) {
            ToastUtl.showToast(response, getBaseContext(), R.drawable.toast_background);
          } else {
            ToastUtl.showToast("派车单详情json解析失败！", getBaseContext(), R.drawable.toast_background);
          }
          e.printStackTrace();
        }
        // Runs after both the try and catch paths, the session-refresh branch included.
        stopSelf();
      }
    };
  }

  /**
   * Network errors show the raw error text in development builds and a fixed message otherwise,
   * then stop the service.
   */
  private Response.ErrorListener errorPaidan() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        if (MyApp.isDevelop) {
          ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
        } else {
          ToastUtl.showToast("网络状态不佳，请稍后重试", getBaseContext(), R.drawable.toast_background);
        }
        stopSelf();
      }
    };
  }

  public class TruckingOrderDetailEvent {

    /**
     * Null when the response JSON has no truckingOrder field, since Gson leaves missing fields
     * unset.
     */
    public TruckingOrder truckingOrder;

    public TruckingOrderDetailEvent(TruckingOrder truckingOrder) {
      this.truckingOrder = truckingOrder;
    }
  }

  /**
   * Gson target for the detail response; the package-private fields are filled by reflection.
   */
  public class TruckingOrderResult extends RopResult {
    TruckingOrder truckingOrder;
    DDCompany companyInfo;
    ArrayList<TruckingOrderTrack> truckingOrderTrack;
  }
}
