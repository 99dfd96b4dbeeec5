package com.telrazo.dd.sourcemanager.frg;

import android.os.Bundle;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDSourceRelManBean2;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 列表形式的相关司机(看过/打过电话): 与 DDSourceRelManGridFrg 相同的请求、分页和数据，每行一个。
 */
@EFragment(R.layout.dd_frg_source_rel_man_grid)
public class DDSourceRelManListFrg extends DDSourceRelManGridFrg {

    public static DDSourceRelManListFrg build(List<DDSourceRelManBean2> list, int start, int read, int unRead) {
        DDSourceRelManListFrg fragment = new DDSourceRelManListFrg_();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>)list);
        args.putInt("start",start);
        args.putInt("readCount",read);
        args.putInt("unReadCount",unRead);
        fragment.setArguments(args);
        return fragment;
    }

    //一行一个
    @AfterViews
    void oneColumn() {
        pullGridView.getRefreshableView().setNumColumns(1);
    }
}
