/*
 * Popup window holding a full-width DDDispatchGoodsWeightPop as its content, which receives the
 * completion listener and the starting text. The window takes focus, has a transparent background
 * and uses a slide animation style. initInputTxt returns this, so it can be chained before a show
 * call.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telrazo.ixlebex.dd.R;

public class WeightAndVolumeInputPop extends PopupWindow {

    private DDDispatchGoodsWeightPop view;

    public WeightAndVolumeInputPop(Context context, DDDispatchGoodsWeightPop.OnInputCompletedListener mListener) {
        super(context);
        view = DDDispatchGoodsWeightPop.build(context);
        // A null listener is not passed on, so the inner view's listener stays as it was.
        if (mListener != null) {
            view.setmListener(mListener);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // ColorDrawable(0) is fully transparent, so only the inner view's own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        // 设置动画效果
        this.setAnimationStyle(R.style.pop_translate_top_buttom);
    }

    public WeightAndVolumeInputPop initInputTxt(String initTxt) {
        // Passes the text to the inner view and returns this for chaining.
        if (view != null) {
            view.initInputTxt(initTxt);
        }
        return this;
    }
}
