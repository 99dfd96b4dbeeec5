/*
 * Shows the detail page of one notification, built from a DDTongZhiListResult. build packs the
 * result, a mode flag and a list index into the fragment arguments, and afterView unpacks them
 * once the views are injected. afterView then adds one image view per non-empty image path and
 * fills in the text. When isFromTalk is true, the page shows a contact phone, hides the receive
 * panel and posts a read mark through setread. Otherwise it shows the sent and read counts, and
 * chakan opens DDSourceRelManActivity. onActivityResult stores the updated counts it gets back,
 * both here and in DDTongZhiDetailActivity.dataList.
 */
package com.telrazo.dd.tongzhi.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.telrazo.view.ScaleImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.bean.DDTongzhiCountBean;
import com.telrazo.dd.bean.TongZhiBean;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDSourceRelManActivity;
import com.telrazo.dd.main.activity.DDTongZhiDetailActivity;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.dd_frg_tongzhi_detail)
public class DDTongZhiDetailFrg extends BaseFragment {

    @ViewById(R.id.info)
    TextView infoTV;
    @ViewById(R.id.comTV)
    TextView comTV;
    @ViewById(R.id.timeTV)
    TextView timeTV;
    /**
     * This id comes from the push module's R class rather than this module's, so the layout has to
     * contain a view with that id.
     */
    @ViewById(com.telrazo.push.R.id.title)
    TextView titleTV;
    @ViewById(R.id.chakan)
    TextView chakanTV;
    @ViewById(R.id.jieshouRL)
    RelativeLayout jieshouRL;
    @ViewById(R.id.gongTV)
    TextView gongTV;
    @ViewById(R.id.jieshouTV)
    TextView jieshouTV;
    /**
     * 说明按钮
     */
    @ViewById(R.id.tip1)
    TextView tip1TV;
    @ViewById(R.id.yueduTV)
    TextView yueduTV;
    /**
     * Set in afterView and read later by chakan and onActivityResult, so both of those depend on
     * afterView having run first.
     */
    private boolean isFromTalk;
    /**
     * Position of this notification in DDTongZhiDetailActivity.dataList; onActivityResult writes
     * the refreshed counts to that slot.
     */
    private int index;
    private String phone;

    /**
     * Sent and read counts; onActivityResult replaces this with the bean the count screen returns.
     */
    private DDTongzhiCountBean count;
    private TongZhiBean bean;
    @ViewById(R.id.imgLL)
    LinearLayout imgLL;

    public static DDTongZhiDetailFrg build(DDTongZhiListResult bean, boolean isFromTalk, int index) {
        DDTongZhiDetailFrg_ frg = new DDTongZhiDetailFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tongzhi", bean);
        bundle.putBoolean("isFromTalk", isFromTalk);
        bundle.putInt("index", index);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    void afterView() {
        index = getArguments().getInt("index");
        isFromTalk = getArguments().getBoolean("isFromTalk");
        DDTongZhiListResult beanBig = getArguments().getParcelable("tongzhi");
        // bean is dereferenced unconditionally below, so cardMsg must be present; count is only
        // read on the non-talk path and in chakan.
        bean = beanBig.cardMsg;
        count = beanBig.cardMsgSentCount;
        if (bean.cardMsgImages != null && bean.cardMsgImages.size() > 0) {
            // One LayoutParams object is shared by every image, and the margins and gravity are
            // set again on each pass. The resulting margins are 8dp left and right and 11dp below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < bean.cardMsgImages.size(); i++) {
                String temp = bean.cardMsgImages.get(i);
                // Null or empty paths are skipped, so the list ["a", "", "b"] yields only two
                // views.
                if (!TextUtils.isEmpty(temp)) {
                    ScaleImageView img = new ScaleImageView(getActivity());
                    img.setLayoutParams(params);
                    img.setPadding(0, 0, 0, 0);
                    params.setMargins(DimenTool.dip2px(getActivity(), 8), 0, DimenTool.dip2px(getActivity(), 8), DimenTool.dip2px(getActivity(), 11));
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    // The gray background stays visible around the image while it loads and where
                    // FIT_CENTER leaves space.
                    img.setBackgroundColor(getResources().getColor(com.ixlebex.amap.R.color.amap_gray));
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // Rop.getUrl turns the stored path into a fetchable URL. The listener shows
                    // the loading drawable first, then either the bitmap or the fail drawable.
                    BaseVolley.getImageLoader(getActivity()).get(
                            Rop.getUrl(getActivity(), temp),
                            ImageLoader.getImageListener(img, R.drawable.image_loading_big, R.drawable.image_fail_big));
                    imgLL.addView(img, params);
                }
            }
        }
        TimeStamp stamp = null;
        // A parse failure leaves stamp null, and the time field then falls back to a fixed
        // unknown-time text.
        try {
            stamp = TimeStamp.newInstanceHaomiao(bean.createTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stamp != null) {
            timeTV.setText(stamp.toStringBySimple4());
        } else
            timeTV.setText("时间未知");
        titleTV.setText(bean.title);
        // The content is prefixed with the space2 string resource.
        infoTV.setText(getString(R.string.space2) + bean.content);
        if (isFromTalk) {
            phone = bean.phone;
            if (!TextUtils.isEmpty(phone)) {
                chakanTV.setVisibility(View.VISIBLE);
                chakanTV.setText("咨询电话:" + phone);
            } else {
                chakanTV.setVisibility(View.GONE);
            }
            jieshouRL.setVisibility(View.GONE);
            comTV.setText(bean.holderCmpnyName);
            // The read mark is posted every time the view is created in this mode; the response
            // only affects logging and the session.
            setread();
        } else {
            // In this mode the company name comes from the locally stored company record rather
            // than from the bean.
            String name = UserDB.getDDcompany(getActivity()).cmpny.companyName;
            comTV.setText(name);
            chakanTV.setVisibility(View.VISIBLE);
            chakanTV.setText("查看司机");

            jieshouRL.setVisibility(View.VISIBLE);
            // With sentCount 30, for example, the label reads 共发送30人.
            gongTV.setText("共发送" + count.sentCount + "人");
            jieshouTV.setVisibility(View.INVISIBLE);
            tip1TV.setVisibility(View.INVISIBLE);
            yueduTV.setText(count.readCount + "");
        }
    }

    @Click(R.id.chakan)
    void chakan() {
        if (isFromTalk) {
            // If the phone is empty the click does nothing; in that case the button is also
            // hidden.
            if (!TextUtils.isEmpty(phone)) {
                // ACTION_DIAL opens the dialer with the number already filled in, without placing
                // the call.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            }
        } else {
            Intent intent = DDSourceRelManActivity.intentBuild(getActivity());
            intent.putExtra("isSource", false);
            intent.putExtra("yuedu", count.readCount);
            // The unread figure is derived here: sentCount 30 and readCount 12 give 18.
            intent.putExtra("weiyuedu", count.sentCount - count.readCount);
            intent.putExtra("cardMsgCode", bean.cardMsgCode);
            intent.putExtra("zong2", count.sentCount);
            // Request code 164 must match the check in onActivityResult.
            startActivityForResult(intent, 164);
        }
    }

    @Subscribe
    public void send(TitleFragment.TitleButton send) {
        // Otto delivers every TitleButton event, and this condition limits handling to the visible
        // page and the edittongzhi button.
        if (getUserVisibleHint() && send.name.equals("edittongzhi")) {
        }
    }

    // 标记通知已读
    private void setread() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String URL = HttpTool.URL + "message/card_read";

        // Posts to HttpTool.URL plus message/card_read. The JSON body is not built here but in
        // getBody, at the time Volley sends the request.
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                // The body holds the current session and this notification's cardMsgCode. It is
                // encoded as UTF-8 to match getBodyContentType.
                ReadCard condition = new ReadCard();
                condition.session = updateUserSession();
                condition.cardMsgCode = DDTongZhiDetailFrg.this.bean.cardMsgCode;
                Gson gson = new Gson();
                String json = gson.toJson(condition);
                byte[] con = null;
                try {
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
                // Reads the session ID from getUserInfo when the request is sent, so any session
                // that SessionHelper updated in the meantime is used.
                UserInfo userInfo = DDTongZhiDetailFrg.this.getUserInfo();
                return userInfo.sessionID;
            }
        };

        // Tagging the request with the fragment lets it be matched later, for example through
        // RequestQueue.cancelAll(this).
        postRequest.setTag(this);
        // add it to the RequestQueue
        mQueue.add(postRequest);
    }

    private StringRequest.MyListener<String> RequestOkListener2() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                Result result = null;
                try {
                    result = new Gson().fromJson(response, Result.class);
                    // Status 0 only logs success. Status 20 or 21 hands the request to
                    // SessionHelper.updateSession, and any other status, or malformed JSON, logs a
                    // failure.
                    if (result.resultStatus == 0) {
                        Log.e("SourceDetailFrg2", "货源标记已读成功");
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(DDTongZhiDetailFrg.this.getActivity()).updateSession(request);
                    } else {
                        Log.e("SourceDetailFrg2", "货源标记已读失败");
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("SourceDetailFrg2", "货源标记已读失败");
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener2() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the count screen started with 164 that returns 614 together with data is handled.
        // Any other result leaves the counts unchanged.
        if (requestCode == 164 && resultCode == 614 && data != null) {
            DDTongzhiCountBean bean = data.getParcelableExtra("sendCountBean");
            // Writes the new counts back into the activity's shared list at index, so the list
            // shows them once this page closes.
            DDTongZhiDetailActivity.dataList.get(index).cardMsgSentCount = bean;
            count = bean;
            if (!isFromTalk)
                yueduTV.setText(bean.readCount + "");
            // Sets result 615 on the host activity so that its own caller can see the counts
            // changed.
            getActivity().setResult(615);
        }
    }

    /**
     * Gson serializes cardMsgCode alongside the session field that BaseRequestCondition provides.
     */
    private class ReadCard extends BaseRequestCondition {
        public String cardMsgCode;
    }
}
