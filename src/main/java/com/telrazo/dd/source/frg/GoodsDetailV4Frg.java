/*
 * Shows the details of one goods (stock) record, with route, cargo, fees, carrier and driver
 * status. Data comes from dataZhong if it is already set, from a "zhong" argument, or from a
 * RefreshGoodsDetailEvent posted after getGoodsDetailService is started with the stockcode.
 * setData fills the views, stores the record in dataZhong and sets hasDriver, which gates the
 * driver click. While the page is visible, dataZhong is copied into the host activity's intent as
 * "resultzhong". operateSource posts a batch operation with Volley, and its success listener
 * reloads the detail through the same service.
 */
package com.telrazo.dd.source.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.makeramen.RoundedNetWorkImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.activity.LaidanChuliActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.AlignedTextUtils;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_goods_detail_v4)
public class GoodsDetailV4Frg extends BaseFragment {

    @ViewById(R.id.srcNameTV)
    TextView srcNameTV;

    @ViewById(R.id.desNameTV)
    TextView desNameTV;

    @ViewById(R.id.beizhuTV)
    TextView beizhuTV;

    @ViewById(R.id.dispatchNumberText)
    TextView dispatchNumberText;

    @ViewById(R.id.goodsInfoText)
    TextView goodsInfoText;

    @ViewById(R.id.goodsCountText)
    TextView goodsCountText;

    @ViewById(R.id.fuwuText)
    TextView fuwuText;

    @ViewById(R.id.youhuiText)
    TextView youhuiText;

    @ViewById(R.id.diaoduText)
    TextView diaoduText;

    @ViewById(R.id.timeLimitText)
    TextView timeLimitText;

    @ViewById(R.id.cmyNameText)
    TextView cmyNameText;

    @ViewById(R.id.chengYunLayout)
    RelativeLayout chengYunNameLayout;

    @ViewById(R.id.chengYunName)
    TextView chengYunNameText;

    @ViewById(R.id.yunFeiLayout)
    RelativeLayout yunFeiLayout;

    @ViewById(R.id.feiYongLayout)
    LinearLayout feiYongLayout;

    @ViewById(R.id.stock_freight_node)
    FrameLayout nodeLayout;
    @ViewById(R.id.taskImage)
    ImageView taskImage;

    @ViewById(R.id.driverText)
    TextView driverText;

    @ViewById(R.id.cmyImage)
    RoundedNetWorkImageView cmyImage;
    @ViewById(R.id.memoText)
    TextView memoText;

    @ViewById(R.id.ivAuth)
    ImageView authImage;

    @ViewById(R.id.yunFeiText)
    TextView yunFeiText;

    /**
     * The record currently shown. The share extra, the edit action and the driver screen all read
     * it, and the edit action returns early while it is null.
     */
    private GoodsInfoResultZhong dataZhong;

    private UserInfo userInfo;

    /**
     * Set only in the success listener, when resultStatus is 0; backEvent is the only reader.
     */
    private boolean isRefresh; // 操作成功

    /**
     * Puts "stockcode", "goodsInfoSentCount" and "index" in the arguments but no "zhong". A
     * fragment made here therefore takes the stockcode path in afterView and waits for the service
     * event. It must be created as GoodsDetailV4Frg_ so the views get injected.
     */
    public static GoodsDetailV4Frg build(String stockcode, GoodsInfoSendCountBean goodsInfoSentCount, int index) {
        GoodsDetailV4Frg frg = new GoodsDetailV4Frg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfoSentCount", goodsInfoSentCount);
        bundle.putString("stockcode", stockcode);
        bundle.putInt("index", index);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Runs once the views are injected, so setData can touch every view field here.
     */
    @AfterViews
    public void afterView() {
        memoText.setText(AlignedTextUtils.formatTextNotSign("备注"));
        userInfo = getUserInfo();
        // Data set before the views existed, for example by an event, is shown at once and
        // published for sharing, and no new request is made.
        if (dataZhong != null) {
            setData(dataZhong);
            getActivity().getIntent().putExtra("resultzhong", dataZhong);
        } else {
            // A preloaded record is shown immediately, but the service is still started with its
            // stockcode so the page refreshes with current server data.
            zhong = getArguments().getParcelable("zhong");
            if (zhong != null) {
                setData(zhong);
                stockCode = zhong.goodsInfo.stockcode;
                Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
                intent.putExtra("stockcode", stockCode);
                getActivity().startService(intent);
            } else {
                // With no preloaded record, stockCode comes straight from the arguments and the
                // page stays empty until a matching event arrives.
                stockCode = getArguments().getString("stockcode");
                Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
                intent.putExtra("stockcode", stockCode);
                getActivity().startService(intent);
            }
        }

    }

    /**
     * Filled from the "zhong" argument in afterView. The success listener reads that argument into
     * a local variable of its own.
     */
    GoodsInfoResultZhong zhong;
    /**
     * The code this page answers to. Events and reloads are matched against it, and it stays null
     * until afterView runs.
     */
    String stockCode;

    /**
     * Otto delivers each event to every registered page, so the stockcode comparison keeps a page
     * from showing another page's record.
     */
    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        GoodsInfoResultZhong result = event.goodsInfoDetail;
        String code = event.stockcode;

        boolean success = event.isSuccess;

        if (success && code != null && stockCode != null && code.equals(stockCode)) {
            setData(result);
            this.dataZhong = result;
            // Only the page the user can see overwrites the activity's share extra. Hidden pages
            // just keep their data in dataZhong.
            if (getUserVisibleHint()) getActivity().getIntent().putExtra("resultzhong", result);
        } else {
            // A failure toast appears only when the event has state set, names this page's
            // stockcode, and the page is visible. Any other event is ignored silently.
            if (!TextUtils.isEmpty(stockCode) && event.state) {
                if (stockCode.equals(event.stockcode)) {
                    if (getUserVisibleHint()) {
                        toastInfo("货源详情查询失败");
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible again, this repoints the share extra at the page's stored
        // record.
        super.setUserVisibleHint(isVisibleToUser);
        // 分享取当前页的货源
        if (isVisibleToUser && dataZhong != null) getActivity().getIntent().putExtra("resultzhong", dataZhong);
    }

    @Subscribe
    public void backEvent(SourceDetailActivity2.SourceDetailBackEvent backEvent) {
        // Both branches set result code 516 and finish the host activity, so the caller gets the
        // same result whether or not an operation succeeded. The getActivity() checks avoid a
        // crash after the fragment has been detached.
        if (isRefresh) {
            // 操作成功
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

    /**
     * Created in operateSource, and dismissed by both listeners on their normal paths.
     */
    private LoadingDialog prodia;

    /**
     * 批量操作货源
     *
     * @param codes
     * @param operate
     */
    private void operateSource(List<String> codes, final int operate) {
        prodia = new LoadingDialog(getActivity());
        prodia.setMessage("正在操作...");
        prodia.show();
        final SourceListFrg.OPCondidtion opCon = new SourceListFrg.OPCondidtion();
        opCon.stockcodes = codes;
        opCon.operate = operate;
        String url = HttpTool.URL + "/goodsInfo/info_goodsOperateBatch";
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, OPOkListener(),
                OPErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session ID is read when Volley builds the body, not when the request is
                // created, so the body carries whatever session the user info holds at send time.
                opCon.session = updateUserSession();
                Gson gson = new Gson();
                String json = gson.toJson(opCon);
                byte[] con = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // expected to run. If it did, getBody would return null.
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
                userInfo = getUserInfo();
                return userInfo.sessionID;
            }
        };
        // The request times out after 5000 ms, and the backoff multiplier has no effect because no
        // retries are made.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                1.0F)); // 超时重连次数为0

        // Tagging with the fragment lets the queue cancel this request with cancelAll(this).
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * 失败响应监听器
     */
    private Response.ErrorListener OPErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching the toast or the dialog whenever isNull() reports true.
                if (isNull()) {
                    return;
                }
                // Developer builds show the raw Volley error; other builds show a generic network
                // message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络不佳，请稍后重试");
                }
                if (prodia != null) {
                    prodia.dismiss();
                }
            }
        };
    }

    /**
     * 成功响应监听器
     */
    private StringRequest.MyListener<String> OPOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                // If parsing throws, result stays null and the null branch below runs. That branch
                // sets result 516 and closes the dialog but does not reload the detail.
                Result result = null;
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result>() {
                    }.getType();
                    result = gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    toastInfo("解析失败");
                }
                if (result == null) {
                    getActivity().setResult(516);
                    if (prodia != null) {
                        prodia.dismiss();
                    }
                } else {
                    if (result.resultStatus == 0) {
                        // A status of 0 counts as success whatever data holds. With data present a
                        // fixed success toast is shown, otherwise the server message.
                        isRefresh = true;
                        if (result.data != null) {
                            getActivity().setResult(516);
                            toastInfo("操作成功");
                        } else {
                            getActivity().setResult(516);
                            toastInfo(result.message);
                        }
                    } else if (result.resultStatus == 20
                            || result.resultStatus == 21) { // session失效
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                    // Every non-null result, including failures and session refreshes, reloads the
                    // detail in the same way afterView does, so the page shows the server state
                    // after the operation.
                    GoodsInfoResultZhong zhong = getArguments().getParcelable("zhong");
                    if (zhong != null) {
                        setData(zhong);
                        stockCode = zhong.goodsInfo.stockcode;
                        Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
                        intent.putExtra("stockcode", stockCode);
                        getActivity().startService(intent);
                    } else {
                        stockCode = getArguments().getString("stockcode");
                        Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
                        intent.putExtra("stockcode", stockCode);
                        getActivity().startService(intent);
                    }
                    if (prodia != null) {
                        prodia.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Every subscribed page receives the title button event, so only the visible page acts, and
     * only for the "editsource" button.
     */
    @Subscribe
    public void send(TitleFragment.TitleButton evt) {
        if (getUserVisibleHint() && evt.name.equals("editsource")) {
            if (dataZhong == null) {
                return;
            }
            Intent intent = SendSourceAct.intentBuilder(getActivity());
            GoodsInfoResultZhong goodsInfoResultZhong = dataZhong;
            // bean is the same object as dataZhong.goodsInfo, so setting isEdit changes the stored
            // record in place.
            GoodsInfo bean = goodsInfoResultZhong.goodsInfo;
            bean.parentStockCode = dataZhong.goodsInfo.parentStockCode;
            bean.level = dataZhong.goodsInfo.level;
            bean.isEdit = true;
            intent.putExtra("fahuobasebean", bean);
            // Result 400 is set on the host before the editor opens with request code 516.
            getActivity().setResult(400);
            startActivityForResult(intent, 516);
        }
    }


    /**
     * AndroidAnnotations binds this handler to the click of the view with this resource id.
     */
    @Click(2131428705)
    public void driver() { // 点击查看司机
        // hasDriver is false until setData runs and stays false when no driver has grabbed or
        // booked the goods, so those taps do nothing.
        if (hasDriver) {
            Intent intent = LaidanChuliActivity.intentBuilder(getActivity());
            intent.putExtra("dataZhong", dataZhong);
            intent.putExtra("isEdit", false);
            intent.putExtra("isOrderListStart", false);
            intent.putExtra("isScroll", false);
            intent.putExtra("isOK", false);
            startActivity(intent);
        }
    }

    /**
     * Written only by setData, in every branch of the driver-status block.
     */
    boolean hasDriver;

    /**
     * Stores data before any checks, so dataZhong is updated even when goodsInfo is null. In that
     * case the views keep their previous contents, and a null company likewise leaves the logo and
     * name untouched.
     */
    private void setData(GoodsInfoResultZhong data) {
        this.dataZhong = data;
        GoodsInfo goodsInfo = data.goodsInfo;
        Company company = data.cmpnyInfo;
        if (goodsInfo != null) {
            if (company != null) {
                // A non-empty logo is loaded from the network through Rop.getUrl, with
                // dispatch_logo as both placeholder and error image. An empty logo shows
                // dispatch_logo on a circular background.
                if (company.logo != null && !company.logo.equals("")) {
                    cmyImage.setDefaultImageResId(R.drawable.dispatch_logo);
                    cmyImage.setErrorImageResId(R.drawable.dispatch_logo);
                    cmyImage.setImageUrl(Rop.getUrl(getActivity(), company.logo),
                            BaseVolley.getImageLoader(getActivity()));
                } else {
                    cmyImage.setImageResource(R.drawable.dispatch_logo);
                    cmyImage.setBackgroundResource(R.drawable.background_circle);
                }
                if (!TextUtils.isEmpty(company.companyName)) {
                    cmyNameText.setText(company.companyName);
                } else {
                    cmyNameText.setText("");
                }
            }

            if (data.groupInfo != null && data.groupInfo.certified) { // 已认证
                authImage.setVisibility(View.VISIBLE);
            } else {
                authImage.setVisibility(View.GONE);
            }

            srcNameTV.setText(goodsInfo.sourcename);
            desNameTV.setText(goodsInfo.targetname);
            // A null or blank description shows a dash; otherwise the trimmed text is shown.
            beizhuTV.setText(goodsInfo.stockdesc != null
                    && !goodsInfo.stockdesc.trim().equals("") ? goodsInfo.stockdesc.trim() : "――");

            // Builds "kind | unit | date" with tab-padded bars. For example, "Coal", "ton" and a
            // date of 3 March give "Coal\t|\tton\t|\t03-03装货", assuming toStringMD formats that
            // way. Missing parts stay as a dash.
            StringBuilder sb = new StringBuilder();
            String mtype = "――";
            String munit = "――";
            String mpeisong = "――";
            if (goodsInfo.stockkind != null && !goodsInfo.stockkind.equals("")) {
                mtype = goodsInfo.stockkind;
            }
            if (goodsInfo.unit != null && !goodsInfo.unit.equals("")) {
                munit = goodsInfo.unit;
            }
            try {
                // dispatchdate is parsed as a millisecond timestamp. If it is null or not numeric,
                // the exception is logged and the date part stays a dash.
                long dispatchDate = Long.parseLong(goodsInfo.dispatchdate);
                TimeStamp peisong = TimeStamp.newInstanceHaomiao(dispatchDate);
                if (dispatchDate != 4689417599999L) { // 不是长期有效
                    mpeisong = peisong.toStringMD() + "装货";
                } else {
                    mpeisong = "长期有效";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(mtype);
            sb.append("\t|\t");
            sb.append(munit);
            sb.append("\t|\t");
            sb.append(mpeisong);
            goodsInfoText.setText(sb.toString());

            // Integer.MAX_VALUE stands for no limit on the number of cars. Any other count n shows
            // as "n车", for example 3 gives "3车".
            goodsCountText.setText((goodsInfo.carNumber == Integer.MAX_VALUE ? "不限" : goodsInfo.carNumber + "车"));
            // A transit time of 0 means no limit; 5 shows as "5天".
            if (goodsInfo.transitTime != 0) { // 运输时限
                timeLimitText.setText(goodsInfo.transitTime + "天");
            } else {
                timeLimitText.setText("不限");
            }

            dispatchNumberText.setText(TextUtils.isEmpty(goodsInfo.stockorder) ? "——" : goodsInfo.stockorder);

            FragmentTransaction fragmentTransaction = getChildFragmentManager()
                    .beginTransaction();

            // The address child fragment is replaced only when both address lists are non-empty.
            // Otherwise the child already in address_frg is left in place.
            if (goodsInfo.targetaddresses != null && goodsInfo.targetaddresses.size() > 0
                    &&
                    goodsInfo.sourceaddresses != null && goodsInfo.sourceaddresses.size() > 0) {
                SourceAddressFrgV4 addressFrg = SourceAddressFrgV4.build(goodsInfo);
                fragmentTransaction.replace(R.id.address_frg, addressFrg)
                        .commit();
            }

            // With a carrier, the fee breakdown and freight-node section replace the single
            // freight line, and each amount is formatted by Wallet.format.
            if (!TextUtils.isEmpty(goodsInfo.haulageoperatorname)) { // 有承运
                chengYunNameLayout.setVisibility(View.VISIBLE);
                chengYunNameText.setText(goodsInfo.haulageoperatorname);
                feiYongLayout.setVisibility(View.VISIBLE);
                nodeLayout.setVisibility(View.VISIBLE);
                yunFeiLayout.setVisibility(View.GONE);

                diaoduText.setText(Wallet.format(goodsInfo.haulageoperatormoney));
                fuwuText.setText(Wallet.format(goodsInfo.intermediaryPoundage));
                youhuiText.setText(Wallet.format(goodsInfo.intermediaryFavorable));

                // A laterpaystate of 2 also passes the pay-later days and isdr to the freight-node
                // fragment. Other states pass only the freight data.
                if (goodsInfo.laterpaystate == 2) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.stock_freight_node, GoodsFreigthNodeV4Frg.build(goodsInfo.freightDataDTO, goodsInfo.laterpaydays, goodsInfo.isdr))
                            .commit();
                } else {
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.stock_freight_node, GoodsFreigthNodeV4Frg.build(goodsInfo.freightDataDTO))
                            .commit();
                }
            } else {
                chengYunNameLayout.setVisibility(View.GONE);
                feiYongLayout.setVisibility(View.GONE);
                nodeLayout.setVisibility(View.GONE);
                yunFeiLayout.setVisibility(View.VISIBLE);
                // Ranks 3 and 4 show the freight rate; every other rank shows the price. An empty
                // price or a rate of 0 shows "面议".
                if (goodsInfo.stockrank != 3 && goodsInfo.stockrank != 4) { // 运费按价格显示
                    if (TextUtils.isEmpty(goodsInfo.price)) {
                        yunFeiText.setText("面议");
                    } else {
                        yunFeiText.setText(goodsInfo.price);
                    }
                } else { // 运费按费率显示
                    if (goodsInfo.freightRates == 0) {
                        yunFeiText.setText("面议");
                    } else {
                        yunFeiText.setText(goodsInfo.getFreightRates());
                    }
                }
            }

            // taskImage is shown only for records with workStock set.
            if (goodsInfo.workStock) {
                taskImage.setVisibility(View.VISIBLE);
            } else {
                taskImage.setVisibility(View.GONE);
            }

            // 查看接单司机，分为是否已下架、是否有司机接单、是否有待接单司机
            driverText.setVisibility(View.VISIBLE);
            // With appointment details present, the appointed-driver count counts alongside
            // grabCount. A driver exists if either is non-zero, for example grabCount 0 and
            // appointdrivernumber 2 gives hasDriver true.
            if (dataZhong.appointdetailrsp != null) { // 有待接单司机
                // State 1 switches to the closed background and the closed wording.
                if (goodsInfo.state == 1) { // 已关闭
                    driverText.setBackgroundResource(R.drawable.bj_hyxq_gb);
                    if (goodsInfo.grabCount == 0 && dataZhong.appointdetailrsp.appointdrivernumber == 0) { // 没有司机接单
                        driverText.setText("货源已关闭暂无司机接单/预约");
                        hasDriver = false;
                    } else {
                        String str = "货源已关闭，查看接单/预约司机";
                        SpannableString spannableString = new SpannableString(str);
                        ForegroundColorSpan cyanColorSpan = new ForegroundColorSpan(0xFFFFFF00);
                        // Index 6 skips the six characters of "货源已关闭，", so only the "查看…" part
                        // takes the span color. 0xFFFFFF00 is opaque yellow in ARGB.
                        spannableString.setSpan(cyanColorSpan, 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The text is cleared and the SpannableString appended so the span is kept
                        // on the displayed text.
                        driverText.setText("");
                        driverText.append(spannableString);
                        hasDriver = true;
                    }
                } else {
                    driverText.setBackgroundResource(R.drawable.bj_hyxq_jd);
                    if (goodsInfo.grabCount == 0 && dataZhong.appointdetailrsp.appointdrivernumber == 0) { // 没有司机接单
                        driverText.setText("暂无司机接单");
                        hasDriver = false;
                    } else {
                        String str = "点击查看接单/预约司机";
                        driverText.setText(str);
                        hasDriver = true;
                    }
                }
            } else {
                // Without appointment details, only grabCount decides whether a driver exists.
                if (goodsInfo.state == 1) { // 已关闭
                    driverText.setBackgroundResource(R.drawable.bj_hyxq_gb);
                    if (goodsInfo.grabCount == 0) { // 没有司机接单
                        driverText.setText("货源已关闭暂无司机接单");
                        hasDriver = false;
                    } else {
                        String str = "货源已关闭，查看接单司机";
                        SpannableString spannableString = new SpannableString(str);
                        ForegroundColorSpan cyanColorSpan = new ForegroundColorSpan(0xFFFFFF00);
                        spannableString.setSpan(cyanColorSpan, 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        driverText.setText("");
                        driverText.append(spannableString);
                        hasDriver = true;
                    }
                } else {
                    driverText.setBackgroundResource(R.drawable.bj_hyxq_jd);
                    if (goodsInfo.grabCount == 0) { // 没有司机接单
                        driverText.setText("暂无司机接单");
                        hasDriver = false;
                    } else {
                        // Shows the count in the label; for example, a grabCount of 3 gives
                        // "查看3位接单司机".
                        String str = "查看" + goodsInfo.grabCount + "位接单司机";
                        driverText.setText(str);
                        hasDriver = true;
                    }
                }
            }
        }
    }

}
