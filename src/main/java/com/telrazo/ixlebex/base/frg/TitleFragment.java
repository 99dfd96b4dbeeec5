/*
 * Builds a title-bar fragment from values packed into its arguments Bundle by the static builders:
 * title text, a back-arrow flag, optional left and right TitleButton descriptions, and an optional
 * span over the title. onCreateView inflates the layout and calls AfterViews, which reads those
 * arguments and adds the back arrow and button containers to the RelativeLayout. A click on a
 * button posts that TitleButton object on the bus from getBus, and the back arrow calls the
 * activity's onBackPressed. Each built button view is stored in its TitleButton.view. The
 * right-button setters and the two @Subscribe handlers work through that field, so they have
 * effect only after onCreateView.
 */
package com.telrazo.ixlebex.base.frg;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class TitleFragment extends BaseFragment {
    /**
     * Optional span applied to the title from index start (inclusive) to end (exclusive). All
     * three are read from the arguments in AfterViews, and start and end read as 0 when not
     * supplied.
     */
    ParcelableSpan span;
    int start, end;

    /**
     * Event for the red-dot badge on the right button: tipRigth shows the dot when count is above
     * zero and hides it otherwise.
     */
    public static class TipEvent {
        int count;

        public TipEvent(int count) {
            this.count = count;
        }

    }

    /**
     * Carries no data; receiving one makes attetionRigth recolour a text right button.
     */
    public static class AttentionEvent {

    }

    private TitleButton leftButton;
    private TitleButton rightButton;
    TextView contentText;
    RelativeLayout layout;


    /**
     * Whether to draw the back arrow. It is false when the arguments hold no "back" entry, as with
     * build(String) and the left/right builder.
     */
    private boolean back;

    /**
     * Each builder only creates the fragment with an arguments Bundle. Nothing is drawn until
     * onCreateView runs AfterViews, which reads "title", "back", "left", "right",
     * "parcelableSpan", "start" and "end". This one sets only the title, so there is no back arrow
     * and no buttons.
     */
    public static TitleFragment build(String name) {
        TitleFragment frg = new TitleFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        frg.setArguments(args);
        return frg;

    }

    public static TitleFragment build(String name, boolean back) {
        TitleFragment frg = new TitleFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putBoolean("back", back);
        frg.setArguments(args);
        return frg;
    }

    /**
     * Left and right buttons without a back arrow; either may be null, and a null one is simply
     * not drawn.
     */
    public static TitleFragment build(String name, TitleButton left,
                                      TitleButton right) {
        TitleFragment frg = new TitleFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putParcelable("left", left);
        args.putParcelable("right", right);
        frg.setArguments(args);
        return frg;

    }

    public static TitleFragment build(String name, boolean isBack,
                                      TitleButton right) {
        TitleFragment frg = new TitleFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putBoolean("back", isBack);
        args.putParcelable("right", right);
        frg.setArguments(args);
        return frg;

    }

    /**
     * The only builder that sets a span. start and end index into name: with name "Hello", start 0
     * and end 2, only "He" gets the span. A range past the text length makes setSpan throw when
     * the view is built.
     */
    public static TitleFragment build2(String name, boolean isBack,
                                       ParcelableSpan span, int start, int end) {
        TitleFragment frg = new TitleFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putBoolean("back", isBack);
        args.putParcelable("parcelableSpan", span);
        args.putInt("start", start);
        args.putInt("end", end);
        frg.setArguments(args);
        return frg;

    }

    /**
     * Uses contentText, which exists only after onCreateView. It replaces any span set through
     * build2 with plain text.
     */
    public void setTitleContent(String content) {
        contentText.setText(content);

    }

    /**
     * Affects only a right button drawn as a TextView. For an icon button the cast throws
     * ClassCastException, which is caught and printed, so the colour stays unchanged. Does nothing
     * before the view is built.
     */
    public void setRightBtnColor(ColorStateList color) {
        if (rightButton != null && rightButton.view != null)
            try {
                ((TextView) rightButton.view).setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * GONE removes the slot from layout as well as hiding it; showRightBtn reverses this with the
     * same null checks.
     */
    public void hideRightBtn() {
        if (rightButton != null && rightButton.view != null)
            try {
                rightButton.view.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    public void showRightBtn() {
        if (rightButton != null && rightButton.view != null)
            try {
                rightButton.view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Changes only the stored name, so a text view already built keeps its old text. Throws
     * NullPointerException when no right button was given.
     */
    public void setRightContent(String content) {
        this.rightButton.name = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent. contentText and layout must be found before AfterViews,
        // because it writes the title into one and adds button containers to the other.
        View view = inflater.inflate(R.layout.frg_title, null);
        contentText = (TextView) view.findViewById(R.id.titleContent);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        AfterViews();
        return view;
    }

    /**
     * Red-dot badge on the right button. tipRigth creates it lazily, and AfterViews clears it so
     * each new view gets a fresh badge bound to the new right view.
     */
    public BadgeView badgeView;

    void AfterViews() {
        String content = getArguments().getString("title");
        back = getArguments().getBoolean("back");
        leftButton = getArguments().getParcelable("left");
        rightButton = getArguments().getParcelable("right");
        badgeView = null;
        span = getArguments().getParcelable("parcelableSpan");
        start = getArguments().getInt("start");
        end = getArguments().getInt("end");
        // With a span, the title becomes a SpannableString. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // later inserted at either edge outside the span. The view is emptied first and the styled
        // text appended.
        if (span != null) {
            contentText.setText("");
            SpannableString spanableInfo = new SpannableString(content);
            spanableInfo.setSpan(span, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.append(spanableInfo);
        } else {
            contentText.setText(content);

        }

        // Back arrow: a 50 dp wide, full-height touch area with the selector background, holding
        // the arrow image centred inside.
        if (back) {
            LayoutParams backParams = new LayoutParams(
                    DimenTool.dip2px(getActivity(), 50),
                    LayoutParams.MATCH_PARENT);
            RelativeLayout backLL = new RelativeLayout(getActivity());
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backLL.setBackgroundResource(R.drawable.title_background_selector);
            LayoutParams backViewArrowParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            backViewArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView backArrow = new ImageView(getActivity());
            backArrow.setImageResource(R.drawable.back_btn_selector);
            backArrow.setScaleType(ScaleType.CENTER_INSIDE);
            backLL.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            backLL.addView(backArrow, backViewArrowParams);
            layout.addView(backLL, backParams);
        }
        // Left button: a wrap-content container holding either an image or text. An icon above 0
        // gives an image with 15 dp side and 10 dp top/bottom padding; otherwise the name shows as
        // white 15 sp text with 10 dp padding. The created view is stored in leftButton.view.
        if (leftButton != null) {

            LayoutParams leftLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout reLL = new RelativeLayout(getActivity());
            reLL.setBackgroundResource(R.drawable.title_background_selector);
            LayoutParams viewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (leftButton.icon > 0) {

                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(leftButton.icon);
                iv.setPadding(DimenTool.dip2px(getActivity(), 15),
                        DimenTool.dip2px(getActivity(), 10),
                        DimenTool.dip2px(getActivity(), 15),
                        DimenTool.dip2px(getActivity(), 10));

                leftButton.view = iv;
                reLL.addView(iv, viewParams);
                layout.addView(reLL, leftLayoutParams);

            } else {
                TextView iv = new TextView(getActivity());
                iv.setText(leftButton.name);
                iv.setTextColor(getResources().getColorStateList(com.telrazo.push.R.color.white));
                iv.setTextSize(15);

                iv.setPadding(DimenTool.dip2px(getActivity(), 10),
                        DimenTool.dip2px(getActivity(), 10),
                        DimenTool.dip2px(getActivity(), 10),
                        DimenTool.dip2px(getActivity(), 10));

                leftButton.view = iv;
                reLL.addView(iv, viewParams);
                layout.addView(reLL, leftLayoutParams);
            }

            // Posts the leftButton object itself, so subscribers receive a TitleButton rather than
            // a View.
            reLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(leftButton);
                }

            });
        }
        // Right button, aligned to the parent's right edge. When one exists, the title view gets
        // 50 dp left and right margins.
        if (rightButton != null) {
            LayoutParams viewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            viewParams.addRule(RelativeLayout.CENTER_VERTICAL);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParams contentText_lp = (LayoutParams) contentText
                    .getLayoutParams();

            contentText_lp.rightMargin = DimenTool.dip2px(getActivity(), 50);
            contentText_lp.leftMargin = DimenTool.dip2px(getActivity(), 50);
            RelativeLayout reLL = new RelativeLayout(getActivity());
            reLL.setBackgroundResource(R.drawable.title_background_selector);

            // A non-empty label gives a clickable horizontal row: the label text, then the icon,
            // each with a 5 dp right margin, and a click posts rightButton. This branch leaves
            // rightButton.view unset, so the badge, recolour and show/hide methods skip it.
            if (!TextUtils.isEmpty(rightButton.label)) {
                LinearLayout llParams = new LinearLayout(getActivity());
                llParams.setClickable(true);
                llParams.setOrientation(LinearLayout.HORIZONTAL);
                llParams.setBackgroundResource(R.drawable.title_background_selector);
                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(rightButton.icon);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linearParams.gravity = Gravity.CENTER_VERTICAL;//代表居中
                linearParams.rightMargin = DimenTool.dip2px(getActivity(), 5);
                TextView tv = new TextView(getActivity());
                tv.setText(rightButton.label);
                tv.setTextColor(getResources().getColorStateList(R.color.title_text_selector));
                tv.setTextSize(15);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                llParams.addView(tv, linearParams);
                llParams.addView(iv, linearParams);
                layout.addView(llParams, lp);
                llParams.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBus().post(rightButton);
                    }

                });

            } else {
                // Without a label, the choice matches the left button: an icon above 0 gives an
                // image, otherwise the name shows as white text. The view goes into
                // rightButton.view for the later methods.
                if (rightButton.icon > 0) {

                    ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(rightButton.icon);
                    iv.setPadding(DimenTool.dip2px(getActivity(), 15),
                            DimenTool.dip2px(getActivity(), 10),
                            DimenTool.dip2px(getActivity(), 15),
                            DimenTool.dip2px(getActivity(), 10));
                    rightButton.view = iv;
                    reLL.addView(iv, viewParams);
                    layout.addView(reLL, lp);

                } else {
                    TextView iv = new TextView(getActivity());
                    iv.setText(rightButton.name);
                    iv.setTextColor(getResources().getColorStateList(com.telrazo.push.R.color.white));
                    iv.setTextSize(15);

                    iv.setPadding(DimenTool.dip2px(getActivity(), 10),
                            DimenTool.dip2px(getActivity(), 10),
                            DimenTool.dip2px(getActivity(), 10),
                            DimenTool.dip2px(getActivity(), 10));
                    rightButton.view = iv;
                    reLL.addView(iv, viewParams);
                    layout.addView(reLL, lp);
                }
            }
            reLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBus().post(rightButton);
                }

            });

        }

    }

    /**
     * Describes a title button: an icon resource (0 or less means text), a text name, an optional
     * label, and the view built for it. Only icon, name and label go through the Parcel. A button
     * read back from a Parcel has a null view until AfterViews sets it.
     */
    public static class TitleButton implements Parcelable {

        public View view;
        public int icon;
        public String name;
        public String label;

        public TitleButton(int icon, String name) {
            this.name = name;
            this.icon = icon;
        }

        public TitleButton(int icon, String name, String label) {
            this.name = name;
            this.icon = icon;
            this.label = label;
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
         * The write order (int, string, string) must match the read order in createFromParcel.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.icon);
            dest.writeString(this.name);
            dest.writeString(this.label);
        }

        public static final Parcelable.Creator<TitleButton> CREATOR = new Parcelable.Creator<TitleButton>() {
            public TitleButton createFromParcel(Parcel source) {
                TitleButton btn = new TitleButton();
                btn.icon = source.readInt();
                btn.name = source.readString();
                btn.label = source.readString();
                return btn;
            }

            public TitleButton[] newArray(int size) {
                return new TitleButton[size];
            }
        };
    }

    /**
     * Otto subscriber for AttentionEvent. It recolours the right button only when that button was
     * built as a TextView; icon buttons are left alone.
     */
    @Subscribe
    public void attetionRigth(AttentionEvent event) {
        if (rightButton != null && rightButton.view != null
                && rightButton.view instanceof TextView) {
            ((TextView) rightButton.view).setTextColor(getResources()
                    .getColorStateList(R.color.green_to_white_selector));
        }
    }

    /**
     * Otto subscriber for TipEvent. It needs a built right view to anchor the badge; otherwise the
     * event is ignored.
     */
    @Subscribe
    public void tipRigth(TipEvent event) {
        if (rightButton != null && rightButton.view != null) {
            // The badge is created on the first event after each view creation, and attached to
            // the right view; later events only show or hide it. Its 3 dp width and height make it
            // a small dot.
            if (badgeView == null) {

                badgeView = new BadgeView(getActivity(), rightButton.view);
                badgeView.setBackgroundResource(R.drawable.red_tip);
                badgeView.setWidth(DimenTool.dip2px(getActivity(), 3));
                badgeView.setHeight(DimenTool.dip2px(getActivity(), 3));
            }
            // Any positive count shows the same dot, so 1 and 9 look alike; 0 or a negative count
            // hides it.
            if (event.count > 0) {
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
    }

}
