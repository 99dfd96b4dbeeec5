/*
 * Shows and edits four company details: description, business scope, address and business cities.
 * writeData fills the text views, using placeholders for empty values, and enables or disables the
 * edit rows by user type. It runs first with the locally stored company and again whenever
 * DDCompanyDetailContentFrg receives a server response. Enabled rows open editor activities for a
 * result. onActivityResult updates the text and fields at once and, 500 ms later, posts a
 * RefreshEvent so the parent reloads from the server.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDModifyYeWuCityActivity;
import com.telrazo.dd.main.activity.DDMyAddressActivity;
import com.telrazo.dd.main.activity.DDReviseCompanyAddressActivity;
import com.telrazo.dd.main.activity.DDReviseCompanyBusinessActivity;
import com.telrazo.dd.main.activity.DDReviseCompanyIntroductionActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 公司资料 ---> 公司介绍 经营范围 地址 业务城市
 *
 */

@EFragment(R.layout.dd_frg_company_introduction)
public class DDCompanyIntroductionFrg extends BaseFragment {


    @ViewById(R.id.introductionLayout)
    RelativeLayout introductionLayout;
    @ViewById(R.id.introduction)
    TextView introductionText;
    @ViewById(R.id.rightArrow1) ImageView rightArrow1;

    @ViewById(R.id.businessLayout)
    RelativeLayout businessLayout;
    @ViewById(R.id.business)
    TextView businessText;
    @ViewById(R.id.rightArrow2) ImageView rightArrow2;

    @ViewById(R.id.addressLayout)
    RelativeLayout addressLayout;
    @ViewById(R.id.address)
    TextView addressText;
    @ViewById(R.id.rightArrow3) ImageView rightArrow3;

    @ViewById(R.id.yewu_chengshi_RL)
    RelativeLayout yewu_chengshi_RL;
    @ViewById(R.id.yewuchengshiTV)
    TextView yewuchengshiTV;
    @ViewById(R.id.rightArrow13) ImageView rightArrow13;


    /**
     * The last shown values; they are the text handed to the editors and are overwritten by edit
     * results.
     */
    String introduction;
    String scope;
    String address;


    /**
     * The address object from the last address edit result.
     */
    DDReviseCompanyAddressFrg.AddressObject content;
    /**
     * Points at company.cmpny from the last writeData, so address edits write into that same
     * object.
     */
    DDCompanyInfo ddCompanyInfo;

    public static DDCompanyIntroductionFrg build() {
        return new DDCompanyIntroductionFrg_();
    }

    DDCompany company;

    @AfterViews
    public void afterView() {
        // Shows the locally stored data until the parent's server response calls writeData again.
        company = UserDB.getDDcompany(getActivity());
        if (company != null) {
            writeData(company);
        }

    }

    //显示数据
    public void writeData(DDCompany company2) {
        // A null company or a null cmpny leaves every view and field unchanged.
        if (company2 != null && company2.cmpny != null) {
            this.company = company2 ;
            ddCompanyInfo = company2.cmpny;

            introduction = ddCompanyInfo.companyDesc;
            // Null and empty string both show the fill-in placeholder; the same rule applies to
            // scope and address below.
            if (introduction != null && !introduction.equals("")) {
                introductionText.setText(introduction);
            } else {
                introductionText.setText("还没有填写资料(请点击修改)");
            }

            scope = ddCompanyInfo.companyScope;
            if (scope != null && !scope.equals("")) {
                businessText.setText(scope);
            } else {
                businessText.setText("还没有填写资料(请点击修改)");
            }

            address = ddCompanyInfo.companyAddr;
            if (address != null && !address.equals("")) {
                addressText.setText(address);
            } else {
                addressText.setText("还没有填写资料(请点击修改)");
            }

            String yewuchengshi = ddCompanyInfo.getYeWu();
            if (yewuchengshi != null && !yewuchengshi.equals("")) {
                yewuchengshiTV.setText(yewuchengshi);
            } else {
                // Only group users get the add-cities prompt; other users see an empty line.
                if(getUserInfo().userType==UserInfo.USERTYPE_DDGROUP){
                    yewuchengshiTV.setText("点击添加业务城市");
                }else{
                    yewuchengshiTV.setText("");
                }

            }
            //userType 2 可修改全部资料
            if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
                // Disabled rows receive no clicks, so the enabled flags decide which editors can
                // open; arrows are shown only in this branch, where every row is editable.
                rightArrow1.setVisibility(View.VISIBLE);
                rightArrow2.setVisibility(View.VISIBLE);
                rightArrow3.setVisibility(View.VISIBLE);
                rightArrow13.setVisibility(View.VISIBLE);

                introductionLayout.setEnabled(true);
                businessLayout.setEnabled(true);
                yewu_chengshi_RL.setEnabled(true);
                addressLayout.setEnabled(true);

                //userType 3 只能进入业务城市
            } else if (getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {
                // Members can open only the business city editor, though its arrow stays hidden.
                rightArrow1.setVisibility(View.INVISIBLE);
                rightArrow2.setVisibility(View.INVISIBLE);
                rightArrow3.setVisibility(View.INVISIBLE);
                rightArrow13.setVisibility(View.INVISIBLE);


                introductionLayout.setEnabled(false);
                businessLayout.setEnabled(false);
                yewu_chengshi_RL.setEnabled(true);
                addressLayout.setEnabled(false);
                //其他用户都不能修改
            } else {


                // Any other user type gets four read-only rows.
                rightArrow1.setVisibility(View.INVISIBLE);
                rightArrow2.setVisibility(View.INVISIBLE);
                rightArrow3.setVisibility(View.INVISIBLE);
                rightArrow13.setVisibility(View.INVISIBLE);


                introductionLayout.setEnabled(false);
                businessLayout.setEnabled(false);
                yewu_chengshi_RL.setEnabled(false);
                addressLayout.setEnabled(false);

            }
        }
    }


    @Click(R.id.addressLayout2)
    public void myAddress() {

        MobclickAgent.onEventValue(getActivity(), "060110", null, 1);

        //我的地址管理
        Intent intent = DDMyAddressActivity.intentBuild(getActivity());
        // Opens address management as a plain activity rather than for a result, with select set
        // to false; writeData never disables this row.
        intent.putExtra("select", false);
        startActivity(intent);
    }


    @Click(R.id.yewu_chengshi_RL)
    public void yewuchengshi()
    {
        MobclickAgent.onEventValue(getActivity(), "060111", null, 1);

        // ddCompanyInfo is set only by writeData with a non-null cmpny, and this handler does
        // nothing until it is set.
        if (ddCompanyInfo == null) {
            return;
        }
        // Request code 125 is answered in onActivityResult only when the result code is 521.
        Intent intent = DDModifyYeWuCityActivity.intentBuilder(getActivity());
        intent.putParcelableArrayListExtra("bizCitys", (ArrayList) ddCompanyInfo.bizCitys);
        intent.putExtra("companyCode", ddCompanyInfo.companyCode);
        startActivityForResult(intent, 125);
    }

    //点击修改公司介绍
    @Click(R.id.introductionLayout)
    public void reviseIntroduction() {

        //修改公司介绍
        MobclickAgent.onEventValue(getActivity(), "060108", null, 1);

        Intent intent = DDReviseCompanyIntroductionActivity.intentBuilder(getActivity());
        // Sends the currently shown description; request 122 expects result code 122 back.
        intent.putExtra("introduction", introduction);
        startActivityForResult(intent, 122);
    }

    //点击修改经营范围
    @Click(R.id.businessLayout)
    public void reviseBusiness() {

        //修改经营范围
        MobclickAgent.onEventValue(getActivity(), "060109", null, 1);

        Intent intent = DDReviseCompanyBusinessActivity.intentBuilder(getActivity());
        // Sends the current scope; request 121 expects result code 121 back.
        intent.putExtra("business", scope);
        startActivityForResult(intent, 121);
    }

    //点击修改地址信息
    @Click(R.id.addressLayout)
    public void reviseAddress() {

        //点击修改地址信息
        MobclickAgent.onEventValue(getActivity(), "060112", null, 1);

        Intent intent = DDReviseCompanyAddressActivity.intentBuilder(getActivity());
        // No extras are passed; the new address comes back as a parcelable under "content" with
        // result code 123.
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch needs its request code, the matching result code and non-null data; any
        // other result changes nothing.
        if (requestCode == 122 && resultCode == 122 && data != null) {
            String content = data.getStringExtra("content");
            introductionText.setText(content);
            introduction = content;
            // The text is already updated locally; after 500 ms the RefreshEvent makes the parent
            // query the server and call writeData again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new RefreshEvent());
                }
            }, 500);
        } else if (requestCode == 123 && resultCode == 123 && data != null) {
            // Stores the returned object in the field and copies its address, lat and lon into
            // ddCompanyInfo, the same object as company.cmpny.
            content = data.getParcelableExtra("content");
            ddCompanyInfo.companyAddr = content.address;
            ddCompanyInfo.lat = content.lat;
            ddCompanyInfo.lon = content.lon;
            addressText.setText(content.address);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new RefreshEvent());
                }
            }, 500);
        } else if (requestCode == 121 && resultCode == 121 && data != null) {
            String content = data.getStringExtra("content");
            businessText.setText(content);
            scope = content;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new RefreshEvent());
                }
            }, 500);
        }else if (requestCode == 125 && resultCode == 521 && data != null) {
            // The text is rebuilt from ddCompanyInfo rather than from data; the reload triggered
            // by the event then refreshes it from the server.
            yewuchengshiTV.setText(ddCompanyInfo.getYeWu());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new RefreshEvent());
                }
            }, 500);
        }
    }


    //刷新事件
    public static class RefreshEvent {

    }

}
