/*
 * Filter list row that shows a ShoudanyuanBean's name in a single TextView, which
 * ShoudanyuanFilterItem_ inflates and binds.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrazo.dd.main.entity.ShoudanyuanBean;
import com.telrazo.dd.sourcemanager.interf.ICommonItem;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_shoudanyuan_filter)
public class ShoudanyuanFilterItem extends FrameLayout implements ICommonItem<ShoudanyuanBean> {
    @ViewById(R.id.tv_shoudanyuan)
    TextView tvShoudanyuan;

    /**
     * Returns a ShoudanyuanFilterItem_ whose tvShoudanyuan is bound. The plain constructors leave
     * that field null.
     */
    public static ShoudanyuanFilterItem build(Context context) {
        return ShoudanyuanFilterItem_.build(context);
    }

    public ShoudanyuanFilterItem(@NonNull Context context) {
        super(context);
    }

    public ShoudanyuanFilterItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void afterViews() {

    }

    @Override
    public void update(ShoudanyuanBean data, Object... obj) {
        // data must be non-null, and only its getName value is shown.
        tvShoudanyuan.setText(data.getName());
    }
}
