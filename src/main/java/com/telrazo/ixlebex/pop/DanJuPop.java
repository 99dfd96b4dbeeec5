/*
 * Turns taps on the popup's rows into PopOprateEvent posts on the shared bus, with the integer
 * type telling subscribers which row was tapped; the view keeps no state.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.pop_danju)
public class DanJuPop extends LinearLayout {


    public DanJuPop(Context context) {
        super(context);
    }

    public static DanJuPop builder(Context context) {
        return DanJuPop_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * Both the empty row and the cancel row send type 0, so subscribers cannot tell them apart;
     * the other rows send 1 to 5 for luqiaofei, youqifei, huidan, lukuang and qita in that order.
     */
    @Click(R.id.empty)
    public void empty() {
        PopOprateEvent popOperaterEvent = new DanJuPop.PopOprateEvent();
        popOperaterEvent.type = 0;
        BusProvider.getInstance().post(popOperaterEvent);
    }

    @Click(R.id.cancel)
    public void cancel() {
        PopOprateEvent popOperaterEvent = new DanJuPop.PopOprateEvent();
        popOperaterEvent.type = 0;
        BusProvider.getInstance().post(popOperaterEvent);
    }

    @Click(R.id.luqiaofeiTV)
    public void luQiaoFei() {
        PopOprateEvent popOperaterEvent = new DanJuPop.PopOprateEvent();
        popOperaterEvent.type = 1;
        BusProvider.getInstance().post(popOperaterEvent);
    }

    @Click(R.id.youqifeiTV)
    public void youQiFei() {
        PopOprateEvent popOperaterEvent = new DanJuPop.PopOprateEvent();
        popOperaterEvent.type = 2;
        BusProvider.getInstance().post(popOperaterEvent);
    }

    @Click(R.id.huidanTV)
    public void huiDan() {
        PopOprateEvent popOperaterEvent = new DanJuPop.PopOprateEvent();
        popOperaterEvent.type = 3;
        BusProvider.getInstance().post(popOperaterEvent);
    }

    @Click(R.id.lukuangTV)
    public void luKuang() {
        PopOprateEvent popOperaterEvent = new DanJuPop.PopOprateEvent();
        popOperaterEvent.type = 4;
        BusProvider.getInstance().post(popOperaterEvent);
    }


    @Click(R.id.qitaTV)
    public void qiTa() {
        PopOprateEvent popOperaterEvent = new DanJuPop.PopOprateEvent();
        popOperaterEvent.type = 5;
        BusProvider.getInstance().post(popOperaterEvent);
    }

    /**
     * Carries only the row code. Each handler creates it from its DanJuPop instance, because the
     * class is not static.
     */
    public class PopOprateEvent {
        public int type;
    }

}
