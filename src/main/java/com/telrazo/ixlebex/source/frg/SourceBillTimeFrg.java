/*
 * Shows a countdown and a grab count for a goods source or order, and picks which deadline applies
 * from the goods state and, when one is present, the order's dynamic state. afterView reads the
 * arguments set by one of the build methods and hands them to setData. setData either shows an
 * ended text at once or starts a MyHandler. Once a second, MyHandler's Timer sends the elapsed
 * seconds as a Message to the handler, which works out the seconds left and calls updateTime. At
 * zero the timer is cancelled and refresh events are posted on the BusProvider bus after a short
 * delay.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.activity.LaidanChuliActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.frg.DDOrderdDetailFrg;
import com.telrazo.dd.ddorder.frg.LaidanChuliFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 接单，运单，货源时间
 */
@EFragment(R.layout.frg_source_bill_time)
public class SourceBillTimeFrg extends BaseFragment {

    @ViewById(R.id.timeLeftText)
    TextView timeLeftText;

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.timeRightText)
    TextView timeRightText;

    @ViewById(R.id.ll_remain_time)
    LinearLayout llRemainTime;

    @ViewById(R.id.tv_people_num)
    TextView tvPeopleNum;

    @ViewById(R.id.iv_time)
    ImageView ivTime;

    @ViewById(R.id.tv_long_term)
    TextView tvLongTerm;

    @ViewById(R.id.iv_arrow)
    ImageView ivArrow;

    @ViewById(R.id.parentLayout)
    LinearLayout parentLayout;

    /**
     * Set each time setData starts a countdown; cancelTimer and onDestroyView reach the running
     * Timer through this field.
     */
    MyHandler myHandler;

    AssureOrder assureOrder;
    GoodsInfo goodsInfo;
    boolean isResidue;
    /**
     * Filled only by the builder that takes it and null otherwise; it is passed unchanged to the
     * activity opened on click.
     */
    private GoodsInfoResultZhong datazhong;
    private boolean isShowArrow;


    /**
     * Each builder creates the AndroidAnnotations subclass SourceBillTimeFrg_, which injects the
     * views, and stores every value in the arguments Bundle so it is restored with the fragment.
     */
    public static SourceBillTimeFrg build(GoodsInfo goodsInfo, AssureOrder assureOrder) {
        SourceBillTimeFrg_ fragment = new SourceBillTimeFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SourceBillTimeFrg build(GoodsInfoResultZhong datazhong, GoodsInfo goodsInfo, AssureOrder assureOrder) {
        SourceBillTimeFrg_ fragment = new SourceBillTimeFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("datazhong", datazhong);
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only this builder sets isShowArrow; fragments from the other two fall back to true in
     * afterView.
     */
    public static SourceBillTimeFrg build(boolean isShowArrow, GoodsInfo goodsInfo, AssureOrder assureOrder) {
        SourceBillTimeFrg_ fragment = new SourceBillTimeFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowArrow", isShowArrow);
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    public void afterView() {


        goodsInfo = getArguments().getParcelable("goodsInfo");
        assureOrder = getArguments().getParcelable("assureOrder");
        this.datazhong = getArguments().getParcelable("datazhong");
        // The default of true makes fragments from the first two builders show the arrow and make
        // parentLayout clickable.
        isShowArrow = getArguments().getBoolean("isShowArrow", true);
        // Runs after view injection, so setData can use the injected views directly.
        setData(assureOrder, goodsInfo);

    }

    /**
     * Without an order, the deadline comes from the goods state, grabed, residueTime or
     * activeDealTime; with an order, only dynamicState 1, 2, 4 and 11 are handled. State 11 counts
     * dealCloseTime and the others count residueTime. A positive deadline starts a MyHandler;
     * otherwise the ended text and icon are shown and the time views hidden. A null goodsInfo
     * leaves every view untouched.
     */
    public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo) {


        if (goodsInfo == null) {
            return;
        }
        ivArrow.setVisibility(isShowArrow ? View.VISIBLE : View.GONE);
        parentLayout.setClickable(isShowArrow);

        tvPeopleNum.setText(goodsInfo.grabCount + "");

        if (assureOrder == null) {
            timeText.setVisibility(View.VISIBLE);

            if (goodsInfo.state == 1) {// 流程关闭
                cancelTimer();
                timeLeftText.setText("抢单已结束");
                timeRightText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                ivTime.setImageResource(R.drawable.ico_huoyuan_time2);
            } else if (goodsInfo.grabed == 2) {
                // The countdown row is shown unless workStock is true and dispatchdate equals this
                // exact string; in that case the long-term view replaces it.
                if (!goodsInfo.workStock || !"4689417599999".equals(goodsInfo.dispatchdate)) {
                    llRemainTime.setVisibility(View.VISIBLE);
                    tvLongTerm.setVisibility(View.GONE);
                    // Example: residueTime 3 starts a handler whose ticks show 2, then 1, then the
                    // ended text; a value of zero or below never starts a timer.
                    if (goodsInfo.residueTime > 0) {
                        myHandler = new MyHandler(goodsInfo, this, null);
                        myHandler.startTime();

                    } else {
                        cancelTimer();
                        timeLeftText.setText("抢单已结束");
                        timeRightText.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                        ivTime.setImageResource(R.drawable.ico_huoyuan_time2);
                    }
                } else {
                    //长期有效
                    llRemainTime.setVisibility(View.GONE);
                    tvLongTerm.setVisibility(View.VISIBLE);
                }

            }
            else {
                // Goods that are not closed and whose grabed is not 2 count down activeDealTime
                // instead.
                if (goodsInfo.activeDealTime > 0) {
                    myHandler = new MyHandler(goodsInfo, this, null);
                    myHandler.startTime();
                } else {
                    cancelTimer();
                    timeLeftText.setText("抢单已结束");
                    timeRightText.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    ivTime.setImageResource(R.drawable.ico_huoyuan_time2);

                }
            }


        } else {
            int state = assureOrder.dynamicState;
            // Any other dynamic state falls through and leaves the time views as the layout
            // defines them.
            if (state == 1 || state == 2 || state == 4 || state == 11) {
                timeText.setVisibility(View.VISIBLE);
                if (state == 11) {
                    // The confirm countdown needs both a positive dealCloseTime and grabed equal
                    // to 2; otherwise the confirm-ended text is shown.
                    if (assureOrder.dealCloseTime > 0 && goodsInfo.grabed == 2) {
                        myHandler = new MyHandler(goodsInfo, this, assureOrder);
                        myHandler.startTime();
                    } else {
                        cancelTimer();
                        timeLeftText.setText("确认时间已结束");
                        timeRightText.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                        ivTime.setImageResource(R.drawable.ico_huoyuan_time2);
                    }
                } else {
                    if (goodsInfo.residueTime > 0 && goodsInfo.grabed == 2) {
                        myHandler = new MyHandler(goodsInfo, this, assureOrder);
                        myHandler.startTime();
                    } else {
                        cancelTimer();
                        timeLeftText.setText("抢单已结束");
                        timeRightText.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                        ivTime.setImageResource(R.drawable.ico_huoyuan_time2);
                    }
                }
            }

        }
    }

    /**
     * time is the number of seconds left, computed by MyHandler, and grabed chooses the right-hand
     * label. isResidue is true only for the residueTime countdown, and only that countdown posts
     * UpdateTimerEvent when time runs out.
     */
    public void updateTime(long time, int grabed, boolean isResidue) {
        if (time > 0) {
            timeLeftText.setText("还有");
            timeText.setText(TimeStamp.changeTimeFromSecond(time) + "");
            timeRightText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            if (grabed == 2) {
                timeRightText.setText("抢单结束");
            } else {
                timeRightText.setText("操作运单");

            }
        } else {
            if (isResidue) {
                // new Handler() binds to the looper of the thread running handleMessage, so the
                // event is posted there two seconds later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LaidanChuliFrg.UpdateTimerEvent event = new LaidanChuliFrg.UpdateTimerEvent();
                        BusProvider.getInstance().post(event);
                    }
                }, 2000);


            }

            // Reads the fragment's own assureOrder field, so the ended text matches the
            // dealCloseTime branch that handleMessage took.
            if (assureOrder != null && assureOrder.dynamicState == 11) {
                timeLeftText.setText("确认时间已结束");
            } else {
                timeLeftText.setText("抢单已结束");

            }
            ivTime.setImageResource(R.drawable.ico_huoyuan_time2);


            // Once time reaches zero, further ticks are stopped and the countdown views hidden,
            // leaving only the ended text and icon.
            cancelTimer();
            timeRightText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);


        }

    }

    /**
     * Does nothing when no countdown was ever started.
     */
    public void cancelTimer() {
        if (myHandler != null) {
            myHandler.cancelTimer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Timer thread when the views go away, so ticks no longer call updateTime on
        // views of a destroyed view hierarchy.
        cancelTimer();
    }


    /**
     * Static, with only a WeakReference to the fragment, so queued messages and the Timer do not
     * keep the fragment reachable. durationTime belongs to each instance, so every new handler
     * counts from zero.
     */
    static class MyHandler extends Handler {
        GoodsInfo goodsInfo;
        AssureOrder assureOrder;
        Timer timer;
        TimerTask task;
        WeakReference<SourceBillTimeFrg> frg;
        /**
         * Seconds elapsed. Only the Timer thread writes it, and each value reaches handleMessage
         * through arg1.
         */
        int durationTime;


        public MyHandler(GoodsInfo goodsInfo, SourceBillTimeFrg billFrg, AssureOrder assureOrder) {
            this.goodsInfo = goodsInfo;
            this.assureOrder = assureOrder;
            frg = new WeakReference<>(billFrg);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the timer is cancelled on the next tick and
            // nothing is shown.
            SourceBillTimeFrg fragment = frg.get();
            if (fragment == null) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                return;
            }

            // 已经过去的秒数
            int duration = msg.arg1;

            // Uses the same deadline choice as setData: dealCloseTime for dynamic state 11,
            // otherwise residueTime when isgrabed is true, otherwise activeDealTime.
            if (assureOrder != null && assureOrder.dynamicState == 11) {
                // At the deadline the timer is cancelled and an UpdateOrderHistoryEvent with the
                // order number and stockcode is posted two seconds later. The order number is
                // empty when there is no order. updateTime below still runs with a value of zero
                // or less, so the ended text appears.
                if (duration >= assureOrder.dealCloseTime) {

                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    String orderNumber = "";
                    if (assureOrder != null) {
                        orderNumber = assureOrder.orderNumber;
                    }

                    final String finalOrderNumber = orderNumber;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DDOrderdDetailFrg.UpdateOrderHistoryEvent event = new DDOrderdDetailFrg.UpdateOrderHistoryEvent();
                            event.orderNumber = finalOrderNumber;
                            event.goodsNumber = goodsInfo.stockcode;
                            BusProvider.getInstance().post(event);
                        }
                    }, 2000);

                }
                // Example: with dealCloseTime 60 and arg1 1, the view shows 59 seconds left.
                fragment.updateTime(assureOrder.dealCloseTime - duration, goodsInfo.grabed, false);

            } else {
                if (goodsInfo.isgrabed) {

                    long countdownSeconds = goodsInfo.residueTime;
                    if (duration >= countdownSeconds) {

                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        String orderNumber = "";
                        if (assureOrder != null) {
                            orderNumber = assureOrder.orderNumber;
                        }

                        final String finalOrderNumber = orderNumber;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DDOrderdDetailFrg.UpdateOrderHistoryEvent event = new DDOrderdDetailFrg.UpdateOrderHistoryEvent();
                                event.orderNumber = finalOrderNumber;
                                event.goodsNumber = goodsInfo.stockcode;
                                BusProvider.getInstance().post(event);
                            }
                        }, 2000);
                    }
                    // Passes true, so updateTime also posts UpdateTimerEvent when the countdown
                    // reaches zero.
                    fragment.updateTime(countdownSeconds - duration, goodsInfo.grabed, true);
                } else {

                    if (duration >= goodsInfo.activeDealTime) {

                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        String orderNumber = "";
                        if (assureOrder != null) {
                            orderNumber = assureOrder.orderNumber;
                        }

                        final String finalOrderNumber = orderNumber;
                        // This branch waits one second, not two, before posting the refresh event.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                DDOrderdDetailFrg.UpdateOrderHistoryEvent event = new DDOrderdDetailFrg.UpdateOrderHistoryEvent();
                                event.orderNumber = finalOrderNumber;
                                event.goodsNumber = goodsInfo.stockcode;
                                BusProvider.getInstance().post(event);

                            }
                        }, 1000);

                    }
                    fragment.updateTime(goodsInfo.activeDealTime - duration, goodsInfo.grabed, false);

                }


            }
            super.handleMessage(msg);
        }

        /**
         * A zero delay with a 1000 ms period makes the first run happen at once, so the first
         * message carries 1. The first reading is therefore already one second below the deadline.
         * The TimerTask runs on the Timer's own thread, and only the Message crosses to the
         * handler.
         */
        public void startTime() {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {


                    // 定义一个消息传过去
                    durationTime = durationTime + 1;
                    Message msg = Message.obtain();
                    msg.arg1 = durationTime;

                    sendMessage(msg);
                }
            };
            timer.schedule(task, 0, 1000);
        }

        /**
         * After cancel the Timer runs no further tasks. Setting the field to null lets
         * handleMessage skip its own cancel later.
         */
        public void cancelTimer() {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        }

    }

    /**
     * Opens LaidanChuliActivity with datazhong, and sets isEdit, isOrderListStart, isScroll and
     * isOK all to false.
     */
    @Click(R.id.parentLayout)
    public void jump2LaidanChuli() {
        Intent intent = LaidanChuliActivity.intentBuilder(getActivity());
        intent.putExtra("dataZhong", this.datazhong);
        intent.putExtra("isEdit", false);
        intent.putExtra("isOrderListStart", false);
        intent.putExtra("isScroll", false);
        intent.putExtra("isOK", false);
        startActivity(intent);

    }
}
