/*
 * Shows a bill panel for a goods listing: fee, discount and commission lines plus a countdown,
 * drawn from an optional assure order or else from the goods info. Arguments travel through a
 * Bundle from build to afterView, which passes them to setData to fill the injected views. setData
 * starts a MyHandler when a countdown applies. Its Timer ticks once a second off the main thread
 * and hands each tick to the main thread, which calls back into updateTime. When the count runs
 * out it posts an order-history update event on the bus.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.frg.DDOrderdDetailFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.bean.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the fee breakdown and a countdown for a goods item, choosing driver or intermediary
 * amounts from the current user's type.
 */
@EFragment(R.layout.frg_bill_buttom)
public class SourceDetailBillFrg extends BaseFragment {

    @ViewById(R.id.timeText)
    TextView timeText;
    @ViewById(R.id.emptyMargin)
    TextView emptyMerginText;
    @ViewById(R.id.informationFees)
    TextView informationFeesText;
    @ViewById(R.id.discount)
    TextView discountText;
    @ViewById(R.id.poundage)
    TextView poundageText;
    /**
     * Read back from the arguments in afterView; updateTime reads this assureOrder field rather
     * than the value passed to setData.
     */
    GoodsInfo goodsInfo;
    AssureOrder assureOrder;

    public static SourceDetailBillFrg build(GoodsInfo goodsInfo, AssureOrder assureOrder) {
        SourceDetailBillFrg_ manifestsListFrg = new SourceDetailBillFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        manifestsListFrg.setArguments(bundle);
        return manifestsListFrg;
    }

    @AfterViews
    public void afterView() {
        goodsInfo = getArguments().getParcelable("goodsInfo");
        assureOrder = getArguments().getParcelable("assureOrder");
        setData(assureOrder, goodsInfo);
    }

    /**
     * Call only after the views are bound, since every branch writes to the injected TextViews. A
     * null goodsInfo leaves the layout untouched. With no assureOrder, the amounts come from
     * goodsInfo's formatted getters; with one, they come from the order. A line is hidden when its
     * amount is not positive.
     */
    public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return;
        } else {
            timeText.setVisibility(View.VISIBLE);
            if (assureOrder == null) {
                if (goodsInfo.emptyMargin > 0) {
                    emptyMerginText.setText("中介放空保证金：" + goodsInfo.getEmptyMarginString() + "元");
                } else {
                    emptyMerginText.setVisibility(View.GONE);
                }
                if (goodsInfo.informationFees > 0) {
                    informationFeesText.setText("信息费：" + goodsInfo.getInformationFeesString() + "元");
                } else {
                    informationFeesText.setVisibility(View.GONE);
                }
                // Drivers see the driver discount and commission; every other user type sees the
                // intermediary ones.
                if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                    if (goodsInfo.driverFavorable > 0) {
                        discountText.setVisibility(View.VISIBLE);
                        discountText.setText("优惠补贴：" + goodsInfo.getDriverFavorableString() + "元");
                    } else {
                        discountText.setVisibility(View.GONE);
                    }
                    if (goodsInfo.driverPoundage > 0) {
                        poundageText.setVisibility(View.VISIBLE);
                        poundageText.setText("平台手续费：" + goodsInfo.getDriverPoundageString() + "元");
                    } else {
                        poundageText.setVisibility(View.GONE);
                    }
                } else {
                    if (goodsInfo.intermediaryFavorable > 0) {
                        discountText.setVisibility(View.VISIBLE);
                        discountText.setText("优惠补贴：" + goodsInfo.getIntermediaryFavorableString() + "元");
                    } else {
                        discountText.setVisibility(View.GONE);
                    }
                    if (goodsInfo.intermediaryPoundage > 0) {
                        poundageText.setVisibility(View.VISIBLE);
                        poundageText.setText("平台手续费：" + goodsInfo.getIntermediaryPoundageString() + "元");
                    } else {
                        poundageText.setVisibility(View.GONE);
                    }
                }
                timeText.setVisibility(View.VISIBLE);
                // A countdown runs only while time remains and grabed is 2; otherwise the
                // grab-ended text is shown at once.
                if (goodsInfo.residueTime > 0&&goodsInfo.grabed==2) {
                    new MyHandler(goodsInfo, this, assureOrder).startTime();
                } else {
                    timeText.setText("抢单已结束");
                }
            } else {
                if (assureOrder.emptyMargin > 0) {
                    emptyMerginText.setText("中介放空保证金：" + assureOrder.getEmptyMargin() + "元");
                } else {
                    emptyMerginText.setVisibility(View.GONE);
                }
                if (assureOrder.informationfees > 0) {
                    informationFeesText.setText("信息费：" + assureOrder.getInformationfees() + "元");
                } else {
                    informationFeesText.setVisibility(View.GONE);
                }
                if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                    if (assureOrder.driverFavorable > 0) {
                        discountText.setVisibility(View.VISIBLE);
                        discountText.setText("优惠补贴：" + assureOrder.getDriverFavorable() + "元");
                    } else {
                        discountText.setVisibility(View.GONE);
                    }
                    if (assureOrder.driverPoundage > 0) {
                        poundageText.setVisibility(View.VISIBLE);
                        poundageText.setText("平台手续费：" + assureOrder.getDriverPoundage() + "元");
                    } else {
                        poundageText.setVisibility(View.GONE);
                    }
                } else {
                    if (assureOrder.intermediaryFavorable > 0) {
                        discountText.setVisibility(View.VISIBLE);
                        discountText.setText("优惠补贴：" + assureOrder.getIntermediaryFavorable() + "元");
                    } else {
                        discountText.setVisibility(View.GONE);
                    }
                    if (assureOrder.intermediaryPoundage > 0) {
                        poundageText.setVisibility(View.VISIBLE);
                        poundageText.setText("平台手续费：" + assureOrder.getIntermediaryPoundage() + "元");
                    } else {
                        poundageText.setVisibility(View.GONE);
                    }
                }
                // The countdown line is shown only for states 1, 2, 4 and 11. Any other state
                // hides it and returns without starting a timer.
                int dynamicState = assureOrder.dynamicState;
                if (dynamicState == 1 || dynamicState == 2 || dynamicState == 4 || dynamicState == 11) {
                    timeText.setVisibility(View.VISIBLE);
                } else {
                    timeText.setVisibility(View.GONE);
                    return;
                }

                //状态为11时计时为确认时间倒计时
                if (dynamicState != 11) {
                    if (goodsInfo.residueTime > 0&&goodsInfo.grabed==2) {
                        new MyHandler(goodsInfo, this, assureOrder).startTime();
                    } else {
                        timeText.setText("抢单已结束");
                    }
                } else {
                    // State 11 counts down dealCloseTime instead of the goods' residueTime, but it
                    // still requires grabed to be 2.
                    if (assureOrder.dealCloseTime > 0 && goodsInfo.grabed == 2) {
                        new MyHandler(goodsInfo, this, assureOrder).startTime();
                    } else {
                        timeText.setText("确认时间已结束");
                    }
                }
            }
        }
    }

    /**
     * Static, with a WeakReference to the fragment, so queued ticks and the Timer do not keep a
     * detached fragment alive. The Handler is created without a Looper argument inside setData, so
     * it binds to the main thread, and handleMessage can touch views there.
     */
    static class MyHandler extends Handler {

        /**
         * Seconds elapsed since startTime. It is incremented only on the Timer thread and
         * delivered to the main thread through msg.arg1.
         */
        int durationTime;
        TimerTask task;
        Timer timer;
        WeakReference<SourceDetailBillFrg> frg;
        GoodsInfo goodsInfo;
        AssureOrder assureOrder;

        public MyHandler(GoodsInfo goodsInfo, SourceDetailBillFrg billFrg, AssureOrder assureOrder) {
            this.goodsInfo = goodsInfo;
            this.assureOrder = assureOrder;
            frg = new WeakReference<>(billFrg);
        }

        @Override
        public void handleMessage(final Message msg) {
            // The fragment has been collected, so stop the Timer and drop any further ticks.
            SourceDetailBillFrg billFrg = frg.get();
            if (billFrg == null) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
            } else {
                // Remaining time is the limit minus the elapsed ticks. For example, with
                // dealCloseTime 5, ticks 1 to 4 show 4 down to 1 seconds left. Tick 5 stops the
                // timer and shows the ended text.
                int duration = msg.arg1;
                if (assureOrder != null && assureOrder.dynamicState == 11) {
                    // At or past the limit, the timer is cancelled and an UpdateOrderHistoryEvent
                    // is posted 2000 ms later. The order number falls back to an empty string when
                    // there is no order.
                    if (duration >= assureOrder.dealCloseTime) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        final String orderNumber = assureOrder != null ? assureOrder.orderNumber : "";
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DDOrderdDetailFrg.UpdateOrderHistoryEvent event = new DDOrderdDetailFrg.UpdateOrderHistoryEvent();
                                event.orderNumber = orderNumber;
                                event.goodsNumber = goodsInfo.stockcode;
                                BusProvider.getInstance().post(event);
                            }
                        }, 2000);
                    }
                    // Still called on the final tick, with a value of zero or less, so updateTime
                    // switches the label to the ended text.
                    billFrg.updateTime((assureOrder.dealCloseTime - duration), goodsInfo.grabed);
                } else {
                    // Same flow as state 11, but the limit is the goods' residueTime, so both
                    // limits are counted in one-second ticks.
                    if (duration >= goodsInfo.residueTime) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        final String orderNumber = assureOrder != null ? assureOrder.orderNumber : "";
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DDOrderdDetailFrg.UpdateOrderHistoryEvent event = new DDOrderdDetailFrg.UpdateOrderHistoryEvent();
                                event.orderNumber = orderNumber;
                                event.goodsNumber = goodsInfo.stockcode;
                                BusProvider.getInstance().post(event);
                            }
                        }, 2000);
                    }
                    billFrg.updateTime((goodsInfo.residueTime - duration), goodsInfo.grabed);
                }
                // Handler's base implementation does nothing; it is kept after the tick has been
                // handled.
                super.handleMessage(msg);
            }
        }

        /**
         * Schedules the first tick with no delay and then one every 1000 ms, so the first message
         * already carries 1. Each call creates a new Timer and resets nothing else, which means
         * durationTime keeps counting on the same handler.
         */
        public void startTime() {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    durationTime++;
                    Message message = Message.obtain();
                    message.arg1 = durationTime;
                    sendMessage(message);
                }
            };
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Shows the formatted remaining seconds while time is positive and grabed is 2. Otherwise it
     * picks the confirm-ended or grab-ended text by this fragment's own assureOrder state, not the
     * handler's.
     */
    public void updateTime(long time, int grabed) {
        if (time > 0 && grabed == 2) {
            timeText.setText(TimeStamp.changeTimeFromSecond(time) + "");
        } else {
            if (assureOrder != null && assureOrder.dynamicState == 11) {
                timeText.setText("确认时间已结束");
            } else {
                timeText.setText("抢单已结束");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
