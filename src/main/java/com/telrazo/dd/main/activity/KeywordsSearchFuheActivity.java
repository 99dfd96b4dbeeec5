/*
 * Searches ShoudanFuheListBean records by a typed keyword and pages them into a pull-to-refresh
 * list. searchDriver stores the keyword in mParam and calls refresh, while pull-up calls loadMore.
 * Both set isLoadingMore, adjust mParam's offset and send a request through one lazily built
 * QueryShoudanFuheListEngine. Its callback replaces or appends to mData, the list the adapter
 * shows, and rolls back a failed load-more offset. Tapping a row opens ShoudanFuheDetailActivity.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.item.ShoudanFuheItem;
import com.telrazo.dd.main.engine.QueryShoudanFuheListEngine;
import com.telrazo.dd.main.entity.ShoudanFuheListBean;
import com.telrazo.dd.sourcemanager.adapter.CommonAdapter;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.act_keywords_search_fuhe)
public class KeywordsSearchFuheActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @DrawableRes(R.drawable.divider_transparent)
    Drawable divider;

    @ViewById(R.id.et_search)
    EditText etSearch;

    @ViewById(R.id.iv_clear)
    ImageView ivClear;

    @ViewById(R.id.lv)
    PullToRefreshListView lv;

    /**
     * Set by refresh and loadMore just before each request and read by the shared engine callback
     * to choose replace or append, and whether to roll back the offset.
     */
    private boolean isLoadingMore;
    /**
     * This list instance is handed to the adapter once and afterwards only cleared and appended
     * to, so notifyDataSetChanged is enough to show changes.
     */
    private ArrayList<ShoudanFuheListBean> mData = new ArrayList<>();
    private CommonAdapter<ShoudanFuheListBean, ShoudanFuheItem> mAdapter = new CommonAdapter<ShoudanFuheListBean, ShoudanFuheItem>(this) {
        @Override
        protected View buildItem(Context ctx) {
            return ShoudanFuheItem.build(ctx);
        }
    };
    private LoadingDialog mDialog;
    private QueryShoudanFuheListEngine mQueryEngine;
    /**
     * Request parameters shared with the engine: buildQueryEngine passes this object once, and
     * refresh, loadMore and searchDriver then change its fields in place.
     */
    private QueryShoudanFuheListEngine.SearchParam mParam = new QueryShoudanFuheListEngine.SearchParam();

    public static Intent build(Context ctx) {
        return KeywordsSearchFuheActivity_.intent(ctx).get();
    }

    @AfterViews
    public void afterViews() {
        mParam.start = 0;
        mParam.limit = 10;
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        etSearch.setOnEditorActionListener(this);

        lv.getRefreshableView().setDivider(divider);
        lv.getRefreshableView().setDividerHeight(DimenTool.dip2px(this, 10.0F));
        lv.getRefreshableView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header rows added by the pull-to-refresh view so the position maps
                // to an index in mData.
                int index = position - lv.getRefreshableView().getHeaderViewsCount();
                ShoudanFuheListBean bean = mData.get(index);
                startActivity(ShoudanFuheDetailActivity.build(KeywordsSearchFuheActivity.this, bean.getOrderNum(), bean.fuheState));
            }
        });

        lv.setMode(PullToRefreshBase.Mode.DISABLED);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        mAdapter.setDataSource(mData);
        lv.setAdapter(mAdapter);
    }

    @Click(R.id.iv_back)
    public void back() {
        finish();
    }

    @Click(R.id.iv_clear)
    public void clearInputContent() {
        etSearch.setText("");
    }

    @Click(R.id.tv_search)
    public void searchDriver() {
        // An empty box only shows a toast asking for a plate or phone number; no request is made.
        if (TextUtils.isEmpty(etSearch.getText())) {
            Toast.makeText(this, "请输入车牌或手机号", Toast.LENGTH_SHORT).show();
        } else {
            showLoadingDialog("查询中...");
            mParam.keyword = etSearch.getText().toString();
            refresh();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchDriver();
                break;
        }
        return true;
    }

    private void refresh(){
        isLoadingMore = false;
        // A new search restarts at offset 0, so the callback's clear-then-add leaves exactly the
        // first page.
        mParam.start = 0;
        buildQueryEngine().fetchDataByNetwork();
    }

    private void loadMore() {
        isLoadingMore = true;
        // Advances by one page before the request, e.g. 0 to 10 with limit 10; onFail undoes this.
        mParam.start += mParam.limit;
        buildQueryEngine().fetchDataByNetwork();
    }

    private QueryShoudanFuheListEngine buildQueryEngine() {
        // Built once; the listener attached here reads isLoadingMore and mParam when a reply
        // arrives, not when the engine is created.
        if (mQueryEngine == null) {
            mQueryEngine = new QueryShoudanFuheListEngine(this);
            mQueryEngine.setParam(mParam).setListener(new ICallBack<QueryShoudanFuheListEngine.FuheResult>() {
                @Override
                public void onSuccess(QueryShoudanFuheListEngine.FuheResult rsp) {
                    // Runs on every reply and closes the dialog opened by searchDriver; after a
                    // pull-up it finds nothing showing.
                    dismissLoadingDialog();
                    if (isLoadingMore) {
                        if (rsp.list != null && rsp.list.size() > 0) {
                            mData.addAll(rsp.list);
                        }
                    } else {
                        // A fresh search clears first, so a reply with no rows leaves the list
                        // empty rather than showing the old results.
                        mData.clear();
                        if (rsp.list != null && rsp.list.size() > 0) {
                            mData.addAll(rsp.list);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // A search started from the button leaves the list not refreshing, so
                    // completion is only signalled after a pull.
                    if (lv.isRefreshing()) {
                        lv.onRefreshComplete();
                    }
                    // Judged by this page's size: with limit 10, 10 rows turn pull-up on and 4
                    // rows turn it off.
                    if (rsp.list != null && rsp.list.size() >= mParam.limit) {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                    if (isLoadingMore) {
                        // Undoes loadMore's advance so a retry asks for the same page, e.g. 10
                        // back to 0; a failed refresh keeps offset 0 and the old rows.
                        mParam.start -= mParam.limit;
                    }
                    if (lv.isRefreshing()) {
                        lv.onRefreshComplete();
                    }
                }
            });
        }
        return mQueryEngine;
    }


    private void showLoadingDialog(String content) {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }

        if (!TextUtils.isEmpty(content)) {
            mDialog.setMessage(content);
        }
        mDialog.show();

    }

    private void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
