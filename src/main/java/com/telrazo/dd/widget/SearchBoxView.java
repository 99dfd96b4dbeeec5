/*
 * Address search box over a map that sends search keywords and chosen results out over the event
 * bus. Typing posts a KeyWords event for the current city code. The results arrive back through
 * setPoiItemList and fill a ListView. Tapping a result posts a map-move event and then a close
 * event carrying the chosen item, while cancel or tapping the root posts an empty close event. The
 * views are bound by AndroidAnnotations, and afterView must run before any results are shown.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.PoiItem;
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.dd.item.MapSearchResultItem;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.address_search_box)
public class SearchBoxView extends RelativeLayout {

	@ViewById(R.id.et_key_words)
	EditText etKeyWords;

	@ViewById(R.id.lv_result)
	ListView lvResult;

	@ViewById(R.id.fl)
	FrameLayout fl;

	/**
	 * Both are created in afterView. pois is replaced wholesale by setPoiItemList, and the adapter
	 * always reads the current list.
	 */
	private SearchResultAdapter adapter;
	private List<PoiItem> pois;

	public static SearchBoxView build(Context context) {
		return SearchBoxView_.build(context);
	}
	
	public SearchBoxView(Context context) {
		super(context);
	}
	public SearchBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No searches are posted until this is set. Once the value "全国" has been seen, it is
	 * overwritten with "".
	 */
	private String cityCode;

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * Wires the keyword watcher, the result list and its click handler, then forces the soft
	 * keyboard open.
	 */
	@AfterViews
	public void afterView() {
		//接受关键字准备搜索
		etKeyWords.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String txt = etKeyWords.getText().toString().trim();
				// Empty or whitespace-only text and a missing city code both suppress the search.
				// Each non-empty edit posts a new event, with no debounce.
				if (!TextUtils.isEmpty(txt) && cityCode != null) {
					// The replacement is stored in the field, so later searches also go out with
					// "" instead of the "全国" code.
					if ("全国".equals(cityCode)) {
						cityCode = "";
					}
					AMapFrg.KeyWords keyWords = new AMapFrg.KeyWords(cityCode, txt);
					BusProvider.getInstance().post(keyWords);
				}
			}
		});
		pois = new ArrayList<>();
		adapter = new SearchResultAdapter();
		lvResult.setAdapter(adapter);
		// The position indexes the current pois list. The move event goes out before the close
		// event, which has isDoSearch set to true and carries the same PoiItem.
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AMapFrg.MoveToSelectedPointEvent event = new AMapFrg.MoveToSelectedPointEvent();
				event.lat = pois.get(position).getLatLonPoint().getLatitude();
				event.lon = pois.get(position).getLatLonPoint().getLongitude();
				BusProvider.getInstance().post(event);
				BusProvider.getInstance().post(new CloseSearchPopEvent(true,pois.get(position)));
			}
		});
		openSoftKey();
	}

	/**
	 * The no-argument close event has isDoSearch false and a null item, which tells listeners that
	 * nothing was picked. The result panel is hidden as well.
	 */
	@Click({R.id.tv_cancel, R.id.rl_root})
	public void dismissPop(){
		BusProvider.getInstance().post(new CloseSearchPopEvent());
		fl.setVisibility(GONE);
	}

	/**
	 * Before afterView has run, the adapter is null, so the list is only stored. After that it
	 * refreshes the rows and makes the result panel visible if it was hidden.
	 */
	public void setPoiItemList(List<PoiItem> pois) {
		this.pois = pois;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if(fl.getVisibility() == GONE){
				fl.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Asks for the keyboard on etKeyWords and then toggles it with the forced show flag.
	 */
	private void openSoftKey() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etKeyWords, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pois == null ? 0 : pois.size();
		}

		@Override
		public Object getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row view stores itself as its tag, so the tag cast works for both new and
			// recycled rows.
			if (convertView == null) {
				convertView = MapSearchResultItem.build(getContext());
				convertView.setTag(convertView);
			}
			MapSearchResultItem item = (MapSearchResultItem) convertView.getTag();
			PoiItem poiItem = pois.get(position);
			StringBuilder sb = new StringBuilder();
			// The subtitle is province, city and snippet joined without separators. A null part is
			// appended as the text "null" by StringBuilder.
			sb.append(poiItem.getProvinceName()).append(poiItem.getCityName()).append(poiItem.getSnippet());
			item.update(etKeyWords.getText().toString().trim(), poiItem.getTitle(), sb.toString());
			return convertView;
		}
	}

	/**
	 * An inner, non-static class, so instances can only be created with an enclosing
	 * SearchBoxView, as they are here.
	 */
	public class CloseSearchPopEvent {
		public PoiItem item;
		public boolean isDoSearch;

		public CloseSearchPopEvent(boolean isDoSearch , PoiItem item) {
			this.isDoSearch = isDoSearch;
			this.item = item;
		}

		public CloseSearchPopEvent() {
		}
	}
}
