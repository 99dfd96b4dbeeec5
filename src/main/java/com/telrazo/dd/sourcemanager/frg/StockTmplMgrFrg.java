/*
 * Lists the user's shipment templates in one of two modes: picking a template to publish with, or
 * checking several to delete. Templates are fetched over the network on every onResume and
 * pull-to-refresh. The results come back as event-bus callbacks that replace stockTmplList and
 * reset the select-all control. Picking returns the template to the calling activity with result
 * code 713; deleting goes through a confirm dialog and a network call whose success triggers a new
 * query.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.StockTmplBean;
import com.telrazo.dd.item.StockTmplItem;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.adapter.StockTmplAdapter;
import com.telrazo.dd.sourcemanager.engine.DelStockTmplsEngine;
import com.telrazo.dd.sourcemanager.engine.QueryTmplListEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.view.EmptyView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_stock_tmpl_mgr)
public class StockTmplMgrFrg extends BaseFragment {

    private static final byte ADD_TMPL_MODE = 1;
    private static final byte EDIT_TMPL_MODE = 2;

    @ViewById(R.id.iv_back)
    ImageView ivBack;
    @ViewById(R.id.ll_add_tmpl)
    LinearLayout llAddTmpl;
    @ViewById(R.id.ll_delete_tmpl)
    LinearLayout llDeleteTmpl;
    @ViewById(R.id.lv_tmpl)
    PullToRefreshListView lvTmpl;
    @ViewById(R.id.rl_delete_tmpl)
    RelativeLayout rlDeleteTmpl;
    @ViewById(R.id.tv_cancel_edit)
    TextView tvCancelEdit;
    @ViewById(R.id.tv_choose_all)
    TextView tvChooseAll;
    @ViewById(R.id.tv_edit)
    TextView tvEdit;

    private StockTmplAdapter<StockTmplBean> mAdapter;
    private List<StockTmplBean> stockTmplList;
    private byte currMode = ADD_TMPL_MODE;
    private QueryTmplListEngine mQueryEngine;
    private DelStockTmplsEngine mDelEngine;
    /**
     * Checked templates in edit mode. It is reset to 0 on entering edit mode and after each
     * successful query, set to the list size or 0 by select-all, and moved by one per item toggle.
     */
    private int totalCheckedCount = 0;

    public static StockTmplMgrFrg newInstance() {
        return new StockTmplMgrFrg_();
    }

    public byte getCurrMode() {
        return currMode;
    }

    @AfterViews
    public void afterViews() {
        initView();
    }


    private void initView() {
        // The adapter has to exist before changeModeTo, which calls its setMode. stockTmplList is
        // still null here until the first query result arrives after onResume.
        mAdapter = new StockTmplAdapter<>(getActivity(), stockTmplList);

        changeModeTo(ADD_TMPL_MODE);

        lvTmpl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvTmpl.getRefreshableView().setDividerHeight(0);
        lvTmpl.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvTmpl.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                queryTmpls();
            }
        });
        lvTmpl.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 添加模板模式下，选取模板
                if (getCurrMode() == ADD_TMPL_MODE) {
                    // Positions from the inner ListView count its header views, so the header
                    // count is subtracted; with one header, position 1 maps to template 0.
                    useCurrTmpl2PublishStock(stockTmplList.get(position - lvTmpl.getRefreshableView().getHeaderViewsCount()));
                }
                // 编辑模板模式下，操作checkbox
                else if (getCurrMode() == EDIT_TMPL_MODE) {
                    ((StockTmplItem) view).onSelect();
                    // The row's look is toggled by onSelect, the bean's flag is flipped to match,
                    // and the counter follows the new flag before the select-all label is
                    // recomputed.
                    StockTmplBean stockTmplBean = stockTmplList.get(position - lvTmpl.getRefreshableView().getHeaderViewsCount());
                    stockTmplBean.setChecked(!stockTmplBean.isChecked());

                    if (stockTmplBean.isChecked()) {
                        totalCheckedCount++;
                    } else {
                        totalCheckedCount--;
                    }

                    updateTotalCheckState();
                }
            }
        });
        lvTmpl.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press is consumed only in pick mode, where it opens the delete dialog
                // for that one template; in edit mode it is not handled.
                boolean consumed = false;
                // 添加模板模式下，弹出删除dialog
                if (getCurrMode() == ADD_TMPL_MODE) {
                    showDelDialog(stockTmplList.get(position - lvTmpl.getRefreshableView().getHeaderViewsCount()).stockTmplCode);
                    consumed = true;
                }
                else if (getCurrMode() == EDIT_TMPL_MODE) {
                    // do nothing
                }
                return consumed;
            }
        });
        lvTmpl.setAdapter(mAdapter);
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setHint("亲，没有发货模板");
        emptyView.setParentBackground(R.color.background_color);
        lvTmpl.getRefreshableView().setEmptyView(emptyView);
    }

    /**
     * Entering edit mode also resets the select-all tag, label and counter. The beans' check flags
     * are cleared separately by enterEditMode.
     */
    public void changeModeTo(byte mode) {
        currMode = mode;
        mAdapter.setMode(currMode);

        if (currMode == ADD_TMPL_MODE) {
            // 展示编辑和返回按钮，初始化界面
            ivBack.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            tvCancelEdit.setVisibility(View.GONE);
            tvChooseAll.setVisibility(View.GONE);
            llAddTmpl.setVisibility(View.VISIBLE);
            rlDeleteTmpl.setVisibility(View.GONE);
        } else if (currMode == EDIT_TMPL_MODE) {
            // 展示取消编辑按钮和全选按钮，隐藏返回按钮，初始化模板控件
            ivBack.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            tvCancelEdit.setVisibility(View.VISIBLE);
            tvChooseAll.setVisibility(View.VISIBLE);
            tvChooseAll.setTag(false);
            tvChooseAll.setText("全选");
            totalCheckedCount = 0;

            llAddTmpl.setVisibility(View.GONE);
            rlDeleteTmpl.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.iv_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @Click(R.id.ll_add_tmpl)
    public void addTmpl() {
        startActivity(SendSourceAct.intentBuilder(getActivity(), true));
    }

    @Click(R.id.ll_delete_tmpl)
    public void deleteTmpl() {
        // 删除当前选中的数据
        if (TextUtils.isEmpty(getChosenTmplIds())) {
            // getChosenTmplIds gives null when there are no templates and an empty string when
            // none is checked; both cases reach this toast.
            Toast.makeText(getActivity(), "请至少选择一项", Toast.LENGTH_SHORT).show();
        } else {
            showDelDialog(getChosenTmplIds());
        }
    }

    @Click(R.id.tv_edit)
    public void enterEditMode() {
        changeModeTo(EDIT_TMPL_MODE);
        // Flags are cleared after the mode switch so they agree with the counter that changeModeTo
        // just set to 0.
        clearAllCheckState();
        mAdapter.setTmplLists(stockTmplList);
        mAdapter.notifyDataSetChanged();
    }

    private void clearAllCheckState() {
        if (stockTmplList != null && stockTmplList.size() != 0) {
            for (StockTmplBean bean : stockTmplList) {
                bean.setChecked(false);
            }
        }
    }

    @Click(R.id.tv_cancel_edit)
    public void exitEditMode() {
        changeModeTo(ADD_TMPL_MODE);
        mAdapter.notifyDataSetChanged();
    }

    private void showDelDialog(final String ids) {
        final MyCustomDialog delDialog = MyCustomDialogFactory.createNotitleDialog(getActivity(), "确认删除模板？", "取消", "确定");
        delDialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // The delete engine is created on first use and then reused; the outcome arrives
                // later in onDelTmplsEvent.
                if (mDelEngine == null)
                    mDelEngine = new DelStockTmplsEngine(getActivity());
                mDelEngine.addIds(ids);
                mDelEngine.fetchDataByNetwork();
            }
        });
        delDialog.show();
    }

    /**
     * Joins the codes of checked templates with commas and drops the trailing comma, so checked
     * codes A and C give A,C.
     */
    private String getChosenTmplIds() {
        String ids = null;
        StringBuilder sb = new StringBuilder();
        if (stockTmplList != null && stockTmplList.size() != 0) {
            for (StockTmplBean bean : stockTmplList) {
                if (bean.isChecked()) {
                    sb.append(bean.stockTmplCode).append(",");
                }
            }
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
            ids = sb.toString();
        }
        return ids;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again whenever this screen comes back
        // from SendSourceAct or elsewhere.
        queryTmpls();
    }

    private void queryTmpls() {
        if (mQueryEngine == null)
            mQueryEngine = new QueryTmplListEngine(getActivity());

        mQueryEngine.fetchDataByNetwork();
    }

    @Subscribe
    public void onQueryTmplsEvent(QueryTmplListEngine.QueryTmplListEvent event) {
        // On success the new list replaces the old one, the mode is re-applied, and the select-all
        // state and counter go back to unselected. The refresh indicator is stopped whether or not
        // the query succeeded.
        if (event.isSuccessful) {
            stockTmplList = event.tmpls;
            mAdapter.setTmplLists(stockTmplList);
            mAdapter.setMode(currMode);
            mAdapter.notifyDataSetChanged();
            tvChooseAll.setTag(false);
            tvChooseAll.setText("全选");
            totalCheckedCount = 0;
        }

        if (lvTmpl.isRefreshing()) lvTmpl.onRefreshComplete();
    }


    @Subscribe
    public void onDelTmplsEvent(DelStockTmplsEngine.DelStockTmplEvent event) {
        // Only success is handled: a toast, then a new query so the deleted templates leave the
        // list. A failed delete leaves the screen as it was.
        if (event.isSuccessful) {
            Toast.makeText(getActivity(), "删除货源模板成功", Toast.LENGTH_SHORT).show();
            queryTmpls();
        }
    }

    @Subscribe
    public void onItemBtnClickedEvent(StockTmplItem.StockTmplWrappedEvent event) {
        // 编辑进入新建界面
        if (event.isEditedTmpl) {
            // The edit button opens SendSourceAct with the template under stock_tmpl; the other
            // button acts like tapping the row in pick mode.
            Intent intent = SendSourceAct.intentBuilder(getActivity(), true);
            intent.putExtra("stock_tmpl", event.wrappedData);
            startActivity(intent);
        }
        // 使用 此模板
        else {
            useCurrTmpl2PublishStock(event.wrappedData);
        }
    }

    private void useCurrTmpl2PublishStock(StockTmplBean bean) {
        Intent intent = new Intent();
        intent.putExtra("stock_tmpl", bean);
        getActivity().setResult(713, intent);
        getActivity().finish();
    }

    @Click(R.id.tv_choose_all)
    public void chooseAll(View v) {
        if (stockTmplList != null && stockTmplList.size() > 0) {
            // The Boolean tag holds whether everything is currently checked; changeModeTo sets it
            // whenever it shows this button. One tap flips every bean, the tag and the label, then
            // sets the counter to the list size or 0.
            boolean isChosenAll = (boolean) v.getTag();
            for (StockTmplBean bean : stockTmplList) bean.setChecked(!isChosenAll);
            v.setTag(!isChosenAll);
            ((TextView) v).setText(isChosenAll ? "全选" : "取消全选");
            mAdapter.setTmplLists(stockTmplList);
            mAdapter.notifyDataSetChanged();

            if ((boolean) v.getTag())
                totalCheckedCount = stockTmplList.size();
            else
                totalCheckedCount = 0;
        }
    }

    /**
     * Called after each single toggle. With three templates and two checked, checking the third
     * makes the counter 3, which equals the size, so the tag becomes true and the label becomes
     * 取消全选.
     */
    private void updateTotalCheckState() {
        if (stockTmplList != null && stockTmplList.size() > 0) {
            if (totalCheckedCount == stockTmplList.size()) {
                tvChooseAll.setTag(true);
                tvChooseAll.setText("取消全选");
            } else {
                tvChooseAll.setTag(false);
                tvChooseAll.setText("全选");
            }
        }
    }
}
