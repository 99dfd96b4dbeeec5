/*
 * A row view for one freight payment stage shows the stage label with its ratio, a coloured marker
 * dot, the payment method and the amount, or instead a deferred-payment label. Instances come from
 * build, which goes through the FreightNodeItem_ subclass. That path inflates the layout and binds
 * the four view fields before any update method runs. update records the stage type so getNodeType
 * can report it later, while setPoint and isPointVisible let a caller manage the marker dot
 * directly.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 运费支付节点 item
 *
 */
@EViewGroup(R.layout.rl_freight_node)
public class FreightNodeItem extends RelativeLayout {

    @ViewById(R.id.iv_point)
    ImageView ivPoint;

    @ViewById(R.id.tv_percent)
    TextView tvPercent;

    @ViewById(R.id.tv_pay_type)
    TextView tvPayType;

    @ViewById(R.id.tv_money)
    TextView tvMoney;

    /** 支付节点类型 1-装货，2-卸货，3-回单 */
    private int payNode;

    /**
     * Use this instead of the constructors, because a bare constructor leaves the view fields null
     * and any later update call would fail.
     */
    public static FreightNodeItem build(Context context){
        return FreightNodeItem_.build(context);
    }
    public FreightNodeItem(Context context) {
        super(context);
    }

    public FreightNodeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreightNodeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void afterView(){
    }


    /**
     * Turns the row into a deferred-payment entry, for example 账期支付（30天） for 30 days. The method
     * label and amount are removed from the layout. The dot is made INVISIBLE instead, so it still
     * takes up its space in the row.
     */
    public void updateLaterpay(int laterpaydays){

        tvPayType.setVisibility(View.GONE);
        ivPoint.setVisibility(View.INVISIBLE);

        tvPercent.setText("账期支付（" + laterpaydays+ "天）");
        tvPercent.setTextColor(getResources().getColor(R.color.new_msg_tip_color));

        tvMoney.setVisibility(View.GONE);
    }


    public void update(TradePayRecord node){

        // The stored type is what getNodeType returns. Unknown values are stored as well, even
        // though the switch then changes none of the views.
        payNode = node.payNode;
        switch (node.payNode) {
            case 1:
                // Ratios below 1 are shown as 小于1% rather than a rounded figure: ratio 0 gives
                // 装货—付 小于1%, and ratio 40 gives 装货—付40%.
                if (node.payRatio < 1) {
                    tvPercent.setText("装货—付 小于1%");
                } else {
                    tvPercent.setText("装货—付" + node.payRatio + "%");
                }
                // Only stage 1 forces the dot visible. Stages 2 and 3 swap the image but keep the
                // dot's current visibility, so a dot hidden by updateLaterpay or setPoint stays
                // hidden.
                ivPoint.setVisibility(View.VISIBLE);
                ivPoint.setImageResource(R.drawable.pie_chart_green_point);
                tvMoney.setText("￥".concat(Wallet.format(node.payFee)));
                break;
            case 2:
                if (node.payRatio < 1) {
                    tvPercent.setText("卸货—付 小于1%");
                } else {
                    tvPercent.setText("卸货—付" + node.payRatio + "%");
                }
                ivPoint.setImageResource(R.drawable.pie_chart_yellow_point);
                tvMoney.setText("￥".concat(Wallet.format(node.payFee)));
                break;
            case 3:
                if (node.payRatio < 1) {
                    tvPercent.setText("回单—付 小于1%");
                } else {
                    tvPercent.setText("回单—付" + node.payRatio + "%");
                }
                ivPoint.setImageResource(R.drawable.pie_chart_blue_point);
                tvMoney.setText("￥".concat(Wallet.format(node.payFee)));
                break;
            default:
                break;
        }
        // A payWay other than 1, 2 or 4 leaves the previous label text in place. This method never
        // makes the label visible again after updateLaterpay removed it.
        if (node.payWay == 1) {
            tvPayType.setText("[油费]");
        } else if (node.payWay == 2) {
            tvPayType.setText("[现金]");
        } else if (node.payWay == 4) {
            tvPayType.setText("[ETC]");
        }
    }

    /**
     * The image is applied only when showing. Hiding uses INVISIBLE, so the row layout does not
     * shift.
     */
    public void setPoint(int pointImage, boolean visibility) {
        ivPoint.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        if (visibility) {
            ivPoint.setImageResource(pointImage);
        }
    }

    public boolean isPointVisible() {
        return ivPoint.getVisibility() == View.VISIBLE;
    }

    /**
     * 获取支付的节点类型
     */
    public int getNodeType(){
        return payNode;
    }
}
