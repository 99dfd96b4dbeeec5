/*
 * Lists the device's local images in a picker and returns the selected file paths to the caller.
 * onCreate wires the title bar and calls afterView. afterView runs getPath, which queries
 * MediaStore into imageList (all images) and imageMap (images grouped by bucket name). It then
 * hands the Camera bucket, or all images when that bucket is absent, to a RecyclerViewFrg. Tapping
 * the title opens a PhotoGridPop of buckets, and picking one swaps the fragment's data; choice
 * finishes with the selected paths under result code 110.
 */
package com.ixlebex.ewingswebview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.RecyclerViewFrg;
import com.telrazo.ixlebex.utl.DimenTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;

/**
 * 选择图片
 */
public class AlbumActivity extends FragmentActivity {
    /**
     * Every image getPath found, in one flat list; cleared at the start of each scan.
     */
    List<ImageBean> imageList = new ArrayList<>();
    ImageView backImage;
    RecyclerViewFrg recyclerViewFrg;
    PopupWindow pop;
    List<ImageBean> imageBeanList;
    /**
     * Maps a bucket display name to its images; the same ImageBean objects also sit in imageList.
     */
    Map<String, List<ImageBean>> imageMap;
    List<String> imagePathList;
    TextView rightText;
    TextView titleText;
    String btnContent;
    /**
     * Number of images currently ticked, changed only by the selection callback.
     */
    int initIndex = 0;
    /**
     * Images the caller already holds; maxCount - imageCount is how many more may be picked.
     */
    int imageCount = 0;
    int maxCount;
    /**
     * Callers pass the extras title, imageCount and maxCount, read in afterView with defaults of
     * none, 0 and 9.
     */
    public static Intent intentBuilder(Context context) {
        Intent intent = new Intent(context, AlbumActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ewingweb_activity_liu_yan_album);
        backImage = (ImageView) findViewById(R.id.leftBtn);
        rightText = (TextView) findViewById(R.id.rightBtn);
        titleText = (TextView) findViewById(R.id.title);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice();
            }
        });
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout(v);
            }
        });
        afterView();
    }

    public void afterView() {
        imageBeanList = new ArrayList<>();
        imageMap = new HashMap<>();
        getPath();
        // A non-empty title extra switches the button to its send wording. With maxCount 9 and
        // imageCount 3 the label starts at 0/6.
        btnContent = getIntent().getStringExtra("title");
        imageCount = getIntent().getIntExtra("imageCount", 0);
        maxCount = getIntent().getIntExtra("maxCount", 9);
        if (btnContent != null && !btnContent.equals("")) {
            rightText.setText("发送(" + "0" + "/" + (maxCount - imageCount) + ")");
        } else {
            rightText.setText("选择(" + 0 + "/" + (maxCount - imageCount) + ")");
        }
        // The Camera bucket, matched by exact key, is shown first if it exists; otherwise all
        // images are shown. Both are sorted newest first.
        if (imageMap.get("Camera") != null) {
            Collections.sort(imageMap.get("Camera"), new ComparatorValues());
            imageBeanList = imageMap.get("Camera");
            titleText.setText("相册");
        } else {
            Collections.sort(imageList, new ComparatorValues());
            imageBeanList = imageList;
            titleText.setText("全部");
        }
        // With no images no fragment is attached, so recyclerViewFrg stays null and choice does
        // nothing.
        if (imageBeanList != null && imageBeanList.size() > 0) {
            recyclerViewFrg = recyclerViewFrg.newbuild2(imageBeanList, true, imageCount, maxCount);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, recyclerViewFrg);
            ft.commit();
            // Opens the tapped image alone in PhotoViewActivity, wrapped in a one-item list
            // because the extra is a Parcelable ArrayList.
            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {
                @Override
                public void imageClickLister(int position, List<ImageBean> paths) {

                    Intent intent = PhotoViewActivity.intentBuilder(getBaseContext());
                    List<ImageBean> imageBeanList = new ArrayList<>();
                    imageBeanList.add(paths.get(position));
                    intent.putParcelableArrayListExtra("imageBean", (ArrayList<ImageBean>) imageBeanList);
                    startActivity(intent);
                }
            });
            recyclerViewFrg.setChoiceImageClickListener(new RecyclerViewFrg.ChoiceImageClickListener() {
                @Override
                public void choiceImageClickListener(boolean isChoiced) {
                    // The count follows the toggles the fragment reports instead of recounting, so
                    // each call must match a real state change.
                    if (isChoiced) {
                        initIndex++;
                    } else {
                        initIndex--;
                    }
                    if (btnContent != null && !btnContent.equals("")) {
                        rightText.setText("发送(" + initIndex + "/" + (maxCount - imageCount) + ")");
                        // Above zero the label takes the ARGB colour 0xFF1CC466; at zero it goes
                        // back to the white resource.
                        if (initIndex > 0) {
                            rightText.setTextColor(0xFF1CC466);
                        }else{
                            rightText.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        if (initIndex > 0) {
                            rightText.setText("确定(" + initIndex + "/" + (maxCount - imageCount) + ")");
                            rightText.setTextColor(0xFF1CC466);
                        } else {
                            rightText.setText("选择(" + initIndex + "/" + (maxCount - imageCount) + ")");
                            rightText.setTextColor(getResources().getColor(R.color.white));
                        }

                    }

                }
            });
        }
        
    }

    /**
     * Orders by lastModifyTime, newest first: compare(9, 5) gives -1 and compare(5, 9) gives +1,
     * so 9 sorts first. Equal times return 0 and keep their order, since Collections.sort is
     * stable.
     */
    public static final class ComparatorValues implements Comparator<ImageBean> {
        public int compare(ImageBean object1, ImageBean object2) {
            int result = 0;
            long value2 = object2.lastModifyTime;
            long value1 = object1.lastModifyTime;
            if (value1 > value2) {
                result = -1;
            }
            if (value1 < value2) {
                result = +1;
            }
            return result;
        }
    }


    /**
     * Builds the bucket pop-up on the first tap and reuses it; later taps toggle it between shown
     * and dismissed.
     */
    public void titleLayout(View v) {
        if (imageMap != null) {
            if (pop == null) {
                PhotoGridPop view = new PhotoGridPop(this);
                view.setData(imageMap);
                view.setListener(new PhotoGridPop.ItemClickListener() {
                    @Override
                    public void setItemClick(int position, List<ImageBean> imageList, String title) {
                        // Sets the title: the Camera bucket (compared ignoring case) and two fixed
                        // bucket names get fixed labels, and any other bucket shows its own name.
                        if (title.equalsIgnoreCase("Camera")) {
                            titleText.setText("相册");
                        } else {
                            if (title.equals("com.telrazo.ixlebex") || title.equals("ixlebex")) {
                                titleText.setText("司机宝");
                            } else {
                                titleText.setText(title);
                            }
                        }
                        pop.dismiss();
                        recyclerViewFrg.setData(imageList);
                    }
                });
                // Full width and 400 dp tall, with a fully transparent ColorDrawable background.
                pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getBaseContext(), 400));
                ColorDrawable dw = new ColorDrawable(0);
                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
                showPpw(pop, v);
            } else {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    showPpw(pop, v);
                }
            }

        }
    }

    public void back() {
        finish();
    }

    public void choice() {
        if (recyclerViewFrg != null) {
            Intent intent = new Intent();
            List<String> urls = recyclerViewFrg.getImagePathList();
            // Returns only when at least one path is selected, as a String ArrayList under
            // pathList with result code 110. Otherwise a toast asks the user to pick and the
            // activity stays open.
            if (urls != null && urls.size() > 0) {
                intent.putStringArrayListExtra("pathList", (ArrayList<String>) urls);
                setResult(110, intent);
                finish();
            } else {
                Toast.makeText(this, "您还没有选择图片", Toast.LENGTH_LONG).show();
            }

        }
    }

    public void getPath() {
        // Below API 19, a media-mounted broadcast for the external storage root is sent first, but
        // only when storage is mounted.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                sendBroadcast(localIntent);
            }
        }


        imagePathList = new ArrayList<>();
        imageList.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        ContentResolver cr = getContentResolver();
        Cursor cur =null;
        // Without permission to read storage the query throws SecurityException: cur stays null, a
        // toast is shown, and both collections stay empty.
        try {
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, null);
        }catch (SecurityException e){
            Toast.makeText(getBaseContext(),"请打开读取手机存储权限",Toast.LENGTH_LONG).show();
        }
        if (cur != null) {
            if (cur.moveToFirst()) {
                int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int timeIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int name = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                // A continue inside a do-while jumps to the moveToNext condition, so skipped rows
                // still move the cursor forward.
                do {
                    String nameContent = cur.getString(name);
                    String path = cur.getString(photoPathIndex);
                    // Skips rows whose bucket name contains thumbnails, and paths with no file on
                    // disk.
                    if (!TextUtils.isEmpty(nameContent) && nameContent.contains("thumbnails")) {
                        continue;
                    } else {
                        File file = new File(path);
                        if (file.exists()) {
                            String fileName = file.getName();
                            // The extension test is a substring match on the file name in lower
                            // and upper case, so a name containing jpg anywhere passes, while
                            // mixed case such as Png does not.
                            if (fileName.contains("jpg") || fileName.contains("JPG") || fileName.contains("PNG")
                                    || fileName.contains("png") || fileName.contains("jpeg") || fileName.contains("JPEG")) {
                                long time = cur.getLong(timeIndex);
                                ImageBean image = new ImageBean();
                                image.path = path;
                                image.isLocal = true;
                                image.lastModifyTime = time;
                                imageList.add(image);
                                // Groups images by bucket display name, creating each list on
                                // first sight; a null name works because HashMap accepts a null
                                // key.
                                if (imageMap.get(nameContent) != null) {
                                    imageMap.get(nameContent).add(image);
                                } else {
                                    List<ImageBean> list = new ArrayList<>();
                                    list.add(image);
                                    imageMap.put(nameContent, list);
                                }
                            }

                        } else {
                            continue;
                        }

                    }
                } while (cur.moveToNext());
            }
            // Closed after the scan whether or not any row matched.
            cur.close();
        }
    }

    private void showPpw(PopupWindow popupWindow, View view) {
        // Below API 24 the pop-up drops down under the title. From 24 on it is placed at the
        // title's screen x, with y set to 50 dp plus the status bar height.
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(view);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
                    DimenTool.dip2px(getBaseContext(), 50) + getStatusBarHeight());

        }

    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform dimension status_bar_height by name in the android package.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    /**
     * Recursively walks a directory, adding files whose names end in jpg to imageList with their
     * file timestamps, and skipping subfolders whose names contain thumbnails.
     */
    public void getImagePath(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    if (files[i].isFile()) {
                        if (files[i].getName().endsWith("jpg")) {
                            ImageBean imageLocal = new ImageBean();
                            imageLocal.path = files[i].getAbsolutePath();
                            imageLocal.lastModifyTime = files[i].lastModified();
                            imageList.add(imageLocal);
                        }
                    }
                } else {
                    if (!files[i].getName().contains("thumbnails")) {
                        getImagePath(files[i]);
                    }
                }
            }
        }
    }


}
