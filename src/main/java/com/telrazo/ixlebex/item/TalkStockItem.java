/*
 * Renders one chat message that carries a goods listing as a left or right speech bubble, and
 * reports to the server when the user opens it. update(Message, ...) parses the message's JSON
 * content into GoodsInfo, binds texts and click handlers through update(GoodsInfo, UserInfo), then
 * places the bubble and avatar by sender side. A click opens the listing's detail screen, marks
 * the stored message read in the local database and calls markReaded. markReaded queues a Volley
 * POST whose listener refreshes the session on certain status codes. The message field is shared
 * between update and the click handlers, so update must run before any click.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.dd.source.frg.SourceDetailFrg;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_talk_stock)
public class TalkStockItem extends LinearLayout {

    @ViewById
    TextView route;
    @ViewById(R.id.parentLayout)
    RelativeLayout parentlayout;
    @ViewById
    TextView time;
    @ViewById(R.id.goodsStateImage)
    ImageView goodsStateImage;
    @ViewById(R.id.contentLayout)
    LinearLayout contentLayout;
    @ViewById(R.id.line)
    ImageView lineText;
    @ViewById(R.id.info)
    TextView infoTextView;
    @ViewById(R.id.orderLayout)
    RelativeLayout orderLayout;

    @ViewById(R.id.text)
    TextView countText;
    @ViewById(R.id.leftlogo)
    RoundedNetWorkImageView leftLogo;
    @ViewById(R.id.rightLogo)
    RoundedNetWorkImageView rightLogo;

    public TalkStockItem(Context context) {
        super(context);
    }

    public static TalkStockItem build(Context context) {
        return TalkStockItem_.build(context);
    }

    @AfterViews
    public void afterView() {
    }

    /**
     * Set only when update receives non-empty content; the click listener reads it without a
     * check, while the long-click listener tests it for null.
     */
    private Message message;

    /**
     * Binds one message; me selects the right-hand own-message layout, code is the avatar key
     * passed to Rop, and user decides the fallback avatar. When content is null or empty, only the
     * selection state and the default images are refreshed, so the texts, listeners and layout
     * from an earlier call stay in place.
     */
    public void update(Message message, boolean me, String code, UserInfo user) {
        contentLayout.setSelected(message.select);
        // Default and error images are set before any URL is assigned, so a placeholder shows
        // while the image loads or if loading fails.
        rightLogo.setErrorImageResId(R.drawable.image_fail);
        leftLogo.setDefaultImageResId(R.drawable.driver_logo);
        rightLogo.setDefaultImageResId(R.drawable.dispatch_logo);
        leftLogo.setErrorImageResId(R.drawable.image_fail);
        if (message.content != null && !message.content.equals("")) {
            this.message = message;
            // The content is expected to be GoodsInfo JSON.
            GoodsInfo goodsInfo = new Gson().fromJson(message.content, GoodsInfo.class);
            update(goodsInfo, user);
            if (me) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Own messages get 51dp on the left to keep the bubble off the far side, and 6dp
                // on the right to separate it from the right avatar it is anchored to through
                // LEFT_OF.
                params.setMargins(DimenTool.dip2px(getContext(), 51), 0, DimenTool.dip2px(getContext(), 6), 0);
                params.addRule(RelativeLayout.LEFT_OF, R.id.rightLogo);
                contentLayout.setLayoutParams(params);
                contentLayout.setBackgroundResource(R.drawable.chatbg_right);
                // Padding is applied after setBackgroundResource because a background drawable
                // with its own padding replaces the view's padding; in the reverse order the 10dp
                // inset would be lost.
                int padding = DimenTool.dip2px(getContext(), 10);
                contentLayout.setPadding(padding, padding, padding, padding);
                rightLogo.setVisibility(VISIBLE);
                leftLogo.setVisibility(GONE);
                if (code != null && !code.equals("")) {
                    // The own avatar uses Rop.getUrl, while the other party's avatar below uses
                    // Rop.getSmallUrl.
                    String icon = Rop.getUrl(getContext(), code);
                    rightLogo.setImageUrl(icon, BaseVolley.getImageLoader(getContext()));
                } else {
                    // Without a code, the own avatar matches the user's role: a driver gets
                    // driver_logo, and any other user type gets dispatch_logo.
                    if (user.userType == UserInfo.USERTYPE_DRIVER) {
                        rightLogo.setImageResource(R.drawable.driver_logo);
                    } else {
                        rightLogo.setImageResource(R.drawable.dispatch_logo);
                    }
                }
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Mirror of the own-message layout: 6dp next to the left avatar the bubble is
                // anchored to through RIGHT_OF, and 51dp kept free on the right.
                params.setMargins(DimenTool.dip2px(getContext(), 6), 0, DimenTool.dip2px(getContext(), 51), 0);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.leftlogo);
                contentLayout.setLayoutParams(params);
                contentLayout.setBackgroundResource(R.drawable.chatbg_left);
                int padding = DimenTool.dip2px(getContext(), 10);
                contentLayout.setPadding(padding, padding, padding, padding);
                rightLogo.setVisibility(GONE);
                leftLogo.setVisibility(VISIBLE);
                if (code != null && !code.equals("")) {
                    String icon = Rop.getSmallUrl(getContext(), code);
                    leftLogo.setImageUrl(icon, BaseVolley.getImageLoader(getContext()));
                } else {
                    // The other party is shown with the opposite role's logo: for a driver user
                    // the left avatar is dispatch_logo, otherwise driver_logo.
                    if (user.userType == UserInfo.USERTYPE_DRIVER) {
                        leftLogo.setImageResource(R.drawable.dispatch_logo);
                    } else {
                        leftLogo.setImageResource(R.drawable.driver_logo);
                    }
                }
            }
        }
    }

    /**
     * TalkStockItem_ wires this to the left avatar's click; it only posts a TitleButton event
     * titled 详情 on the bus and leaves the reaction to subscribers.
     */
    @Click(R.id.leftlogo)
    public void detail() {
        BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
    }

    /**
     * Binds the listing text and installs both listeners; info must be non-null, and the message
     * field must already be set because the click handler dereferences it.
     */
    public void update(final GoodsInfo info, final UserInfo userInfo) {
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SourceDetailActivity2.intentBuilder(getContext());
                // The detail screen receives a one-element code list holding this listing's
                // stockcode, plus extras marking it as opened from the chat channel.
                ArrayList<String> codes = new ArrayList<>();
                codes.add(info.stockcode);
                intent.putExtra("isFromTalkItem", true);
                intent.putExtra("moduletype", SourceDetailFrg.CHAT_CHANNEL);
                intent.putExtra("codeList", codes);
                getContext().startActivity(intent);
                // The local read flag and database row change only on the first click, but
                // markReaded below runs on every click, so each tap sends a server request.
                if (message.read == false) {
                    message.read = true;
                    MessageDBHelper.getDaoSession(getContext()).getMessageDao().readMessage(message);
                }
                // The sender's fromCode is reported as origincode.
                markReaded(info.stockcode, message.fromCode, userInfo);
            }
        });
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message != null) {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                // Returning true consumes the long press, so releasing does not fire the click
                // listener.
                return true;
            }
        });
        String fromAddr = info.sourcename;
        String targetAddr = info.targetname;
        route.setText(fromAddr + "-" + targetAddr);
        route.setTextColor(getResources().getColor(R.color.theme_color));
        // Null, empty or whitespace-only descriptions fall back to 无备注; otherwise the trimmed text
        // is shown.
        if (info.stockdesc != null && !info.stockdesc.trim().equals("")) {
            infoTextView.setText(info.stockdesc.trim());
        } else {
            infoTextView.setText("无备注");
        }
        // createdate is parsed as a decimal long and passed to newInstanceHaomiao; null or
        // non-numeric text makes parseLong throw, the catch absorbs it, and createTime stays null,
        // so 时间未知 is shown.
        TimeStamp createTime = null;
        try {
            createTime =
                    TimeStamp.newInstanceHaomiao(Long.parseLong(info.createdate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (createTime != null) {
            time.setText(createTime.toStringBySimple());
        } else {
            time.setText("时间未知");
        }
    }

    /**
     * Request body for markReaded: the session field from BaseRequestCondition plus a list of read
     * records, serialized by Gson under these field names.
     */
    public class ReadedSource extends BaseRequestCondition {
        List<ReadedSourceData> goodsInfoReads;
    }

    /**
     * One read record; Gson writes these field names as JSON keys, so renaming a field changes
     * what the server receives.
     */
    public class ReadedSourceData {
        String userCode;
        String stockCode;
        String origincode;
    }

    /**
     * Alternative binding without listeners: clears parentlayout padding, shows goodsStateImage
     * only when state is exactly 1, and does nothing for null info.
     */
    public void update(GoodsInfo info) {
        if (info != null) {
            parentlayout.setPadding(0, 0, 0, 0);
            if (info.state == 1) {
                goodsStateImage.setVisibility(VISIBLE);
            } else {
                goodsStateImage.setVisibility(GONE);
            }
            String fromAddr = info.sourcename;
            String targetAddr = info.targetname;
            route.setText(fromAddr + "-" + targetAddr);
            route.setTextColor(getResources().getColor(R.color.theme_color));
            if (info.stockdesc != null && !info.stockdesc.trim().equals("")) {
                infoTextView.setText(info.stockdesc.trim());
            } else {
                infoTextView.setText("无备注");
            }
            TimeStamp createTime = null;
            try {
                createTime =
                        TimeStamp.newInstanceHaomiao(Long.parseLong(info.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (createTime != null) {
                time.setText(createTime.toStringBySimple());
            } else {
                time.setText("时间未知");
            }
        }
    }

    /**
     * Queues a POST to goodsInfo/info_read stating that userInfo's user has read listing stockCode
     * from sender origincode; Volley calls getBody when it sends the request, so the body is built
     * then.
     */
    public void markReaded(final String stockCode, final String origincode, final UserInfo userInfo) {
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getContext());
        String url = HttpTool.URL + "goodsInfo/info_read";
        StringRequest mMutipleRequest = new StringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                ReadedSource condition = new ReadedSource();
                ReadedSourceData data = new ReadedSourceData();
                data.stockCode = stockCode;
                data.userCode = userInfo.userCode;
                data.origincode = origincode;
                // The session comes from updateUserSession, which returns userInfo.sessionID, so
                // the body carries the caller's current session.
                condition.session = updateUserSession();
                condition.goodsInfoReads = new ArrayList<>();
                condition.goodsInfoReads.add(data);
                Gson gson = new Gson();
                String json = gson.toJson(condition);
                // UTF-8 support is required of every Java platform, so the catch is not expected
                // to run; if it did, the request would be sent with a null body.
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
                //设置请求体类型
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                return userInfo.sessionID;
            }
        };
        // Tagging the request with this view lets the queue cancel this view's pending requests by
        // tag.
        mMutipleRequest.setTag(this);
        mRequestQueue.add(mMutipleRequest);
    }

    /**
     * Errors are ignored; the local read flag was already set before the request, so a failed
     * report is not retried from here.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * Parses the response as Result; status 0 needs nothing, and only 20 or 21 make SessionHelper
     * update the session for the original request. Malformed JSON is caught and logged.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(response, Result.class);
                    if (result.resultStatus != 0) {
                        int resultStaus = result.resultStatus;
                        if (resultStaus == 20 || resultStaus == 21) {
                            SessionHelper.init(getContext()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
