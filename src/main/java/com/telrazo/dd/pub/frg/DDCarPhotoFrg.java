/*
 * Shows up to four vehicle photos in a two-by-two grid of square tiles inside the host activity
 * and opens a full-screen viewer when a filled tile is tapped. After the views are bound,
 * afterView reads the vehicle from the activity intent, sizes the tiles and fills photoUrlList
 * with one slot per position (front, back, left, right). For each photo present it also starts a
 * Volley image request. The click handlers pass a slot index to lookBigImage, which builds the
 * viewer's list from non-blank slots only and shifts the start index to match.
 */
package com.telrazo.dd.pub.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_car_photo)
public class DDCarPhotoFrg extends BaseFragment {

    public static DDCarPhotoFrg build() {
        return new DDCarPhotoFrg_();
    }

    ///-----------------------------------------------------------------------------车辆照片

    @ViewById(R.id.frontLayout)
    RelativeLayout frontLayout;
    @ViewById(R.id.backLayout)
    RelativeLayout backLayout;
    @ViewById(R.id.leftLayout)
    RelativeLayout leftLayout;
    @ViewById(R.id.rightLayout)
    RelativeLayout rightLayout;

    @ViewById(R.id.frontImage)
    ImageView frontImage;
    @ViewById(R.id.backImage)
    ImageView backImage;
    @ViewById(R.id.leftImage)
    ImageView leftImage;
    @ViewById(R.id.rightImage)
    ImageView rightImage;

    @ViewById(R.id.frontText)
    TextView frontText;
    @ViewById(R.id.backText)
    TextView backText;
    @ViewById(R.id.leftText)
    TextView leftText;
    @ViewById(R.id.rightText)
    TextView rightText;

    /**
     * Taken from the activity intent extra "vehicle"; when it is null every tile stays empty and
     * every click is ignored.
     */
    Vehicle vehicle;
    /**
     * Tile side in pixels, also passed to the image loader as the maximum decode width and height.
     */
    int width;

    @AfterViews
    void afterView() {
        vehicle = getActivity().getIntent().getParcelableExtra("vehicle");
        // Two square tiles per row: screen width minus 15dp padding on each side, the 10dp gap and
        // 2px per tile, halved. For example, a 1080px screen at density 3 gives (1080 - 90 - 30 - 4) / 2 = 478px.
        width = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 15 * 2)
                - DimenTool.dip2px(getActivity(), 10) - 2 * 2) / 2;
        // The first column (front, left) shares this params object, and the second column (back,
        // right) shares layoutParams2, whose 10dp left margin forms the gap between columns.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        frontLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, width);
        layoutParams2.setMargins(DimenTool.dip2px(getActivity(), 10), 0, 0, 0);
        backLayout.setLayoutParams(layoutParams2);
        leftLayout.setLayoutParams(layoutParams);
        rightLayout.setLayoutParams(layoutParams2);

        // Slots are ordered front, back, left, right, and each is pre-filled with a single space
        // so the slot exists even when its photo is missing; lookBigImage trims each entry and
        // treats a blank one as absent.
        photoUrlList = new ArrayList<String>(4);

        for (int i = 0; i < 4; i++) {
            photoUrlList.add(" ");
        }

        if (vehicle != null) {
            if (vehicle.vehicleimage1 != null && !vehicle.vehicleimage1.equals("")) {
                // Removing and then inserting at the same index swaps the placeholder for the URL,
                // so the list keeps four entries.
                photoUrlList.remove(0);
                photoUrlList.add(0, vehicle.vehicleimage1);
                frontText.setVisibility(View.VISIBLE);
                // While loading the tile shows no placeholder (resource 0), and a failed request
                // shows image_fail_big; the stored value goes through Rop.getUrl before the
                // request.
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), vehicle.vehicleimage1),
                        ImageLoader.getImageListener(frontImage,
                                0, R.drawable.image_fail_big), width, width);
            }

            if (vehicle.vehicleimage2 != null && !vehicle.vehicleimage2.equals("")) {
                photoUrlList.remove(1);
                photoUrlList.add(1, vehicle.vehicleimage2);
                backText.setVisibility(View.VISIBLE);
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), vehicle.vehicleimage2),
                        ImageLoader.getImageListener(backImage,
                                0, R.drawable.image_fail_big), width, width);
            }

            if (vehicle.vehicleimage3 != null && !vehicle.vehicleimage3.equals("")) {
                photoUrlList.remove(2);
                photoUrlList.add(2, vehicle.vehicleimage3);
                leftText.setVisibility(View.VISIBLE);
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), vehicle.vehicleimage3),
                        ImageLoader.getImageListener(leftImage,
                                0, R.drawable.image_fail_big), width, width);
            }

            if (vehicle.vehicleimage4 != null && !vehicle.vehicleimage4.equals("")) {
                photoUrlList.remove(3);
                photoUrlList.add(3, vehicle.vehicleimage4);
                rightText.setVisibility(View.VISIBLE);
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), vehicle.vehicleimage4),
                        ImageLoader.getImageListener(rightImage,
                                0, R.drawable.image_fail_big), width, width);
            }

        }

    }

    @Click(R.id.frontLayout)
    public void front(View view) {
        // Blank tiles do nothing when tapped, so the viewer never opens on a missing photo.
        if (vehicle != null && !TextUtils.isEmpty(vehicle.vehicleimage1)) {
            lookBigImage(0);
        }
    }

    @Click(R.id.backLayout)
    public void back(View view) {
        if (vehicle != null && !TextUtils.isEmpty(vehicle.vehicleimage2)) {
            lookBigImage(1);
        }
    }

    @Click(R.id.leftLayout)
    public void left(View view) {
        if (vehicle != null && !TextUtils.isEmpty(vehicle.vehicleimage3)) {
            lookBigImage(2);
        }
    }

    @Click(R.id.rightLayout)
    public void right(View view) {
        if (vehicle != null && !TextUtils.isEmpty(vehicle.vehicleimage4)) {
            lookBigImage(3);
        }
    }


    List<String> photoUrlList;


    public void lookBigImage(int index) {
        if (photoUrlList.isEmpty()) {
            return;
        }
        //----将所有的图片加入到集合中,以便于传递给下面的图片列表中去.
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
        // Counts blank slots before the tapped one, because the viewer gets only real photos. With
        // only back and right present, tapping right (index 3) gives mistake 2, the list [back,
        // right] and a start index of 1.
        int mistake = 0;
        //----此处获得真正的索引,因当为空时,不要计入.
        for (int i = 0; i < index; i++) {
            if (TextUtils.isEmpty(photoUrlList.get(i).trim())) {
                mistake++;
            } else {
                ImageBean imageBean = new ImageBean();
                imageBean.isLocal = false;
                imageBean.url = photoUrlList.get(i);
                imageBeanList.add(imageBean);
            }
        }
        //---从当前得索引处,获得连续集合
        for (int j = index; j < photoUrlList.size(); j++) {
            if (!TextUtils.isEmpty(photoUrlList.get(j).trim())) {
                ImageBean imageBean = new ImageBean();
                imageBean.isLocal = false;
                imageBean.url = photoUrlList.get(j);
                imageBeanList.add(imageBean);
            }
        }

        Intent intent = PhotoViewActivity.intentBuilder(getActivity());
        // The list is created as an ArrayList, so the raw cast to the type
        // putParcelableArrayListExtra needs holds at runtime.
        intent.putParcelableArrayListExtra("imageBean", (ArrayList) imageBeanList);
        intent.putExtra("index", index - mistake);
        startActivity(intent);
    }

}
