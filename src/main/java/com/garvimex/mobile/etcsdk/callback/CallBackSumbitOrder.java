/*
 * Handles the reply to an order submission and then confirms the order. Get_Result requires body
 * and body.itemList, then stores body.seqNo in the seqNo field and in the static GSETC.orderNo.
 * queryOrder then waits about five seconds and posts seqNo, payType "3" and state "payed" to the
 * order-details endpoint. A reply from that endpoint finishes the activity with RESULT_OK and the
 * returned state. The outer failure callbacks, the detail query's failure response and a parse
 * error in the first reply each finish it with RESULT_CANCELED and result "fail".
 */
package com.garvimex.mobile.etcsdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.utils.ParentFunction;
import com.soldavan.cardsdk.config.SysConstant;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class CallBackSumbitOrder extends CallBackParent implements SysConstant{
	/**
	 * Assigned in Get_Result before queryOrder is scheduled, and read later by the delayed
	 * runnable when it builds the detail request.
	 */
	private String seqNo;
	private String orderResult;
	private String payableAmount;
	
	public CallBackSumbitOrder(Activity c, LinearLayout myprogress,
			 String interfaceName) {
		super(c, myprogress, interfaceName);
	}

	@Override
	public void Get_Result(String result) {
		// The progress view is made visible even on success, because a second request follows.
		if(myprogress!=null){
			myprogress.setVisibility(View.VISIBLE);
		}
		try {
			JSONObject JObj = new JSONObject(result);
			
			
			// getJSONObject and getJSONArray throw JSONException when their key is missing, which
			// sends the flow to faildBack.
			JSONObject body = JObj.getJSONObject("body");
			// 响应中必须包含 itemList，否则按解析失败处理
			body.getJSONArray("itemList");
			
			seqNo= ParentFunction.myfunction.getString(body, "seqNo");
			GSETC.orderNo = seqNo;

			queryOrder();
		} catch (JSONException e1) {
			e1.printStackTrace();
			faildBack();
		}

		
	}
	
	@Override
	public void Get_Result_faile(JSONObject jo) {
		orderResult = jo.toString();
		// faildBack finishes the activity before the parent's own failure handling runs.
		faildBack();
		super.Get_Result_faile(jo);
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		orderResult = msg;
		faildBack();
	}
	
	private void faildBack() {
		context.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("result", "fail"));
		context.finish();
	}
	
	private String getTimestamp() {
		String tmpStr = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
			tmpStr = formatter.format(new Date());
		} catch (Exception e) {
			tmpStr = "";
		}
		return tmpStr;
	}
	
	private void queryOrder(){
		// new Handler() binds to the calling thread's Looper, so the runnable runs on that thread
		// after 5000 ms.
		new Handler().postDelayed(new Runnable() {
			
			
			@Override
			public void run() {
				String jsonStr = BusinessUtis.requestParams(new String[][] {
						{"seqNo",seqNo},{"payType", "3"},{"state", "payed"}
				}).toString();
		
		
		
		try {
			// The progress argument is null, so this inner callback has no progress view of its
			// own.
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST + "/app/order/details/query", new CallBackParent(context, null) {
				@Override
				public void Get_Result(String result) {
					try {
						JSONObject jObj = new JSONObject(result);
						
						JSONObject jObjBody = jObj.getJSONObject("body");
						String orderState = ParentFunction.myfunction.getString(jObjBody, "state");
						
						context.setResult(Activity.RESULT_OK, new Intent().putExtra("result", orderState));
						context.finish();
						
					} catch (JSONException e) {
					}
				}
				
				@Override
				public void Get_Result_faile(JSONObject jo) {
					Log.i("garvimex", jo.toString());
					CallBackSumbitOrder.this.faildBack();
				}
				
			});
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
			}
		}, 5000);
	}




	

}
