/*
 * Shows a three-column grid of image thumbnails built from the ImageBean list passed in the
 * arguments, and in multiple-choice mode lets the user toggle images under a selection cap. A
 * newbuild factory stores the list and options in the arguments. onViewCreated reads them, sizes
 * the cells and builds the display list of path or url per bean, and setData can later swap in a
 * new list. MyAdapter renders each cell through showImage, which loads local files with
 * AsyncImageLoader and remote ones through Volley, and reports taps and selection changes to the
 * registered linsener. Selected paths collect in imagePathChoiced, read back through
 * getImagePathList.
 */
package com.telrazo.ixlebex.photoview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.utl.AsyncImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridFrg extends Fragment {

    GridView gridView;
    MyAdapter adapter;
    int perRowCount=3;
    int imageWidth=0;
    /**
     * Display source for each bean, the path for local ones and the url for remote ones, in the
     * same order as imageBeanList; its size is the grid's item count.
     */
    List<String> imagePathList;
    /**
     * Paths of the currently selected beans, kept in step with each bean's isChoiced flag and with
     * choiceCount by the toggle listener.
     */
    List<String> imagePathChoiced;
    List<ImageBean> imageBeanList;
    /**
     * Number of images selected in this grid, compared against the cap before each new selection.
     */
    int choiceCount=0;
    /**
     * Images the caller already counts against the cap; it comes from the imageCount argument and
     * is 0 when absent.
     */
    int imageCount;
    /**
     * Cap used when maxCount is not positive.
     */
    public static final int IMAGE_COUNT = 9;
    private boolean isMultipleChoice;
    /**
     * Total cap set only by newbuild2; the other factories leave it out, so it reads as 0 and
     * IMAGE_COUNT applies instead.
     */
    int maxCount;
    public ImageGridClickLinsener linsener;
    AsyncImageLoader imageLoader;
    /**
     * Last Volley request issued for each cell's ImageView, so a recycled cell can cancel its old
     * load before starting a new one.
     */
    private final Map<ImageView, ImageLoader.ImageContainer> pendingRequests = new HashMap<>();
    /**
     * Callbacks to the host: OnClick for a tap in single mode, OnClickMultipleChoice for a tap on
     * the picture in multiple mode, and Choiced after each selection toggle with the new state.
     */
    public interface ImageGridClickLinsener{
        void OnClick(int pos,List<ImageBean> paths);
        void OnClickMultipleChoice(int pos,List<ImageBean> paths);
        void Choiced(boolean isChioced);
    }
    /**
     * The cast requires an ArrayList; any other List type throws ClassCastException. Multiple
     * choice stays off and imageCount reads as 0.
     */
    public static ImageGridFrg newbuild(List<ImageBean> paths) {
        ImageGridFrg frg = new ImageGridFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("imageList", (ArrayList<ImageBean>) paths);
        frg.setArguments(bundle);
        return frg;
    }
    public static ImageGridFrg newbuild(List<ImageBean> paths,boolean isMultipleChoice,int imageCount) {
        ImageGridFrg frg = new ImageGridFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("imageList", (ArrayList<ImageBean>) paths);
        bundle.putBoolean("isMultipleChoice", isMultipleChoice);
        bundle.putInt("imageCount", imageCount);
        frg.setArguments(bundle);
        return frg;
    }
    /**
     * Only factory that sets maxCount, which replaces IMAGE_COUNT as the cap when positive.
     */
    public static ImageGridFrg newbuild2(List<ImageBean> paths,boolean isMultipleChoice,int imageCount,int maxCount) {
        ImageGridFrg frg = new ImageGridFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("imageList", (ArrayList<ImageBean>) paths);
        bundle.putBoolean("isMultipleChoice", isMultipleChoice);
        bundle.putInt("imageCount", imageCount);
        bundle.putInt("maxCount", maxCount);
        frg.setArguments(bundle);
        return frg;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_image_grid,null);
    }

    /**
     * Creates all the state the adapter and setData rely on, so setData must not run before this.
     * Reads the mode and counts from the arguments, then sizes the cells to fill the screen width.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView=(GridView)view.findViewById(R.id.gridview);
        imagePathList = new ArrayList<>();
        imagePathChoiced=new ArrayList<>();
        isMultipleChoice = getArguments().getBoolean("isMultipleChoice",false);
        imageCount=getArguments().getInt("imageCount");
        imageBeanList=getArguments().getParcelableArrayList("imageList");
        maxCount=getArguments().getInt("maxCount");
        gridView.setNumColumns(perRowCount);
        // Subtracts a 3dp gap between each pair of columns and splits the rest evenly; e.g. on a
        // 1080px screen where 6dp converts to 18px, each square cell is (1080 - 18) / 3 = 354px.
        imageWidth=(DimenTool.getWidthPx(getActivity())-DimenTool.dip2px(getActivity(), 3*(perRowCount-1)))/perRowCount;
        imageLoader=new AsyncImageLoader(imageWidth,imageWidth,getActivity());
        // With no images only a toast appears and adapter stays null; a later setData call then
        // creates it.
        if(imageBeanList!=null&&imageBeanList.size()>0){
            adapter=new MyAdapter();
            gridView.setAdapter(adapter);
            for(int i=0;i<imageBeanList.size();i++){
                if(imageBeanList.get(i).isLocal){
                    imagePathList.add(imageBeanList.get(i).path);
                }else {
                    imagePathList.add(imageBeanList.get(i).url);
                }
            }
        }else{
            Toast.makeText(getActivity(),"没有图片",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the shown beans and rebuilds the display list, creating the adapter on first data
     * and otherwise notifying the existing one. Null or empty input leaves the current grid
     * unchanged and shows a toast. The new list's isChoiced flags are drawn as they are, while
     * choiceCount and imagePathChoiced keep their earlier contents.
     */
    public void setData(List<ImageBean> paths){
        if(paths!=null&&paths.size()>0){
            imagePathList.clear();
            imageBeanList=paths;
            for(int i=0;i<imageBeanList.size();i++){
                if(imageBeanList.get(i).isLocal){
                    imagePathList.add(imageBeanList.get(i).path);
                }else {
                    imagePathList.add(imageBeanList.get(i).url);
                }
            }
            if (adapter==null) {
                adapter = new MyAdapter();
                gridView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }else{
            Toast.makeText(getActivity(),"没有图片",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts items by imagePathList's size, but each cell reads its bean from imageBeanList by
     * position, so the two lists must stay the same length.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePathList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The mode is fixed for the fragment's life, so a recycled convertView always has the
            // shape built by this same branch.
            if(!isMultipleChoice) {
                ImageView imageView;
                if (convertView == null) {
                    AbsListView.LayoutParams param=new AbsListView.LayoutParams(imageWidth,imageWidth);
                    imageView = new ImageView(getActivity());
                    convertView = imageView;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(param);
                    // The view is its own tag, so getTag returns the same ImageView on reuse.
                    convertView.setTag(imageView);
                } else {
                    imageView = (ImageView) convertView.getTag();
                }
                showImage(imageBeanList.get(position), imageView);
                // Listeners are replaced on every bind so the captured position matches the cell's
                // current item.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linsener != null)
                            linsener.OnClick(position,imageBeanList);
                    }
                });
            }else {
                RelativeLayout relativeLayout;
                ImageView imageView;
                ImageView grayImageView;
                ImageView choiceImageView;
                if (convertView == null) {
                    AbsListView.LayoutParams param=new AbsListView.LayoutParams(imageWidth,imageWidth);
                    relativeLayout = new RelativeLayout(getActivity());
                    relativeLayout.setLayoutParams(param);
                    RelativeLayout.LayoutParams  param2=new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                    imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(param2);
                    RelativeLayout.LayoutParams  param3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    param3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    choiceImageView = new ImageView(getActivity());
                    choiceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    choiceImageView.setLayoutParams(param3);
                    grayImageView=new ImageView(getActivity());
                    RelativeLayout.LayoutParams  param4=new RelativeLayout.LayoutParams(imageWidth,imageWidth);
                    grayImageView.setLayoutParams(param4);
                    // Semi-transparent gray layer, hidden until the item is selected.
                    grayImageView.setBackgroundColor(Color.parseColor("#99aaaaaa"));
                    grayImageView.setVisibility(View.GONE);
                    // The add order fixes the child indexes read back in the else branch below (0 image, 1
                    // overlay, 2 toggle). It also stacks the overlay over the image and the toggle
                    // on top.
                    relativeLayout.addView(imageView);
                    relativeLayout.addView(grayImageView);
                    relativeLayout.addView(choiceImageView);
                    relativeLayout.setTag(relativeLayout);
                } else {
                    relativeLayout= (RelativeLayout) convertView.getTag();
                    imageView= (ImageView) relativeLayout.getChildAt(0);
                    grayImageView= (ImageView) relativeLayout.getChildAt(1);
                    choiceImageView= (ImageView) relativeLayout.getChildAt(2);
                }
                showImage(imageBeanList.get(position), imageView);
                // Selection look is restored from the bean's isChoiced flag on every bind, because
                // recycled views keep the previous item's overlay and icon.
                if (imageBeanList.get(position).isChoiced) {
                    grayImageView.setVisibility(View.VISIBLE);
                    choiceImageView.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_choiced);
                } else {
                    grayImageView.setVisibility(View.GONE);
                    choiceImageView.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
                }
                // Final copies let the click listener reach this cell's overlay and toggle icon.
                final ImageView grayImageView2=grayImageView;
                final  ImageView choiceImageView2=choiceImageView;
                choiceImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting undoes each step of a selection: the path is removed, the
                        // overlay hidden, the host notified and choiceCount lowered.
                        if (imageBeanList.get(position).isChoiced) {
                            imagePathChoiced.remove(imageBeanList.get(position).path);
                            grayImageView2.setVisibility(View.GONE);
                            linsener.Choiced(false);
                            choiceCount--;
                            imageBeanList.get(position).isChoiced=false;
                            choiceImageView2.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
                        } else {//说明还未选择，点击需选择
                            // Cap check before selecting. With maxCount 9 and imageCount 3 the
                            // limit is choiceCount > 5, so selections one to six pass and the
                            // seventh is refused with a toast; the same rule uses IMAGE_COUNT when
                            // maxCount is not positive.
                            if(maxCount>0){
                                if(choiceCount>maxCount-imageCount-1){
                                    Toast.makeText(getActivity(),"图片数量已达上限",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else if(choiceCount>IMAGE_COUNT-imageCount-1){
                                Toast.makeText(getActivity(),"图片数量已达上限",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            grayImageView2.setVisibility(View.VISIBLE);
                            imagePathChoiced.add(imageBeanList.get(position).path);
                            linsener.Choiced(true);
                            choiceCount++;
                            imageBeanList.get(position).isChoiced=true;
                            choiceImageView2.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_choiced);
                        }
                    }
                });
                // A tap on the picture, unlike one on the toggle, leaves the selection unchanged
                // and only passes the position and list to the host.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linsener != null)
                            linsener.OnClickMultipleChoice(position,imageBeanList);
                    }
                });
                // The RelativeLayout becomes the returned cell and is also its own tag for reuse.
                convertView = relativeLayout;
            }
            return convertView;
        }
    }

    /**
     * Loads a bean's thumbnail into a cell, clearing the old bitmap first so a recycled cell does
     * not show its previous image while the new one loads.
     */
    public void showImage(ImageBean bean, final ImageView imageView)
    {
        // Cancels the earlier remote load bound to this view, so a late response cannot paint an
        // old image into a reused cell; local loads are not tracked here.
        ImageLoader.ImageContainer previous = pendingRequests.remove(imageView);
        if (previous != null) {
            previous.cancelRequest();
        }
        if(bean.isLocal){
            imageView.setImageBitmap(null);
            imageLoader.DisplayImage(bean.path, imageView);
        }else{
            imageView.setImageBitmap(null);
            final String url=bean.url;
            // A null or empty url leaves the cell blank and makes no request.
            if(url!=null&&!url.equals("")){
                // Requests the small-size url at cell size, with the fail image shown both while
                // loading and on error.
                ImageLoader.ImageContainer container = BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(),url),
                        ImageLoader.getImageListener(imageView, R.drawable.com_telrazo_ixlebex_photoview_image_fail_big, R.drawable.com_telrazo_ixlebex_photoview_image_fail_big),
                        imageWidth,imageWidth);
                pendingRequests.put(imageView, container);
            }
        }
    }

    /**
     * Returns the live selection list itself, so later toggles change what the caller holds.
     */
    public List<String> getImagePathList(){
        return imagePathChoiced;
    }
}
