/*
 * Lets the user pick an order type from three checkable options and reports each choice by posting
 * an OrderThemeEvent on the shared bus. Instances must come from builder, which stores the initial
 * type and the company-certified flag in static fields before the subclass builds and binds the
 * view; afterView then checks the option matching that type. The assure and credit options require
 * a certified company; otherwise a two-button dialog offers to open the company detail screen.
 * Tapping the empty area or cancel posts type -1.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.order_theme_pop)
public class OrderThemePop extends LinearLayout {

    @ViewById(R.id.credit)
    CheckedTextView credit;
    @ViewById(R.id.assure)
    CheckedTextView assure;
    @ViewById(R.id.empty)
    View emptyView;
    @ViewById(R.id.normal)
    CheckedTextView normal;

    Context mContext;

    /**
     * These fields are static, so they are shared by every instance and each builder call
     * overwrites them. An instance reads assureType once when its views are bound, but reads
     * companycertify on every click, so it sees the value from the latest builder call.
     */
    private static int assureType;
    private static boolean companycertify;

    public OrderThemePop(Context context) {
        super(context);
    }

    /**
     * Sets the statics first because build binds the views and runs afterView before it returns.
     */
    public static OrderThemePop builder(Context context, int assure, boolean companycertifit) {
        assureType = assure;
        companycertify = companycertifit;
        return OrderThemePop_.build(context);
    }

    @AfterViews
    public void afterView() {
        setTextType(assureType);
    }

    /**
     * Checks exactly one option with the selected_on background and unchecks the other two. Types
     * 3 and 4 both select credit, and any other value, such as 0, leaves the views as inflated.
     * For example, builder(ctx, 2, true) shows assure checked.
     */
    private void setTextType(int type) {
        switch (type) {
            case 1:
                normal.setBackgroundResource(R.drawable.selected_on);
                normal.setChecked(true);
                assure.setBackgroundResource(R.drawable.selected_off);
                assure.setChecked(false);
                credit.setBackgroundResource(R.drawable.selected_off);
                credit.setChecked(false);
                break;
            case 2:
                normal.setBackgroundResource(R.drawable.selected_off);
                normal.setChecked(false);
                assure.setBackgroundResource(R.drawable.selected_on);
                assure.setChecked(true);
                credit.setBackgroundResource(R.drawable.selected_off);
                credit.setChecked(false);
                break;
            case 3:
            case 4:
                normal.setBackgroundResource(R.drawable.selected_off);
                normal.setChecked(false);
                assure.setBackgroundResource(R.drawable.selected_off);
                assure.setChecked(false);
                credit.setBackgroundResource(R.drawable.selected_on);
                credit.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * The empty area and cancel post the same -1 event, so a receiver cannot tell which one was
     * tapped.
     */
    @Click(R.id.empty)
    public void empty() {
        OrderThemeEvent event = new OrderThemeEvent();
        event.type = -1;
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.cancel)
    public void cancel() {
        OrderThemeEvent event = new OrderThemeEvent();
        event.type = -1;
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.normal)
    public void normal() {
        // Normal needs no certification, so it always selects and posts type 1.
        setTextType(1);
        OrderThemeEvent event = new OrderThemeEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.assure)
    public void assure() {
        // The check mark changes only when the company is certified; an uncertified user keeps the
        // previous selection and no event is posted.
        if (companycertify) {
            setTextType(2);
            OrderThemeEvent event = new OrderThemeEvent();
            event.type = 2;
            BusProvider.getInstance().post(event);
        } else {
            TwoBtnDialog diaTwo = new TwoBtnDialog(getContext());
            diaTwo.setMessage("抱歉！您的企业未认证，请到公司资料认证，通过认证后再使用此功能!");
            diaTwo.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    Intent intent = DDCompanyDetailActivity.intentBuilder(getContext());
                    getContext().startActivity(intent);
                }
            });
            // The negative listener has an empty body, so declining opens nothing.
            diaTwo.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            diaTwo.show();
        }
    }

    @Click(R.id.credit)
    public void credit() {
        if (companycertify) {
            // Credit posts 4, although setTextType treats 3 the same way, so receivers only ever
            // see 4 from this panel.
            setTextType(4);
            OrderThemeEvent event = new OrderThemeEvent();
            event.type = 4;
            BusProvider.getInstance().post(event);
        } else {
            TwoBtnDialog diaTwo = new TwoBtnDialog(getContext());
            diaTwo.setMessage("抱歉！您的企业未认证，请到公司资料认证，通过认证后再使用此功能!");
            diaTwo.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    Intent intent = DDCompanyDetailActivity.intentBuilder(getContext());
                    getContext().startActivity(intent);
                }
            });
            diaTwo.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            diaTwo.show();
        }
    }


    /**
     * Carries the chosen type: 1 for normal, 2 for assure, 4 for credit, or -1 for empty or
     * cancel. It is an inner class, so each event is created from within an OrderThemePop.
     */
    public class OrderThemeEvent {
        public int type;
    }
}
