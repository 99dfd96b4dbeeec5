/*
 * Renders one entry of an order's progress timeline as a card. The card shows its time, memo and
 * node icon, plus an avatar, a reason line and a click target picked from the entry's recordType.
 * Instances come from builder, whose generated subclass binds the views before update may be
 * called. update reads the current user from UserDB and loads avatars through the Volley image
 * loader. It then sets a click listener that opens the detail screen for that kind of record.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.ddorder.activity.CreditOrderCancellConsultActivity;
import com.telrazo.dd.ddorder.activity.DeliveryExceptionReportActivity;
import com.telrazo.dd.ddorder.bean.ConsultRecord;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.AddressSign;
import com.telrazo.ixlebex.bean.OrderComplain;
import com.telrazo.ixlebex.bean.OrderSchedule;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LookSignActivity;
import com.telrazo.ixlebex.order.activity.OrderCancellConsultActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_assure_history_card)
public class AssureHistoryCardItem extends LinearLayout {
    /**
     * Connector below the node; set INVISIBLE on the last entry so the row keeps its height.
     */
    @ViewById
    View last;
    @ViewById
    TextView timeText;
    @ViewById
    TextView reson;
    @ViewById
    View first;
    @ViewById
    ImageView iv_middle_icon;
    /**
     * The card area whose click listener each record branch sets or clears.
     */
    @ViewById
    View cardLayout;
    @ViewById
    TextView memoText;
    /**
     * Avatar of the user or group behind the record; only the damage-report branch hides it.
     */
    @ViewById
    RoundedImageView touxiang;

    public AssureHistoryCardItem(Context context) {
        super(context);
    }

    public static AssureHistoryCardItem builder(Context context) {
        return AssureHistoryCardItem_.build(context);
    }


    @AfterViews
    void afterView() {
    }

    /**
     * Reloaded on every update and read only by the recordType 17/18 branch to choose which
     * judgment text to show.
     */
    UserInfo userInfo;

    /**
     * @param orderSchedule
     * @param current       是否是背景色高亮的，
     * @param isLast
     * @param freightRates  //订单运价
     */
    public void update(final OrderSchedule orderSchedule, boolean current, boolean isLast, long freightRates) {

        if (isLast) {
            last.setVisibility(View.INVISIBLE);
        } else {
            last.setVisibility(View.VISIBLE);
        }
        int recordType = orderSchedule.recordType;
        final ConsultRecord consultRecord = orderSchedule.consultRecordDTO;
        final OrderComplain complainRecord = orderSchedule.complainRecord;

        // current selects the in-progress icon and theme colors; otherwise the finished icon and
        // gray text are used.
        iv_middle_icon.setImageResource(current ? R.drawable.ico_jindu_ing : R.drawable.ico_jindu_over);
        TimeStamp timeStamp = new TimeStamp(orderSchedule.createDate);
        // Time is shown as month/day followed by hour:minute from the same TimeStamp.
        timeText.setText(timeStamp.toStringMD2() + " " + timeStamp.toStringByHourAndMinute());
        timeText.setTextColor(getResources().getColor(current ? R.color.theme_color : R.color.txt_gray));
        memoText.setText(orderSchedule.memo);
        memoText.setTextColor(getResources().getColor(current ? R.color.theme_color : R.color.normal_txt_color));
        userInfo = UserDB.getUserInfo(getContext());

        // Each branch below also requires its own record object to be non-null; when none matches,
        // the card keeps the reason, avatar and listener from any earlier bind. recordType 6 is a
        // consult change record.
        if (recordType == 6 && consultRecord != null) {//变更记录
            touxiang.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(consultRecord.consultOthersReason)) {
                reson.setText(consultRecord.consultOthersReason);
            } else {
                // Clearing to an empty string stops a reused card from showing the previous
                // entry's reason.
                reson.setText("");
            }
            // A creating user takes precedence over a creating group; users fall back to
            // driver_logo and groups to dispatch_logo.
            if (consultRecord.createUser != null) {
                if (!TextUtils.isEmpty(consultRecord.createUser.userLogo)) {
                    // Requests the logo URL resolved by Rop.getUrl at 70dp square; the same
                    // default drawable serves as placeholder and error image.
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createUser.userLogo),
                            ImageLoader.getImageListener(touxiang, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touxiang.setImageResource(R.drawable.driver_logo);
                }
            } else if (consultRecord.createGroup != null) {
                if (!TextUtils.isEmpty(consultRecord.createGroup.groupLogoURL)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createGroup.groupLogoURL),
                            ImageLoader.getImageListener(touxiang, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touxiang.setImageResource(R.drawable.dispatch_logo);
                }
            }
            // Opens the consult screen with the record and the xiangqingstart flag set to true.
            cardLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = OrderCancellConsultActivity.intentBuilder(getContext());
                    intent.putExtra("assureOrderConsult", consultRecord);
                    intent.putExtra("xiangqingstart", true);
                    getContext().startActivity(intent);
                }
            });
        } else if ((recordType == 5 || recordType == 7 || recordType == 21) && complainRecord != null) {//投诉记录
            touxiang.setVisibility(VISIBLE);
            cardLayout.setOnClickListener(null);
            reson.setText(complainRecord.complainReason);
            if (complainRecord.createUser != null) {
                if (!TextUtils.isEmpty(complainRecord.createUser.userLogo)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), complainRecord.createUser.userLogo),
                            ImageLoader.getImageListener(touxiang, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touxiang.setImageResource(R.drawable.driver_logo);
                }
            } else if (complainRecord.createGroup != null) {
                if (!TextUtils.isEmpty(complainRecord.createGroup.groupLogoURL)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), complainRecord.createGroup.groupLogoURL),
                            ImageLoader.getImageListener(touxiang, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touxiang.setImageResource(R.drawable.dispatch_logo);
                }
            }
        } else if ((recordType == 17 || recordType == 18) && orderSchedule.complainDealRecord != null) {//结案处理结果记录
            touxiang.setVisibility(VISIBLE);
            cardLayout.setOnClickListener(null);
            if (orderSchedule.complainDealRecord.beneficiaryUser != null) {
                if (!TextUtils.isEmpty(orderSchedule.complainDealRecord.beneficiaryUser.userLogo)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), orderSchedule.complainDealRecord.beneficiaryUser.userLogo),
                            ImageLoader.getImageListener(touxiang, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touxiang.setImageResource(R.drawable.driver_logo);
                }
            } else if (orderSchedule.complainDealRecord.beneficiaryGroup != null) {
                if (!TextUtils.isEmpty(orderSchedule.complainDealRecord.beneficiaryGroup.groupLogoURL)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), orderSchedule.complainDealRecord.beneficiaryGroup.groupLogoURL),
                            ImageLoader.getImageListener(touxiang, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touxiang.setImageResource(R.drawable.dispatch_logo);
                }
            }
            // Drivers see driverJudgment; every other user type sees intermediaryJudgment.
            if (userInfo.userType == UserInfo.USERTYPE_DRIVER) {//司机
                reson.setText(orderSchedule.complainDealRecord.driverJudgment);
            } else {
                reson.setText(orderSchedule.complainDealRecord.intermediaryJudgment);
            }
        } else if ((recordType == 23 || recordType == 24) && orderSchedule.signinOrder != null) {//地址签到
            touxiang.setVisibility(VISIBLE);
            final AddressSign addressSign = orderSchedule.signinOrder;
            if (addressSign.signinUser != null) {
                if (!TextUtils.isEmpty(addressSign.signinUser.userLogo)) {
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), addressSign.signinUser.userLogo),
                            ImageLoader.getImageListener(touxiang, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                } else {
                    touxiang.setImageResource(R.drawable.driver_logo);
                }
            }
            // An empty address leaves the reason text unchanged.
            if (!TextUtils.isEmpty(addressSign.address)) {
                reson.setText(addressSign.address);
            }
            cardLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LookSignActivity.intentBuilder(getContext());
                    intent.putExtra("addressSign", orderSchedule.signinOrder);
                    getContext().startActivity(intent);
                }
            });
        } else if (recordType == 28 || recordType == 30) {
            if (consultRecord != null) {
                touxiang.setVisibility(VISIBLE);
                // Builds the reason from both fields. For example, "A" and "B" give "A\nB", and
                // only "B" gives "B".
                StringBuffer consultReason = new StringBuffer();
                if (!TextUtils.isEmpty(consultRecord.consultReason)) {
                    consultReason.append(consultRecord.consultReason + "\n");
                }
                if (!TextUtils.isEmpty(consultRecord.consultOthersReason)) {
                    consultReason.append(consultRecord.consultOthersReason);
                }
                reson.setText(consultReason.toString());
                if (consultRecord.createUser != null) {
                    if (!TextUtils.isEmpty(consultRecord.createUser.userLogo)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createUser.userLogo),
                                ImageLoader.getImageListener(touxiang, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touxiang.setImageResource(R.drawable.driver_logo);
                    }
                } else if (consultRecord.createGroup != null) {
                    if (!TextUtils.isEmpty(consultRecord.createGroup.groupLogoURL)) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), consultRecord.createGroup.groupLogoURL),
                                ImageLoader.getImageListener(touxiang, R.drawable.dispatch_logo, R.drawable.dispatch_logo), DimenTool.dip2px(getContext(), 70), DimenTool.dip2px(getContext(), 70));
                    } else {
                        touxiang.setImageResource(R.drawable.dispatch_logo);
                    }
                }
                cardLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CreditOrderCancellConsultActivity.intentBuilder(getContext());
                        intent.putExtra("assureOrderConsult", consultRecord);
                        intent.putExtra("xiangqingstart", true);
                        // freightRates is passed through so the credit consult screen receives the
                        // order's freight rate.
                        intent.putExtra("freightRates", freightRates);
                        getContext().startActivity(intent);
                    }
                });
            }
        } else if(recordType==25 && orderSchedule.damageReport!=null){//运输异常上报
            // Shows damage type and explanation on two lines; a null field is rendered as the text
            // "null" by string concatenation.
            reson.setText(orderSchedule.damageReport.damageType + "\n" + orderSchedule.damageReport.damageExplain);
            touxiang.setVisibility(GONE);
            cardLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = DeliveryExceptionReportActivity.intentBuilder(getContext());
                    intent.putExtra("damageReport", orderSchedule.damageReport);
                    intent.putExtra("schedulestart", true);
                    getContext().startActivity(intent);
                }
            });
        }
    }

}
