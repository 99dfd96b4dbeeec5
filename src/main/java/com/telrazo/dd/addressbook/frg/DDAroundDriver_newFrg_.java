/*
 * Concrete subclass of DDAroundDriver_newFrg that supplies its view plumbing. It inflates
 * dd_frg_arround_driverlist_new when the parent returns no view. Once the view exists, it looks up
 * each widget by id into the inherited fields, wires the start, end and chexing rows to start(),
 * end() and chooseChexing(), and then calls afterView(). Lookups go through contentView_, which is
 * set in onCreateView and cleared in onDestroyView. Each event-bus handler is re-declared with
 * @Subscribe and forwards to the parent's version, and the nested builder creates this subclass
 * with its argument bundle.
 */
package com.telrazo.dd.addressbook.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.AdressService;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.AroundDriverCondition;
import com.telrazo.dd.event.QueryAroundDriverEvent;
import com.telrazo.dd.widget.SearchConditionView;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.view.CityListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDAroundDriver_newFrg_
    extends DDAroundDriver_newFrg
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while init_ registers the fragment as a
        // listener, and the previous notifier is restored afterwards. That keeps the registration
        // from landing on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Holds the listener registered in init_. The notifyViewChanged call in onViewCreated uses it
     * to call back onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fixed layout is inflated only when the parent supplies no view. attachToRoot is
        // false, so the inflated view is returned without being added to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dd_frg_arround_driverlist_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super, so findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so widget binding and afterView() happen with the view
        // hierarchy in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build() creates this subclass with the collected arguments.
     */
    public static DDAroundDriver_newFrg_ .FragmentBuilder_ builder() {
        return new DDAroundDriver_newFrg_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This id comes from the com.telrazo.push resource class, not this module's R.
        listView = ((PullToRefreshListView) hasViews.findViewById(com.telrazo.push.R.id.list));
        ivChexingArrow = ((ImageView) hasViews.findViewById(R.id.chexing_arrow));
        tipTV = ((TextView) hasViews.findViewById(R.id.tipTV));
        tvFilter = ((TextView) hasViews.findViewById(R.id.tv_filter));
        tip1 = ((TextView) hasViews.findViewById(R.id.tip1));
        endRL = hasViews.findViewById(R.id.endRL);
        tipRL = ((RelativeLayout) hasViews.findViewById(R.id.tipRL));
        startTV = ((TextView) hasViews.findViewById(R.id.startTV));
        startRL = hasViews.findViewById(R.id.startRL);
        ivStartArrow = ((ImageView) hasViews.findViewById(R.id.start_arrow));
        headView = ((RelativeLayout) hasViews.findViewById(R.id.head));
        rlChooseChexing = ((RelativeLayout) hasViews.findViewById(R.id.rl_choose_chexing));
        ivEndArrow = ((ImageView) hasViews.findViewById(R.id.end_arrow));
        rlLuxian = ((LinearLayout) hasViews.findViewById(R.id.luxianRL));
        endTV = ((TextView) hasViews.findViewById(R.id.endTV));
        // Each click binding is skipped when its view is missing from the layout, so a layout
        // without that id does not crash here.
        if (endRL!= null) {
            endRL.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    end();
                }

            });
        }
        if (startRL!= null) {
            startRL.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    start();
                }

            });
        }
        if (rlChooseChexing!= null) {
            rlChooseChexing.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    chooseChexing();
                }

            });
        }
        // Called last, so afterView() sees every field above already assigned and every click
        // listener attached.
        afterView();
    }

    @Override
    @Subscribe
    public void receiveDDOprateDriver(DDOprateDriverService.DDOprateDriverEvent Event) {
        super.receiveDDOprateDriver(Event);
    }

    @Override
    @Subscribe
    public void receiveCity(GetNowCityService.GetCityResultEvent Event) {
        super.receiveCity(Event);
    }

    @Override
    @Subscribe
    public void resetEvent(SearchConditionView.ResetEvent Event) {
        super.resetEvent(Event);
    }

    @Override
    @Subscribe
    public void hidePopEvent(SearchConditionView.HidePopEvent Event) {
        super.hidePopEvent(Event);
    }

    @Override
    @Subscribe
    public void isFirstShowStartPop(CityListView.ControlLocationLayoutShowOrNot Event) {
        super.isFirstShowStartPop(Event);
    }

    @Override
    @Subscribe
    public void filterAroundDriverList(AroundDriverCondition Event) {
        super.filterAroundDriverList(Event);
    }

    /**
     * Both this handler and hidePopEvent subscribe to SearchConditionView.HidePopEvent, so each
     * such event runs both parent methods.
     */
    @Override
    @Subscribe
    public void dismissFilterPopWindow(SearchConditionView.HidePopEvent Event) {
        super.dismissFilterPopWindow(Event);
    }

    @Override
    @Subscribe
    public void gotoMAp(TitleFragment.TitleButton Event) {
        super.gotoMAp(Event);
    }

    @Override
    @Subscribe
    public void reFresh(AdressService.GeoAddressEvent Event) {
        super.reFresh(Event);
    }

    @Override
    @Subscribe
    public void response2QueryAroundDriverService(QueryAroundDriverEvent Event) {
        super.response2QueryAroundDriverService(Event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DDAroundDriver_newFrg_.FragmentBuilder_, DDAroundDriver_newFrg>
    {


        @Override
        public DDAroundDriver_newFrg build() {
            DDAroundDriver_newFrg_ fragment_ = new DDAroundDriver_newFrg_();
            // args is the bundle collected by the FragmentBuilder base; it becomes the fragment's
            // arguments before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
