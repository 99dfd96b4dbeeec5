/*
 * Vertical city picker with a header row above a CityGridView. The constructor installs its own
 * stack-change listener on the grid. That listener updates the header title, picks a back or close
 * icon, and sets header visibility based on whether the current region is the root "全国". It then
 * forwards the city to any listener set through setStackChangeListener. The header icon steps back
 * through the grid when it can and otherwise asks the CloseListener to close.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class ChoiceCityView extends LinearLayout {

    CityGridView gridView;
    /**
     * Outer listener. It is only called from the grid listener wired in the constructor and is
     * never registered on the grid directly.
     */
    CityGridView.StackChangeListener stackChangeListener;
    CloseListener closeListener;

    ImageView backImageView;
    TextView titleTextView;
    RelativeLayout layout;
    boolean showClose;

    public ChoiceCityView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        gridView = new CityGridView(getContext());
        layout = getHeadView();
        addView(layout);
        addView(gridView);
        gridView.setStackChangeListener(new CityGridView.StackChangeListener() {

            @Override
            public void change(NewCity city) {
                if (titleTextView != null) {
                    titleTextView.setText(city.regionName);
                }
                // 如果是全国，就返回去掉，其他的都返回
                if (city.regionName.equals("全国")) {
                    if (showClose) {
                        layout.setVisibility(VISIBLE);
                        backImageView
                                .setImageResource(R.drawable.city_delete_selector);
                    } else {
                        layout.setVisibility(GONE);
                        backImageView
                                .setImageResource(R.drawable.city_delete_selector);
                    }
                } else {
                    layout.setVisibility(VISIBLE);
                    backImageView
                            .setImageResource(R.drawable.city_back_selector);
                }
                if (stackChangeListener != null) {
                    stackChangeListener.change(city);
                }
            }
        });
    }

    /**
     * Builds the header: the icon at the left with an 8 dp margin, and the title centred in the
     * theme colour at 18 dp. The title starts as "全国" to match the root check above. The icon and
     * title are stored in fields that the grid listener updates.
     */
    public RelativeLayout getHeadView() {

        RelativeLayout layout = new RelativeLayout(getContext());

        layout.setPadding(0, DimenTool.dip2px(getContext(), 3), 0, DimenTool.dip2px(getContext(), 3));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = DimenTool.dip2px(getContext(), 8);
        backImageView = new ImageView(getContext());
        backImageView.setImageResource(R.drawable.city_delete_selector);
        backImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // One button does both jobs: back while the grid reports it can go back, and close
                // otherwise. With no CloseListener, a tap at that point does nothing.
                if (canBack()) {
                    back();
                } else if (closeListener != null) {
                    closeListener.close();
                }

            }
        });
        layout.addView(backImageView, lp1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.rightMargin = DimenTool.dip2px(getContext(), 20);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTextView = new TextView(getContext());
        titleTextView.setTextColor(getContext().getResources().getColor(
                R.color.theme_color));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setText("全国");
        layout.addView(titleTextView, lp2);

        return layout;
    }

    /**
     * Hides the header without touching showClose. The root keeps its header hidden unless the
     * three-argument form set showClose earlier.
     */
    public void afterView(boolean isProvice, boolean showQuanguo) {
        gridView.afterView(isProvice, showQuanguo);
        layout.setVisibility(View.GONE);
    }

    /**
     * 第三个参数是显示关闭
     *
     * @param isProvice    第一个列表是否是省份
     * @param showQuanguo  是否显示全国
     * @param showCloseBtn 是否显示关闭按钮
     */
    public void afterView(boolean isProvice, boolean showQuanguo,
                          boolean showCloseBtn) {
        gridView.afterView(isProvice, showQuanguo);
        // showClose is stored because the grid listener checks it each time the grid returns to
        // the root.
        showClose = showCloseBtn;
        if (showCloseBtn) {
            layout.setVisibility(VISIBLE);
        } else {
            layout.setVisibility(GONE);
        }
    }

    public void setSelectCityListener(CityGridView.SelectCityListener selectCityListener) {
        gridView.setSelectCityListener(selectCityListener);
    }

    public void setStackChangeListener(
            CityGridView.StackChangeListener stackChangeListener) {
        this.stackChangeListener = stackChangeListener;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void back() {
        gridView.back();
    }

    public boolean canBack() {
        return gridView.canBack();
    }

    public static interface CloseListener {
        void close();
    }
}
