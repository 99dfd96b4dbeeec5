/*
 * A multi-select grid of goods types in four columns. The first cell is a fixed entry with key
 * "0". keyList, valueList and isChoiceList are parallel lists indexed by grid position. afterView
 * creates them holding only the fixed entry; setData rebuilds them from a code-to-name map, and
 * setselector and clearStatus change only the flags. Taps keep the fixed entry apart from the
 * others. sure turns the flagged entries into GoodsType objects and posts a ChoiceGoodsEvent of
 * type 2, or shows a toast when none is flagged. cancel posts type 1 with a null list.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.GoodsType;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_qiu_huo_choice_goods)
public class QiuHuoChoiceGoodsPop extends LinearLayout {
    @ViewById(R.id.gridView)
    GridView gridView;

    MyGridAdapter myAdapter;
    List<String> keyList;
    List<String> valueList;

    /**
     * Selection flags, one per entry of keyList and valueList at the same index.
     */
    List<ChoiceObject> isChoiceList;

    public QiuHuoChoiceGoodsPop(Context context) {
        super(context);
    }

    public static QiuHuoChoiceGoodsPop build(Context context) {
        return QiuHuoChoiceGoodsPop_.build(context);
    }

    @AfterViews
    public void afterView() {
        keyList = new ArrayList<>();
        valueList = new ArrayList<>();
        isChoiceList = new ArrayList<>();

        // The fixed entry with key "0" is always index 0 and starts unselected.
        keyList.add("0");
        valueList.add("不限");
        isChoiceList.add(new ChoiceObject(false));

        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
        gridView.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each cell is the bare TextView built by getView, so the tapped view can be
                // recolored directly.
                TextView textView = (TextView) view;
                // Tapping a selected cell clears it and repaints only that cell.
                if (isChoiceList.get(position).isChoice) {
                    isChoiceList.get(position).isChoice = false;
                    textView.setBackgroundResource(R.drawable.white_rect);
                } else {
                    // Selecting the fixed entry clears every other flag and refreshes the whole
                    // grid, since many cells may change.
                    if (position == 0) {
                        isChoiceList.get(0).isChoice = true;
                        for (int i = 1; i < isChoiceList.size(); i++) {
                            isChoiceList.get(i).isChoice = false;
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        if(isChoiceList.get(0).isChoice){
                            // getChildAt counts only visible children, so position 0 is offset by
                            // the first visible position; if cell 0 is scrolled off this gives
                            // null and only its flag changes.
                            TextView textView0 = (TextView) gridView.getChildAt(0 - gridView.getFirstVisiblePosition());
                            if (textView0 != null) {
                                textView0.setBackgroundResource(R.drawable.white_rect);
                            }
                            isChoiceList.get(0).isChoice = false;
                        }
                        // With flags [true, false, false], tapping position 2 gives [false, false,
                        // true].
                        textView.setBackgroundResource(R.drawable.qiu_huo_choice_goods_press);
                        isChoiceList.get(position).isChoice = true;
                    }
                }
            }
        });
    }

    /**
     * Rebuilding the lists drops any earlier selection; the fixed entry is put back first so
     * indexes stay shifted by one.
     */
    public void setData(Map<String, String> typeMap) {
        if (typeMap != null) {
            keyList.clear();
            valueList.clear();
            isChoiceList.clear();
            keyList.add("0");
            valueList.add("不限");
            isChoiceList.add(new ChoiceObject(false));
            // Type cells follow the map's key iteration order.
            Iterator<String> iter = typeMap.keySet().iterator();
            while (iter.hasNext()) {
                String str = iter.next();
                keyList.add(str);
                valueList.add(typeMap.get(str));
                isChoiceList.add(new ChoiceObject(false));
            }

            if (myAdapter == null) {
                myAdapter = new MyGridAdapter();
                gridView.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Flags every entry whose key equals a given code. Nothing is repainted here, so cells show
     * the flags the next time getView runs. Needs afterView to have run.
     */
    public void setselector(List<GoodsType> typeList) {
        if (typeList != null) {
            for (int i = 0; i < keyList.size(); i++) {
                for (int j = 0; j < typeList.size(); j++) {
                    if (keyList.get(i).equals(typeList.get(j).code)) {
                        isChoiceList.get(i).isChoice = true;
                    }
                }
            }
        }
    }

    @Click(R.id.cancel)
    public void cancel() {
        // Cancel carries a null list, so subscribers must check type before reading goodsTypeList.
        BusProvider.getInstance().post(new ChoiceGoodsEvent(1, null));
    }

    @Click(R.id.sure)
    public void sure() {
        List<GoodsType> selectGoodsList = new ArrayList<>();
        // Entries come out in grid order, with key and name taken from the same index.
        for (int i = 0; i < isChoiceList.size(); i++) {
            if (isChoiceList.get(i).isChoice) {
                GoodsType goodsType = new GoodsType(keyList.get(i), valueList.get(i));
                selectGoodsList.add(goodsType);
            }
        }
        // With nothing flagged, only a toast is shown and no event is posted.
        if (selectGoodsList.size() <= 0) {
            ToastUtl.showToast("您还没有选择货物类别", getContext(), 0);
        } else {
            BusProvider.getInstance().post(new ChoiceGoodsEvent(2, selectGoodsList));
        }
    }

    public class ChoiceGoodsEvent {
        public int type;
        public List<GoodsType> goodsTypeList;

        public ChoiceGoodsEvent(int type, List<GoodsType> list) {
            this.type = type;
            this.goodsTypeList = list;
        }

        /**
         * Maps each goods type to its name in list order.
         */
        public List<String> getNameList() {
            List<String> nameList = new ArrayList<>();
            for (int i = 0; i < goodsTypeList.size(); i++) {
                nameList.add(goodsTypeList.get(i).name);
            }
            return nameList;
        }
    }

    /**
     * Clears flags only, like setselector, without refreshing the grid.
     */
    public void clearStatus() {
        for (int i = 0; i < isChoiceList.size(); i++) {
            isChoiceList.get(i).isChoice = false;
        }
    }

    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keyList != null ? keyList.size() : 0;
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
            TextView textView = null;
            if (convertView == null) {
                textView = new TextView(getContext());
                // Fixed 36 dp row height keeps all cells the same size whatever their text.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 36));
                textView.setPadding(0, DimenTool.dip2px(getContext(), 7), 0, DimenTool.dip2px(getContext(), 7));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setLayoutParams(param);
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(valueList.get(position));

            // The background comes from the flag each time, so recycled cells show the current
            // state.
            if (isChoiceList.get(position).isChoice) {
                textView.setBackgroundResource(R.drawable.qiu_huo_choice_goods_press);
            } else {
                textView.setBackgroundResource(R.drawable.white_rect);
            }
            return textView;
        }
    }

    /**
     * A mutable holder, so a flag can be flipped in place inside isChoiceList.
     */
    public class ChoiceObject {
        boolean isChoice;

        public ChoiceObject(boolean isChoice) {
            this.isChoice = isChoice;
        }
    }
}
