/*
 * Wraps each server endpoint in one method of a lazily created singleton. Each request method
 * builds a JSON string with BusinessUtis.requestParams, builds it by hand, or leaves it empty. It
 * posts that string to URLUtils.HOST plus a path through HttpsUtils.sendHttpData, and an anonymous
 * CallBackParent hands the reply to a State or HttpData callback. Several requests read the shared
 * statics BaseApplication.userId or GSETC.orgids, so those must be set before the call. When
 * sendHttpData throws, the catch blocks only log through Common.printLog and do not call the
 * caller's callback; hooks a method does not override keep CallBackParent's handling.
 */
package com.garvimex.mobile.etcsdk.data;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.etcsdk.entity.ObjEtcRecord;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求数据接口
 */
public class GetData {
	/**
	 * Stays null until the first getInstance call creates it; it is public, so outside code can
	 * also read or replace it.
	 */
	public static GetData GetData= null;
	
	/**
	 * 单例模式
	 * @return
	 */
	public static GetData getInstance() {
		// The outer check skips the lock once the instance exists. The inner check, taken under
		// the class lock, stops two threads that both saw null from each creating an instance.
		if (GetData == null) {
			synchronized(GetData.class) {
				if (GetData == null) {
					GetData = new GetData();
				}
			}
		}
		return GetData;
	}
	
	/**
	 * 获取总金额
	 * @param context
	 * @param myprogress
	 * @param state
	 */
	public void getAmount(Activity context, LinearLayout myprogress, State state){
		// Sends an empty body. The raw reply string goes to state, and the empty Get_Result_faile
		// means a failure response never reaches state.
		try {
			HttpsUtils.sendHttpData(context, "", URLUtils.HOST + "/etcEXT/etcAmount", new CallBackParent(context, myprogress) {
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
				
				@Override
				public void Get_Result_faile(JSONObject jo) {
				}
				
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * 检查App
	 * @param context
	 * @param myprogress
	 * @param state
	 */
	public void checkApp(Activity context, LinearLayout myprogress, String appKey, String user, String packageName, String phone, String unicode, String signInfo, HttpData state){
		// Six pairs are sent, in the order listed, each value taken straight from the matching
		// argument.
		String requestParam = BusinessUtis.requestParams(new String[][] {
				{"appKey", appKey}, {"user", user}, {"packageName", packageName},{"phone", phone}, {"signInfo", signInfo},{"unicode", unicode},
		}).toString();
		
		try {
			HttpsUtils.sendHttpData(context, requestParam, URLUtils.HOST + "/app/usercenter/platform/auththirdplatform", new CallBackParent(context, myprogress) {
				@Override
				public void Get_Result(String result) {
					try {
						JSONObject object =new JSONObject(result);
						// Only the body object is passed on, not the whole reply. A reply without
						// body throws JSONException, which is logged, and state is not called.
						state.onSuccess(object.getJSONObject("body"));
					} catch (JSONException e) {
						Common.printLog(e.toString());
						Log.e("garvimex", e.getMessage() + ", cause by " + e.getClass());
					}
				}
				
				@Override
				public void Get_Result_faile(JSONObject jo) {
					// The whole failure JSON is passed to onFailed, serialized as a string.
					state.onFailed(jo.toString());
				}
				
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * 设置红包
	 * @param context
	 * @param orderSeqNo
	 * @param id
	 * @param str
	 * @param myprogress
	 * @param callback
	 */
	public void changeRedPackage(Activity context, String orderSeqNo, String id, String str, LinearLayout myprogress, State callback){
		// The third argument, str, is sent under redPacketPay, and id under redPacketId.
		String jsonStr = BusinessUtis.requestParams(new String[][] {
				{"redPacketId", id}, {"orderSeqNo", orderSeqNo}, {"redPacketPay", str},
		}).toString();
		
		try {
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST + "/app/redPacket/user/discountRedPacket/pay", new CallBackParent(context, myprogress) {
				@Override
				public void Get_Result(String result) {
					callback.onSuccess(result);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					callback.onFailed("");
				}
				
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * The page number goes in as text with a fixed page size of 10; for example, page 3 is sent as
	 * pageNum "3" with pageSize "10".
	 */
	public void getETCCardList(Activity context, int page, LinearLayout myprogress, State state){
		String jsonStr = BusinessUtis.requestParams(new String[][] {
				{"userId",BaseApplication.userId},{"pageNum",String.valueOf(page)},{"pageSize","10"}
		}).toString();
		
		try {
			// Only success is overridden, so both kinds of failure are left to CallBackParent and
			// state never hears of them.
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST+"/app/etccard/query", new CallBackParent(context,myprogress) {
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	} 
	
	/**
	 * 删除用户ETC卡
	 * @param context
	 * @param ETCCode
	 * @param myprogress
	 * @param state
	 */
	public void deleteETCCard(Activity context, String ETCCode, LinearLayout myprogress, HttpData state){
		// The request body is the same as in updateETCCard; only the endpoint path differs.
		String jsonStr = BusinessUtis.requestParams(new String[][] {
				{"userId",BaseApplication.userId},{"etcCode",ETCCode}
		}).toString();
		
		try {
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST+"/app/etccard/delete", new CallBackParent(context,myprogress) {
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	} 
	
	/**
	 * 设置默认ETC卡
	 * @param context
	 * @param ETCCode
	 * @param myprogress
	 * @param state
	 */
	public void updateETCCard(Activity context, String ETCCode, LinearLayout myprogress, HttpData state){
		String jsonStr = BusinessUtis.requestParams(new String[][] {
				{"userId",BaseApplication.userId},{"etcCode",ETCCode}
		}).toString();
		
		try {
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST+"/app/etccard/updatedefault", new CallBackParent(context,myprogress) {
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	} 
	
	/**
	 * 提交充值记录
	 * @param context
	 * @param objEtcRecord
	 * @param myprogress
	 * @param state
	 */
	public void postEtcRecord(Activity context, ObjEtcRecord objEtcRecord, LinearLayout myprogress, HttpData state){
		// A null record still sends a request, with an empty string as the body.
		String jsonStr = "";
		if (objEtcRecord != null) {
			// Numeric and string fields are turned into text by concatenation, so a null
			// failReason is sent as "null". deviceSystem joins the SDK level and release with "&",
			// for example 30 and "11" give "30&11".
			jsonStr = BusinessUtis.requestParams(new String[][] {
					{"appKey", objEtcRecord.getAppKey()},
					{"etcCode", objEtcRecord.getEtcCode()},
					{"loadNo", objEtcRecord.getLoadNo()},
					{"terminalType", objEtcRecord.getTerminalType()},
					{"terminalNo", objEtcRecord.getTerminalNo()},
					{"userId", objEtcRecord.getUserId()},
					{"balance", objEtcRecord.getBalance() + ""},
					{"balanceBeforeLoad", objEtcRecord.getBalanceBeforeLoad() + ""},
					{"loadAmount", objEtcRecord.getLoadAmount() + ""},
					{"status", objEtcRecord.getStatus() + ""},
					{"failReason", objEtcRecord.getFailReason() + ""},
					{"deviceType", Build.MODEL + ""},
					{"deviceSystem", Build.VERSION.SDK_INT + "&" + Build.VERSION.RELEASE},
					{"orgChildId", GSETC.orgids + ""},
			}).toString();
		}
		try {
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST+"/app/etc/creditForLoad/add", new CallBackParent(context, myprogress) {
				
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * 本地卡充值数据传递
	 */
	public void postEtcRecordHis(Activity context, List<Object> objEtcRecordList, LinearLayout myprogress, HttpData state){
		//外层包含对象实体
		JSONObject jsonObject = new JSONObject();
		
		// A null list sends "{}" with no list key, while an empty list sends a list key holding an
		// empty array.
		if (objEtcRecordList != null ) {
			JSONArray jsonArray = new JSONArray();
			//遍历对象加入到jsonArray
			for (Object objEtcRecord2 : objEtcRecordList) {
				// Each element must be an ObjEtcRecord, or the cast fails outside this catch. A
				// JSONException drops only the current record, and the loop moves on to the next
				// one.
				try {
					JSONObject jo = new JSONObject();
					jo.put("appKey", ((ObjEtcRecord)objEtcRecord2).getAppKey());
					// Every "garvimex" substring is removed, for example "garvimex1234" becomes "1234".
					// A null code throws a NullPointerException here, which this catch does not
					// handle.
					jo.put("etcCode", ((ObjEtcRecord)objEtcRecord2).getEtcCode().replace("garvimex", ""));
					jo.put("loadNo", ((ObjEtcRecord)objEtcRecord2).getLoadNo());
					// Unlike postEtcRecord, each entry also carries loadTime.
					jo.put("loadTime", ((ObjEtcRecord)objEtcRecord2).getLoadTime());
					jo.put("terminalType", ((ObjEtcRecord)objEtcRecord2).getTerminalType());
					jo.put("terminalNo", ((ObjEtcRecord)objEtcRecord2).getTerminalNo());
					jo.put("userId", ((ObjEtcRecord)objEtcRecord2).getUserId());
					// Values are put as their own JSON types rather than concatenated into
					// strings, so numbers stay numbers here.
					jo.put("balance", ((ObjEtcRecord)objEtcRecord2).getBalance());
					jo.put("balanceBeforeLoad", ((ObjEtcRecord)objEtcRecord2).getBalanceBeforeLoad());
					jo.put("loadAmount", ((ObjEtcRecord)objEtcRecord2).getLoadAmount());
					jo.put("status", ((ObjEtcRecord)objEtcRecord2).getStatus());
					jo.put("failReason", ((ObjEtcRecord)objEtcRecord2).getFailReason());
					jo.put("deviceType", Build.MODEL + "");
					jo.put("deviceSystem", Build.VERSION.SDK_INT + "&" + Build.VERSION.RELEASE);
					// Like postEtcRecord, this batch sends GSETC.orgids as orgChildId.
					jo.put("orgChildId", GSETC.orgids + "");
					jsonArray.put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			try {
				jsonObject.put("list", jsonArray);
			} catch (JSONException e) {
				Common.printLog(e.toString());
			}
		}
		try {
			// The request is sent even if adding the list failed; the body is whatever jsonObject
			// holds at this point.
			HttpsUtils.sendHttpData(context, jsonObject.toString(), URLUtils.HOST+"/app/etc/creditForLoads/add", new CallBackParent(context, myprogress) {
				
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * 查询服务停用状态，返回响应中的 body
	 * @param context
	 * @param myprogress
	 * @param state
	 */
	public void getETCCardError(Activity context, LinearLayout myprogress, HttpData state){
		try {
			// Sends an empty body to the service-disable check.
			HttpsUtils.sendHttpData(context, "", URLUtils.HOST + "/app/order/service/disable/check", new CallBackParent(context, myprogress) {
				
				@Override
				public void Get_Result(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The body value is read as a string through
						// ParentFunction.myfunction.getString and passed on, so callers get text
						// rather than a JSON object.
						state.onSuccess(ParentFunction.myfunction.getString(jsonObject, "body"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void Get_Result_faile(JSONObject jo) {
				}
				
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * 获取支付渠道
	 * @param context
	 * @param myprogress
	 * @param state
	 */
	public void getETCCardPay(Activity context, LinearLayout myprogress, HttpData state){
		try {
			// Sends an empty body; the raw reply goes to state, and failure responses reach no
			// one.
			HttpsUtils.sendHttpData(context, "", URLUtils.HOST + "/app/order/paychanel/query", new CallBackParent(context, myprogress) {
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
				
				@Override
				public void Get_Result_faile(JSONObject jo) {
				}
				
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * 校验卡号/用户名/证件号
	 * @param context
	 * @param myprogress
	 * @param payCard
	 * @param userName
	 * @param certificateNum
	 * @param state
	 */
	public void toVertifyMessage(Activity context, LinearLayout myprogress, String payCard, String userName, String certificateNum, HttpData state){
		String jsonStr = BusinessUtis.requestParams(new String[][] {
				{"payCard",payCard},{"userName",userName},{"certificateNum", certificateNum}
		}).toString();
		
		try {
			// Header parameters are set before the send, as getRecodeDetails also does; the other
			// requests here do not call setHeaderParams.
			HttpsUtils.setHeaderParams();
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST+"/app/etccard/verifyUserEtc", new CallBackParent(context, myprogress) {
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}
				
				@Override
				public void Get_Result_faile(JSONObject jo) {
					try {
						// Only the errMsg field is passed on. If the failure JSON lacks it, the
						// JSONException is printed and state gets no call.
						state.onFailed(jo.getString("errMsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
	
	/**
	 * 获取消费记录详情
	 * @param context
	 * @param myprogress
	 * @param payCard
	 * @param state
	 */
	public void getRecodeDetails(Activity context, LinearLayout myprogress, String payCard, HttpData state){
		// Only payCard is sent; the reply string goes to state unparsed.
		String jsonStr = BusinessUtis.requestParams(new String[][] {
				{"payCard",payCard}
		}).toString();

		try {
			HttpsUtils.setHeaderParams();
			HttpsUtils.sendHttpData(context, jsonStr, URLUtils.HOST+"/app/consumedetail/query", new CallBackParent(context, myprogress) {
				@Override
				public void Get_Result(String result) {
					state.onSuccess(result);
				}

				@Override
				public void Get_Result_faile(JSONObject jo) {
					try {
						state.onFailed(jo.getString("errMsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
}
