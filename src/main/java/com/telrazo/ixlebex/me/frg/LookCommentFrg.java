/*
 * Shows a list of group comments as GroupCommentDriverItem rows under a rating view, which
 * afterView sets to index 5. MyAdapter takes its row count from resultList and tells each row to
 * refresh itself. Five progress bars and five count labels are bound by id for the rating
 * breakdown.
 */
package com.telrazo.ixlebex.me.frg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GroupComment;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.item.GroupCommentDriverItem;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 该类已废弃
 */
@Deprecated
@EFragment(R.layout.frg_look_comment)
public class LookCommentFrg extends BaseFragment{
    List<GroupComment> resultList;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.buttom)
    LinearLayout buttomLayout;

    /**
     * Field numbers run opposite to the view ids: bar5 holds the view with id bar1, and bar1 holds
     * the one with id bar5.
     */
    @ViewById(R.id.bar1)
    ProgressBar bar5;
    @ViewById(R.id.bar2)
    ProgressBar bar4;
    @ViewById(R.id.bar3)
    ProgressBar bar3;
    @ViewById(R.id.bar4)
    ProgressBar bar2;
    @ViewById(R.id.bar5)
    ProgressBar bar1;

    /**
     * The count labels use the same reversed mapping: count5 is personCount1 and count1 is
     * personCount5.
     */
    @ViewById(R.id.personCount1)
    TextView count5;
    @ViewById(R.id.personCount2)
    TextView count4;
    @ViewById(R.id.personCount3)
    TextView count3;
    @ViewById(R.id.personCount4)
    TextView count2;
    @ViewById(R.id.personCount5)
    TextView count1;

    @ViewById(R.id.ratingBar)
    CustomizeRatingView ratingView;

    int grade;
    String groupCode;
    MyGroup myGroup;
    MyAdapter adapter;
    public static LookCommentFrg build(){
        return new LookCommentFrg_();
    }

    @AfterViews
    public void afterView(){
        ratingView.setIndex(5);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // A null resultList counts as zero rows.
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupCommentDriverItem item = null;
            if(convertView == null){
                item = GroupCommentDriverItem.build(getActivity());
                // Each row tags itself, so a recycled convertView's tag is that same item.
                item.setTag(item);
            }else {
               item = (GroupCommentDriverItem)convertView.getTag();
            }

            // update() is called with no position or comment, so the adapter supplies nothing
            // specific to the row.
            item.update();
            return item;
        }
    }
}
