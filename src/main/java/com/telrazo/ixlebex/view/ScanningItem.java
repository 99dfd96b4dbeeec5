/*
 * Row view that shows an avatar, a name, a relation badge and a type badge for a driver, for a
 * group, or for both. Only the two-argument constructor inflates scanning_item and binds the child
 * views; the other constructor leaves the fields unset. setDriverAndGroup fills the views and
 * stores both objects. update later re-reads the stored relation to show or hide the badge, and
 * setIsSiji switches the type badge on its own.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

public class ScanningItem extends RelativeLayout {

	private RoundedImageView mTouxiang;

	private ImageView mIsHaoyou;

	private ImageView mIsSiji;

	private TextView mName;

	DDDriver driver;

	MyGroup myGroup;

	public ScanningItem(Context context) {
		super(context);
	}

	public ScanningItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's children are added under this RelativeLayout and
		// the returned view is this view itself.
		View view = LayoutInflater.from(context).inflate(
				R.layout.scanning_item, this, true);
		mTouxiang = (RoundedImageView) view
				.findViewById(R.id.scanning_item_haoyou_touxiang);
		mIsHaoyou = (ImageView) view
				.findViewById(R.id.scanning_item_shifou_haoyou);
		mName = (TextView) view.findViewById(R.id.scanning_item_haoyou_name);
		mIsSiji = (ImageView) view.findViewById(R.id.scanning_item_is_siji);
	}

	/**
	 * Either argument may be null. When both are given the group is applied last, so its logo and
	 * name replace the driver's. driver.user and group.group must be non-null. Each call replaces
	 * both stored values, so a null one clears what an earlier call stored.
	 */
	public void setDriverAndGroup(DDDriver driver, MyGroup group) {
		this.driver = driver;
		myGroup = group;
		if (driver != null) {
			// 头像
			if (!TextUtils.isEmpty(driver.user.userLogo)) {
				// Volley's getImageListener shows dispatch_logo while the image loads and
				// image_fail_no_kuang if the request fails.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						mTouxiang, R.drawable.dispatch_logo,
						R.drawable.image_fail_no_kuang);
				// Requests the small variant of the logo URL, capped at 60 dp in each direction
				// and converted to pixels for the current screen density.
				BaseVolley.getImageLoader(getContext()).get(
						Rop.getSmallUrl(getContext(), driver.user.userLogo),
						listener, DimenTool.dip2px(getContext(), 60),
						DimenTool.dip2px(getContext(), 60));
			} else {
				mTouxiang.setImageResource(R.drawable.driver_logo);
			}
			// 呢称
			if (!TextUtils.isEmpty(driver.user.userName)) {
				mName.setText(driver.user.userName);
			}
			// 关系
			if (driver.rel == 2 || driver.rel == 34) {
				mIsHaoyou.setVisibility(View.VISIBLE);
			} else {
				mIsHaoyou.setVisibility(View.GONE);
			}
		}
		if (group != null) {
			// 团体头像
			if (!TextUtils.isEmpty(group.group.groupLogoURL)) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						mTouxiang, R.drawable.dispatch_logo,
						R.drawable.image_fail_no_kuang);
				BaseVolley.getImageLoader(getContext()).get(
						Rop.getSmallUrl(getContext(), group.group.groupLogoURL),
						listener, DimenTool.dip2px(getContext(), 60),
						DimenTool.dip2px(getContext(), 60));
			} else {
				mTouxiang.setImageResource(R.drawable.dispatch_logo);
			}
			// 呢称
			if (!TextUtils.isEmpty(group.group.groupName)) {
				mName.setText(group.group.groupName);
			}
			// 关系
			if (group.relation == 2 || group.relation == 34) {
				mIsHaoyou.setVisibility(View.VISIBLE);
			} else {
				mIsHaoyou.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The stored driver takes precedence over the group. With neither stored, the method returns
	 * and leaves the badge as it is. For example, with no driver and a group relation of 34, the
	 * badge is shown.
	 */
	public void update() {
		int relation = 0;
		if (driver != null) {
			relation = driver.rel;
		} else {
			if (myGroup == null) {
				return;
			} else {
				relation = myGroup.relation;
			}
		}

		if (relation == 2 || relation == 34) {
			mIsHaoyou.setVisibility(View.VISIBLE);
		} else {
			mIsHaoyou.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets only the type badge drawable and does not touch the fields set by setDriverAndGroup.
	 */
	public void setIsSiji(boolean isSiji) {
		if (isSiji) {
			mIsSiji.setImageResource(R.drawable.scanning_item_haoyou_siji);
		} else {
			mIsSiji.setImageResource(R.drawable.scanning_item_haoyou_qiye);
		}
	}

}
