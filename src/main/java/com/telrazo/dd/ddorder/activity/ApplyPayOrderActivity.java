/*
 * Screen that shows ApplyPayOrderFrg for one order under a title bar. The two static builders pack
 * the order, stock info, driver name and, in one case, the group into intent extras; afterView
 * reads them back by the same keys and hands them to the fragment in the transaction that also
 * sets the title. Only the AssureOrders builder sets "group", so the other path passes a null
 * group to the fragment.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.ddorder.frg.ApplyPayOrderFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ApplyPayOrderActivity extends BaseActivity {

	public static Intent intentBuilder(Context context, AssureOrders assureOrders) {
		Intent intent = ApplyPayOrderActivity_.intent(context).get();
		// Clears consultRecord on the caller's object before it goes into the extras, so the field
		// is not carried to the new screen and the caller's instance loses it too. assureOrderDTO
		// and userRspDTO must be non-null here.
		assureOrders.assureOrderDTO.consultRecord = null;
		intent.putExtra("assureOrder", assureOrders.assureOrderDTO);
		intent.putExtra("stockInfo", assureOrders.stockRspDTO);
		intent.putExtra("driverName", assureOrders.userRspDTO.userName);
		intent.putExtra("group", assureOrders.groupRspDTO);
		return intent;
	}

	public static Intent intentBuilder(Context startCtx, AssureOrder assureOrder, GoodsInfo stockInfo, String driverName) {
		Intent intent = ApplyPayOrderActivity_.intent(startCtx).get();
		intent.putExtra("assureOrder", assureOrder);
		intent.putExtra("stockInfo", stockInfo);
		intent.putExtra("driverName", driverName);
		return intent;
	}

	@AfterViews
	public void afterView() {
		Intent intent = getIntent();
		// Keys must match those written by the builders; a missing extra reads as null.
		AssureOrder assureOrder = intent.getParcelableExtra("assureOrder");
		GoodsInfo info = intent.getParcelableExtra("stockInfo");
		Group group = intent.getParcelableExtra("group");
		String driverName = intent.getStringExtra("driverName");
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The title container id comes from the push module's R, while the content id comes from
		// this module's R.
		ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("申请付款", true));
		ft.replace(R.id.content, ApplyPayOrderFrg.build(assureOrder, info, driverName, group));
		ft.commit();
	}
}
