/*
 * Presents six bill-type choices, shows the current one in the theme colour and the rest in white,
 * and posts a HuiDanTypeEvent with the chosen code and label on each tap. The starting highlight
 * comes from the static type field, which builder sets just before creating the view and afterView
 * reads. Taps move the highlight through select and post the event, but they leave the static
 * field as it was.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_dd_danjutype)
public class DanjuTypePop extends LinearLayout {

    @ViewById(R.id.luqiaoTV)
    TextView luqiaoTV;
    @ViewById(R.id.youqiTV)
    TextView youqiTV;
    @ViewById(R.id.huidanTV)
    TextView huidanTV;
    @ViewById(R.id.qitaTV)
    TextView qitaTV;
    @ViewById(R.id.quanbuTV)
    TextView quanbuTV;
    @ViewById(R.id.lukuangTV)
    TextView lukuangTV;
    /**
     * Static, so every instance shares it: the latest builder call decides what any later
     * afterView shows, and clicks never write it.
     */
    private static int type = 0;

    public DanjuTypePop(Context context) {
        super(context);
    }

    /**
     * Sets the field before building because afterView reads it once the views are bound;
     * builder(context, 3) opens with huidanTV highlighted.
     */
    public static DanjuTypePop builder(Context context, int type) {
        DanjuTypePop.type = type;
        return DanjuTypePop_.build(context);
    }

    @AfterViews
    void afterView() {
        select(type);
    }

    /**
     * Each handler does two steps: highlight with select, then post the code and label. The codes
     * are quanbu 0, luqiao 1, youqi 2, huidan 3, qita 4 and lukuang 5, the same numbers select
     * uses. Clicks are bound to the ids luqiaoll, youqill, huidanTV1, qitall and lukuangll, while
     * the coloured views are the TextViews.
     */
    @Click(R.id.luqiaoll)
    void luqiao() {
        select(1);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 1;
        event.typeName = "路桥费";
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.youqill)
    void youqi() {
        select(2);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 2;
        event.typeName = "油气费";
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.huidanTV1)
    void huidan() {
        select(3);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 3;
        event.typeName = "回单";
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.qitall)
    void qita() {
        select(4);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 4;
        event.typeName = "其它";
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.quanbuTV)
    void quanbu() {
        select(0);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 0;
        event.typeName = "全部单据";
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.lukuangll)
    void lukuang() {
        select(5);
        HuiDanTypeEvent event = new HuiDanTypeEvent();
        event.typeKey = 5;
        event.typeName = "实时路况";
        BusProvider.getInstance().post(event);
    }

    /**
     * Paints the label for the given code in the theme colour and the other five white, so one
     * label stands out; for 4, qitaTV turns the theme colour and the rest turn white. A code
     * outside 0 to 5 matches no case and leaves every colour as it was. The parameter hides the
     * static field, which is not changed here.
     */
    private void select(int type) {
        switch (type) {
            case 0:
                luqiaoTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                youqiTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                huidanTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                qitaTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                quanbuTV.setTextColor(getResources().getColor(R.color.theme_color));
                lukuangTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                break;
            case 1:
                luqiaoTV.setTextColor(getResources().getColor(R.color.theme_color));
                youqiTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                huidanTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                qitaTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                quanbuTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                lukuangTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                break;
            case 2:
                luqiaoTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                youqiTV.setTextColor(getResources().getColor(R.color.theme_color));
                huidanTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                qitaTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                quanbuTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                lukuangTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                break;
            case 3:
                luqiaoTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                youqiTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                huidanTV.setTextColor(getResources().getColor(R.color.theme_color));
                qitaTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                quanbuTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                lukuangTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                break;
            case 4:
                luqiaoTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                youqiTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                huidanTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                qitaTV.setTextColor(getResources().getColor(R.color.theme_color));
                quanbuTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                lukuangTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                break;
            case 5:
                luqiaoTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                youqiTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                huidanTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                qitaTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                quanbuTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                lukuangTV.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

    /**
     * Static nested, so it can be created without a DanjuTypePop; typeKey is the code 0 to 5 and
     * typeName the label posted with it.
     */
    public static class HuiDanTypeEvent {
        public int typeKey;
        public String typeName;
    }
}
