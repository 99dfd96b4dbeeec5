/*
 * Shows one goods source's detail: it starts getGoodsDetailService for a stock code, receives the
 * answer as an Otto event, stores it in dataZhong and fills its views and child fragments (stock,
 * bill, countdown, addresses, freight pie chart) from it. The click and title-button handlers read
 * dataZhong to open the route, map point, parent-source and edit screens, so they do nothing until
 * the first matching event arrives. The open button posts a batch operate request with Volley and
 * then asks the service for the detail again. Activity results with request code 516 merge send
 * counts and pass result codes 516 or 615 back through the host activity.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.ddorder.frg.StockFreightNodesNewFrg;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.main.activity.RouteActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.source.frg.SourceBillNewFrg;
import com.telrazo.ixlebex.source.frg.SourceBillTimeFrg;
import com.telrazo.ixlebex.source.frg.SourceDetailStockFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_source_detail_new)
public class DDSourceDetailNewFrg extends BaseFragment {

    /**
     * Detail passed in the arguments under "zhong", drawn at once while the full detail is
     * fetched; build() never sets it, so fragments made by build() take the stockcode path in
     * afterView.
     */
    GoodsInfoResultZhong zhong;
    @ViewById(R.id.openTV)
    TextView openTV;
    @ViewById(R.id.buttomLayout)
    LinearLayout buttomLayout;

    // 操作成功后置为true，返回时需要刷新数据
    private boolean isRefresh;
    private LoadingDialog prodia;
    private UserInfo userInfo;
    /**
     * Latest detail from the service event; null until updateGoodsInfoDetail accepts one, and
     * every click handler and the edit button check it first.
     */
    private GoodsInfoResultZhong dataZhong;
    /**
     * Key sent to the detail service and used to filter RefreshGoodsDetailEvent, so events for
     * other stock codes are ignored.
     */
    String stockCode;

    /**
     * Packs the send-count bean, stock code and list position into the arguments; the stock code
     * is the value afterView uses to request the detail.
     */
    public static DDSourceDetailNewFrg build(String stockcode, GoodsInfoSendCountBean goodsInfoSentCount , int position) {
        DDSourceDetailNewFrg frg = new DDSourceDetailNewFrg_();
        Bundle bun = new Bundle();
        bun.putParcelable("goodsInfoSentCount", goodsInfoSentCount);
        bun.putString("stockcode", stockcode);
        bun.putInt("index", position);
        frg.setArguments(bun);
        return frg;
    }

    @Click(R.id.zhong)
    public void zhongjian() {
        // Opens the route screen only when both zones are present; when equals reports the same
        // zone a toast is shown instead, and a missing zone does nothing.
        if (dataZhong!=null){
            //判断起始地和目的地是否是同一个
            DDZoneBean srcZone = dataZhong.srcInfo;
            DDZoneBean destZone = dataZhong.destInfo;
            if (srcZone!=null && destZone!=null){
                if (srcZone.equals(destZone)){
                    toastInfo("出发地目的地在同一城市，不提供路线");
                }else {
                    Intent intent = RouteActivity.intentBuilder(getActivity());
                    intent.putExtra("startZone", srcZone);
                    intent.putExtra("endZone", destZone);
                    startActivity(intent);
                }
            }
        }
    }

    @ViewById(R.id.fl_pie_chart)
    FrameLayout flPieChart;
    @Click(R.id.srcZone)
    public void srcZone() {
        if (dataZhong == null) return;
        // Passes the loading point's coordinates and memo to the map point screen.
        Intent intent= AMapDrawpointActivity.intentBuilder(getActivity());
        // Does nothing until the detail has loaded into dataZhong.
        GoodsInfo goodsInfo=dataZhong.goodsInfo;
        intent.putExtra("lat", goodsInfo.sourcelat);
        intent.putExtra("lon", goodsInfo.sourcelon);
        intent.putExtra("content", goodsInfo.sourcememo);
        startActivity(intent);
    }

    @Click(R.id.desZone)
    public void desZone(){
        if (dataZhong == null) return;
        // Same as srcZone but with the unloading point's coordinates and memo.
        Intent intent= AMapDrawpointActivity.intentBuilder(getActivity());
        GoodsInfo goodsInfo=dataZhong.goodsInfo;
        intent.putExtra("lat", goodsInfo.targetlat);
        intent.putExtra("lon", goodsInfo.targetlon);
        intent.putExtra("content", goodsInfo.targetmemo);
        startActivity(intent);
    }

    @ViewById(R.id.zhuanRow)
    View zhuanRow;
    @ViewById(R.id.groupNameTV)
    TextView groupNameTV;
    @ViewById(R.id.ll_chengyunfang)
    LinearLayout llChengyunfang;
    @ViewById(R.id.tv_chengyunfang)
    TextView tvChengyunfang;
    @Click(R.id.zhuanRow)
    public void detail(){
        // Opens the source this one was transferred from; SourceDetailActivity2 takes a list of
        // codes, here a single-element list.
        if (dataZhong != null && dataZhong.goodsInfo.parentStockCode!=null){
            Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(dataZhong.goodsInfo.parentStockCode);
            intent.putExtra("codeList", arrayList);
            startActivity(intent);
        }
    }

    @ViewById(R.id.zhuan_time)
    TextView zhuanTimeView;

    @ViewById(R.id.ll_appoint_time)
    LinearLayout llAppointTime;
    @ViewById(R.id.tv_appointed_time)
    TextView tvAppointTime;
    SourceBillTimeFrg timeFrg;

    @AfterViews
    public void afterView() {
        userInfo = getUserInfo();
        if (dataZhong != null) {
            setData(dataZhong);
            getActivity().getIntent().putExtra("resultzhong",dataZhong);
        } else {
            zhong = getArguments().getParcelable("zhong");
            if (zhong != null) {
                setData(zhong);
                // stockCode has to be assigned here, before the service answers, or
                // updateGoodsInfoDetail would reject the event.
                stockCode= zhong.goodsInfo.stockcode;
                Intent service = new Intent(getActivity(), getGoodsDetailService.class);
                service.putExtra("stockcode", stockCode);
                getActivity().startService(service);
            } else {
                stockCode = getArguments().getString("stockcode");
                Intent service_1 = new Intent(getActivity(), getGoodsDetailService.class);
                service_1.putExtra("stockcode", stockCode);
                getActivity().startService(service_1);
            }
        }
    }

    @Subscribe
    public void send(TitleFragment.TitleButton btn) {
        // Title button events reach every registered subscriber, so only the fragment whose
        // user-visible hint is true acts on "editsource".
        if (getUserVisibleHint()) {
            if (btn.name.equals("editsource")) {
                if (dataZhong != null) {
                    Intent intent = SendSourceAct.intentBuilder(getActivity());
                    GoodsInfo bean = dataZhong.goodsInfo;
                    // bean is the same object as dataZhong.goodsInfo, so these assignments keep
                    // its values and isEdit stays true on the cached detail.
                    bean.parentStockCode = dataZhong.goodsInfo.parentStockCode;
                    bean.level = dataZhong.goodsInfo.level;
                    bean.isEdit=true;
                    intent.putExtra("fahuobasebean", bean);
                    // The host result is set to 400 before the editor opens with request code 516;
                    // onActivityResult later overwrites it with 615.
                    getActivity().setResult(400);
                    startActivityForResult(intent, 516);
                }
            }
        }
    }

    /**
     * Builds all child fragments in one transaction; replace swaps out whatever an earlier call
     * put in a frame, so redrawing after a refresh does not stack fragments. Example: stockrank 3,
     * appointmented false, freightDataDTO present, laterpaystate 2 gives stock, bill and countdown
     * fragments, addresses if both lists are non-empty, and the pie chart with later-pay data.
     */
    private void setData(GoodsInfoResultZhong data) {
        GoodsInfo goodsInfo = data.goodsInfo;
        //添加转货时间
        try {
            if (goodsInfo.parentStockCode!=null) {
                // createdate is a millisecond timestamp held as a string; a parse failure is
                // caught so the rest of setData still runs.
                TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfo.createdate));
                zhuanTimeView.setText(timeStamp.toStringMD());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The open button is hidden on every draw.
        openTV.setVisibility(View.GONE);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        SourceDetailStockFrg stockfrg = SourceDetailStockFrg.build(data.goodsInfo, false);
        transaction.replace(R.id.stockFrame, stockfrg);
        // Ranks 2 to 4 get the agreed-price bill; appointed transfers show a fixed time, the
        // others a countdown fragment.
        if (goodsInfo.stockrank == 2 || goodsInfo.stockrank == 3 || goodsInfo.stockrank==4) {
            // 这些状态下显示协议价格，并判断是否为预约转货
            SourceBillNewFrg frg = SourceBillNewFrg.build(goodsInfo, data.assureOrder);
            transaction.replace(R.id.billFrame, frg);
            if (goodsInfo.appointmented) {
                // 预约转货，显示预约时间，不显示时间差
                llAppointTime.setVisibility(View.VISIBLE);
                // appointmenttime is in milliseconds and is shown without seconds.
                tvAppointTime.setText(TimeStamp.newInstanceHaomiao(goodsInfo.appointmenttime).toStringIgnoreSecond());
            } else {
                llAppointTime.setVisibility(View.GONE);
                // Kept in a field so onDetach can cancel its timer.
                timeFrg = SourceBillTimeFrg.build(data, goodsInfo, data.assureOrder);
                transaction.replace(R.id.topLayout, timeFrg);
            }
        }
        // The address fragment needs both source and target address lists to be non-null and
        // non-empty.
        if ((goodsInfo.targetaddresses != null && goodsInfo.targetaddresses.size() > 0) && (goodsInfo.sourceaddresses!=null && goodsInfo.sourceaddresses.size()>0)) {
            SourceAddressFrg targetFrg = SourceAddressFrg.build(goodsInfo);
            transaction.replace(R.id.addressFrame, targetFrg);
        }

        // Only ranks 3 and 4 with freight data show the pie chart; all other cases hide its frame.
        if ((goodsInfo.stockrank==3 || goodsInfo.stockrank==4 ) && goodsInfo.freightDataDTO!=null){
            // 运费节点饼状图显示
            flPieChart.setVisibility(View.VISIBLE);
            // laterpaystate 2 also passes the later-pay days, isdr and lending channel to the
            // chart.
            if (goodsInfo.laterpaystate == 2) {
                transaction.replace(R.id.fl_pie_chart, StockFreightNodesNewFrg.build(goodsInfo.freightDataDTO, goodsInfo.laterpaydays,goodsInfo.isdr,goodsInfo.lendingchannel));
            }else {
                transaction.replace(R.id.fl_pie_chart, StockFreightNodesNewFrg.build(goodsInfo.freightDataDTO));
            }
        }else {
            flPieChart.setVisibility(View.GONE);
        }
        // commit runs asynchronously, while the view changes below take effect immediately.
        transaction.commit();

        // A non-empty parentStockCode marks a transferred source; the company name falls back to
        // the platform label when null.
        if (!TextUtils.isEmpty(goodsInfo.parentStockCode)) {
            zhuanRow.setVisibility(View.VISIBLE);
            if (goodsInfo.parentStockCompanyName!=null){
                groupNameTV.setText(goodsInfo.parentStockCompanyName);
            }else
                groupNameTV.setText("货源平台");
        } else {
            zhuanRow.setVisibility(View.GONE);
        }

        // 承运方
        if (!TextUtils.isEmpty(goodsInfo.haulageoperatorname)){
            llChengyunfang.setVisibility(View.VISIBLE);
            tvChengyunfang.setText(goodsInfo.haulageoperatorname);
        }else {
            llChengyunfang.setVisibility(View.GONE);
        }
    }


    @Click(R.id.openTV)
    public void opCloseOpen() {
        // State 0 sends operate code 1 for this single stock code; state 1 opens the editor
        // without waiting for a result; any other state does nothing.
        if (dataZhong != null && dataZhong.goodsInfo != null) {
            int state = dataZhong.goodsInfo.state;
            List<String> codes = new ArrayList<>();
            codes.add(dataZhong.goodsInfo.stockcode);
            if (state == 0) {
                operateSource(codes, 1);
            } else if (state == 1) {
                Intent intent = SendSourceAct.intentBuilder(getActivity());
                GoodsInfo bean = dataZhong.goodsInfo;
                bean.isEdit=true;
                intent.putExtra("fahuobasebean", bean);
                getActivity().startActivity(intent);
            }
        }
    }

    // 批量操作货源
    private void operateSource(List<String> codes, int b) {
        // A new dialog is made per call; the response and error listeners dismiss it.
        prodia = new LoadingDialog(getActivity());
        prodia.setMessage("正在操作...");
        prodia.show();

        final SourceListFrg.OPCondidtion opCon = new SourceListFrg.OPCondidtion();
        opCon.stockcodes = codes;
        opCon.operate = b;

        // The condition object is serialised as JSON in getBody, so its session is read when
        // Volley builds the body rather than when the request is created.
        String url = HttpTool.URL + "/goodsInfo/info_goodsOperateBatch";
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, url,
                OPOkListener(), OPErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session is read from the current user at send time, so a session refreshed
                // after a token error is the one sent.
                opCon.session = updateUserSession();
                String json = new Gson().toJson(opCon);
                byte[] con = null;
                try {
                    // UTF-8 support is required on every Java platform, so the catch path
                    // returning null is not reached in practice.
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

            @Override
            public String updateUserSession() {
                // Also refreshes the userInfo field, so later code sees the same user as the
                // request.
                DDSourceDetailNewFrg.this.userInfo = DDSourceDetailNewFrg.this.getUserInfo();
                return DDSourceDetailNewFrg.this.userInfo.sessionID;
            }
        };
        // 5000 ms timeout with zero retries and backoff 1.0 means a single attempt; the tag lets
        // requests be cancelled by this fragment.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener OPErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is shown or dismissed when isNull() reports true; development builds
                // show the raw Volley error, others a generic message.
                if (!isNull()) {
                    if (MyApp.isDevelop) {
                        toastInfo(error.toString());
                    } else {
                        toastInfo("网络不佳，请稍后重试");
                    }
                    if (prodia != null)
                        prodia.dismiss();
                }
            }
        };
    }

    private StringRequest.MyListener<String> OPOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // A parse failure leaves result null, which sets 516, dismisses the dialog and
                // returns before any refetch.
                if (isNull()) {
                    return;
                }
                Result result = null;
                try {
                    result = new Gson().fromJson(response,
                            new TypeToken<Result>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    toastInfo("解析失败");
                }
                if (result == null) {
                    getActivity().setResult(516);
                    if (prodia != null)
                        prodia.dismiss();
                    return;
                }
                // Status 0 marks isRefresh and result 516; the message toast is used when data is
                // null.
                if (result.resultStatus == 0) {
                    isRefresh = true;
                    if (result.data != null) {
                        getActivity().setResult(516);
                        toastInfo("操作成功");
                    } else {
                        getActivity().setResult(516);
                        toastInfo(result.message);
                    }
                } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                    // 请求令牌错误
                    SessionHelper.init(getActivity()).updateSession(request);
                } else
                    toastInfo(result.message);

            // Every path that reaches here, success or error status, asks the service for the
            // detail again so the redrawn state follows the server; the argument detail is redrawn
            // first when present.
            GoodsInfoResultZhong zhong = (GoodsInfoResultZhong)getArguments().getParcelable("zhong");
            if (zhong != null) {
                setData(zhong);
                stockCode = zhong.goodsInfo.stockcode;
                Intent service = new Intent(getActivity(), getGoodsDetailService.class);
                service.putExtra("stockcode", stockCode);
                getActivity().startService(service);
            } else {
                stockCode = getArguments().getString("stockcode");
                Intent service_1 = new Intent(getActivity(), getGoodsDetailService.class);
                service_1.putExtra("stockcode", stockCode);
                getActivity().startService(service_1);
            }
            if (prodia != null)
                prodia.dismiss();
        }
    };
}

    @Subscribe
    public void backEvent(SourceDetailActivity2.SourceDetailBackEvent backEvent){
        // Both branches set result 516 and finish the host, so the outcome does not depend on
        // isRefresh.
        if (isRefresh) {
            if (getActivity() != null) {
                getActivity().setResult(516);
                getActivity().finish();
            }
        } else {
            if (getActivity() != null) {
                getActivity().setResult(516);
                getActivity().finish();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Merges the two send statistics returned by the editor by summing each count, e.g.
        // readCount 3 and 5 gives 8; stockCode comes from the first bean. Any exception, including
        // a null dataZhong, is caught and the result is left unchanged.
        if (requestCode == 516 && resultCode == 614 && data != null) {
            // 合并两份发送统计
            try {
                GoodsInfoSendCountBean bean= (GoodsInfoSendCountBean) data.getParcelableExtra("sendCountBean");
                GoodsInfoSendCountBean b2= (GoodsInfoSendCountBean) data.getParcelableExtra("sendCountBean2");
                if (bean!=null && b2!=null){
                    GoodsInfoSendCountBean b = new GoodsInfoSendCountBean();
                    b.readCount=bean.readCount + b2.readCount;
                    b.receivedCount=bean.receivedCount + b2.receivedCount;
                    b.sentCount=bean.sentCount + b2.sentCount;
                    b.stockCode=bean.stockCode;
                    dataZhong.goodsInfoSentCount=b;
                    getActivity().setResult(615);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 516) {
            getActivity().setResult(615);
        }else if(requestCode==110 && resultCode==110){
            Intent service = new Intent(getActivity(), getGoodsDetailService.class);
            service.putExtra("stockcode", stockCode);
            getActivity().startService(service);
        }
    }

    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        GoodsInfoResultZhong zhong = event.goodsInfoDetail;
        String code = event.stockcode;

        boolean success=event.isSuccess;

        // Only a successful event for the current stock code is drawn and stored; setData runs
        // before dataZhong is replaced.
        if (success && code != null && stockCode != null && code.equals(stockCode)) {
            setData(zhong);
            dataZhong=zhong;
        }else {
            if (!TextUtils.isEmpty(stockCode)) {
                // A failure toast appears only when the event's state flag is set, the codes match
                // and this fragment is the visible one.
                if (event.state && stockCode.equals(event.stockcode)) {
                    //判断是否当前
                    if (getUserVisibleHint()) {
                        toastInfo("货源详情查询失败");
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Stops the countdown fragment's timer, which would otherwise keep running after this
        // fragment leaves its activity.
        if (timeFrg!=null)
            timeFrg.cancelTimer();
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attach timing is logged only in development builds.
        if (MyApp.isDevelop) {
            Log.i("test", "onAttach" + System.currentTimeMillis());
        }
    }
}
