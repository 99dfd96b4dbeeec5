/*
 * Shows one order row: a state badge with action text, the information fee with a coloured amount,
 * a vehicle description, the user name, an avatar and a verification mark. update reads from the
 * nested assureOrderDTO, vehicleRspDTO and userRspDTO of AssureOrders. It hands the badge and the
 * accept text to setDynamicStateText. Instances come from build, which goes through
 * QiangdanChildItem_ so the fields are bound first.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_qiangdan_child)
public class QiangdanChildItem extends LinearLayout {

    @ViewById(R.id.auth)
    ImageView auth;

    @ViewById(R.id.dingdanjine)
    TextView dingdanjine;

    @ViewById(R.id.chexing)
    TextView chexing;

    @ViewById(R.id.dingdanzhuangtai)
    TextView dingdanzhuangtai;

    @ViewById(R.id.touxiang)
    RoundedNetWorkImageView touxiang;

    @ViewById(R.id.accept)
    TextView accept;

    @ViewById(R.id.qiangdanname)
    TextView qiangdanname;

    public QiangdanChildItem(Context context) {
        super(context);
    }

    public static QiangdanChildItem build(Context context) {
        return QiangdanChildItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * A null order leaves the row unchanged. Otherwise assureOrderDTO, userRspDTO and the fee
     * string (whose length is read) are used directly, so all three must be non-null.
     */
    public void update(AssureOrders assureOrders) {
        if (assureOrders != null) {
            setDynamicStateText(assureOrders.assureOrderDTO.dynamicState);
            String infoFees = assureOrders.assureOrderDTO.getInformationfees();
            // The text is "信息费￥" followed by the fee, so the span from index 3 to fee length + 4
            // covers the currency sign and the amount; for the fee "50" the string has 6
            // characters and indices 3 to 6 colour "￥50".
            SpannableString ss = new SpannableString("信息费￥" + infoFees);
            // States 1 and 2 show the amount in grey; every other state shows it in orange.
            if (assureOrders.assureOrderDTO.dynamicState == 1 || assureOrders.assureOrderDTO.dynamicState == 2) {
                ss.setSpan(new ForegroundColorSpan(0xffa3a3a3), 3, infoFees.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(0xfff47f02), 3, infoFees.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dingdanjine.setText(ss);
            // Runs only when at least one part is known, and a missing part becomes empty, so
            // construct "X" with no length gives "X   ". When neither part is known, chexing keeps
            // whatever it showed before.
            if (assureOrders.vehicleRspDTO != null && (assureOrders.vehicleRspDTO.construct != null || assureOrders.vehicleRspDTO.truckLength != null))
                chexing.setText((assureOrders.vehicleRspDTO.construct != null ? assureOrders.vehicleRspDTO.construct : "") + "   " + (assureOrders.vehicleRspDTO.truckLength != null ? assureOrders.vehicleRspDTO.truckLength : ""));

            if (assureOrders.userRspDTO.userName != null) {
                qiangdanname.setText(assureOrders.userRspDTO.userName);
            }
            if (assureOrders.userRspDTO.userLogo != null && !assureOrders.userRspDTO.userLogo.equals("")) {
                // The listener shows dispatch_logo while loading and image_fail on error, and the
                // request is capped at 60 dp, converted to pixels, in both dimensions.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(touxiang, R.drawable.dispatch_logo, R.drawable.image_fail);
                ImageLoader imageLoader = BaseVolley.getImageLoader(getContext());
                imageLoader.get(Rop.getUrl(getContext(), assureOrders.userRspDTO.userLogo), listener, DimenTool.dip2px(getContext(), 60), DimenTool.dip2px(getContext(), 60));
            } else {
                // Without a logo the local driver_logo is shown, not the dispatch_logo used as the
                // loading placeholder.
                touxiang.setImageResource(R.drawable.driver_logo);
            }
            if (assureOrders.userRspDTO.idCardIsPass) {

                auth.setVisibility(View.VISIBLE);
            } else {
                auth.setVisibility(View.GONE);
            }
        }
    }

    /**
     * State 1 offers 修改 on an unpaid badge and state 3 offers 接受 on a paid badge. States 2, 4, 5
     * and 12 hide the button and show 已失效. Any other code, for example 0 or 6, shows a greyed 已接受
     * on a paid badge.
     */
    private void setDynamicStateText(int type) {
        switch (type) {
            case 1:
                accept.setVisibility(View.VISIBLE);
                accept.setTextColor(0xffffffff);
                accept.setText("修改");
                accept.setBackgroundResource(R.drawable.send_btn_selector);
                dingdanzhuangtai.setBackgroundResource(R.drawable.dd_order_item_weizhifu);
                dingdanzhuangtai.setText("未支付");
                break;
            case 2:
            case 4:
            case 5:
            case 12:
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift between states.
                accept.setVisibility(View.INVISIBLE);
                dingdanzhuangtai.setBackgroundResource(R.drawable.dd_order_item_yishixiao);
                dingdanzhuangtai.setText("已失效");
                break;
            case 3:
                accept.setVisibility(View.VISIBLE);
                accept.setText("接受");
                accept.setTextColor(0xffffffff);
                accept.setBackgroundResource(R.drawable.send_btn_selector);
                dingdanzhuangtai.setBackgroundResource(R.drawable.dd_order_item_yizhifu);
                dingdanzhuangtai.setText("已支付");
                break;
            default:
                accept.setVisibility(VISIBLE);
                // This branch replaces the button background with flat white, and cases 1 and 3
                // set the selector back, so a reused row that changes state gets the right look.
                accept.setBackgroundColor(0xFFFFFFFF);
                accept.setTextColor(0xFFBCBCBC);
                accept.setText("已接受");
                dingdanzhuangtai.setBackgroundResource(R.drawable.dd_order_item_yizhifu);
                dingdanzhuangtai.setText("已支付");
                break;
        }
    }
}
