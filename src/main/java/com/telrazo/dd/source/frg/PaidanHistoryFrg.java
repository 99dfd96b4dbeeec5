/*
 * Shows the truckingOrderTrack records from the host activity's intent as a list. afterView reads
 * and reorders them into truckingOrderTracks, then sets the inner adapter, which reads that same
 * field for its row count and hands each row its record together with first and last flags.
 */
package com.telrazo.dd.source.frg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telrazo.dd.bean.TruckingOrderTrack;
import com.telrazo.dd.item.PaidanHistoryItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_assure_history_list)
public class PaidanHistoryFrg extends BaseFragment{

    @ViewById(com.telrazo.push.R.id.list)
    ListView list;

    /**
     * Null when the intent has no such extra; the adapter then reports zero rows.
     */
    private ArrayList<TruckingOrderTrack> truckingOrderTracks;

    public static PaidanHistoryFrg build(){
        return new PaidanHistoryFrg_();
    }

    @AfterViews
    public void afterView(){
        // A copy of the list is reversed, so position 0 shows the last track from the intent.
        // isFirst and isLast refer to the reversed order.
        truckingOrderTracks = getActivity().getIntent().getParcelableArrayListExtra("truckingOrderTrack");
        if (truckingOrderTracks != null) {
            // Reversing a new list leaves the list read from the intent in its original order.
            truckingOrderTracks = new ArrayList<TruckingOrderTrack>(truckingOrderTracks);
            Collections.reverse(truckingOrderTracks);
        }
        PaidanHistoryAdapter adapter = new PaidanHistoryAdapter();
        list.setAdapter(adapter);
    }


    public class PaidanHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return truckingOrderTracks==null?0:truckingOrderTracks.size();
        }

        @Override
        public Object getItem(int position) {
            // Has no null check; it relies on only being asked for positions below getCount.
            return truckingOrderTracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean isFirst = (position == 0);
            boolean isLast = (position == truckingOrderTracks.size()-1);
            PaidanHistoryItem item;
            // A new row stores itself as its own tag, so a recycled convertView is recovered
            // through getTag and updated in place.
            if(convertView == null){
                item = PaidanHistoryItem.builder(getActivity());
                item.setTag(item);
            }else{
                item = (PaidanHistoryItem)convertView.getTag();
            }

             item.update(truckingOrderTracks.get(position),isFirst,isLast);
            return item;
        }
    }
}
