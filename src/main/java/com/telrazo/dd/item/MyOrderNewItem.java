/*
 * Shows one order as a list row inflated from item_order_item_new, filled either from an
 * AssureOrders bundle or from a GoodsStatisticsDetail record, and handles taps on that row. The
 * AssureOrders update stores the activity, the bundle, its group and its order in fields, and the
 * click handlers read those fields later, so a row has to be bound that way before its taps do
 * anything. A tap on the state button picks one path from the order state and comment tag: cancel
 * details, the comment screen, a confirmation dialog for later-pay orders, or payment. The
 * later-pay path sends the order number through a lazily built engine, then posts a RefreshEvent
 * on the bus when the request ends.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.bean.GoodsStatisticsDetail;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.activity.CancelOrderActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.sourcemanager.engine.ProcessLaterPayEngine;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_order_item_new)
public class MyOrderNewItem extends LinearLayout {
    @ViewById(R.id.orderNumber)
    TextView orderNumberText;

    @ViewById(R.id.leftLayout)
    RelativeLayout leftLayout;

    /**
     * Bound to R.id.stateText, the view whose click runs stateButtom, so this field is the action
     * button; the field named stateText below is bound to R.id.state instead.
     */
    @ViewById(R.id.stateText)
    TextView stateBtn;

    @ViewById(R.id.selectImage)
    ImageView selectImage;

    @ViewById(R.id.name)
    TextView nameText;

    @ViewById(R.id.ton)
    TextView tonText;

    @ViewById(R.id.goods)
    TextView goodsText;

    @ViewById
    TextView time;

    @ViewById
    TextView route;

    @ViewById(R.id.yunJiaTV)
    TextView yunJiaText;

    @ViewById(R.id.state)
    TextView stateText;

    @ViewById(R.id.createTime)
    TextView createTimeText;

    @ViewById(R.id.etcImage)
    ImageView etcImage;

    @ViewById(R.id.oilImage)
    ImageView oilImage;

    @ViewById(R.id.taskImage)
    ImageView taskImage;
    
    @ViewById(R.id.dianRongImage)
    ImageView dianRongImage;
    
    @ViewById(R.id.wangShangImage)
    ImageView wangShangImage;


    @ViewById(R.id.goodsLayout)
    LinearLayout goodsLayout;

    @ViewById(R.id.imageLayout)
    LinearLayout imageLayout;

    /**
     * Set by the AssureOrders update and read by the click handlers; the GoodsStatisticsDetail
     * update leaves these values as they were.
     */
    Group group;
    AssureOrders assureOrders;
    AssureOrder assureOrder;
    BaseActivity activity;
    /**
     * Set only by the five-argument update; stateButtom uses 1 and 2 to choose an analytics event
     * id and sends no such event for any other value.
     */
    int position;

    /**
     * Stored copies of the last update arguments; no code in this class reads them back.
     */
    boolean isHistoryOrder;
    boolean isEditable;

    /**
     * Built on the first later-pay tap and then reused, so later taps show the same dialog with
     * the same listener.
     */
    private TwoBtnDialog laterPayDialog;

    /**
     * Created once by getLaterPayEngine; its listener posts the refresh event and closes the
     * loading dialog.
     */
    private ProcessLaterPayEngine mLaterPayEngine;

    @ViewById
    TextView info;

    /**
     * Looked up with an id from the push module's R class rather than this module's.
     */
    @ViewById(com.telrazo.push.R.id.carNumber)
    TextView carNumberText;

    public MyOrderNewItem(Context context) {
        super(context);
    }

    /**
     * build ，用来创建MyOrderNewItem对象
     *
     * @param context
     * @return
     */
    public static MyOrderNewItem build(Context context) {
        // MyOrderNewItem_ is the subclass AndroidAnnotations generates; it inflates the layout and
        // injects the @ViewById fields before the row is used.
        return MyOrderNewItem_.build(context);
    }

    public void update(boolean isHistoryOrder, AssureOrders assureOrders, BaseActivity baseActivity, boolean isEditable, int position) {
        // The position is set before delegating because the four-argument overload never touches
        // it, so a row bound that way keeps the position from its last five-argument bind.
        this.position = position;
        update(isHistoryOrder, assureOrders, baseActivity, isEditable);
    }

    public void update(boolean isHistoryOrder, AssureOrders assureOrders, BaseActivity baseActivity, boolean isEditable) {
        // A null bundle changes nothing, so the row keeps exactly what the previous bind showed.
        if (assureOrders != null) {
            this.activity = baseActivity;
            this.assureOrders = assureOrders;
            GoodsInfo goodsInfo = assureOrders.stockRspDTO;
            DDCompanyInfo cmyInfo = assureOrders.cmpnyInfo;
            group = assureOrders.groupRspDTO;
            assureOrder = assureOrders.assureOrderDTO;
            // Returning here leaves activity, assureOrders, group and assureOrder already
            // assigned, and the views are cleared first so a recycled row shows no text from the
            // previous order.
            if (goodsInfo == null || cmyInfo == null || group == null||assureOrder==null) {
                orderNumberText.setText("");
                nameText.setText("");
                carNumberText.setVisibility(View.GONE);
                goodsLayout.setVisibility(View.GONE);
                route.setVisibility(View.GONE);
                time.setText("");
                yunJiaText.setText("");
                stateText.setText("");
                stateBtn.setVisibility(View.GONE);
                createTimeText.setText("");
                imageLayout.setVisibility(View.GONE);
                leftLayout.setVisibility(View.GONE);
                selectImage.setSelected(false);
                return;
            }

            if (!TextUtils.isEmpty(assureOrder.orderNumber)) {
                orderNumberText.setText("运单号：" + assureOrder.orderNumber);
            } else {
                orderNumberText.setText("");
            }

            this.isHistoryOrder = isHistoryOrder;
            this.isEditable = isEditable;
            // The selection box appears only for editable history orders; every other case also
            // deselects it so a recycled row does not carry a tick over from another order.
            if (isHistoryOrder) {
                if (isEditable) {
                    leftLayout.setVisibility(View.VISIBLE);
                    if (assureOrders.isSelected) {
                        selectImage.setSelected(true);
                    } else {
                        selectImage.setSelected(false);
                    }

                } else {
                    leftLayout.setVisibility(View.GONE);
                    selectImage.setSelected(false);
                }
            } else {
                leftLayout.setVisibility(View.GONE);
                selectImage.setSelected(false);
            }


            // The badge strip shows when at least one of the ETC, oil or createisdr flags is set,
            // and taskImage is always hidden inside it.
            if (!assureOrder.isetc && !assureOrder.isoil && !assureOrder.createisdr) {
                imageLayout.setVisibility(View.GONE);

            } else {
                imageLayout.setVisibility(View.VISIBLE);
                taskImage.setVisibility(View.GONE);
                if (assureOrder.isetc) {
                    etcImage.setVisibility(View.VISIBLE);
                } else {
                    etcImage.setVisibility(View.GONE);
                }
                if (assureOrder.isoil) {
                    oilImage.setVisibility(View.VISIBLE);
                } else {
                    oilImage.setVisibility(View.GONE);
                }
                if(assureOrder.createisdr){
                	// Channel 2 shows only wangShangImage and channel 1 only dianRongImage; any
                	// other channel value leaves both badges with the visibility from the previous
                	// bind.
                	if(assureOrder.lendingchannel==2){
                		wangShangImage.setVisibility(View.VISIBLE);
                		dianRongImage.setVisibility(View.GONE);
                	}else if(assureOrder.lendingchannel==1){
                		dianRongImage.setVisibility(View.VISIBLE);
                		wangShangImage.setVisibility(View.GONE);
                	}
                }else{
                	dianRongImage.setVisibility(View.GONE);
            		wangShangImage.setVisibility(View.GONE);
                }

            }


            String name = assureOrders.userRspDTO.userName;
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            } else {
                nameText.setText("");
            }

            // The vehicle may be absent; the plate view is then hidden rather than cleared, so its
            // old text is never seen.
            if (assureOrders.vehicleRspDTO != null && !TextUtils.isEmpty(assureOrders.vehicleRspDTO.plateCode)) {
                carNumberText.setText(assureOrders.vehicleRspDTO.plateCode);
                carNumberText.setVisibility(View.VISIBLE);
            } else {
                carNumberText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(goodsInfo.unit)) {
                tonText.setText("");
            } else {
                // The unit and the goods kind each end with a tab-padded bar so they read as one
                // line inside goodsLayout.
                tonText.setText(goodsInfo.unit + "\t|\t");
            }

            if (TextUtils.isEmpty(goodsInfo.stockkind)) {
                goodsText.setText("");
                goodsText.setVisibility(View.GONE);
            } else {
                goodsText.setText(goodsInfo.stockkind + "\t|\t");
                goodsText.setVisibility(View.VISIBLE);
            }

            // goodsLayout hides only when both unit and kind are empty; for example a unit with an
            // empty kind still shows the unit alone.
            if ((TextUtils.isEmpty(goodsInfo.stockkind)) && (TextUtils.isEmpty(goodsInfo.unit))) {
                goodsLayout.setVisibility(View.GONE);
            } else {
                goodsLayout.setVisibility(View.VISIBLE);
            }

            time.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodsInfo.sourcename) && !TextUtils.isEmpty(goodsInfo.targetname)) {
                route.setVisibility(View.VISIBLE);
                String start;
                String end;
                // Names longer than 10 characters are cut to their first 9 plus "...": a
                // 12-character source becomes 9 characters and the ellipsis, while a 10-character
                // one is shown whole.
                if (goodsInfo.sourcename.length() > 10) {
                    start = goodsInfo.sourcename.substring(0, 9) + "...";
                } else {
                    start = goodsInfo.sourcename;
                }
                if (goodsInfo.targetname.length() > 10) {
                    end = goodsInfo.targetname.substring(0, 9) + "...";
                } else {
                    end = goodsInfo.targetname;
                }

                String lineName = start + "-" + end;
                route.setText(lineName);
            } else {
                route.setVisibility(View.GONE);
            }

            try {
                // dispatchdate is a string. If it does not parse, the exception is swallowed and
                // time is left empty. When the value equals 4689417599999,
                // the order's createDate is shown instead.
                long dispatchDate = Long.parseLong(goodsInfo.dispatchdate);
                if (dispatchDate != 4689417599999l) {
                    TimeStamp stamp = TimeStamp.newInstanceHaomiao(dispatchDate);
                    time.setText(stamp.toStringMD() + "装货");
                } else {
                    TimeStamp stamp = TimeStamp.newInstanceHaomiao(assureOrder.createDate);
                    time.setText(stamp.toStringMD() + "装货");
                }

            } catch (Exception e) {
                e.printStackTrace();
                time.setText("");
            }

            // Ranks 3 and 4 are priced from the numeric freightRates, where 0 means negotiable;
            // other ranks use the price string, where empty means negotiable. For example rank 3
            // with freightRates 0 shows 面议, and rank 1 with price "500" shows ￥500.
            if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
                if (goodsInfo.freightRates == 0) {
                    yunJiaText.setText("面议");
                } else {
                    yunJiaText.setText("￥" + goodsInfo.getFreightRates());
                }
            } else {
                if (TextUtils.isEmpty(goodsInfo.price)) {
                    yunJiaText.setText("面议");
                } else {
                    yunJiaText.setText("￥" + goodsInfo.price);
                }
            }


            // Clears any background and hides the button first, so only the branches below that
            // want the button make it visible.
            stateText.setBackgroundColor(0);
            stateBtn.setVisibility(View.GONE);
            switch (assureOrder.ordersimplestate) {
                case 2:
                    stateText.setText("已取消");
                    stateText.setTextColor(0xffa8a8a8);
                    break;
                case 3:
                case 13:
                    stateText.setText("待确认");
                    stateText.setTextColor(0xff11ab19);
                    // The confirm-driver button needs the SJB_P_0002 permission; without it the
                    // pending state is labelled but offers no action.
                    if (UserPermissionDBHelper.hasUserPermission(getContext(), "SJB_P_0002")) {
                        stateBtn.setText("确认司机");
                        stateBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    stateText.setText("待装货");
                    stateText.setTextColor(0xff11ab19);
                    break;
                case 5:
                    stateText.setText("装货待确认");
                    stateText.setTextColor(0xff11ab19);
                    break;
                case 6:
                    stateText.setText("待卸货");
                    stateText.setTextColor(0xff11ab19);
                    break;
                case 7:
                    stateText.setText("待签收");
                    stateText.setTextColor(0xff11ab19);
                    break;
                case 8:
                    stateText.setText("协商中");
                    stateText.setTextColor(0xff11ab19);
                    break;
                case 9:
                    stateText.setText("待复核");
                    stateText.setTextColor(0xff11ab19);
                    break;
                case 10:
                    if (assureOrder.commenttag == 1) {
                        stateText.setText("待评论");
                        stateText.setTextColor(0xff11ab19);
                    } else if (assureOrder.commenttag == 2) {
                        stateText.setText("已完成");
                        stateText.setTextColor(0xff11ab19);
                    } else {
                        stateText.setText("已完成");
                        stateText.setTextColor(0xff11ab19);
                    }
                    break;
                case 11:
                    stateText.setText("已失效");
                    stateText.setTextColor(0xffa8a8a8);
                    break;
                case 12:
                    stateText.setVisibility(VISIBLE);
                    stateText.setText("取消运单中");
                    stateText.setTextColor(0xff11ab19);
                    stateBtn.setText("取消详情");
                    stateBtn.setVisibility(View.VISIBLE);
                    break;

            }
            // This replaces whatever label the switch set, so the text always comes from
            // ordersimplememo while the colour and button chosen above remain.
            stateText.setText(assureOrder.ordersimplememo);
            // The 3dp padding is converted to pixels for the current screen density.
            int padding = DimenTool.dip2px(getContext(), 3);
            stateText.setPadding(padding, padding, padding, padding);

            long createtime = assureOrder.createDate;
            // The constructor is given seconds, hence the division, while the same createDate goes
            // undivided to newInstanceHaomiao above; for example 1500000000000 becomes 1500000000.
            TimeStamp timeStamp = new TimeStamp(createtime / 1000);
            createTimeText.setText(timeStamp.toStringBySimple4() + "创建");

            // Runs after the switch and takes priority over it: a commenttag of 1 or 2 shows the
            // button with comment text even for states that hid it or labelled it otherwise, such
            // as state 12.
            if (assureOrder.commenttag == 1) {
                stateBtn.setVisibility(View.VISIBLE);
                stateBtn.setText("去评价");
            } else if (assureOrder.commenttag == 2) {
                stateBtn.setVisibility(View.VISIBLE);
                stateBtn.setText("查看评价");
            }
        }


    }

    /**
     * Fills the same views from a statistics record: the line name is shown as given, the price
     * always comes from prePay through Wallet.format, and the state label is orderStateDesc with
     * the action button hidden. None of the fields read by the click handlers are set here.
     */
    public void update(GoodsStatisticsDetail orderDetail) {
    	if(orderDetail!=null){

    		 // Here the leader-driver flag, rather than createisdr, also makes the badge strip
    		 // visible.
    		 if (!orderDetail.isetc && !orderDetail.isoil && !orderDetail.isLeaderDriver) {
                 imageLayout.setVisibility(View.GONE);

             } else {
                 imageLayout.setVisibility(View.VISIBLE);
                 taskImage.setVisibility(View.GONE);
                 if (orderDetail.isetc) {
                     etcImage.setVisibility(View.VISIBLE);
                 } else {
                     etcImage.setVisibility(View.GONE);
                 }
                 if (orderDetail.isoil) {
                     oilImage.setVisibility(View.VISIBLE);
                 } else {
                     oilImage.setVisibility(View.GONE);
                 }
             }
    		 
    		 if (!TextUtils.isEmpty(orderDetail.orderNumber)) {
                 orderNumberText.setText("运单号：" + orderDetail.orderNumber);
             } else {
                 orderNumberText.setText("");
             }
    		 
    		 // Statistics rows never offer selection.
    		 this.leftLayout.setVisibility(View.GONE);
    		 this.selectImage.setSelected(false);
    		 
    		 
    		 String name = orderDetail.driverName;
             if (!TextUtils.isEmpty(name)) {
                 nameText.setText(name);
             } else {
                 nameText.setText("");
             }

             if (!TextUtils.isEmpty(orderDetail.plateNumber)) {
                 carNumberText.setText(orderDetail.plateNumber);
                 carNumberText.setVisibility(View.VISIBLE);
             } else {
                 carNumberText.setVisibility(View.GONE);
             }

             if (TextUtils.isEmpty(orderDetail.stockUnit)) {
                 tonText.setText("");
             } else {
                 // Unlike the AssureOrders update, unit and kind are shown without the bar
                 // separator.
                 tonText.setText(orderDetail.stockUnit);
             }

             if (TextUtils.isEmpty(orderDetail.stockKindName)) {
                 goodsText.setText("");
                 goodsText.setVisibility(View.GONE);
             } else {
                 goodsText.setText(orderDetail.stockKindName );
                 goodsText.setVisibility(View.VISIBLE);
             }

             if ((TextUtils.isEmpty(orderDetail.stockKindName) ) && (TextUtils.isEmpty(orderDetail.stockUnit))) {
                 goodsLayout.setVisibility(View.GONE);
             } else {
                 goodsLayout.setVisibility(View.VISIBLE);
             }

             time.setVisibility(View.VISIBLE);
             if (!TextUtils.isEmpty(orderDetail.lineName) ) {
                 route.setVisibility(View.VISIBLE);
                 route.setText(orderDetail.lineName);
             } else {
                 route.setVisibility(View.GONE);
             }

             try {
                 // loadDate is already numeric, so no parsing is needed, and the same comparison
                 // as the other update picks between the load time and the creation time.
                 long dispatchDate = orderDetail.loadDate;
                 if (dispatchDate != 4689417599999l) {
                     TimeStamp stamp = TimeStamp.newInstanceHaomiao(dispatchDate);
                     time.setText(stamp.toStringMD() + "装货");
                 } else {
                     TimeStamp stamp = TimeStamp.newInstanceHaomiao(orderDetail.createTime);
                     time.setText(stamp.toStringMD() + "装货");
                 }

             } catch (Exception e) {
                 e.printStackTrace();
             }
    		 
             yunJiaText.setText("￥" + Wallet.format(orderDetail.prePay));
             
             stateText.setBackgroundColor(0);
             stateText.setText(orderDetail.orderStateDesc);
             int padding = DimenTool.dip2px(getContext(), 3);
             stateBtn.setVisibility(View.GONE);
             stateText.setPadding(padding, padding, padding, padding);

             long createtime = orderDetail.createTime;
             TimeStamp timeStamp = new TimeStamp(createtime / 1000);
             createTimeText.setText(timeStamp.toStringBySimple4() + "创建");
    		 
    	}
    }

    @Click(R.id.info)
    public void detail() {

        // group is non-null only after an AssureOrders bind whose group was present, so a row that
        // was never bound that way ignores the tap.
        if (activity == null || group == null) {

            return;
        }

        Intent intent = DDDriverDetailActivity.intentBuilder(activity);
        // The driver's userCode comes from the bundle's userRspDTO, which is the same source as
        // the name shown in the row.
        intent.putExtra("usercode", assureOrders.userRspDTO.userCode);
        activity.startActivity(intent);

    }


    @Click(R.id.state)
    public void state() {


        if (assureOrder == null) {
            return;
        }


    }


    @Click(R.id.stateText)
    public void stateButtom() {
        // 0.我正在洽谈；1.他人正在洽谈；2.已取消；3.待确认；4.待装货；5.装货待确认；6.待卸货；7.待签收；8.协商中；9.待复核；10.已完成
        UserInfo userInfo = activity.getUserInfo();
        // The checks run in a fixed order: a state-12 order opens cancel details, then a
        // commenttag of 1 or 2 opens the comment screen, and only otherwise does the tap count as
        // confirming the driver and go on to later-pay or payment.
        if (assureOrder.ordersimplestate == 12) {
            // Position 1 and 2 log different event ids for the same action; any other position
            // logs nothing.
            if (position == 1) {
                MobclickAgent.onEventValue(getContext(), "030301", null, 1);
            } else if (position == 2) {
                MobclickAgent.onEventValue(getContext(), "030401", null, 1);
            }
            Intent intent = CancelOrderActivity.intentBuilder(getContext(), assureOrder);
            // Request code 112 is also used by the payment launches below.
            activity.startActivityForResult(intent, 112);
            return;
        }
        if (assureOrder.commenttag == 1 || assureOrder.commenttag == 2) {
            Intent intent = WriteCommentToGroupActivity.intentBuilder(activity);
            // toCode is added only when the row has a group, while the comment type, order number
            // and tag are always passed.
            if (group != null) {
                intent.putExtra("toCode", assureOrders.userRspDTO.userCode);
            }
            intent.putExtra("commentType", Comment.GROUP_TO_DRIVER);
            intent.putExtra("isSkind", 1);
            intent.putExtra("commentitscode", assureOrder.orderNumber);
            // Passing commenttag lets the comment screen tell 1 from 2.
            intent.putExtra("state", assureOrder.commenttag);
            activity.startActivityForResult(intent, 119);
            return;
        }

        MobclickAgent.onEventValue(getContext(), "030201", null, 1);
        // Later-pay orders skip the company and password checks and only ask for confirmation.
        if (assureOrder.islaterpay) {
            showLaterPayDialog();
        } else if ((userInfo != null && userInfo.getUserType() == 3)) {
            DDCompany ddCompany = UserDB.getDDcompany(getContext());

            if (ddCompany != null && ddCompany.isCertify()) {
                if (userInfo != null) {
                    if (!userInfo.memberPayPassword) {
                        Toast.makeText(getContext(), "请先设置支付密码", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SecurityActivity.intentBuilder(getContext()));
                        activity.startActivity(intent);
                    } else {
                        // Clears consultRecord on the order object inside the bundle before the
                        // bundle is handed to PayActivity; the change stays on that object
                        // afterwards.
                        assureOrders.assureOrderDTO.consultRecord = null;
                        Intent intent = PayActivity.intentBuilder(getContext(), assureOrders);
                        intent.putExtra("isFromDetail", true);
                        activity.startActivityForResult(intent, 112);
                    }
                }
            } else {
                Toast.makeText(getContext(), "请提醒管理员认证", Toast.LENGTH_SHORT).show();
            }

        } else if (userInfo != null && userInfo.getUserType() == 2) {
            DDCompany ddCompany = UserDB.getDDcompany(getContext());
            if (ddCompany != null && !ddCompany.isCertify()) {
                MyCustomDialogFactory.createDialogWithOneBtnTitleImage(getContext(), "实名认证", "您还未实名认证，请先进行实名认证", R.drawable.dialog_title_renzheng, "知道了").show();
            } else {
                assureOrders.assureOrderDTO.consultRecord = null;
                Intent intent = PayActivity.intentBuilder(getContext(), assureOrders);
                intent.putExtra("isFromDetail", true);
                activity.startActivityForResult(intent, 112);
            }
        }

    }

    private void showLaterPayDialog() {
        if (laterPayDialog == null) {
            // The dialog cannot be cancelled by the flags passed here, and the order number is
            // read from the assureOrder field when Confirm is pressed, not when the dialog is
            // built, so a reused dialog on a rebound row acts on the current order.
            laterPayDialog = new TwoBtnDialog(getContext(), false, false);
            laterPayDialog.setTitle("确认承运司机");
            laterPayDialog.setMessage("请确认司机姓名和车牌号无误");
            laterPayDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                    showLoadingDialog();
                    getLaterPayEngine().setReq(assureOrder
                            .orderNumber).fetchDataByNetwork();
                }
            });
            // A null listener leaves the cancel button with no extra action.
            laterPayDialog.setNegativeBtn("取消", null);
        }

        laterPayDialog.show();
    }

    private ProcessLaterPayEngine getLaterPayEngine() {
        if (mLaterPayEngine == null) {
            mLaterPayEngine = new ProcessLaterPayEngine(
                    getContext()).setOnProcessLaterPayListener
                    (new ProcessLaterPayEngine.OnProcessLaterPayListener() {
                        @Override
                        public void onProcessLaterPay(boolean isSuccessful) {
                            // Posted whether or not the request succeeded, with isItem true from
                            // the no-argument constructor.
                            BusProvider.getInstance().post(new RefreshEvent());
                            dismissLoadingDialog();
                        }
                    });
        }
        return mLaterPayEngine;
    }

    private LoadingDialog prodialog;

    private void showLoadingDialog() {
        if (prodialog == null) {
            prodialog = new LoadingDialog(getContext());
        }
        // The message is reset to empty on each show, so the dialog shows no text.
        prodialog.setMessage("");
        prodialog.show();
    }

    private void dismissLoadingDialog() {
        // Guarded so a callback arriving when no dialog was ever created, or one already closed,
        // does nothing.
        if (prodialog != null && prodialog.isShowing()) {
            prodialog.dismiss();
        }
    }

    /**
     * Bus event posted after a later-pay request ends; this class only uses the no-argument
     * constructor.
     */
    public static class RefreshEvent {
        public boolean isItem = true;//刷新Item;false:刷新全屏

        public RefreshEvent() {
        }

        public RefreshEvent(boolean isItem) {
            this.isItem = isItem;
        }
    }


}
