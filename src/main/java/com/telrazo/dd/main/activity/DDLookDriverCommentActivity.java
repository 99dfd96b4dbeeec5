/*
 * Shows the comment list fragment under a title, with a comment button that is visible only when
 * the "isComment" extra is true; tapping it calls goToComment on the fragment. Back presses are
 * posted on the bus as BackToDeTailEvent instead of closing the screen.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.GroupLookCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_look_driver_comment)
@NoTitle
public class DDLookDriverCommentActivity extends BaseActivity{
    /**
     * Kept as a field so the click handler talks to the same instance that afterView put into the
     * content slot.
     */
    GroupLookCommentFrg frg;
    boolean isComment;
    @ViewById(R.id.comment)
    TextView commentText;

    public static Intent intentBuilder(Context activity) {
        return DDLookDriverCommentActivity_.intent(activity).get();
    }

    @AfterViews
    public void afterView() {
        frg=GroupLookCommentFrg.build();
        FragmentManager fm=	getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("查看评价",true));
        ft.replace(R.id.content,frg);
        ft.commit();
        // Defaults to false, so the comment button stays hidden unless the caller sets the extra.
        isComment = getActivity().getIntent().getBooleanExtra("isComment",false);
        if (isComment){
            commentText.setVisibility(View.VISIBLE);
        }else {
            commentText.setVisibility(View.GONE);
        }
    }
    @Click(R.id.comment)
    public void comment(){
        // frg is assigned in afterView, which runs before any click on this view can arrive.
        frg.goToComment();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish this activity here; what
        // happens next is up to subscribers of the event.
        getBus().post(new BackToDeTailEvent());
    }

    /**
     * Non-static inner class with no data, so each instance holds a reference to this activity.
     */
    public class BackToDeTailEvent{

    }
}
