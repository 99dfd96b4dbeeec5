/*
 * Hosts the member-management fragment in the shared base layout with the title container hidden.
 * After AndroidAnnotations binds the views, afterView swaps DDMemberManagerFrg into R.id.content.
 * intentBuilder targets the generated MemberManagerActivity_, which is the class to start.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.telrazo.dd.me.frg.DDMemberManagerFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base)
public class MemberManagerActivity extends BaseActivity {

    /**
     * The title container comes from the push module's R class and is hidden so only the content
     * fragment shows.
     */
    @ViewById(com.telrazo.push.R.id.title)
    FrameLayout title;

    public static Intent intentBuilder(Context context) {
        return new MemberManagerActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    void afterView() {
        title.setVisibility(View.GONE);
        // Uses replace rather than add, so running again on recreation does not stack a second
        // fragment in R.id.content.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, DDMemberManagerFrg.build())
                .commit();
    }

}
