/*
 * Builds a local photo picker. getPath scans the device image store into one flat list and a map
 * keyed by bucket display name. The grid starts on the "Camera" bucket if it exists, or else on
 * every image, newest first. The title fragment posts events that open a popup for switching
 * buckets. Tapping a photo opens DDUploadLogoActivity, and when it returns with request and result
 * code 112, the chosen "url" is passed back to this activity's caller.
 */
package com.telrazo.dd.main.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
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
public class DDAlbumActivity extends BaseActivity {
    /**
     * Stays null when no images were found, because it is only built in the non-empty branch of
     * afterView.
     */
    RecyclerViewFrg recyclerViewFrg;
    PhotoGridTitleFrg titleFrg;
    PopupWindow pop;

    List<String> imagePathList;
    /**
     * Bucket name mapped to the images in that bucket. It is filled by getPath and handed to the
     * popup as its data.
     */
    Map<String, List<ImageBean>> imageMap;
    List<ImageBean> imageBeanList;
    /**
     * Every accepted image across all buckets. It is cleared at the start of each getPath call, so
     * a rescan does not duplicate entries.
     */
    List<ImageBean> imageList = new ArrayList<>();

    public static Intent intentBuilder(Context context) {
        return new DDAlbumActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // imageMap must exist before getPath runs, because getPath adds to it without a null
        // check.
        imageBeanList = new ArrayList<>();
        imageMap = new HashMap<>();

        getPath();
        // The "Camera" bucket is matched exactly here, while the popup handler compares titles
        // ignoring case. Either list is sorted in place, newest first, before it is shown.
        if (imageMap.get("Camera") != null) {
            Collections.sort(imageMap.get("Camera"), new ComparatorValues());
            imageBeanList = imageMap.get("Camera");
            titleFrg = titleFrg.build("相册");
        } else {
            Collections.sort(imageList, new ComparatorValues());
            imageBeanList = imageList;
            titleFrg = titleFrg.build("全部");
        }

        // With no images, only the title is attached and a toast reports the empty album. No grid
        // fragment is created.
        if (imageBeanList != null && imageBeanList.size() > 0) {

            recyclerViewFrg = recyclerViewFrg.newbuild(imageBeanList);
            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {
                @Override
                public void imageClickLister(int position, List<ImageBean> path) {
                    // Request code 112 is what onActivityResult checks when the upload screen
                    // returns.
                    Intent intent = DDUploadLogoActivity.intentBuilder(getActivity());
                    intent.putExtra("url", path.get(position).path);
                    startActivityForResult(intent, 112);
                }
            });

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title, titleFrg);
            ft.replace(R.id.content, recyclerViewFrg);

            ft.commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.telrazo.push.R.id.title, titleFrg);
            ft.commit();
            toastInfo("相册没有图片");
        }
    }

    @Subscribe
    public void backEvent(PhotoGridTitleFrg.BackEvent event) {
        getActivity().finish();
    }

    /**
     * Builds the bucket popup on the first title event, and afterwards each event toggles it
     * between shown and dismissed. Choosing a bucket dismisses the popup and swaps the grid's data
     * for that bucket's list.
     */
    @Subscribe
    public void titleEvent(PhotoGridTitleFrg.PhotoGridTitleEvent event) {
        if (imageMap != null) {
            if (pop == null) {
                PhotoGridPop view = PhotoGridPop.build(getActivity());
                view.setData(imageMap);
                view.setListener(new PhotoGridPop.ItemClickListener() {
                    @Override
                    public void setItemClick(int position, List<ImageBean> imageList, String title) {
                        // The bucket names "Camera", "com.telrazo.ixlebex" and "ixlebex" get fixed
                        // titles. Any other bucket shows its own name.
                        if (title.equalsIgnoreCase("Camera"))
                            titleFrg.setTitle("相册");
                        else if (title.equals("com.telrazo.ixlebex") || title.equals("ixlebex"))
                            titleFrg.setTitle("司机宝");
                        else
                            titleFrg.setTitle(title);
                        pop.dismiss();
                        recyclerViewFrg.setData(imageList);
                    }

                });

                // The popup fills the screen and is focusable, so touches go to it while it is
                // open.
                pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setAnimationStyle(R.style.pop_translate_top_to_buttom);
                // Fully transparent background (alpha 0).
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

    /**
     * Orders images by lastModifyTime, newest first. For example, times 200 and 100 compare as -1,
     * so the image with 200 comes first. Equal times return 0.
     */
    public static final class ComparatorValues
            implements Comparator<ImageBean> {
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

    /**
     * Lists external images through the MediaStore content provider. Before API 19 it first
     * broadcasts a media-mounted intent for external storage so the store rescans it. Rows from
     * buckets whose name contains "thumbnails", and paths whose file no longer exists, are
     * skipped. An image whose bucket name is null is grouped under the null key, which HashMap
     * allows.
     */
    public void getPath() {
        if (Build.VERSION.SDK_INT < 19) {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
        imagePathList = new ArrayList<>();
        imageList.clear();
        String[] columns = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        ContentResolver c = getContentResolver();
        Cursor cur = c.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

        if (cur != null) {
            if (cur.moveToFirst()) {
                int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

                // The column index is looked up without the throwing variant, unlike the path and
                // bucket-name columns.
                int time = cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int name = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                do {
                    String nameContent = cur.getString(name);
                    String path = cur.getString(photoPathIndex);
                    if (!TextUtils.isEmpty(nameContent) && nameContent.contains("thumbnails"))
                        continue;
                    File file = new File(path);
                    if (!file.exists())
                        continue;
                    String fileName = file.getName();
                    // Matches by substring of the file name in the listed case forms only. For
                    // example, "a.Jpg" fails, while "photo.jpeg" passes.
                    if (fileName.contains("jpg") || fileName.contains("JPG") || fileName.contains("PNG") || fileName.contains("png")
                            || fileName.contains("jpeg") || fileName.contains("JPEG")) {
                        long time1 = cur.getLong(time);
                        ImageBean image = new ImageBean();
                        image.path = path;
                        image.isLocal = true;
                        image.lastModifyTime = time1;
                        imageList.add(image);
                        if (imageMap.get(nameContent) != null)
                            imageMap.get(nameContent).add(image);
                        else {
                            List<ImageBean> list = new ArrayList<>();
                            list.add(image);
                            imageMap.put(nameContent, list);
                        }
                    }
                } while (cur.moveToNext());
            }
            // The cursor is closed only when the query returned one, including when it held no
            // rows.
            cur.close();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the returned "url" to this activity's caller with the same result code 112,
        // then finishes. If data is null, the activity stays open.
        if (requestCode == 112 && resultCode == 112) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("url", data.getStringExtra("url"));
                getActivity().setResult(112, intent);
                getActivity().finish();
            }

        }
    }
}
