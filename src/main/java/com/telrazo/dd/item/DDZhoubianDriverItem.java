/*
 * Fills one driver list row from a DDDriver, showing the avatar, name, identity-check badge,
 * vehicle type and length, plate, time and place of the last location, and star grade. Rows should
 * come from builder, which returns the DDZhoubianDriverItem_ subclass with the layout inflated and
 * every view field bound. Only after that can update run, because the plain constructors leave the
 * fields null. When isInMap is true, the whole row becomes clickable and opens the driver detail
 * screen through the given fragment.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.bean.DriverLocation;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_zhoubian)
public class DDZhoubianDriverItem extends LinearLayout {

    @ViewById(R.id.shijianTV)
    TextView shijianTV;
    @ViewById(R.id.weizhiTV)
    TextView weizhiTV;
    @ViewById(R.id.name)
    TextView nameTV;
    @ViewById(R.id.touxiang)
    RoundedNetWorkImageView touXiangImage;
    @ViewById(R.id.bgRL)
    RelativeLayout bgRL;
    @ViewById(R.id.chepaiTV)
    TextView chepaiTV;
    @ViewById(R.id.tianjia)
    TextView tianjiaTV;
    @ViewById(R.id.auth)
    ImageView authIMG;
    @ViewById(R.id.driver_star_rank)
    CustomizeRatingView ratingView;
    @ViewById(R.id.tv_truck_info)
    TextView tvTruckInfo;

    public DDZhoubianDriverItem(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public DDZhoubianDriverItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDZhoubianDriverItem(Context context) {
        super(context);
    }

    /**
     * Returns a DDZhoubianDriverItem_ that has already run onFinishInflate, so its view fields are
     * set and update can be called on it right away.
     */
    public static DDZhoubianDriverItem builder(Context context) {
        return DDZhoubianDriverItem_.build(context);
    }

    @AfterViews
    public void afterView() {
    }

    /**
     * The placeholder is registered as both the default and the error image before any checks, so
     * a failed or pending network load still shows it. With info null, only the avatar and badge
     * are reset, and every other view keeps what it showed before.
     */
    public void update(final DDDriver info, boolean isInMap, final Fragment frg) {
        touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
        touXiangImage.setErrorImageResId(R.drawable.driver_logo);
        if (info != null) {
            if (isInMap) {
                // No listener is set or cleared when isInMap is false, so a listener attached by
                // an earlier update call stays in place.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // frg.getActivity() is read at click time, so the fragment must still be
                        // attached when the row is tapped. The result goes to the fragment's
                        // onActivityResult under request code 510.
                        Intent intent = DDDriverDetailActivity
                                .intentBuilder(frg.getActivity());
                        intent.putExtra("usercode", info.user.userCode);
                        frg.startActivityForResult(intent, 510);
                    }
                });
            }

            //设置车型，车长
            StringBuilder truckInfo = new StringBuilder();
            // Example: construct "Flatbed" with length "9.6m" gives "Flatbed 9.6m". If both are
            // empty the text is a single space, which the trim check below treats as empty, so the
            // view is hidden.
            if (info.vehicle != null) {
                String construct = TextUtils.isEmpty(info.vehicle.construct) ? "" : info.vehicle.construct;
                String length = TextUtils.isEmpty(info.vehicle.truckLength) ? "" : info.vehicle.truckLength;
                truckInfo.append(construct).append(" ").append(length);
            }
            if (TextUtils.isEmpty(truckInfo.toString().trim())) {
                tvTruckInfo.setVisibility(View.GONE);
            } else {
                tvTruckInfo.setVisibility(View.VISIBLE);
                tvTruckInfo.setText(truckInfo.toString());
            }

            // 显示车牌号码
            String cph = info.vehicle == null ? null : info.vehicle.plateCode;
            if (!TextUtils.isEmpty(cph)) {
                chepaiTV.setVisibility(View.VISIBLE);
                chepaiTV.setText(cph);
            } else {
                chepaiTV.setVisibility(View.GONE);
            }

            UserInfo userInfo = info.user;

            // 时间
            String timeString = "";
            // If info.location is null, reading timeStamp throws NullPointerException. The catch
            // turns that into an empty time text, and update carries on.
            try {
                TimeStamp stam = TimeStamp
                        .newInstanceHaomiao(info.location.timeStamp);
                timeString = stam.toStringBySimple5();
            } catch (Exception e) {
                e.printStackTrace();
            }
            shijianTV.setText(timeString);

            // info.user is dereferenced with no null check here and again for the logo below, so a
            // DDDriver passed in must carry a user.
            nameTV.setText(userInfo.userName);

            if (userInfo.idCardIsPass) {
                authIMG.setVisibility(View.VISIBLE);
            } else {
                authIMG.setVisibility(View.GONE);
            }

            String urlImg = info.user.userLogo;
            // A null or empty logo shows the local drawable. Any other value is turned into a full
            // URL by Rop.getUrl and loaded through the shared Volley ImageLoader.
            if ((urlImg == null) || urlImg.equals("")) {
                touXiangImage.setImageResource(R.drawable.driver_logo);
            } else {
                touXiangImage.setImageUrl(Rop.getUrl(getContext(), urlImg),
                        BaseVolley.getImageLoader(getContext()));
            }
            DriverLocation location = info.location;
            if (location != null) {
                StringBuilder sbLocation = new StringBuilder();
                // City and county are joined with no separator, so "A" and "B" give "AB". A null
                // part counts as empty, and when both are missing the location view is hidden.
                sbLocation.append(location.city == null ? "" : location.city)
                        .append(location.county == null ? "" : location.county);
                if (TextUtils.isEmpty(sbLocation.toString())) {
                    weizhiTV.setVisibility(View.GONE);
                }else{
                    weizhiTV.setVisibility(View.VISIBLE);
                    weizhiTV.setText(sbLocation.toString());
                }
            } else {
                weizhiTV.setVisibility(View.GONE);
            }

            // A missing grade shows index 0 rather than leaving the previous row's rating.
            if(info.commentGrade == null){
                ratingView.setIndex(0);
            }else{
                ratingView.setIndex(info.commentGrade.grade);
            }

        } else {
            touXiangImage.setImageResource(R.drawable.driver_logo);
            authIMG.setVisibility(View.GONE);
        }
    }
}
