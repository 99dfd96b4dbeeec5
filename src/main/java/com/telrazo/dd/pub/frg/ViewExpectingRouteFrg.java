/*
 * Lists the route lines from the activity intent extra "expecting_route" as one ExpectRouteItem
 * per line, added in order to a vertical LinearLayout. Each item is full width and 50 dp high. The
 * last item is flagged so ExpectRouteItem can render it differently.
 */
package com.telrazo.dd.pub.frg;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrazo.dd.item.ExpectRouteItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_view_expecting_route)
public class ViewExpectingRouteFrg extends BaseFragment {
    public static ViewExpectingRouteFrg build() {
        return new ViewExpectingRouteFrg_();
    }

    @ViewById(R.id.ll_expecting_routes)
    LinearLayout llExpectingRoute;
    @AfterViews
    public void afterView() {
        ArrayList<Line> lines = getActivity().getIntent().getParcelableArrayListExtra("expecting_route");
        // If the extra is missing, nothing is added and the layout stays empty.
        if(lines != null){
            for(int i = 0;i<lines.size();i++){
                // isLastItem is true only at index size - 1. For example, with 3 lines only the
                // item for index 2 gets true.
                llExpectingRoute.addView(createExpectRouteItem(lines.get(i).startRegionName
                        , lines.get(i).endRegionName,i ==lines.size() - 1));
            }
        }
    }

    /**
     * 构造一个期望线路的item
     *
     * @param srcName 发货地
     * @param targetName 目的地
     * @param isLastItem 是否是最后一个item
     * */
    private ExpectRouteItem createExpectRouteItem(String srcName, String targetName, boolean isLastItem) {
        ExpectRouteItem item = ExpectRouteItem.build(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenTool.dip2px(getActivity(),50));
        item.setLayoutParams(params);
        // The start and end region names are passed exactly as stored in Line, with no null
        // handling here.
        item.update(srcName, targetName, isLastItem);
        return item;
    }
}
