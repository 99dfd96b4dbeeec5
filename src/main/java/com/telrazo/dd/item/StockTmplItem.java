/*
 * Card for one IStockTmpl template in one of two modes. Mode 1 hides the tick box and shows a
 * bottom bar whose two buttons post a StockTmplWrappedEvent on the BusProvider bus. Mode 2 shows
 * the tick box with the template's checked state and hides both the bar and the remark. updateItem
 * must run first, because it stores the template that later clicks and events use.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.StockTmplBean;
import com.telrazo.dd.sourcemanager.interf.IStockTmpl;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_stock_tmpl)
public class StockTmplItem extends LinearLayout {
    private final static byte ADD_TMPL_MODE = 1; // 新增模板模式
    private final static byte EDIT_TMPL_MODE = 2; // 编辑模板模式, 用户选择模板模式

    private byte currMode; // 当前模式
    private IStockTmpl stockTmpl; // 模板实体

    public StockTmplItem(Context context) {
        super(context);
    }

    public static StockTmplItem newInstance(Context context) {
        return StockTmplItem_.build(context);
    }

    public StockTmplItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void afterViews() {

    }

    @ViewById(R.id.tv_stock_title)
    TextView tvStockTitle;
    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;
    @ViewById(R.id.tv_yunfei)
    TextView tvYunfei;
    @ViewById(R.id.tv_stock_info)
    TextView tvStockInfo;
    @ViewById(R.id.tv_fangkong_danbao_icon)
    TextView tvFangkongDanbaoIcon;
    @ViewById(R.id.tv_yunfei_danbao_icon)
    TextView tvYunfeiDanbaoIcon;
    @ViewById(R.id.tv_transport_time)
    TextView tvTransportTime;

    @ViewById(R.id.rl_ck)
    RelativeLayout rlCk; // 勾选框布局
    @ViewById(R.id.iv_check_state)
    ImageView ivCheckState; // 勾选框是否勾选状态

    @ViewById(R.id.rl_operate_bar)
    RelativeLayout rlOperateBar; // 底部操作按钮栏
    @ViewById(R.id.ll_use_tmpl)
    LinearLayout llUseTmpl; // 立即使用按钮
    @ViewById(R.id.ll_edit_tmpl)
    LinearLayout llEditTmpl; // 编辑按钮

    /**
     * A null template leaves the view and the stored template unchanged. A mode other than 1 or 2
     * changes neither tick box nor bar visibility, and the remark is shown when it is non-empty.
     */
    public void updateItem(byte mode, IStockTmpl stockTmpl) {
        if (stockTmpl != null) {
            this.stockTmpl = stockTmpl;
            currMode = mode;
            // initCheckState reads this.stockTmpl, so the field has to be assigned before this
            // call.
            initCheckState(mode);
            tvStockTitle.setText(stockTmpl.getStockTitle());
            tvYunfei.setText(stockTmpl.getPrice());
            tvStockInfo.setText(stockTmpl.getStockDetlInfo());
            tvFangkongDanbaoIcon.setVisibility(stockTmpl.isAssuredStock() ? View.VISIBLE : View.GONE);
            tvYunfeiDanbaoIcon.setVisibility(stockTmpl.isCreditStock() ? View.VISIBLE : View.GONE);
            tvTransportTime.setText(stockTmpl.getTransportTime());

            // Mode 2 always hides the remark. Other modes hide it only when it is empty, and
            // otherwise make it visible again.
            if (mode == EDIT_TMPL_MODE || TextUtils.isEmpty(stockTmpl.getRemark())) {
                tvStockDesc.setVisibility(View.GONE);
            } else {
                tvStockDesc.setVisibility(View.VISIBLE);
                tvStockDesc.setText(stockTmpl.getRemark());
            }
        }
    }

    private void initCheckState(byte mode) {
        setMode(mode);
        if (mode == ADD_TMPL_MODE) {
            ivCheckState.setSelected(false);
        } else if (mode == EDIT_TMPL_MODE) {
            ivCheckState.setSelected(stockTmpl.isChecked());
        }
    }

    private void setMode(byte mode) {
        if (mode == ADD_TMPL_MODE) {
            rlCk.setVisibility(GONE);
            rlOperateBar.setVisibility(VISIBLE);
        } else if (mode == EDIT_TMPL_MODE) {
            rlCk.setVisibility(VISIBLE);
            rlOperateBar.setVisibility(GONE);
        }
    }

    /**
     * Flips only the tick image; the template's isChecked value is not written here.
     */
    public void onSelect() {
        ivCheckState.setSelected(!ivCheckState.isSelected());
    }

    @Click(R.id.ll_use_tmpl)
    public void useTmpl() {
        postBus(false);
    }

    @Click(R.id.ll_edit_tmpl)
    public void editTmpl() {
        postBus(true);
    }

    /**
     * Posts only when the stored template is a StockTmplBean, so a click before updateItem, or
     * with another IStockTmpl type, does nothing. isEditedTmpl is false from the use button and
     * true from the edit button.
     */
    private void postBus(boolean isEditedTmpl) {
        if (stockTmpl != null && stockTmpl instanceof StockTmplBean) {
            BusProvider.getInstance().post(new StockTmplWrappedEvent(isEditedTmpl, (StockTmplBean) stockTmpl));
        }
    }

//    事件包装
    public static class StockTmplWrappedEvent {
        /**
         * isEditedTmpl tells subscribers which button fired, and wrappedData is the template as
         * stored by updateItem.
         */
        public boolean isEditedTmpl;
        public StockTmplBean wrappedData;

        public StockTmplWrappedEvent(boolean isEditedTmpl, StockTmplBean wrappedData) {
            this.isEditedTmpl = isEditedTmpl;
            this.wrappedData = wrappedData;
        }
    }
}
