/*
 * Shows a member's list in one of two modes chosen by the "position" argument: page 1 loads
 * trucking orders in a single request, and page 2 loads goods sources ten at a time with offset
 * paging. afterView wires the pull-to-refresh list and puts it into its refreshing state; each
 * load posts a signed request whose success listener replaces or extends a shared list before the
 * single MyAdapter redraws. Row buttons open edit, forward, delete and share actions. The share
 * popup answers through Otto bus events, which the @Subscribe methods handle using the row saved
 * by the last share tap. The isRefreshing flag is cleared by every load reply or error and by a
 * five-second fallback, so pull-downs do not stack requests.
 */
package com.telrazo.dd.source.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telrazo.dd.bean.TruckingOrder;
import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.main.activity.TruckingOrderDetailActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_request_source)
public class MemberSourceFrg extends BaseFragment{
    /**
     * Selects the mode: 1 for trucking orders, 2 for paged goods sources. It is read from the
     * arguments in afterView; any other value makes pull-down do nothing and makes the adapter
     * read goodsList.
     */
    int pagePosition;
    @ViewById
    public PullToRefreshListView listview;
    MyAdapter adapter;
    /**
     * Goods rows for page 2. It stays null until the first successful reply, is replaced on a
     * pull-down and is extended on a pull-up.
     */
    List<GoodsInfoResultZhong> goodsList;
    /**
     * Orders for page 1, replaced whole by each successful reply to getPaiCheDan.
     */
    List<TruckingOrder> truckingOrderList;
    IWXAPI api;
	/**
	 * Created on the first share tap and reused afterwards, so its type and labels are fixed by
	 * the page that built it.
	 */
	PopupWindow sharePop;
	/**
	 * Row chosen by the last share tap; the share event handlers read it and return early while it
	 * is null.
	 */
	GoodsInfo goodsInfo;

	/**
	 * Offset of the next page request. With limit 10, successive pull-ups ask for 10, 20 and so
	 * on, and a pull-down resets it to 0.
	 */
	int start;
	int limit = 10;
	/**
	 * True when the next goods reply should replace goodsList, false when it should be appended.
	 */
	boolean isFromStart;

	/**
	 * Set when a load is sent and cleared by its reply, its error or the five-second fallback;
	 * pull-down skips sending while it is set.
	 */
	boolean isRefreshing;
	GoodsInfoResultZhong goodsInfoResultZhong;
    /**
     * Stores the page mode in the arguments Bundle, where afterView reads it back. It instantiates
     * MemberSourceFrg_, the AndroidAnnotations subclass that inflates the layout and binds
     * listview before afterView runs.
     */
    public static MemberSourceFrg build(int _pagePosition) {
        MemberSourceFrg frg = new MemberSourceFrg_();
        Bundle bundle = new Bundle();
        bundle.putInt("position",_pagePosition);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
		// The WX API handle is created and registered during view setup and later used by
		// shareWXevent to send the message.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
        pagePosition = getArguments().getInt("position");
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        EmptyView view = EmptyView.build(getActivity());
        view.setImage(R.drawable.source_empty);
        view.setHint("您还未收到货源");
        view.setOprate("");
        listview.setEmptyView(view);
        // The list starts in a mode that allows pulling only from the top.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10f));
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Page 1 reloads the whole order list, while page 2 resets the offset and flags
                // the reply to replace goodsList. Both skip sending while an earlier load is still
                // marked in flight.
                if(pagePosition==1){
                    if(!isRefreshing)getPaiCheDan();
                }else if(pagePosition==2){
					isFromStart = true;
					start = 0;
                    if(!isRefreshing)getSourceList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Moves the offset one page forward, for example from 10 to 20, and marks the
                // reply for appending; unlike pull-down, this path does not check isRefreshing.
                if(pagePosition==2){
					isFromStart = false;
					start += limit;
                    getSourceList();
                }
            }
        });
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable list puts a header row before the data, so a click at position 1
				// means index 0. Page 1 subtracts it inside the get call, and page 2 adjusts
				// position before passing it on as the index.
				if(pagePosition==1){
					Intent intent = TruckingOrderDetailActivity.intentBuilder(getActivity());
					intent.putExtra("truckingOrder",truckingOrderList.get(position-1));
					startActivity(intent);
				}else{
					position -= 1;
					Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
					intent.putExtra("isFromTalkItem",false);
					intent.putExtra("isTuijian",false);
					// The detail screen receives every stock code in list order plus the tapped
					// index, so the index must match positions in goodsList.
					intent.putExtra("codeList",getListCode());
					intent.putExtra("index",position);
					getActivity().startActivity(intent);
				}

			}
		});
		// After 500 ms the list is switched into its refreshing state, which is the only step here
		// that can start the first load.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setRefreshing2();
			}
		}, 500);
		// Fallback after five seconds: if the spinner is still showing, it is closed and
		// isRefreshing is cleared, so a stalled request cannot block later pull-downs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(listview.isRefreshing()){
					listview.onRefreshComplete();
					isRefreshing = false;
				}
			}
		}, 5000);
    }
	/**
	 * Collects stock codes in goodsList order so that an index into the result matches the row
	 * index; on page 1 it returns an empty list.
	 */
	public ArrayList<String> getListCode(){
		ArrayList<String> list = new ArrayList<>();
		if(pagePosition!=1){
			for (int i = 0; i < goodsList.size(); i++) {
				list.add(goodsList.get(i).goodsInfo.stockcode);
			}
		}
		return list;
	}
	/**
	 * Receives taps reported by row items. The event position is already a data index, so no
	 * header offset is subtracted. Page 1 reacts only to type 3 and other pages only to type 1,
	 * opening the order or source detail screen.
	 */
	@Subscribe
	public void selectEvent(DDSourceItemNew.SelectEvent _event){
		if(pagePosition==1){
			if(_event.type == 3) {
				Intent intent = TruckingOrderDetailActivity.intentBuilder(getActivity());
				intent.putExtra("truckingOrder", truckingOrderList.get(_event.position));
				startActivity(intent);
			}
		}else{
			if(_event.type == 1){
				Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
				intent.putExtra("isFromTalkItem",false);
				intent.putExtra("isTuijian",false);
				intent.putExtra("codeList",getListCode());
				intent.putExtra("index",_event.position);
				getActivity().startActivity(intent);
			}
		}
	}
	/**
	 * Sends a batch operation on the given stock codes as a JSON body. The session is read inside
	 * getBody, at send time, and on success the reply listener removes the row at _position when
	 * the operation is 1 or 2.
	 */
	private  void oprateSource(List<String> _list, int _oprate, int _position){
		SourceListFrg.OPCondidtion opCon = new SourceListFrg.OPCondidtion();
		opCon.stockcodes = _list;
		opCon.operate = _oprate;
		String url = HttpTool.URL + "/goodsInfo/info_goodsOperateBatch";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		StringRequest request = new StringRequest(Request.Method.POST, url, OPOkListener(_oprate,_position), OPErrorListener(),
				ClientInfo.build(getActivity())){
			@Override
			public byte[] getBody() throws AuthFailureError {
				opCon.session = getUserInfo().sessionID;
				String jsonString = new Gson().toJson(opCon);
				byte[] sendByte = null;
				try {
					sendByte = jsonString.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return sendByte;
			}
		};
		// 5000 ms timeout, zero retries and backoff 1.0, so a failed batch operation is reported
		// once instead of being sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener OPErrorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (MyApp.isDevelop)
					toastInfo(volleyError.toString());
				else
					toastInfo("网络不佳，请稍后重试");
			}
		};
	}

	/**
	 * Parses the reply into Result. A parse failure only toasts and leaves result null, so nothing
	 * else happens. Status 0 removes the row for operations 1 and 2; status 20 or 21 hands the
	 * request to SessionHelper.updateSession; any other status shows the server message.
	 */
	private StringRequest.MyListener<String> OPOkListener(final int _oprate, final int _position){
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String _response,Request<String> request) {
				Result result = null;
				try {
					result = new Gson().fromJson(_response, new TypeToken<Result>() {
					}.getType());
				}catch (JsonSyntaxException e){
					toastInfo("解析失败");
				}
				if(result!=null){
					if(result.resultStatus ==0){
						if(_oprate==2|| _oprate ==1){
							goodsList.remove(_position);
							adapter.notifyDataSetChanged();
						}
					}else if(result.resultStatus ==20 || result.resultStatus ==21){
						SessionHelper.init(getActivity()).updateSession(request);
					} else{
						toastInfo(result.message);
					}
				}
			}
		};
	}

	/**
	 * Loads one page of goods sources beginning at start with limit rows. The reply goes to
	 * listener(), which uses isFromStart to decide between replacing and appending.
	 */
	public void getSourceList() {
        isRefreshing = true;
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(), error(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                MemerSourceCondition condition = new MemerSourceCondition();
                condition.session = getUserInfo().sessionID;
				condition.start = start;
				condition.limit = limit;
                // System parameters name the remote method and version, and the condition's fields
                // are merged in. sign runs last so the signature covers every parameter in the
                // map, including session, start and limit.
                Map<String, String> map = getSysParams("stock.query.bymember", "1.0", HttpTool.APP_CODE);
                Map<String, String> param = condition.getValueMap(condition);
                map.putAll(param);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private StringRequest.MyListener<String> listener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String _response, Request<String> request) {
                // The spinner and flag are reset before parsing, so a parse error or a failure
                // status still ends the refresh.
                listview.onRefreshComplete();
                isRefreshing = false;
                try {
                    ResultData resultData = new Gson().fromJson(_response, ResultData.class);
                    // Gson yields null for an empty body; that case is ignored without a message.
                    if (resultData == null) {

                    } else if (resultData.isSuccess()) {
						// For example, a pull-down reply with 10 rows becomes goodsList, and a
						// following pull-up reply with 10 more grows it to 20.
						if(isFromStart){
							goodsList = resultData.goodsInfos;
						}else{
							goodsList.addAll(resultData.goodsInfos);
						}
						adapter.notifyDataSetChanged();
                    } else if (resultData.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(resultData.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo(_response);
                    else
                        toastInfo("朋友接口json解析失败！");
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Network failures on the goods load also end the spinner and clear isRefreshing. Develop
     * builds show the raw Volley error; other builds show a generic message.
     */
    private Response.ErrorListener error() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listview.onRefreshComplete();
                isRefreshing = false;
                if (MyApp.isDevelop)
                    toastInfo(volleyError.toString());
                else
                    toastInfo("网络状态不佳，请稍后重试");
            }
        };
    }
    /**
     * Loads the member's trucking orders in one request, with only the session as condition and no
     * offset or limit.
     */
    public void getPaiCheDan() {
        isRefreshing = true;
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener2(), error2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                condition.session = getUserInfo().sessionID;
                Map<String, String> map = getSysParams("stock.distribute.query.list", "1.0", HttpTool.APP_CODE);
                Map<String, String> param = condition.getValueMap(condition);
                map.putAll(param);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Order replies follow the same steps as listener(): reset the spinner and flag first, ignore
     * a null result, replace truckingOrderList on success, and renew the session or toast
     * otherwise.
     */
    private StringRequest.MyListener<String> listener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String _response, Request<String> request) {
                listview.onRefreshComplete();
                isRefreshing = false;
                try {
                    TruckOrderResult resultData = new Gson().fromJson(_response, TruckOrderResult.class);
                    if (resultData == null) {

                    } else if (resultData.isSuccess()) {
                        truckingOrderList = resultData.truckingOrder;
                        adapter.notifyDataSetChanged();
                    } else if (resultData.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(resultData.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo(_response);
                    else
                        toastInfo("派车单接口json解析失败！");
                    e.printStackTrace();
                }

            }
        };
    }

    private Response.ErrorListener error2() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listview.onRefreshComplete();
                isRefreshing = false;
                if (MyApp.isDevelop)
                    toastInfo(volleyError.toString());
                else
                    toastInfo("网络状态不佳，请稍后重试");
            }
        };
    }

    /**
     * Asks the server to remove the given stock codes; the reply is handled by listener3 for the
     * row at _position.
     */
    public void deleteGoods(final String _stockCodes, final int _position) {
        String url = HttpTool.STOCK_URL;
        // listener3 is evaluated here, before the request is queued, so it reads the row object
        // from goodsList at this moment and not when the reply arrives.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener3(_position), error3(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                DeleteCondition condition = new DeleteCondition();
                condition.session = getUserInfo().sessionID;
                condition.stockCodes = _stockCodes;
                Map<String, String> map = getSysParams("stock.remove.bymember", "1.0", HttpTool.APP_CODE);
                Map<String, String> param = condition.getValueMap(condition);
                map.putAll(param);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private StringRequest.MyListener<String> listener3(final int _position) {
        final GoodsInfoResultZhong target = goodsList.get(_position);
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String _response, Request<String> request) {
                // Delete never sets isRefreshing, so its reply only closes the spinner. A failure
                // status is toasted only when needToast allows it.
                listview.onRefreshComplete();
                try {
                    DeleteResult resultData = new Gson().fromJson(_response, DeleteResult.class);
                    if (resultData == null) {

                    } else if (resultData.isSuccess()) {
                        // The row object is taken when the delete is sent and removed by identity
                        // when the reply arrives; if the list was replaced meanwhile, nothing is removed.
                        goodsList.remove(target);
                        adapter.notifyDataSetChanged();
                    } else if (resultData.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if(resultData.needToast()){
                        toastInfo(resultData.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo(_response);
                    else
                        toastInfo("派车单接口json解析失败！");
                    e.printStackTrace();
                }

            }
        };
    }

    private Response.ErrorListener error3() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listview.onRefreshComplete();
                if (MyApp.isDevelop)
                    toastInfo(volleyError.toString());
                else
                    toastInfo("网络状态不佳，请稍后重试");
            }
        };
    }

	/**
	 * Handles SMS sharing for the row saved by the last share tap. Page 1 answers type 3 and page
	 * 2 answers type 2, the values each page gives its popup with setType, so other types are
	 * ignored. The body joins route, description, holder phone and the user's code. The SMS app is
	 * opened through smsto: with no recipient.
	 */
	@Subscribe
	public void shareSmsEvent(SharePop.ShareSmsEvent _event) {

		if(pagePosition==1){
			if(_event.type == 3 && goodsInfo!=null){
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				sendIntent.putExtra("sms_body", goodsInfo.sourcename + "-" + goodsInfo.targetname + "," + goodsInfo.stockdesc
						+ "联系电话" + goodsInfo.holdermobile + "。更多货源请访问示例平台 ，下载安装地址[ http://m.app.example/?u=" + getUserInfo().userCode + "]");
				startActivity(sendIntent);
				if (sharePop != null && sharePop.isShowing()) {
					sharePop.dismiss();
				}
			}
		}else if(pagePosition==2){
			if(_event.type == 2 && goodsInfo!=null){
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				sendIntent.putExtra("sms_body", goodsInfo.sourcename + "-" + goodsInfo.targetname + "," + goodsInfo.stockdesc
						+ "联系电话" + goodsInfo.holdermobile + "。更多货源请访问示例平台 ，下载安装地址[ http://m.app.example/?u=" + getUserInfo().userCode + "]");
				startActivity(sendIntent);
				if (sharePop != null && sharePop.isShowing()) {
					sharePop.dismiss();
				}
			}
		}

	}

	/**
	 * Each page accepts only its own popup type and needs a saved row; any other page mode returns
	 * at once.
	 */
	@Subscribe
	public void shareWXevent(SharePop.ShareWXEvent _event){
		if(pagePosition==1){
			if(_event.type != 3 || goodsInfoResultZhong == null || goodsInfo == null) {
				return;
			}
		}else if(pagePosition==2){
			if(_event.type !=2 || goodsInfoResultZhong == null || goodsInfo == null) {
				return;
			}
		}else{
			return;
		}

		// The popup is closed before the message is built, so it is gone even if building or
		// sending stops later.
		if(sharePop!=null&&sharePop.isShowing()){
			sharePop.dismiss();
		}
		try {
			LatLng lat1 = new LatLng(goodsInfoResultZhong.srcInfo.lat,goodsInfoResultZhong.srcInfo.lon);//出发地
			LatLng lat2 = new LatLng(goodsInfoResultZhong.destInfo.lat,goodsInfoResultZhong.destInfo.lon);//目的地
			float distance;
			if(goodsInfo.distance <= 0){
				distance = AMapUtils.calculateLineDistance(lat1,lat2);
			}else{
				distance = (float)goodsInfo.distance;
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		// The shared page link identifies the goods by its stock code.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = Rop.getShareSTOCKURL()+"?stockcode="+goodsInfo.stockcode;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		String route = goodsInfo.sourcename+"-"+goodsInfo.targetname;
		msg.title = "货源线路:"+route;
		String desc  = "";
		if(goodsInfo.stockdesc == null){
			desc = route;
		}else{
			desc = goodsInfo.stockdesc;
		}
		// Notes longer than 16 characters are cut to the first 15 plus "...". A 20-character note
		// becomes 15 characters and an ellipsis, while a 16-character note is kept whole.
		if(desc.length()>16){
			desc = desc.substring(0,15)+"...";
		}
		// Rank 3 or 4 shows freightRates, with 0 shown as the negotiable label; other ranks show
		// price, with null or empty shown the same way.
		if(goodsInfo.stockrank ==3 || goodsInfo.stockrank ==4) {
			msg.description = "运费:" + (goodsInfo.freightRates == 0?"面议":goodsInfo.getFreightRates()) +"\n" + "备注:" + desc +"\n" +"点击查看更多";
		}else{
			msg.description = "运费:" + (TextUtils.isEmpty(goodsInfo.price)?"面议":goodsInfo.price) +"\n" + "备注:" + desc +"\n" + "点击查看更多";
		}

		// The app icon bitmap is turned into bytes for the message thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.dd_icon);
		msg.thumbData = SharePop.bmpToByteArray(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as this request's transaction identifier.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (_event.type == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}


	/**
	 * Builds the same link, title and text as the WX share, but puts them in a Bundle under QQ
	 * share keys, with the logo image taken from the server address.
	 */
	@Subscribe
	public void shareQQevent(SharePop.ShareQQEvent _event) {
		if(pagePosition==1){
			if(_event.type != 3 || goodsInfoResultZhong == null || goodsInfo == null) {
				return;
			}
		}else if(pagePosition==2){
			if(_event.type !=2 || goodsInfoResultZhong == null || goodsInfo == null) {
				return;
			}
		}else{
			return;
		}
		try {
			LatLng lat1 = new LatLng(goodsInfoResultZhong.srcInfo.lat,goodsInfoResultZhong.srcInfo.lon);//出发地
			LatLng lat2 = new LatLng(goodsInfoResultZhong.destInfo.lat,goodsInfoResultZhong.destInfo.lon);//目的地
			float distance;
			if(goodsInfo.distance <= 0){
				distance = AMapUtils.calculateLineDistance(lat1,lat2);
			}else{
				distance = (float)goodsInfo.distance;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		Bundle bundle = new Bundle();
		String url = Rop.getShareSTOCKURL() + "?stockcode=" + goodsInfo.stockcode;

		String route = goodsInfo.sourcename + "-" + goodsInfo.targetname;
		String title = "货源线路:" + route;
		String desc = "";
		if (goodsInfo.stockdesc == null) {
			desc = route;
		} else {
			desc = goodsInfo.stockdesc;
		}
		if (desc.length() > 16) {
			desc = desc.substring(0, 15) + "...";
		}
		String description = "";
		if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
			description = "运费:" + (goodsInfo.freightRates == 0 ? "面议" : goodsInfo.getFreightRates()) + "\n" + "备注:" + desc + "\n" + "点击查看更多";
		} else {
			description = "运费:" + (TextUtils.isEmpty(goodsInfo.price) ? "面议" : goodsInfo.price) + "\n" + "备注:" + desc + "\n" + "点击查看更多";
		}
		bundle.putString("targetUrl", url);
		bundle.putString("title", title);
		bundle.putString("summary", description);
		bundle.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");
		// A Tencent instance is created on every share, and shareToQQ gets no result listener, so
		// the outcome is not reported back here.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		mTencent.shareToQQ(getActivity(), bundle, null);
		if (sharePop != null && sharePop.isShowing()) {
			sharePop.dismiss();
		}
	}

	/**
	 * Closes the share popup on request; the dismiss listener then restores the window alpha.
	 */
	@Subscribe
	public void popDismissEvent(SharePop.ShareHideEvent _event) {
		if (sharePop != null && sharePop.isShowing()) {
			sharePop.dismiss();
		}
	}

    /**
     * After an order detail screen reports a delete, page 1 puts its list back into the refreshing
     * state; other pages ignore the event.
     */
    @Subscribe
    public void deleteRefresh(TruckingOrderDetailFrg.DeleteFinishEvent _event) {
        if(pagePosition==1){
            listview.setRefreshing();
        }
    }
    /**
     * One adapter serves both modes, reading truckingOrderList on page 1 and goodsList otherwise.
     * getItem returns null and getItemId returns 0, so callers index the lists directly.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A list that has not loaded yet counts as empty. For example, a null goodsList gives
            // 0 rows, and the empty view shows instead.
            return pagePosition==1?(truckingOrderList==null?0:truckingOrderList.size()):(goodsList==null?0:goodsList.size());
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            DDSourceItemNew item = null;
            // The row item stores itself as its tag, so a recycled view hands back the same
            // DDSourceItemNew to rebind.
            if (view != null) {
                item = (DDSourceItemNew) view.getTag();
            } else {
                item = DDSourceItemNew.builder(getActivity());
                item.setTag(item);
            }
            if(pagePosition==1){
                item.update(truckingOrderList.get(position), position,3);
            }else{
				item.update(goodsList.get(position),1,position);
            }

           // Click listeners are set again on every bind, so each captures the current position
           // rather than the one from the view's earlier use.
           final LinearLayout editLayout = (LinearLayout) item.findViewById(R.id.editLayout);
           final LinearLayout shareLayout = (LinearLayout) item.findViewById(R.id.shareLayout);
           final LinearLayout deleteLayout = (LinearLayout) item.findViewById(R.id.deleteLayout);
           TextView sourceForwardText = (TextView)item.findViewById(R.id.tv_send_source);

            // Edit sends the row's own GoodsInfo, with isEdit set to true, to SendSourceAct; the
            // flag stays set on the object held in goodsList.
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = SendSourceAct.intentBuilder(getActivity());
					GoodsInfo bean = goodsList.get(position).goodsInfo;
					bean.parentStockCode = goodsList.get(position).goodsInfo.parentStockCode;
					bean.level = goodsList.get(position).goodsInfo.level;
					bean.isEdit = true;
                    intent.putExtra("fahuobasebean", bean);
                    // The host activity's result is set to 400 before the send screen opens with
                    // request code 516.
                    getActivity().setResult(400);
                    startActivityForResult(intent, 516);
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// The tapped row is saved before the popup shows, so the share event handlers
					// know which goods to share.
					goodsInfoResultZhong = goodsList.get(position);
					goodsInfo = goodsList.get(position).goodsInfo;

					// The popup is built only once, with type 3 on page 1 or type 2 on page 2,
					// which the share handlers check.
					if (sharePop == null) {
						final SharePop view = SharePop.build(getActivity(),true);
						sharePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						if(pagePosition==1){
							view.setType(3);
						}else if(pagePosition==2){
							view.setType(2);
						}
						((TextView)view.findViewById(R.id.share_weixin_text)).setText("通过微信好友分享");
						((TextView)view.findViewById(R.id.share_weixin_freind_text)).setText("通过微信朋友圈分享");
						((TextView)view.findViewById(R.id.share_qq_text)).setText("通过QQ分享");
						((TextView)view.findViewById(R.id.share_msg_text)).setText("通过短信分享");
						((TextView)view.findViewById(com.telrazo.push.R.id.title)).setText("请选择分享方式");
						// A transparent background drawable plus focus lets the popup close on an
						// outside touch or back press. The window is dimmed to 0.5 while it shows
						// and restored to 1 in the dismiss listener.
						ColorDrawable dw = new ColorDrawable(0x00000000);
						sharePop.setBackgroundDrawable(dw);
						sharePop.setFocusable(true);
						backgroundAlpha(0.5f);
						sharePop.setFocusable(true);
						sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								backgroundAlpha(1f);
							}
						});
						sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
						sharePop.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);
					} else {
						// Reusing the popup requires the dim to be applied again, because
						// dismissal restored it.
						backgroundAlpha(0.5f);
						sharePop.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);

					}
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion runs only after the dialog's positive button; the stock code and
                    // position are read at that moment.
                    final TwoBtnDialog dia = new TwoBtnDialog(getActivity());
                    dia.setMessage("确定要删除这条货源吗?");
                    dia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            deleteGoods(goodsList.get(position).goodsInfo.stockcode,position);
                        }
                    });
                    dia.show();
                }
            });
            sourceForwardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    // Page 1 forwards by passing the order's truckingCode. Page 2 refuses rows
                    // with haulageoperatorstate 1 and otherwise opens the send screen in edit
                    // mode, as the edit button does.
                    if(pagePosition == 1) {
                        Intent intent = SendSourceAct.intentBuilder(getActivity());
                        intent.putExtra("order",truckingOrderList.get(position).truckingCode);
                        getActivity().setResult(400);
                        startActivityForResult(intent, 516);
                    }else{
						GoodsInfo bean = goodsList.get(position).goodsInfo;
                        if (bean.haulageoperatorstate == 1) {
                            toastInfo("企业专属货源，无法转发");
                        }else {
							bean.parentStockCode = goodsList.get(position).goodsInfo.parentStockCode;
							bean.level = goodsList.get(position).goodsInfo.level;
							bean.isEdit = true;
                            Intent intent = SendSourceAct.intentBuilder(getActivity());
                            intent.putExtra("fahuobasebean",bean);
                            getActivity().setResult(400);
                            startActivityForResult(intent, 516);
                        }
                    }
                }
            });
            return item;
        }
    }
    /**
     * Reply for the goods load; Gson fills goodsInfos by matching the field name to the JSON key.
     */
    public class ResultData extends RopResult{
        List<GoodsInfoResultZhong> goodsInfos;

    }

    /**
     * Reply for the order load; Gson fills truckingOrder by matching the field name to the JSON
     * key.
     */
    public class TruckOrderResult extends RopResult{
        List<TruckingOrder> truckingOrder;
    }

    /**
     * Reply for the delete call; listener3 relies on the inherited status checks.
     */
    public class DeleteResult extends RopResult{
        boolean state;
    }
    /**
     * Paging condition; its start and limit travel with the session through getValueMap.
     */
    public class MemerSourceCondition extends BaseRequestCondition{
        public int start;
        public int limit;

    }
    /**
     * Delete condition; stockCodes is a single string, passed exactly as given to deleteGoods.
     */
    public class DeleteCondition extends BaseRequestCondition{
        public String stockCodes;

    }

}
