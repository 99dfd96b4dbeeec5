/*
 * Shows one freight listing in detail and lets the viewer act on it: call or message the shipper,
 * open the route, share, complain, forward it, or grab it and pay. afterView shows any detail
 * passed in the arguments and starts getGoodsDetailService with the stock code. The full detail
 * comes back as an Otto bus event in updateGoodsInfoDetail, which calls setData to fill the views
 * and keeps the detail in dataZhong. Grabbing runs qiangDan, then showIdCardIsPassDialog, then
 * qiangDanRequest. A successful grab starts the same service again, so the refreshed detail, now
 * carrying an assure order, comes back through setData and setOrderData. The fields dataZhong,
 * goodsInfo, assureOrder, company, group and stockCode carry state between these steps, and
 * request codes 110, 111, 113 and 114 sort returning activities in onActivityResult.
 */
package com.telrazo.dd.source.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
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
import com.ixlebex.amap.CalculateDistanceReal;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.ddorder.frg.DDOrderdDetailFrg;
import com.telrazo.dd.ddorder.frg.StockFreightNodesNewFrg;
import com.telrazo.dd.main.activity.DDTalkActivity;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.frg.SourceAddressFrg;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGoods;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.db2.MyGroupDao;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ClosedSrcBtnDialog;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.QiangDanDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AmapRouteActivity;
import com.telrazo.ixlebex.main.activity.CompanyDetailActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.order.activity.ComplaintSourceActivity;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SourcePop;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.CallLogService;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.source.frg.SourceBillNewFrg;
import com.telrazo.ixlebex.source.frg.SourceBillTimeFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.frg_source_detail_new)
public class SourceDetailFrg extends BaseFragment {
    /**
     * Latest full detail delivered by updateGoodsInfoDetail. It stays null until that first event
     * arrives, so the click handlers that begin with a dataZhong check do nothing while only the
     * argument data is on screen.
     */
    private GoodsInfoResultZhong dataZhong;
    @ViewById(R.id.scroll)
    ScrollView scrollView;
    @ViewById(R.id.srcNameTV)
    TextView srcNameTV;
    @ViewById(R.id.desNameTV)
    TextView desNameTV;
    @ViewById(R.id.peisongTimeTV)
    TextView peisongTimeTV;
    @ViewById(R.id.sourceTypeTV)
    TextView sourceTypeTV;
    @ViewById(R.id.toneTV)
    TextView toneTV;
    @ViewById(R.id.cheXingTV)
    TextView cheXingTV;
    @ViewById(R.id.chechangTV)
    TextView chechangTV;
    @ViewById(R.id.guolucostTV)
    TextView guolucostTV;
    @ViewById(R.id.juliTV)
    TextView juliTV;
    @ViewById(R.id.YunJiaTV)
    TextView YunJiaTV;
    @ViewById(R.id.rl_yunfei_goucheng)
    RelativeLayout rlYunfeiGoucheng;
    @ViewById(R.id.tv_freight_struct)
    TextView tvFreightStruct;
    @ViewById(R.id.ll_chengyunfang)
    LinearLayout llChengyunfang;
    @ViewById(R.id.tv_chengyunfang)
    TextView tvChengyunfang;
    @ViewById(R.id.beizhuTV)
    TextView beizhuTV;
    @ViewById(R.id.qiangDan)
    TextView qiangDanText;

    @ViewById(R.id.touxiang)
    RoundedNetWorkImageView comImg;
    @ViewById(R.id.cmpnyInfo)
    TextView cmpnyInfoTV;
    @ViewById(R.id.holderNameTV)
    TextView holderNameTV;

    @ViewById(R.id.buttomLayout)
    RelativeLayout buttomLayout;//底部
    @ViewById(R.id.parentLayout)
    LinearLayout parentLayout;

    @ViewById(R.id.addressFrame)
    FrameLayout addressFl;
    @ViewById(R.id.destAddressText)
    TextView destAddressText;

    @ViewById(R.id.comLL)
    RelativeLayout comLL;
    @ViewById(R.id.closeIMG)
    ImageView closeIMG;
    @ViewById(R.id.billFrame)
    FrameLayout billFrame;
    @ViewById(R.id.renzhengIMG)
    ImageView renzhengIMG;
    /**
     * Kept so onDestroy can cancel its timer; it is only created for driver users on a listing
     * whose grabed value is 2.
     */
    SourceBillTimeFrg sourceBillTimeFrg;     //计时器
    @ViewById(R.id.fl_pie_chart)
    FrameLayout flPieChart;


    Company company;
    /**
     * Order attached to the listing, copied from each detail in setData. Null means no order
     * exists yet, which qiangDan and the fee dialog treat as grab rather than pay.
     */
    AssureOrder assureOrder;
    MyGoods myGoods;
    /**
     * Progress dialog for the grab request. It is created once on first use and reused, and both
     * request listeners dismiss it.
     */
    LoadingDialog qiangDanDialog;
    QiangDanDialog dialog;
    /**
     * Created only when the user confirms the fee dialog before an order is known.
     * updateGoodsInfoDetail checks that it is still showing to decide whether to open payment once
     * the refreshed detail arrives.
     */
    LoadingDialog loadingDialog;
    /**
     * Stock code this fragment is waiting on; detail and order-history events are ignored unless
     * their code equals it.
     */
    String stockCode;
    Group group;
    GoodsInfo goodsInfo;
    /**
     * Shipper mobile, taken from the goods in setData and dialled by qiangDan when no company is
     * attached.
     */
    private String phone = "";
    /**
     * Straight-line distance from origin to destination as returned by
     * AMapUtils.calculateLineDistance. It keeps its last value when a coordinate lookup throws,
     * and 0 hides the distance row.
     */
    private float juli = 0;
    private ClosedSrcBtnDialog dia;
    private boolean isFromTalkItem;
    long callTime;
    /**
     * Order number from the last successful grab. It is null before that, yet it is passed to
     * every detail-refresh service start.
     */
    String orderNumber;
    IWXAPI api;
    private UserInfo userInfo;
    public int moduletype;
    /**
     * Most recent Volley request from either statisticsPhone or qiangDanRequest. Each call
     * overwrites it, so onDestroyView cancels only the latest one.
     */
    private StringRequest request;
    private final int YELLOW;
    private final int GRAY;

    @ViewById(R.id.rl_zhuanfa)
    RelativeLayout rlZhuanfa;

    /**
     * Channel codes for moduletype. afterView reads moduletype from the host activity intent,
     * defaulting to STOCK_SEARCH_CHANNEL, and it is forwarded to the call statistics request and
     * to CallLogService.
     */
    public static final int WX_CHANNEL = 1;              //微信渠道
    public static final int STOCK_SEARCH_CHANNEL = 2;    //力推找货搜索
    public static final int STOCK_RECOMMEND_CHANNEL = 3; //力推找货推荐
    public static final int CHAT_CHANNEL = 4;            //聊天列表

    public SourceDetailFrg() {
        YELLOW = R.color.fangkong_danbao_color;
        GRAY = R.color.txt_gray;
    }

    public static SourceDetailFrg build() {
        return new SourceDetailFrg_();
    }

    /**
     * Passes an already loaded detail under "zhong" so afterView can fill the views at once while
     * a fresh copy is fetched; isFromTalkItem hides the forward row.
     */
    public static SourceDetailFrg build(GoodsInfoResultZhong data, boolean isFromTalkItem) {
        SourceDetailFrg sourceDetailFrg = new SourceDetailFrg_();
        Bundle args = new Bundle();
        args.putParcelable("zhong", data);
        args.putBoolean("isFromTalkItem", isFromTalkItem);
        sourceDetailFrg.setArguments(args);
        return sourceDetailFrg;
    }

    /**
     * Passes only the stock code, so the detail views stay unfilled until getGoodsDetailService
     * answers through updateGoodsInfoDetail.
     */
    public static SourceDetailFrg build(String stockcode, boolean isFromTalkItem) {
        SourceDetailFrg sourceDetailFrg = new SourceDetailFrg_();
        Bundle args = new Bundle();
        args.putString("stockcode", stockcode);
        args.putBoolean("isFromTalkItem", isFromTalkItem);
        sourceDetailFrg.setArguments(args);
        return sourceDetailFrg;
    }

    /**
     * Used for a listing opened from the user's own published goods. isFromTalkItem is not set
     * here, so it reads as false, and a non-null myGoods makes sendSms do nothing.
     */
    public static SourceDetailFrg build(String stockcode, MyGoods myGoods) {
        SourceDetailFrg sourceDetailFrg = new SourceDetailFrg_();
        Bundle args = new Bundle();
        args.putString("stockcode", stockcode);
        args.putParcelable("myGoods", myGoods);
        sourceDetailFrg.setArguments(args);
        return sourceDetailFrg;
    }

    /**
     * Runs once the views are bound. It registers the WeChat API that shareWXevent sends through,
     * reads moduletype and myGoods, then shows what data it has and requests the full detail.
     */
    @AfterViews
    public void afterView() {

        // A missing key yields false, so builders that omit it leave the forward row visible.
        this.isFromTalkItem = getArguments().getBoolean("isFromTalkItem");
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

        moduletype = getActivity().getIntent().getIntExtra("moduletype", STOCK_SEARCH_CHANNEL);
        myGoods = getArguments().getParcelable("myGoods");
        userInfo = getUserInfo();

        dia = new ClosedSrcBtnDialog(getActivity());
        dia.setNegativeBtn("查看详情", new ClosedSrcBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
            }
        });
        dia.setPositiveBtn("知道了", new ClosedSrcBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                getActivity().finish();
            }
        });

        // dataZhong is assigned only in updateGoodsInfoDetail, so this branch runs when the views
        // are bound again on an instance that already received a detail. It redraws from memory
        // without a new fetch and publishes the detail on the activity intent under "resultzhong".
        if (dataZhong != null) {
            setData(dataZhong);
            getActivity().getIntent().putExtra("resultzhong", dataZhong);
        } else {
            // Argument data is shown at once, but the service is still started, so the screen is
            // redrawn when the fresher detail event comes back.
            GoodsInfoResultZhong data = getArguments().getParcelable("zhong");
            if (data != null) {
                setData(data);
                //开启一个service去异步获取
                stockCode = data.goodsInfo.stockcode;
                Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
                intent.putExtra("stockcode", stockCode);
                // orderNumber is still null at this point; it is only filled after a successful
                // grab.
                intent.putExtra("orderNumber", orderNumber);
                getActivity().startService(intent);
            } else {
                stockCode = getArguments().getString("stockcode");
                Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
                intent.putExtra("stockcode", stockCode);
                intent.putExtra("orderNumber", orderNumber);
                getActivity().startService(intent);
            }
        }

    }

    /**
     * Opens the company page when the listing has no group. Otherwise it opens the group page,
     * using the holderCode of the group stored locally for the current user when one exists, or
     * the holderCode from the listing's groupInfo when none does.
     */
    @Click(R.id.comLL)
    void comll() {
        if (dataZhong == null) {
            return;
        }
        if (dataZhong == null)
            return;

        if (dataZhong.groupInfo == null) {
            Intent intent = CompanyDetailActivity.intentBuild(getActivity());
            intent.putExtra("cmp", dataZhong.cmpnyInfo);
            startActivity(intent);
        } else {

            String code = dataZhong.groupInfo.groupCode;
            // The local MyGroup database is queried by group code and current user code; only
            // holderCode is passed on in either branch.
            MyGroup groupA = MyGroupDBHelper.getDaoSession(getActivity()).getMyGroupDao().getMyGroup(
                    code, userInfo.userCode);
            if (groupA != null) {
                Intent intent2 = GroupDetailActivity.intentBuilder(getActivity());
                intent2.putExtra("holderCode", groupA.group.holderCode);
                startActivity(intent2);
            } else {
                MyGroup group = new MyGroup(dataZhong.groupInfo);
                group.relation = -1;
                Intent intent2 = GroupDetailActivity.intentBuilder(getActivity());
                intent2.putExtra("holderCode", group.group.holderCode);
                startActivity(intent2);
            }
        }
    }

    /**
     * Opens the map route between the origin and destination zones. Nothing happens when either
     * zone is null or fails isNotNull, and zones that are equal by DDZoneBean.equals get a
     * same-city toast instead of a route.
     */
    @Click(R.id.zhongjian)
    void zhongjian() {
        if (dataZhong == null)
            return;

        DDZoneBean start = dataZhong.srcInfo;
        DDZoneBean end = dataZhong.destInfo;
        if (start == null || end == null) {
            return;
        } else if (!start.isNotNull() || !end.isNotNull()) {
        } else {
            if (start.equals(end)) {
                toastInfo("出发地目的地在同一城市，不提供路线");
            } else {
                Intent intent = AmapRouteActivity.intentBuilder(getActivity());
                intent.putExtra("startZone", start);
                intent.putExtra("endZone", end);
                startActivity(intent);
            }

        }
    }


    /**
     * Opens the dialer with the shipper's mobile; the DIAL action only prefills the number and
     * needs no call permission. Request code 110 routes the result to onActivityResult, which
     * stops CallLogService.
     */
    @Click(R.id.dianhua)
    void dianhua() {

        if (dataZhong == null || dataZhong.goodsInfo == null)
            return;

        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + dataZhong.goodsInfo.holdermobile));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 110);
    }

    /**
     * 通话统计
     */
    public void statisticsPhone(final int moduletype, final String stockcode) {
        // Posts a call-history record to goodsInfo/info_goodsCallHisCreate. Neither listener below
        // acts on the outcome, so a failure here does not block dialling.
        final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/goodsInfo/info_goodsCallHisCreate";
        // The body is built in getBody when Volley sends the request, so the session comes from
        // updateUserSession at that moment rather than when this method was called.
        request = new StringRequest(Request.Method.POST, url, StatisticsRequestOkListener(), StatisticsRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                CallLogService.StatisticsPhoneCondition condition = new CallLogService.StatisticsPhoneCondition();
                condition.moduletype = moduletype;
                condition.stockcode = stockcode;
                // talktime and pathway are fixed for this entry point; only moduletype and
                // stockcode vary per call.
                condition.talktime = -1;
                condition.pathway = 1;

                condition.session = updateUserSession();

                String strFromObject = new Gson().toJson(condition);
                byte[] body = null;
                try {
                    // Java requires every platform to support UTF-8, so the catch branch that
                    // would return a null body is not reached.
                    body = strFromObject.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo info = getUserInfo();
                return info.sessionID;
            }
        };

        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener StatisticsRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        };
    }

    private Response.Listener<String> StatisticsRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request r) {
                super.onResponse(s, r);
            }
        };
    }


    /**
     * JSON body for the grab request. Gson serialises the public fields by name, and the inherited
     * session field is filled in qiangDanRequest.
     */
    public static class OrderCondition extends BaseRequestCondition {
        public String stockCode;
        public String driverCode;
        public String driverPhone;

    }

    /**
     * Request 111 returns from ComplaintSourceActivity, 110 from the dialer and 114 from
     * PayActivity; both 113 and 114 refetch the detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && dataZhong != null) {
            // Result 111 from the complaint screen sets the host activity result to 110 and may
            // then offer to invite the listing's company into the user's logistics circle by SMS.
            if (resultCode == 111) {
                getActivity().setResult(110);
                if (dataZhong.cmpnyInfo != null && dataZhong.groupInfo != null) {
                    // Drivers only see the invitation when the group is absent from their local
                    // group database; other user types see it whenever they are not the listing's
                    // own holder.
                    if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                        MyGroupDao groupDao = MyGroupDBHelper.getDaoMaster(getActivity()).newSession().getMyGroupDao();
                        MyGroup groupA = groupDao.getMyGroup(dataZhong.groupInfo.groupCode, getUserInfo().userCode);
                        if (groupA == null) {
                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            SpannableString string = new SpannableString("邀请[" + dataZhong.cmpnyInfo.companyName + "]加入您的物流圈，便于及时获取第一手货源!");
                            // The span starts after the two leading characters and ends at name
                            // length + 4, so it covers the brackets and the name. For a
                            // three-character name "ABC" it colours indices 2 to 7, which is
                            // "[ABC]".
                            string.setSpan(new ForegroundColorSpan(Color.parseColor("#06a81f")), 2, dataZhong.cmpnyInfo.companyName.length() + 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dialog.setSpannableMessage(string);
                            dialog.setPositiveBtn("发送", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    Uri uri = Uri.parse("smsto:" + dataZhong.cmpnyInfo.companyPhone);
                                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                    startActivity(it);
                                }
                            });
                            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else if (!dataZhong.goodsInfo.holdercode.equals(getUserInfo().userCode)) {
                        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        SpannableString string = new SpannableString("邀请[" + dataZhong.cmpnyInfo.companyName + "]加入您的物流圈，便于及时获取第一手货源!");
                        string.setSpan(new ForegroundColorSpan(Color.parseColor("#06a81f")), 2, dataZhong.cmpnyInfo.companyName.length() + 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialog.setSpannableMessage(string);
                        dialog.setPositiveBtn("发送", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                Uri uri = Uri.parse("smsto:" + dataZhong.cmpnyInfo.companyPhone);
                                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                startActivity(it);
                            }
                        });
                        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            } else if (resultCode == 112) {
                // Result 112 only sets the host activity result; no dialog is shown.
                getActivity().setResult(110);
            }
        } else if (requestCode == 110) {
            //关闭通话记录服务
            getActivity().stopService(new Intent(getActivity(), CallLogService.class));
        }
        else if(requestCode == 113 || requestCode == 114) {
            Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
            intent.putExtra("stockcode", stockCode);
            intent.putExtra("orderNumber", orderNumber);
            getActivity().startService(intent);
        }
    }

    /**
     * 显示数据
     *
     * @param data
     */
    private void setData(GoodsInfoResultZhong data) {

        // isFromTalkItem hides the forward row for listings opened from a chat.
        if (isFromTalkItem) {
            rlZhuanfa.setVisibility(View.GONE);
        } else {
            rlZhuanfa.setVisibility(View.VISIBLE);
        }

        Company cmpny = data.cmpnyInfo;
        GoodsInfo goods = data.goodsInfo;
        // A detail without goodsInfo keeps the previously shown goods. If no goods was ever shown,
        // the method stops before touching any view, and company and group are only updated after
        // this check.
        if (goods != null) {
            goodsInfo = goods;
        }
        goods = goodsInfo;
        if (goods == null) {
            return;
        }
        this.company = cmpny;
        group = data.groupInfo;

        // With a company, the header shows its logo, its name, the shipper name with the creation
        // time, and a certified badge taken from the group. Without one, the header and badge are
        // hidden, and company becomes null, which makes qiangDan dial instead of grab.
        if (null != cmpny) {
            // A non-empty logo is loaded through Volley's ImageLoader with dispatch_logo as both
            // placeholder and error image; otherwise the placeholder is set directly on a circle
            // background.
            if (cmpny.logo != null && !cmpny.logo.equals("")) {
                comImg.setDefaultImageResId(R.drawable.dispatch_logo);
                comImg.setErrorImageResId(R.drawable.dispatch_logo);
                comImg.setImageUrl(Rop.getSmallUrl(getActivity(), cmpny.logo), BaseVolley.getImageLoader(getActivity()));
            } else {
                comImg.setImageResource(R.drawable.dispatch_logo);
                comImg.setBackgroundResource(R.drawable.background_circle);
            }

            cmpnyInfoTV.setText(TextUtils.isEmpty(cmpny.companyName) ? "物流公司" : cmpny.companyName);

            // createdate is parsed as milliseconds. A null or non-numeric value throws, is logged,
            // and leaves holderNameTV unchanged.
            try {
                TimeStamp dispacthstamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goods.createdate));
                holderNameTV.setText((goods.holdername != null && !goods.holdername.equals("") ? goods.holdername : "货主") + " " + dispacthstamp.toStringByChineseNoNian());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data.groupInfo != null && data.groupInfo.certified) {
                renzhengIMG.setVisibility(View.VISIBLE);
            } else {
                renzhengIMG.setVisibility(View.GONE);
            }

            comLL.setVisibility(View.VISIBLE);
        } else {
            renzhengIMG.setVisibility(View.GONE);
            comLL.setVisibility(View.GONE);
        }

        LatLng startLatLng  = null;
        LatLng endLatLng = null;
        // A null srcInfo or destInfo throws here. The catch keeps juli at its previous value,
        // which is 0 on the first draw and hides the distance row.
        try {
            startLatLng = new LatLng(data.srcInfo.lat, data.srcInfo.lon);
            endLatLng = new LatLng(data.destInfo.lat, data.destInfo.lon);
            juli = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // juli only decides whether the row shows; the text comes from goods.distance. When that
        // is 0, CalculateDistanceReal computes a distance for these points, and the result arrives
        // later through calculateDistanceEvent, keyed by the stock code string passed here.
        if (juli == 0.0) {
            juliTV.setVisibility(View.GONE);
        } else {
            if(goods.distance == 0){
                CalculateDistanceReal calculateDistanceReal = new CalculateDistanceReal(getActivity(),""+goods.stockcode);
                calculateDistanceReal.calculateDistance(startLatLng,endLatLng);
            }
            else {
                juliTV.setText(DistanceUtil.distanceIntGongLi(goods.distance));
            }
            juliTV.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the toll label's space in the layout when fees are 0.
        if (data.tollFees == 0.0) {
            guolucostTV.setVisibility(View.INVISIBLE);//过路费为0时不显示
        }
        else {
            guolucostTV.setText("过路费约￥" + data.tollFees);
            guolucostTV.setVisibility(View.VISIBLE);
        }
        guolucostTV.setText(data.tollFees == 0 ? "" : "过路费约￥" + data.tollFees);
        srcNameTV.setText(goods.sourcename);
        desNameTV.setText(goods.targetname);

        // The address fragment needs at least one address at each end. It goes into addressFrame
        // through the activity's fragment manager and replaces any earlier one on a redraw.
        if (goods.sourceaddresses != null && goods.sourceaddresses.size() > 0
                && goods.targetaddresses != null && goods.targetaddresses.size() > 0) {
            addressFl.setVisibility(View.VISIBLE);
            SourceAddressFrg addressFrg = SourceAddressFrg.build(goods);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.addressFrame, addressFrg).commit();
        } else {
            addressFl.setVisibility(View.GONE);
        }

        // Listings with stockrank 3 or 4 and freight nodes get the payment-node chart; the same
        // rank test switches the price display to freightRates below.
        if ((goods.stockrank == 3 || goods.stockrank == 4) && goods.freightDataDTO != null) {
            flPieChart.setVisibility(View.VISIBLE);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_pie_chart, StockFreightNodesNewFrg.build(goods.freightDataDTO)).commit();
        } else {
            flPieChart.setVisibility(View.GONE);
        }

        try {
            // The exact string compared here shows "长期有效" instead of a date. Otherwise the
            // millisecond value is divided by 1000 before TimeStamp formats it, and any parse
            // error shows a dash.
            peisongTimeTV.setText("4689417599999".equals(goods.dispatchdate) ? "长期有效" : new TimeStamp(Long.parseLong(goods.dispatchdate) / 1000).toStringMD());
        } catch (Exception e) {
            e.printStackTrace();
            peisongTimeTV.setText("—");
        }

        // Null or empty text fields show a placeholder dash pair; the length value gets a 米
        // suffix.
        sourceTypeTV.setText(goods.stockkind == null || goods.stockkind.equals("") ? "——" : goods.stockkind);
        if (TextUtils.isEmpty(goods.unit))
            toneTV.setText("——");
        else
            toneTV.setText(goods.unit);
        cheXingTV.setText((goods.construct == null || goods.construct.equals("")) ? "——" : goods.construct);
        chechangTV.setText((goods.length == null || goods.length.equals("")) ? "——" : goods.length + "米");
        // Ranks 3 and 4 take their price from getFreightRates, with a freightRates of 0 shown as
        // 面议. Other ranks use the price string, where empty means 面议. The share events build their
        // description with the same rule.
        if (goods.stockrank == 3 || goods.stockrank == 4) {
            if (goods.freightRates == 0) {
                YunJiaTV.setText("面议");
            } else {
                YunJiaTV.setText("￥" + goods.getFreightRates());
            }
        } else {
            if (TextUtils.isEmpty(goods.price))
                YunJiaTV.setText("面议");
            else
                YunJiaTV.setText("￥" + goods.price);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so setBounds must come first
        // or the icon has zero size. The else branch clears an icon left over from an earlier
        // draw.
        if (goods.iscredit) {
            Drawable drawable = getResources().getDrawable(R.drawable.pay);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            YunJiaTV.setCompoundDrawables(null, null, drawable, null);
            YunJiaTV.setCompoundDrawablePadding(DimenTool.dip2px(getActivity(), 5));
        } else {
            YunJiaTV.setCompoundDrawables(null, null, null, null);

        }
        setYunfeiGoucheng(goods);
        if (!TextUtils.isEmpty(goods.haulageoperatorname)) {
            llChengyunfang.setVisibility(View.VISIBLE);
            tvChengyunfang.setText(goods.haulageoperatorname);
        } else {
            llChengyunfang.setVisibility(View.GONE);
        }

        beizhuTV.setText(goods.stockdesc == null || goods.stockdesc.trim().equals("") ? "——" : goods.stockdesc.trim());
        phone = goods.holdermobile;
        int state = goods.state;
        // For any non-zero state, closeIMG is shown only while the fragment is user-visible and no
        // order exists. While the fragment is not visible, its earlier visibility is kept.
        if (state == 0) {
            closeIMG.setVisibility(View.GONE);
        } else {
            if (getUserVisibleHint()) {
                if (data.assureOrder == null) {
                    closeIMG.setVisibility(View.VISIBLE);
                } else {
                    closeIMG.setVisibility(View.GONE);
                }
            }
        }

        // assureOrder is refreshed on every draw, so qiangDan always acts on the order from the
        // latest detail.
        assureOrder = data.assureOrder;
        // SourceBillNewFrg goes into the child fragment manager, so it is torn down together with
        // this fragment.
        if (goods.grabed == 2) {
            billFrame.setVisibility(View.VISIBLE);
            SourceBillNewFrg billFrg = SourceBillNewFrg.build(goods, data.assureOrder, true);
            getChildFragmentManager().beginTransaction().replace(R.id.billFrame, billFrg).commit();

            buttomLayout.setVisibility(View.VISIBLE);
            // setOrderData sets the button text and the bottom bar for the current order; it reads
            // goodsInfo, which was assigned above.
            setOrderData(data.assureOrder);
            // For non-drivers, the bottom bar is hidden again right after setOrderData may have
            // shown it.
            if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                sourceBillTimeFrg = SourceBillTimeFrg.build(goods, data.assureOrder);
                //增加计时器
                getChildFragmentManager().beginTransaction().replace(R.id.topLayout, sourceBillTimeFrg).commit();
                qiangDanText.setVisibility(View.VISIBLE);
            } else {
                qiangDanText.setVisibility(View.GONE);
                buttomLayout.setVisibility(View.GONE);
            }
        } else {
            billFrame.setVisibility(View.GONE);
            // Without a company, the bottom button shows the shipper's phone and qiangDan dials
            // it. With a company, the bar is hidden unless the block below finds an order for a
            // driver.
            if (cmpny == null) {
                parentLayout.setPadding(0, DimenTool.dip2px(getActivity(), 10), 0, 0);
                buttomLayout.setVisibility(View.VISIBLE);
                qiangDanText.setVisibility(View.VISIBLE);
                qiangDanText.setText("联系电话:" + (goods.holdermobile == null || goods.holdermobile.equals("") ? "未知" : goods.holdermobile));
            } else {
                qiangDanText.setVisibility(View.GONE);
                buttomLayout.setVisibility(View.GONE);
                parentLayout.setPadding(0, DimenTool.dip2px(getActivity(), 10), 0, 0);
            }
            if (assureOrder != null) {
                if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                    qiangDanText.setText("查看运单");
                    qiangDanText.setVisibility(View.VISIBLE);
                    buttomLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the coloured fuel-card and cash line from the freight nodes. A node with payNode 1
     * sets the fuel-card amount, so a later one replaces an earlier one, and every other node adds
     * to cash. Amounts are divided by 10000 with integer division, so 3000000 shows as 300 and
     * 25000 as 2. Labels are grey and amounts yellow. The row is hidden when there are no nodes or
     * both totals are 0.
     */
    private void setYunfeiGoucheng(GoodsInfo goodsInfo) {
        if (goodsInfo.freightDataDTO == null || goodsInfo.freightDataDTO.size() <= 0) {

            rlYunfeiGoucheng.setVisibility(View.GONE);

        } else {

            long oilCardMoney = 0;
            long normalMoney = 0;
            for (TradePayRecord node : goodsInfo.freightDataDTO) {

                if (node.payNode == 1) {

                    oilCardMoney = node.payFee;

                } else {

                    normalMoney += node.payFee;

                }

            }
            SpannableStringBuilder moneyBuilder = new SpannableStringBuilder();
            if (oilCardMoney > 0) {
                moneyBuilder.append("油卡￥").append(String.valueOf(oilCardMoney / 10000));
                if (normalMoney > 0) {
                    // commaIndex marks where the cash part begins. With "油卡￥300" it is 6, so 0–2
                    // is grey, 2–6 yellow, 6–9 grey for "，现金", and 9 to the end yellow.
                    int commaIndex = moneyBuilder.length();
                    moneyBuilder.append("，现金￥").append(String.valueOf(normalMoney / 10000));
                    moneyBuilder.setSpan(getSpan(R.color.txt_gray), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyBuilder.setSpan(getSpan(R.color.fangkong_danbao_color), 2, commaIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyBuilder.setSpan(getSpan(R.color.txt_gray), commaIndex, commaIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyBuilder.setSpan(getSpan(R.color.fangkong_danbao_color), commaIndex + 3, moneyBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    moneyBuilder.setSpan(getSpan(R.color.txt_gray), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyBuilder.setSpan(getSpan(R.color.fangkong_danbao_color), 2, moneyBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (normalMoney > 0) {
                    moneyBuilder.append("现金￥").append(String.valueOf(normalMoney / 10000));
                    moneyBuilder.setSpan(getSpan(R.color.txt_gray), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyBuilder.setSpan(getSpan(R.color.fangkong_danbao_color), 2, moneyBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    rlYunfeiGoucheng.setVisibility(View.GONE);
                    return;
                }

            }
            tvFreightStruct.setText(moneyBuilder);
            rlYunfeiGoucheng.setVisibility(View.VISIBLE);

        }

    }

    /**
     * 运费构成的文字颜色
     */
    private CharacterStyle getSpan(int color) {
        // Returns a new span on each call, because setting the same span object twice on one
        // Spannable moves it instead of adding a second range. The colour is resolved through
        // getContext, so the fragment must be attached.
        return new ForegroundColorSpan(getContext().getResources().getColor(color));
    }

    /**
     * 设置订单数据
     *
     * @param order
     */
    public void setOrderData(AssureOrder order) {
        // Without an order, the button reads 立即抢单 and the bar hides once residueTime reaches 0.
        // With an order, the text follows dynamicState: 1 means pay, 2 and 4 mean grab again, and
        // any other state means view the waybill. qiangDan branches on the same states, so the
        // text and the action must change together.
        if (order == null) {
            qiangDanText.setText("立即抢单");
            if (goodsInfo.residueTime <= 0) {
                buttomLayout.setVisibility(View.GONE);
            } else {
                buttomLayout.setVisibility(View.VISIBLE);
            }
            parentLayout.setPadding(0, 0, 0, 0);
        } else {
            int state = order.dynamicState;
            if (state == 1 || state == 2 || state == 4 || state == 11) {
                parentLayout.setPadding(0, 0, 0, 0);
            } else {
                parentLayout.setPadding(0, DimenTool.dip2px(getActivity(), 10), 0, 0);
            }
            qiangDanText.setText("查看运单");
            switch (state) {
                case 1:
                    qiangDanText.setText("去支付");
                    break;
                case 4:
                    qiangDanText.setText("重新抢单");
                    break;
                case 2:
                    qiangDanText.setText("重新抢单");
                    break;
                case 12:
                    qiangDanText.setText("查看运单");
                    break;
                default:
                    break;
            }
            if (order.emptyMargin > 0) {
            }

        }
    }

    /**
     * Shape of the grab response's data; Gson fills orderNumber by field name.
     */
    public class OrderResult {
        String orderNumber;
    }


    /**
     * Posted on the bus before leaving for a complaint or SMS so the open popup closes.
     */
    public class PopDismissEvent {
    }

    /**
     * Receives the distance requested in setData; sourceId must equal the stock code string passed
     * to CalculateDistanceReal. A result of 0 falls back to the straight-line juli. The value is
     * written into goodsInfo.distance, which is the same object as dataZhong.goodsInfo once a
     * detail event has been applied, and the detail is then published again on the activity
     * intent.
     */
    @Subscribe
    public void calculateDistanceEvent(CalculateDistanceReal.DistanceEvent event) {
        if (goodsInfo != null && event.sourceId.equals(goodsInfo.stockcode)){

            juliTV.setVisibility(View.VISIBLE);
            if(event.distance != 0)
            {
                goodsInfo.distance =  event.distance;
                juliTV.setText(DistanceUtil.distanceIntGongLi(event.distance));
                getActivity().getIntent().putExtra("resultzhong", dataZhong);
            }
            else {
                goodsInfo.distance = juli;
                getActivity().getIntent().putExtra("resultzhong", dataZhong);
                juliTV.setText(DistanceUtil.distanceIntGongLi(juli));
            }
        }
    }

    @Subscribe
    public void complaintEvent(SourcePop.ComplaintEvent event) {
        // Only the user-visible fragment reacts, because Otto delivers each event to every
        // registered subscriber.
        if (getUserVisibleHint()) {

            if(goodsInfo == null){
                return;
            }
            getBus().post(new PopDismissEvent());
            Intent intent = ComplaintSourceActivity.intentBuilder(getActivity());
            Complain complain = new Complain();
            // The company name and code are attached only when a name is present; the complaint
            // screen returns through onActivityResult with request 111.
            if (company != null && !TextUtils.isEmpty(company.companyName)) {
                complain.cmpnyName = company.companyName;
                complain.cmpnyCode = company.companyCode;
            }
            complain.stockCode = goodsInfo.stockcode;
            intent.putExtra("complain", complain);
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Opens the SMS app with no recipient, prefilled with the route, the note and the shipper's
     * phone, then posts ShareHideEvent to close the share popup.
     */
    @Subscribe
    public void shareSmsEvent(SharePop.ShareSmsEvent shareSmsEvent) {
        if (getUserVisibleHint()) {

            if (goodsInfo == null) {
                toastInfo("无货源信息");
                return;
            }
            getBus().post(new PopDismissEvent());
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", goodsInfo.sourcename + "-" + goodsInfo.targetname + "," + goodsInfo.stockdesc + "联系电话" + goodsInfo.holdermobile + "。更多货源请访问货运通 ，下载安装地址[ http://m.app.example/?u=" + userInfo.userCode + "]");
            startActivity(it);
            getBus().post(new SharePop.ShareHideEvent());
        }
    }

    /**
     * Cancels the pending request so its listeners do not run after the views are gone; the
     * success and error listeners also return early when the fragment is detached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Builds a WeChat webpage message for the listing: the title comes from the route, the
     * description from the price and note, and the thumbnail from the app icon resource.
     */
    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent weixinEvent) {
        if (getUserVisibleHint()) {

            if (dataZhong == null || goodsInfo == null) {
                toastInfo("无货源信息");
                return;
            }
            getBus().post(new SharePop.ShareHideEvent());


            String urlInfo = "?stockcode=" + goodsInfo.stockcode;

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = Rop.getShareSTOCKURL() + urlInfo;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            String title = goodsInfo.sourcename + "-" + goodsInfo.targetname;
            msg.title = "货源线路:" + title;

            // A missing note falls back to the route title. Notes longer than 16 characters keep
            // their first 15 plus "...", so a 20-character note becomes 18 characters, while a
            // note of exactly 16 is kept whole.
            String bzDesc = goodsInfo.stockdesc == null ? title : goodsInfo.stockdesc;
            if (bzDesc.length() > 16) {
                bzDesc = bzDesc.substring(0, 15) + "...";
            }
            if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
                msg.description = "运费:" + (goodsInfo.freightRates == 0 ? "面议" : goodsInfo.getFreightRates()) + "\n备注:" + bzDesc + "\n点击查看更多";
            } else {
                msg.description = "运费:" + (TextUtils.isEmpty(goodsInfo.price) ? "面议" : goodsInfo.price) + "\n备注:" + bzDesc + "\n点击查看更多";
            }


            // 分享的缩略图
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.dd_icon);
            msg.thumbData = SharePop.bmpToByteArray(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction only needs to be unique per request, and the current time in
            // milliseconds serves for that.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // type 0 sends to a WeChat chat; any other value posts to the Moments timeline.
            if (weixinEvent.type == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            api.sendReq(req);
        }
    }

    /**
     * Uses the same title, description and truncation rule as shareWXevent, sent through the QQ
     * SDK with the stock code in the target URL and no result listener.
     */
    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent shareQQEvent) {
        if (getUserVisibleHint()) {

            if (dataZhong == null || goodsInfo == null) {
                toastInfo("无货源信息");
                return;
            }

            Bundle params = new Bundle();
            String urlInfo = "?stockcode=" + goodsInfo.stockcode;
            String title = goodsInfo.sourcename + "-" + goodsInfo.targetname;
            String mainTitle = "货源线路:" + title;
            String bzDesc = goodsInfo.stockdesc == null ? title : goodsInfo.stockdesc;
            if (bzDesc.length() > 16) {
                bzDesc = bzDesc.substring(0, 15) + "...";
            }
            String desc = (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4)
                    ? "运费:" + (goodsInfo.freightRates == 0 ? "面议" : goodsInfo.getFreightRates()) + "\n备注:" + bzDesc + "\n点击查看更多"
                    : "运费:" + (TextUtils.isEmpty(goodsInfo.price) ? "面议" : goodsInfo.price) + "\n备注:" + bzDesc + "\n点击查看更多";
            params.putString("targetUrl", Rop.getShareSTOCKURL() + urlInfo);
            params.putString("title", mainTitle);
            params.putString("summary", desc);
            params.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");

            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            mTencent.shareToQQ(getActivity(), params, null);
            getBus().post(new SharePop.ShareHideEvent());
        }
    }


    /**
     * Receives the results of the detail fetches this fragment starts from afterView,
     * onActivityResult, a successful grab and goodsTimeOverEvent. Only a successful event for the
     * current stockCode is applied. The failure toast instead checks event.state, a field separate
     * from isSuccess, and needs the fragment to be visible.
     */
    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        final GoodsInfoResultZhong data = event.goodsInfoDetail;
        String detailStockcode = event.stockcode;
        boolean state = event.isSuccess;
        if (state && detailStockcode != null && stockCode != null && detailStockcode.equals(stockCode)) {
            // A showing loadingDialog means the user confirmed the fee dialog before an order was
            // known. Now that the detail is here, an order opens PayActivity with request 114, as
            // a full AssureOrders bundle when group and goods are present and as amount plus order
            // otherwise.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                if (data.assureOrder != null) {
                    Intent intent = PayActivity.intentBuilder(getActivity());
                    AssureOrders orders = new AssureOrders();
                    if (data.groupInfo != null && data.goodsInfo != null) {
                        orders.assureOrderDTO = data.assureOrder;
                        orders.groupRspDTO = data.groupInfo;
                        orders.stockRspDTO = data.goodsInfo;
                        // consultRecord is cleared on data.assureOrder itself, which setData then
                        // stores as assureOrder, so the field is null there as well.
                        orders.assureOrderDTO.consultRecord = null;
                        intent.putExtra("assureOrders", orders);
                    } else {
                        intent.putExtra("jine", data.assureOrder.informationfees);
                        intent.putExtra("isPay", true);
                        intent.putExtra("assureOrder", data.assureOrder);
                    }
                    startActivityForResult(intent, 114);
                }
            }
            // The detail is drawn, kept in dataZhong for the click handlers, and published on the
            // activity intent as "resultzhong".
            setData(data);
            dataZhong = data;
            getActivity().getIntent().putExtra("resultzhong", dataZhong);
        } else if (!TextUtils.isEmpty(stockCode)) {
            if (event.state && stockCode.equals(event.stockcode) && getUserVisibleHint()) {
                toastInfo("货源详情查询失败");
            }
        }
    }

    /**
     * The bottom button's action. Without a company, it logs the call, starts CallLogService with
     * the number and channel, and opens the dialer with request 110. With a company, it grabs when
     * there is no order and time remains, grabs again for order states 2 and 4, and opens payment
     * for state 1; other states do nothing here.
     */
    @Click(R.id.qiangDan)
    public void qiangDan() {
        if (goodsInfo == null) {
            return;
        }
        if (company == null) {
            //打电话
            statisticsPhone(moduletype, goodsInfo.stockcode);
            Intent serviceIntent = new Intent(getActivity(), CallLogService.class);
            serviceIntent.putExtra("callTime", callTime);
            serviceIntent.putExtra("phone", phone);
            serviceIntent.putExtra("stockCode", goodsInfo.stockcode);
            serviceIntent.putExtra("moduletype", moduletype);
            getActivity().startService(serviceIntent);
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
            startActivityForResult(intent, 110);
        } else {
            if (assureOrder == null) {
                // With no order, grabbing is offered only while residueTime is positive, which
                // matches setOrderData hiding the bar at 0 or less.
                if (goodsInfo.residueTime > 0) {
                    showIdCardIsPassDialog();
                }
            } else {
                if (assureOrder.dynamicState == 4 || assureOrder.dynamicState == 2) {
                    showIdCardIsPassDialog();
                } else if (assureOrder.dynamicState == 1) {
                    Intent intent = PayActivity.intentBuilder(getActivity());
                    AssureOrders orders = new AssureOrders();
                    // assureOrder is known to be non-null here. The full AssureOrders bundle also
                    // needs group and goods; otherwise only the fee and the order are passed.
                    if (assureOrder != null && group != null && goodsInfo != null) {
                        orders.assureOrderDTO = assureOrder;
                        orders.groupRspDTO = group;
                        orders.stockRspDTO = goodsInfo;
                        orders.assureOrderDTO.consultRecord = null;
                        intent.putExtra("assureOrders", orders);
                    } else {
                        intent.putExtra("jine", assureOrder.informationfees);
                        intent.putExtra("isPay", true);
                        intent.putExtra("assureOrder", assureOrder);
                    }
                    startActivityForResult(intent, 114);
                }

            }
        }
    }

    /**
     * Check before grabbing. A passed ID check sends the grab request at once. Otherwise a dialog
     * offers to leave the screen or to confirm the login password in an EditDialog.
     */
    public void showIdCardIsPassDialog() {
        UserInfo userInfo = getUserInfo();
        if (userInfo.idCardIsPass) {
            qiangDanRequest(goodsInfo.stockcode);
        } else {
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("认证未通过");
            dialog.setMessage("您的身份认证未通过，暂时不能享受求货服务，请去设置身份认证");
            dialog.setNegativeBtn("返回", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
            dialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    final EditDialog editDialog = new EditDialog(getActivity());
                    editDialog.setTitle("安全验证");
                    editDialog.setHint("请输入您的登录密码");
                    editDialog.setEditInputType(129);
                    editDialog.setJudgeData(true);
                    editDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // An empty entry and a wrong password each show a toast and keep the
                            // dialog open; a matching password only closes it.
                            String cont = editDialog.getText();
                            if (cont.equals("")) {
                                toastInfo("登录密码不能为空");
                            } else {
                                UserInfo userInfo = getUserInfo();
                                if (cont.equals(userInfo.pwd)) {
                                    editDialog.dismiss();
                                } else {
                                    toastInfo("登录密码不正确");
                                }
                            }
                        }
                    });
                    editDialog.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {

                        }
                    });
                    editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            editDialog.setMessage2("");
                        }
                    });
                    editDialog.show();
                }
            });
            dialog.show();
        }
    }

    /**
     * Posts the grab to assureOrder/createAssureOrder with the stock code and the current user's
     * code, mobile and session, and shows a progress dialog until a listener dismisses it. The
     * body is serialised when Volley sends the request.
     */
    public void qiangDanRequest(final String stockCode) {
        if (qiangDanDialog == null) {
            qiangDanDialog = new LoadingDialog(getActivity());
            qiangDanDialog.setMessage("正在抢单...");
        }
        qiangDanDialog.show();
        final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/assureOrder/createAssureOrder";
        request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                OrderCondition condition = new OrderCondition();
                condition.stockCode = stockCode;
                condition.driverCode = getUserInfo().userCode;
                condition.driverPhone = getUserInfo().userMobile;
                condition.session = getUserInfo().sessionID;
                String strFromObject = new Gson().toJson(condition);
                byte[] body = null;
                try {
                    body = strFromObject.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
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
     * Handles the grab response after checking that the fragment is still attached. resultStatus 0
     * with data stores the order number, shows the fee dialog when informationFees is above 0, and
     * restarts the detail service so the new order is drawn. Statuses 20 and 21 hand the request
     * to SessionHelper, and any other status shows the server message.
     */
    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String s, Request r) {
                if (getActivity() == null) {
                    return;
                }
                qiangDanDialog.dismiss();
                try {
                    Result<OrderResult> result = new Gson().fromJson(s, new TypeToken<Result<OrderResult>>() {
                    }.getType());
                    if (result.resultStatus == 0 && result.data != null) {
                        orderNumber = result.data.orderNumber;
                        if (goodsInfo.informationFees > 0) {
                            dialog = new QiangDanDialog(getActivity());
                            dialog.setOrderNumber(result.data.orderNumber, goodsInfo.getInformationFeesString());
                            dialog.setRightClickListener(new QiangDanDialog.ClickListener() {
                                @Override
                                public void clickListener() {
                                    dialog.dismiss();
                                    // The refreshed detail may not have arrived yet. With no
                                    // order, the loading dialog is shown and updateGoodsInfoDetail
                                    // opens payment when the detail lands; once it has arrived,
                                    // payment opens directly.
                                    if (assureOrder == null) {
                                        loadingDialog = new LoadingDialog(getActivity());
                                        loadingDialog.setMessage("正在获取运单信息...");
                                        loadingDialog.show();
                                    } else {
                                        Intent intent = PayActivity.intentBuilder(getActivity());
                                        AssureOrders orders = new AssureOrders();
                                        if (assureOrder != null && group != null && goodsInfo != null) {
                                            orders.assureOrderDTO = assureOrder;
                                            orders.groupRspDTO = group;
                                            orders.stockRspDTO = goodsInfo;
                                            orders.assureOrderDTO.consultRecord = null;
                                            intent.putExtra("assureOrders", orders);
                                        } else {
                                            intent.putExtra("jine", assureOrder.informationfees);
                                            intent.putExtra("isPay", true);
                                            intent.putExtra("assureOrder", assureOrder);
                                        }
                                        startActivityForResult(intent, 114);
                                    }

                                }
                            });
                            dialog.show();
                        }
                        //拉取更新详情
                        Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
                        intent.putExtra("stockcode", stockCode);
                        intent.putExtra("orderNumber", orderNumber);
                        getActivity().startService(intent);
                    }
                    else if(result.resultStatus == 20 || result.resultStatus == 21)
                    {
                        SessionHelper.init(getActivity()).updateSession(r);
                    }
                    else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    /**
     * Dismisses the progress dialog and shows a generic network message, or the raw Volley error
     * when MyApp.isDevelop is set.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (getActivity() == null) {
                    return;
                }
                qiangDanDialog.dismiss();
                if (!MyApp.isDevelop) {
                    toastInfo("网络状态不佳，请稍后重试！");
                } else {
                    toastInfo(arg0.toString());
                }
            }
        };
    }

    /**
     * Refetches the detail when an order-history update names this fragment's stock code; the
     * refreshed detail arrives through updateGoodsInfoDetail.
     */
    @Subscribe
    public void goodsTimeOverEvent(DDOrderdDetailFrg.UpdateOrderHistoryEvent event) {
        if (event.goodsNumber != null && event.goodsNumber.equals(stockCode)) {
            Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
            intent.putExtra("stockcode", stockCode);
            intent.putExtra("orderNumber", orderNumber);
            getActivity().startService(intent);
        }
    }

    /**
     * Contacts the shipper. Nothing happens when the screen was opened from the user's own goods.
     * With group and goods info, it opens the group chat; otherwise it opens an SMS to the
     * shipper's mobile when that is known.
     */
    @Click(R.id.sendSms)
    public void sendSms() {
        if (myGoods != null) {
            //从已发布进入
        } else {
            if (dataZhong != null && dataZhong.groupInfo != null && dataZhong.goodsInfo != null) {
                MyGroup group = new MyGroup(dataZhong.groupInfo);
                Talk talk = null;
                //先进入群聊
                if (group != null) {
                    talk = group.group.toTalk(getUserInfo().userCode, dataZhong.goodsInfo.holdercode, 0, dataZhong.goodsInfo.holdername);
                }
                if (talk != null) {
                    // The Talk is looked up by my code, target code and GROUP_TYPE and stored only
                    // if absent, so repeated taps reuse one conversation record.
                    Talk getTalk = TalkDBHelper.getDaoSession(getActivity()).getTalkDao().get(talk.myCode, talk.targetCode, Talk.GROUP_TYPE);
                    if (getTalk == null) {
                        TalkDBHelper.getDaoSession(getActivity()).getTalkDao().add(talk);
                        getTalk = talk;
                    }
                    Intent intent = DDTalkActivity.intentBuilder(getActivity());
                    intent.putExtra("talk", getTalk);
                    startActivity(intent);
                }
            } else if (dataZhong != null && dataZhong.goodsInfo != null && !TextUtils.isEmpty(dataZhong.goodsInfo.holdermobile)) {
                //发送短信
                Uri uri = Uri.parse("smsto:" + dataZhong.goodsInfo.holdermobile);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(it);
            }
        }
    }

    /**
     * Stops the bill timer that setData creates for drivers; when it was never created there is
     * nothing to cancel.
     */
    @Override
    public void onDestroy() {
        if (sourceBillTimeFrg != null) {
            sourceBillTimeFrg.cancelTimer();
        }
        super.onDestroy();
    }

    /**
     * Opens SendSourceAct with the listing's goods marked isEdit. The flag is set on the goods
     * object that dataZhong holds, so it stays set on this screen's data too.
     */
    @Click(R.id.rl_zhuanfa)
    public void zhuanfa() {
        if (dataZhong != null && dataZhong.goodsInfo != null) {
            Intent intent = SendSourceAct.intentBuilder(getActivity());
            GoodsInfo bean = dataZhong.goodsInfo;
            bean.isEdit = true;
            intent.putExtra("fahuobasebean", bean);
            getActivity().startActivity(intent);
        }
    }
}
