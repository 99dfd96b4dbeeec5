/*
 * Shows a section whose weituo paiche switch controls whether the zhangqi zhifu switch, the
 * auto-confirm-driver switch and the chengyunfang and diaodufei rows are visible.
 * AndroidAnnotations builds it: its generated subclass inflates the layout, injects the @ViewById
 * and resource fields, and then calls afterViews, which wires the switch listeners. initStatus has
 * to run after that, because initView applies the stored flags to those views. Switch changes are
 * copied into the boolean fields and forwarded to IWeituoPaicheView. setName and the setDiaodufei
 * overloads only fill the display rows.
 */
package com.telrazo.dd.sourcemanager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

/**
 * 委托派车区域
 */

@EViewGroup(R.layout.view_weituo_paiche)
public class WeituoPaicheView extends LinearLayout {

    @ViewById(R.id.switch_weituo_paiche)
    SwitchButton switchWeituoPaiche;

    @ViewById(R.id.rl_zhangqi_zhifu)
    RelativeLayout rlZhangqiZhifu;
    @ViewById(R.id.switch_zhangqi_zhifu)
    SwitchButton switchZhangqiZhifu;
    @ViewById(R.id.rl_chengyunfang)
    RelativeLayout rlChengyunfang;
    @ViewById(R.id.tv_chengyunfang)
    TextView tvChengyunfang;
    @ViewById(R.id.rl_diaodufei)
    RelativeLayout rlDiaodufei;
    @ViewById(R.id.tv_diaodufei)
    TextView tvDiaodufei;

    // 自动确认司机
    @ViewById(R.id.switch_auto_confirm_driver)
    AutoConfirmDriverView switchAutoConfirmDriver;
    /**
     * Whether the auto-confirm switch may appear at all; it is set together with the other flags
     * in initStatus.
     */
    private boolean canAutoConfirmDriver;
    private boolean isAutoConfirmDriver;

    private boolean isHehuoren;
    private boolean isSwitchWeituoOn;
    private boolean canLaterPay;
    private boolean isSwitchLaterPayOn;

    /**
     * Optional callback receiver; every forward to it checks for null first.
     */
    private IWeituoPaicheView interf;

    @ColorRes(R.color.contract_color)
    int colorBlue;
    @ColorRes(R.color.txt_gray)
    int colorGray;

    // 可以发布任务单时不显示自动确认司机
    private boolean canPublishTaskOrder;


    public WeituoPaicheView(Context context) {
        // The injected views and resources are not ready in the constructors; they are filled in
        // before afterViews runs.
        super(context);
    }

    public WeituoPaicheView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @DrawableRes(R.drawable.divider_padding_left_16)
    Drawable dividerPaddingLeft16;

    @AfterViews
    public void afterViews() {
        // Dividers appear only between children, drawn with the injected left-padded drawable.
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_with_both_border);
        setDividerDrawable(dividerPaddingLeft16);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        switchWeituoPaiche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the field equal to the switch state so it reflects the user's latest
                // choice.
                isSwitchWeituoOn = isChecked;
                // 联动
                rlZhangqiZhifu.setVisibility(isChecked && canLaterPay ? VISIBLE : GONE);
                // When task orders can be published, the auto-confirm switch stays hidden whatever
                // the main switch does. Otherwise it needs both the main switch on and
                // canAutoConfirmDriver.
                if (canPublishTaskOrder) {
                    switchAutoConfirmDriver.setVisibility(GONE);
                } else {
                    switchAutoConfirmDriver.setVisibility(isChecked && canAutoConfirmDriver ? VISIBLE : GONE);
                }
                // These rules repeat initView's, so a user toggle and initStatus produce the same
                // layout.
                if (isChecked) {
                    // 联动
                    rlChengyunfang.setVisibility(VISIBLE);
                    rlDiaodufei.setVisibility(VISIBLE);
                } else {
                    rlChengyunfang.setVisibility(GONE);
                    rlDiaodufei.setVisibility(GONE);
                }
                if (interf != null) {
                    interf.onWeituoPaicheCheckedChanged(isChecked);
                }
            }
        });
        switchZhangqiZhifu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSwitchLaterPayOn = isChecked;
                if (interf != null) {
                    interf.onZhangqiZhifuCheckedChanged(isChecked);
                }
            }
        });
        switchAutoConfirmDriver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Logs an analytics event for every change this listener receives, on or off,
                // before the state is stored.
                MobclickAgent.onEventValue(getContext(),
                        "010106", null, 1);

                isAutoConfirmDriver = isChecked;
                if (interf != null) {
                    interf.onAutoConfirmDriverCheckedChanged(isChecked);
                }
            }
        });
    }

    @Click(R.id.iv_diaodufei_tip)
    public void tip() {
        if (interf != null) {
            interf.tip();
        }
    }

    public void setListener(IWeituoPaicheView interf) {
        this.interf = interf;
    }

    public interface IWeituoPaicheView {
        void onWeituoPaicheCheckedChanged(boolean isChecked);

        void onZhangqiZhifuCheckedChanged(boolean isChecked);

        void tip();

        void onAutoConfirmDriverCheckedChanged(boolean isChecked);
    }

    public void initStatus(boolean isHehuoren, boolean isSwitchWeituoOn, boolean canLaterPay,
                           boolean isSwitchLaterPayOn, boolean canAutoConfirmDriver, boolean
                                   isAutoConfirmDriverOn, boolean canPublishTaskOrder) {
        // Each flag except canPublishTaskOrder is ANDed with isHehuoren, so isHehuoren false
        // clears them all and hides the view. The on-flags also need their capability, e.g.
        // canLaterPay false forces isSwitchLaterPayOn false.
        this.isHehuoren = isHehuoren;
        this.isSwitchWeituoOn = isHehuoren && isSwitchWeituoOn;
        this.canLaterPay = isHehuoren && canLaterPay;
        this.isSwitchLaterPayOn = isHehuoren && canLaterPay && isSwitchLaterPayOn;
        this.canAutoConfirmDriver = isHehuoren && canAutoConfirmDriver;
        this.isAutoConfirmDriver = isHehuoren && canAutoConfirmDriver && isAutoConfirmDriverOn;
        this.canPublishTaskOrder = canPublishTaskOrder;
        initView();
    }

    private void initView() {
        // Visibilities are computed from the flags here rather than left to the listeners, and the
        // switches are then set with false as the second argument.
        if (isHehuoren) {
            setVisibility(VISIBLE);
            rlZhangqiZhifu.setVisibility(isSwitchWeituoOn && canLaterPay ? VISIBLE : GONE);
            if (canPublishTaskOrder) {
                switchAutoConfirmDriver.setVisibility(GONE);
            } else {
                switchAutoConfirmDriver.setVisibility(isSwitchWeituoOn && canAutoConfirmDriver ? VISIBLE : GONE);
            }

            if (isSwitchWeituoOn) {
                rlChengyunfang.setVisibility(VISIBLE);
                rlDiaodufei.setVisibility(VISIBLE);
            } else {
                rlChengyunfang.setVisibility(GONE);
                rlDiaodufei.setVisibility(GONE);
            }

            switchWeituoPaiche.setChecked(isSwitchWeituoOn, false);
            switchZhangqiZhifu.setChecked(isSwitchLaterPayOn, false);
            switchAutoConfirmDriver.setChecked(isAutoConfirmDriver, false);
        } else {
            setVisibility(GONE);
        }
    }

    public void setName(String name) {
        // Null or empty names show the dash placeholder.
        tvChengyunfang.setText(TextUtils.isEmpty(name) ? "——" : name);
    }

    public void setDiaodufei(long diaodufei) {
        // Zero is formatted like any other non-negative amount; only negatives show the dash. The
        // gray color undoes the blue set by the no-argument overload.
        tvDiaodufei.setText(diaodufei >= 0 ? Wallet.format(diaodufei) : "——");
        tvDiaodufei.setTextColor(colorGray);
    }

    public void setDiaodufei(String str) {
        // Null or empty text shows the dash, also in gray.
        tvDiaodufei.setText(TextUtils.isEmpty(str) ? "——" : str);
        tvDiaodufei.setTextColor(colorGray);
    }

    public void setDiaodufei() {
        // Replaces the value with a prompt to choose a freight payment scheme first, shown in blue
        // until another overload resets it to gray.
        tvDiaodufei.setText("请先确定运费支付方案");
        tvDiaodufei.setTextColor(colorBlue);
    }
}
