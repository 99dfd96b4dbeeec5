/*
 * Shows groups of images as a grid of cover cells, led by one extra cell that stands for every
 * image at once, and reports taps to an ItemClickListener. setData takes a map from group title to
 * images. It copies the keys into keyList and joins all groups into allImageList. Both the adapter
 * and the click handler map grid position 0 to allImageList and position n to the group keyed by
 * keyList entry n-1. AndroidAnnotations runs afterView once the layout's views are bound, and
 * afterView must run before setData or any tap, because it creates the lists, the loader and
 * imageWidth.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.PhotoGridItem;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.AsyncImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_photo_grid)
public class PhotoGridPop extends LinearLayout {
    @ViewById(R.id.gridView)
    GridView gridView;

    /**
     * Sets the number of grid columns and is also the divisor for imageWidth, so both stay in
     * step.
     */
    int perRowCount = 3;
    AsyncImageLoader imageLoader;

    MyAdpater adapter;

    ItemClickListener listener;

    /**
     * Group titles in map iteration order; entry n-1 belongs to grid position n, because position
     * 0 is the combined cell.
     */
    List<String> keyList;

    Map<String, List<ImageBean>> imageMap;

    /**
     * Every group's images joined into one list, in the same order as keyList.
     */
    List<ImageBean> allImageList;

    int imageWidth = 0;


    public PhotoGridPop(Context context) {
        super(context);
    }

    /**
     * Use this factory rather than the constructor; the AndroidAnnotations subclass inflates
     * pop_photo_grid and binds gridView, which the plain constructor leaves null.
     */
    public static PhotoGridPop build(Context context) {
        return PhotoGridPop_.build(context);
    }
    @AfterViews
    public void afterView(){
        gridView.setNumColumns(perRowCount);

        // Screen width minus 30 dp, split over the columns: if 30 dp comes to 90 px on a 1080 px
        // screen, each cell is (1080 - 90) / 3 = 330 px square.
        imageWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 30)) / perRowCount;
        imageLoader = new AsyncImageLoader(imageWidth, imageWidth, getContext());

        keyList = new ArrayList<>();
        allImageList = new ArrayList<>();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener!=null){
                    // Position 0 passes the combined list with the fixed title, but only when it
                    // has images; otherwise the tap does nothing.
                    if(position==0){
                        if(allImageList!=null&&allImageList.size()>0){
                            listener.setItemClick(position,allImageList,"全部");
                        }
                    }else{
                        if(imageMap!=null&&imageMap.size()>0) {
                            // Any other position passes the group and title of keyList entry
                            // position - 1.
                            listener.setItemClick(position,imageMap.get(keyList.get(position - 1)),keyList.get(position-1));
                        }
                    }
                }
            }
        });
    }

    /**
     * Keys and images replace whatever earlier calls left in the lists. A
     * null map changes nothing. This needs afterView to have run, since the lists are created
     * there.
     */
    public void setData(Map<String,List<ImageBean>> imageMap){
        if(imageMap!=null){
            this.imageMap = imageMap;
            keyList.clear();
            allImageList.clear();
            Iterator<String> iter = imageMap.keySet().iterator();
            while (iter.hasNext()){
                String key = iter.next();
                keyList.add(key);
                allImageList.addAll(imageMap.get(key));
            }
            // The first call attaches the adapter; later calls only refresh it, because the lists
            // it reads are the same objects.
            if(adapter==null){
                adapter = new MyAdpater();
                gridView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    public interface ItemClickListener{
        public void setItemClick(int pos,List<ImageBean> imageList,String title);
    }

    public class MyAdpater extends BaseAdapter{

        @Override
        public int getCount() {
            // One more than the number of groups, for the leading combined cell; with no data this
            // is 1.
            return keyList!=null?keyList.size()+1:1;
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
            PhotoGridItem view = null;
            if(convertView==null){
                view = PhotoGridItem.build(getContext());
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,imageWidth);
                layout.setLayoutParams(params);

                // The image is 5 dp smaller than its square container and pinned to the
                // bottom-left, so the spare margin sits on the top and right.
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getContext(),5),imageWidth - DimenTool.dip2px(getContext(),5));
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageView.setLayoutParams(imgParams);

                // Each grid cell is a third of the screen width, which is wider than the
                // imageWidth square inside it.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(DimenTool.getWidthPx(getContext())/3,AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(param);

                // The item tags itself, so a recycled convertView hands back the same
                // PhotoGridItem.
                view.setTag(view);
            }else{
                view = (PhotoGridItem) convertView.getTag();
            }
            if(position==0){
                // The combined cell uses the first image overall as its cover and the total count;
                // with no images it is not updated.
                if(allImageList!=null&&allImageList.size()>0){
                    view.update(imageLoader,"全部",allImageList.get(position).path,allImageList.size());
                }
            }else{
                String title = keyList.get(position-1);
                // A group cell uses the group's first image as its cover and the group size as its
                // count.
                view.update(imageLoader,title,imageMap.get(title).get(0).path,imageMap.get(title).size());
            }

            return view;
        }
    }
}
