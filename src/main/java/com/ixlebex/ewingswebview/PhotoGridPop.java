/*
 * Shows photo albums in a three-column grid whose first cell stands for all images together and
 * each later cell for one album. setData takes a map from album name to its images, rebuilds the
 * key list and the combined list from it, and refreshes the adapter. Position 0 maps to the
 * combined list and position n to keyList entry n - 1, both for drawing and for taps. Taps go to
 * the listener with the chosen images and a label.
 */
package com.ixlebex.ewingswebview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.AsyncImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoGridPop extends LinearLayout{
    GridView gridView;
    /**
     * Column count; the grid, imageWidth and the loader size all depend on it.
     */
    int perRowCount = 3;
    Map<String,List<ImageBean>>imageMap;
    List<String> keyList;
    List<ImageBean>allImageList;
    AsyncImageLoader imageLoader;
    int imageWidth = 0;
    ItemClickListener listener;
    MyAdpater adapter;

    public PhotoGridPop(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ewingweb_pop_photo_grid, this);
        gridView = (GridView) view.findViewById(R.id.gridView);

        afterView();
    }
    public void afterView(){
        gridView.setNumColumns(perRowCount);
        // Cell size is the screen width less 30dp, split across the columns. On a 1080px screen at
        // density 3 this is (1080 - 90) / 3 = 330px.
        imageWidth =  (DimenTool.getWidthPx(getContext())-DimenTool.dip2px(getContext(),30))/perRowCount;
        // The loader is sized to the cell, so thumbnails are requested at cell size.
        imageLoader = new AsyncImageLoader(imageWidth,imageWidth,getContext());
        keyList = new ArrayList<String>();
        allImageList = new ArrayList<ImageBean>();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    // Position 0 is the combined "全部" cell and is ignored while there are no
                    // images; other positions are offset by one into keyList.
                    if(position == 0) {
                        if(allImageList != null && allImageList.size()>0)
                            listener.setItemClick(position,allImageList,"全部");
                    }else {
                        if (imageMap != null && imageMap.size()>0)
                            listener.setItemClick(position, imageMap.get(keyList.get(position-1)), keyList.get(position-1));
                    }
                }
            }
        });
    }
    public void setData(Map<String,List<ImageBean>>imageMap){
        // A null map is ignored, and the previous data stays.
        if(imageMap != null){
            this.imageMap = imageMap;
            keyList.clear();
            allImageList.clear();
            // keyList follows the map's key iteration order, which sets the order of the album
            // cells; allImageList joins the albums in that same order.
            Iterator<String>iterator = imageMap.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                keyList.add(key);
                allImageList.addAll(imageMap.get(key));
            }
            // The adapter is attached on the first call; later calls only notify it.
            if(adapter == null){
                adapter = new MyAdpater();
                gridView.setAdapter(adapter);
            }else adapter.notifyDataSetChanged();
        }
    }

    public void setListener(ItemClickListener listener){ this.listener = listener; }

    public interface ItemClickListener{
        void setItemClick(int position,List<ImageBean> imageBeans,String name);
    }

    public class MyAdpater extends BaseAdapter{
        @Override
        public int getCount() {
            // One cell per album plus the leading combined cell.
            return keyList != null?keyList.size() + 1:1;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the click listener works from the position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoGridItem item;
            // New cells get their sizes here: the frame is imageWidth square and the image is 5dp
            // smaller, anchored bottom-left. With 330px at density 3, the image is 315px.
            if(convertView == null){
                item = new PhotoGridItem(getContext());
                ImageView imageView = (ImageView) item.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout layout = (RelativeLayout) item.findViewById(R.id.layout);
                LayoutParams params = new LayoutParams(imageWidth,imageWidth);
                layout.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imageWidth-DimenTool.dip2px(getContext(),5),imageWidth-DimenTool.dip2px(getContext(),5));
                params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageView.setLayoutParams(params2);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(DimenTool.getWidthPx(getContext())/3, AbsListView.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(param);
                // The item stores itself as its tag, so a recycled convertView is found again
                // through getTag.
                item.setTag(item);
            }else item = (PhotoGridItem) convertView.getTag();
            if(position == 0){
                // The combined cell uses the first image overall as its cover and shows the total
                // image count.
                if(allImageList != null && allImageList.size()>0)
                    item.update(imageLoader,"全部",allImageList.get(position).path,allImageList.size());
            }else {
                String key = keyList.get(position-1);
                // Each album's cover is its first image, so every list in the map must be
                // non-empty or get(0) throws.
                item.update(imageLoader, key,imageMap.get(key).get(0).path,imageMap.get(key).size());
            }
            return item;
        }
    }
}
