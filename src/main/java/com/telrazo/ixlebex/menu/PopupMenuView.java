/*
 * Renders a module's sub-modules as a vertical list of tappable labels, with one-pixel dividers
 * between them, and serves as the content of MenuLayout's popup. init(Module) keeps the module in
 * subMenu and passes the sub-module names to init(String[]). Tapping a label moves the selected
 * state from the label at preIndex to the tapped one. It then runs MenuLayout.click on the
 * matching sub-module and tells the registered OnItemClickLinser.
 */
package com.telrazo.ixlebex.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.Module;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class PopupMenuView extends LinearLayout {

    /**
     * Index of the last tapped label; it starts at 0, so the first tap clears the selected state
     * of the first label.
     */
    public int preIndex;
    private OnItemClickLinser linser;
    private TextView[] textViews;

    public PopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupMenuView(Context context) {
        this(context, null);
    }

    public void setLinser(OnItemClickLinser linser) {
        this.linser = linser;
    }

    public int getIndex() {
        return preIndex;
    }

    public String getTitle(int pos) {
        return textViews[pos].getText().toString().trim();
    }

    /**
     * Item clicks read subMenu, so it must be set first, as init(Module) does; an empty array
     * yields no labels.
     */
    public void init(final String[] list) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setPadding(DimenTool.dip2px(getContext(), 5), DimenTool.dip2px(getContext(), 5), 0, DimenTool.dip2px(getContext(),
                5));
        textViews = new TextView[list.length];
        int total = list.length;
        for (int i = 0; i < total; i++) {
            textViews[i] = getLable(list[i], i, getRes(i, total));
            final int pos = i;
            textViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one label stays selected: the previous one is cleared before this one
                    // is set.
                    textViews[preIndex].setSelected(false);
                    v.setSelected(true);
                    preIndex = pos;
                    MenuLayout.click(subMenu.modules.get(pos), getContext());
                    if (linser != null) linser.OnItemClick(v, pos);
                }
            });
            addView(textViews[i]);
            // Dividers go only between labels, so n labels get n - 1 dividers.
            if (i < total - 1) addView(getLine());
        }
    }

    /**
     * Picks each label's background by its position so the ends of the list can be drawn
     * differently: with total 3, pos 0 gets the top drawable, 1 the middle one and 2 the bottom
     * one, and a single label gets its own drawable.
     */
    public int getRes(int pos, int total) {
        if (total == 1) {
            return R.drawable.sub_menu_one_selector;
        }
        return pos == 0 ?
                R.drawable.sub_menu_top_selector : (
                pos == total - 1 ? R.drawable.sub_menu_bot_selector : R.drawable.sub_menu_mid_selector);
    }

    public TextView getLine() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextView menuLine = new TextView(getContext());
        menuLine.setBackgroundResource(R.drawable.sub_menu_line);
        menuLine.setLayoutParams(lp);
        return menuLine;
    }

    public Module subMenu;

    /**
     * Label i shows the name of module i, so a tapped position maps straight back to
     * sub.modules.get(pos).
     */
    public void init(Module sub) {
        subMenu = sub;
        String[] list = new String[sub.modules.size()];
        for (int i = 0; i < sub.modules.size(); i++) {
            list[i] = sub.modules.get(i).modulename;
        }
        init(list);
    }

    private TextView getLable(String lable, int pos, int res) {
        TextView textView = new TextView(getContext());
        textView.setText(lable);
        textView.setBackgroundResource(res);
        textView.setTextSize(16);
        textView.setTextColor(0xff515151);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 5), 0,
                DimenTool.dip2px(getContext(), 5));
        // Each label is 50 dp tall and as wide as the list.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool
                .dip2px(getContext(), 50));
        textView.setLayoutParams(lp);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textViews[preIndex].setSelected(false);
                v.setSelected(true);
            }
        });
        return textView;
    }

    public interface OnItemClickLinser {
        void OnItemClick(View view, int pos);
    }
}
