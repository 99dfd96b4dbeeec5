/*
 * Displays one driver's profile for a group or company user and lets that user edit the driver's
 * remark. afterView reads a parcelled detail object from the arguments and fills the name, plate,
 * vehicle photos, expected cargo and routes, phone, verification badge, avatar and rating. Click
 * handlers open related screens using the same myInfo and rel state. Saving a remark runs
 * editRemark, then the response listener, then updateSpell, which writes the new remark into the
 * local driver cache.
 */
package com.telrazo.dd.pub.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.StringRequest.MyListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedImageView;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriverDetailInfo;
import com.telrazo.dd.bean.DriverDetailInfo;
import com.telrazo.dd.item.ExpectRouteItem;
import com.telrazo.dd.main.activity.DDCarPhotoActivity;
import com.telrazo.dd.main.activity.DDFenZuActivity;
import com.telrazo.dd.main.activity.DDLookDriverCommentActivity;
import com.telrazo.dd.main.activity.DD_DanjuListActivity;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDaoSession_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GoodsCard;
import com.telrazo.ixlebex.bean.GoodsType;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.EditDialog.OnBtnClickLisenner;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.PinYin;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_driver_base_info)
public class DDDriverBaseInfoFrg extends BaseFragment {
	@ViewById(R.id.ratingView)
	CustomizeRatingView ratingBar;
	@ViewById(R.id.ll_expect_route)
	LinearLayout llExpectRoute;
	@ViewById(R.id.roundedImage)
	RoundedImageView rounndedImage;
	@ViewById(R.id.chezuTV)
	TextView chezuTV;
	@ViewById(R.id.carIMGLL)
	LinearLayout carIMGLL;
	@ViewById(R.id.chepaiTV)
	TextView chepaiTV;
	@ViewById(R.id.kaidecheTV)
	TextView kaidecheTV;
	@ViewById(R.id.isRenzhengIMG)
	ImageView isRenzhengIMG;
	@ViewById(R.id.qidaihuowuTV)
	TextView qidaihuowuTV;
	@ViewById(R.id.nameTv)
	TextView nameTV;
	@ViewById(R.id.telTV)
	TextView telTV;
	@ViewById(R.id.billLayout)
	RelativeLayout billLayout;
	@ViewById(R.id.phoneLayout)
	RelativeLayout phoneLayout;
	@ViewById(R.id.carGroupLayout)
	RelativeLayout carGroupLayout;
	@ViewById(R.id.bianjiTV)
	ImageView tvBianji;
	@ViewById(R.id.tv_route_count)
	TextView tvRouteCount;

	/**
	 * Copied from myInfo.memberstate; the value 2 unlocks remark editing, bills, the phone row and
	 * commenting.
	 */
	private int rel;
	private LoadingDialog dialog;
	/**
	 * Driver code that identifies the target in the remark request and the cache update; stays
	 * null when no driver was passed.
	 */
	private String userCode;
	private DDDriverDetailInfo myInfo;
	/**
	 * Last remark saved successfully from this screen; it prefills the edit dialog and is null
	 * until the first save.
	 */
	private String memo;
	private UserInfo userInfo;

	/**
	 * Without arguments, afterView finds no info, so most fields keep their layout defaults.
	 */
	public static DDDriverBaseInfoFrg build(){
		return new DDDriverBaseInfoFrg_();
	}
	/**
	 * Both overloads store the info under the same "info" key that afterView reads back.
	 */
	public static DDDriverBaseInfoFrg build(DDDriverDetailInfo info){
		DDDriverBaseInfoFrg fragment = new DDDriverBaseInfoFrg_();
		Bundle bundle = new Bundle();
		bundle.putParcelable("info", info);
		fragment.setArguments(bundle);
		return fragment;
	}
	public static DDDriverBaseInfoFrg build(DriverDetailInfo info){
		DDDriverBaseInfoFrg fragment = new DDDriverBaseInfoFrg_();
		Bundle bundle = new Bundle();
		bundle.putParcelable("info", info);
		fragment.setArguments(bundle);
		return fragment;
	}
	@AfterViews
	public void afterView(){
		userInfo = getUserInfo();
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("正在加载中。。。。。");

		UserInfo driver = null;
		Vehicle veh = null;
		// When arguments exist, myInfo is assumed to be non-null, since memberstate is read
		// straight away.
		if (getArguments()!=null) {
			myInfo = getArguments().getParcelable("info");
			rel = myInfo.memberstate;
			driver = myInfo.getDriver();
			veh = myInfo.vehicleInfo;
		}
		if (driver!=null) {
			// A user of type 2 sees their own remark for a driver with memberstate 2 in place of
			// the driver's real name, whenever that remark is non-empty.
			if (getUserInfo().getUserType() == 2 && myInfo!=null&& myInfo.groupMemberRel!=null
					&&myInfo.memberstate ==2 &&!TextUtils.isEmpty(myInfo.groupMemberRel.memo)) {
				nameTV.setText(myInfo.groupMemberRel.memo);
			} else {
				nameTV.setText(driver.userName);
			}
		}
		// The edit icon and the bills row are shown only for member drivers viewed by a type 2
		// user; everyone else gets the group and bill rows hidden.
		if (rel==2 && getUserInfo().getUserType()==2) { //录入备注、财务、车组
			tvBianji.setVisibility(View.VISIBLE);
			tvBianji.setClickable(true);
			billLayout.setVisibility(View.VISIBLE);
			if (myInfo!=null) {
				if (myInfo.groupMemberRel!=null && myInfo.groupMemberRel.roster!=null) {
					chezuTV.setVisibility(View.VISIBLE);
					chezuTV.setText(myInfo.groupMemberRel.getZuNames());
				} else {
					chezuTV.setVisibility(View.GONE);
				}
			}
		} else {
			carGroupLayout.setVisibility(View.GONE);
			billLayout.setVisibility(View.GONE);
		}
		if (driver!=null) {
			userCode = driver.userCode;
		}

		if (veh!=null) {
			final Vehicle veh1 = veh;
			// Thumbnails are added after a 500 ms delay, and the isNull() check stops the task
			// from using the activity if it reports true by then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isNull()) {
						return;
					}
					// One LayoutParams instance is shared by every thumbnail, so each image is
					// 50dp square and all get the same 8px left margin.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DimenTool.dip2px(getActivity(), 50),
							DimenTool.dip2px(getActivity(), 50));
					// Only non-empty image slots are collected, so there are at most four
					// thumbnails, in slot order.
					List<String> images=new ArrayList<String>();
					if (!TextUtils.isEmpty(veh1.vehicleimage1)) {
						images.add(veh1.vehicleimage1);
					}
					if (!TextUtils.isEmpty(veh1.vehicleimage2)) {
						images.add(veh1.vehicleimage2);
					}
					if (!TextUtils.isEmpty(veh1.vehicleimage3)) {
						images.add(veh1.vehicleimage3);
					}
					if (!TextUtils.isEmpty(veh1.vehicleimage4)) {
						images.add(veh1.vehicleimage4);
					}
					for (int i = 0; i < images.size(); i++) {
						ImageView imageView = new ImageView(getActivity());
						imageView.setLayoutParams(param);
						imageView.setPadding(0, 0, 0, 0);
						if (i != 4) {
							param.setMargins(8, 0, 0, 0);
						}
						imageView.setScaleType(ScaleType.CENTER_CROP);
						BaseVolley.getImageLoader(getActivity())
								.get(Rop.getUrl(getActivity(), images.get(i)), ImageLoader
								.getImageListener(imageView, R.drawable.image_loading_big, R.drawable.image_fail_big));
						carIMGLL.addView(imageView);
					}
				}
			}, 500);
		}
		
		GoodsCard goodsCard = myInfo != null ? myInfo.getCargoCard() : null;
		if (goodsCard != null) {
			List<GoodsType> cargoTypes = goodsCard.cargoTypes;
			List<Line> lines = goodsCard.lines;
			if (cargoTypes != null && cargoTypes.size() > 0) {
				String cargorName = "";
				for (int i = 0; i < cargoTypes.size(); i++) {
					// Names are joined with "/", for example types A and B give "A/B"; a single
					// type with a null name becomes the string "null" and falls back to the
					// no-restriction label.
					if (i < cargoTypes.size() - 1) {
						cargorName += "" + cargoTypes.get(i).name + "/";
					} else {
						cargorName += "" + cargoTypes.get(i).name;
					}
				}
				if (cargorName.equals("null")) {
					cargorName = "不限";
				}
				qidaihuowuTV.setText(cargorName);
			} else {
				qidaihuowuTV.setText("不限");
			}
			if (lines!=null&&lines.size()>0) {
				int count;
				// At most three routes are drawn, but the counter shows the full total. With five
				// lines, three rows are added, none is flagged as last because the last flag
				// compares against lines.size(), and the label counts 5.
				if (lines.size() > 3) {
					count = 3;
				} else {
					count = lines.size();
				}
				for (int i = 0; i < count; i++) {
					llExpectRoute.addView(createExpectRouteItem(lines.get(i).startRegionName, lines.get(i).endRegionName,
							i == lines.size() - 1));
				}
				tvRouteCount.setText("共" + lines.size() + "条");
			} else {
				tvRouteCount.setText("不限");
			}
		}
		// The phone row appears only for member drivers that have a mobile number, so the "未知"
		// branch below is never reached from here.
		if (driver != null && !TextUtils.isEmpty(driver.userMobile)&&myInfo.memberstate == 2) {
			phoneLayout.setVisibility(View.VISIBLE);
			telTV.setText(TextUtils.isEmpty(driver.userMobile) ? "未知" : driver.userMobile);
		} else {
			phoneLayout.setVisibility(View.GONE);
		}
		// Any exception while formatting the plate or vehicle info, including a missing vehicle or
		// a plate shorter than two characters, is printed and skipped so the rest of setup still
		// runs.
		try {
			if (!TextUtils.isEmpty(veh.plateCode)) {
				StringBuilder chepai = new StringBuilder(veh.plateCode);
				// A hyphen goes after the first two characters, for example "AB12345" becomes
				// "AB-12345".
				chepai.insert(2, "-");
				chepaiTV.setText(chepai.toString());
			}else{
				chepaiTV.setText("");
			}
			kaidecheTV.setText(veh.getInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (myInfo!=null && myInfo.getDriver()!=null) {
			// An idCardState of exactly 3 shows the verified badge; any other value hides it.
			boolean isRenzheng = myInfo.getDriver().idCardState == 3 ? true : false;
			if (isRenzheng) {
				isRenzhengIMG.setVisibility(View.VISIBLE);
			} else {
				isRenzhengIMG.setVisibility(View.GONE);
			}
		}else{
			isRenzhengIMG.setVisibility(View.GONE);
		}
		String url = driver != null ? driver.userLogo : null;
		if (url != null && !url.equals("")) {
			ImageListener listener = ImageLoader.getImageListener(rounndedImage, R.drawable.driver_logo,
					R.drawable.image_fail);
			// The avatar is requested at no more than 90dp on each side, with the default logo
			// shown while it loads.
			BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), url), listener,
					DimenTool.dip2px(getActivity(), 90), DimenTool.dip2px(getActivity(), 90));
		} else {
			rounndedImage.setImageResource(R.drawable.driver_logo);
		}

		if (myInfo!=null && myInfo.commentGrade!=null) {
			Grade grade = myInfo.commentGrade;
			ratingBar.setCommentMode(true);
			// Five stars of 20dp with 5dp spacing, filled up to grade.grade.
			ratingBar.setIndex(grade.grade);
			ratingBar.setCount(5);
			ratingBar.setDefalutWidth(DimenTool.dip2px(getActivity(), 20));
			ratingBar.setDefalutHeight(DimenTool.dip2px(getActivity(), 20));
			ratingBar.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5));
		}
		
	}
	
	/**
	 * Opens the comment list for this driver with result code 110; posting a comment is allowed
	 * only when rel is 2.
	 */
	@Click(R.id.starLayout)
	public void starLayout(){
		Intent intent = DDLookDriverCommentActivity.intentBuilder(getActivity());
		intent.putExtra("grade", 0);
		if(myInfo != null && myInfo.getDriver() != null){
			intent.putExtra("targetCode", myInfo.getDriver().userCode);
		}
		if(rel==2){
			intent.putExtra("isComment", true);
		}else{
			intent.putExtra("isComment", false);
		}
		intent.putExtra("isShowReply", false);
		intent.putExtra("commentType", Comment.GROUP_TO_DRIVER);
		getActivity().startActivityForResult(intent, 110);
	}
	
	/**
	 * Shows an edit dialog prefilled with the last saved remark; confirming with empty text does
	 * nothing.
	 */
	@Click(R.id.bianjiTV)
	void bianji() {
		final EditDialog diaED = new EditDialog(getActivity());
		diaED.setTitle("修改备注");
		diaED.setMessage(memo);
		diaED.setPositiveBtn("确定", new OnBtnClickLisenner() {

			@Override
			public void OnBtnClick(DialogInterface dialog) {
				String myMemo = diaED.getText();
				if (!TextUtils.isEmpty(myMemo)) {
					editRemark(myMemo);
				}
			}
		});
		diaED.setNegativeBtn("取消", new OnBtnClickLisenner() {

			@Override
			public void OnBtnClick(DialogInterface dialog) {
				diaED.dismiss();
			}
		});
		diaED.show();
	}
	
	/**
	 * Opens the bill list filtered to this driver's code.
	 */
	@Click(R.id.billLayout)
	public void danju(){
		Intent intent = DD_DanjuListActivity.intentBuild(getActivity());
		intent.putExtra("fromCode", myInfo.getDriver().userCode);
		startActivity(intent);
	}
	
	/**
	 * The photo screen opens only when a vehicle is present.
	 */
	@Click(R.id.item_layout_driver_car)
	public void photo(){
		Intent intent = DDCarPhotoActivity.intentbuilder(getActivity());
		if (myInfo != null && myInfo.vehicleInfo != null) {
			intent.putExtra("vehicle", (Parcelable) myInfo.vehicleInfo);
			startActivity(intent);
		}
	}
	
	/**
	 * Takes the number from the displayed text and opens the dialer with it without placing the
	 * call; if launching fails, the user sees a toast.
	 */
	@Click(R.id.phoneLayout)
	public void call(){
		String phone = telTV.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toastInfo("该司机没有填写联系电话");
		}else{
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				toastInfo("该设备没有拨号功能");
			}
		}
	}
	/**
	 * Passes the driver's group roster to the grouping screen under result code 121; nothing
	 * happens without a roster.
	 */
	@Click(R.id.carGroupLayout)
	public void carGroup(){
		if (myInfo != null && myInfo.groupMemberRel != null && myInfo.groupMemberRel.roster != null) {
			Intent intent = DDFenZuActivity.intentBuilder(getActivity());
			intent.putExtra("driverCode", userCode);
			intent.putParcelableArrayListExtra("groupNames", (ArrayList<? extends Parcelable>) myInfo.groupMemberRel.roster);
			getActivity().startActivityForResult(intent, 121);
		}
	}
	
	/**
	 * POSTs the new remark as a JSON body, showing the loading dialog until one of the two
	 * listeners dismisses it.
	 */
	private void editRemark(final String memo) {
		if (dialog==null) {
			dialog = new LoadingDialog(getActivity());
		}
		dialog.setMessage("正在提交...");
		dialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URL + "/cmpny/group_modifyGroupDriverMemo";
		StringRequest request = new StringRequest(Method.POST, url, RequestOkListener(memo), RequestErrorListener(),
				ClientInfo.build(getActivity())){
			@Override
			public byte[] getBody() throws AuthFailureError {
				ReqCondition condition = new ReqCondition();
				condition.memo = memo;
				condition.userCode = DDDriverBaseInfoFrg.this.userCode;
				condition.session = updateUserSession();
				String json = new Gson().toJson(condition);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}
			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}
			@Override
			public String updateUserSession() {
				UserInfo userInfo = DDDriverBaseInfoFrg.this.getUserInfo();
				return userInfo.sessionID;
			}
		};
		// Tagging with the fragment lets queued requests be cancelled by this tag.
		request.setTag(this);
		queue.add(request);
	}
	/**
	 * The remark is captured so a successful reply can show it and store it without reading the
	 * dialog again.
	 */
	private MyListener<String> RequestOkListener(final String memo) {
		return new MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				Result result = null;
				try {
					result = new Gson().fromJson(response, new TypeToken<Result>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					if(MyApp.isDevelop){
						toastInfo("解析失败");
					}
				}
				if (result != null) {
					// Status 0 marks the host activity with result 314, renames the header,
					// remembers the remark and refreshes the cache; statuses 20 and 21 pass the
					// request to SessionHelper.updateSession.
					if (result.resultStatus == 0) {
						getActivity().setResult(314);
						if (!TextUtils.isEmpty(memo)) {
							nameTV.setText(memo);
						}
						DDDriverBaseInfoFrg.this.memo = memo;
						updateSpell(userCode, memo);
					} else if(result.resultStatus == 20 || result.resultStatus == 21){
						SessionHelper.init(getActivity()).updateSession(request);
					}
					if(dialog!=null){
						dialog.dismiss();
					}
					toastInfo(result.message);
				} else {
					if(dialog!=null){
						dialog.dismiss();
					}
					toastInfo("修改失败");
				}
				
			}
		};
	}
	/**
	 * Runs on a background thread through AndroidAnnotations and rewrites the cached driver's
	 * remark and index letter, for example a name whose pinyin is "zhang" gets "Z".
	 */
	@Background
	public void updateSpell(String userCode, String memo) {
		DDSpellDaoSession_V2 mDaoSession = DDSpellDriverDBHelper_V2.getDaoSession(getActivity());
		DDBigDriverDao_V2 mSpDao = mDaoSession.getDDBigDriverDao();
		DDBigDriver_V2 driver = mSpDao.getDriverByUserCode(userCode);
		driver.memo = memo;
		// The index letter comes from the driver's real userName, not from the new remark.
		String py = PinYin.getPinYin(driver.userName);
		driver.spellFirst = py.substring(0, 1).toUpperCase();
		mSpDao.add(driver);
	}
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(dialog!=null){
					dialog.dismiss();
				}
				if(MyApp.isDevelop){
					toastInfo(error.toString());
				}else{
					toastInfo("网络不佳，修改失败");
				}
			}
		};
	}

	/**
	 * Gson serializes these fields together with the session field inherited from
	 * BaseRequestCondition.
	 */
	private class ReqCondition extends BaseRequestCondition {
		public String memo;
		public String userCode;
	}

	public void setDistance(DistanceEvent dis){
	}
	public static class DistanceEvent {
		public String distance;
	}

	/**
	 * Builds a full-width route row 50dp tall; isLastItem is passed through to the item's own
	 * update.
	 */
	private ExpectRouteItem createExpectRouteItem(String srcName,String targetName,boolean isLastItem) {
		ExpectRouteItem item = ExpectRouteItem.build(getActivity());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 50));
		item.setLayoutParams(lp);
		item.update(srcName, targetName, isLastItem);
		return item;
	}

	/**
	 * Always opens the cargo screen, attaching the cargo type list only when it exists.
	 */
	@Click(R.id.item_layout_expect_stock)
	public void viewExpectingStock(){
		Intent intent = ExpectingStockActivity.intentBuilder(getContext());
		if(myInfo !=null && myInfo.cargoCard !=null && myInfo.cargoCard.cargoTypes !=null){
			intent.putParcelableArrayListExtra("expecting_stock",(ArrayList<? extends Parcelable>) myInfo.cargoCard.cargoTypes);
		}
		getActivity().startActivity(intent);
	}
	/**
	 * Always opens the route screen, attaching the full line list, not just the three rows shown.
	 */
	@Click(R.id.item_layout_expect_route)
	public void viewExpectingRoute(){
		Intent intent = ViewExpectingRouteActivity.intentBuilder(getContext());
		if(myInfo !=null && myInfo.cargoCard !=null && myInfo.cargoCard.lines !=null){
			intent.putParcelableArrayListExtra("expecting_route",(ArrayList<? extends Parcelable>) myInfo.cargoCard.lines);
		}
		getActivity().startActivity(intent);
	}
}
