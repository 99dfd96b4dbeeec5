/*
 * Lets the user pick a local photo from the device's media store. getPath reads every image row,
 * keeps existing JPEG and PNG files, and records each one both in the flat imageList and in
 * imageMap under its album name. afterView then shows the Camera album, or all images if there is
 * none, newest first in a RecyclerViewFrg. Tapping the title opens a PhotoGridPop that swaps the
 * fragment's data to another album. A single image tap returns its path as result 111, and the
 * right-button path returns a list of chosen paths as result 110.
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

@EActivity(R.layout.activity_liu_yan_album)
@NoTitle
public class ChoiceCarPhotoFromLocalActivity extends BaseActivity {

    //返回
    @ViewById(com.telrazo.push.R.id.leftBtn)
    ImageView backImage;

    //标题
    @ViewById(com.telrazo.push.R.id.title)
    TextView titleText;

    @ViewById(com.telrazo.push.R.id.rightBtn)
    TextView rightText;

    PopupWindow pop;
    List<String> imagePathList;
    /**
     * Every accepted image, in cursor order until sorted; getPath clears it before filling it.
     */
    List<ImageBean> imageList = new ArrayList<ImageBean>();
    /**
     * The list currently handed to the fragment: either the Camera album or imageList.
     */
    List<ImageBean> imageBeanList;
    /**
     * Maps each album (bucket) display name to its images; each image is the same object here and
     * in imageList.
     */
    Map<String, List<ImageBean>> imageMap;
    RecyclerViewFrg recyclerViewFrg;
    /**
     * Passed unchanged from the intent extra to RecyclerViewFrg, and 0 when the extra is absent.
     */
    int imageCount = 0;

    public static Intent intentBuilder(Context context) {
        return new ChoiceCarPhotoFromLocalActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // imageMap must exist before getPath runs, since getPath adds to it.
        imageBeanList = new ArrayList<>();
        imageMap = new HashMap<>();
        getPath();
        // The right button is hidden here, so choice() cannot be triggered from it on this screen.
        rightText.setVisibility(View.GONE);
        imageCount = getIntent().getIntExtra("imageCount", 0);

        // The Camera album is sorted in place, so the pop later sees it newest first too; other
        // albums keep cursor order.
        if (imageMap.get("Camera") != null) {
            Collections.sort(imageMap.get("Camera"), new ComparatorValues());
            imageBeanList = imageMap.get("Camera");
            titleText.setText("相册");
        } else {
            Collections.sort(imageList, new ComparatorValues());
            imageBeanList = imageList;
            titleText.setText("全部");
        }
        // With no images, only a toast is shown and recyclerViewFrg stays null.
        if (imageBeanList == null || imageBeanList.size() <= 0) {
            toastInfo("相册没有图片");
        } else {
            recyclerViewFrg = RecyclerViewFrg.newbuild(imageBeanList, false, imageCount);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, recyclerViewFrg);
            fragmentTransaction.commit();

            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {
                @Override
                public void imageClickLister(int position, List<ImageBean> paths) {
                    Intent intent = new Intent();
                    // Returns only the tapped image's path, under "url".
                    intent.putExtra("url", paths.get(position).path);
                    getActivity().setResult(111, intent);
                    getActivity().finish();
                }
            });
        }
    }

    @Click(R.id.titleLayout)
    public void titleLayout(View v) {
        if (imageMap != null) {
            // The pop is built once, on the first tap; later taps only toggle it.
            if (pop == null) {
                PhotoGridPop view = PhotoGridPop.build(getActivity());
                view.setData(imageMap);
                view.setListener(new PhotoGridPop.ItemClickListener() {
                    @Override
                    public void setItemClick(int position, List<ImageBean> imageList, String title) {
                        // Maps album names to titles: Camera in any case becomes 相册, the app's own
                        // folders become 司机宝, and any other album keeps its name.
                        if (title.equalsIgnoreCase("Camera")) {
                            titleText.setText("相册");
                        } else if (title.equals("com.telrazo.ixlebex")||title.equals("ixlebex")) {
                            titleText.setText("司机宝");
                        } else {
                            titleText.setText(title);
                        }
                        pop.dismiss();
                        recyclerViewFrg.setData(imageList);
                    }
                });
                pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setAnimationStyle(R.style.pop_translate_top_to_buttom);
                // Colour 0 is fully transparent, so the pop's own view supplies all visible
                // background.
                ColorDrawable dw = new ColorDrawable(0);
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
    public void choice() {
        Intent intent = new Intent();
        // Paths come from the fragment's selection, and the cast expects them to be an ArrayList.
        List<String> urls = recyclerViewFrg.getImagePathList();
        if (urls == null || urls.size() <= 0) {
            toastInfo("您还没有选择图片");
        } else {
            intent.putStringArrayListExtra("pathList", (ArrayList<String>) urls);
            getActivity().setResult(110, intent);
            getActivity().finish();
        }
    }

    /**
     * Sorts newest first by lastModifyTime. Example: times 200 and 100 give -1, so the image at
     * 200 comes first. Equal times return 0 and keep their relative order, since Collections.sort
     * is stable.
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

    public void getPath() {
        if (Build.VERSION.SDK_INT < 19) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));//兼容4.4以前的系统
            }
        }
        imagePathList = new ArrayList<>();
        // imageList is emptied on each call before the cursor is read.
        imageList.clear();
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };

        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                // The DATA and album name columns must exist or an exception is thrown, while the
                // time column is looked up with getColumnIndex instead.
                int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int timeIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int name = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                String nameContent, path;
                do {
                    nameContent = cur.getString(name);//该图片的相册名
                    path = cur.getString(photoPathIndex);//路径
                    // Inside a do-while, continue jumps to the moveToNext condition, so skipped
                    // rows still advance the cursor.
                    if (!TextUtils.isEmpty(nameContent) && nameContent.contains("thumbnails")) {
                        continue;//不处理内部缩略图
                    }
                    File file = new File(path);
                    // Rows whose file no longer exists on disk are dropped.
                    if (file.exists()) {
                        String fileName = file.getName();
                        // The test is a substring match on the whole file name, so photo.JPG
                        // passes while a .gif or .webp file is skipped.
                        if (fileName.contains("jpg") || fileName.contains("JPG") || fileName.contains("PNG")
                                || fileName.contains("png") || fileName.contains("jpeg") || fileName.contains("JPEG")) {
                            // DATE_MODIFIED is in seconds, and only its order matters for sorting.
                            long time = cur.getLong(timeIndex);//照片获取时间
                            ImageBean image = new ImageBean();
                            image.path = path;
                            image.isLocal = true;
                            image.lastModifyTime = time;
                            imageList.add(image);

                            //根据不同相册分图片
                            if (imageMap.get(nameContent) != null) {//存在该相册
                                imageMap.get(nameContent).add(image);
                            } else {
                                List<ImageBean> list = new ArrayList<>();
                                list.add(image);
                                imageMap.put(nameContent, list);
                            }
                        }
                    }
                } while (cur.moveToNext());
            }
            // The cursor is closed only when the query returned one; a null cursor leaves both
            // collections empty.
            cur.close();
        }
    }
}
