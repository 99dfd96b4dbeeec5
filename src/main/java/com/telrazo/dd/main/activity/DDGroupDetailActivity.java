/*
 * Shows one driver group as a title with the group name, member count and 编辑 button, above a
 * search fragment and a driver list fragment. A send click is posted on the bus as
 * FaHuoFromRosterEvent. A title-button press opens the batch-delete screen with the drivers and
 * group code from the launching intent. A TitleEvent on the bus rebuilds the title with a new
 * count. When the delete screen returns result 312, the list fragment reloads and this activity
 * sets result 110 for its own caller.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.addressbook.frg.DDGroupDriverListFrg;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.pub.frg.DDSearchLayoutFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.dd_activity_group_detail)
@NoTitle
public class DDGroupDetailActivity extends BaseActivity {
    /**
     * Kept so that setTitle can rebuild the title with the same name when only the count changes.
     */
    private String title;
    /**
     * Defaults to 0 when "titlecount" is missing; for example, title "A" with 5 renders as
     * "A(5人)".
     */
    private int titleCount;

    /**
     * Marker event with no fields; it only signals that the send button was pressed.
     */
    public static class FaHuoFromRosterEvent{}
    public static class TitleEvent{
        /**
         * New member count that setTitle writes into titleCount before rebuilding the title.
         */
        public int count;
    }
    public static Intent intentBuilder(Context activity) {
        return DDGroupDetailActivity_.intent(activity).get();
    }

    @AfterViews
    public void afterView() {
        title = getIntent().getStringExtra("title");
        titleCount = getIntent().getIntExtra("titlecount",0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build(title + "(" + titleCount + "人)", true,new TitleFragment.TitleButton("编辑")));
        ft.replace(R.id.search, DDSearchLayoutFrg.build());
        // The "detailfrg" tag is how onActivityResult finds this same fragment again.
        ft.replace(R.id.list, DDGroupDriverListFrg.build(),"detailfrg");
        ft.commit();
    }

    @Click(R.id.fahuo)
    void fasong() {
        MobclickAgent.onEventValue(getActivity(),"04060201",null,1);
        getBus().post(new FaHuoFromRosterEvent());
    }

    @Subscribe
    public void bianji(TitleFragment.TitleButton button) {
        MobclickAgent.onEventValue(getActivity(),"04060202",null,1);
        List<DDBigDriver_V2> list = getIntent().getParcelableArrayListExtra("driverList");
        String rosterCode = getIntent().getStringExtra("groupCode");
        // With a null or empty list, only a toast appears and no screen is opened.
        if (list!=null&&!list.isEmpty()){
            Intent intent = DDPiLiangDeleteDriverActivity.intentBuilder(this);
            intent.putParcelableArrayListExtra("driverList", (ArrayList<? extends Parcelable>) list);
            intent.putExtra("rostercode",rosterCode);
            // Only the result code is checked on return; request code 311 is not compared there.
            startActivityForResult(intent, 311);
        }else {
            toastInfo("该车组没有司机可以编辑");
        }
    }

    @Subscribe
    public void setTitle(TitleEvent event){
        titleCount = event.count;
        getSupportFragmentManager().beginTransaction().
                replace(R.id.title, TitleFragment.build(title + "(" + titleCount + "人)", true,new TitleFragment.TitleButton("编辑"))).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode alone, so a 312 from any request triggers the refresh.
        if (resultCode == 312){
            //刷新界面
            DDGroupDriverListFrg frg = (DDGroupDriverListFrg)getSupportFragmentManager().findFragmentByTag("detailfrg");
            frg.getDriverList();
            // Passes 110 back to this activity's own caller so it can tell that the group changed.
            setResult(110);
        }
    }
}
