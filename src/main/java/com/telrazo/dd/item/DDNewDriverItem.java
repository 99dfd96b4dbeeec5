/*
 * Renders one row for a contact or group in a new-driver list and turns the row's action button
 * into an invite or accept request. update(Contacts) picks what the right-hand area shows from
 * relation first and type second: either the tappable tianjiaTV, set up by updateAdd, or a status
 * label in yiyaoqingTV, whose text for most relations comes from getRelationString. It then fills
 * the memo line, sizes and shapes the avatar and loads its image. Every branch sets the visibility
 * of both views, so a row reused for another contact keeps none of the previous one's action area.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.DDOprateDDService;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_new_driver)
public class DDNewDriverItem extends LinearLayout {

	@ViewById(R.id.nameTv)
	TextView nameText;
	@ViewById(R.id.tel)
	TextView infoText;
	@ViewById(R.id.touxiang)
	RoundedNetWorkImageView touXiangImage;
	@ViewById(R.id.tianjia)
	TextView tianjiaTV;
	@ViewById(R.id.yiyaoqingTV)
	TextView yiyaoqingTV;
	@ViewById(R.id.imgRL)
	RelativeLayout imgRL;
	@ViewById(R.id.auth)
	ImageView authIMG;

	private UserInfo userInfo;

	public DDNewDriverItem(Context context) {
		super(context);
	}

	/**
	 * Returns a ready instance: the subclass constructs it, inflates dd_item_new_driver and binds
	 * the fields before returning.
	 */
	public static DDNewDriverItem builder(Context context) {
		return DDNewDriverItem_.build(context);
	}

	@AfterViews
	public void afterView() {
		// Rows start with a non-oval avatar; update switches it to oval only for groups.
		touXiangImage.setOval(false);

		userInfo = UserDB.getUserInfo(getContext());
	}

	/**
	 * Shows tianjiaTV with the given label, hides yiyaoqingTV and replaces the click listener so a
	 * tap acts on this driver. Groups send oprateType 9 with groupCode; single contacts send type
	 * 0, oprateType 7, oldType 1 and userCode. Relation 0 with type 1–3 or 21–23, and relation 9,
	 * open InviteSendMsgActivity; any other case, such as relation 11 or 31 from the accept label,
	 * starts the operate service directly.
	 */
	private void updateAdd(final Contacts driver, String infoStr) {
		tianjiaTV.setText(infoStr);
		tianjiaTV.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the space yiyaoqingTV takes in the layout, unlike the GONE used in
		// update's other branches.
		yiyaoqingTV.setVisibility(View.INVISIBLE);
		tianjiaTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (driver.isGroup) {
					if (driver.relation == 0) {
						switch (driver.type) {
						case 1:
						case 2:
						case 3:
						case 21:
						case 22:
						case 23:
							Intent intent = com.telrazo.dd.main.activity.InviteSendMsgActivity
									.intentBuilder(getContext());
							intent.putExtra("toDD", true);
							intent.putExtra("oprateType", 9);
							intent.putExtra("groupCode", driver.targetCode);
							getContext().startActivity(intent);
							break;
						default:
							// Reuses the intent variable declared in the case above, since all
							// switch cases share one scope.
							intent = new Intent(getContext(),
									DDOprateDDService.class);
							intent.putExtra("oprateType", 9);
							intent.putExtra("groupCode", driver.targetCode);
							getContext().startService(intent);
							break;
						}
					} else if (driver.relation == 9) {
						Intent intent = com.telrazo.dd.main.activity.InviteSendMsgActivity
								.intentBuilder(getContext());
						intent.putExtra("toDD", true);
						intent.putExtra("oprateType", 9);
						intent.putExtra("groupCode", driver.targetCode);
						getContext().startActivity(intent);
					} else {
						Intent intent = new Intent(getContext(),
								DDOprateDDService.class);
						intent.putExtra("oprateType", 9);
						intent.putExtra("groupCode", driver.targetCode);
						getContext().startService(intent);
					}
				} else {

					if (driver.relation == 0) {
						switch (driver.type) {
						case 1:
						case 2:
						case 3:
						case 21:
						case 22:
						case 23:
							Intent intent = com.telrazo.dd.main.activity.InviteSendMsgActivity
									.intentBuilder(getContext());
							intent.putExtra("type", 0);
							intent.putExtra("oprateType", 7);
							intent.putExtra("oldType", 1);
							intent.putExtra("userCode", driver.targetCode);
							intent.putExtra("toDD", false);
							getContext().startActivity(intent);
							break;
						default:
							intent = new Intent(getContext(),
									DDOprateDriverService.class);
							intent.putExtra("type", 0);
							intent.putExtra("oprateType", 7);
							intent.putExtra("oldType", 1);
							intent.putExtra("userCode", driver.targetCode);
							getContext().startService(intent);
							break;
						}
					} else if (driver.relation == 9) {
						Intent intent = com.telrazo.dd.main.activity.InviteSendMsgActivity
								.intentBuilder(getContext());
						intent.putExtra("type", 0);
						intent.putExtra("oprateType", 7);
						intent.putExtra("oldType", 1);
						intent.putExtra("userCode", driver.targetCode);
						intent.putExtra("toDD", false);
						getContext().startActivity(intent);
					} else {
						Intent intent = new Intent(getContext(),
								DDOprateDriverService.class);
						intent.putExtra("type", 0);
						intent.putExtra("oprateType", 7);
						intent.putExtra("oldType", 1);
						intent.putExtra("userCode", driver.targetCode);
						getContext().startService(intent);
					}
				}
			}
		});
	}

	/**
	 * Example: relation 0 with type 24 shows the 已添加 label and no button; relation 11 shows the
	 * button labelled 接受; relation 12 shows whatever getRelationString returns for 12.
	 */
	public void update(final Contacts driver) {
		if (driver.relation == 0) {
			if (driver.type == 1 || driver.type == 2 || driver.type == 3
					|| driver.type == 21 || driver.type == 22
					|| driver.type == 23) {
				updateAdd(driver, "添加");
			} else if (driver.type == 4 || driver.type == 5
					|| driver.type == 24 || driver.type == 25) {
				yiyaoqingTV.setText("已添加");
				tianjiaTV.setVisibility(View.GONE);
				yiyaoqingTV.setVisibility(View.VISIBLE);
			} else if (driver.type == 6 || driver.type == 26) {
				yiyaoqingTV.setText("已拒绝");
				tianjiaTV.setVisibility(View.GONE);
				yiyaoqingTV.setVisibility(View.VISIBLE);
			} else if (driver.type == 7 || driver.type == 27) {
				yiyaoqingTV.setText("已退出");
				tianjiaTV.setVisibility(View.GONE);
				yiyaoqingTV.setVisibility(View.VISIBLE);
			} else {
				tianjiaTV.setVisibility(View.GONE);
				yiyaoqingTV.setVisibility(View.GONE);
			}
		} else if (driver.relation == 11 || driver.relation == 31) {
			updateAdd(driver, "接受");
		} else {
			if (driver.relation == 9) {
				updateAdd(driver, "添加");
			} else {
				tianjiaTV.setVisibility(View.GONE);
				yiyaoqingTV.setVisibility(View.VISIBLE);
				// A relation getRelationString doesn't list leaves yiyaoqingTV visible with empty
				// text.
				yiyaoqingTV.setText(getRelationString(driver.relation));
			}
		}
		// attachMemo takes precedence over source; setting an empty string when both are missing
		// clears text left over from an earlier contact.
		if (TextUtils.isEmpty(driver.attachMemo)) {
			if (driver.source != null) {
				infoText.setText(driver.source);
			} else {
				infoText.setText("");
			}
		} else {
			infoText.setText(driver.attachMemo);
		}

		// Group avatars are oval at 45dp; individual ones are non-oval at 40dp. Both branches set
		// the shape, so a reused row doesn't keep the previous contact's.
		if (driver.isGroup) {
			touXiangImage.setOval(true);
			ViewGroup.LayoutParams linerParams = touXiangImage.getLayoutParams();
			linerParams.height = DimenTool.dip2px(getContext(), 45);
			linerParams.width = DimenTool.dip2px(getContext(), 45);
			touXiangImage.setLayoutParams(linerParams);
		} else {
			ViewGroup.LayoutParams linerParams = touXiangImage.getLayoutParams();
			linerParams.height = DimenTool.dip2px(getContext(), 40);
			linerParams.width = DimenTool.dip2px(getContext(), 40);
			touXiangImage.setLayoutParams(linerParams);
			touXiangImage.setOval(false);
		}

		nameText.setText(driver.targetName);
		touXiangImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
		touXiangImage.setErrorImageResId(R.drawable.image_fail);
		String logo = driver.targetLogo;
		// A null or empty targetLogo skips the network load and shows driver_logo directly;
		// otherwise the URL from Rop.getSmallUrl is loaded through BaseVolley's image loader.
		if (logo != null && !logo.equals("")) {
			touXiangImage.setImageUrl(Rop.getSmallUrl(getContext(), logo),
					BaseVolley.getImageLoader(getContext()));
		} else {
			touXiangImage.setImageResource(R.drawable.driver_logo);
		}
	}

	/**
	 * Several codes share a label, e.g. 32 and 21 both give 已拒绝, 33 and 22 both give 被拒绝. Any
	 * unlisted code, including 0, 9, 11 and 31, which update handles itself, returns an empty
	 * string.
	 */
	public String getRelationString(int relation) {
		if (relation == 2 || relation == 34) {
			return "已加入";
		} else if (relation == 12 || relation == 30) {
			return "等待验证";
		} else if (relation == 33) {
			return "被拒绝";
		} else if (relation == 32) {
			return "已拒绝";
		} else if (relation == 21) {
			return "已拒绝";
		} else if (relation == 22) {
			return "被拒绝";
		} else if (relation == 1) {
			return "已退出";
		} else if (relation == 3 || relation == 35) {
			return "已移除";
		} else if (relation == 36) {
			return "被剔除";
		} else {
			return "";
		}
	}
}
