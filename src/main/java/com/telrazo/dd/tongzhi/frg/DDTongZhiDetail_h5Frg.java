/*
 * Shows a notification whose content is a web page. build packs the same arguments as the
 * image-based detail page, and afterView reads them and always shows the sent and read counts. It
 * then loads bean.linkUrl into an EwingWebViewFragment inside webFrame, adding the session to the
 * URL only for the app's own host. chakan dials the phone in talk mode and otherwise opens
 * DDSourceRelManActivity with the counts. onActivityResult writes the returned counts into
 * DDTongZhiDetailActivity.dataList at index. No read mark is posted from this page.
 */
package com.telrazo.dd.tongzhi.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.bean.DDTongzhiCountBean;
import com.telrazo.dd.bean.TongZhiBean;
import com.telrazo.dd.main.activity.DDSourceRelManActivity;
import com.telrazo.dd.main.activity.DDTongZhiDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 通知详情
 */
@EFragment(R.layout.dd_frg_tongzhi_detail_h5)
public class DDTongZhiDetail_h5Frg extends BaseFragment {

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
    private boolean isFromTalk;
    private int index;
    private String phone;
    /**
     * Starts as bean.linkUrl and may gain a session parameter before the web fragment loads it.
     */
    private String url;

    private DDTongzhiCountBean count;
    private TongZhiBean bean;

    /**
     * The keys tongzhi, isFromTalk and index must match the ones afterView reads.
     */
    public static DDTongZhiDetail_h5Frg build(DDTongZhiListResult bean, boolean isFromTalk, int index) {
        DDTongZhiDetail_h5Frg_ frg = new DDTongZhiDetail_h5Frg_();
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
        bean = beanBig.cardMsg;
        count = beanBig.cardMsgSentCount;
        url = bean.linkUrl;
        phone = bean.phone;
        // The counts panel is shown whatever the mode, so cardMsgSentCount must be present for
        // this page.
        chakanTV.setVisibility(View.VISIBLE);
        chakanTV.setText("查收情况");
        jieshouRL.setVisibility(View.VISIBLE);
        gongTV.setText("共发送" + count.sentCount + "人");
        jieshouTV.setVisibility(View.INVISIBLE);
        tip1TV.setVisibility(View.INVISIBLE);
        yueduTV.setText(count.readCount + "");

        UserInfo info = getUserInfo();
        if (!HttpTool.isOwnHost(url)) {
            // 外站的页面不带会话
        } else if (url.contains("?")) {
            url = url + "&xcsession=" + info.sessionID;
        } else {
            url = url + "?xcsession=" + info.sessionID;
        }
        EwingWebViewFragment webViewFragment
                = EwingWebViewFragment.newInstance(url);
        // Each run of afterView replaces whatever sits in webFrame with a new web fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.webFrame, webViewFragment).commit();
    }

    @Click(R.id.chakan)
    void chakan() {
        if (isFromTalk) {
            // phone was taken from the bean in afterView, and the dial only happens in talk mode
            // with a non-empty number.
            if (!TextUtils.isEmpty(phone)) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            }
        } else {
            Intent intent = DDSourceRelManActivity.intentBuild(getActivity());
            intent.putExtra("isSource", false);
            intent.putExtra("yuedu", count.readCount);
            // The unread count is sentCount minus readCount, so 30 sent and 12 read gives 18.
            intent.putExtra("weiyuedu", count.sentCount - count.readCount);
            intent.putExtra("cardMsgCode", bean.cardMsgCode);
            intent.putExtra("zong2", count.sentCount);
            // Request code 164 must match the check in onActivityResult.
            startActivityForResult(intent, 164);
        }
    }

    @Subscribe
    public void send(TitleFragment.TitleButton send) {
        // Handles only the edittongzhi title button event, and only while this page is the visible
        // one.
        if (getUserVisibleHint() && send.name.equals("edittongzhi")) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the 614 result carrying data from the count screen started above. It
        // updates the shared list entry, this page's count and the read label, then sets 615 on
        // the host activity.
        if (requestCode == 164 && resultCode == 614 && data != null) {
            DDTongzhiCountBean bean = data.getParcelableExtra("sendCountBean");
            DDTongZhiDetailActivity.dataList.get(index).cardMsgSentCount = bean;
            count = bean;
            if (!isFromTalk)
                yueduTV.setText(bean.readCount + "");
            getActivity().setResult(615);
        }
    }
}
