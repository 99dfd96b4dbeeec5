/*
 * Shows a three-column grid of square thumbnails and routes taps either to a photo viewer or to
 * the portrait upload screen. The build arguments choose the source: in album mode afterView fills
 * imageList from the device MediaStore, newest first; otherwise it fills imageList from the given
 * path list. MyAdapter draws each cell at imageWidth. It decodes album and local paths from
 * storage and fetches remote ones through Volley. In album mode a tap starts
 * UploadProtraitActivity with request code 111. onActivityResult then passes a 111 result carrying
 * its url on to the host activity and finishes that activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.main.activity.UploadProtraitActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.frg_image_grid)
public class ImageGridFrg extends BaseFragment{
    @ViewById(R.id.gridview)
    GridView gridView;

    /**
     * Rows the adapter draws. Nothing clears this list, so each run of afterView or getPath
     * appends to it.
     */
    List<ImageLocal> imageList = new ArrayList<ImageLocal>();

    ContentResolver cr;
    boolean isLocal;
    boolean isAlbum;
    /**
     * Column count; it also sets the number of gaps in the imageWidth formula.
     */
    int perRowCount = 3;
    /**
     * Side length of each square cell in px, computed in afterView before any adapter is created.
     */
    int imageWidth = 0;

    /**
     * Paths exactly as passed to build; a non-album tap hands this whole list to the viewer.
     */
    List<String> imagePathList;

    public static ImageGridFrg build(){
        return build(null, false, true);
    }

    /**
     * Because of the cast, imagePath must be null or an ArrayList; any other List type throws
     * ClassCastException here.
     */
    public static ImageGridFrg build(List<String> imagePath, boolean isLocal, boolean isAlbum){
        ImageGridFrg frg = new ImageGridFrg_();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imagePath", (ArrayList<String>) imagePath);
        bundle.putBoolean("isLocal", isLocal);
        bundle.putBoolean("isAlbum", isAlbum);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView(){
        // getArguments is non-null here because both build methods always set a Bundle.
        imagePathList = getArguments().getStringArrayList("imagePath");
        isLocal = getArguments().getBoolean("isLocal");
        isAlbum = getArguments().getBoolean("isAlbum");
        gridView.setNumColumns(perRowCount);
        // Subtracts dip2px of (3-1)*3+20 = 26 from the screen width and splits the rest across 3
        // columns. For example, if getWidthPx gives 1080 and dip2px gives 78, each cell is
        // (1080-78)/3 = 334 px.
        imageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), (perRowCount-1)*3+20))/perRowCount;

        // Path-list mode needs a non-null imagePathList. The no-argument build passes null but
        // also sets isAlbum true, so it never reaches this loop.
        if(!isAlbum){
            for(int i = 0; i < imagePathList.size(); i++){
                ImageLocal imageLocal = new ImageLocal();
                imageLocal.path = imagePathList.get(i);
                imageList.add(imageLocal);
            }
            gridView.setAdapter(new MyAdapter());
        }else{
            cr = getActivity().getContentResolver();
            getPath();
            // An empty album only shows a toast; no adapter is set, so the grid stays blank.
            if(imageList.size() <= 0){
                toastInfo("您的相册还没有照片");
            }else {
                gridView.setAdapter(new MyAdapter());
            }
        }
    }


    /**
     * Reads the file path and modified time of each external image row into imageList, then sorts
     * the list newest first. The query runs on the calling thread, which is the UI thread when
     * called from afterView.
     */
    public void getPath() {

        String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

        if (cur.moveToFirst()) {
            String path;
            long time;
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int timeIndex = cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            do {
                path = cur.getString(photoPathIndex);
                time = cur.getLong(timeIndex);
                ImageLocal image = new ImageLocal();
                image.path = path;
                image.lastModifyTime = time;
                imageList.add(image);
            } while (cur.moveToNext());
        }
        cur.close();

        Collections.sort(imageList, new ComparatorValues());

    }

    /**
     * Sorts by lastModifyTime, largest first. For times 500 and 300 it returns -1, so 500 comes
     * first. Equal times return 0 and keep their query order, because Collections.sort is stable.
     */
    public static final class ComparatorValues implements Comparator<ImageLocal> {
        public int compare(ImageLocal object1, ImageLocal object2) {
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
     * One grid entry. lastModifyTime is only set for album entries and stays 0 for path-list
     * entries.
     */
    class ImageLocal{
        public String path;
        public long lastModifyTime;
    }

    /**
     * getItem and getItemId return placeholders; getView reads imageList by position directly.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return imageList.size();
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
           ImageView imageView = null;
            if(convertView == null){
                // New cells are imageWidth squares with center-crop, so images of any shape fill
                // the cell.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(imageWidth, imageWidth);
                imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(param);
                // The view tags itself, so a recycled convertView's tag is that same ImageView.
                imageView.setTag(imageView);
            }else{
                imageView = (ImageView)convertView.getTag();
            }

            // Album entries and local paths are decoded synchronously through the SD loader at
            // cell size. Remote paths load through Volley, which shows the fail drawable both
            // while loading and on error.
            if(!isAlbum){
                if(isLocal){
                    Bitmap bitmap =  BaseVolley.getSDImageLoader(getActivity()).getBitmap(getActivity(), imageList.get(position).path, imageWidth,
                            imageWidth);
                    imageView.setImageBitmap(bitmap);
                }else{
                    BaseVolley.getImageLoader(getActivity()).get(imageList.get(position).path, ImageLoader.getImageListener(imageView,
                            R.drawable.com_telrazo_ixlebex_photoview_image_fail_big, R.drawable.com_telrazo_ixlebex_photoview_image_fail_big), imageWidth, imageWidth);
                }
            }else{

                Bitmap bitmap =  BaseVolley.getSDImageLoader(getActivity()).getBitmap(getActivity(), imageList.get(position).path, imageWidth,
                        imageWidth);
                imageView.setImageBitmap(bitmap);
            }
            // A new listener is attached on every bind and captures that bind's position, so a
            // recycled cell opens the image it currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both non-album branches send the full imagePathList and the tapped index to
                    // PhotoViewActivity. Album taps instead send the single tapped path to the
                    // portrait upload screen and wait for a result.
                    if(!isAlbum) {
                        if (isLocal) {
                            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) imagePathList);
                            intent.putExtra("index", position);
                            startActivity(intent);
                        } else {
                            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) imagePathList);
                            intent.putExtra("index", position);
                            startActivity(intent);
                        }
                    }else{
                        Intent intent = UploadProtraitActivity.intentBuilder(getActivity());
                        intent.putExtra("url", imageList.get(position).path);
                        startActivityForResult(intent, 111);
                    }
                }
            });

            return imageView;
        }
    }



    /**
     * Acts only when both the request code and the result code are 111 and data is present. It
     * then forwards the returned url as the host activity's own 111 result and closes the
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 111){
            if(resultCode == 111){
                if(data != null){
                    Intent intent = new Intent();
                    intent.putExtra("url", data.getStringExtra("url"));
                    getActivity().setResult(111, intent);
                    getActivity().finish();
                }
            }
        }
    }
}
