/*
 * Builds a title-bar fragment with a progress bar, driven by a title and back flag that the static
 * builders put in the arguments Bundle. onCreateView inflates the layout and finds the title,
 * container and progress bar, then AfterViews reads the arguments and adds a back arrow and any
 * left or right button. A click on a button posts that TitleButton on the bus from getBus, and the
 * built view is kept in the button's view field. setRightContent can place a right button in the
 * arguments before the view exists. hideProgress later hides the bar.
 */
package com.telrazo.ixlebex.base.frg;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class TitleProgressFragment extends BaseFragment {



    private TitleButton leftButton;
    private TitleButton rightButton;
    TextView contentText;
    RelativeLayout layout;

    /**
     * Set from "back" in AfterViews; false when the arguments lack it, as with build(String).
     */
    private boolean back;

    /**
     * The build methods put only title and back in the arguments. So "left" and "right" read as
     * null, and AfterViews builds no buttons unless setRightContent has put a right one there.
     */
    public static TitleProgressFragment build(String name) {
        TitleProgressFragment frg = new TitleProgressFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        frg.setArguments(args);
        return frg;

    }

    /**
     * Adds the back flag; the arrow itself is drawn when the view is created.
     */
    public static TitleProgressFragment build(String name, boolean back) {
        TitleProgressFragment frg = new TitleProgressFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putBoolean("back", back);
        frg.setArguments(args);
        return frg;
    }


    /**
     * Must run after onCreateView, which sets contentText.
     */
    public void setTitleContent(String content) {
        contentText.setText(content);

    }


    /**
     * None of the build methods provide a right button, so without one the label goes into the
     * arguments as a text button, which AfterViews draws when the view is created. Otherwise only
     * the stored name changes, not a text view already built.
     */
    public void setRightContent(String content) {
        if (this.rightButton == null) {
            getArguments().putParcelable("right", new TitleButton(content));
        } else {
            this.rightButton.name = content;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // progressBar is found here, so hideProgress relies on this having run.
        View view = inflater.inflate(R.layout.frg_progress_title, null);
        contentText = (TextView) view.findViewById(R.id.titleContent);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        progressBar=(ProgressBar) view.findViewById(R.id.progress);
        AfterViews();
        return view;
    }

    /**
     * Bar from the inflated layout; it stays as inflated until hideProgress sets it GONE.
     */
    ProgressBar progressBar;
    void AfterViews() {
        // Reads the arguments each time the view is created, so a right button added by
        // setRightContent before creation is picked up here.
        String content = getArguments().getString("title");
        back = getArguments().getBoolean("back");
        leftButton = getArguments().getParcelable("left");
        rightButton = getArguments().getParcelable("right");

        contentText.setText(content);

        // Back arrow: a wrap-content container sized by the arrow image plus 15 dp side and 10 dp
        // top/bottom padding. Tapping it calls the activity's onBackPressed.
        if (back) {
            LayoutParams backParams = new LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout backLL = new RelativeLayout(getActivity());
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backLL.setBackgroundResource(com.ixlebex.amap.R.drawable.title_btn_selector);
            LayoutParams  backViewArrowParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            backViewArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView  backArrow = new ImageView(getActivity());
            backArrow.setImageResource(com.ixlebex.amap.R.drawable.back);
            backArrow.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
            backLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            backLL.addView(backArrow, backViewArrowParams);
            layout.addView(backLL, backParams);
        }
        // Left button: an image when icon is above 0, otherwise the name as white 15 sp text. The
        // view is kept in leftButton.view, and a click posts leftButton on the bus.
        if (leftButton != null) {

            LayoutParams leftLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout reLL = new RelativeLayout(getActivity());
            reLL.setBackgroundResource(com.ixlebex.amap.R.drawable.title_btn_selector);
            LayoutParams viewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (leftButton.icon > 0) {

                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(leftButton.icon);
                iv.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
                leftButton.view = iv;
                reLL.addView(iv, viewParams);
                layout.addView(reLL, leftLayoutParams);

            } else {
                TextView tv = new TextView(getActivity());
                tv.setText(leftButton.name);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(15);

                tv.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                leftButton.view = tv;
                reLL.addView(tv, viewParams);
                layout.addView(reLL, leftLayoutParams);
            }

            reLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(leftButton);
                }

            });
        }
        // Right button, pinned to the right edge; the title then gets 50 dp margins on both sides.
        // A TitleButton(String) from setRightContent has icon 0, so it takes the text branch.
        if (rightButton != null) {
            LayoutParams viewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            viewParams.addRule(RelativeLayout.CENTER_VERTICAL);

            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParams contentText_lp = (LayoutParams) contentText.getLayoutParams();

            contentText_lp.rightMargin = DimenTool.dip2px(getActivity(), 50);
            contentText_lp.leftMargin = DimenTool.dip2px(getActivity(), 50);
            RelativeLayout reLL = new RelativeLayout(getActivity());
            reLL.setBackgroundResource(com.ixlebex.amap.R.drawable.title_btn_selector);

            if (rightButton.icon > 0) {

                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(rightButton.icon);
                iv.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
                rightButton.view = iv;
                reLL.addView(iv, viewParams);
                layout.addView(reLL, lp);

            } else {
                TextView tv = new TextView(getActivity());
                tv.setText(rightButton.name);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(15);

                tv.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                rightButton.view = tv;
                reLL.addView(tv, viewParams);
                layout.addView(reLL, lp);
            }

            reLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(rightButton);

                }

            });
        }

    }

    /**
     * Button description with no label field. view is not parcelled, so a copy read from a Parcel
     * has a null view until AfterViews sets it.
     */
    public static class TitleButton implements Parcelable {

        public View view;
        public int icon;
        public String name;

        public TitleButton(int icon, String name) {
            this.name = name;
            this.icon = icon;
        }

        public TitleButton(String name) {
            this.name = name;
        }

        public TitleButton() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Writes icon, then name; createFromParcel must read them back in that order.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.icon);
            dest.writeString(this.name);
        }

        public static final Parcelable.Creator<TitleButton> CREATOR = new Parcelable.Creator<TitleButton>() {
            public TitleButton createFromParcel(Parcel source) {
                TitleButton btn = new TitleButton();
                btn.icon = source.readInt();
                btn.name = source.readString();
                return btn;
            }

            public TitleButton[] newArray(int size) {
                return new TitleButton[size];
            }
        };
    }


    private void addProgress() {



    }
    /**
     * Returns early when the fragment has no activity or is detached. Otherwise GONE hides the bar
     * and frees its space; progressBar comes from onCreateView, so the view must already exist.
     */
    public void hideProgress() {
        if (getActivity() == null||isDetached()) return;
        progressBar.setVisibility(View.GONE);
    }

}
