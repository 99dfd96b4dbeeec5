/*
 * Lets the user pick a local JPEG or PNG image from the device media store, grouped by album, and
 * returns the chosen path to the caller. afterView calls getPath to fill imageList and imageMap,
 * sorts the starting list newest first, and shows the "Camera" album if one exists, otherwise
 * every image. Title events from PhotoGridTitleFrg open or close a popup of albums, and picking an
 * album swaps the grid's data. A tapped image is either returned at once with result code 111 or,
 * when isNeedTailor is set, sent to UploadProtraitActivity, whose url onActivityResult forwards to
 * the caller.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.PhotoGridTitleFrg;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class ImageGridActivity extends BaseActivity {


    /**
     * Album (bucket display name) to the images in that album, filled by getPath and handed to the
     * album popup.
     */
    Map<String, List<ImageBean>> imageMap;
    /**
     * Every accepted image from all albums, in query order until afterView sorts it for the "All"
     * view.
     */
    List<ImageBean> imageList = new ArrayList<ImageBean>();


    /** 图片地址列表 */
    List<String> imagePathList;
    PhotoGridTitleFrg titleFrg;
    /**
     * The list the grid starts with: either the Camera album's list from imageMap or imageList
     * itself, not a copy.
     */
    List<ImageBean> imageBeanList;
    RecyclerViewFrg recyclerViewFrg;
    PopupWindow pop;
    /**
     * These flags come from the launching intent in afterView; isFixed and isUpload are only
     * passed on to UploadProtraitActivity.
     */
    boolean isFixed = false;
    boolean isNeedTailor = true;
    public boolean isUpload;

    int imageType = 0;

    /**
     * The intent comes from the generated subclass; callers add the isUpload, isFixed,
     * isNeedTailor and imageType extras before starting it.
     */
    public static Intent intentBuilder(Context context) {
        return ImageGridActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {

        imageBeanList = new ArrayList<ImageBean>();
        imageMap = new HashMap<String, List<ImageBean>>();

        // Below API 19, with storage mounted, a media-mounted broadcast for the storage root asks
        // the scanner to index new files before the query below runs.
        if (android.os.Build.VERSION.SDK_INT < 19 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        // Must come after imageMap is created on the line above, because getPath adds its groups
        // to it.
        getPath();

        // The sort works in place, so the Camera list stored in imageMap is reordered too; other
        // album lists keep query order.
        if (imageMap.get("Camera") != null) {
            Collections.sort(imageMap.get("Camera"), new ComparatorValues());
            imageBeanList = imageMap.get("Camera");
            titleFrg = PhotoGridTitleFrg.build("相册");
        } else {
            Collections.sort(imageList, new ComparatorValues());
            imageBeanList = imageList;
            titleFrg = PhotoGridTitleFrg.build("全部");
        }



        // With no images only the title fragment is added and a toast is shown, so no grid or
        // click listener exists.
        if (null != imageBeanList && imageBeanList.size() > 0) {

            // Defaults when an extra is missing: isUpload true, isFixed false, isNeedTailor true,
            // imageType 0.
            isUpload = getIntent().getBooleanExtra("isUpload", true);
            isFixed = getIntent().getBooleanExtra("isFixed", false);
            isNeedTailor = getIntent().getBooleanExtra("isNeedTailor", true);
            imageType =  getIntent().getIntExtra("imageType",0);
            recyclerViewFrg = RecyclerViewFrg.newbuild(imageBeanList);
            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.title, titleFrg);
            ft.replace(R.id.content, recyclerViewFrg);
            ft.commit();
            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {
                @Override
                public void imageClickLister(int position, List<ImageBean> paths) {

                    // Request code 111 here must match the check in onActivityResult, which
                    // forwards the result of UploadProtraitActivity.
                    if (isNeedTailor) {
                        Intent intent = UploadProtraitActivity.intentBuilder(getActivity());
                        intent.putExtra("imageBean", paths.get(position));
                        intent.putExtra("isUpload", isUpload);
                        intent.putExtra("isFixed", isFixed);
                        startActivityForResult(intent, 111);
                    } else {
                        // Without the extra step, the tapped image's path goes straight back to
                        // the caller under result code 111.
                        Intent intent = new Intent();
                        intent.putExtra("url", paths.get(position).path);
                        getActivity().setResult(111, intent);
                        getActivity().finish();
                    }

                }
            });
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.title, titleFrg);
            ft.commit();
            toastInfo("相册没有图片");
        }

    }


    @Subscribe
    public void backEvent(PhotoGridTitleFrg.BackEvent event) {
        getActivity().finish();
    }

    @Subscribe
    public void titleEvent(PhotoGridTitleFrg.PhotoGridTitleEvent event) {

        // The popup is built on the first title event and then reused; later events only toggle
        // it, so it keeps the album map from that first build.
        if (null != imageMap) {

            if (pop == null) {

                PhotoGridPop view = PhotoGridPop.build(getActivity());
                view.setData(imageMap);
                view.setListener(new PhotoGridPop.ItemClickListener() {
                    @Override
                    public void setItemClick(int position, List<ImageBean> imageList, String title) {
                        // The label is "Camera" (any case) mapped to a fixed title, two fixed
                        // bucket names mapped to another, and any other bucket name shown as it
                        // is.
                        if (title.equalsIgnoreCase("Camera")) {
                            titleFrg.setTitle("相册");
                        } else {
                            if (title.equals("com.telrazo.ixlebex") || title.equals("ixlebex")) {
                                titleFrg.setTitle("司机宝");
                            } else {
                                titleFrg.setTitle(title);
                            }
                        }
                        pop.dismiss();
                        // The grid switches to that album's list, the same list object held in
                        // imageMap.
                        recyclerViewFrg.setData(imageList);
                    }
                });

                // Full screen with a transparent background; the background drawable together with
                // focus lets the popup take the back key and outside touches.
                pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                pop.setAnimationStyle(R.style.pop_translate_top_to_buttom);
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
                pop.showAsDropDown(event.v, 0, 0);
            } else {

                if (pop.isShowing()) {

                    pop.dismiss();


                } else {

                    pop.showAsDropDown(event.v, 0, 0);
                }


            }
        }
    }


    //得到图片路径
    public void getPath() {

        // Both lists are reset, but imageMap is only added to, so each call appends its groups to
        // what is already there.
        imagePathList = new ArrayList<String>();
        imageList.clear();
        // 扫描图片
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.PICASA_ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        ContentResolver mContentResolver = getContentResolver();
        // No selection or sort order, so every image in external storage comes back, and filtering
        // happens in the loop.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                int photoPathIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int time = mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int name = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                do {

                    // 获取图片所在相册的名称
                    String nameContent = mCursor.getString(name);
                    // 获取图片的路径
                    String path = mCursor.getString(photoPathIndex);
                    // Buckets whose name contains "thumbnails" are skipped, so thumbnail images
                    // never reach the grid.
                    if (!TextUtils.isEmpty(nameContent) && nameContent.contains("thumbnails")) {
                        continue;
                    }
                    // A row is kept only if the file exists and its name contains a jpg, jpeg or
                    // png spelling in lower or upper case; for example "IMG_1.jpg" is kept and
                    // "a.gif" is skipped.
                    File file = new File(path);
                    if (file.exists()) {
                        String fileName = file.getName();
                        if (!fileName.contains("jpg") && !fileName.contains("JPG")
                                && !fileName.contains("PNG") && !fileName.contains("png")
                                && !fileName.contains("jpeg") && !fileName.contains("JPEG")) {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // 获取图片的修改时间
                    long times = mCursor.getLong(time);
                    ImageBean imageBean = new ImageBean();
                    imageBean.path = path;
                    imageBean.isLocal = true;
                    imageBean.lastModifyTime = times;
                    imageList.add(imageBean);
                    // Images are grouped by bucket name; the first image of a bucket creates its
                    // list.
                    if (imageMap.get(nameContent) != null) {

                        imageMap.get(nameContent).add(imageBean);
                    } else {

                        List<ImageBean> beans = new ArrayList<ImageBean>();
                        beans.add(imageBean);
                        imageMap.put(nameContent, beans);
                    }

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
    }


    /**
     * Sorts newest first: with m1 = 200 and m2 = 100, compare returns -1, so object1 comes first;
     * equal times give 0. It compares instead of subtracting, so a long difference is never cut
     * down to an int.
     */
    public final static class ComparatorValues implements Comparator<ImageBean> {

        @Override
        public int compare(ImageBean object1, ImageBean object2) {


            int result = 0;
            long m1 = object1.lastModifyTime;
            long m2 = object2.lastModifyTime;

            if (m1 > m2) {
                result = -1;
            }

            if (m1 < m2) {
                result = 1;
            }


            return result;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the reply from UploadProtraitActivity: isBack true closes the picker without
        // setting a result, otherwise its url is passed on under result code 111.
        if (requestCode == 111 && resultCode == 111 && data != null) {
            if (data.getBooleanExtra("isBack", false)) {
                getActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", data.getStringExtra("url"));
                getActivity().setResult(111, intent);
                getActivity().finish();
            }

        }


    }

}
