/*
 * Flattens a list of month categories into one list sequence, in which each category gives a
 * header row followed by its order rows, and keeps check-box selection in step between headers and
 * rows. Every position lookup walks the categories in order and subtracts each category's item
 * count, where that count includes the category's own header at local index 0. A click on a
 * header's check view selects or clears the whole category. A click on a row's check view updates
 * that category's checked count and checked state. Both post bus events carrying price and
 * category-count changes and then call notifyDataSetChanged; tapping a row opens the order detail
 * screen.
 */
package com.telrazo.dd.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrazo.dd.wallet.activity.TaxBillOrdersAddDetailActivity;
import com.telrazo.dd.wallet.bean.TaxBillMonthCategory;
import com.telrazo.dd.wallet.bean.TaxBillOrderHeaderItem;
import com.telrazo.dd.wallet.bean.TaxBillOrderlListItem;
import com.telrazo.dd.wallet.bean.TaxOrder;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

public class BillOrderListAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, which is why the two values are 0 and 1.
     */
    private static final int CATEGORY_TYPE = 0;
    private static final int ITEM_TYPE = 1;

    private Context context;
    private List<TaxBillMonthCategory> mListData;
    /**
     * Passed to every header and row update, so all rows show or hide their check boxes together.
     */
    private boolean isCheckboxShow;
    /**
     * Only order rows receive this flag; headers ignore it.
     */
    private boolean isFailStateShow;

    public BillOrderListAdapter(Context context, List<TaxBillMonthCategory> mListData, boolean isCheckboxShow, boolean isFailStateShow) {
        this.context = context;
        this.mListData = mListData;
        this.isCheckboxShow = isCheckboxShow;
        this.isFailStateShow = isFailStateShow;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must do that for
     * the list to redraw.
     */
    public void setmListData(List<TaxBillMonthCategory> mListData) {
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // Sums the per-category counts, each of which already includes that category's header row;
        // for categories counting 3 and 2 the result is 5, and a null list gives 0.
        int nCount = 0;
        if (mListData != null) {
            for (TaxBillMonthCategory category : mListData) {
                nCount += category.getItemCount();
            }
        }
        return nCount;
    }

    @Override
    public Object getItem(int position) {
        // Positions map as follows for categories counting 3 and 2: 0 is header A, 1 and 2 are
        // rows 1 and 2 of A, 3 is header B and 4 is row 1 of B.
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        }

        int nLastIndex = 0;
        for (TaxBillMonthCategory category : mListData) {
            int nCount = category.getItemCount();
            // Position relative to the start of the current category; it goes negative never,
            // because the loop stops as soon as it falls inside a category.
            int nCurrIndex = position - nLastIndex;
            // Local index 0 is the category's header slot, so the category object itself stands
            // for the header row.
            if (nCurrIndex == 0) {
                return category;
            }

            if (nCurrIndex < nCount) {
                return category.getItem(nCurrIndex);
            }

            // Skips past this category's header and rows before trying the next one.
            nLastIndex += nCount;
        }

        return null;
    }

    /**
     * Returns the category that owns the position, whether it points at the header or at one of
     * its rows; the row check-box handler relies on this to find the category to update.
     */
    public TaxBillMonthCategory getCategory(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        }

        int nLastIndex = 0;
        for (TaxBillMonthCategory category : mListData) {
            int nCount = category.getItemCount();
            int nCurrIndex = position - nLastIndex;
            if (nCurrIndex < nCount) {
                return category;
            }

            nLastIndex += nCount;
        }

        return null;
    }

    /**
     * Returns the entry at the local index of the owning category, cast to TaxOrder; the header
     * check comes after the in-range test here.
     */
    public TaxOrder getCategoryItem(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        }

        int nLastIndex = 0;
        for (TaxBillMonthCategory category : mListData) {
            int nCount = category.getItemCount();
            int nCurrIndex = position - nLastIndex;
            if (nCurrIndex < nCount) {
                return (TaxOrder) category.getItem(nCurrIndex);
            }

            if (nCurrIndex == 0) {
                return null;
            }

            nLastIndex += nCount;
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data or an out-of-range position the row type is the default.
        if (mListData == null || position < 0 || position > getCount()) {
            return ITEM_TYPE;
        }

        int nLastIndex = 0;
        for (TaxBillMonthCategory category : mListData) {
            int nCount = category.getItemCount();
            int nCurrIndex = position - nLastIndex;
            // The first slot of each category is its header, the same rule getItem uses.
            if (nCurrIndex == 0) {
                return CATEGORY_TYPE;
            }

            if (nCurrIndex < nCount) {
                return ITEM_TYPE;
            }

            nLastIndex += nCount;
        }

        return ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants, since the list keeps one recycle pool per type.
        return 2;
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever categories or rows are added or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertCurrentView = convertView;

        // The type decides both the view class and whether getItem yields a category or an order.
        switch (getItemViewType(position)) {
            case CATEGORY_TYPE:
                TaxBillOrderHeaderItem categoryItem;

                // A recycled view is reused only if its tag is not the other row class; the view
                // itself is stored as its own tag when built.
                if (convertCurrentView != null && !(convertCurrentView.getTag() instanceof TaxBillOrderlListItem)) {
                    categoryItem = (TaxBillOrderHeaderItem) convertCurrentView.getTag();
                } else {
                    categoryItem = TaxBillOrderHeaderItem.build(context);
                    convertCurrentView = categoryItem;
                    convertCurrentView.setTag(categoryItem);
                }

                // For a header position getItem returns the category itself.
                final TaxBillMonthCategory category = (TaxBillMonthCategory) getItem(position);

                //显示状态根据编辑状态而变化
                categoryItem.update(category, isCheckboxShow);

                // The listener is set again on every bind because the recycled view may now show a
                // different category, and the closure must capture the current one.
                categoryItem.getCheckedView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the header first, so every value below reads the new state.
                        category.setCategoryChecked(!category.isCategoryChecked());
                        // When the category becomes checked, it adds only the price not yet
                        // checked; when it is cleared, it subtracts the full total. The price is
                        // read before checkAll changes the rows' states.
                        BusProvider.getInstance().post(new UpdateTotalPriceEvent(category.isCategoryChecked(), category.isCategoryChecked() ? category.getCategoryNotCheckedPrice() : category.getCategoryTotalPrice()));

                        //全选或取消全选
                        category.checkAll(category.isCategoryChecked());

                        // The checked count leaves out the header slot, so a full category counts
                        // getItemCount() - 1; for a category counting 3, that is 2 rows.
                        category.setCheckedCount(category.isCategoryChecked() ? category.getItemCount()-1: 0);

                        // Redraws so each row's check box reflects checkAll.
                        BillOrderListAdapter.this.notifyDataSetChanged();

                        // Tells listeners that one more or one fewer category is fully checked.
                        BusProvider.getInstance().post(new CountTotalCheckedCategoryEvent(category.isCategoryChecked()));
                    }
                });

                break;
            case ITEM_TYPE:
                TaxBillOrderlListItem item;
                // Mirror of the header reuse test: any view whose tag is not a header holder is
                // reused as an order row.
                if (convertCurrentView != null && !(convertCurrentView.getTag() instanceof TaxBillOrderHeaderItem)) {
                    item = (TaxBillOrderlListItem) convertCurrentView.getTag();
                } else {
                    item = TaxBillOrderlListItem.build(context);
                    convertCurrentView = item;
                    convertCurrentView.setTag(item);
                }

                // For a row position getItem returns category.getItem at the local index, cast to
                // an order.
                final TaxOrder itemOfCategory = (TaxOrder) getItem(position);
                //显示状态根据编辑状态而变化
                item.update(itemOfCategory, isCheckboxShow, isFailStateShow);

                // Rebound on each getView call so the captured order and position match what this
                // recycled view now shows.
                item.getCheckedView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //处理选中状态
                        itemOfCategory.setItemChecked(!itemOfCategory.isItemChecked());

                        //获取月份对象数据
                        final TaxBillMonthCategory currCategory = getCategory(position);
                        // Keeps the category's checked count equal to the number of its checked
                        // rows.
                        if (itemOfCategory.isItemChecked()) {
                            currCategory.addOne2CheckedCount();
                        } else {
                            currCategory.reduceOneOfCheckedCount();
                        }

                        // Saved before the update so that a "category cleared" event is posted
                        // only when the category really goes from checked to unchecked.
                        boolean previousCategoryCheckedState = currCategory.isCategoryChecked();
                        // The item count includes the header, so the category is full when checked
                        // rows plus one equal it; with itemCount 3 and checkedCount 2 the category
                        // becomes checked.
                        if (currCategory.getItemCount() == (currCategory.getCheckedCount()+1)) {
                            currCategory.setCategoryChecked(true);
                            BusProvider.getInstance().post(new CountTotalCheckedCategoryEvent(true));
                        } else {
                            currCategory.setCategoryChecked(false);
                            if (previousCategoryCheckedState) {
                                BusProvider.getInstance().post(new CountTotalCheckedCategoryEvent(false));
                            }
                        }

                        // Adds or subtracts this one order's tax amount, matching the row's new
                        // state.
                        BusProvider.getInstance().post(new UpdateTotalPriceEvent(itemOfCategory.isItemChecked(), itemOfCategory.getTaxAmount()));

                        BillOrderListAdapter.this.notifyDataSetChanged();
                    }
                });

                // A tap on the row body, as opposed to its check view, opens the detail screen.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TaxBillOrdersAddDetailActivity.intentBuilder(context));
                        // The order goes under the "taxBillDetail" key and the flat adapter
                        // position under "position", so the receiver sees header rows counted in
                        // that index.
                        intent.putExtra("taxBillDetail", itemOfCategory);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });

                break;
        }

        return convertCurrentView;
    }

    /**
     * Bus payload for the running total: isAdd chooses adding or subtracting price.
     */
    public class UpdateTotalPriceEvent {
        public boolean isAdd;
        public long price;

        public UpdateTotalPriceEvent(boolean isAdd, long price) {
            this.isAdd = isAdd;
            this.price = price;
        }
    }

    /**
     * Bus payload that raises or lowers the count of fully checked categories by one.
     */
    public class CountTotalCheckedCategoryEvent {
        public boolean isAdd;

        public CountTotalCheckedCategoryEvent(boolean isAdd) {
            this.isAdd = isAdd;
        }
    }

    /**
     * Holds a category index and the position within that category, as the field comment
     * describes.
     */
    public static class RecordCategoryIndexEvent {
        public int categoryIndex;
        //表示在本category里面的位置，categoryIndex为0的时候表示这个category
        public int itemIndex;

        public RecordCategoryIndexEvent(int categoryIndex, int itemIndex) {
            this.categoryIndex = categoryIndex;
            this.itemIndex = itemIndex;
        }
    }
}
