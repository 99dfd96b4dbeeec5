/*
 * Loads car type and car length options from two JSON asset files and shows each set in a grid
 * sized for rows of four. A SparseArray per grid holds the selection, with key 0 as the default.
 * Tapping a cell changes the selection through rules that keep key 0 exclusive. The back, reset
 * and confirm clicks post events on the shared bus. The confirm event is an AroundDriverCondition
 * built from the selected keys and the switch state. afterView must run before the grids or
 * buttons are used, because it fills every map and adapter.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.dd.bean.AroundDriverCondition;
import com.telrazo.dd.item.SearchConditionItem;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.http.util.EncodingUtils;

@EViewGroup(R.layout.view_search_source_condition)
public class SearchConditionView extends LinearLayout {

    @ViewById(R.id.switchButton)
    SwitchButton switchButton;
    @ViewById(R.id.carTypeGrid)
    GridView carTypeGrid;
    @ViewById(R.id.carLengthGrid)
    GridView carLengthGrid;


    /**
     * Insertion-ordered maps parsed from the assets, so the grids keep the file order. Car type
     * labels are fetched with the position as a string key, so that file's keys must run "0", "1"
     * and so on.
     */
    LinkedHashMap<String,String> carTypeArray;
    LinkedHashMap<String,String> carLengthArray;
    MyAdapter carTypeAdapter;
    MyAdapter carLengthAdapter;
    /**
     * Length keys in map order: grid position i stands for key carLengthKey[i], which is parsed as
     * an int wherever it keys carLengthMap.
     */
    Object[] carLengthKey;
    /**
     * A key present with value "1" means selected. carTypeMap is keyed by grid position and
     * carLengthMap by the parsed length key. Key 0 is put back whenever a set would become empty.
     */
    SparseArray carTypeMap;
    SparseArray carLengthMap;
    /**
     * Row counts at four items per row, rounded up; both are set in afterView.
     */
    int carTypeRow;
    int carLengthRow;
    public SearchConditionView(Context context) {
        super(context);
    }

    public static SearchConditionView build(Context context){
        return  SearchConditionView_.build(context);
    }

    @AfterViews
    public void afterView(){

        try {
            // Each asset is read whole into a buffer, decoded as UTF-8 and parsed by Gson into a
            // LinkedHashMap.
            InputStream inTypeStream = getContext().getAssets().open("car_type.txt");
            int type_length = inTypeStream.available();
            byte[] type_buffer = new byte[type_length];
            inTypeStream.read(type_buffer);
            inTypeStream.close();
            String type_txt = EncodingUtils.getString(type_buffer, "UTF-8");
            carTypeArray = new Gson().fromJson(type_txt, LinkedHashMap.class);

            InputStream inLengthStream = getContext().getAssets().open("car_length.txt");
            int length_length = inLengthStream.available();
            byte[] length_buffer = new byte[length_length];
            inLengthStream.read(length_buffer);
            inLengthStream.close();
            String length_txt = EncodingUtils.getString(length_buffer, "UTF-8");
            carLengthArray = new Gson().fromJson(length_txt, LinkedHashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key order is captured once, so the parsed length keys line up with grid positions
        // from here on.
        carLengthKey = carLengthArray.keySet().toArray();
        carTypeAdapter = new MyAdapter(1);
        carLengthAdapter = new MyAdapter(2);
        carTypeMap = new SparseArray(carTypeArray.size());
        carLengthMap = new SparseArray(carLengthArray.size());

        // Both grids start with key 0 as the only selection, the same state that reset restores.
        carTypeMap.put(0,"1");
        carLengthMap.put(0,"1");
        carTypeGrid.setAdapter(carTypeAdapter);
        carLengthGrid.setAdapter(carLengthAdapter);
        // Worked example: 10 types gives 10 % 4 = 2, so 10 / 4 + 1 = 3 rows; 8 types gives exactly
        // 2 rows.
        carTypeRow = carTypeArray.size() % 4 == 0 ? carTypeArray.size() /4 : carTypeArray.size() /4 + 1;
        carLengthRow = carLengthArray.size() % 4 == 0 ? carLengthArray.size() /4 : carLengthArray.size() /4 + 1 ;

        ViewGroup.LayoutParams typeParams = carTypeGrid.getLayoutParams();
        // Height is 36dp per row plus a 10dp gap between rows, each converted to pixels
        // separately. For 3 rows that is 3×36 + 2×10 = 128dp.
        typeParams.height = DimenTool.dip2px(getContext(), 36) * carTypeRow + DimenTool.dip2px(getContext(), 10) * (carTypeRow -1);
        carTypeGrid.setLayoutParams(typeParams);

        ViewGroup.LayoutParams lengthParams = carLengthGrid.getLayoutParams();
        lengthParams.height = DimenTool.dip2px(getContext(), 36) * carLengthRow + DimenTool.dip2px(getContext(), 10) * (carLengthRow -1);
        carLengthGrid.setLayoutParams(lengthParams);
    }

    @Click(R.id.iv_back)
    public void hidePop(){
        BusProvider.getInstance().post(new HidePopEvent());
    }

    @Click(R.id.tv_reset)
    public void reset(){
        // Each set goes back to only key 0 and its grid is redrawn. The checks skip a set that is
        // still null because afterView has not run yet.
        if (carTypeMap != null && carTypeMap.size() > 0){
            carTypeMap.clear();
            carTypeMap.put(0, "1");
            carTypeAdapter.notifyDataSetChanged();
        }

        if (carLengthMap != null && carLengthMap.size() > 0){
            carLengthMap.clear();
            carLengthMap.put(0,"1");
            carLengthAdapter.notifyDataSetChanged();
        }

        switchButton.setChecked(false);


        // ResetEvent is posted only after both grids and the switch are back at their defaults.
        BusProvider.getInstance().post(new ResetEvent());
    }

    @Click(R.id.tv_sure)
    public void sure(){
        // Each list takes the keys of its selection set. With only the default selected, both
        // lists are [0].
        AroundDriverCondition ad = new AroundDriverCondition();
        ad.userCertified = switchButton.isChecked();
        List<Integer> vehicleConstruct = new ArrayList<Integer>();
        // SparseArray keys come out in ascending order, so the lists are sorted whatever order the
        // cells were tapped in.
        for (int i = 0; i < carTypeMap.size(); i++) {
            vehicleConstruct.add(carTypeMap.keyAt(i));
        }
        ad.vehicleConstruct = vehicleConstruct;

        List<Integer> carLength = new ArrayList<Integer>();
        for (int i = 0; i < carLengthMap.size(); i++) {
            carLength.add(carLengthMap.keyAt(i));
        }
        ad.vehicleLength = carLength;

        BusProvider.getInstance().post(ad);
    }



    /**
     * These events carry no data; the posted type alone is the signal.
     */
    public class HidePopEvent{}
    public class SearchConditionEvent{}
    public class ResetEvent{}

    /**
     * Serves both grids: type 1 reads the car type map and selection, type 2 the car length ones.
     * Any other type gives an empty grid.
     */
    public class MyAdapter extends BaseAdapter {

        int type;

        public MyAdapter(int type) {
            super();
            this.type = type;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (type == 1){
                count = carTypeArray.size();
            }else if (type == 2){
                count = carLengthArray.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Cells read their data straight from the maps in getView, so there is no item object
            // or id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchConditionItem searchConditionItem;
            // A reused cell is its own tag, so the cast gets back the same SearchConditionItem.
            if(convertView == null){
                searchConditionItem = SearchConditionItem.build(getContext());
                searchConditionItem.setTag(searchConditionItem);
            }else{
                searchConditionItem = (SearchConditionItem) convertView.getTag();
            }
            // A new listener is set on every bind. It acts on the request code and position the
            // item passes back, not on this getView's position.
            searchConditionItem.setSelectListener(new SearchConditionItem.SelectListener() {
                @Override
                public void selectListener(int requestCode, int position, boolean isChecked) {
                    // Rules: tapping unselected 0 clears the rest and keeps only 0. Tapping
                    // another unselected cell adds it and drops 0. Tapping a selected cell removes
                    // it, and an empty set falls back to 0. Example: {0}, tap 2 → {2}; tap 2 again
                    // → {} → {0}.
                    if (requestCode == 1){
                        if (carTypeMap.size() <= 0){
                            carTypeMap.put(position, "1");
                        }else{
                            // A missing key returns the default "0", which means not selected.
                            if (carTypeMap.get(position, "0").equals("0")){
                                if (position == 0){
                                    carTypeMap.clear();
                                    carTypeMap.put(position, "1");
                                    // The whole grid is redrawn only when cells other than the
                                    // tapped one change state.
                                    carTypeAdapter.notifyDataSetChanged();
                                }else{
                                    carTypeMap.put(position,"1");
                                    if (carTypeMap.get(0, "0").equals("1")){
                                        carTypeMap.remove(0);
                                        carTypeAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                carTypeMap.remove(position);
                                if (carTypeMap.size() <= 0){
                                    carTypeMap.put(0, "1");
                                    carTypeAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }else if (requestCode == 2){
                        if (carLengthMap.size() <= 0){
                            // Lengths are keyed by the parsed key at the tapped position, not by
                            // the position itself.
                            carLengthMap.put(Integer.parseInt("" + carLengthKey[position]),"1");
                        }else {
                            if (carLengthMap.get(Integer.parseInt("" + carLengthKey[position]), "0").equals("0")){
                                if (position == 0){
                                    carLengthMap.clear();
                                    carLengthMap.put(Integer.parseInt("" + carLengthKey[position]),"1");
                                    carLengthAdapter.notifyDataSetChanged();
                                }else{
                                    carLengthMap.put(Integer.parseInt("" + carLengthKey[position]),"1");
                                    if (carLengthMap.get(0, "0").equals("1")){
                                        carLengthMap.remove(0);
                                        carLengthAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                carLengthMap.remove(Integer.parseInt("" + carLengthKey[position]));
                                if (carLengthMap.size() <= 0){
                                    carLengthMap.put(0,"1");
                                    carLengthAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });

            String text = "";
            boolean isSelect = false;
            if (type == 1){
                // A missing key in either map leaves the label null.
                text = carTypeArray.get(position + "");
                if (!carTypeMap.get(position, "0").equals("0")){
                    isSelect = true;
                }else{
                    isSelect = false;
                }
            }else if(type == 2){
                text = carLengthArray.get(carLengthKey[position] + "");
                if (!carLengthMap.get(Integer.parseInt("" + carLengthKey[position]), "0").equals("0")){
                    isSelect = true;
                }else{
                    isSelect = false;
                }
            }
            // The type goes to the item together with the position; the selection rules above tell
            // the grids apart by the request code they get back.
            searchConditionItem.update(text, position, type , isSelect);
            return searchConditionItem;
        }
    }
}
