/*
 * Renders one freight-source row from one of three data shapes (a GoodsInfoResultZhong wrapper, a
 * TuijianGoods record or a TruckingOrder) into one shared set of labels, icons and buttons. The
 * list binds it through an update overload each time the row is shown. The overloads save type and
 * position, and the wrapper overload also saves the wrapper; parentLayout later reads these to
 * build the SelectEvent it posts on the shared bus. For the wrapper, type 0, type 1 and any other
 * value each choose their own buttons and captions. Most branches set both the shown and hidden
 * state of a view, so a reused row does not keep the look of the entry it showed before.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TruckingOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_source_new)
public class DDSourceItemNew extends RelativeLayout {

    /**
     * Last wrapper bound by the three-argument update. parentLayout reads and flips its isSelected
     * flag, so the selection state lives on the data object, not in the view, and survives when
     * the row is reused.
     */
    private GoodsInfoResultZhong goodsInfoResultZhong;

    /**
     * Taken from goodsInfoResultZhong.goodsInfo during update and read only inside that same call.
     */
    private GoodsInfo goodsInfo;

    @ViewById(R.id.tv_com_name)
    TextView tvComName;

    @ViewById(R.id.tv_stock_start)
    TextView tvStockStart;

    @ViewById(R.id.tv_stock_end)
    TextView tvStockEnd;

    @ViewById(R.id.tv_yunfei)
    TextView tvYunfei;

    @ViewById(R.id.tv_stock_info)
    TextView tvStockInfo;

    @ViewById(R.id.tv_transport_time)
    TextView tvTransportTime;

    @ViewById(R.id.tv_arrival_time)
    TextView tvArrivalTime;

    @ViewById(R.id.iv_wangshang)
    ImageView ivWangshang;

    @ViewById(R.id.iv_dr)
    ImageView ivDr;

    @ViewById(R.id.iv_com_auth)
    ImageView ivComAuth;

    @ViewById(R.id.tv_fangkong_danbao_icon)
    ImageView iconFangkongDanbao;

    @ViewById(R.id.tv_yunfei_danbao_icon)
    ImageView iconYunfeiDanbao;

    @ViewById(R.id.iv_appointed_mask)
    ImageView ivAppointedMask;

    @ViewById(R.id.closeOpenSourceLayout)
    LinearLayout closeOpenSourceLayout;

    @ViewById(R.id.closeOpenSourceImage)
    ImageView closeOpenSourceImage;

    @ViewById(R.id.closeOpenSourceText)
    TextView closeOpenSourceText;

    @ViewById(R.id.taskOrderText)
    ImageView taskOrderText;

    @ViewById(R.id.tv_send_source)
    TextView tvSendSource;

    @ViewById(R.id.editLayout)
    LinearLayout editLayout;

    @ViewById(R.id.ll_operate_bar)
    LinearLayout buttomLayout;

    @ViewById(R.id.tv_share_stock)
    TextView tvShareStock;

    @ViewById(R.id.iv_show_more)
    ImageView ivShowMore;

    @ViewById(R.id.rl_operate_layout)
    RelativeLayout rlOperateLayout;

    @ViewById(R.id.oprateLayout)
    LinearLayout oprateLayout;

    @ViewById(R.id.etcText)
    ImageView ivEtc;

    @ViewById(R.id.oilText)
    ImageView ivOil;

    @ViewById(R.id.iv_unread_tip)
    ImageView ivUnreadTip;

    @ViewById(R.id.iv_check_state)
    ImageView ivCheckState;

    @ViewById(R.id.infoLayout)
    LinearLayout infoLayout;

    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;
    /**
     * position and type are only stored here so parentLayout can copy them into each SelectEvent;
     * the list uses them to tell which row and which tab sent the tap.
     */
    private int position;
    private int type;
    /**
     * Set only by the four-argument update; the other overloads keep whatever value an earlier
     * bind left.
     */
    private boolean isEditable;

    public DDSourceItemNew(Context context) {
        super(context);
    }

    @AfterViews
    public void afterView() {
    }

    public static DDSourceItemNew builder(Context context) {
        return DDSourceItemNew_.build(context);
    }

    /**
     * In edit mode a tap toggles selection: the check icon, the wrapper flag and the posted event
     * move together, with isAdd true when newly selected, false when deselected, and isToDetail
     * false. Outside edit mode it posts isAdd false and isToDetail true so the listener can open
     * details. An update call must have run first so that type, position and the wrapper are set.
     */
    @Click(R.id.item_layout)
    public void parentLayout() {
        if (isEditable) {
            if (goodsInfoResultZhong.isSelected) {
                ivCheckState.setSelected(false);
                if (goodsInfoResultZhong != null) {
                    goodsInfoResultZhong.isSelected = false;
                }
                BusProvider.getInstance().post(new SelectEvent(type, false, false, position));
            } else {
                ivCheckState.setSelected(true);
                if (goodsInfoResultZhong != null) {
                    goodsInfoResultZhong.isSelected = true;
                }
                BusProvider.getInstance().post(new SelectEvent(type, true, false, position));
            }
        } else {
            BusProvider.getInstance().post(new SelectEvent(type, false, true, position));
        }
    }

    /**
     * Toggles only the view, not the wrapper's isOpen, so the next update resets the panel from
     * isOpen.
     */
    @Click(R.id.iv_show_more)
    public void showOrHideOperateLayout() {
        if (rlOperateLayout.getVisibility() == View.VISIBLE) {
            rlOperateLayout.setVisibility(View.GONE);
        } else {
            rlOperateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets edit mode first so the check icon and send button are right, then hands off to the
     * three-argument update for the content.
     */
    public void update(final GoodsInfoResultZhong goodsInfoResultZhong, final int type, boolean isEditable, final int position) {

        this.isEditable = isEditable;
        if (isEditable) {
            ivCheckState.setVisibility(VISIBLE);
            tvSendSource.setVisibility(GONE);
            // Reads isSelected without a null check, so in edit mode the wrapper must be non-null.
            ivCheckState.setSelected(goodsInfoResultZhong.isSelected);
        } else {
            ivCheckState.setVisibility(GONE);
            tvSendSource.setVisibility(VISIBLE);
        }

        update(goodsInfoResultZhong, type, position);
    }

    public void update(final GoodsInfoResultZhong goodsInfoResultZhong, final int type, final int position) {
        this.goodsInfoResultZhong = goodsInfoResultZhong;
        this.position = position;
        this.type = type;

        // With a null wrapper or null goodsInfo, the fields above are still saved, but every view
        // keeps what the previous bind showed.
        if (goodsInfoResultZhong != null && goodsInfoResultZhong.goodsInfo != null) {

            // Restores the operation panel from the wrapper's isOpen flag, so a reused row shows
            // the state its current entry holds.
            rlOperateLayout.setVisibility(this.goodsInfoResultZhong.isOpen ? View.VISIBLE : View.GONE);

            Company cmpnyInfo = goodsInfoResultZhong.cmpnyInfo;
            goodsInfo = goodsInfoResultZhong.goodsInfo;
            Group groupInfo = goodsInfoResultZhong.groupInfo;

            ivEtc.setVisibility(goodsInfo.isEtc ? VISIBLE : GONE);
            ivOil.setVisibility(goodsInfo.isOil ? VISIBLE : GONE);
            // Type 0 and 2 show the remark whenever stockdesc is non-empty. Type 1 also needs a
            // non-empty holdercode; for example type 1 with a remark but an empty holdercode hides
            // it.
            if (type == 0 || type == 2) {
                if (TextUtils.isEmpty(goodsInfoResultZhong.goodsInfo.stockdesc)) {
                    tvStockDesc.setVisibility(GONE);
                } else {
                    tvStockDesc.setVisibility(VISIBLE);
                    tvStockDesc.setText("备注:" + goodsInfoResultZhong.goodsInfo.stockdesc);
                }
            } else if (type == 1) {

                if (!TextUtils.isEmpty(goodsInfoResultZhong.goodsInfo.holdercode) && !TextUtils.isEmpty(goodsInfoResultZhong.goodsInfo.stockdesc)) {
                    tvStockDesc.setVisibility(VISIBLE);
                    tvStockDesc.setText("备注:" + goodsInfoResultZhong.goodsInfo.stockdesc);
                } else {
                    tvStockDesc.setVisibility(GONE);
                }
            } else {
                tvStockDesc.setVisibility(GONE);
            }

            // Type 0 builds a "published to" summary for tvComName and shows the edit and
            // close/open controls.
            if (type == 0) {

                tvShareStock.setVisibility(VISIBLE);
                ivShowMore.setVisibility(GONE);

                closeOpenSourceLayout.setVisibility(VISIBLE);
                editLayout.setVisibility(VISIBLE);
                tvSendSource.setText("编辑");
                StringBuffer stringBuffer = new StringBuffer();
                // A non-empty channelcodes or agentCodes list gives the non-public label alone;
                // the public flag and sent count are then not shown.
                if (goodsInfo.channelcodes != null && goodsInfo.channelcodes.size() > 0) {
                    stringBuffer.append("非公开货源");
                } else if (goodsInfo.agentCodes != null && goodsInfo.agentCodes.size() > 0) {
                    stringBuffer.append("非公开货源");
                } else {
                    // Example: ispublic true and sentCount 3 give the platform label, two tabs,
                    // then 3 with the contacts suffix. With neither, the summary is just the
                    // prefix.
                    if (goodsInfo.ispublic) {
                        stringBuffer.append("平台" + "\t\t");
                    }
                    if (goodsInfoResultZhong.goodsInfoSentCount != null && goodsInfoResultZhong.goodsInfoSentCount.sentCount > 0) {
                        stringBuffer.append(goodsInfoResultZhong.goodsInfoSentCount.sentCount + "个联系人");
                    }
                }

                tvComName.setText("发布到：" + stringBuffer.toString());
                // The summary text is set but the label is hidden, so in type 0 nothing of it is
                // shown.
                tvComName.setVisibility(GONE);
            } else if (type == 1) {
                tvSendSource.setVisibility(VISIBLE);
                tvShareStock.setVisibility(GONE);
                ivShowMore.setVisibility(VISIBLE);

                editLayout.setVisibility(GONE);
                tvSendSource.setText("转发");
                tvSendSource.setTextColor(getResources().getColor(R.color.txt_green));
                tvSendSource.setBackgroundResource(R.drawable.green_rect_small_corner_selector);
                tvSendSource.setClickable(true);
                tvSendSource.setEnabled(true);

                closeOpenSourceLayout.setVisibility(GONE);
                // If cmpnyInfo is null, tvComName keeps its previous text. An empty companyName
                // still shows the prefix with nothing after it.
                if (cmpnyInfo != null) {
                    String companyName = "";
                    if (!TextUtils.isEmpty(cmpnyInfo.companyName)) {
                        companyName = cmpnyInfo.companyName;
                    }
                    tvComName.setText("发布方：" + companyName);
                }
            } else {
                tvShareStock.setVisibility(GONE);
                ivShowMore.setVisibility(GONE);

                tvSendSource.setText("重新发布");
                tvSendSource.setClickable(true);
                tvSendSource.setEnabled(true);

                switch (goodsInfo.closeType) {
                    case 1:
                        tvComName.setText("关闭原因：抢单时间结束");
                        break;
                    case 2:
                        tvComName.setText("关闭原因：主动关闭");
                        break;
                    case 3:
                        tvComName.setText("关闭原因：达成交易");
                        break;
                    case 4:
                        tvComName.setText("关闭原因：过期");
                        break;
                    default:
                        tvComName.setText(" ");
                        break;
                }
            }
            tvStockStart.setText(goodsInfo.sourcename);
            tvStockEnd.setText(goodsInfo.targetname);

            // Stock ranks 3 and 4 take the freight from the numeric freightRates, where 0 means
            // negotiable in gray. All other ranks use the price string.
            if ((goodsInfo.stockrank == 3) || (goodsInfo.stockrank == 4)) {
                if (goodsInfo.freightRates == 0) {
                    tvYunfei.setText("面议");
                    tvYunfei.setTextColor(getResources().getColor(R.color.txt_gray));
                } else {
                    tvYunfei.setText("￥" + goodsInfo.getFreightRates());
                    tvYunfei.setTextColor(getResources().getColor(R.color.txt_yellow));
                }
            } else {
                if ((TextUtils.isEmpty(goodsInfo.price)) || (goodsInfo.price.equals("面议"))) {
                    tvYunfei.setText("面议");
                    tvYunfei.setTextColor(getResources().getColor(R.color.txt_gray));
                } else {
                    // parseDouble is only a check. For example "1200" is shown with the currency
                    // sign, while text that does not parse is shown as it is, still in yellow.
                    try {
                        Double.parseDouble(goodsInfo.price);
                        tvYunfei.setText("￥" + goodsInfo.price);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        tvYunfei.setText(goodsInfo.price);
                    }
                    tvYunfei.setTextColor(getResources().getColor(R.color.txt_yellow));
                }
            }

            // This overload always hides both guarantee icons; only the TuijianGoods overload can
            // show them.
            iconYunfeiDanbao.setVisibility(GONE);
            iconFangkongDanbao.setVisibility(GONE);

            // Only isdr rows show a lending badge: lendingchannel 2 shows ivWangshang, 1 shows
            // ivDr, and any other value hides both.
            if (goodsInfo.isdr) {
                ivWangshang.setVisibility(goodsInfo.lendingchannel == 2 ? VISIBLE : GONE);
                ivDr.setVisibility(goodsInfo.lendingchannel == 1 ? VISIBLE : GONE);
            } else {
                ivDr.setVisibility(GONE);
                ivWangshang.setVisibility(GONE);
            }

            // Each part that is present is followed by a tab-bar-tab separator, and the load time
            // always comes last. For example, stockkind "A", length "9.6" and a normal date give
            // "A", separator, "9.6" plus the metre suffix, separator, then the date with the
            // loading suffix. A length already holding the "or above" text gets no metre suffix.
            StringBuffer stringBuffer = new StringBuffer();

            if (!TextUtils.isEmpty(goodsInfo.stockkind)) {
                stringBuffer.append(goodsInfo.stockkind + "\t|\t");
            }

            if (!TextUtils.isEmpty(goodsInfo.unit)) {
                stringBuffer.append(goodsInfo.unit + "\t|\t");
            }
            if (!TextUtils.isEmpty(goodsInfo.construct)) {
                stringBuffer.append(goodsInfo.construct + "\t|\t");
            }
            if (!TextUtils.isEmpty(goodsInfo.length)) {
                if (goodsInfo.length.contains("以上")) {
                    stringBuffer.append(goodsInfo.length + "\t|\t");
                } else {
                    stringBuffer.append(goodsInfo.length + "米" + "\t|\t");
                }
            }

            String timeInfo = "";
            // dispatchdate is a string that is parsed as a long. If parsing or formatting fails, a
            // dash placeholder is used instead of dropping the time.
            try {
                long dispatchdateLong = Long.parseLong(goodsInfo.dispatchdate);
                TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(dispatchdateLong);
                // this timestamp marks a long-term valid source
                if (dispatchdateLong != 4689417599999L) {
                    timeInfo = (peisongstamp.toStringMD() + "装货");
                } else {
                    timeInfo = ("长期有效");
                }
            } catch (Exception e) {
                e.printStackTrace();
                timeInfo = "――";
            }

            stringBuffer.append(timeInfo);

            // timeInfo is never empty in this overload, so this check ends with infoLayout shown.
            if (TextUtils.isEmpty(stringBuffer.toString())) {
                infoLayout.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                tvStockInfo.setText(stringBuffer.toString());
            }

            // Type 2 hides the time label. Otherwise an appointed entry shows its effective time
            // from appointmenttime, and other entries show a date taken from createdate.
            if (type == 2) {
                tvTransportTime.setVisibility(GONE);
            } else {
                tvTransportTime.setVisibility(VISIBLE);
                if (goodsInfo.appointmented) {
                    tvTransportTime.setText("生效时间" + ":" + TimeStamp.newInstanceHaomiao(goodsInfo.appointmenttime).toStringIgnoreSecond());
                } else {


                    // Compares the createdate string with the same marker value used for
                    // dispatchdate above, so entries with that value show the long-term label
                    // instead of a date.
                    if ("4689417599999".equals(goodsInfo.createdate)) {
                        tvTransportTime.setText("长期有效");
                    } else {
                        try {
                            TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfo.createdate));
                            // Work-stock entries show today's date instead of createdate. The
                            // TimeStamp constructor gets the current time divided by 1000, while
                            // the other dates here go through newInstanceHaomiao.
                            if (!goodsInfo.workStock) {
                                tvTransportTime.setText("" + peisongstamp.toStringMD());
                            } else {
                                TimeStamp now = new TimeStamp(System.currentTimeMillis() / 1000);
                                tvTransportTime.setText("" + now.toStringMD());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvTransportTime.setText("");
                        }
                    }
                }
            }

            // createdate is parsed a second time for the short time label; any failure leaves that
            // label blank instead of stale.
            TimeStamp createDate = null;
            try {
                createDate = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfoResultZhong.goodsInfo.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (createDate != null) {
                tvArrivalTime.setText(createDate.toStringBySimple4());
            } else {
                tvArrivalTime.setText("");
            }

            // Shows the task-order marker only for work-stock entries.
            if (goodsInfo.workStock) {
                taskOrderText.setVisibility(VISIBLE);
            } else {
                taskOrderText.setVisibility(GONE);
            }
        }
    }

    /**
     * Binds a recommended-goods row. It does not touch goodsInfoResultZhong or isEditable, so
     * parentLayout uses whatever an earlier wrapper bind left in them.
     */
    public void update(final TuijianGoods goodsInfo, int type, int position) {

        // These three visibilities are set before the null check, so they apply even when
        // goodsInfo is null.
        tvSendSource.setVisibility(VISIBLE);
        tvShareStock.setVisibility(VISIBLE);
        ivShowMore.setVisibility(GONE);

        if (goodsInfo != null) {
            this.type = type;
            this.position = position;
            // Shows the unread dot only while the record is not marked read.
            if (goodsInfo.read) {
                ivUnreadTip.setVisibility(View.GONE);
            } else {
                ivUnreadTip.setVisibility(View.VISIBLE);
            }

            tvShareStock.setVisibility(VISIBLE);
            ivShowMore.setVisibility(GONE);

            buttomLayout.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(goodsInfo.companyName)) {
                tvComName.setText("发布方：" + goodsInfo.companyName);
            } else {
                tvComName.setText("");
            }

            String startName = "";
            String endName = "";

            // A name of 6 or more characters is cut to its first 6 plus "..". For example, a
            // 7-character name shows 6 characters and the dots, and a name of exactly 6 also gets
            // the dots even though nothing is cut.
            int count = 6;

            if (goodsInfo.sourcename.length() >= count) {
                startName = goodsInfo.sourcename.substring(0, count) + "..";
            } else {
                startName = goodsInfo.sourcename;
            }

            if (goodsInfo.targetname.length() >= count) {
                endName = goodsInfo.targetname.substring(0, count) + "..";
            } else {
                endName = goodsInfo.targetname;
            }
            tvStockStart.setText(startName);
            tvStockEnd.setText(endName);

            // When cre is set, a non-zero cost is shown through Wallet.format. A zero cost falls
            // back to the price string, and only an empty price counts as negotiable there.
            if (goodsInfo.cre) {
                if (goodsInfo.cost == 0) {
                    if (TextUtils.isEmpty(goodsInfo.price)) {
                        tvYunfei.setText("面议");
                        tvYunfei.setTextColor(getResources().getColor(R.color.txt_gray));
                    } else {
                        tvYunfei.setText("￥" + goodsInfo.price);
                        tvYunfei.setTextColor(getResources().getColor(R.color.txt_yellow));
                    }

                } else {
                    tvYunfei.setText("￥" + Wallet.format(goodsInfo.getCost()));
                    tvYunfei.setTextColor(getResources().getColor(R.color.txt_yellow));
                }
            } else {
                // Without cre, an empty price or the negotiable text both show negotiable in gray,
                // and any other price gets the currency sign.
                if ((TextUtils.isEmpty(goodsInfo.price)) || (goodsInfo.price.equals("面议"))) {
                    tvYunfei.setText("面议");
                    tvYunfei.setTextColor(getResources().getColor(R.color.txt_gray));
                } else {
                    tvYunfei.setText("￥" + goodsInfo.price);
                    tvYunfei.setTextColor(getResources().getColor(R.color.txt_yellow));
                }
            }

            // The two guarantee icons follow the cre and emp flags directly.
            if (goodsInfo.cre) {
                iconYunfeiDanbao.setVisibility(VISIBLE);
            } else {
                iconYunfeiDanbao.setVisibility(GONE);
            }

            if (goodsInfo.emp) {
                iconFangkongDanbao.setVisibility(VISIBLE);
            } else {
                iconFangkongDanbao.setVisibility(GONE);
            }

            // Parts are joined with a single tab and no bar, the length always gets the metre
            // suffix, and no time is added, so an entry with no parts hides infoLayout.
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(goodsInfo.stockkind)) {
                stringBuffer.append(goodsInfo.stockkind + "\t");
            }
            if (!TextUtils.isEmpty(goodsInfo.unit)) {
                stringBuffer.append(goodsInfo.unit + "\t");
            }
            if (!TextUtils.isEmpty(goodsInfo.construct)) {
                stringBuffer.append(goodsInfo.construct + "\t");
            }
            if (!TextUtils.isEmpty(goodsInfo.length)) {
                stringBuffer.append(goodsInfo.length + "米");
            }

            if (TextUtils.isEmpty(stringBuffer.toString())) {
                infoLayout.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                tvStockInfo.setText(stringBuffer.toString());
            }

            // dispatchdate is passed straight to newInstanceHaomiao here, with no string parsing;
            // if it fails the label is blank.
            try {
                TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(goodsInfo.dispatchdate);
                tvTransportTime.setText("" + peisongstamp.toStringMD());
            } catch (Exception e) {
                e.printStackTrace();
                tvTransportTime.setText("");
            }
            TimeStamp createDate = null;
            try {
                createDate = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfo.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (createDate != null) {
                tvArrivalTime.setText(createDate.toStringBySimple4());
            } else {
                tvArrivalTime.setText("");
            }
        }
    }

    /**
     * The parameter order (position, type) differs from the other overloads. position is saved
     * even for a null order, but type only when the order is non-null.
     */
    public void update(TruckingOrder truckingOrder, int position, int type) {

        this.position = position;

        if (truckingOrder != null) {
            this.type = type;
            tvSendSource.setVisibility(VISIBLE);

            tvShareStock.setVisibility(GONE);
            ivShowMore.setVisibility(GONE);

            // A truckingState above 1 means already published, so the button is gray and disabled.
            // Otherwise it stays enabled in green only while dispatchDate, compared with the
            // current time in milliseconds, is still in the future; a past date disables it.
            if (truckingOrder.truckingState > 1) {
                tvSendSource.setText("已发布");
                tvSendSource.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                tvSendSource.setBackgroundResource(R.drawable.gray_rect_small_corner);
                tvSendSource.setEnabled(false);
                tvSendSource.setClickable(false);
            } else {
                tvSendSource.setText("发布");
                if (truckingOrder.dispatchDate < System.currentTimeMillis()) {
                    tvSendSource.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
                    tvSendSource.setBackgroundResource(R.drawable.gray_rect_small_corner);
                    tvSendSource.setClickable(false);
                    tvSendSource.setEnabled(false);
                } else {
                    tvSendSource.setTextColor(getResources().getColor(R.color.txt_green));
                    tvSendSource.setBackgroundResource(R.drawable.green_rect_small_corner_selector);
                    tvSendSource.setClickable(true);
                    tvSendSource.setEnabled(true);
                }
            }


            String startName = "";
            String endName = "";
            startName = truckingOrder.sourceName;
            endName = truckingOrder.targetName;
            tvStockStart.setText(startName);
            tvStockEnd.setText(endName);
            String pay = truckingOrder.price;

            // An empty price hides the fare label. A price that contains the yuan sign and starts
            // with "0", such as "0" plus the yuan sign, shows negotiable; any other price, for
            // example "500" plus the yuan sign, is shown as given.
            if (TextUtils.isEmpty(pay)) {
                tvYunfei.setVisibility(GONE);
            } else {
                tvYunfei.setVisibility(VISIBLE);
                if (pay.contains("元") && pay.startsWith("0")) {
                    tvYunfei.setText("面议");
                } else {
                    tvYunfei.setText(pay);
                }
            }


            // Same tab-joined layout as the recommended-goods overload, using this order's field
            // names.
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(truckingOrder.stockKind)) {
                stringBuffer.append(truckingOrder.stockKind + "\t");
            }

            if (!TextUtils.isEmpty(truckingOrder.unit)) {
                stringBuffer.append(truckingOrder.unit + "\t");
            }

            if (!TextUtils.isEmpty(truckingOrder.construce)) {
                stringBuffer.append(truckingOrder.construce + "\t");
            }

            if (!TextUtils.isEmpty(truckingOrder.length)) {
                stringBuffer.append(truckingOrder.length + "米");
            }

            if (TextUtils.isEmpty(stringBuffer.toString())) {
                infoLayout.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                tvStockInfo.setText(stringBuffer.toString());
            }

            // The dispatch label uses dispatchDate and the short time label uses publishTime; each
            // falls back to blank if formatting fails.
            try {
                TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(truckingOrder.dispatchDate);
                tvTransportTime.setText("" + peisongstamp.toStringMD());
            } catch (Exception e) {
                e.printStackTrace();
                tvTransportTime.setText("");
            }
            TimeStamp createDate = null;
            try {
                createDate = TimeStamp.newInstanceHaomiao(truckingOrder.publishTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (createDate != null) {
                tvArrivalTime.setText(createDate.toStringBySimple4());
            } else {
                tvArrivalTime.setText("");
            }
            // An empty fromCompanyName clears the label instead of showing the prefix alone.
            if (!TextUtils.isEmpty(truckingOrder.fromCompanyName)) {
                tvComName.setText("发布方：" + truckingOrder.fromCompanyName);
            } else {
                tvComName.setText("");
            }
        }
    }

    public void updateTmplItem() {

    }


    /**
     * Posted on the bus by parentLayout. isAdd has meaning only when isToDetail is false, and
     * position and type are copied from the row's last bind. As a non-static inner class, each
     * event also holds a reference to the row that posted it.
     */
    public class SelectEvent {
        public boolean isAdd;
        public int type;
        public boolean isToDetail;
        public int position;

        public SelectEvent(int type, boolean isAdd, boolean isToDetail, int position) {
            this.isAdd = isAdd;
            this.type = type;
            this.isToDetail = isToDetail;
            this.position = position;
        }
    }
}
