/*
 * Subclass of SendSourceFirstStepFrg that inflates its layout, binds its view fields, attaches its
 * click handlers, carries its event-handler annotations and moves getContactCountFromDB off the
 * calling thread. onCreate registers this instance with its own OnViewChangedNotifier, and
 * onCreateView inflates frg_send_source_first_step when the base returns no view. onViewCreated
 * then fires the notifier, which runs onViewChanged to fill the fields, wire the clicks and
 * finally call afterView. onDestroyView drops the root view, and FragmentBuilder_ creates
 * instances of this subclass with builder arguments.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.sevice.GetCompanyContactService;
import com.telrazo.dd.sevice.GetTruckingOrderDetailService;
import com.telrazo.dd.sourcemanager.widget.TaskOrderSwitchView;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.view.CityListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendSourceFirstStepFrg_ extends SendSourceFirstStepFrg
        implements HasViews, OnViewChangedListener {

    /**
     * Root view held between onCreateView and onDestroyView; findViewById, and so onViewChanged,
     * reads views from it.
     */
    private View contentView_;

    /**
     * Per-instance notifier holding the listener registered in init_; it is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so that init_ registers
        // the fragment there. It is restored after super.onCreate, so later registrations
        // elsewhere go to the previous notifier again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after onDestroyView, and onViewChanged checks
        // each listener target for null.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view supplied by the base class takes priority; the layout is inflated only when it
        // returns null, and attachToRoot is false so the framework attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_send_source_first_step, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown so no lookup after this point reaches the old view
        // tree.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the base has handled the view, so binding in onViewChanged runs once
        // contentView_ is set.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments through FragmentBuilder_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned by id and are null when the layout lacks that id; a cast throws
        // ClassCastException if an id names a view of another type.
        ll_start_city = (LinearLayout) hasViews.findViewById(R.id.ll_start_city);
        ll_construct = (LinearLayout) hasViews.findViewById(R.id.ll_construct);
        sv_send_source_first_step = (ScrollView) hasViews.findViewById(R.id.sv_send_source_first_step);
        et_notes = (EditText) hasViews.findViewById(R.id.et_notes);
        tv_unit = (TextView) hasViews.findViewById(R.id.tv_unit);
        switch_auto_update_src = (SwitchButton) hasViews.findViewById(R.id.switch_auto_update_src);
        ll_end_city = (LinearLayout) hasViews.findViewById(R.id.ll_end_city);
        ll_length = (LinearLayout) hasViews.findViewById(R.id.ll_length);
        tv_construct = (TextView) hasViews.findViewById(R.id.tv_construct);
        tv_cancel_tmpl = (TextView) hasViews.findViewById(R.id.tv_cancel_tmpl);
        tv_title = (TextView) hasViews.findViewById(R.id.tv_title);
        ll_auto_update_container = (LinearLayout) hasViews.findViewById(R.id.ll_auto_update_container);
        rl_auto_update_src = (RelativeLayout) hasViews.findViewById(R.id.rl_auto_update_src);
        disabled_bg = hasViews.findViewById(R.id.disabled_bg);
        tv_end_city = (TextView) hasViews.findViewById(R.id.tv_end_city);
        tv_peisong_time = (TextView) hasViews.findViewById(R.id.tv_peisong_time);
        view_task_order_switch = (TaskOrderSwitchView) hasViews.findViewById(R.id.view_task_order_switch);
        iv_back = (ImageView) hasViews.findViewById(R.id.iv_back);
        ll_peisong_time = (LinearLayout) hasViews.findViewById(R.id.ll_peisong_time);
        ll_stock_type = (LinearLayout) hasViews.findViewById(R.id.ll_stock_type);
        tv_length = (TextView) hasViews.findViewById(R.id.tv_length);
        tv_price = (TextView) hasViews.findViewById(R.id.tv_price);
        tv_view_tmpl = (TextView) hasViews.findViewById(R.id.tv_view_tmpl);
        tv_start_city = (TextView) hasViews.findViewById(R.id.tv_start_city);
        ll_unit = (LinearLayout) hasViews.findViewById(R.id.ll_unit);
        tv_stock_type = (TextView) hasViews.findViewById(R.id.tv_stock_type);
        // tv_next, ll_notes and ll_price are looked up only to attach listeners and are not kept
        // in fields.
        View view_tv_next = hasViews.findViewById(R.id.tv_next);
        if (view_tv_next != null) {
            view_tv_next.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToNextStep();
                }
            });
        }
        if (ll_unit != null) {
            ll_unit.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setWeight(view);
                }
            });
        }
        if (ll_stock_type != null) {
            ll_stock_type.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseHuowu(view);
                }
            });
        }
        if (ll_construct != null) {
            ll_construct.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseHuoxiangJiegou(view);
                }
            });
        }
        // Tapping the price text calls setPriceByEditeText, while tapping the ll_price container
        // further down calls setPrice; the two routes differ.
        if (tv_price != null) {
            tv_price.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPriceByEditeText(view);
                }
            });
        }
        // The back image and the cancel-template text both route to back().
        if (iv_back != null) {
            iv_back.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (tv_cancel_tmpl != null) {
            tv_cancel_tmpl.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (ll_length != null) {
            ll_length.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseChechang(view);
                }
            });
        }
        if (tv_view_tmpl != null) {
            tv_view_tmpl.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewTmpl();
                }
            });
        }
        if (disabled_bg != null) {
            disabled_bg.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disable();
                }
            });
        }
        if (ll_peisong_time != null) {
            ll_peisong_time.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setZhuanghuoTime();
                }
            });
        }
        if (ll_end_city != null) {
            ll_end_city.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPeisongLocation(view);
                }
            });
        }
        // The notes field and its ll_notes container also call different methods, setDescByTv and
        // setDesc.
        if (et_notes != null) {
            et_notes.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDescByTv();
                }
            });
        }
        View view_ll_notes = hasViews.findViewById(R.id.ll_notes);
        if (view_ll_notes != null) {
            view_ll_notes.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDesc();
                }
            });
        }
        if (ll_start_city != null) {
            ll_start_city.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setZhuanghuoLocation(view);
                }
            });
        }
        View view_ll_price = hasViews.findViewById(R.id.ll_price);
        if (view_ll_price != null) {
            view_ll_price.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPrice(view);
                }
            });
        }
        // Runs last, after the fields are assigned and the listeners set, so afterView can use the
        // bound views.
        afterView();
    }

    @Override
    @Subscribe
    public void changeGoodsType(ChoiceConfigSinglePop.HidePopEvent event) {
        super.changeGoodsType(event);
    }

    @Override
    @Subscribe
    public void receiveCity(GetNowCityService.GetCityResultEvent event) {
        super.receiveCity(event);
    }

    @Override
    @Subscribe
    public void setLocationShow(CityListView.ControlLocationLayoutShowOrNot event) {
        super.setLocationShow(event);
    }

    @Override
    @Subscribe
    public void onResponse2GetCompanyContactService(GetCompanyContactService.TransferCompanyContactNumEvent event) {
        super.onResponse2GetCompanyContactService(event);
    }

    @Override
    @Subscribe
    public void updateFormWhenFromEdit(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        super.updateFormWhenFromEdit(event);
    }

    @Override
    @Subscribe
    public void clearPrice(SendSourceNextStepFrg.ClearPriceEvent event) {
        super.clearPrice(event);
    }

    @Override
    @Subscribe
    public void onResponse2GetTruckingOrderDetailService(final GetTruckingOrderDetailService.TruckingOrderDetailEvent event) {
        super.onResponse2GetTruckingOrderDetailService(event);
    }

    /**
     * Returns at once; the base implementation runs later in a BackgroundExecutor task queued with
     * no delay, off the main thread, so it must not touch views directly.
     */
    @Override
    public void getContactCountFromDB() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the base method rather than this override,
                    // so the task does not queue itself again.
                    SendSourceFirstStepFrg_.super.getContactCountFromDB();
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught-exception handler instead of
                    // being swallowed inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder whose collected args become the fragment's arguments in build.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SendSourceFirstStepFrg> {

        @Override
        public SendSourceFirstStepFrg build() {
            // Builds this subclass, not the base, so the binding and subscriptions above take
            // effect.
            SendSourceFirstStepFrg_ fragment_ = new SendSourceFirstStepFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
