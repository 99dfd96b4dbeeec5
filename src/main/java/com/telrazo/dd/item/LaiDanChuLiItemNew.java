/*
 * A row in the dispatch management list shows one pending assignment: driver name, avatar,
 * ID-check badge, plate, vehicle details, star rating and a state label, plus a checkbox area for
 * selection. update fills the row from an AssureOrders record. setDynamicStateText decides whether
 * the state label or the checkbox area is shown. Selection is held in isCheck alongside the
 * CheckBox, and check, setCheck and isChecked keep the two in step.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 *          派单管理-第二个tab-待处理项
 * 
 */
@EViewGroup(R.layout.item_laidan_chuli_new)
public class LaiDanChuLiItemNew extends LinearLayout {
	
    @ViewById(com.telrazo.push.R.id.carNumber)
    TextView carNumberText;
    
	@ViewById(R.id.ratingView)
	CustomizeRatingView ratingView;
    
    @ViewById(R.id.state)
    TextView stateText;
    
    @ViewById(R.id.checkBox)
    CheckBox checkBox;
    
    @ViewById(R.id.driverName)
    TextView driverNameText;
    
    @ViewById(R.id.authImage)
    ImageView authImage;
    
    @ViewById(R.id.driverLogo)
    ImageView logoImageView;
    
    @ViewById(R.id.carInfoText)
    TextView carInfoText;
    
    @ViewById(R.id.rl_cb)
    RelativeLayout rlCb;
    
    @ViewById(R.id.parentLayout)
    RelativeLayout parentLayout;
    
    
    /**
     * The selection flag mirrors the CheckBox. Callers read it through isChecked, not from the
     * widget.
     */
    private boolean isCheck = false;

    
    
    public LaiDanChuLiItemNew(Context context) {
        super(context);
    }
    
    public static LaiDanChuLiItemNew build(Context context){
        return LaiDanChuLiItemNew_.build(context);
    }

    /**
     * A null record returns early, but assureOrderDTO and userRspDTO must be non-null because they
     * are read without checks.
     */
    public void update(AssureOrders assureOrders){
        if(assureOrders == null) return;
        setDynamicStateText(assureOrders.assureOrderDTO.dynamicState);
        
        if(assureOrders.vehicleRspDTO != null){
            // Vehicle text is written only when construct or truckLength exists, and a missing
            // part becomes an empty string around the space. If both are missing, the earlier text
            // stays.
            if(assureOrders.vehicleRspDTO.construct != null || assureOrders.vehicleRspDTO.truckLength != null){
                carInfoText.setText((assureOrders.vehicleRspDTO.construct != null ? assureOrders.vehicleRspDTO.construct : "") + " "
                        + (assureOrders.vehicleRspDTO.truckLength != null ? assureOrders.vehicleRspDTO.truckLength : ""));
            }
        }
        
        // The plate is shown only when it is non-empty and is removed from the layout otherwise,
        // including when there is no vehicle record.
        if(assureOrders.vehicleRspDTO != null){
            if(!TextUtils.isEmpty(assureOrders.vehicleRspDTO.plateCode)){
                carNumberText.setText(assureOrders.vehicleRspDTO.plateCode);
                carNumberText.setVisibility(View.VISIBLE);
            }else{
                carNumberText.setVisibility(View.GONE);
            }
        }else{
            carNumberText.setVisibility(View.GONE);
        }
        
        // A null name leaves the previous name in place.
        if(assureOrders.userRspDTO.userName != null){
            driverNameText.setText(assureOrders.userRspDTO.userName);
        }
        
        // A non-empty logo path is turned into a URL by Rop.getUrl and loaded through Volley's
        // ImageLoader at 60dp square in pixels. dispatch_logo is shown while the image loads and
        // image_fail if loading fails. Without a path, driver_logo is shown immediately.
        if(assureOrders.userRspDTO.userLogo != null && !assureOrders.userRspDTO.userLogo.equals("")){
            // 去加载图片
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(logoImageView, R.drawable.dispatch_logo,
                    R.drawable.image_fail);
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), assureOrders.userRspDTO.userLogo),
                    listener, DimenTool.dip2px(getContext(), 60.0F), DimenTool.dip2px(getContext(), 60.0F));
        }else{
            logoImageView.setImageResource(R.drawable.driver_logo);
        }
        
        // 如果身份证审核通过，展示身份证
        if(assureOrders.userRspDTO.idCardIsPass){
            authImage.setVisibility(View.VISIBLE);
        }else{
            authImage.setVisibility(View.GONE);
        }
        
        
        // 星级评分
        if(assureOrders.commentGrade != null){
        	ratingView.setDefalutWidth(DimenTool.dip2px(getContext(), 15.0F));
        	ratingView.setIndex(assureOrders.commentGrade.grade);
        }
    }
    
    /**
     * Flips the selection and returns the new state: an unchecked row returns true, and a checked
     * one returns false.
     */
    public boolean check(){
        if(isCheck){
            // 如果已经选择了 点击以后变成没选择
            checkBox.setChecked(false);
            isCheck = false;
        }else{
            // 如果没有选择
            isCheck = true;
            checkBox.setChecked(true);
        }
        return isCheck;
    }
    
    // 设置选中状态
    public void setCheck(boolean check){
        isCheck = check;
        checkBox.setChecked(check);
    }
    
    // 是否是选中状态
    public boolean isChecked(){
        return isCheck;
    }

    // 设置状态值
    private void setDynamicStateText(int dynamicState) {
        parentLayout.setBackgroundResource(0);
        switch (dynamicState) {
        case 1:
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("修改信息费");
            stateText.setTextColor(getResources().getColor(R.color.theme_color));
            stateText.setBackgroundResource(R.drawable.chepai_bg);
            // Padding is set only in this branch, so once applied it stays on the label for later
            // states.
            stateText.setPadding(DimenTool.dip2px(getContext(), 5.0F), DimenTool.dip2px(getContext(), 5.0F), DimenTool.dip2px(getContext(), 5.0F), DimenTool.dip2px(getContext(), 5.0F));
            rlCb.setVisibility(View.GONE);
            break;
        case 2:// 已取消
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已取消");
            stateText.setTextColor(getResources().getColor(R.color.txt_gray));
            stateText.setBackgroundResource(0);
            rlCb.setVisibility(View.GONE);
            break;
        // The only selectable state: the label is removed from the layout and the checkbox area is
        // shown.
        case 3://待选择
            stateText.setVisibility(View.GONE);
            rlCb.setVisibility(View.VISIBLE);
            parentLayout.setBackgroundResource(R.drawable.list_selector);
            break;
        case 4://已取消
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已取消");
            stateText.setTextColor(getResources().getColor(R.color.txt_gray));
            stateText.setBackgroundResource(0);
            rlCb.setVisibility(View.GONE);
            break;
        case 5://已取消
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已取消");
            stateText.setTextColor(getResources().getColor(R.color.txt_gray));
            stateText.setBackgroundResource(0);
            rlCb.setVisibility(View.GONE);
            break;    
        case 12://已取消
        	stateText.setVisibility(View.VISIBLE);
        	stateText.setText("已取消");
        	stateText.setTextColor(getResources().getColor(R.color.txt_gray));
        	stateText.setBackgroundResource(0);
        	rlCb.setVisibility(View.GONE);
        	break;  
        // Any state not listed, such as 0 or 6, shows 已选择 in grey with the checkbox area hidden.
        default:
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已选择");
            stateText.setTextColor(getResources().getColor(R.color.txt_gray));
            stateText.setBackgroundResource(0);
            rlCb.setVisibility(View.GONE);
        }

    }
    
}
