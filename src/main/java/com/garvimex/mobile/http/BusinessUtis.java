/*
 * Builds JSON request bodies for the HTTP layer: a flat object from key/value pairs, an
 * order-submission payload with a per-item array, and an object holding two corner points. Each
 * method starts from a fresh JSONObject and shares no state. The pair and coordinate builders log
 * a JSONException and return whatever was filled so far, while the order builder lets it propagate
 * to its caller.
 */
package com.garvimex.mobile.http;

import com.garvimex.mobile.utils.Common;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUtis {

	/**
	 * Each row of requestArgus is read as {key, value}, and only indexes 0 and 1 are used, so
	 * extra columns are ignored. A later row with the same key replaces the earlier value because
	 * put overwrites; for example {{"a","1"},{"a","2"}} gives {"a":"2"}.
	 */
	public static JSONObject requestParams(String[][] requestArgus) {
		JSONObject jo = new JSONObject();
		for (int i = 0; i < requestArgus.length; i++) {
			try {
				jo.put(requestArgus[i][0], requestArgus[i][1]);
			} catch (JSONException e) {
				Common.printLog(e.toString());
			}

		}
		return jo;
	}

	/**
	 * tollAmount is sent as paidAmount and etcCardNo as etcCode, payType is always "3", and the
	 * whole payload is returned as a string.
	 */
	public static String requestSubmitOrder(boolean isInvoice, String userId,
			String etcCardNo, String tollAmount, String payableAmount,
			String discount, int orderType, int itemNum,
			List<Map<String, String>> etcCodes, String orderId,
			String appKey, String notifyUrl, String sign)
					throws JSONException {

		JSONObject jo = new JSONObject();
		jo.put("order3rd", orderId);
		jo.put("appKey", appKey);
		jo.put("userId", userId);
		jo.put("paidAmount", tollAmount);
		jo.put("payableAmount", payableAmount);
		jo.put("discountAmount", discount);
		jo.put("itemNum", itemNum);
		jo.put("type", orderType);
		jo.put("etcCode", etcCardNo);
		jo.put("payType", "3");
		jo.put("notifyUrl", notifyUrl);
		jo.put("sign", sign);

		JSONArray itemJsons = new JSONArray();
		JSONObject json;
		Map<String, String> hm;
		// With isInvoice set, a map whose "type" is "etcInvoice" becomes an invoice item and every
		// other map becomes an etc item, including one with no type. Without isInvoice, every map
		// becomes an etc item whatever its type. A key missing from a map yields null, and
		// org.json's put leaves that key out of the item.
		if (isInvoice) {
			int count = etcCodes.size();
			for (int i = 0; i < count; i++) {
				hm = etcCodes.get(i);
				json = new JSONObject();
				if("etcInvoice".equals(hm.get("type"))){
					json.put("invoiceHeader", hm.get("invoiceHeader"));
					json.put("amount", hm.get("amount"));//订单ETC开票总金额
					json.put("payableAmount", hm.get("payableAmount"));//订单ETC开票金额
					json.put("userId", userId);
					json.put("type", "etcInvoice");
					json.put("postAddress", hm.get("postAddress"));
					json.put("phone", hm.get("phone"));
					json.put("addressee", hm.get("addressee"));
				}else{
					json.put("ETCCode", hm.get("ETCCode"));
					json.put("plateNum", hm.get("plateNum"));
					json.put("payableAmount", hm.get("payableAmount"));
					json.put("userId", userId);
					json.put("type", "etc");
				}
				// Each item is added as a JSON string, not a nested object, so itemJsons is an
				// array of strings that the receiver has to parse a second time.
				itemJsons.put(json.toString());
			}
		} else {
			for (Map<String, String> hm2 : etcCodes) {
				json = new JSONObject();
				json.put("ETCCode", hm2.get("ETCCode"));
				json.put("plateNum", hm2.get("plateNum"));
				json.put("payableAmount", hm2.get("payableAmount"));
				json.put("userId", userId);
				json.put("type", "etc");
				itemJsons.put(json.toString());
			}
		}
		jo.put("itemJsons", itemJsons);
		return jo.toString();
	}

	/**
	 * Puts the corners under topLeft and lowerRight, each as {x, y} with numeric values. If
	 * org.json rejects a value, for example NaN, the object is returned partly built.
	 */
	public static JSONObject submitCoordinate(double xTl, double yTl,
			double xBr, double yBr) {
		JSONObject jObj = new JSONObject();
		try {
			 JSONObject jo = new JSONObject();
			 jo.put("x", xTl);
			 jo.put("y", yTl);
			 jObj.put("topLeft", jo);
			
			 jo = new JSONObject();
			 jo.put("x", xBr);
			 jo.put("y",yBr);
			 jObj.put("lowerRight", jo);
			
		} catch (JSONException e) {
			Common.printLog(e.toString());
		}
		return jObj;
	}
	
}
