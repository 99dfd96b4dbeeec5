/*
 * Hosts ReplyCommentFrg under a title fragment whose text depends on the "isReply" extra. Window
 * focus changes and the back key are not handled here directly; each is posted to the event bus as
 * CalculateImageWidthEvent or BackEvent, and the subscribers decide what happens.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.event.BackEvent;
import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ReplyCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 评论的回复
 */
@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_base)
public class ReplyCommentActivity extends BaseActivity{
    public static Intent intentBuilder(Context context) {
        return ReplyCommentActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView(){
        // Defaults to false, which selects the edit-reply title.
        isReply = getActivity().getIntent().getBooleanExtra("isReply",false);
        Fragment title;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(isReply){
            title  = TitleFragment.build("回复",true);
            ft.replace(com.telrazo.push.R.id.title, title);
        }else{
            title = TitleFragment.build("修改回复",true);
            ft.replace(com.telrazo.push.R.id.title, title);
        }
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, ReplyCommentFrg.build());
        ft.commit();
    }

    boolean isReply;

    /**
     * 窗口获取焦点后计算图片宽度
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not checked, so the event is posted both when the window gains focus and
        // when it loses it.
        getBus().post(new CalculateImageWidthEvent());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back does not finish the activity by itself; whatever
        // subscribes to BackEvent must do that.
        getBus().post(new BackEvent());
    }
}
