/*
 * Flattens a list of payment categories into one ListView, where each category takes
 * getItemCount() consecutive rows: its header at offset 0, then its child items. Every position
 * lookup walks the sections from the start, subtracting each section's row count until the
 * position falls inside one, so nothing about positions is cached. Header and item rows use two
 * recycled view kinds. Tapping a checkbox changes the check state held on the category and item
 * objects and posts bus events carrying price and checked-category changes. Tapping an item row
 * posts its indices and opens the detail screen.
 */
package com.telrazo.dd.ddorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrazo.dd.ddorder.activity.PaymentApprovalDetailActivity;
import com.telrazo.dd.item.PaymentApprovalHeaderItem;
import com.telrazo.dd.item.PaymentApprovalListItem;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

/**
 * T supplies the sections and K is what item rows are cast to; both casts are unchecked, so every
 * non-zero offset of a section must return a K or binding that row throws ClassCastException.
 */
public class PaymentApprovalAdapter<T extends PaymentApprovalCategoryIntef, K extends PaymentApprovalCategoryItemIntef> extends BaseAdapter {
    /**
     * Kept by reference, not copied, so the caller's list is the adapter's data; when null the
     * adapter shows no rows and lookups return null or ITEM_TYPE.
     */
    private List<T> mListData; //用来记录应收支付信息
    /**
     * Used both to build row views and to start the detail activity from an item click.
     */
    private Context context;

    //ListItem的分类类型
    private static final int CATEGORY_TYPE = 0;
    /**
     * Type ids must stay in the range 0 to getViewTypeCount() - 1, and that method returns 2.
     */
    private static final int ITEM_TYPE = 1;

    public PaymentApprovalAdapter(Context context, List<T> listData) {
        this.context = context;
        this.mListData = listData;
    }

    /**
     * Only swaps the reference and does not refresh the list, so callers need to call
     * notifyDataSetChanged afterwards.
     */
    public void setmListData(List<T> listData) {
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        // Each section's count already includes its header row, so sections reporting 3 and 4 give
        // 7 rows.
        int count = 0;
        if (mListData != null) {
            for (T section : mListData) {
                //总数是每个分类的子项数（含分类本身）之和
                count += (section.getItemCount());
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        } else {
            // categoryPosition is the flat position of the current section's header and index is
            // the offset into that section. Offset 0 returns the category itself, offsets 1 to
            // itemCount - 1 go to the category's getItem, and larger offsets move on to the next
            // section. With counts 3 and 4, position 3 returns the second category and position 5
            // returns its getItem(2).
            int categoryPosition = 0;
            for (T entity : mListData) {
                object = entity;
                int itemCount = entity.getItemCount();
                final int index = position - categoryPosition;
                if (index == 0) {
                    return object;
                } else if (index < itemCount) {
                    return entity.getItem(index);
                }
                categoryPosition += itemCount;
            }
        }
        return null;
    }

    /**
     * 根据列表的下标返回该下标所属的分类
     */
    public T getCategory(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        } else {
            // Unlike getItem there is no offset-0 case, so a header row and all rows beneath it
            // map to the same category; the item checkbox handler uses this to find the parent.
            int categoryPosition = 0;
            for (T entity : mListData) {
                int itemCount = entity.getItemCount();
                final int index = position - categoryPosition;
                if (index < itemCount) {
                    return entity;
                }
                categoryPosition += itemCount;
            }
        }
        return null;
    }

    public K getCategoryItem(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        } else {
            // The raw offset goes to getItem and is cast to K, so a header position passes 0; the
            // index == 0 branch is reached only by a section reporting no rows.
            K object = null;
            int categoryPosition = 0;
            for (T entity : mListData) {
                int itemCount = entity.getItemCount();
                final int index = position - categoryPosition;
                if (index < itemCount) {
                    object = (K) entity.getItem(index);
                    break;
                } else if (index == 0) {
                    break;
                }
                categoryPosition += itemCount;
            }
            return object;
        }
    }

    public Pair<Integer, Integer> getCategoryAndItemIndex(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        } else {
            // categoryIndex counts sections passed. With counts 3 and 4, position 5 gives offset 2
            // in section 1 and returns (1, 1); a header position returns an item index of -1.
            int categoryPosition = 0;
            int categoryIndex = 0;
            for (T entity : mListData) {
                int itemCount = entity.getItemCount();
                final int index = position - categoryPosition;
                if (index < itemCount) {
                    return new Pair<Integer, Integer>(categoryIndex, index - 1);
                } else if (index == 0) {
                    return null;
                }
                categoryPosition += itemCount;
                categoryIndex++;
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return ITEM_TYPE;
        } else {
            // Same section walk as getItem: offset 0 in a section is a header, anything else
            // inside the section is an item.
            int categoryPosition = 0;
            for (T entity : mListData) {
                int itemCount = entity.getItemCount();
                final int index = position - categoryPosition;
                if (index == 0) {
                    return CATEGORY_TYPE;
                } else if (index < itemCount) {
                    return ITEM_TYPE;
                }
                categoryPosition += itemCount;
            }
        }
        return ITEM_TYPE;
    }

    @Override
    public long getItemId(int position) {
        // The flat position doubles as the id, so ids shift when rows are added or removed above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case CATEGORY_TYPE:
                PaymentApprovalHeaderItem headerItem;
                // A recycled view is reused only if its tag shows it was built as a header; one
                // tagged as a list item is replaced by a fresh header.
                if (convertView == null ||
                        (convertView != null && (convertView.getTag() instanceof PaymentApprovalListItem))) {
                    headerItem = PaymentApprovalHeaderItem.build(context);
                    convertView = headerItem;
                    convertView.setTag(headerItem);
                } else {
                    headerItem = (PaymentApprovalHeaderItem) convertView.getTag();
                }
                // For a header position getItem returns the section itself, which the listener
                // below captures.
                final T category = (T) getItem(position);
                headerItem.update(category.isCategoryChecked(), category.getMemName());
                //分类选择checkbox点击事件监听
                headerItem.getCheckedView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        category.setCategoryChecked(!category.isCategoryChecked());
                        // isAdd is the new state. Checking adds only the not-checked amount, so
                        // children already counted aren't added twice; unchecking subtracts the
                        // full total. This is posted before checkAll, so any amount that depends
                        // on children's states sees them as before the toggle.
                        BusProvider.getInstance().post(new UpdateTotalPriceEvent(category.isCategoryChecked(), category.isCategoryChecked() ? category.getCategoryNotCheckedPrice() : category.getCategoryTotalPrice()));
                        category.checkAll(category.isCategoryChecked());
                        // getItemCount() includes the header, so a category with 4 rows records 3
                        // checked children when checked and 0 when cleared.
                        category.setCheckedCount(category.isCategoryChecked() ? (category.getItemCount() - 1) : 0);
                        notifyDataSetChanged();
                        // Posted on every header toggle, in both directions, after the list has
                        // been redrawn.
                        BusProvider.getInstance().post(new CountTotalCheckedCategoryEvent(category.isCategoryChecked()));
                    }
                });
                break;
            case ITEM_TYPE:
                PaymentApprovalListItem item;
                // Mirror of the header case: a recycled view tagged as a header is replaced by a
                // new list item.
                if (convertView == null ||
                        (convertView != null && (convertView.getTag() instanceof PaymentApprovalHeaderItem)
                        )) {
                    item = PaymentApprovalListItem.build(context);
                    convertView = item;
                    convertView.setTag(item);
                } else {
                    item = (PaymentApprovalListItem) convertView.getTag();
                }
                // position and itemOfCategory are final so the listeners below keep the row they
                // were bound with.
                final K itemOfCategory = (K) getItem(position);
                item.update(itemOfCategory.isItemChecked(), itemOfCategory.getPrice(), itemOfCategory.getStockTitle(),
                        itemOfCategory.getStockDesc(), itemOfCategory.getDriverName());
                //子项选择checkbox的点击事件监听
                item.getCheckedView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemOfCategory.setItemChecked(!itemOfCategory.isItemChecked());
                        // getCategory maps the item's flat position back to its section.
                        T categoryEntity = getCategory(position);
                        if (itemOfCategory.isItemChecked())
                            categoryEntity.addOne2CheckedCount();
                        else
                            categoryEntity.reduceOneOfCheckedCount();
                        boolean isCategoryCheckedBefore = categoryEntity.isCategoryChecked();
                        // The section's count includes its header, so all children are checked
                        // when checkedCount + 1 equals it: with 4 rows, going from 2 to 3 checked
                        // marks the category checked.
                        if ((categoryEntity.getItemCount()) == (categoryEntity.getCheckedCount() + 1)) {
                            categoryEntity.setCategoryChecked(true);
                            BusProvider.getInstance().post(new CountTotalCheckedCategoryEvent(true));
                        } else {
                            categoryEntity.setCategoryChecked(false);
                            // A false count event is posted only when the category was checked
                            // before this tap, so the checked-category tally drops at most once
                            // per category.
                            if (isCategoryCheckedBefore) {
                                BusProvider.getInstance().post(new CountTotalCheckedCategoryEvent(false));
                            }
                        }
                        // The item's own price is added or subtracted according to its new check
                        // state.
                        BusProvider.getInstance().post(new UpdateTotalPriceEvent(itemOfCategory.isItemChecked(), itemOfCategory.getPrice()));
                        notifyDataSetChanged();
                    }
                });
                //条目点击事件监听
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the section index and the item's index among its children before
                        // opening the detail screen.
                        Pair<Integer, Integer> pair = getCategoryAndItemIndex(position);
                        BusProvider.getInstance().post(new RecordCategoryIndexEvent(pair.first, pair.second));
                        Intent i = PaymentApprovalDetailActivity.build(context);
                        // The item's Parcelable object travels under the key "detail".
                        i.putExtra("detail", itemOfCategory.getObject());
                        context.startActivity(i);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * 用来传递分类或子项选中状态变化时总价是否需要增加的事件
     */
    public class UpdateTotalPriceEvent {

        /**
         * True when price should be added to the running total, false when it should be
         * subtracted.
         */
        public boolean isAdd;
        public long price;

        /**
         * Non-static inner class, so each event holds a reference to the adapter that posted it.
         */
        public UpdateTotalPriceEvent(boolean isAdd, long price) {
            this.isAdd = isAdd;
            this.price = price;
        }
    }

    /**
     * 用来传递父级支付提醒（参见{@link PaymentApprovalCategoryIntef}）选中状态变化的事件，用于统计已选中的分类数量
     */
    public class CountTotalCheckedCategoryEvent {
        /**
         * True when a category became checked, false when it stopped being checked.
         */
        public boolean isAdd;

        public CountTotalCheckedCategoryEvent(boolean isAdd) {
            this.isAdd = isAdd;
        }
    }

    /**
     * 用来记住点击的分类子项的所属分类和在分类下所在下标的事件
     */
    public static class RecordCategoryIndexEvent {

        /**
         * Zero-based index of the section in the adapter's list.
         */
        public int categoryIndex;
        /**
         * Offset within the section minus one, so the first row under a header is 0.
         */
        public int itemIndex;

        public RecordCategoryIndexEvent(int categoryIndex, int itemIndex) {
            this.categoryIndex = categoryIndex;
            this.itemIndex = itemIndex;
        }
    }
}
