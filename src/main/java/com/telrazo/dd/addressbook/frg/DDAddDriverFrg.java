/*
 * A fragment that offers several ways to add drivers: an address-book driver list, a ZXing barcode
 * scan, a scanning activity for user type 2, a nearby-driver search that needs company
 * certification, and a keyword search. Each button except the address-book one logs an analytics
 * event before it navigates. Results come back through onActivityResult. Scanned content is
 * forwarded to a result activity. Result code 321 from any child is copied to the host activity's
 * result.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDAddressBookDriverListActivity;
import com.telrazo.dd.main.activity.DDAroundDriverActivity;
import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.dd.main.activity.KeywordsSearchDriverActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.ScanningActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 *         司机新增
 */

@EFragment(R.layout.dd_frg_add_driver)
public class DDAddDriverFrg extends BaseFragment {


    @ViewById(R.id.aroundLayout)
    LinearLayout aroundLayout;


    @ViewById(R.id.oprateLayout)
    LinearLayout oprateLayout;

    private UserInfo userInfo;

    LoadingDialog dialog;

    public static DDAddDriverFrg build() {
        return new DDAddDriverFrg_();
    }

    /**
     * Runs after view injection, so the user info and the loading dialog are created once per
     * view.
     */
    @AfterViews
    public void afterView() {
        userInfo = getUserInfo();
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("搜索中，请稍后...");
    }


    @Click(R.id.oprateLayout)
    public void oprateLayout() {
        Intent intent = DDAddressBookDriverListActivity.intentBuilder(getActivity());
        // Request code 521 is also used by zhoubian. onActivityResult does not check the request
        // code and acts only on result code 321.
        startActivityForResult(intent, 521);
    }

    @Click(R.id.scanLL)
    public void scanLL() {
        MobclickAgent.onEventValue(getActivity(), "040202", null, 1);
        // The integrator is built on this fragment, so the scan result arrives at this fragment's
        // onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    @Click(R.id.leidaLL)
    public void leidaLL() {
        MobclickAgent.onEventValue(getActivity(), "040203", null, 1);
        Intent intent = ScanningActivity.intentBuilder(getActivity());
        // Marks the scanning screen's caller as user type 2.
        intent.putExtra("userType", 2);
        startActivity(intent);
    }

    @Click(R.id.zhoubian)
    public void zhoubian() {
        MobclickAgent.onEventValue(getActivity(), "040204", null, 1);

        DDCompany ddCompany = UserDB.getDDcompany(getBaseActivity());
        // If UserDB has no stored company, only a toast is shown and nothing is launched.
        if (ddCompany == null) {
            toastInfo("没有调度信息");
        } else if (ddCompany.group.certified) {
            Intent intent = DDAroundDriverActivity.intentBuilderr(getActivity());
            // The isaddzhoubian flag tells the nearby-driver screen that it was opened from this
            // add-driver screen.
            intent.putExtra("isaddzhoubian", true);
            startActivityForResult(intent, 521);
        } else {
            TwoBtnDialog diaTwo = new TwoBtnDialog(getActivity());
            diaTwo.setMessage("抱歉！您的企业未认证，请到公司资料认证，通过认证后再使用此功能!");
            diaTwo.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
                    startActivity(intent);
                }
            });
            diaTwo.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {
                // Empty listener: choosing "下次再说" takes no further action here.
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                }
            });
            diaTwo.show();
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult gives null for request codes other than the scanner's, so returns
        // from request 521 skip this block. A cancelled scan has null contents and also forwards
        // nothing.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            String content = scanResult.getContents();
            if (content != null) {
                // The scanned text is sent on through an implicit action intent under the
                // "content" extra.
                Intent intent = new Intent("com.google.zxing.client.android.ResultActivity");
                intent.putExtra("content", content);
                startActivity(intent);
            }
        }


        // Any child that returns 321 has that code passed up to the host activity, whatever the
        // request code.
        if (resultCode == 321) {
            getActivity().setResult(321);
        }
    }

    @Click(R.id.keywordsSearchDriver)
    public void keywordsSearchDriver() {
        // Keyword search is started without waiting for a result.
        MobclickAgent.onEventValue(getActivity(), "040201", null, 1);
        startActivity(KeywordsSearchDriverActivity.build(getActivity()));
    }


}
