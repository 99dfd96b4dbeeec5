/*
 * Lets the user pick up to maxCount images into a four-column FlowLayout of square tiles and keeps
 * the list urls in step with those tiles. Each image tile is a RelativeLayout whose child 0 is the
 * picture and child 1 is a delete button, and its tag is the image's position in urls. While there
 * is room, one trailing tile opens a camera/album popup. Popup choices arrive as
 * PublishThemePop.PopOprateEvent and start an activity; its result comes back in onActivityResult,
 * which removes the trailing tile, appends image tiles through showImage, then re-adds the
 * trailing tile. index and urls.size() grow and shrink together so that new tags match list
 * positions.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.frg_add_image)
public class AddImageFrg extends BaseFragment {

    /**
     * Holds image tiles in the order of urls, plus at most one trailing add tile as the last
     * child.
     */
    @ViewById(R.id.imageLayout)
    FlowLayout imageFlow;


    /**
     * Outer side in px of every tile; it stays 0 until calculateImageWidthEvent runs, so tiles
     * built before that event have zero size.
     */
    private int imageWidth;


    @ViewById(R.id.parentLayout)
    LinearLayout parentLayout;

    /**
     * Selected images in display order; tile tags index into this list, and getImagePathList hands
     * out this same instance.
     */
    private List<ImageBean> urls;
    @ViewById(R.id.content)
    TextView contentText;
    private String content;

    private PopupWindow photoPop;

    /**
     * Upper limit on tiles in imageFlow, add tile included; afterView overwrites this initial 5
     * with the argument or 9.
     */
    public int maxCount=5;

    /**
     * Tag for the next tile from showImage; raised there and lowered on delete so it tracks
     * urls.size().
     */
    private int index;

    boolean isLongClickEnable = true;

    boolean isAdd = true;

    /**
     * Gates popOprateEvent, so only a fragment whose flag is set acts on a popup choice broadcast
     * on the bus; clicking this fragment's add tile sets it.
     */
    boolean isNeed = true;

    /**
     * Creates the generated AddImageFrg_ subclass; with no "maxCount" argument, afterView falls
     * back to 9.
     */
    public static AddImageFrg build(String content) {
        AddImageFrg frg = new AddImageFrg_();
        Bundle args = new Bundle();
        args.putString("content",content);
        frg.setArguments(args);
        return frg;
    }

    public static AddImageFrg build(String content,int max) {
        AddImageFrg frg = new AddImageFrg_();
        Bundle args = new Bundle();
        args.putString("content",content);
        args.putInt("maxCount",max);
        frg.setArguments(args);
        return frg;
    }

    @AfterViews
    public void afterView(){
        // The list read here is replaced by a new empty list at the end of this method.
        urls = getArguments().getParcelableArrayList("list");
        content = getArguments().getString("content","");
        maxCount = getArguments().getInt("maxCount",9);
        if(TextUtils.isEmpty(content)){
            contentText.setVisibility(View.GONE);
            // -1 is the ARGB int 0xFFFFFFFF, an opaque white background used when there is no
            // caption.
            parentLayout.setBackgroundColor(-1);
        }else {
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
        }
        urls = new ArrayList<>();
    }


    @Subscribe
    public void calculateImageWidthEvent(CalculateImageWidthEvent event){
        // Four tiles per row. Before layout the flow width is 0, so the screen width minus 20dp is
        // used, e.g. (1080 − 60) / 4 = 255px on a 3x-density 1080px screen.
        imageWidth = imageFlow.getWidth() /4;
        if(imageWidth == 0){
            imageWidth =(DimenTool.getWidthPx(getActivity())-DimenTool.dip2px(getActivity(),20))/4;
        }
        // A child count no larger than the image count means there is no add tile yet, so one is
        // appended unless setShowAddImage(false) was called.
        if(imageFlow.getChildCount() <= urls.size()
                &&isAdd){
            addEmptyImage();
        }
    }


    public FlowLayout getImageFlow() {
        return imageFlow;
    }

    /**
     * Appends the add tile only while imageFlow has fewer than maxCount children, so with maxCount
     * images shown no add tile exists.
     */
    public void addEmptyImage(){
        if(imageFlow.getChildCount()<maxCount) {
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);

            final RelativeLayout layout = new RelativeLayout(getActivity());
            // The inner view is 10dp smaller than the tile and centred, which leaves a margin
            // between tiles.
            final RelativeLayout.LayoutParams params2 =
                    new RelativeLayout.LayoutParams(imageWidth-DimenTool.dip2px(getActivity(),10), imageWidth-DimenTool.dip2px(getActivity(),10));
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);

            LinearLayout addImageLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.add_image_default,null);

            addImageLayout.setLayoutParams(params2);
            addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes the keyboard first so the full-screen popup is not laid out under it.
                    if (softKeyIsOpen()){
                        closeSoftKey();
                    }
                    isNeed = true;
                    // The popup is built once and reused; each show dims the window to 0.5 alpha,
                    // and the dismiss listener restores 1.
                    if(photoPop==null){
                        photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        backgroundAlpha(0.5f);
                        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                        // A transparent background drawable, together with focusable, lets the
                        // popup close on outside touch or back.
                        ColorDrawable dw = new ColorDrawable(0);
                        photoPop.setBackgroundDrawable(dw);
                        photoPop.setFocusable(true);
                        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                        photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                    }else {
                        backgroundAlpha(0.5f);
                        photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                    }
                }
            });
            layout.addView(addImageLayout);

            imageFlow.addView(layout, params);
        }
    }


    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent event){
        if(isNeed){
            // Type 1 is camera, type 2 album; any other type only closes the popup. With maxCount
            // 5 and 5 images, the camera is refused with a toast.
            if(event.type == 1){
                if(urls!=null && urls.size()>maxCount-1){
                    toastInfo("您选择的图片已超过上限");
                }else{
                    Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
                    startActivityForResult(intent, 111);
                }
            }else if(event.type == 2){
                Intent intent = AlbumActivity.intentBuilder(getActivity());
                // Passes the current count and the limit so the album can restrict how many more
                // may be picked.
                intent.putExtra("imageCount", urls.size());
                intent.putExtra("maxCount", maxCount);
                startActivityForResult(intent, 110);

            }else{
                if(photoPop!=null && photoPop.isShowing()){
                    photoPop.dismiss();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result first closes the popup that started it.
        if(photoPop!=null && photoPop.isShowing()){
            photoPop.dismiss();
        }
        // The album reply must carry result code 110 as well as request code 110; the camera
        // branch below checks only the request code and data.
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> urlList = data.getStringArrayListExtra("pathList");

            // Drops the trailing add tile so new images are appended after the existing ones;
            // addEmptyImage puts it back at the end.
            if(imageFlow.getChildCount()>=1){
                imageFlow.removeViewAt(imageFlow.getChildCount() -1);
            }
            for(int i =0; i< urlList.size() ; i++){
                String str = urlList.get(i);
                // Null or empty paths are skipped, so they take no tag and no slot in urls.
                if (str == null || str.equals("")) {
                    continue;
                }
                ImageBean imageSource = new ImageBean();
                imageSource.path = str;
                imageSource.isLocal = true;
                showImage(imageSource);
            }

            addEmptyImage();
        }
        if(requestCode == 111 && data!=null){

            if(imageFlow.getChildCount() >0){
                imageFlow.removeViewAt(imageFlow.getChildCount() -1);
            }
            ImageBean imageSource = new ImageBean();
            String str = data.getStringExtra("url");
            imageSource.path = str;
            imageSource.isLocal = true;
            showImage(imageSource);
            addEmptyImage();
        }
    }

    /**
     * Builds one image tile, adds it after the current last child, and appends the bean to urls.
     * Callers must remove the add tile first to keep it last.
     */
    public void showImage(ImageBean imageBean) {

        String url ;
        if(imageBean.isLocal){
            url =imageBean.path;
        }else {
            url = imageBean.url;
        }

        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);

        final RelativeLayout layout = new RelativeLayout(getActivity());
        final RelativeLayout.LayoutParams params2 =
                new RelativeLayout.LayoutParams(imageWidth-DimenTool.dip2px(getActivity(),10), imageWidth-DimenTool.dip2px(getActivity(),10));

        params2.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

         // Local images load from storage at inner-tile size; remote ones go through Rop.getUrl
         // with loading/fail placeholders, and an empty remote URL shows the fail image at once.
         if(imageBean.isLocal){
             BaseVolley.getSDImageLoader(getActivity()).get(getActivity() ,url, image,
                     imageWidth-DimenTool.dip2px(getActivity(),10),
                     imageWidth-DimenTool.dip2px(getActivity(),10));
        }else {
             if (!TextUtils.isEmpty(url)) {
                 BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), url), ImageLoader.getImageListener(image, R.drawable.image_loading, R.drawable.image_fail),
                         imageWidth - DimenTool.dip2px(getActivity(), 10),
                         imageWidth - DimenTool.dip2px(getActivity(), 10));
             } else {
                 image.setImageResource(R.drawable.image_fail);
             }
         }

        // Tags the tile with its position in urls, which the viewer and delete handlers read
        // later.
        layout.setTag(index);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every bean with its position into index so the viewer gets the whole set
                // and opens at this tile's tag.
                List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
                for(int i = 0; i < urls.size(); i++){
                    ImageBean imageBean= new ImageBean();
                    imageBean.isLocal = urls.get(i).isLocal;
                    imageBean.path = urls.get(i).path;
                    imageBean.url = urls.get(i).url;
                    imageBean.index = i;
                    imageBeanList.add(imageBean);
                }
                Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
                intent.putExtra("index", (int)layout.getTag());
                startActivity(intent);

            }
        });

        image.setLayoutParams(params2);

        layout.setLayoutParams(params);
        layout.addView(image);

        imageFlow.addView(layout);
        index++;
        urls.add(imageBean);

        // The tile has only the picture at this point, so the delete button is always added as
        // child 1, which showDeleteImage and hideDeleteImage toggle.
        if(layout.getChildCount() <=1){
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView imageView = new ImageView(getActivity());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer)layout.getTag();
                    // At the limit there is no add tile, so every later child is retagged; below
                    // it the last child is the add tile, and the loop stops before it. With tiles
                    // tagged 0..4 and tile 1 deleted, tags 2..4 become 1..3.
                    if(urls.size() >= maxCount){
                        if(imageFlow.getChildCount() >= tag+2 && tag<= maxCount-1){
                            for(int i = tag +1; i < imageFlow.getChildCount(); i++ ){
                                int currentIndex = (int) imageFlow.getChildAt(i).getTag()-1;
                                imageFlow.getChildAt(i).setTag(currentIndex);
                            }
                        }
                    }else{
                        if(imageFlow.getChildCount() > tag + 2 && tag <= maxCount-1){
                            for(int i = tag +1 ; i < imageFlow.getChildCount()-1;i++ ){
                                int currentIndex = (int) imageFlow.getChildAt(i).getTag()-1;
                                imageFlow.getChildAt(i).setTag(currentIndex);
                            }
                        }
                    }

                    // Removes by position, so the tags fixed above must already match the list
                    // after this removal.
                    urls.remove(tag);
                    index--;
                    imageFlow.removeView(layout);
                    // Deleting from a full grid leaves no add tile (e.g. 4 children, 4 images), so
                    // one is appended.
                    if(imageFlow.getChildCount() <= urls.size()){
                        addEmptyImage();
                    }

                }
            });
            imageView.setImageResource(R.drawable.btn_delete_pic);
            imageView.setLayoutParams(param);
            layout.addView(imageView);
        }



    }

    public void showDeleteImage(){
        // Fewer images than children means the last child is the add tile, which is left out of
        // the loop.
        if(urls.size()<imageFlow.getChildCount()){
            for(int i = 0; i < imageFlow.getChildCount()-1;i++ ) {
                RelativeLayout layout = (RelativeLayout) imageFlow.getChildAt(i);
                if (layout.getChildCount()>1) {
                    layout.getChildAt(1).setVisibility(View.VISIBLE);
                }

            }
        }else{
            for(int i = 0; i < imageFlow.getChildCount();i++ ) {
                RelativeLayout layout = (RelativeLayout) imageFlow.getChildAt(i);
                if (layout.getChildCount()> 1) {
                    layout.getChildAt(1).setVisibility(View.VISIBLE);
                }

            }
        }
    }

    public void hideDeleteImage(){
        if(urls.size()<imageFlow.getChildCount()){
            for(int i = 0; i < imageFlow.getChildCount()-1;i++ ) {
                RelativeLayout layout = (RelativeLayout) imageFlow.getChildAt(i);
                if (layout.getChildCount()>1) {
                    layout.getChildAt(1).setVisibility(View.GONE);
                }

            }
        }else{
            for(int i = 0; i < imageFlow.getChildCount();i++ ) {
                RelativeLayout layout = (RelativeLayout) imageFlow.getChildAt(i);
                if (layout.getChildCount()> 1) {
                    layout.getChildAt(1).setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Returns the live list, so later adds and deletes show up through the returned reference.
     */
    public List<ImageBean> getImagePathList(){
        return urls;
    }

    public void setLongClickEnable(boolean isEnable){
        isLongClickEnable = isEnable;
    }
    public void setShowAddImage(boolean isAdd){
        this.isAdd = isAdd;
    }

    /**
     * Lets the host stop this fragment from reacting to popup events meant for another fragment.
     */
    public void setNeedReciveBus(boolean isNeed){
        this.isNeed = isNeed;
    }

    public boolean getNeedReciveBus(){
        return isNeed;
    }
}
