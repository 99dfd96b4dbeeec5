/*
 * Adds view wiring and event delivery to DDSourceDetailFrg. onCreate registers this fragment with
 * its own OnViewChangedNotifier. onCreateView supplies the root view, falling back to inflating
 * dd_frg_source_detail. onViewCreated fires that notifier, so onViewChanged binds the view fields
 * by id, attaches the click handlers and then calls afterView. The Otto subscriber overrides only
 * delegate to the superclass. builder() returns FragmentBuilder_, which creates instances of this
 * subclass with their arguments set.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDSourceDetailFrg_
        extends DDSourceDetailFrg
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; it receives the registration made in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of this fragment; it is null before onCreateView and after onDestroyView, and
     * findViewById depends on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere do not attach to
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups are limited to this fragment's own layout and return null when no view exists
        // yet or it has been destroyed.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated only when
        // that view is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.dd_frg_source_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so later findViewById calls return null instead of
        // touching a discarded view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is this instance's notifier only
        // because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, once contentView_ is set, and calls onViewChanged(this),
        // which resolves ids through the findViewById override above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null when the id is absent from the layout; each cast throws
        // ClassCastException if the view has a different type.
        yin1 = hasViews.findViewById(R.id.srcyincang1);
        xiehuodiTV = (TextView) hasViews.findViewById(R.id.xiehuodiTV);
        destempTV = (TextView) hasViews.findViewById(R.id.destempTV);
        sourceTypeTV = (TextView) hasViews.findViewById(R.id.sourceTypeTV);
        gongTV = (TextView) hasViews.findViewById(R.id.gongTV);
        yin3 = hasViews.findViewById(R.id.desyincang1);
        desLL = hasViews.findViewById(R.id.desyincang);
        yueduTV = (TextView) hasViews.findViewById(R.id.yueduTV);
        toneTV = (TextView) hasViews.findViewById(R.id.toneTV);
        YunJiaTV = (TextView) hasViews.findViewById(R.id.YunJiaTV);
        peisongTimeTV = (TextView) hasViews.findViewById(R.id.peisongTimeTV);
        desTempIM = (NetworkImageView) hasViews.findViewById(R.id.desTempIM);
        closeIMG = (ImageView) hasViews.findViewById(R.id.closeIMG);
        srcNameTV = (TextView) hasViews.findViewById(R.id.srcNameTV);
        srcLL = hasViews.findViewById(R.id.srcyincang);
        chechangTV = (TextView) hasViews.findViewById(R.id.chechangTV);
        srcTempIM = (NetworkImageView) hasViews.findViewById(R.id.srcTempIM);
        cheXingTV = (TextView) hasViews.findViewById(R.id.cheXingTV);
        zhuanghuodiTV = (TextView) hasViews.findViewById(R.id.zhuanghuodiTV);
        desNameTV = (TextView) hasViews.findViewById(R.id.desNameTV);
        beizhuTV = (TextView) hasViews.findViewById(R.id.beizhuTV);
        openTV = (TextView) hasViews.findViewById(R.id.openTV);
        zhuanRow = hasViews.findViewById(R.id.zhuanRow);
        phoneTV = (TextView) hasViews.findViewById(R.id.chakan);
        zhuanTimeView = (TextView) hasViews.findViewById(R.id.zhuan_time);
        groupNameTV = (TextView) hasViews.findViewById(R.id.groupNameTV);
        srctempTV = (TextView) hasViews.findViewById(R.id.srctempTV);
        {
            // Each listener is attached only when its view was found, so a missing view is skipped
            // rather than causing a NullPointerException.
            if (srcLL != null) {
                srcLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DDSourceDetailFrg_.this.srcZone();
                    }
                });
            }
        }
        {
            if (openTV != null) {
                openTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DDSourceDetailFrg_.this.opCloseOpen();
                    }
                });
            }
        }
        {
            if (phoneTV != null) {
                phoneTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DDSourceDetailFrg_.this.chakan();
                    }
                });
            }
        }
        {
            // parent_detail and zhongjian are looked up only to receive click handlers and are not
            // stored in fields.
            View view = hasViews.findViewById(R.id.parent_detail);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DDSourceDetailFrg_.this.detail();
                    }
                });
            }
        }
        {
            if (desLL != null) {
                desLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DDSourceDetailFrg_.this.desZone();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.zhongjian);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DDSourceDetailFrg_.this.zhongjian();
                    }
                });
            }
        }
        // Called last, so afterView can rely on every field and click handler above being in
        // place.
        afterView();
    }

    @Override
    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        super.updateGoodsInfoDetail(event);
    }

    @Override
    @Subscribe
    public void backEvent(SourceDetailActivity2.SourceDetailBackEvent event) {
        super.backEvent(event);
    }

    @Override
    @Subscribe
    public void send(TitleFragment.TitleButton send) {
        super.send(send);
    }

    /**
     * Collects fragment arguments through the FragmentBuilder base class; build returns them on a
     * new fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DDSourceDetailFrg> {

        @Override
        public DDSourceDetailFrg build() {
            // Instantiates this subclass rather than DDSourceDetailFrg, so the view binding and
            // subscriber overrides above apply to the built fragment.
            DDSourceDetailFrg_ fragment_ = new DDSourceDetailFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
