/*
 * A dropdown popup listing ShoudanyuanBean entries, headed by a "全部人员" entry that stands for
 * everyone. Tapping a row tells the listener whether the first row was chosen, together with that
 * row's phone and name, then closes the popup. Tapping the blank area also closes it. The popup
 * spans the full width, wraps its height, and is focusable with a transparent background.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telrazo.dd.item.ShoudanyuanFilterItem;
import com.telrazo.dd.main.entity.ShoudanyuanBean;
import com.telrazo.dd.sourcemanager.adapter.CommonAdapter;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;

public class FilterByShoudanyuanPop extends PopupWindow {
    private ListView                                                   lv;
    private CommonAdapter<ShoudanyuanBean, ShoudanyuanFilterItem> mAdapter;

    public FilterByShoudanyuanPop(Context context, ArrayList<ShoudanyuanBean> data,
                                  final OnSelectListener listener) {
        super(context);
        // A null list is replaced with an empty one. Otherwise "全部人员" is inserted into the
        // caller's own list, which shifts every member down by one so list positions match rows.
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(0, new ShoudanyuanBean("全部人员"));
        mAdapter = new CommonAdapter<ShoudanyuanBean, ShoudanyuanFilterItem>(context) {
            @Override
            protected ShoudanyuanFilterItem buildItem(Context context) {
                return ShoudanyuanFilterItem.build(context);
            }
        };
        mAdapter.setDataSource(data);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_by_shoudanyuan,
                null);
        lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        // Copied into a final local because the click listener below captures it and data was
        // reassigned.
        final ArrayList<ShoudanyuanBean> finalData = data;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    ShoudanyuanBean bean = finalData.get(position);
                    // isAll is true only for the inserted first row.
                    listener.onSelect(position == 0, bean.getPhone(), bean.getName());
                }
                // Dismisses even when no listener was given.
                dismiss();
            }
        });
        view.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置透明色
        setFocusable(true);
    }

    public interface OnSelectListener {
        void onSelect(boolean isAll, String phoneno, String name);
    }
}
