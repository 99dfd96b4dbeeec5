/*
 * Full-screen image pager built on PhotoViewActivity, adding two things: an "all" button that
 * opens the grid view of the same inherited imageBeanList, and a bus handler that passes forward
 * events from the pager fragment to the inherited transpond logic.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.PhotoViewPagerFrg;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_talk_image)
public class TalkImagesActivity extends PhotoViewActivity {
    public static Intent intentBuilder(Context context) {
        return new TalkImagesActivity_.IntentBuilder_(context).get();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Delegates only; the new intent's extras are not read here.
        super.onNewIntent(intent);

    }

    @Click(R.id.all)
    public void clickAll() {
        Intent intent1 = TalkImageGridActivity.intentBuilder(getActivity());
        // The cast assumes the inherited list is an ArrayList, as it is when the list comes from a
        // parcelable-list extra.
        intent1.putParcelableArrayListExtra("imageBeans", (ArrayList<ImageBean>) imageBeanList);
        startActivity(intent1);
    }

    /**
     * Otto delivers PhotoTranspondEvent here only while this object is registered on a bus; the
     * handler just hands the event to transpond.
     */
    @Subscribe
    public void transpond1(PhotoViewPagerFrg.PhotoTranspondEvent event) {
        transpond(event);
    }

}
