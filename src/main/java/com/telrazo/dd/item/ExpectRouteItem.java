/*
 * Shows one expected route as a start name and a target name above a separator line. Instances
 * come from build through ExpectRouteItem_, which binds the views before update can run.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_expect_route)
public class ExpectRouteItem extends RelativeLayout {

    @ViewById(R.id.tv_src_dest)
    TextView tvSrcDest;

    @ViewById(R.id.tv_target_dest)
    TextView tvTargetDest;

    @ViewById(R.id.bottom_line)
    View bottomLine;

    public ExpectRouteItem(Context context) {
        super(context);
    }

    public ExpectRouteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ExpectRouteItem build(Context context) {
        return ExpectRouteItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * The last item hides its bottom separator. In a list of three, the first two show the line
     * and the third does not. Null names are passed straight to setText.
     */
    public void update(String srcName, String targetName, boolean isLastItem) {
        tvSrcDest.setText(srcName);
        tvTargetDest.setText(targetName);
        bottomLine.setVisibility(isLastItem ? GONE: VISIBLE);
    }

}
