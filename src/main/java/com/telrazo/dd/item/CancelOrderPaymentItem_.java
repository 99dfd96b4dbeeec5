/*
 * Subclass that does the inflation and binding the parent relies on. The constructors resolve the
 * two colours and register this instance for a view-changed callback. onFinishInflate inflates the
 * layout once and fires that callback. onViewChanged then looks up every view field, attaches the
 * two input click handlers and finally calls afterViews, so the parent's logic sees bound views
 * and the stored type and flags.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancelOrderPaymentItem_ extends CancelOrderPaymentItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since build calls onFinishInflate directly and inflation
     * from XML would call it as well.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CancelOrderPaymentItem_(Context context, int type, boolean isEditableItem, CancelOrderPaymentItem.OnCashOrOilCompletedListener mListener) {
        super(context, type, isEditableItem, mListener);
        init_();
    }

    public CancelOrderPaymentItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view created in code gets no inflation callback.
     */
    public static CancelOrderPaymentItem build(Context context, int type, boolean isEditableItem, CancelOrderPaymentItem.OnCashOrOilCompletedListener mListener) {
        CancelOrderPaymentItem_ instance = new CancelOrderPaymentItem_(context, type, isEditableItem, mListener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_cancel_order_payment_part, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this instance's notifier the current one so the registration lands on it,
     * then restores the previous notifier so other views are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        blackColor = resources_.getColor(R.color.normal_txt_color);
        blueColor = resources_.getColor(R.color.contract_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CancelOrderPaymentItem build(Context context, AttributeSet attrs) {
        CancelOrderPaymentItem_ instance = new CancelOrderPaymentItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Views are looked up by id in the inflated tree. Click handlers are attached only when the
     * view exists, and afterViews runs last so every field is assigned before it is used.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvMaxInputOil = ((TextView) hasViews.findViewById(R.id.tv_max_input_oil));
        typeTwoLeftPart = ((TableRow) hasViews.findViewById(R.id.type_two_left_part));
        tvRightPre = ((TextView) hasViews.findViewById(R.id.tv_right_pre));
        tvRight = ((TextView) hasViews.findViewById(R.id.tv_right));
        tvMaxInputCash = ((TextView) hasViews.findViewById(R.id.tv_max_input_cash));
        dividerLine = hasViews.findViewById(R.id.divider_line);
        typeTwoRightPart = ((TableRow) hasViews.findViewById(R.id.type_two_right_part));
        llTypeOne = ((TableLayout) hasViews.findViewById(R.id.ll_type_one));
        tvTitle = ((TextView) hasViews.findViewById(R.id.tv_title));
        typeOneRightPart = ((TableRow) hasViews.findViewById(R.id.type_one_right_part));
        llTypeTwo = ((TableLayout) hasViews.findViewById(R.id.ll_type_two));
        tvPreOil = ((TextView) hasViews.findViewById(R.id.tv_pre_oil));
        tvInputMoneyOil = ((TextView) hasViews.findViewById(R.id.tv_input_money_oil));
        tvLeft = ((TextView) hasViews.findViewById(R.id.tv_left));
        tvPreCash = ((TextView) hasViews.findViewById(R.id.tv_pre_cash));
        typeOneLeftPart = ((TableRow) hasViews.findViewById(R.id.type_one_left_part));
        tvLeftPre = ((TextView) hasViews.findViewById(R.id.tv_left_pre));
        tvInputMoneyCash = ((TextView) hasViews.findViewById(R.id.tv_input_money_cash));
        if (tvInputMoneyOil!= null) {
            tvInputMoneyOil.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CancelOrderPaymentItem_.this.inputMoneyOil();
                }
            });
        }
        if (tvInputMoneyCash!= null) {
            tvInputMoneyCash.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CancelOrderPaymentItem_.this.inputMoneyCash();
                }
            });
        }
        afterViews();
    }

}
