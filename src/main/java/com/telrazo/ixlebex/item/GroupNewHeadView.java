/*
 * Header row built from view_new_group_head that shows a count badge; build hands off to
 * GroupNewHeadView_, which inflates the layout and binds countText, so setCount only works on a
 * built instance.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_new_group_head)
public class GroupNewHeadView extends LinearLayout {

    @ViewById(R.id.count)
    TextView countText;

    public GroupNewHeadView(Context context) {
        super(context);
    }

    public static GroupNewHeadView build(Context context) {
        return GroupNewHeadView_.build(context);
    }

    @AfterViews
    public void afterView() {
    }

    /**
     * For 3 the text becomes "3" and is shown; 0 or a negative count sets GONE, so the badge takes
     * no space.
     */
    public void setCount(int count) {
        if (count > 0) {
            countText.setText(count + "");
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }
    }

}
