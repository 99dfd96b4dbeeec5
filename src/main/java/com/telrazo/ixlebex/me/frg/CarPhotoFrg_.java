/*
 * Wraps CarPhotoFrg with the code that supplies its content view, binds its view fields and sends
 * clicks on the four side layouts to front, right, back and left. During onCreate it installs its
 * own notifier so that init_ registers this fragment as the listener. onCreateView keeps the
 * superclass view or inflates frg_car_photo. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up every view, attach the click listeners and finally run afterView.
 * FragmentBuilder_ creates instances carrying the builder's arguments.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarPhotoFrg_ extends CarPhotoFrg implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is a static slot, so swapping in onViewChangedNotifier_ makes the
        // registration in init_ land on this fragment's own notifier; putting the previous one
        // back at the end leaves the global slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the kept content view, so it returns null before onCreateView has run and
        // after onDestroyView has cleared the view.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the layout is inflated only when that is null,
        // with attachToRoot false so the container is not changed here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_car_photo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference before the superclass call makes later findViewById calls return
        // null instead of searching a detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Runs inside onCreate's notifier swap, which is why the listener ends up on
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass's onViewCreated finishes first; only then are the fields bound through
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above and may yield null if the id is absent; a
        // view of a different type would make the cast throw ClassCastException.
        rightText = ((TextView) hasViews.findViewById(R.id.rightText));
        frontLayout = ((RelativeLayout) hasViews.findViewById(R.id.frontLayout));
        arrowImage = ((ImageView) hasViews.findViewById(R.id.uploadingArrow));
        stateText = ((TextView) hasViews.findViewById(R.id.uploadingState));
        leftImage = ((ImageView) hasViews.findViewById(R.id.leftImage));
        frontText = ((TextView) hasViews.findViewById(R.id.frontText));
        backText = ((TextView) hasViews.findViewById(R.id.backText));
        backgroudLayout2 = ((RelativeLayout) hasViews.findViewById(R.id.uploadingLayout2));
        leftText = ((TextView) hasViews.findViewById(R.id.leftText));
        rightImage = ((ImageView) hasViews.findViewById(R.id.rightImage));
        stateText4 = ((TextView) hasViews.findViewById(R.id.uploadingState4));
        leftLayout = ((RelativeLayout) hasViews.findViewById(R.id.leftLayout));
        frontImage = ((ImageView) hasViews.findViewById(R.id.frontImage));
        stateText3 = ((TextView) hasViews.findViewById(R.id.uploadingState3));
        backgroudLayout3 = ((RelativeLayout) hasViews.findViewById(R.id.uploadingLayout3));
        stateText2 = ((TextView) hasViews.findViewById(R.id.uploadingState2));
        backgroudLayout = ((RelativeLayout) hasViews.findViewById(R.id.uploadingLayout));
        rightLayout = ((RelativeLayout) hasViews.findViewById(R.id.rightLayout));
        backImage = ((ImageView) hasViews.findViewById(R.id.backImage));
        arrowImage3 = ((ImageView) hasViews.findViewById(R.id.uploadingArrow3));
        arrowImage4 = ((ImageView) hasViews.findViewById(R.id.uploadingArrow4));
        arrowImage2 = ((ImageView) hasViews.findViewById(R.id.uploadingArrow2));
        backLayout = ((RelativeLayout) hasViews.findViewById(R.id.backLayout));
        backgroudLayout4 = ((RelativeLayout) hasViews.findViewById(R.id.uploadingLayout4));
        // Click wiring is skipped for any layout that was not found, so a missing id just loses
        // that handler instead of crashing.
        if (frontLayout != null) {
            frontLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CarPhotoFrg_.this.front(view);
                }

            });
        }
        if (rightLayout != null) {
            rightLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CarPhotoFrg_.this.right(view);
                }

            });
        }

        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CarPhotoFrg_.this.back(view);
                }

            });
        }
        if (leftLayout != null) {
            leftLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CarPhotoFrg_.this.left(view);
                }

            });
        }
        // Called last, so afterView sees every field above already assigned, possibly to null.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CarPhotoFrg> {


        @Override
        public CarPhotoFrg build() {
            CarPhotoFrg_ fragment_ = new CarPhotoFrg_();
            // The arguments collected by the builder become the fragment's arguments; the caller
            // gets the subclass typed as CarPhotoFrg.
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
