/*
 * Popup window holding a full-width DDDispatchGoodsPayPop as its content, which receives the
 * completion listener and the starting price. The window takes focus, has a transparent background
 * and uses a slide animation style. initPrice returns this, so it can be chained before a show
 * call.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telrazo.ixlebex.dd.R;

public class YunfeiInputPop extends PopupWindow {

    private DDDispatchGoodsPayPop view;

    public YunfeiInputPop(Context context, DDDispatchGoodsPayPop.OnInputCompletedListener mListener) {
        super(context);
        view = DDDispatchGoodsPayPop.build(context);
        // A null listener is not passed on, so the inner view's listener stays as it was.
        if (mListener != null) {
            view.setmListener(mListener);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        // 设置动画效果
        this.setAnimationStyle(R.style.pop_translate_top_buttom);
    }

    public YunfeiInputPop initPrice(String price) {
        // Passes the price string unchanged to the inner view's setPrice.
        if (view != null) {
            view.setPrice(price);
        }
        return this;
    }
}
