/*
 * Shows a popup holding one scrolling wheel of text items and reports the chosen item's text and
 * its paired value. The constructor inflates the layout, wires the confirm and cancel buttons, and
 * binds the wheel to the inner adapter, which reads labels from SingleWheelViewInitParam each time
 * a row is drawn. That parameter object holds parallel text and value arrays plus a limit, the
 * highest index the wheel shows. On confirm, the wheel's current index is looked up in both arrays
 * and handed to the listener, then the popup closes.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wheel.widget.WheelView;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class WheelViewPop<T> extends PopupWindow {
    private Context context;
    private WheelView leftWheelView;
    private WheelViewPop<T>.MiddleAdapter middleAdapter;
    private TextView cancelText;
    private TextView sureText;
    private TextView tvHeadTitle;
    
    /**
     * Shared by the adapter, the confirm handler, setLimit and setSingleWheelCurrentItem; the last
     * two read it without a null check, so the constructor must receive a non-null parameter.
     */
    private SingleWheelViewInitParam<T> mInitParams;
    private SingleWheelViewInitParam.OnConfirmClickListener<T> confirmListener;
    
    public void setTitle(String title) {
        tvHeadTitle.setText(title);
    }

    @SuppressWarnings("deprecation")
    public WheelViewPop(Context context, SingleWheelViewInitParam<T> initParam) {
        this.context = context;
        this.mInitParams = initParam;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_wheel_view, null);

        leftWheelView = (WheelView) view.findViewById(R.id.content);// 左边初始化

        tvHeadTitle = (TextView) view.findViewById(R.id.tv_head_title);

        sureText = (TextView) view.findViewById(R.id.sure);
        sureText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, tapping confirm neither reports a choice nor closes the
                // popup; only cancel closes it then.
                if (confirmListener != null) {
                    confirmListener.onConfirmClick(mInitParams
                            .getTxt(leftWheelView.getCurrentItem()), mInitParams
                            .getValue(leftWheelView.getCurrentItem()));
                    dismiss();
                }
            }
        });

        cancelText = (TextView) view.findViewById(R.id.cancle);
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Five rows are visible at once, with the current item in the middle.
        leftWheelView.setVisibleItems(5);
        leftWheelView.setDrawShadows(false);
        leftWheelView.setWheelBackground(R.drawable.white_rect);
        leftWheelView.setWheelForeground(R.drawable.wheel_selector);
        
        // The adapter reads mInitParams lazily, so a later limit change only needs the wheel
        // redrawn, not a new adapter.
        middleAdapter = new MiddleAdapter(context);
        leftWheelView.setViewAdapter(middleAdapter);
        
        setContentView(view);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // The height is one third of the pixel height that DimenTool.getHeightPx returns.
        setHeight(DimenTool.getHeightPx(context) / 3);
        // Alpha 0 makes the popup's own background fully transparent, so only the inflated layout
        // is seen.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        // A focusable popup takes key input, so the back key goes to it rather than to the window
        // underneath.
        setFocusable(true);
        setAnimationStyle(R.style.pop_translate_top_buttom);
        leftWheelView.setCurrentItem(0);
    }
    
    /**
     * 设置limit
     * @param limit
     */
    public void setLimit(int limit) {
        // Example with ten items, where limit starts at 9: setLimit(4) leaves five rows and
        // redraws; setLimit(12) is rejected by the parameter object and the wheel is not redrawn.
        if (mInitParams.getLimit() != limit) {
            if (mInitParams.setLimit(limit)) {
                leftWheelView.invalidateWheel(true);
            }
        }
    }

    final class MiddleAdapter extends AbstractWheelTextAdapter {

        MiddleAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mInitParams == null ? "" : mInitParams.getTxt(index);
        }

        @Override
        public int getItemsCount() {
            // The limit is the last shown index, so the row count is one more; with limit 4 the
            // wheel has five rows.
            return mInitParams == null ? 0 : mInitParams.getLimit() + 1;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // A new row is built only when the wheel has no recycled view; its tag points to the
            // TextView itself so the cast below works for new and recycled rows alike.
            if (cachedView == null) {
                TextView textView = new TextView(context);
                textView.setPadding(0, DimenTool.dip2px(context, 8), 0,
                        DimenTool.dip2px(context, 8));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                textView.setTextColor(0xffb3b3b3);
                cachedView = textView;
                cachedView.setTag(cachedView);
            }
            TextView textView = (TextView) cachedView.getTag();
            textView.setText(getItemText(index));
            return textView;
        }

    }

    /**
     * 设置监听
     * 
     */
    public void setOnConfirmClickListener(
            SingleWheelViewInitParam.OnConfirmClickListener<T> confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setSingleWheelCurrentItem(int index) {
        // The range check uses the limit, not the full array length; any out-of-range index
        // selects the first item.
        if (index >= 0 && index <= mInitParams.getLimit()) {
            leftWheelView.setCurrentItem(index);
        } else {
            leftWheelView.setCurrentItem(0);
        }
    }
    
    /**
     * 泛型类型的文字、数值 封装为一个javabean，
     * 同时作为初始化wheelview的参数
     */
    public static class SingleWheelViewInitParam<T> {

        /**
         * Highest index the wheel shows, kept between 0 and the last array index; it starts at the
         * last index, so every item is shown.
         */
        int limit;
        // 文字数组
        String[] wheelItemTxt;
        // 值数组
        T[] wheelItemValue;

        /**
         * @param wheelItemTxt 文字数组
         * @param wheelItemValue 值数组
         * 
         * @throws IllegalStateException 文字数组或值数组为空， 或者数组长度不一致， 抛出异常
         * */
        @SuppressWarnings("unchecked")
        public SingleWheelViewInitParam(String[] wheelItemTxt, T[] wheelItemValue) {
            // Both arrays must be non-empty and of equal length, because index i in one is paired
            // with index i in the other.
            if (wheelItemTxt == null || wheelItemTxt.length == 0
                    || wheelItemValue == null || wheelItemValue.length == 0
                    || wheelItemTxt.length != wheelItemValue.length) {
                throw new IllegalStateException("滚轮控件：数组长度为0 或者 两个数组长度不相等！");
            }else{
                this.wheelItemTxt = wheelItemTxt;
                this.wheelItemValue = wheelItemValue;
                this.limit = wheelItemTxt.length - 1;
            }
            
        }

        /**
         * @return 数组长度
         */
        public int getParamsLength() {
            // Counts the whole text array, independent of the current limit.
            return wheelItemTxt == null ? 0 : wheelItemTxt.length;
        }

        /**
         * @return limit
         */
        public int getLimit() {
            return limit;
        }

        /**
         * 设置限制值，
         * @param limit
         * 其值不能大于下标的最大值，否则不成功；
         * @return 是否设置成功
         */
        public boolean setLimit(int limit) {
            // Example with five items: setLimit(2) succeeds and the wheel shows indices 0 to 2;
            // setLimit(5) or setLimit(-1) returns false and keeps the old limit.
            if(limit>=0 && limit<=(wheelItemTxt.length - 1)){
                this.limit = limit;
                return true;
            }else{
                return false;
            }
        }

        /**
         * Bounds are checked against the full array, not the limit, so indices past the limit
         * still return their values; only indices outside the array give null.
         */
        public T getValue(int i) {
            if (wheelItemValue == null || i < 0
                    || i > wheelItemValue.length - 1) {
                return null;
            } else {
                return wheelItemValue[i];
            }
        }

        public String getTxt(int i) {
            if (wheelItemTxt == null || i < 0 || i > wheelItemTxt.length - 1) {
                return null;
            } else {
                return wheelItemTxt[i];
            }
        }

        /**
         * Receives the text and value at the same index, so callers get both without keeping their
         * own copy of the arrays.
         */
        public interface OnConfirmClickListener<T> {
            public void onConfirmClick(String itemTxt, T obj);
        }

    }

}
