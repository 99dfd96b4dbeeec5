/*
 * Menu view with edit, close and delete rows. Each click posts a MoreOperatePopEvent on the shared
 * bus with eventType 1 for edit, 2 for close and 3 for delete, together with the index last passed
 * to setIndex. afterView creates the event once and every post reuses it, so listeners receive the
 * same object with changed fields.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_more_operate_menu)
public class MoreOperatePop extends LinearLayout {

    @ViewById(R.id.rl_guanbi)
    View guanbi;

    private MoreOperatePopEvent event;

    public MoreOperatePop(Context context) {
        super(context);
    }

    public static MoreOperatePop build(Context context) {
        return MoreOperatePop_.build(context);
    }

    @AfterViews
    public void afterView() {
        event = new MoreOperatePopEvent();
    }

    public boolean isOpen;
    /**
     * Shows or hides only the close row; the other rows keep their visibility.
     */
    public void setOpen(boolean open){
        if(open) guanbi.setVisibility(View.VISIBLE);
        else guanbi.setVisibility(View.GONE);
    }

    @Click(R.id.rl_edit)
    public void edit(){
        event.eventType = 1;
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.rl_delete)
    public void delete(){
        event.eventType = 3;
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.rl_guanbi)
    public void guanbi(){
        event.eventType = 2;
        BusProvider.getInstance().post(event);
    }

    /**
     * Before afterView has created the event, the index is dropped rather than stored.
     */
    public void setIndex(int index) {
        if(event == null) return;
        event.index = index;
    }


    public class MoreOperatePopEvent {
        public int eventType;
        public int index;//从0开始
    }
}
