/*
 * Lists the user's saved (常用) addresses, optionally filtered by a city passed in the launching
 * Intent. From the list, addresses can be picked, added, edited, deleted or used to replace an
 * order's loading or unloading point. afterView reads every Intent flag, sets the title and
 * adapter, then loads the list through QueryComAddressListEngine. Each engine is created lazily
 * and reports through a listener that updates dataList, the adapter and the loading dialog. Row
 * clicks branch on isModifyOrderAddress, then isEdit, then select. Add and edit go to
 * DDAddAddressActivity with request 132, and changes are posted on the bus as
 * AddressCrudResponseEvent with resultCode 1 (add), 2 (edit) or 3 (delete).
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity_;
import com.telrazo.dd.item.DDAdressItem;
import com.telrazo.dd.main.engine.DelComAddressEngine;
import com.telrazo.dd.main.engine.ModifyOrderAddressEngine;
import com.telrazo.dd.main.engine.QueryComAddressListEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.frg.ChooseAddressFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AMapDrawAddressActivity;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 常用地址界面
 **/

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.dd_activity_selectaddress)
public class DDMyAddressActivity extends BaseActivity {
	/** 城市选择 来源所在城市 传进来 **/
	public City city;
	@ViewById(R.id.addAddressRL)
	View addAddressRL;

	@ViewById(R.id.zhongjianTV)
	TextView zhongjianTV;
	@ViewById(R.id.delIMG)
	ImageView delIMG;
	@ViewById(R.id.delTV)
	TextView delTV;
	@ViewById(R.id.delRL)
	View delRL;

	boolean isAddFinish;
	boolean isEdit; // 是否在编辑页面
	/** 判断正在支付运单 根据此状态 如果地址 电话没有 或者名字没有 不能选中 **/
	boolean isPayOrder = false;
	boolean isSelect;

	@ColorRes(R.color.theme_color)
	int themeColor;

	private List<DDZoneBean> dataList;

	@ViewById(R.id.list)
	ListView listView;

	private LoadingDialog loadingDialog;

	private MyAdapter mAdapter;

	private DelComAddressEngine delComAddressEngine;

	private QueryComAddressListEngine queryComAddressListEngine;

	private TwoBtnDialog twodia;

	public boolean select;// 是否是点击条目结束避免 选中后 关闭界面

	/**
	 * Zone codes of the delete in flight. delete() or the long-press delete fills it, the delete
	 * engine's success listener reads it for the event, and it is emptied on success or failure.
	 */
	private List<String> codes;


	/**
	 * Title button handler on the bus. 编辑 (Edit) switches rows into check mode and swaps the title
	 * button to 取消 (Cancel) and the add bar for the delete bar; 取消 reverses this. Pressing Edit
	 * with no addresses only shows a toast and changes nothing.
	 */
	@Subscribe
	public void titleClick(TitleFragment.TitleButton name) {
		if ("编辑".equals(name.name)) {
			//友盟统计
			MobclickAgent.onEventValue(getActivity(), "06011002", null, 1);
			if (dataList == null || dataList.size() == 0) {
				toastInfo("没有常用地址，请先添加");
				return;
			}
			isEdit = true;// 显示选择框
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.title, TitleFragment.build("常用地址", true, new TitleFragment.TitleButton("取消"))).commit();
			addAddressRL.setVisibility(View.GONE);
			delRL.setVisibility(View.VISIBLE);

		} else if ("取消".equals(name.name)) {
			isEdit = false;// 隐藏选择框
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.title, TitleFragment.build("常用地址", true, new TitleFragment.TitleButton("编辑"))).commit();
			addAddressRL.setVisibility(View.VISIBLE);
			delRL.setVisibility(View.GONE);
		}

		// Rows read isEdit when they are bound, so the list is redrawn to show or hide the check
		// boxes.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 来源还是卸货地   */
	private boolean isFromSource;
	private ModifyOrderAddressEngine modifyOrderAddressEngine;
	/** 是否是修改订单 来源或者卸货地址   */
	private boolean isModifyOrderAddress;
	private String orderNum;
	private String orignalAddressCode;
	private DDZoneBean modifyZoneBean;

	/**
	 * Stores the bean on every call before returning the single shared engine, because the
	 * listener created on first use reads modifyZoneBean rather than the bean it was created with.
	 */
	public ModifyOrderAddressEngine getModifyOrderAddressEngine(final DDZoneBean bean) {
		modifyZoneBean = bean;
		if (modifyOrderAddressEngine == null) {
			modifyOrderAddressEngine = new ModifyOrderAddressEngine(this).setListener(new ModifyOrderAddressEngine.OnModifyOrderAddressListener() {
				@Override
				public void onSuccess(DDZoneBean zoneBean) {
					Intent mIntent = new Intent();
					mIntent.setClassName(DDMyAddressActivity.this, DDOrderDetailActivity_.class.getName());
					// CLEAR_TOP with SINGLE_TOP reuses an order detail activity already in the
					// task, clearing the activities above it, instead of stacking a new one. The
					// Intent carries the side (isFromSource), the replaced index and the new zone.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mIntent.putExtra("isFromSource", isFromSource);
					mIntent.putExtra("originalIndex", orignalIndex);
					mIntent.putExtra("zoneBean", modifyZoneBean);
					dismissLoadingDialog();
					startActivity(mIntent);
				}

				@Override
				public void onFail() {
					dismissLoadingDialog();
				}
			});
		}
		return modifyOrderAddressEngine;
	}

	private DelComAddressEngine getDelComAddressEngine() {
		if (delComAddressEngine == null) {
			delComAddressEngine = new DelComAddressEngine(DDMyAddressActivity.this).setListener(new ICallBack<Void>() {
				// On success the deleted codes are posted with resultCode 3 and the list is
				// reloaded without a new dialog. The dialog opened for the delete stays up until
				// the reload's listener dismisses it.
				@Override
				public void onSuccess(Void aVoid) {
					toastInfo("删除成功");
					// The event is one shared instance reused for every post, so fields set by
					// earlier posts (bean, zoneCode) keep their old values.
					if (event == null) {
						event = new ChooseAddressFrg.AddressCrudResponseEvent();
					}
					event.resultCode = 3;
					event.zoneCodes = codes;
					event.isFromSource = isFromSource;
					getBus().post(event);
					getAddressList(false);
					codes.clear();
				}

				@Override
				public void onFail() {
					codes.clear();
					dismissLoadingDialog();
				}
			});
		}
		return delComAddressEngine;
	}

	private QueryComAddressListEngine getQueryComAddressListEngine() {
		if (queryComAddressListEngine == null) {
			queryComAddressListEngine = new QueryComAddressListEngine(this).setListener(new ICallBack<QueryComAddressListEngine.Rsp>() {
				@Override
				public void onSuccess(QueryComAddressListEngine.Rsp rsp) {
					// Replaces the whole list with the server's zones, then redraws the rows and
					// the count header.
					dataList = rsp.zones;
					mAdapter.notifyDataSetChanged();
					updateAddressCountView();
					dismissLoadingDialog();
				}

				@Override
				public void onFail() {
					dismissLoadingDialog();
				}
			});
		}
		return queryComAddressListEngine;
	}

	@AfterViews
	public void afterView() {
		// Defaults when an extra is missing: isAddFinish, isFromSource, select and the isEdit
		// extra (stored in isEditMode) are true; isPayOrder and isModifyOrderAddress are false;
		// originalIndex is 0.
		city = getIntent().getParcelableExtra("city");
		isAddFinish = getIntent().getBooleanExtra("isAddFinish", true);
		isPayOrder = getIntent().getBooleanExtra("isPayOrder", false);
		isFromSource = getIntent().getBooleanExtra("isFromSource", true);
		select = this.getIntent().getBooleanExtra("select", true);
		isEditMode = getIntent().getBooleanExtra("isEdit", true);
		titleTxt = getIntent().getStringExtra("titleTxt");
		isModifyOrderAddress = getIntent().getBooleanExtra("isModifyOrderAddress", false);
		orignalAddressCode = getIntent().getStringExtra("orignalAddressCode");
		orderNum = getIntent().getStringExtra("orderNum");
		orignalIndex = getIntent().getIntExtra("originalIndex", 0);
		wholeZoneCodes = getIntent().getStringArrayListExtra("wholeZoneCodes");
		// Rows call wholeZoneCodes.contains in modify-order mode, so a missing extra becomes an
		// empty list instead of null.
		if (wholeZoneCodes == null) {
			wholeZoneCodes = new ArrayList<>();
		}
		if (TextUtils.isEmpty(titleTxt)) {
			titleTxt = "常用地址";
		}
		// The 编辑 button appears only when the caller allowed edit mode. Otherwise the title has no
		// button for titleClick to react to.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.title, isEditMode ? TitleFragment.build(titleTxt, true, new TitleFragment.TitleButton("编辑"))
						: TitleFragment.build(titleTxt, true))
				.commit();
		// The adapter must exist before getAddressList, because the query listener calls
		// mAdapter.notifyDataSetChanged. Until the data arrives, the count header shows 0.
		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);
		updateAddressCountView();
		getAddressList();
	}

	@Click(R.id.addAddressRL)
	void goAdd() {
		//友盟统计
		MobclickAgent.onEventValue(getActivity(), "06011001", null, 1);
		// Request code 132 routes the result back to onActivityResult; isAdd true marks a new
		// address.
		Intent intent = DDAddAddressActivity.intentBuilder(getActivity());
		intent.putExtra("city", city);
		intent.putExtra("isAdd", true);
		select = this.getIntent().getBooleanExtra("select", true);
		startActivityForResult(intent, 132);
	}

	/**
	 * Collects the zoneCode of each row whose isCheck is set, in list order. Returns an empty list
	 * when dataList is null or empty.
	 */
	private List<String> getCodes(){
		List<String> list = new ArrayList<>();
		if (dataList != null && !dataList.isEmpty()) {
			for (int i = 0 ; i < dataList.size() ; i++){
				DDZoneBean bean = dataList.get(i);
				if (bean.isCheck){
					list.add(bean.zoneCode);
				}
			}
		}
		return list;
	}

	/**
	 * Fired after a row's check state toggles. The delete bar looks enabled (delete icon, black
	 * text) when at least one row is checked, and greyed out otherwise.
	 */
	@Subscribe
	public void tongji(DDAdressItem.TongjiEvent e) {
		if (getCodes().size() > 0) {
			delIMG.setImageResource(R.drawable.srcmanage_del);
			delTV.setTextColor(DDMyAddressActivity.this.getResources().getColor(R.color.black));
		} else {
			delIMG.setImageResource(R.drawable.srcmanage_del_no);
			delTV.setTextColor(0xFFC9C9C9);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Joins the checked codes with commas, so ["a","b","c"] becomes "a,b,c", and sends them in one
	 * delete request. If rows exist but none is checked, nothing happens and no toast shows.
	 */
	@Click(R.id.delRL)
	public void delete() {
		if (dataList != null && dataList.size() > 0) {
			codes = getCodes();
			if (codes != null && codes.size() > 0) {
				StringBuilder code = new StringBuilder();
				for (int i = 0; i < codes.size(); i++) {
					String c = codes.get(i);
					code.append(c);
					if (i < codes.size() - 1) {
						code.append(",");
					}
				}
				showLoadingDialog("处理中...");
				getDelComAddressEngine().setReq(code.toString()).fetchDataByNetwork();
			}
		} else {
			toastInfo("未选择任何地址，无法删除");
		}
	}

	private void getAddressList() {
		getAddressList(true);
	}



	/**
	 * Sends the query with city.regionCode when a city was passed in, and with no region
	 * otherwise.
	 */
	private void getAddressList(boolean needLoadingDialog) {
		if (needLoadingDialog) {
			showLoadingDialog("正在加载数据");
		}
		if (city != null) {
			getQueryComAddressListEngine().setParams(city.regionCode).fetchDataByNetwork();
		} else {
			getQueryComAddressListEngine().setParams().fetchDataByNetwork();
		}
	}

	private boolean isEditMode;// 是否是编辑模式
	private String titleTxt;// 标题名称
	private int orignalIndex;// 原始卸货地 或者装货地位置
	private ArrayList<String> wholeZoneCodes;// 所有的zoneCode

	private ChooseAddressFrg.AddressCrudResponseEvent event = new ChooseAddressFrg.AddressCrudResponseEvent();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 230 from request 132 counts as an added or edited address. Any other result,
		// or a null data Intent, leaves the list as it is.
		if (requestCode == 132 && resultCode == 230) {// 添加常用地址回来
			if (event == null) {
				event = new ChooseAddressFrg.AddressCrudResponseEvent();
			}
			if (data != null) {
				DDZoneBean model = data.getParcelableExtra("zone");
				boolean isAdd = data.getBooleanExtra("isAdd", true);
				// When the screen is used for picking, the returned zone is also posted to the
				// bus. An add posts resultCode 1; an edit posts resultCode 2 along with the zone
				// code the edit replaced.
				if (model != null && select) {// 如果是选中 还得回去
					event.bean = model;
					if (isAdd) {
						getAddressList();
						event.resultCode = 1;
						getBus().post(event);
					} else {// 编辑返回
						getAddressList();
						event.resultCode = 2;
						event.isFromSource = isFromSource;
						event.zoneCode = data.getStringExtra("previousZoneCode");
						getBus().post(event);
					}
				} else {// 有编辑常用地址 比如常用地址 不是选中 而是从首页 或者详情里面进来编辑
					getAddressList();
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes with result 888 and no data, which callers can tell apart from a pick
		// (result 531).
		setResult(888);
		finish();
	}

	/**
	 * One dialog is reused. Its message is updated even when it is already showing, so a later
	 * message replaces an earlier one.
	 */
	private void showLoadingDialog(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(msg);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Example: a three-character regionName with 5 addresses becomes the name followed by 地址列表
	 * (5), and only the first three characters get the theme color. With an empty regionName the
	 * colored span has length 0.
	 */
	private void updateAddressCountView() {
		int listSize = dataList == null ? 0 : dataList.size();
		StringBuilder content = new StringBuilder();
		if (city != null) {
			int cityNameLength = 0;
			if (!TextUtils.isEmpty(city.regionName)) {
				content.append(city.regionName);
				cityNameLength = content.length();
			}
			content.append("地址列表 (").append(listSize).append(")");
			SpannableString spannableString = new SpannableString(content);
			spannableString.setSpan(new ForegroundColorSpan(themeColor), 0, cityNameLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			zhongjianTV.setText(spannableString);
		} else {
			content.append("地址列表 (").append(listSize).append(")");
			zhongjianTV.setText(content);
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			DDAdressItem item = null;
			if (view == null) {
				item = DDAdressItem.buildd(getActivity());
				view = item;
				view.setTag(item);
			} else {
				item = (DDAdressItem) view.getTag();
			}
			final DDZoneBean bean = dataList.get(i);
			item.update(bean, isEdit, isEditMode, getActivity(),i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In modify-order mode, an address the order already uses (present in
					// wholeZoneCodes) is refused. Otherwise a confirm dialog names the side, 装货地
					// (loading) or 卸货地 (unloading), and on 确定 sends orderNum, the original code
					// and the new code.
					if (isModifyOrderAddress){// 需要修改来源地 或者卸货地
						if (wholeZoneCodes.contains(bean.zoneCode)){
							Toast.makeText(DDMyAddressActivity.this, "不能选择重复的常用地址", Toast.LENGTH_SHORT).show();
						}else{// 显示二次确认 调用接口
							String name = "";
							if (isFromSource){
								name = "装货地";
							}else{
								name = "卸货地";
							}
							TwoBtnDialog confirmDialog = new TwoBtnDialog(DDMyAddressActivity.this, true);
							confirmDialog.setTitle("修改"+name);
							confirmDialog.setMessage("司机将在新的"+name+"进行签到");
							confirmDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
								@Override
								public void OnBtnClick(DialogInterface dialog) {
									showLoadingDialog("处理中...");
									getModifyOrderAddressEngine(bean).setParams(orderNum,orignalAddressCode,bean == null ? "" : bean.zoneCode,isFromSource).fetchDataByNetwork();
								}
							});
							confirmDialog.setNegativeBtn("取消", null);
							confirmDialog.show();
						}
					}else {
						if (isEdit) {// 编辑状态
							// Flips the check, redraws the list and posts TongjiEvent so tongji
							// refreshes the delete bar.
							bean.isCheck = bean.isCheck ? false : true;
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							BusProvider.getInstance().post(new DDAdressItem.TongjiEvent());
						} else {
							if (select) {
								// For an online-paid order, an address without both a contact name
								// and a phone can't be picked. The dialog instead offers to edit
								// the address, which comes back through request 132.
								if (isPayOrder && (bean.contastTel == null || bean.contastTel.equals("") || bean.contastName == null || bean.contastName.equals(""))) {
									TwoBtnDialog diaTwo = new TwoBtnDialog(getActivity());
									diaTwo.setMessage("在线支付运单，联系人姓名和电话不能为空!");
									diaTwo.setPositiveBtn("编辑地址", new TwoBtnDialog.OnBtnClickLisenner() {
										@Override
										public void OnBtnClick(DialogInterface dialog) {
											Intent intent = DDAddAddressActivity.intentBuilder(getActivity());
											intent.putExtra("zone", bean);
											startActivityForResult(intent, 132);
										}
									});
									diaTwo.setNegativeBtn("取消", null);
									diaTwo.show();
								} else {
									// Picking returns the bean with result 531 and closes the
									// screen.
									Intent intent = new Intent();
									intent.putExtra("zoneBean", bean);
									getActivity().setResult(531, intent);
									getActivity().finish();
								}
							} else {
								// When the screen isn't used for picking, a tap only shows the
								// address on the map.
								Intent intent = AMapDrawAddressActivity.intentBuilder(getActivity());
								intent.putExtra("zone", bean);
								startActivity(intent);
							}
						}
					}
				}
			});
			if (isEditMode) {// 长按 弹出 编辑 ，查看 删除
				item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Long-press menu positions: 0 shows the address on the map, 1 edits it
						// (isAdd false, request 132), 2 deletes it after a confirmation.
						listDia = new ListDialog(getActivity(), R.style.ListDialog);
						listDia.setTitle("常用地址");
						ArrayList<String> list = new ArrayList<String>();
						list.add("查看位置");
						list.add("编辑");
						list.add("删除");
						listDia.setDialog(list, new ListDialog.OnItemClickLisenner() {
							@Override
							public void onItemClick(int pos, DialogInterface dialog) {
								if (pos == 0) {
									Intent intent = AMapDrawAddressActivity.intentBuilder(getActivity());
									intent.putExtra("zone", bean);
									startActivity(intent);
								} else if (pos == 1) {
									Intent intent = DDAddAddressActivity.intentBuilder(getActivity());
									intent.putExtra("zone", bean);
									intent.putExtra("isAdd", false);
									startActivityForResult(intent, 132);
								} else if (pos == 2) {
									twodia = new TwoBtnDialog(getActivity());
									twodia.setMessage("确定删除 " + bean.address + " 这个常用地址吗?");
									twodia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
										@Override
										public void OnBtnClick(DialogInterface dialog) {
											// A single-address delete fills codes too, so the
											// shared delete listener can post and clear it the
											// same way as a batch delete.
											if (codes == null) {
												codes = new ArrayList<>();
											}
											codes.add(bean.zoneCode);
											showLoadingDialog("处理中...");
											getDelComAddressEngine().setReq(bean.zoneCode).fetchDataByNetwork();
										}
									});
									twodia.show();
								}
							}
						});
						listDia.show();
						return true;
					}
				});
			}else{// 不是编辑模式时去掉长按事件
				// Removes any long-press listener a reused view might still hold.
				item.setOnLongClickListener(null);
			}
			return view;
		}
	}

	private ListDialog listDia;

	public static class HideOrShowEvent {
		public boolean isFrg1Show;
	}

	public static Intent intentBuild(Context context) {
		return new DDMyAddressActivity_.IntentBuilder_(context).get();
	}
}
