/*
 * Shows a titled four-column grid of single-choice items and reports the chosen item over the
 * event bus. A caller fills the items with one of the setData overloads, and afterView sets up the
 * grid and its adapter. A tap on an item keyed "99" first asks for free text in a dialog; a tap on
 * any other item finishes the choice at once. Both paths end in dismissPopAndRefresh, which moves
 * the single check mark, redraws the grid and, 100 ms later, posts a HidePopEvent.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.dd.bean.ItemValueBean;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 根据参数进行配置
 */
@EViewGroup(R.layout.pop_gridview)
public class ChoiceConfigSinglePop extends LinearLayout {

    @ViewById(R.id.gridView)
    GridView gridView;
    @ViewById(com.telrazo.push.R.id.title)
    TextView titleText;
    private ArrayList<ItemValueBean> mData;
    private MyGridAdapter adapter;
    /**
     * Index in mData of the checked item, or -1 when none is checked yet; dismissPopAndRefresh
     * uses it to clear the old mark before setting the new one.
     */
    private int lastCheckedPosition = -1;
    private String type;
    private EditDialog mInputDialog;
    /**
     * Rejects a whole insertion if any of its characters is not a letter or digit, because
     * returning null keeps the input and returning "" replaces it with nothing. Typing "ab12" is
     * kept, while pasting "ab 12" drops all five characters because of the space.
     */
    private InputFilter[] mInputFilter = new InputFilter[]{new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String s = null;
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    s = "";
                    break;
                }
            }
            return s;
        }
    }};

    public ChoiceConfigSinglePop(Context context) {
        super(context);
    }

    public static ChoiceConfigSinglePop build(Context c) {
        return ChoiceConfigSinglePop_.build(c);
    }

    @AfterViews
    public void afterView() {
        log("afterView");
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DimenTool.dip2px(getContext(), 6));
        gridView.setHorizontalSpacing(DimenTool.dip2px(getContext(), 6));
        // A tap reads mData at the tapped position, so setData must have filled the list before
        // the grid can be tapped; a normal item sends its own name as the label.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("99".equals(mData.get(position).key)) {
                    showInputDialog(position);
                } else {
                    dismissPopAndRefresh(position, null);
                }
            }
        });
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Makes currPosition the only checked item and announces it. With lastCheckedPosition 2 and a
     * tap on 5, item 2 is unchecked, 5 is checked, lastCheckedPosition becomes 5 and the grid
     * redraws. A non-empty chosenStockTypeName replaces the item's name as config; null or ""
     * falls back to the name.
     */
    private void dismissPopAndRefresh(int currPosition, String chosenStockTypeName) {
        log("lastCheckedPosition: " + lastCheckedPosition);
        if (lastCheckedPosition != -1) {
            mData.get(lastCheckedPosition).isChecked = false;
        }
        lastCheckedPosition = currPosition;
        final ItemValueBean currBean = mData.get(lastCheckedPosition);
        currBean.isChecked = true;
        adapter.notifyDataSetChanged();
        // The Runnable uses the bean captured here rather than looking the position up again after
        // the 100 ms delay.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                HidePopEvent event = new HidePopEvent();
                event.config = TextUtils.isEmpty(chosenStockTypeName) ? currBean.name : chosenStockTypeName;
                event.key = currBean.key;
                event.type = type;
                BusProvider.getInstance().post(event);
            }
        }, 100);
    }

    /**
     * Appends one item per map entry in the map's iteration order, which for a LinkedHashMap is
     * insertion order; with hasBuXian an extra "不限" item keyed "0" goes first. Items are added
     * after any already in mData, and none is pre-checked. A null map changes nothing; an empty
     * title shows "标题".
     */
    public void setData(LinkedHashMap<String, String> entry, String title, String type, boolean hasBuXian) {
        if (entry == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("标题");
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }

        if (hasBuXian) {
            ItemValueBean aBean = new ItemValueBean();
            aBean.key = "0";
            aBean.name = "不限";
            mData.add(aBean);
        }


        this.type = type;
        for (String key : entry.keySet()) {
            ItemValueBean aBean = new ItemValueBean();
            aBean.key = key;
            aBean.name = entry.get(aBean.key);
            mData.add(aBean);
        }
    }

    /**
     * Uses the caller's list object itself as mData, so later checks also flip isChecked in that
     * list. The loop marks the first item whose key equals defaultKey as text and stops: for
     * defaultKey 3 and keys "0", "3", "3" it checks index 1. A null or empty list changes nothing.
     */
    public void setData(ArrayList<ItemValueBean> list, String title, String type, int defaultKey) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("标题");
        }

        this.type = type;
        mData = list;
        int index = 0;
        if (mData.size() > 0) {
            for (ItemValueBean bean : mData) {
                if (String.valueOf(defaultKey).equals(bean.key)) {
                    bean.isChecked = true;
                    lastCheckedPosition = index;
                    break;
                }
                index++;
            }
        }
    }

    private class ViewHolder {
        CheckBox cb;
    }

    public class MyGridAdapter extends BaseAdapter {

        public MyGridAdapter() {
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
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
        public View getView(int position, View v, ViewGroup parent) {
            FrameLayout result = null;
            if (v == null) {
                // A new cell is a full-width, 30 dp high frame holding one CheckBox that fills it;
                // the transparent button drawable hides the tick box, so only the text colour and
                // background selectors show the checked state.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, DimenTool.dip2px(getContext(), 30));
                result = new FrameLayout(getContext());
                result.setLayoutParams(params);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                CheckBox tv = new CheckBox(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                ColorStateList csl = getResources().getColorStateList(R.color.color_white_gray_selector);
                tv.setTextColor(csl);
                tv.setBackgroundResource(R.drawable.single_choice_item_selector);
                tv.setLayoutParams(lp);
                tv.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                result.addView(tv);
                ViewHolder holder = new ViewHolder();
                holder.cb = tv;
                result.setTag(holder);
            } else {
                result = (FrameLayout) v;
            }
            ItemValueBean aBean = mData.get(position);
            ViewHolder holder = (ViewHolder) result.getTag();
            // With the box non-focusable and non-clickable and the frame blocking focus to its
            // children, touches reach the GridView's item click listener instead of toggling the
            // box.
            holder.cb.setFocusable(false);
            holder.cb.setText(aBean.name);
            holder.cb.setChecked(aBean.isChecked);
            holder.cb.setClickable(false);
            result.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return result;
        }
    }

    private void log(String msg) {
        if (MyApp.isDevelop)
            Log.i(this.getClass().getName(), msg == null || TextUtils.isEmpty(msg) ? "null" : msg);
    }

    /**
     * Builds the dialog once and reuses it. The confirm listener is attached again on each call so
     * it closes over this call's currPosition; empty text only shows a toast and keeps the dialog
     * open, otherwise the dialog closes and the text becomes the event's config.
     */
    private void showInputDialog(final int currPosition) {
        if (mInputDialog == null) {
            mInputDialog = new EditDialog(getContext());
            mInputDialog.setCancelable(false);
            mInputDialog.setCanceledOnTouchOutside(false);
            mInputDialog.setTitle("货物类型");
            mInputDialog.setLimit(8);
            mInputDialog.setInputFilter(mInputFilter);
            mInputDialog.setPositiveBtn("确认", null);
            mInputDialog.setNegativeBtn("取消", null);
        }
        mInputDialog.show();
        mInputDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTxt = mInputDialog.getText();
                if (TextUtils.isEmpty(inputTxt)) {
                    Toast.makeText(getContext(), "请输入货物类型", Toast.LENGTH_SHORT).show();
                } else {
                    mInputDialog.dismiss();
                    dismissPopAndRefresh(currPosition, inputTxt);
                }
            }
        });
    }

    /**
     * Bus payload: config is the item name or typed text, key is the item's key and type is the
     * value passed to setData.
     */
    public class HidePopEvent {
        public String config;
        public String key;
        public String type;

        public HidePopEvent() {
        }

        public HidePopEvent(String construct, String key, String type) {
            config = construct;
            this.key = key;
            this.type = type;
        }
    }
}
