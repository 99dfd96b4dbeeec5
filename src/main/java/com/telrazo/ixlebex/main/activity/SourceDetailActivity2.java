/*
 * Shows a swipeable pager of goods-source detail pages, one GoodsDetailV4Frg per item, built from
 * whichever intent input is present: a list of full records (zhongList), a single stockcode, or a
 * list of codes. Title-button clicks arrive as Otto bus events and open either a send menu (share
 * or forward) or a more-operate menu (edit, close or delete), whose own bus events drive the
 * handlers below. curcode follows the visible page for forwarding, while index and mStockcode
 * decide which zhongList entry a refresh event replaces. A refreshed record is also written back
 * into the "resultzhong" extra, which shareEvent reads to set shareZhong before any SMS, WeChat or
 * QQ share can run.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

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
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telrazo.dd.pop.MoreOperatePop;
import com.telrazo.dd.source.frg.GoodsDetailV4Frg;
import com.telrazo.dd.source.frg.SourceDetailFrg;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SharePop1;
import com.telrazo.ixlebex.pop.SourcePop;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ActivityFinish;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.Tool;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_source_detail)
@NoTitle
public class SourceDetailActivity2 extends BaseActivity {

    /**
     * Hosts one detail fragment per item supplied through the intent.
     */
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    /**
     * One-time swipe hint, shown only when there is more than one page and the "tip" preference is
     * still true.
     */
    @ViewById(R.id.tipImg)
    ImageView tipImg;

    /**
     * When non-null, takes priority over stockcode and codeList for both page count and page
     * content; updateGoodsInfoDetail replaces entries in place but never changes the size.
     */
    public List<GoodsInfoResultZhong> zhongList;
    private MyAdapter adapter;
    /**
     * Single code from the intent; with zhongList null it makes the pager exactly one page.
     */
    private String stockcode;
    /**
     * Stock code of zhongList[index]; a refresh event is applied only when its code equals this
     * value.
     */
    String mStockcode;
    /**
     * More-operate menu view, created together with pop and re-pointed at the current page every
     * time the menu is toggled.
     */
    private MoreOperatePop popView;
    private UserInfo userInfo;
    /**
     * Code of the page currently shown, read by transpondEvent to build the forwarded GoodsInfo.
     */
    String curcode;
    /**
     * When true, each page selection marks that page's code as read in the recommendation
     * database, looked up through codeList.
     */
    public boolean isTuijian;
    /**
     * Mirrors the "tip" preference and stays true until the user taps the hint or changes page.
     */
    private boolean first;
    private List<String> codeList;
    /**
     * Registered for the FINISH_ACTIVITY broadcast in onCreate and unregistered in onDestroy, so
     * the two calls must stay paired.
     */
    private ActivityFinish activityFinish;

    /**
     * Returns an intent without extras; callers add the keys read later ("zhongList", "stockcode",
     * "codeList", "index", "isTuijian", "isMyGoods", "resultzhong").
     */
    public static Intent intentBuilder(Context context) {
        return new SourceDetailActivity2_.IntentBuilder_(context).get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityFinish = new ActivityFinish(this);
        activityFinish.registBroad(ActivityFinish.FINISH_ACTIVITY);

        // Read in onCreate, before views exist; every other extra is read in aferView.
        isTuijian = getIntent().getBooleanExtra("isTuijian", false);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        activityFinish.unregistBroad();
    }

    /**
     * Shared by both title-button menus: whichever branch of send runs first creates it, and later
     * calls only show or dismiss it.
     */
    PopupWindow pop;
    /**
     * Chooses the title button: "moreOperate" (edit, close, delete) when true, "message" (share,
     * forward) otherwise.
     */
    private boolean isMyGoods;
    List<MyGoods> myGoodsList;

    /**
     * Runs after view injection, so viewPager and tipImg are non-null here; the adapter must be
     * set before count is read from it.
     */
    @AfterViews
    void aferView() {
        isMyGoods = getIntent().getBooleanExtra("isMyGoods", false);
        if (isMyGoods) {
            // The button names passed here are the strings send compares against.
            getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title,
                    TitleFragment.build("货源详情", true,
                            new TitleFragment.TitleButton(R.drawable.nav_more_operate_selector, "moreOperate"))).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title,
                    TitleFragment.build("货源详情", true,
                            new TitleFragment.TitleButton(R.drawable.nav_more_operate_selector, "message"))).commit();
        }
        zhongList = getActivity().getIntent().getParcelableArrayListExtra("zhongList");
        stockcode = getActivity().getIntent().getStringExtra("stockcode");
        codeList = getActivity().getIntent().getStringArrayListExtra("codeList");
        myGoodsList = getActivity().getIntent().getParcelableArrayListExtra("myGoodsList");
        // Defaults to 0 and serves both as the starting page and as the position used to choose
        // the initial curcode.
        int index = getActivity().getIntent().getIntExtra("index", 0);

        adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index, true);
        // Snapshot captured by the page listener; it shadows the field of the same name.
        final UserInfo userInfo = getUserInfo();
        // Captured once, which holds because no list behind getCount changes size in this class.
        final int count = adapter.getCount();

        // The "tip" key defaults to true, so the hint appears until either the tap handler or the
        // first page change writes false.
        SharedPreferences sharedPreferences = getSharedPreferences("soure_detail",
                Context.MODE_PRIVATE); //私有数据
        first = sharedPreferences.getBoolean("tip", true);
        if (count > 1 && first) {
            tipImg.setVisibility(View.VISIBLE);
            tipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipImg.setVisibility(View.GONE);
                    SharedPreferences sp = getSharedPreferences("soure_detail", MODE_PRIVATE);
                    // commit writes synchronously, so the flag is stored before the hint is gone.
                    sp.edit().putBoolean("tip", false).commit();
                    first = false;
                }
            });
        }
        // Worked example: stockcode null, codeList ["A","B","C"] and index 2 give "C"; if
        // stockcode is set, zhongList[index] is used when present, otherwise stockcode itself.
        if (stockcode == null && codeList != null && codeList.size() > 0) {
            curcode = codeList.get(index);
        } else if (zhongList != null && zhongList.size() > 0) {
            curcode = zhongList.get(index).goodsInfo.stockcode;
        } else {
            curcode = stockcode;
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Changing page counts as having seen the hint, with the same effect as tapping
                // it.
                if (count > 1) {
                    if (first) {
                        tipImg.setVisibility(View.GONE);
                        SharedPreferences sp = getSharedPreferences("soure_detail", MODE_PRIVATE);
                        sp.edit().putBoolean("tip", false).commit();
                        first = false;
                    }
                }

                // With 2 pages no toast appears; with 5 pages, position 0 shows the first-page
                // toast and position 4 the last-page toast.
                if (position == 0 && count > 2) {
                    toastInfo("已是第一页");
                } else if (position == (count - 1) && count > 2) {
                    toastInfo("已是最后一页");
                }
                // 推荐货源标记为已读
                if (isTuijian) {
                    // Uses the userInfo captured in aferView and the code at the new position in
                    // codeList.
                    TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao().read(userInfo.userCode, codeList.get(position));
                }

                // This order checks codeList before zhongList and consults stockcode only when
                // both are null, unlike the initial choice above.
                if (codeList != null) {
                    curcode = codeList.get(position);
                } else if (zhongList != null) {
                    curcode = zhongList.get(position).goodsInfo.stockcode;
                } else {
                    curcode = stockcode;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Handles title-button clicks from the bus: "message" toggles the SourcePop send menu and
     * "moreOperate" toggles the MoreOperatePop menu.
     */
    @Subscribe
    public void send(final TitleFragment.TitleButton send) {

        if (send.name.equals("message")) {
            // The first click builds the window and shows it at once; later clicks toggle it.
            if (pop == null) {
                //发送
                SourcePop popView = SourcePop.build(getActivity());
                pop = new PopupWindow(popView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A transparent background combined with setFocusable(true) lets the popup close
                // on outside touches and the back key.
                ColorDrawable dw = new ColorDrawable(0);
                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
                // Anchored at the top-right corner, 10dp in from the right edge, with y just below
                // the title bar (title height plus status bar height).
                pop.showAtLocation(send.view, Gravity.TOP | Gravity.RIGHT,
                        DimenTool.dip2px(getActivity(), 10),
                        getResources().getDimensionPixelSize(R.dimen.title_height) + Tool.getStatusBarHeight(getActivity()));

            } else {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAtLocation(send.view, Gravity.TOP | Gravity.RIGHT,
                            DimenTool.dip2px(getActivity(), 10),
                            getResources().getDimensionPixelSize(R.dimen.title_height) + Tool.getStatusBarHeight(getActivity()));
                }
            }
        } else if ("moreOperate".equals(send.name)) {
            // The window and menu are built once; the steps below run on every click.
            if (pop == null) {
                popView = MoreOperatePop.build(getActivity());
                popView.setIndex(viewPager.getCurrentItem());
                pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ColorDrawable dw = new ColorDrawable(0);
                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
            }

            int currPosition = viewPager.getCurrentItem();
            popView.setIndex(currPosition);
            // Marks the menu as open when the current record's state is 0; this reads zhongList,
            // so it needs the list form of input.
            popView.setOpen((zhongList.get(currPosition).goodsInfo.state) == 0);

            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAtLocation(send.view, Gravity.TOP | Gravity.RIGHT,
                        DimenTool.dip2px(getActivity(), 10),
                        getResources().getDimensionPixelSize(R.dimen.title_height) + Tool.getStatusBarHeight(getActivity()));
            }
        }
    }

    /**
     * Lets a detail fragment close whichever menu is showing.
     */
    @Subscribe
    public void popDismissEvent(SourceDetailFrg.PopDismissEvent event) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * the first time a position is needed.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment frg;
            if (zhongList != null) {
                GoodsInfoResultZhong zhong = zhongList.get(position);
                // index and mStockcode are written together because updateGoodsInfoDetail only
                // replaces zhongList[index] when a refreshed stockcode equals mStockcode. Both
                // hold the page whose fragment was created last until updateGoodsInfoDetail points
                // them at the visible page, and this runs only when the fragment is not already
                // held by the FragmentManager.
                index = position;
                mStockcode = zhong.goodsInfo.stockcode;

                frg = GoodsDetailV4Frg.build(zhong.goodsInfo.stockcode, zhong.goodsInfoSentCount, position);
            } else {
                // With stockcode set, getCount is 1 and position is always 0; otherwise the code
                // comes from codeList.
                frg = GoodsDetailV4Frg.build(stockcode != null ? stockcode : codeList.get(position), null, position);
            }
            return frg;
        }

        @Override
        public int getCount() {
            // For example: zhongList null, stockcode null and codeList of 4 gives 4 pages; all
            // three null gives 0.
            return zhongList != null
                    ? zhongList.size()
                    : (stockcode != null
                    ? 1
                    : (codeList != null ? codeList.size() : 0));
        }

        /**
         * The default returns POSITION_UNCHANGED, so replacing zhongList entries does not rebuild
         * fragments that already exist.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    public class SourceDetailBackEvent {
    }

    /**
     * Bottom share sheet built once in shareEvent; its dismiss listener restores the window alpha.
     */
    PopupWindow sharePop;


    /**
     * Dims or restores the whole activity window: 0.5 while the share sheet shows, 1.0 after it
     * closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Set from the "resultzhong" extra in shareEvent; the SMS, WeChat and QQ handlers do nothing
     * while it is null.
     */
    GoodsInfoResultZhong shareZhong;
    GoodsInfo goodsInfo;

    /**
     * Closes the send menu, then reads "resultzhong" again, so a record refreshed by
     * updateGoodsInfoDetail is the one shared; without that extra no sheet appears.
     */
    @Subscribe
    public void shareEvent(SourcePop.ShareEvent event) {
        //消失发送对话框
        pop.dismiss();
        shareZhong = getIntent().getParcelableExtra("resultzhong");
        if (shareZhong != null) {
            goodsInfo = shareZhong.goodsInfo;
            if (sharePop == null) {
                sharePop = new PopupWindow(SharePop1.build(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ColorDrawable dw = new ColorDrawable(0);
                sharePop.setBackgroundDrawable(dw);
                sharePop.setFocusable(true);
                // Dim first; the dismiss listener set next undoes it.
                backgroundAlpha(0.5f);
                sharePop.setFocusable(true);
                sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
                sharePop.showAtLocation(event.v, Gravity.BOTTOM, 0, 0);
            } else {

                // Dims again on reopening, because the earlier dismissal reset alpha to 1.0.
                backgroundAlpha(0.5f);
                sharePop.showAtLocation(event.v, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    //转发
    @Subscribe
    public void transpondEvent(SourcePop.TranspondEvent event) {
        //消失发送对话框
        pop.dismiss();
        // The forwarded record carries only the code of the visible page.
        GoodsInfo info = new GoodsInfo();
        info.stockcode = curcode;

        // Drivers forward it as a chat message (type 8194, JSON content) through group selection;
        // other users open the send-source screen with parentStockCode pointing at the forwarded
        // code.
        if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
            Intent intent = SelectGroupActivity.intentBuilder(getActivity());
            Message message = new Message();
            message.type = 8194;
            message.content = new Gson().toJson(info);
            intent.putExtra("message", message);
            startActivity(intent);
        } else {
            info.parentStockCode = info.stockcode;
            Intent intent = SendSourceAct.intentBuilder(getActivity());
            intent.putExtra("fahuobasebean", info);
            startActivity(intent);
        }
    }

    /**
     * Closes the share sheet on request from the share popup; the dismiss listener then restores
     * alpha.
     */
    @Subscribe
    public void hideShareEvent(SharePop.ShareHideEvent event) {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    //分享微信
    private IWXAPI api;

    /**
     * Re-points index and mStockcode at the visible page, then replaces that entry only when the
     * event's code matches. Example: page 2 shows code "B"; an event for "B" replaces
     * zhongList[2], sets result 615 and stores the record as "resultzhong"; an event for a
     * neighbouring page "C" is ignored.
     */
    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        GoodsInfoResultZhong zhong = event.goodsInfoDetail;
        String code = event.stockcode;
        boolean success = event.isSuccess;
        //更新详情
        if (success) {
            // When zhongList is null, index and mStockcode keep their previous values and the
            // replacement branch below does nothing.
            if (zhongList != null && viewPager.getCurrentItem() < zhongList.size()) {
                index = viewPager.getCurrentItem();
                mStockcode = zhongList.get(index).goodsInfo.stockcode;
            }
            if (code != null && mStockcode != null && code.equals(mStockcode)) {
                //直接更新当前的
                if (zhongList != null) {
                    zhongList.set(index, zhong);
                    getActivity().setResult(615);
                    getActivity().getIntent().putExtra("resultzhong", zhong);
                }
            }
        }
    }

    int index;
    //更多选项
    @Subscribe
    public void response2PopMenu(final MoreOperatePop.MoreOperatePopEvent event) {
        switch (event.eventType) {
            case 1: {
                if (zhongList != null) {
                    if (pop != null)
                        pop.dismiss();
                    int currentPosition = viewPager.getCurrentItem();
                    Intent intent = SendSourceAct.intentBuilder(getActivity());
                    GoodsInfo bean = zhongList.get(currentPosition).goodsInfo;
                    // Sets isEdit on the record object held in zhongList before it is put into the
                    // intent.
                    bean.isEdit = true;
                    intent.putExtra("fahuobasebean", bean);
                    //编辑货源
                    intent.putExtra("isFromMySrc", true);
                    // Sets result 400 before starting the editor with request code 516.
                    getActivity().setResult(400);
                    startActivityForResult(intent, 516);
                }
                break;
            }
            case 2: {
                if (pop != null)
                    pop.dismiss();
                // The position is captured when the dialog is built, and confirming acts on that
                // record.
                final int currentPosition = viewPager.getCurrentItem();
                TwoBtnDialog closeDialog = new TwoBtnDialog(getActivity());
                closeDialog.setMessage("确定要关闭这条货源吗?");
                closeDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        List<String> codeList = new ArrayList<>();
                        codeList.add(zhongList.get(currentPosition).goodsInfo.stockcode);
                        // Operation 1 closes the source; case 3 uses 2 to delete it.
                        oprateSource(codeList, 1);
                    }
                });
                closeDialog.show();

                break;
            }
            case 3: {
                if (pop != null)
                    pop.dismiss();
                final int currentPosition = viewPager.getCurrentItem();
                TwoBtnDialog deleteDialog = new TwoBtnDialog(getActivity());
                deleteDialog.setMessage("确定要删除这条货源吗?");
                deleteDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        List<String> codeList = new ArrayList<>();
                        codeList.add(zhongList.get(currentPosition).goodsInfo.stockcode);
                        oprateSource(codeList, 2);
                    }
                });
                deleteDialog.show();
                break;
            }
        }
    }

    /**
     * POSTs an OPCondidtion (codes, operation, session) as JSON to the batch endpoint; responses
     * go to OPOkListener and OPErrorListener.
     */
    private void oprateSource(List<String> codes, final int operate) {

        final SourceListFrg.OPCondidtion opCon = new SourceListFrg.OPCondidtion();
        opCon.stockcodes = codes;
        opCon.operate = operate;

        String url = HttpTool.URL + "/goodsInfo/info_goodsOperateBatch";

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                OPOkListener(operate),
                OPErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session is read when Volley builds the body, not when the request object is
                // created.
                opCon.session = updateUserSession();
                String s = new Gson().toJson(opCon);
                byte[] con = null;
                try {
                    // If encoding fails, con stays null and the request is sent without a body.
                    con = s.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }

            @Override
            public String updateUserSession() {
                userInfo = getUserInfo();
                return userInfo.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        // 5-second timeout, no retries, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Parses the reply into Result; a parse failure only toasts. Status 0 finishes the activity,
     * toasts by operation and asks the source list to refresh; 20 or 21 passes the original
     * request to SessionHelper; anything else toasts the server message.
     */
    private StringRequest.MyListener<String> OPOkListener(final int oprate) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                Result result = null;
                try {
                    result = new Gson().fromJson(response, new TypeToken<Result>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    toastInfo("解析失败");
                }
                if (result != null) {
                    if (result.resultStatus == 0) {
                        finish();
                        if (oprate == 2) {
                            toastInfo("删除成功");
                        } else if (oprate == 1) {
                            toastInfo("关闭成功");
                        } else {
                            toastInfo("成功");
                        }

                        //刷新货源列表，
                        final Handler handler = new Handler();
                        // Volley delivers responses on the main thread, so this Handler posts the
                        // bus event there after 100 ms.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                getBus().post(new SourceListFrg.RefreshAfterSendSourceEvent());
                            }
                        }, 100);
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                }
            }
        };
    }

    private Response.ErrorListener OPErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Development builds show the raw error; other builds show a generic network
                // message.
                if ((MyApp.isDevelop)) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络不佳，请稍后重试");
                }
            }
        };
    }

    //分享短信
    @Subscribe
    public void shareSmsEvent(SharePop.ShareSmsEvent event) {
        // Opens the SMS app with no recipient; the body holds the route, description, holder
        // mobile and an invite link carrying the user's code, after which the share sheet is
        // closed.
        if (shareZhong != null) {
            GoodsInfo info = shareZhong.goodsInfo;
            userInfo = getUserInfo();
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", info.sourcename + "-" + info.targetname + ","
                    + info.stockdesc + "联系电话" + info.holdermobile + "。更多货源请访问司机宝 ，下载安装地址[ http://m.share.example/?u=" + userInfo.userCode + "]");
            startActivity(intent);
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
        }
    }

    //分享微信（好友或朋友圈）
    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent event) {
        if (shareZhong != null) {

            // The sheet is closed before the WeChat request is built.
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
            float juli = 0;
            GoodsInfoResultZhong goodsInfoResultZhong = shareZhong;
            GoodsInfo goodsInfo = goodsInfoResultZhong.goodsInfo;

            // Uses the stored distance when positive, otherwise the straight-line distance between
            // source and destination; if anything in the block throws (for example a missing
            // location), juli stays 0.
            try {
                LatLng latLng1 = new LatLng(goodsInfoResultZhong.srcInfo.lat, goodsInfoResultZhong.srcInfo.lon);
                LatLng latLng2 = new LatLng(goodsInfoResultZhong.destInfo.lat, goodsInfoResultZhong.destInfo.lon);
                if (goodsInfo.distance <= 0) {
                    juli = AMapUtils.calculateLineDistance(latLng1, latLng2);
                } else {
                    juli = (float) goodsInfo.distance;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //微信
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = HttpTool.URL + "/shareStock/resource.jsp?appcode=" + HttpTool.APP_CODE + "&stockcode=" + goodsInfo.stockcode + "&distance=" + DistanceUtil.distanceGongLi(juli);
            WXMediaMessage msg = new WXMediaMessage(webpage);

            String line = goodsInfo.sourcename + "-" + goodsInfo.targetname;
            msg.title = "货源线路:" + line;
            String remark = goodsInfo.stockdesc == null ? line : goodsInfo.stockdesc;
            // A 20-character remark becomes its first 15 characters plus "..."; a remark of
            // exactly 16 characters is kept whole.
            if (remark.length() > 16) {
                remark = remark.substring(0, 15) + "...";
            }
            String description;
            // Ranks 3 and 4 show freightRates, where 0 means negotiable. Every other rank shows
            // price, where null or empty means negotiable.
            if (goodsInfo.stockrank != 3 && goodsInfo.stockrank != 4) {
                description = "运费:" + (TextUtils.isEmpty(goodsInfo.price) ? "面议" : goodsInfo.price) + "\n备注:" + remark + "\n点击查看更多";
            } else {
                description = "运费:" + (goodsInfo.freightRates == 0 ? "面议" : goodsInfo.getFreightRates()) + "\n备注:" + remark + "\n点击查看更多";
            }
            msg.description = description;

            // The thumbnail comes from the app icon resource and is converted to bytes by
            // SharePop.bmpToByteArray.
            Bitmap thumb= BitmapFactory.decodeResource(getResources(), R.drawable.dd_icon);

            msg.thumbData = SharePop.bmpToByteArray(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Type 0 shares into a chat session; any other value posts to the timeline.
            if (event.type == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            // 调用api接口发送数据到微信
            api.sendReq(req);
        }
    }

    //分享qq
    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent event) {
        // Builds the same link, title and fare summary as the WeChat handler, but delivers them
        // through a QQ share bundle.
        if (shareZhong != null) {
            GoodsInfoResultZhong goodsInfoResultZhong = shareZhong;
            GoodsInfo goodsInfo = goodsInfoResultZhong.goodsInfo;

            float juli = 0;
            try {
                LatLng latLng1 = new LatLng(goodsInfoResultZhong.srcInfo.lat, goodsInfoResultZhong.srcInfo.lon);
                LatLng latLng2 = new LatLng(goodsInfoResultZhong.destInfo.lat, goodsInfoResultZhong.destInfo.lon);
                if (goodsInfo.distance <= 0) {
                    juli = AMapUtils.calculateLineDistance(latLng1, latLng2);
                } else {
                    juli = (float) goodsInfo.distance;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            //点击返回的地址
            String url = HttpTool.URL + "/shareStock/resource.jsp?appcode=" + HttpTool.APP_CODE + "&stockcode=" + goodsInfo.stockcode + "&distance=" + DistanceUtil.distanceGongLi(juli);
            String line = goodsInfo.sourcename + "-" + goodsInfo.targetname;
            String title = "货源线路:" + line;
            String summary;

            String remark = goodsInfo.stockdesc == null ? line : goodsInfo.stockdesc;
            if (remark.length() > 16) {
                remark = remark.substring(0, 15) + "...";
            }
            if (goodsInfo.stockrank != 3 && goodsInfo.stockrank != 4) {
                summary = "运费:" + (TextUtils.isEmpty(goodsInfo.price) ? "面议" : goodsInfo.price) + "\n备注:" + remark + "\n点击查看更多";
            } else {
                summary = "运费:" + (goodsInfo.freightRates == 0 ? "面议" : goodsInfo.getFreightRates()) + "\n备注:" + remark + "\n点击查看更多";
            }


            bundle.putString("targetUrl", url);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");

            // A new Tencent instance is created for each share; the null listener means no
            // callback reports the outcome.
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            mTencent.shareToQQ(getActivity(), bundle, null);

            // Unlike the WeChat path, the sheet is closed only after the share call.
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
        }
    }
}
