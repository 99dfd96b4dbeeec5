/*
 * Completes SendSourceNextStepFrg by binding its views, colours, click handlers and event
 * subscriptions. onCreate installs this instance's OnViewChangedNotifier while init_ registers the
 * fragment and resolves four colours, then restores the previous notifier. onCreateView keeps the
 * root view in contentView_, which findViewById searches. onViewCreated then fires the notifier,
 * so onViewChanged looks up the view fields, attaches click handlers and finally calls afterView.
 * The nested builder creates instances of this subclass with its argument bundle.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixlebex.telrazo.view.ScrollListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.engine.SaveStockTmplEngine;
import com.telrazo.dd.sourcemanager.widget.FreightPaymentView;
import com.telrazo.dd.sourcemanager.widget.WeituoPaicheView;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendSourceNextStepFrg_
    extends SendSourceNextStepFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this instance: init_ registers the fragment with it during onCreate, and
     * onViewCreated fires it once the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView. It is null before that and again after onDestroyView,
     * and findViewById checks for that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first makes the registration inside init_ land here
        // rather than on whatever notifier was current. Restoring the previous one afterwards
        // keeps the swap from leaking to other components. init_ runs before super.onCreate, so
        // the colour fields are already set when the superclass code runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups only work between onCreateView and onDestroyView. Outside that window every id
        // resolves to null, and onViewChanged then skips the listener for that view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins. Only when it returns null is the fragment's own
        // layout inflated, with attachToRoot false because the fragment manager adds the root to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_send_source_next_step, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference before the superclass teardown lets the old hierarchy be
        // collected and makes later findViewById calls return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, which is this instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs an attached activity, which holds during onCreate. Each colour is read once here
        // and kept in an int field of the superclass.
        Resources resources_ = this.getActivity().getResources();
        normalColor = ((int) resources_.getColor(R.color.normal_txt_color));
        whiteColor = ((int) resources_.getColor(com.telrazo.push.R.color.white));
        themeColor = ((int) resources_.getColor(R.color.theme_color));
        grayColor = ((int) resources_.getColor(R.color.background_color));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Calling super first and notifying afterwards means the bindings and afterView run only
        // after the superclass has handled the new view.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a fresh builder, and arguments set on it go into the instance that build
     * creates.
     */
    public static SendSourceNextStepFrg_.FragmentBuilder_ builder() {
        return new SendSourceNextStepFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this fragment, so each lookup searches contentView_. A missing id leaves the
        // field null.
        tvRuleName = ((TextView) hasViews.findViewById(R.id.tv_rule_name));
        llChooseTradeNum = ((LinearLayout) hasViews.findViewById(R.id.ll_choose_trade_num));
        chooseDetailLocLayout = ((LinearLayout) hasViews.findViewById(R.id.address_detail_ll));
        rlYunfeidanbao = ((RelativeLayout) hasViews.findViewById(R.id.rl_yunfeidanbao));
        tvYunfei = ((TextView) hasViews.findViewById(R.id.tv_yunfei));
        tvHuoyuanShuliang = ((TextView) hasViews.findViewById(R.id.tv_huoyuan_shuliang));
        tvUnitPrice = ((TextView) hasViews.findViewById(R.id.tv_unit_price));
        fangkongDanbaoSwitch = ((SwitchButton) hasViews.findViewById(R.id.switch_fangkong_danbao));
        vFreightPayment = ((FreightPaymentView) hasViews.findViewById(R.id.view_freight_payment));
        etInfoFee = ((EditText) hasViews.findViewById(R.id.et_info_fee));
        chargeInfoFeeSwitch = ((SwitchButton) hasViews.findViewById(R.id.switch_charge_info_fee));
        tvYunfeiDanbaoDesc = ((TextView) hasViews.findViewById(R.id.tv_yunfei_danbao_desc));
        rlEndDetail = ((RelativeLayout) hasViews.findViewById(R.id.endDetailRL));
        rlFangkongBaozhengjin = ((RelativeLayout) hasViews.findViewById(R.id.fangkong_baozhengjin_rl));
        vWeituoPaiche = ((WeituoPaicheView) hasViews.findViewById(R.id.view_weituo_paiche));
        tvTradeNum = ((TextView) hasViews.findViewById(R.id.tv_trade_num));
        tvPublish = ((TextView) hasViews.findViewById(R.id.tv_publish));
        llYunfeiDanbaoTotal = ((LinearLayout) hasViews.findViewById(R.id.yunfei_danbao_ll));
        rlCarNum = ((RelativeLayout) hasViews.findViewById(R.id.huoyuan_shuliang_rl));
        rlInfoFee = ((RelativeLayout) hasViews.findViewById(R.id.info_fee_rl));
        lvAddTarget = ((ScrollListView) hasViews.findViewById(R.id.add_target_lv));
        rlStartDetail = ((RelativeLayout) hasViews.findViewById(R.id.startDetailRL));
        etFangkongBaozhengjin = ((EditText) hasViews.findViewById(R.id.et_fangkong_baozhengjin));
        etFahuoDanhao = ((EditText) hasViews.findViewById(R.id.et_fahuo_danhao));
        yunfeiDanbaoSwitch = ((SwitchButton) hasViews.findViewById(R.id.switch_yunfei_danbao));
        llYunshuXianshi = ((RelativeLayout) hasViews.findViewById(R.id.yunshu_xianshi_rl));
        llShoudanRelated = ((LinearLayout) hasViews.findViewById(R.id.ll_shoudan_related));
        llChooseRule = ((LinearLayout) hasViews.findViewById(R.id.ll_choose_rule));
        tvYunshuXianshi = ((TextView) hasViews.findViewById(R.id.tv_yunshu_xianshi));
        lvAddSrc = ((ScrollListView) hasViews.findViewById(R.id.add_src_lv));
        getLlChooseUnitPrice = ((LinearLayout) hasViews.findViewById(R.id.ll_choose_unit_price));
        sv = ((ScrollView) hasViews.findViewById(R.id.sv));
        tvAppointPublish = ((TextView) hasViews.findViewById(R.id.tv_appoint_publish));
        // Each handler is attached only when its view was found, so a layout without that id has
        // no click action for it instead of failing.
        if (tvAppointPublish!= null) {
            tvAppointPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    appointPublish();
                }

            }
            );
        }
        {
            // iv_back, fahuo_danhao_rl, tv_five and tv_four are fetched only to attach clicks and
            // are not kept in fields.
            View view = hasViews.findViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        back();
                    }

                }
                );
            }
        }
        {
            // The EditText and its enclosing row have separate handlers: tapping the field calls
            // setInfoFeeByEt, while tapping info_fee_rl calls setInfoFee. The same split applies
            // to the fahuo_danhao and fangkong_baozhengjin pairs.
            if (etInfoFee!= null) {
                etInfoFee.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setInfoFeeByEt();
                    }

                }
                );
            }
        }
        {
            if (llChooseRule!= null) {
                llChooseRule.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        chooseRule();
                    }

                }
                );
            }
        }
        {
            if (etFahuoDanhao!= null) {
                etFahuoDanhao.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setFahuoDanhaoByEt();
                    }

                }
                );
            }
        }
        {
            if (etFangkongBaozhengjin!= null) {
                etFangkongBaozhengjin.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setFangkongBaozhengjinByEt();
                    }

                }
                );
            }
        }
        {
            if (llYunshuXianshi!= null) {
                llYunshuXianshi.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Passes the tapped row, llYunshuXianshi, because setYunshuXianshi takes
                        // the view.
                        setYunshuXianshi(view);
                    }

                }
                );
            }
        }
        {
            if (rlInfoFee!= null) {
                rlInfoFee.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setInfoFee();
                    }

                }
                );
            }
        }
        {
            if (getLlChooseUnitPrice!= null) {
                getLlChooseUnitPrice.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        chooseUnitPrice();
                    }

                }
                );
            }
        }
        {
            if (tvPublish!= null) {
                tvPublish.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        goNext();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.fahuo_danhao_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setFahuoDanhao();
                    }

                }
                );
            }
        }
        {
            if (rlCarNum!= null) {
                rlCarNum.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setHuoyuanShuliang();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_five);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        popTipFour();
                    }

                }
                );
            }
        }
        {
            if (rlFangkongBaozhengjin!= null) {
                rlFangkongBaozhengjin.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setFangkongBaozhengjin();
                    }

                }
                );
            }
        }
        {
            if (rlStartDetail!= null) {
                rlStartDetail.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setSrcDetail();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_four);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        popTipThree();
                    }

                }
                );
            }
        }
        {
            if (rlEndDetail!= null) {
                rlEndDetail.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setDestDetail();
                    }

                }
                );
            }
        }
        {
            if (llChooseTradeNum!= null) {
                llChooseTradeNum.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        chooseTradeNum();
                    }

                }
                );
            }
        }
        // Runs last, so every view field and click handler found above is already in place when
        // the superclass setup uses them.
        afterView();
    }

    /**
     * Declares the subscription on this class and forwards the address event unchanged to the
     * superclass handler. The three handlers below follow the same pattern for their own event
     * types.
     */
    @Override
    @Subscribe
    public void onAddressChanged(final ChooseAddressFrg.AddressCrudResponseEvent event) {
        super.onAddressChanged(event);
    }

    @Override
    @Subscribe
    public void response2SaveStockTmpl(final SaveStockTmplEngine.SaveStockTmplEvent event) {
        super.response2SaveStockTmpl(event);
    }

    @Override
    @Subscribe
    public void continueQueryDiaodufee(final SendSourceAct.ContinueQueryDiaoduFeeEvent event) {
        super.continueQueryDiaodufee(event);
    }

    @Override
    @Subscribe
    public void changeGoodsType(final ChoiceConfigSinglePop.HidePopEvent event) {
        super.changeGoodsType(event);
    }

    /**
     * Builder whose inherited args bundle collects fragment arguments. build returns the result
     * typed as the base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SendSourceNextStepFrg_.FragmentBuilder_ , SendSourceNextStepFrg>
    {


        @Override
        public SendSourceNextStepFrg build() {
            // Always instantiates this subclass, so fragments made through the builder get the
            // bindings above.
            SendSourceNextStepFrg_ fragment_ = new SendSourceNextStepFrg_();
            // Hands the builder's accumulated argument bundle to the new instance before it is
            // attached anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
