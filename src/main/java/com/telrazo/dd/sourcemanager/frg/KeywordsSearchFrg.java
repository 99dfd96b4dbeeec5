/*
 * Drives a keyword search panel for map points of interest. Each edit of the input box posts a
 * PoiSearchEvent on the bus, and results come back through updateSearchResult, which appends them
 * to poiList for PoiSearchAdapter to draw. Pulling up at the end of the list posts the same
 * keyword with the next page number, so pageIndex and poiList form shared paging state that a text
 * change or clearSearchResult resets. Choosing a row posts OnKeywordsResultChosenEvent, and Cancel
 * posts SearchPoiPopHideEvent after sliding the search bar up.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.PoiItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.item.MapSearchResultItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 关键词搜索界面
 */
@EFragment(R.layout.frg_keywords_search)
public class KeywordsSearchFrg extends BaseFragment {

    @ViewById(R.id.rl_root)
    RelativeLayout rlRoot;

    @ViewById(R.id.rl_search_area)
    RelativeLayout rlSearchArea;

    /**
     * 输入框
     */
    @ViewById(R.id.et_key_words)
    EditText etKeyWords;

    @ColorRes(R.color.half_tranparent)
    int colorHalfTransparent;

    @ColorRes(com.telrazo.push.R.color.white)
    int colorWhite;

    /**
     * 搜索结果列表
     */
    @ViewById(R.id.lv_poi_result)
    PullToRefreshListView lvPoiResult;

    /**
     * Created in initView, and getCount reads poiList directly, so after poiList changes only
     * notifyDataSetChanged is needed.
     */
    private PoiSearchAdapter mAdapter;

    /**
     * Results accumulated across pages; null means there is no current search, and the adapter
     * then reports zero rows.
     */
    private ArrayList<PoiItem> poiList;

    /**
     * Last page number requested. It is 0 for the first query, which leaves PoiSearchEvent.pageNum
     * at its default of 0, and each pull-up pre-increments it.
     */
    private int pageIndex = 0;

    public static KeywordsSearchFrg build() {
        return new KeywordsSearchFrg_();
    }

    /**
     * Runs once views are injected: it wires the list, slides the search bar down into place and
     * raises the keyboard.
     */
    @AfterViews
    public void afterView() {
        initView();
        playDropdownAnimation(false);
        openSoftKey();
    }

    private void initView() {
        etKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit starts a new search, so paging restarts and old rows are dropped;
                // updateSearchResult then creates a fresh list for the first page.
                pageIndex = 0;
                poiList = null;
                // An empty box sends no search. Notifying with poiList null shows zero rows, and
                // loading more is disabled.
                if (TextUtils.isEmpty(s)) {
                    lvPoiResult.setMode(PullToRefreshBase.Mode.DISABLED);
                    rlRoot.setBackgroundColor(colorHalfTransparent);
                    mAdapter.notifyDataSetChanged();
                } else {
                    BusProvider.getInstance().post(new PoiSearchEvent(s.toString()));
                }
            }
        });
        mAdapter = new PoiSearchAdapter();

        lvPoiResult.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.divider_line_color)));
        lvPoiResult.getRefreshableView().setDividerHeight(1);

        lvPoiResult.setMode(PullToRefreshBase.Mode.DISABLED);
        rlRoot.setBackgroundColor(colorHalfTransparent);

        lvPoiResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a first page there is nothing to continue, so the pull is ignored.
                if (poiList == null || poiList.size() == 0) {
                    return;
                }
                PoiSearchEvent poiSearchEvent = new PoiSearchEvent(etKeyWords.getText().toString());
                // Example: after the first query pageIndex is 0, so this request carries pageNum 1
                // and the next pull carries 2, until a text change resets it.
                poiSearchEvent.setPageNum(++pageIndex);
                BusProvider.getInstance().post(poiSearchEvent);
            }
        });

        lvPoiResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are subtracted: with one header,
                // position 1 maps to poiList index 0.
                getBus().post(new OnKeywordsResultChosenEvent(poiList.get(position - lvPoiResult.getRefreshableView().getHeaderViewsCount())));
            }
        });

        lvPoiResult.setAdapter(mAdapter);

    }

    /**
     * Slides the bar back up and hides the keyboard, then leaves closing the panel to the handler
     * of SearchPoiPopHideEvent.
     */
    @Click(R.id.tv_cancel)
    public void cancelSearch() {
        playDropdownAnimation(true);
        hideSoftKey();
        getBus().post(new SearchPoiPopHideEvent());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearSearchResult();
            hideSoftKey();
            lvPoiResult.setMode(PullToRefreshBase.Mode.DISABLED);
            rlRoot.setBackgroundColor(colorHalfTransparent);
        } else {
            // Clearing the text also runs afterTextChanged with an empty value, which disables
            // paging before the bar animates in.
            etKeyWords.setText("");
            etKeyWords.requestFocus();
            playDropdownAnimation(false);
            openSoftKey();
        }
    }

    /**
     * Moves rlSearchArea between an offset of minus DimenTool.dip2px(getActivity(), 50) and zero.
     * False slides it from above into place; true slides it back up.
     */
    private void playDropdownAnimation(boolean isReversed) {
        ObjectAnimator.ofFloat(rlSearchArea, "translationY", isReversed ? 0 : -DimenTool.dip2px(getActivity(), 50), isReversed ? -DimenTool.dip2px(getActivity(), 50) : 0).start();
    }

    //打开软键盘
    private void openSoftKey() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etKeyWords, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //隐藏软键盘
    private void hideSoftKey() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etKeyWords.getWindowToken(), 0);
    }

    /**
     * Takes one page of results. When enablePulldown is true, PULL_FROM_END loading of further
     * pages is turned on and the background is white; otherwise the panel stays half transparent.
     */
    public void updateSearchResult(ArrayList<PoiItem> poiList, boolean enablePulldown) {
        if (lvPoiResult.isRefreshing()) {
            lvPoiResult.onRefreshComplete();
        }

        // An emptied box or an empty page leaves the rows already shown untouched and only stops
        // further paging.
        if (TextUtils.isEmpty(etKeyWords.getText())) {
            lvPoiResult.setMode(PullToRefreshBase.Mode.DISABLED);
            rlRoot.setBackgroundColor(colorHalfTransparent);
        } else if (poiList == null || poiList.size() == 0) {
            lvPoiResult.setMode(PullToRefreshBase.Mode.DISABLED);
            rlRoot.setBackgroundColor(colorHalfTransparent);
        } else {//正常
            if (this.poiList == null) {
                this.poiList = new ArrayList<>();
            }
            lvPoiResult.setMode(enablePulldown ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            rlRoot.setBackgroundColor(enablePulldown ? colorWhite : colorHalfTransparent);
            // Pages are appended, so a page of 10 after an earlier page of 10 gives 20 rows, with
            // the new rows at indexes 10 to 19.
            this.poiList.addAll(poiList);
            mAdapter.notifyDataSetChanged();
            lvPoiResult.setVisibility(View.VISIBLE);
        }
    }

    public void clearSearchResult() {
        pageIndex = 0;
        poiList = null;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds no data of its own and reads the fragment's poiList. getView reuses
     * MapSearchResultItem rows, which are stored as their own tag, and passes each row the trimmed
     * keyword with the item's title and snippet.
     */
    private class PoiSearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return poiList == null ? 0 : poiList.size();
        }

        @Override
        public Object getItem(int i) {
            return poiList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                MapSearchResultItem mapSearchResultItem = MapSearchResultItem.build(getActivity());
                view = mapSearchResultItem;
                view.setTag(mapSearchResultItem);
            }
            MapSearchResultItem mapSearchResultItem = (MapSearchResultItem) view.getTag();
            PoiItem poiItem = poiList.get(i);
            mapSearchResultItem.update(etKeyWords.getText().toString().trim(), poiItem.getTitle(), poiItem.getSnippet());
            return view;
        }
    }


    /* --------------------------------Outer Event ------------------------------------------  */
    public static class SearchPoiPopHideEvent {
    }

    /**
     * Carries the typed keyword and a page number. pageNum stays 0 unless it is set, as for the
     * first query after a text change.
     */
    public static class PoiSearchEvent {

        public String keyWords;

        public int pageNum;

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public PoiSearchEvent(String keyWords) {
            this.keyWords = keyWords;
        }
    }

    /**
     * Carries the PoiItem of the tapped row to subscribers on the bus.
     */
    public static class OnKeywordsResultChosenEvent {
        public PoiItem mPoiItem;

        public OnKeywordsResultChosenEvent(PoiItem poiItem) {
            mPoiItem = poiItem;
        }
    }

}
