/*
 * Shows one system message as a list row and opens its link on tap. update reads only the first
 * detail entry. It sets the title, a content preview capped at 30 characters, an image loaded
 * through Volley or a fixed notice drawable, and the creation time, then installs a click listener
 * on parentLayout. At tap time that listener checks for a stored user, rejects an empty link, and
 * starts WebActivity with the link. It adds the user's session id only for links that
 * HttpTool.isOwnHost accepts.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.bean.SystemMsg;
import com.telrazo.dd.bean.SystemMsgDetail;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_system_msg)
public class SystemMsgItem extends LinearLayout {

    @ViewById(R.id.img)
    ImageView carImage;

    @ViewById(com.telrazo.push.R.id.title)
    TextView titleTV;

    @ViewById(R.id.info)
    TextView infoTV;

    @ViewById(R.id.time)
    TextView timeText;

    @ViewById(R.id.parentLayout)
    LinearLayout parentLayout;

    public SystemMsgItem(Context context) {
        super(context);
    }

    public static SystemMsgItem builder(Context context) {
        return SystemMsgItem_.build(context);
    }

    @Click(R.id.parentLayout)
    public void detail() {
        BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
    }


    public void update(final SystemMsg systemMsg) {

        // A missing or empty detail list shows an error title and stops, leaving the other views
        // with whatever an earlier call put there.
        if (systemMsg.details == null || systemMsg.details.isEmpty()) {
            titleTV.setText("消息体错误");
            return;
        }
        SystemMsgDetail bigEntity = systemMsg.details.get(0);
        if (bigEntity == null) return;

        titleTV.setText(bigEntity.getTitle());
        String detail;
        // Content over 30 characters is cut to its first 30 plus "...", so 45 characters show as
        // 33; null or shorter content is set unchanged.
        if (bigEntity.getContent() != null && bigEntity.getContent().length() > 30) {
            detail = bigEntity.getContent().substring(0, 30);
            detail += "...";
        } else {
            detail = bigEntity.getContent();
        }
        infoTV.setText(detail);
        // When the resolved URL is empty the fixed notice drawable is shown; otherwise carImage
        // shows the loading drawable until Volley delivers the image or the failure drawable.
        String imageUrl = Rop.getUrl(getContext(), bigEntity.getImageurl());
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.ImageListener headImagelistener = ImageLoader.getImageListener(carImage,
                    R.drawable.image_loading_big, R.drawable.image_fail_big);
            BaseVolley.getImageLoader(getContext()).get(imageUrl,
                    headImagelistener);
        } else {
            carImage.setImageResource(R.drawable.pic_news_notice);
        }
        // A creation time of 0 leaves timeText unchanged.
        long time = systemMsg.getCreateTime();
        if (time != 0) {
            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(time);
            timeText.setText(timeStamp.toStringBySimple());
        }


        // This listener replaces any earlier one on parentLayout, so once update has run a tap
        // comes here rather than to detail(). The user is read at tap time, not when update runs.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserDB.getUserInfo(getContext());
                if (userInfo != null) {
                    String url;
                    if (TextUtils.isEmpty(bigEntity.getLinkurl())) {
                        Toast.makeText(SystemMsgItem.this.getContext(), "无效的消息链接", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = WebActivity.intentBuilder(getContext());
                        intent.putExtra("title", "查看详情");
                        // The session id goes only to own-host links, joined with & when a query
                        // is already present: ".../a?x=1" becomes ".../a?x=1&xcsession=ID", while
                        // ".../a" becomes ".../a?xcsession=ID".
                        if (!HttpTool.isOwnHost(bigEntity.getLinkurl())) {
                            url = bigEntity.getLinkurl();
                        } else if (bigEntity.getLinkurl().contains("?")) {
                            url = bigEntity.getLinkurl() + "&xcsession=" + userInfo.sessionID;
                        } else {
                            url = bigEntity.getLinkurl() + "?xcsession=" + userInfo.sessionID;

                        }

                        intent.putExtra("url", url);
                        intent.putExtra("cache", false);
                        getContext().startActivity(intent);
                    }
                } else {
                    ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
                }

            }
        });

    }
}
