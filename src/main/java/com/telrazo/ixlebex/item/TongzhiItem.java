/*
 * Shows one pushed notification as a list row and handles taps on it. update(Message) sets the
 * selected state and the unread marker, then parses the JSON in message.content into a Custom5 and
 * hands it to update(Custom5, Message). That method shows the first detail's title, shortened text
 * and optional image, and wires the row's listeners. A long press posts an OprateDialogEvent on
 * the bus. A tap from a logged-in user opens WebActivity on the detail link, marks the message
 * read in the local database and sends a signed read request to the server through read.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.GsonRequest2;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_tongzhi)
public class TongzhiItem extends LinearLayout {

    public TongzhiItem(Context context) {
        super(context);
    }

    /**
     * Goes through the generated TongzhiItem_ so the layout is inflated and the view fields are
     * bound.
     */
    public static TongzhiItem builder(Context context) {
        return TongzhiItem_.build(context);
    }

    @ViewById(com.telrazo.push.R.id.title)
    TextView titleTV;
    @ViewById(R.id.info)
    TextView infoTV;

    @ViewById(R.id.img)
    ImageView carImage;
    @ViewById(R.id.contentLayout)
    LinearLayout contentLayout;

    @ViewById(R.id.new_tip)
    ImageView new_tipImage;

    @AfterViews
    void afterView() {

    }

    /**
     * Selection and the unread marker are set before parsing, so they are updated even when
     * content is empty; in that case the title, text and image are left as they were.
     */
    public void update(Message message) {
        contentLayout.setSelected(message.select);
        if (message.read) new_tipImage.setVisibility(GONE);
        else new_tipImage.setVisibility(VISIBLE);

        if (message.content != null && !(message.content.equals(""))) {
            Gson gson = new Gson();
            // Gson throws JsonSyntaxException on malformed JSON, and nothing here catches it.
            final Custom5 custom = gson.fromJson(message.content, Custom5.class);
            update(custom, message);
        }
    }

    public void update(final Custom5 custom, final Message message) {
        // Only details.get(0) is shown; any further details in the list are ignored.
        if (custom.details == null || custom.details.isEmpty()) {
            titleTV.setText("消息体错误");
        } else {
            final Custom5.Detail detail = custom.details.get(0);
            if (detail != null) {
                titleTV.setText(detail.title);
                String content;
                // Text longer than 30 chars is cut to 30 and gets "..." appended, e.g. 45 chars
                // become 33; text of 30 chars or fewer, or null, is shown as is.
                if (detail.content != null && detail.content.length() > 30) {
                    content = detail.content.substring(0, 30);
                    content += "...";
                } else content = detail.content;
                infoTV.setText(content);

                // The image view is shown only when Rop.getUrl yields a non-empty URL; otherwise
                // it is hidden, so no space is left for it.
                String url = Rop.getUrl(getContext(), detail.imageurl);
                if (!TextUtils.isEmpty(url)) {
                    carImage.setVisibility(VISIBLE);
                    BaseVolley.getImageLoader(getContext()).get(url,
                            ImageLoader.getImageListener(carImage, R.drawable.image_loading_big, R.drawable.image_fail_big));
                } else {
                    carImage.setVisibility(GONE);
                }


                // Returning false leaves the long press unconsumed, so the normal click handler
                // can still run when the finger lifts.
                contentLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (message != null)
                            BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                        return false;
                    }
                });
                contentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the link needs a logged-in user, because the session ID may be
                        // appended to the URL and is sent with the read request; without one only
                        // a login prompt is shown.
                        UserInfo user = UserDB.getUserInfo(getContext());
                        if (user != null) {
                            if (TextUtils.isEmpty(detail.linkurl))
                                Toast.makeText(getContext(), "无效的消息链接", Toast.LENGTH_LONG).show();
                            else {
                                Intent intent = WebActivity.intentBuilder(getContext());
                                intent.putExtra("title", "查看详情");
                                // The session is appended only for the app's own host, choosing
                                // the separator by whether a query exists: "/page" becomes
                                // "/page?xcsession=S" and "/page?id=1" becomes
                                // "/page?id=1&xcsession=S".
                                if (!HttpTool.isOwnHost(detail.linkurl)) {
                                    intent.putExtra("url", detail.linkurl);
                                } else if (detail.linkurl.contains("?")) {
                                    intent.putExtra("url", detail.linkurl + "&xcsession=" + user.sessionID);
                                } else
                                    intent.putExtra("url", detail.linkurl + "?xcsession=" + user.sessionID);
                                intent.putExtra("cache", false);
                                getContext().startActivity(intent);
                                // The local read flag and the database write happen only on the
                                // first open, while the server read call below runs on every tap.
                                if (!message.read) {
                                    message.read = true;
                                    MessageDBHelper.getDaoSession(getContext()).getMessageDao().readMessage(message);
                                }

                                read(message.seq, user.sessionID, message.fromCode);
                            }
                        } else ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
                    }
                });
            }
        }
    }

    /**
     * Builds a POST to PLATFROM_URL: the system params for method cloadpush.cardmsg.readcardmsg
     * version 1.0, then session, msgcode (the message seq) and origincode (the sender code). sign
     * is called only after every param is put, so it receives the complete map.
     */
    private void read(final String code, final String session, final String origincode) {
        GsonRequest2<RopResult> myReq = new GsonRequest2<RopResult>(RopResult.class,//
                HttpTool.PLATFROM_URL, listener2(), new MyErrorListner(getContext())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = getSysParams("cloadpush.cardmsg.readcardmsg", "1.0", HttpTool.APP_CODE);
                params.put("session", session);
                params.put("msgcode", code);
                params.put("origincode", origincode);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        BaseVolley.getRequestQueue(getContext()).add(myReq);
    }

    /**
     * Success only shows a toast in development builds; errors go to MyErrorListner.
     */
    private Response.Listener<RopResult> listener2() {
        return new Response.Listener<RopResult>() {
            @Override
            public void onResponse(RopResult response) {
                if (response.isSuccess()) {
                    if (MyApp.isDevelop)
                        ToastUtl.showToast("查看成功", getContext(), 0);
                }
            }
        };
    }


}
