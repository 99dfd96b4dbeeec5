/*
 * Lists the device's images from the MediaStore, groups them by bucket name, and lets the user
 * pick some in a RecyclerViewFrg grid, returning the chosen paths to the caller. afterView loads
 * the images through getPath and shows the Camera bucket (or all images) newest first. It keeps
 * the right button's counter in step with the grid's selection callbacks. Tapping the title opens
 * a popup of buckets that swaps the grid's data. The right button finishes with result code 110
 * and a "pathList" extra.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.RecyclerViewFrg;
import com.telrazo.ixlebex.pop.PhotoGridPop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@NoTitle @EActivity(R.layout.activity_liu_yan_album) public class AlbumActivity extends BaseActivity {

    /**
     * Holds every accepted image in the order the MediaStore returned it. getPath clears and
     * refills it, and it is shown when there is no Camera bucket.
     */
    List<ImageBean> imageList = new ArrayList<>();
    /**
     * The list handed to the grid at start: it is the Camera bucket's list itself or imageList
     * itself, not a copy.
     */
    List<ImageBean> imageBeanList;

    //图片根据文件夹分类的Map
    Map<String,List<ImageBean>> imageMap;

    List<String> imagePathList;

    RecyclerViewFrg recyclerViewFrg;

    @ViewById(R.id.leftBtn)
    ImageView backImage;
    @ViewById(R.id.title)
    TextView titleText;
    @ViewById(R.id.rightBtn)
    TextView rightText;

    PopupWindow pop;
    String btnContent;
    /**
     * Counts the images currently ticked in the grid, moving up or down by one per choice
     * callback. It drives the counter text and the button colour.
     */
    int initIndex = 0;
    /**
     * Images the caller already holds. Subtracted from maxCount, it gives the remaining slots
     * shown as the counter's denominator.
     */
    int imageCount = 0;
    int maxCount;

    public static Intent intentBuilder(Context context) {
        return new AlbumActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        // imageMap must exist before getPath runs, because getPath adds into it.
        imageBeanList = new ArrayList<>();
        imageMap = new HashMap<>();
        getPath();

        btnContent = getIntent().getStringExtra("title");
        imageCount = getIntent().getIntExtra("imageCount",0);
        maxCount = getIntent().getIntExtra("maxCount",9);

        // The button reads as a send button when a title extra is given, otherwise as a select
        // button. For example, with maxCount 9 and imageCount 3 it shows (0/6).
        if (btnContent != null && !btnContent.equals("")){
            rightText.setText("发送" + "("  + 0 + "/" + (maxCount - imageCount) + ")");
        }else{
            rightText.setText("选择" + "("  + 0 + "/" + (maxCount - imageCount) + ")");
        }
        // The Camera bucket is sorted in place and shown when it exists; otherwise all images are
        // shown. In both cases ComparatorValues puts the newest first.
        if (imageMap.get("Camera")!=null) {
            Collections.sort(imageMap.get("Camera"), new ComparatorValues());
            imageBeanList = imageMap.get("Camera");
            titleText.setText("相册");
        } else {
            Collections.sort(imageList, new ComparatorValues());
            imageBeanList = imageList;
            titleText.setText("全部");
        }
        // With no images, no fragment is added and recyclerViewFrg stays null, so choice() does
        // nothing.
        if (imageBeanList != null && imageBeanList.size() > 0) {
            recyclerViewFrg = RecyclerViewFrg.newbuild2(imageBeanList, true,imageCount,maxCount);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, recyclerViewFrg);
            ft.commit();

            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {
                @Override
                public void imageClickLister(int position,  List<ImageBean> paths) {
                    Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                    // Opens the preview with only the tapped image, wrapped in a one-element list.
                    List<ImageBean> imageBeanList = new ArrayList<>();
                    imageBeanList.add(paths.get(position));
                    intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
                    startActivity(intent);
                }
            });

            recyclerViewFrg.setChoiceImageClickListener(new RecyclerViewFrg.ChoiceImageClickListener() {
                @Override
                public void choiceImageClickListener(boolean isChoiced) {
                    // Each callback shifts the count by exactly one, and the same count feeds both
                    // button styles below.
                    if (isChoiced)
                        initIndex++;
                    else
                        initIndex--;

                    // In send mode the label always says send and only the colour flips between
                    // zero and nonzero. In select mode both the word and the colour switch once at
                    // least one image is chosen.
                    if (btnContent != null && !btnContent.equals("")){
                        rightText.setText("发送" + "("  + initIndex + "/" + (maxCount - imageCount) + ")");
                        if (initIndex > 0){
                            rightText.setTextColor(getResources().getColor(R.color.theme_color));
                        }else
                            rightText.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        if (initIndex > 0){
                            rightText.setText("确定" + "("  + initIndex + "/" + (maxCount - imageCount) + ")");
                            rightText.setTextColor(getResources().getColor(R.color.theme_color));
                        }else{
                            rightText.setText("选择" + "("  + initIndex + "/" + (maxCount - imageCount) + ")");
                            rightText.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            });
        }
    }

    @Click(R.id.titleLayout) public void titleLayout(View v) {
        if (imageMap != null) {
            // The popup is built on the first tap only; later taps just toggle its visibility.
            if (pop == null) {
                PhotoGridPop view = PhotoGridPop.build(getActivity());
                view.setData(imageMap);
                view.setListener(new PhotoGridPop.ItemClickListener() {
                    @Override
                    public void setItemClick(int position, List<ImageBean> imageList, String title) {

                        // Bucket names map to display titles: "Camera" in any letter case gets the
                        // album title, two specific names get a fixed app title, and any other
                        // name is shown as it is.
                        if (title.equalsIgnoreCase("Camera")){
                            titleText.setText("相册");
                        }else if (title.equals("com.telrazo.ixlebex") || title.equals("ixlebex")){
                            titleText.setText("司机宝");
                        }else
                            titleText.setText(title);
                        // Picking a bucket closes the popup and swaps the grid's data to that
                        // bucket's list.
                        pop.dismiss();
                        recyclerViewFrg.setData(imageList);
                    }
                });
                pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setAnimationStyle(R.style.pop_translate_top_to_buttom);
                // A transparent background together with setFocusable lets a tap outside the popup
                // dismiss it.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
                pop.showAsDropDown(v, 0, 0);
            } else {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(v, 0, 0);
                }
            }
        }
    }


    @Click(R.id.leftBtn)
    public void back() {
        getActivity().finish();
    }

    @Click(R.id.rightBtn)
    public void choice(){
        if (recyclerViewFrg != null){
            Intent intent = new Intent();
            // Paths come from the fragment's current selection. With at least one path, they go
            // back under "pathList" with result code 110 and the activity finishes; with none, a
            // toast asks the user to choose.
            List<String> urls = recyclerViewFrg.getImagePathList();
            if (urls != null && urls.size() > 0){
                intent.putStringArrayListExtra("pathList", (ArrayList<String>) urls);
                getActivity().setResult(110,intent);
                getActivity().finish();
            }else
                toastInfo("您还没有选择图片");
        }
    }

    public void getPath() {
        // Below API 19, a media-mounted broadcast for external storage is sent before the
        // MediaStore is queried.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
        imagePathList = new ArrayList<>();
        imageList.clear();
        Cursor cur;

        final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        ContentResolver cr = getContentResolver();
        // Queries every external image with no filter and no sort order; ordering happens later
        // through ComparatorValues.
        cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int timeIndex = cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                do {
                    String nameContent = cur.getString(bucketNameIndex);
                    String path = cur.getString(photoPathIndex);
                    // Skips rows whose bucket name mentions thumbnails. A continue inside a
                    // do-while still reaches moveToNext, so the cursor keeps advancing.
                    if (!TextUtils.isEmpty(nameContent) && nameContent.contains("thumbnails")) continue;
                    File file = new File(path);
                    // Rows whose file no longer exists on disk are dropped.
                    if (file.exists()) {
                        String fileName = file.getName();
                        // A file name passes if it contains jpg, jpeg or png, in all-lower or
                        // all-upper case, anywhere in the name.
                        if (!fileName.contains("jpg") && !fileName.contains("JPG") && !fileName.contains("PNG") && !fileName.contains("png") && !fileName.contains("jpeg") && !fileName.contains("JPEG"))
                            continue; //过滤非格式规定的图片
                        long time = cur.getLong(timeIndex);
                        ImageBean image = new ImageBean();
                        image.path = path;
                        image.isLocal = true;
                        image.lastModifyTime = time;

                        imageList.add(image);

                        // Groups images by bucket display name, so buckets with the same name in
                        // different folders merge into one list.
                        if (imageMap.get(nameContent) != null) {
                            imageMap.get(nameContent).add(image);
                        } else {
                            List<ImageBean> list = new ArrayList<>();
                            list.add(image);
                            imageMap.put(nameContent, list);
                        }
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
    }

    /**
     * Walks a directory tree recursively, skipping folders whose names contain thumbnails. Every
     * file ending in jpg is appended to imageList with its file-system modification time.
     */
    public void getImagePath(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (files[i].getName().contains("thumbnails"))
                        continue;
                    getImagePath(files[i]);
                } else if (files[i].isFile() && files[i].getName().endsWith("jpg")) {
                    ImageBean imageLocal = new ImageBean();
                    imageLocal.path = files[i].getAbsolutePath();
                    imageLocal.lastModifyTime = files[i].lastModified();

                    imageList.add(imageLocal);

                }
            }
        }
    }

    /**
     * Orders images by lastModifyTime, newest first. For times 200 and 100, compare returns -1, so
     * 200 sorts first; equal times return 0.
     */
    public static final class ComparatorValues implements Comparator<ImageBean> {

        @Override
        public int compare(ImageBean object1, ImageBean object2) {

            long m1 = object1.lastModifyTime;
            long m2 = object2.lastModifyTime;

            int result = 0;

            if (m1 > m2) {

                result = -1;
            }

            if (m1 < m2) {

                result = 1;
            }

            return result;

        }
    }
}
