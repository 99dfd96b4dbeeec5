/*
 * Hosts the company-certification fragment and keeps swapping its title bar. At start, the
 * "certifyData" parcelable decides whether the title carries a 修改 button. Pressing 修改 replaces the
 * title with a 取消 button and an empty-named second button, and pressing 取消 restores the 修改 form. A
 * submit-success event from the fragment returns the title to the plain form. Each window focus
 * change also posts a CalculateImageWidthEvent on the bus.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.GroupCertify;
import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.dd.me.frg.DDGroupAuthNewFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDGroupAuthNewActivity extends BaseActivity{

    /**
     * Read once in afterView; it is null when the screen is opened without the "certifyData"
     * extra.
     */
    GroupCertify certify;
    @AfterViews
    void afterView() {
        TitleFragment titleFragment=null;
        certify =getActivity().getIntent().getParcelableExtra("certifyData");
        // Traced cases: no data, or certifyState 2 or 6, gives a title without a button.
        // certifyState 4 with updateState 2 also gets none. certifyState 4 with any other
        // updateState, and every other certifyState, gets the 修改 button.
        if (certify!=null){
            if (certify.certifyState==2||certify.certifyState==6){
                titleFragment=TitleFragment.build("企业认证",true);
            }else if(certify.certifyState==4){
                if (certify.updateState==2){
                    titleFragment=TitleFragment.build("企业认证",true);
                }else {
                    titleFragment=TitleFragment.build("企业认证", true,new TitleFragment.TitleButton("修改"));
                }
            }else{
                titleFragment=TitleFragment.build("企业认证",true,new TitleFragment.TitleButton("修改"));
            }
        }else{
            titleFragment=TitleFragment.build("企业认证",true);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, titleFragment)
                .replace(R.id.content,DDGroupAuthNewFrg.build())
                .commit();
    }
    public static Intent intentBuilder(Context activity) {
        return DDGroupAuthNewActivity_.intent(activity).get();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on both gaining and losing focus, after super has run.
        getBus().post(new CalculateImageWidthEvent());
    }

    @Subscribe
    public void titleBtn(TitleFragment.TitleButton btn) {
        TitleFragment titleFragment;
        if (btn.name.equals("修改")){
            MobclickAgent.onEventValue(getActivity(),"06010101",null,1);
            // This build overload takes no boolean flag; its second button has an empty name,
            // which falls through both branches when pressed.
            titleFragment=TitleFragment.build("企业认证",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton(""));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.title, titleFragment)
                    .commit();
        }else if (btn.name.equals("取消")) {
            titleFragment = TitleFragment.build("企业认证", true,new TitleFragment.TitleButton("修改"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.title, titleFragment)
                    .commit();
        }
    }
    @Subscribe
    public void submitSuccessEvent(DDGroupAuthNewFrg.SubmitSuccessEvent event){
        TitleFragment titleFragment=null;
        titleFragment=TitleFragment.build("企业认证", true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, titleFragment)
                .commit();
    }
}
