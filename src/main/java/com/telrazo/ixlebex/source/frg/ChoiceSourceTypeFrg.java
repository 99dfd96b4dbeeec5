/*
 * Shows a fixed list of five goods categories and, when one is tapped, posts a HideSourceType
 * event carrying that category's text on the fragment's bus. The adapter and the click listener
 * both index the same sourceType array, so afterView fills the array before it attaches the
 * adapter.
 */
package com.telrazo.ixlebex.source.frg;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 选择货源类型的fragment
 */
@EFragment(R.layout.frg_choice_source_type)
public class ChoiceSourceTypeFrg extends BaseFragment {

	@ViewById(com.telrazo.push.R.id.list)
	ListView listView;
	
	String[] sourceType;
	
	public static ChoiceSourceTypeFrg build() {
		return new ChoiceSourceTypeFrg_();
	}
	
	@AfterViews
	public void afterView(){
		sourceType = new String[]{"水果","钢铁","蔬菜","器材","煤炭"};
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HideSourceType hideEvent = new HideSourceType();
				// The row position indexes sourceType directly, so tapping the third row posts
				// "蔬菜". Listeners receive the text, not an index.
				hideEvent.content = sourceType[position];
				getBus().post(hideEvent);
			}
		});
	}
	
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sourceType.length;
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
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			TextView textView;
			// The new view stores itself as its own tag, so a recycled convertView is read back as
			// the same TextView and refilled instead of a new one being built.
			if (convertView == null) {
				textView = new TextView(getActivity());
				textView.setTag(textView);
			}else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(sourceType[position]);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, DimenTool.dip2px(getActivity(), 8), 0, DimenTool.dip2px(getActivity(), 8));
			textView.setLayoutParams(params);
			return textView;
		}
	}
	
	/**
	 * Bus event whose content is the category text chosen in the list.
	 */
	public class HideSourceType{
		public String content;
	}
}
