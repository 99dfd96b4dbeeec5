/*
 * Shows one ShoudanFuheListBean as a card: update copies driver, car number, route, stock, amount,
 * submit time and a state label into child views, and can show a selection area. setListener makes
 * a tap on that area flip the tick, store the new state in the bean and report order number,
 * amount and state to an OnCheckedChangeListener.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.main.entity.ShoudanFuheListBean;
import com.telrazo.dd.sourcemanager.interf.ICommonItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_shoudan_fuhe)
public class ShoudanFuheItem extends FrameLayout implements ICommonItem<ShoudanFuheListBean> {
    public ShoudanFuheItem(@NonNull Context context) {
        super(context);
    }

    public ShoudanFuheItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @ViewById(R.id.tv_route)
    TextView tvRoute;
    @ViewById(R.id.tv_car_number)
    TextView tvCarNumber;
    @ViewById(R.id.tv_money)
    TextView tvMoney;
    @ViewById(R.id.iv_choose)
    ImageView ivChoose;
    @ViewById(R.id.tv_stock_info)
    TextView tvStockInfo;
    @ViewById(R.id.tv_state)
    TextView tvState;
    @ViewById(R.id.tv_driver_name)
    TextView tvDriverName;
    @ViewById(R.id.rl_choose)
    RelativeLayout rlChoose;
    @ViewById(R.id.tv_shoudanyuan)
    TextView tvShoudanyuan;
    @ViewById(R.id.tv_time)
    TextView tvTime;

    public static ShoudanFuheItem build(Context context) {
        return ShoudanFuheItem_.build(context);
    }

    @AfterViews
    public void afterViews() {

    }

    @Override
    public void update(ShoudanFuheListBean data, Object... obj) {
        boolean isChecked = false;
        // A first extra argument of true turns on selection mode. It must be a Boolean, since null
        // or another type fails the cast. With no extras the area is hidden.
        if (obj != null && obj.length > 0) {
            isChecked = (boolean) obj[0];
        }

        if (isChecked) {
            // The tick is taken from data.isChecked, which the setListener handler keeps current,
            // so a reused view shows this row's own state.
            ivChoose.setSelected(data.isChecked);
            rlChoose.setVisibility(View.VISIBLE);
        } else {
            rlChoose.setVisibility(View.GONE);
        }

        tvDriverName.setText(data.driverName);
        tvCarNumber.setText(data.carNum);

        // Example: fuheState 3 shows the second label. A value outside 2 to 4 clears the text, so
        // no label from an earlier row remains.
        switch (data.fuheState) {
            case 2:
                tvState.setText("待复核");
                break;
            case 3:
                tvState.setText("拒绝付款");
                break;
            case 4:
                tvState.setText("复核通过");
                break;
            default:
                tvState.setText("");
                break;
        }
        tvRoute.setText(data.startCityName + "—" + data.endCityName);
        tvStockInfo.setText(data.stockName + " | " + data.unit);
        tvMoney.setText("应付合计：￥" + Wallet.format(data.getMoney()));
        tvTime.setText(TimeStamp.newInstanceHaomiao(data.createTime).toStringIgnoreSecond() + "提交");
        tvShoudanyuan.setText("收单员：" + data.sdyName);
    }

    /**
     * Replaces any earlier click listener on the area, so call it on each bind with the same bean
     * given to update, because the handler writes into that bean. With a null listener a tap still
     * toggles the tick and the bean.
     */
    public void setListener(ShoudanFuheListBean bean, OnCheckedChangeListener listener) {
        rlChoose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isSelected = ivChoose.isSelected();
                bean.isChecked = !isSelected;
                ivChoose.setSelected(!isSelected);
                if (listener != null) {
                    listener.onCheckedChangeListener(bean.getOrderNum(), bean.getMoney(), !isSelected);
                }
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChangeListener(String orderNo, long money, boolean checked);
    }
}
