/*
 * Small panel built from pop_source whose share, complaint and transpond texts each post their own
 * event on the shared bus; it keeps no state.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.pop_source)
public class SourcePop extends LinearLayout {

    public static SourcePop build(Context context) {
        return SourcePop_.build(context);
    }

    public SourcePop(Context context) {
        super(context);
    }

    @AfterViews
    public void afterView() {
    }

    /**
     * ShareEvent carries this panel as v so subscribers receive the view the tap came from.
     */
    @Click(R.id.share_text)
    public void share() {
        ShareEvent event=new ShareEvent();
        event.v=this;
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.complaint_text)
    public void complaint() {
        BusProvider.getInstance().post(new ComplaintEvent());
    }

    @Click(R.id.transpond_text)
    public void transpond() {

        BusProvider.getInstance().post(new TranspondEvent());
    }

    /**
     * Declared as inner classes, so each event instance also holds a reference to the SourcePop
     * that created it.
     */
    public class ShareEvent {
        public View v;
    }

    public class ComplaintEvent {
    }

    public class TranspondEvent {
    }
}
