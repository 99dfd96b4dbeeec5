/*
 * A list row for one guaranteed order. update copies an AssureOrders record into the row's
 * TextViews: carrier, plate, goods, route, dispatch time, freight price, fee summary, a status
 * label chosen from dynamicState, and the creation time. It also keeps the record, the activity
 * and the user in fields, which the detail and state click handlers use later to open the driver
 * detail screen or the comment screen.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_my_order)
public class MyOrderItem extends LinearLayout {

	@ViewById(R.id.goods)
	TextView goodsText;// 货品

	@ViewById(R.id.ton)
	TextView tonText;// 单位

	@ViewById(R.id.name)
	TextView nameText;// 承运司机

	@ViewById(R.id.state)
	TextView stateText;// 状态

	@ViewById
	TextView route;// 路线
	
	@ViewById
	TextView info;
	
	@ViewById
	TextView time;// 配送时间

	@ViewById(R.id.qiangdan_chepai)
	TextView qiangdanChepaiText;// 车牌信息

	@ViewById(R.id.yunJiaTV)
	TextView yunJiaText;// 运价
	
	@ViewById(R.id.createTime)
	TextView createTimeText;// 创建时间

	@ViewById(R.id.leftLayout)
	RelativeLayout leftLayout;

	@ViewById(R.id.selectImage)
	ImageView selectImage;

	@ViewById(R.id.routeLayout)
	LinearLayout routeLayout;

	/**
	 * The fields below are set by update and read by the click handlers. Before the first update
	 * they are null, and both handlers check for that.
	 */
	BaseActivity activity;
	UserInfo userInfo;
	Group group;
	AssureOrder assureOrder;// 担保运单
	AssureOrders assureOrders;// 担保货单
	boolean isHistoryOrder, isEditable;

	public static MyOrderItem build(Context context) {
		return MyOrderItem_.build(context);
	}

	public MyOrderItem(Context context) {
		super(context);
	}

	public void update(AssureOrders assureOrders, BaseActivity activity, boolean isHistoryOrder, boolean isEditable) {
		// A null record returns before any field changes, so the row keeps the previous record's
		// data.
		if(assureOrders==null) return;
		this.activity = activity;
		this.assureOrders = assureOrders;
		GoodsInfo goodsInfo = assureOrders.stockRspDTO;
		DDCompanyInfo cmyInfo = assureOrders.cmpnyInfo;
		this.group = assureOrders.groupRspDTO;
		this.assureOrder = assureOrders.assureOrderDTO;
		// If any of the four parts is missing, the view text is left as it was. But activity,
		// assureOrders, group and assureOrder are already replaced at this point.
		if (goodsInfo == null || cmyInfo == null || group == null || assureOrder == null) {
			return;
		}
		userInfo = UserDB.getUserInfo(getContext());
		this.isHistoryOrder = isHistoryOrder;
		this.isEditable = isEditable;

		// The select box shows only for editable history orders. In every other case its selected
		// state is cleared, so a reused row does not keep an old check.
		if (isHistoryOrder) {
			if (isEditable) {
				leftLayout.setVisibility(View.VISIBLE);
				if (assureOrders.isSelected) selectImage.setSelected(true);
				else selectImage.setSelected(false);
				
			} else {
				leftLayout.setVisibility(View.GONE);
				selectImage.setSelected(false);
			}
		} else {
			leftLayout.setVisibility(View.GONE);
			selectImage.setSelected(false);
		}

		String name = assureOrders.userRspDTO.userName;//承运司机
		if (!TextUtils.isEmpty(name))
			nameText.setText("承运司机：" + name); 
		else nameText.setText("");

		if(assureOrders.vehicleRspDTO != null && !TextUtils.isEmpty(assureOrders.vehicleRspDTO.plateCode)) {
			qiangdanChepaiText.setText(assureOrders.vehicleRspDTO.plateCode);
			qiangdanChepaiText.setVisibility(View.VISIBLE);
		} else
			qiangdanChepaiText.setVisibility(View.GONE);
		
		if (TextUtils.isEmpty(goodsInfo.unit)) tonText.setText("");
		else  tonText.setText(goodsInfo.unit);
		// This is the same test as TextUtils.isEmpty; an empty stock kind clears the text.
		if (goodsInfo.stockkind == null || goodsInfo.stockkind.equals("")) {
			goodsText.setText("");
		}else {
			goodsText.setText(goodsInfo.stockkind);
		}

		time.setVisibility(View.VISIBLE);

		// The route shows only when both ends are named.
		if (TextUtils.isEmpty(goodsInfo.sourcename) || TextUtils.isEmpty(goodsInfo.targetname)) {
			route.setVisibility(View.GONE);
		} else {
			route.setVisibility(View.VISIBLE);
			String fromStr,toStr;
			// A name longer than 10 characters is cut to its first 9 plus "...". A 12-character
			// name becomes 9 characters plus "...", and a 10-character name stays whole.
			if (goodsInfo.sourcename.length() > 10) {
				fromStr = goodsInfo.sourcename.substring(0, 9)+ "...";
			}else{
				fromStr = goodsInfo.sourcename;
			}
			if (goodsInfo.targetname.length() > 10) {
				toStr = goodsInfo.targetname.substring(0, 9)+ "...";
			}else{
				toStr = goodsInfo.targetname;
			}
			String routes = fromStr + "-" + toStr;
			route.setText(routes);
			route.setTextColor(getResources().getColor(R.color.theme_color));
		}

		setData(assureOrder, goodsInfo);

		// dispatchdate is parsed as a long. If it is null or not a number, the exception is
		// caught, ts stays null, and the time shows a single space.
		TimeStamp ts = null;
		try {
			ts = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfo.dispatchdate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (ts != null)  time.setText("配送时间:" + ts.toStringMD()); 
		else time.setText(" ");

		// Goods of rank 3 or 4 are priced from the numeric freightRates, where 0 shows 面议. Other
		// ranks use the price string, where empty shows 面议.
		if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
			if (goodsInfo.freightRates == 0) 
				yunJiaText.setText("面议");
			else
				yunJiaText.setText("￥" + goodsInfo.getFreightRates());	
		} else {
			if (TextUtils.isEmpty(goodsInfo.price)) yunJiaText.setText("面议");
			else yunJiaText.setText("￥" + goodsInfo.price);
		}
		// Credit goods get the pay icon at the right of the price. setBounds is required because
		// setCompoundDrawables draws using the drawable's own bounds. The else branch removes the
		// icon from a reused row.
		if (goodsInfo.iscredit) {
			Drawable drawable = getResources().getDrawable(R.drawable.pay);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			yunJiaText.setCompoundDrawables(null, null, drawable, null);
			yunJiaText.setCompoundDrawablePadding(DimenTool.dip2px(getContext(), 5));
		} else yunJiaText.setCompoundDrawables(null, null, null, null);

		//设置运单状态，字体颜色,背景
		stateText.setBackgroundColor(0x00000000);
		// The background is reset to transparent just before this switch, so only the 待评价 and 已评价
		// cases that set the selector get a background. Values not listed, such as 18, fall to
		// default, which changes neither the text nor the colour.
		switch (assureOrder.dynamicState) {
		case 1://未支付
			stateText.setText("未支付");
			stateText.setTextColor(0xff11ab19);
			break;
		case 2://已取消
			stateText.setText("已取消");
			stateText.setTextColor(0xffa8a8a8);
			break;
		case 3://待付款
			stateText.setText("待付款");
			stateText.setTextColor(0xff11ab19);
			break;
		case 4://已取消
			stateText.setText("已取消");
			stateText.setTextColor(0xffa8a8a8);
			break;
		case 5://已失效
			stateText.setText("已失效");
			stateText.setTextColor(0xffa8a8a8);
			break;
		// For state 6, orders of kind 1 show 待完成. Other kinds follow signinState, where any
		// unlisted value, such as 0, shows 待装货.
		case 6:
			if (assureOrder.orderKind == 1) {
				stateText.setText("待完成");
				stateText.setTextColor(0xff11ab19);
			} else {	
				switch (assureOrder.signinState) {
				case 1:
					stateText.setText("待卸货");
					stateText.setTextColor(0xff11ab19);
					break;
				case 2:
					stateText.setText("待客户签收");
					stateText.setTextColor(0xff11ab19);
					break;
				case 3:
					stateText.setText("签收待确认");
					stateText.setTextColor(0xff11ab19);				
					break;
				case 4:
					stateText.setText("卸货款协商中");
					stateText.setTextColor(0xff11ab19);
					break;
				case 5:
					stateText.setText("回单待确认");
					stateText.setTextColor(0xff11ab19);
					break;
				case 6:
					stateText.setText("回单待确认");
					stateText.setTextColor(0xff11ab19);
					break;
				case 7:
					stateText.setText("回单款协商中");
					stateText.setTextColor(0xff11ab19);
					break;
				case 8:
					stateText.setText("待评价");
					stateText.setTextColor(0xffea3a11);
					stateText.setBackgroundResource(R.drawable.my_order_state_selector);
					break;
				case 9:
					stateText.setText("装货待确认");
					stateText.setTextColor(0xff11ab19);
					break;
				default://待装货
					stateText.setText("待装货");
					stateText.setTextColor(0xff11ab19);
					break;
				}
			}
			break;
		case 7:
			stateText.setText("协商中");
			stateText.setTextColor(0xff11ab19);
			break;
		case 8:
			stateText.setText("协商中");
			stateText.setTextColor(0xff11ab19);
			break;
		case 9:
			// With no positive information fee the order shows 已完成; a fee of, say, 50 shows 退款中.
			if (assureOrder.informationfees <= 0) {
				stateText.setText("已完成");
			} else {
				stateText.setText("退款中");
			}
			stateText.setTextColor(0xff11ab19);
			break;
		case 10:
			stateText.setText("待评价");
			stateText.setTextColor(0xffea3a11);
			stateText.setBackgroundResource(R.drawable.my_order_state_selector);
			break;
		case 11:
			stateText.setText("待完成");
			stateText.setTextColor(0xff11ab19);
			break;
		case 12://已失效
			stateText.setText("已失效");
			stateText.setTextColor(0xffa8a8a8);
			break;
		case 13://投诉
		case 14://投诉
			stateText.setText("投诉中");
			stateText.setTextColor(0xff11ab19);
			break;
		case 15:
			stateText.setText("待评价");
			stateText.setTextColor(0xffea3a11);
			stateText.setBackgroundResource(R.drawable.my_order_state_selector);
			break;
		case 16:
			stateText.setText("已评价");
			stateText.setTextColor(0xffea3a11);
			stateText.setBackgroundResource(R.drawable.my_order_state_selector);
			break;
		case 17:
			stateText.setText("已评价");
			stateText.setTextColor(0xff11ab19);
			break;
		case 22:
			stateText.setText("待管理员付款");
			stateText.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		default:
			break;
		}
		// The padding is set after the switch so it applies the same way whichever background the
		// switch chose.
		int padding = DimenTool.dip2px(getContext(), 3);
		stateText.setPadding(padding, padding, padding, padding);

		//创建时间
		long createDate = assureOrder.createDate;
		TimeStamp createDateTS = new TimeStamp(createDate / 1000);
		createTimeText.setText(createDateTS.toStringBySimple4() + "创建");
	}

	/**
	 * Builds the fee summary. The order-number and empty-margin parts end in a newline. The
	 * information fee is followed by two tabs, so the deposit stays on the same line. Each part is
	 * skipped when it is null or zero. assureOrder must be non-null, and a null goodsInfo leaves
	 * the info text unchanged.
	 */
	public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo) {
		if (goodsInfo!=null) {
			info.setVisibility(View.VISIBLE);
			StringBuilder xinxi = new StringBuilder();
			if (assureOrder.orderNumber != null) {
				xinxi.append("运单号:"+assureOrder.orderNumber+"\n");// 运单号
			}
			if (goodsInfo.emptyMargin != 0) {
				xinxi.append("放空保证金:￥"+ goodsInfo.getEmptyMarginString() + "\n");
			}
			if (goodsInfo.informationFees != 0) {
				xinxi.append("中介信息费:￥"+ goodsInfo.getInformationFeesString() + "\t\t");
			}
			if (goodsInfo.depositrates != 0) {
				xinxi.append("回单押款:￥"+ goodsInfo.getDepositratesString());
			}
			info.setText(xinxi);
		}
	}

	@Click(R.id.detail)
	public void detail() {
		// The driver's user code comes from userRspDTO on the record saved by update.
		if (activity != null && group != null) {
			Intent intent = DDDriverDetailActivity.intentBuilder(activity);
			intent.putExtra("usercode", assureOrders.userRspDTO.userCode);
			activity.startActivity(intent);
		}
	}

	@Click(R.id.state)
	public void state() {//点击状态对司机和运输公司进行评价，司机对运输公司评价
		if (assureOrder == null || userInfo == null) return;
		
		// Comments are open only when dynamicState is 9, 10 or 15. Drivers rate the group, keyed
		// by groupCode, and group users rate the driver, keyed by the driver's userCode. Any other
		// user type or state does nothing.
		if (userInfo.userType == UserInfo.USERTYPE_DRIVER && (assureOrder.dynamicState == 10 || assureOrder.dynamicState == 15 || assureOrder.dynamicState==9)) {//司机 可以评价运输公司
			Intent intent = WriteCommentToGroupActivity.intentBuilder(activity);
			if (group != null) intent.putExtra("toCode", group.groupCode);
			intent.putExtra("commentType", Comment.DRIVER_TO_GROUP);//司机评价运输公司
			intent.putExtra("isSkind", 1);
			intent.putExtra("commentitscode", assureOrder.orderNumber);
			intent.putExtra("state", assureOrder.dynamicState);
			activity.startActivity(intent);
		} else if (userInfo.userType == UserInfo.USERTYPE_DDGROUP && (assureOrder.dynamicState == 10 || assureOrder.dynamicState == 15 || assureOrder.dynamicState==9)) {//运输公司 可以评价司机
			Intent intent = WriteCommentToGroupActivity.intentBuilder(activity);
			// The driver's code is added as toCode only when a group is present; otherwise toCode
			// is left out of the intent.
			if (group != null)
				intent.putExtra("toCode",	assureOrders.userRspDTO.userCode);
			intent.putExtra("commentType", Comment.GROUP_TO_DRIVER);
			intent.putExtra("isSkind", 1);
			intent.putExtra("commentitscode", assureOrder.orderNumber);
			intent.putExtra("state", assureOrder.dynamicState);
			activity.startActivity(intent);
		}
	}
}
