/*
 * Hosts the history order list (DDMyOrdersPaifaListFrg) under a title bar that is swapped to drive
 * a multi-select mode. The title bar and selection events arrive through Otto @Subscribe methods.
 * Each title state is a fresh TitleFragment replaced into the title container. The pressed
 * button's label decides the next state. selectEvent keeps the shared count in step with
 * single-row selections and chooses which title to show. The activity also starts
 * BusinessTipsService and shows its TipsResult text in tipsText.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.ddorder.frg.DDMyOrdersPaifaListFrg;
import com.telrazo.dd.sevice.BusinessTipsService;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_order_history)
public class HistoryOrderActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){
        return new HistoryOrderActivity_.IntentBuilder_(context).get();
    }

    /**
     * Kept so the selection logic can read its row count and onActivityResult can refresh it.
     */
    DDMyOrdersPaifaListFrg frg;
    TitleFragment titleFragment;

    @ViewById(R.id.tipsText)
    TextView tipsText;

    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        frg = DDMyOrdersPaifaListFrg.build(4);
        titleFragment =TitleFragment.build("历史运单", true, new TitleFragment.TitleButton("编辑"));
        ft.replace(com.telrazo.push.R.id.title,titleFragment);
        ft.replace(R.id.content,frg);
        ft.commit();

        // Tips from this service come back as TipsResult events handled by tipEvent.
        Intent intent = new Intent(getActivity(),BusinessTipsService.class);
        startService(intent);
    }

    @Subscribe
    public void titleBtn(TitleFragment.TitleButton button){
        // Branches on the button's display text, so these strings must exactly match the labels
        // given to the TitleButtons built in this class.
        if(button.name.equals("编辑")){
            //历史运单编辑点击事件
            MobclickAgent.onEventValue(getActivity(),"030702",null,1);
            // Entering selection mode shows 请选择 with 取消 and 全选 buttons.
            titleFragment = TitleFragment.build("请选择",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("全选"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title,titleFragment);
            ft.commit();
        }else if(button.name.equals("取消")){
            //历史运单取消点击事件
            MobclickAgent.onEventValue(getActivity(),"030704",null,1);
            // Leaving selection mode restores the original 历史运单 title with its 编辑 button.
            titleFragment = TitleFragment.build("历史运单", true, new TitleFragment.TitleButton("编辑"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title,titleFragment);
            ft.commit();
        }else if(button.name.equals("全选")){
            //历史运单全选点击事件
            MobclickAgent.onEventValue(getActivity(),"030703",null,1);
            // Select-all sets count to the fragment's full row count, so the title reads that
            // number and offers 反选 instead of 全选.
            count = frg.getDataCount();
            titleFragment = TitleFragment.build("已选择"+count+"项",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("反选"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title,titleFragment);
            ft.commit();
        }else if(button.name.equals("反选")){
            // 反选 clears count to zero and goes back to the 请选择 title with 全选.
            count =0;
            titleFragment = TitleFragment.build("请选择",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("全选"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title,titleFragment);
            ft.commit();
        }
    }

    /**
     * Number of selected rows as tracked by this activity. It is set by 全选/反选, adjusted by
     * selectEvent and kept from going below zero.
     */
    public int count;
    @Subscribe
    public void selectEvent(DDMyOrdersPaifaListFrg.SelectEvent event){
        // With 5 rows, a count of 4 plus one add gives 5, which equals the row count, so 反选 is
        // offered. A removal back to 4 offers 全选. Reaching 0 falls to the last branch.
        if(event.isAdd){
            count++;
        }else{
            count--;
            if(count<0){
                count=0;
            }
        }
        if(count==frg.getDataCount()){
            titleFragment = TitleFragment.build("已选择"+count+"项",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("反选"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title,titleFragment);
            ft.commit();
        }else if(count>0&&count<frg.getDataCount()){
            titleFragment = TitleFragment.build("已选择"+count+"项",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("全选"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title,titleFragment);
            ft.commit();
        }else if(count==0){
            // At zero the current title fragment is kept and only its text changes, so its buttons
            // stay as they were.
            titleFragment.setTitleContent("请选择");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the list only when a screen started with request code 119 also returns 119,
        // and only after afterView has created the fragment.
        if(requestCode==119&&resultCode==119&&frg!=null){
            frg.refreshList();
        }
    }

    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult result){
        // A null result or empty text hides the tips banner. Otherwise it shows the text.
        if(result!=null && !TextUtils.isEmpty(result.result)){
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(result.result);
        }else{
            tipsText.setVisibility(View.GONE);
        }
    }
}
