/*
 * Shows a saved sign-in record passed to the hosting activity as the "addressSign" extra: its
 * address, time and one photo. afterView reads the record once and fills the views through
 * setData, and the stored record then serves the two tap handlers. Tapping the address opens a map
 * at the record's coordinates, and tapping the image opens a full-screen viewer for its URL.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AddressSign;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_look_sign)
public class LookSignFrg extends BaseFragment {
    @ViewById(R.id.address)
    TextView addressText;
    @ViewById(R.id.imageLayout)
    LinearLayout imageLayout;
    @ViewById(R.id.time)
    TextView timeText;

    AddressSign sign;

    public static LookSignFrg build() {

        return new LookSignFrg_();
    }

    @AfterViews
    public void afterView() {

        // Without the extra, sign stays null, the views keep their layout defaults and both tap
        // handlers do nothing.
        sign = getActivity().getIntent().getParcelableExtra("addressSign");
        if (sign != null) {
            setData(sign);
        }
    }

    public void setData(AddressSign sign) {
        // An empty address clears the text instead of leaving the layout's text.
        if (!TextUtils.isEmpty(sign.address)) {
            addressText.setText(sign.address);
        } else {
            addressText.setText("");
        }
        // Zero means no time was recorded and leaves the time view as it is; otherwise the value
        // is divided by 1000 before formatting, so 90,000 becomes 90.
        long time = sign.signDate;
        if (time != 0) {
            TimeStamp stamp = new TimeStamp(time / 1000);
            timeText.setText(stamp.toString());
        }
        String imageUrl = sign.url;
        // Each call appends a new ImageView to imageLayout; with no URL the whole layout is
        // hidden.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLayout.setVisibility(View.VISIBLE);
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The listener shows the loading drawable until the image arrives and the fail
            // drawable on error; 0 and 0 impose no size limit on the decoded bitmap.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), imageUrl), ImageLoader.getImageListener(imageView, R.drawable.image_loading, R.drawable.image_fail), 0,0);
            imageLayout.addView(imageView);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    @Click(R.id.addressLayout)
    public void address() {
        if (sign != null) {
            // Only a record with both a nonzero latitude and a nonzero longitude opens the map; a
            // point at 0 in either one is treated as no location.
            if (sign.latitude != 0 && sign.longitude != 0) {
                Intent intent = AMapDrawpointActivity.intentBuilder(getActivity());
                intent.putExtra("lon", sign.longitude);
                intent.putExtra("lat", sign.latitude);
                intent.putExtra("content", sign.address);
                startActivity(intent);
            }
        }
    }

    @Click(R.id.image)
    public void viewBigPic() {
        if (sign == null) {
            return;
        }
        // The viewer takes a list, so the single remote image is wrapped in a one-item list and
        // shown from index 0. The cast holds because the list was built as an ArrayList.
        List<ImageBean> imageBeanList = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.isLocal = false;
        imageBean.url = sign.url;
        imageBeanList.add(imageBean);
        Intent intent = PhotoViewActivity.intentBuilder(getActivity());
        intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
        intent.putExtra("index", 0);
        startActivity(intent);
    }
}
