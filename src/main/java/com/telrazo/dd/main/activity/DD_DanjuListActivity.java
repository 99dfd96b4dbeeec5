/*
 * Shows the DD_DanjuListFrg list under a custom title bar whose tappable title opens a type-picker
 * popup below it. afterView measures the status bar, then builds the popup and the list fragment.
 * It wires three ways of closing the popup: a touch reported by the fragment, an unhandled touch
 * on the activity, and picking a type. The arrow icon points up while the popup is open and is
 * reset to down by the popup's dismiss listener, so every close path restores it. A type event
 * from the popup also sets the title text to the chosen type name.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.frg.DD_DanjuListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.pop.DanjuTypePop;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dd_activity_danjulist)
@NoTitle
public class DD_DanjuListActivity extends BaseActivity {

    public static Intent intentBuild(Context context) {
        return new DD_DanjuListActivity_.IntentBuilder_(context).get();
    }

    @ViewById(R.id.titleRL)
    RelativeLayout titleRL;

    @ViewById(R.id.titleContent)
    TextView titleContent;

    @ViewById(R.id.jiantouIMG)
    ImageView jiantouIMG;

    PopupWindow typePop;
    PopupWindow menuPop;

    @ViewById(R.id.title)
    RelativeLayout titlebigRL;

    /**
     * Status bar height in pixels. It is added to the title row's bottom so the popup lands just
     * under the title, and it stays 0 if the lookup fails.
     */
    int titleTop;

    @AfterViews
    void afterView() {
        int statusBarHeight2 = 0;
        // Status bar height read from the internal dimension resource
        try {
            // Reads the status_bar_height resource id by reflection from the platform's internal
            // dimen class. Any failure is caught and logged, which leaves the height at 0.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance(); Field field = dimenClass .getField("status_bar_height"); int resId = Integer.parseInt(field.get(obj).toString()); statusBarHeight2 = getResources().getDimensionPixelSize(resId); } catch (Exception e1) {
            e1.printStackTrace();
        }

        titleTop = statusBarHeight2;

        DanjuTypePop typeView = DanjuTypePop.builder(this, 0);
        // Sized to its own content in both directions.
        typePop = new PopupWindow(typeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DD_DanjuListFrg frg = DD_DanjuListFrg.buid();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, frg).commit();

        // The fragment calls this when its list is touched, so an open popup closes. The listener
        // is assigned right after commit, which runs asynchronously, so it is in place before the
        // fragment's views are created.
        frg.listener = new DD_DanjuListFrg.onWaiBuSelectedListener() {
            @Override
            public void onTouch() {
                if (typePop != null && typePop.isShowing()) {
                    typePop.dismiss();
                }
            }
        };

        typePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                jiantouIMG.setImageDrawable(getResources().getDrawable(R.drawable.danju_down));
            }
        });

    }

    @Click(R.id.titleRL)
    public void typeChange() {

        if (typePop.isShowing()) {
            typePop.dismiss();
        } else {
            jiantouIMG.setImageDrawable(getResources().getDrawable(R.drawable.danju_up));
            // Anchored to the whole title container at top centre. The y offset is the title row
            // bottom plus the status bar height, for example 48 + 24 = 72 px.
            typePop.showAtLocation(titlebigRL, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, titleRL.getBottom()+titleTop);
        }
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches that no view consumed reach this method.
        if (typePop!= null && typePop.isShowing()) {
            typePop.dismiss();
        }

        return super.onTouchEvent(event);
    }

    @Subscribe
    public void changeType(DanjuTypePop.HuiDanTypeEvent event) {
        if (typePop!= null && typePop.isShowing()) {
            typePop.dismiss();
        }
        // Sets the title text even when the popup was already closed.
        titleContent.setText(event.typeName);
    }

}
