/*
 * A generic list of filter conditions; each item supplies its own label and checked flag through
 * FilterConditionInterf. currLocation tracks the checked row: tapping another row unchecks it and
 * checks the tapped one. Every tap posts a PostFilterConditionEvent with the tapped item on the
 * BusProvider bus. setmList swaps in new data and a new adapter and takes currLocation from the
 * first checked item; call it only on an instance made through build, whose views are injected.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.AdressItem;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_filter_condition)
public class FilterConditionPop<T extends FilterConditionPop.FilterConditionInterf>
		extends LinearLayout {
	@ViewById(R.id.lv_filter_condition)
	ListView lv;

	private FilterConditionPop<T>.MyAdapter madapter;
	private List<T> mList ;
	/**
	 * Index of the row treated as checked; tap handling unchecks the item at this index before
	 * checking the new one.
	 */
	private int currLocation=0;
	public FilterConditionPop(Context context) {
		super(context);
	}

	public FilterConditionPop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the AndroidAnnotations-generated subclass; the type parameter is not checked at
	 * runtime.
	 */
	public static <T extends FilterConditionInterf> FilterConditionPop<T> build(Context context) {
		return FilterConditionPop_.build(context);
	}

	@AfterViews
	public void afterView() {
		mList = new ArrayList<>();
		madapter = new MyAdapter();
		lv.setAdapter(madapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
			                        final View view,
			                        final int position,
			                        final long id) {
				// Tapping the already checked row changes nothing but still refreshes the list and
				// posts the event. The old item is found by index, so currLocation must stay
				// inside the current list.
				if (mList != null && mList.get(position) != null && currLocation!=position) {
					mList.get(currLocation).setChecked(false);
					mList.get(position).setChecked(true);
					currLocation=position;
				}
				madapter.notifyDataSetChanged() ;
				BusProvider.getInstance().post(new PostFilterConditionEvent(mList.get(position)));
			}
		});
	}

	/**
	 * A null mList (members not loaded yet) leaves the empty list from afterView. If no item is
	 * checked, currLocation is reset to 0.
	 */
	public void setmList(List<T> mList, boolean isShowAdminName) {
		if (mList == null) {
			return;
		}
		this.mList = mList;
		madapter = new MyAdapter(isShowAdminName);
		madapter.setShowAdminName(isShowAdminName);
		currLocation = 0;
		for (int i = 0; i < mList.size() ; i++) {
			if(mList.get(i).isChecked()) {
				currLocation = i;
				break;
			}
		}
		lv.setAdapter(madapter);
	}

	public interface FilterConditionInterf {
		public Object getObject();
		public String getItemTxt(boolean isShowAdminName, Context context);
		public void setChecked(boolean val);
		public boolean isChecked();
	}

	/**
	 * Carries the tapped item; as an inner class it is created with this pop as its outer
	 * instance.
	 */
	public class PostFilterConditionEvent {

		public T chosenItem;
		public PostFilterConditionEvent(T item) {
			chosenItem = item;
		}
	}

	/**
	 * Reads the outer mList on every call, so the count follows whichever list is current;
	 * isShowAdminName is passed to each item's getItemTxt.
	 */
	public  class MyAdapter extends BaseAdapter {

		private boolean isShowAdminName;

		public void setShowAdminName(boolean showAdminName) {
			isShowAdminName = showAdminName;
		}

		public MyAdapter(boolean isShowAdminName) {
			this.isShowAdminName = isShowAdminName;
		}

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(final int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			View view;
			AdressItem item;
			// A new AdressItem is tagged with itself, so a recycled view yields it back from the
			// tag; each bind refreshes both the text and the checked state.
			if (convertView == null) {
				item = AdressItem.build(getContext());
				view = item;
				view.setTag(item);
			} else {
				view = convertView;
				item = (AdressItem) view.getTag();
			}
			T childData = mList.get(position);
			item.updateFilterCondition(childData.getItemTxt(isShowAdminName, getContext()) , childData.isChecked());

			return view;
		}
	}

}
