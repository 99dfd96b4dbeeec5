/*
 * Offers the ways to bring a member into the current company: a manual-entry screen, a
 * contacts-book picker, and WeChat or QQ invitations. The company is read from UserDB when views
 * are ready and supplies the group code shown in the invite text and the company code added to the
 * shared download link. Both share methods assemble the same message and differ only in the share
 * target and the t value in the link.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.AddMemberInfoActivity;
import com.telrazo.dd.util.ShareUtil;
import com.telrazo.dd.wallet.activity.DDAddMemFromBookActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_addmember)
public class AddMemberFrg extends BaseFragment {

    @ViewById(R.id.rlAddFromHand)
    RelativeLayout rlAddFromHand;
    @ViewById(R.id.tvQQInvite)
    TextView tvQQInvite;
    @ViewById(R.id.tvWXInvite)
    TextView tvWXInvite;
    IWXAPI api ;
    private DDCompany ddCompany;
    public static AddMemberFrg build() {
        return new AddMemberFrg_();
    }

    @AfterViews
    public void afterView() {

        // The stored company is read once here and used later by both share handlers.
        ddCompany = UserDB.getDDcompany(getActivity());
        String note = "";
        if(ddCompany.group != null){
            note = "申请时填写公司账号" + ddCompany.group.groupCode;
        }else{
            note = "申请时填写公司账号";
        }
        SpannableStringBuilder style=new SpannableStringBuilder(note);
        // The split point is just past the two-character marker word. Text before it takes the
        // secondary colour and the group code after it takes the theme colour; with no group the
        // second span is empty.
        int fstart = note.indexOf("账号")+2;
        int fend = note.length();
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.secondary_txt_color)),0,fstart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),fstart,fend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvQQInvite.setText(style);
        tvWXInvite.setText(style);
    }


    @Click(R.id.rlAddFromHand)
    public void addFromHand(){
        Intent mIntent = AddMemberInfoActivity.intentBuilder(getBaseActivity());
        startActivity(mIntent);

    }

    @Click(R.id.rlAddFromBook)
    public void toAddFromBook(){
        Intent mIntent = DDAddMemFromBookActivity.intentBuilder(getBaseActivity());
        startActivity(mIntent);

    }

    /**
     * Sends a link carrying the company code when known, plus t=4 for this channel.
     */
    @Click(R.id.tvWXInvite)
    public void shareToWX(){
        IWXAPI iWxApi = ShareUtil.getIWXApiInstance(getBaseActivity());
        String url = "http://m.download.example/app/App_Download.html";
        if(ddCompany!=null && ddCompany.cmpny!=null){
            url+= "?c="+ddCompany.cmpny.companyCode;
        }
        // Chooses "?" or "&" depending on whether a query already exists, e.g. "...html?c=ABC&t=4"
        // with a code or "...html?t=4" without.
        url+=(url.contains("?") ? "&" : "?") + "t=4";
        ShareUtil.shareToWX(getBaseActivity(),iWxApi,
                url,
                "请大家下载司机宝企业版APP,下载地址 http://m.download.example 。安装后点击<申请加入公司>，然后输入公司账号 "+(ddCompany.group != null ? ddCompany.group.groupCode : ""),"");
    }

    @Click(R.id.tvQQInvite)
    public void shareToQQ(){
        Tencent mTencent = ShareUtil.getTencentInstance(getBaseActivity(),"YOUR_QQ_APP_ID");
        String url = "http://m.download.example/app/App_Download.html";
        String cpyCode = null;
        if(ddCompany!=null && ddCompany.cmpny!=null){
            cpyCode = ddCompany.cmpny.companyCode;
        }
        if(cpyCode!=null) {
            url += "?c=" + cpyCode;
        }
        // Same link assembly as the WeChat share, with t=5 marking the QQ channel.
        url += (url.contains("?") ? "&" : "?") + "t=5";
        ShareUtil.shareToTencent(getBaseActivity(),mTencent,
                url,
                "请大家下载司机宝企业版APP,下载地址 http://m.download.example 。安装后点击<申请加入公司>，然后输入公司账号 "+(ddCompany.group != null ? ddCompany.group.groupCode : ""),"","");
    }

}
