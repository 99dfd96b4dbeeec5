/*
 * Shows closed sources as a title fragment above a source list fragment, with a running count of
 * selected items in the title. Otto events drive the count: title button presses set or reset it,
 * item select events raise or lower it, and an update event leaves delete mode. Each handler
 * writes the new count into the title text.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.source.frg.CloseSourceTitleFrg;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/***
 * 已关闭货源
 */
@EActivity(R.layout.activity_base)
public class CloseStockActivity extends BaseActivity {

    /**
     * Only select-all sets this from the list size; otherwise the events alone keep it in step.
     */
    private int count;//选中个数
    private SourceListFrg sourceListFrg;//货源列表
    private CloseSourceTitleFrg titleFragment;


    @AfterViews
    public void afterView() {
        titleFragment = CloseSourceTitleFrg.build();
        sourceListFrg = SourceListFrg.build(false);
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, titleFragment)
                .replace(R.id.content, sourceListFrg)
                .commit();
    }

    public static Intent intentBuilder(Context context) {
        return new CloseStockActivity_.IntentBuilder_(context).get();
    }


    /**
     * Matches the button label text exactly; any other label changes nothing.
     */
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton event) {
        if (event.name.equals("编辑")) {
            count = 0;
            titleFragment.setTitleText("请选择");
        } else if (event.name.equals("取消")) {
            titleFragment.setTitleText("已关闭货源");
            count = 0;
        } else if (event.name.equals("全选")) {
            count = sourceListFrg.getDataCount();
            titleFragment.setTitleText("已选择" + count + "项");
        } else if (event.name.equals("清空")) {
            count = 0;
            titleFragment.setTitleText("请选择");
            // Besides updating the title, clearing sets result code 110 on the activity returned
            // by getActivity.
            getActivity().setResult(110);
        } else if (event.name.equals("反选")) {
            count = 0;
            titleFragment.setTitleText("请选择");

        }
    }


    @Subscribe
    public void selectEvent(DDSourceItemNew.SelectEvent event) {//收到选择事件调整标题栏的文字
        // Events that open the detail view are not selection changes and are ignored.
        if (!event.isToDetail) {
            if (event.isAdd) {
                count++;
            } else {
                count--;
                // Clamps at zero so an extra deselect cannot make the count negative.
                if (count < 0) {
                    count = 0;
                }
            }
            if (count > 0) {
                titleFragment.setTitleText("已选择" + count + "项");
            } else {
                titleFragment.setTitleText("请选择");
            }
            // The right button offers deselect-all once every item is counted, e.g. 5 of 5; an
            // empty list with count 0 also meets this.
            if (count == sourceListFrg.getDataCount()) {
                titleFragment.setRightText("取消全选");
            } else {
                titleFragment.setRightText("全选");
            }
        }
    }

    @Subscribe
    public void response2UpdateCloseSourceTitleEvent(UpdateCloseSourceTitleEvent event) {
        // Null until afterView has run, so an earlier event is dropped.
        if(titleFragment != null) {
            titleFragment.cancelDelete();
            count = 0;
        }
    }
    /**
     * Empty marker event; only its type matters to the subscriber.
     */
    public static class UpdateCloseSourceTitleEvent {

    }

}
