/*
 * Drives the second step of publishing or editing a cargo source: it reads the FahuoCondition
 * supplied by the host activity (which must implement Variable) and edits it through dialogs,
 * wheel pops, switches and the ChooseAddressActivity result flow. afterView has to run before any
 * handler, because every listener and dialog callback reads or writes condition and the derived
 * limits it sets up. The fragment joins the event bus from attach to detach, so address edits,
 * template-save results and dispatch-fee refresh requests reach it even while it is hidden behind
 * the preview fragment. Pressing publish either saves a template (mode 1) or validates and, after
 * an optional fee query over the network, adds PreviewSendSourceFrg on top.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.kyleduo.switchbutton.SwitchButton;
import com.ixlebex.telrazo.view.ScrollListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.bean.FahuoCondition;
import com.telrazo.dd.item.AddressDetailItem;
import com.telrazo.dd.sourcemanager.PublishStockValidation;
import com.telrazo.dd.sourcemanager.activity.ChooseAddressActivity;
import com.telrazo.dd.sourcemanager.activity.ChooseShoudanRuleActivity;
import com.telrazo.dd.sourcemanager.activity.ChooseTradeNumActivity;
import com.telrazo.dd.sourcemanager.activity.ChooseUnitPriceActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.engine.QueryDiaoduFeeEngine;
import com.telrazo.dd.sourcemanager.engine.SaveStockTmplEngine;
import com.telrazo.dd.sourcemanager.engine.WhetherHaveTradeOrderEngine;
import com.telrazo.dd.sourcemanager.entity.UnitPrice;
import com.telrazo.dd.sourcemanager.interf.Variable;
import com.telrazo.dd.sourcemanager.widget.FreightPaymentView;
import com.telrazo.dd.sourcemanager.widget.WeituoPaicheView;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;
import com.telrazo.ixlebex.pop.WheelViewPop;
import com.telrazo.ixlebex.util.NetStatus;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment(R.layout.frg_send_source_next_step)
public class SendSourceNextStepFrg extends BaseFragment {

	/**
	 * 目前支持的运输限时范围：1-10 、20、30天；
	 */
	private static final WheelViewPop.SingleWheelViewInitParam<Integer> YUNSHU_XIANSHI_DATA = new WheelViewPop.SingleWheelViewInitParam<>(new
	                                                                                                                                               String[]{"1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "20天", "30天"},
			new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30});

	/**
	 * 装货金额百分比pop上item的大小
	 */
	private static final int PERCENT_CELL = 10;

	/**
	 * Built in afterView, not statically, and it stays null until then; showPercentPop hands it to
	 * the percent wheel, so that wheel cannot be opened before the view is ready.
	 */
	private WheelViewPop.SingleWheelViewInitParam<Integer> PERCENT_DATA;

	/**
	 * Both lists start empty, but initListview may swap in the condition's own address lists.
	 * After that, removals made here change condition directly, while additions in
	 * onActivityResult also assign the list back to condition.
	 */
	private List<DDZoneBean> srcBeans = new CopyOnWriteArrayList<>();
	private List<DDZoneBean> targetBeans = new CopyOnWriteArrayList<>();
	@ViewById(R.id.huoyuan_shuliang_rl)
	RelativeLayout rlCarNum;
	@ViewById(R.id.tv_yunshu_xianshi)
	TextView tvYunshuXianshi;
	@ViewById(R.id.tv_huoyuan_shuliang)
	TextView tvHuoyuanShuliang;
	@ViewById(R.id.tv_rule_name)
	TextView tvRuleName;
	@ViewById(R.id.tv_unit_price)
	TextView tvUnitPrice;
	@ViewById(R.id.tv_yunfei_danbao_desc)
	TextView tvYunfeiDanbaoDesc;
	@ViewById(R.id.startDetailRL)
	RelativeLayout rlStartDetail;
	@ViewById(R.id.endDetailRL)
	RelativeLayout rlEndDetail;
	@ViewById(R.id.sv)
	ScrollView sv;
	@ViewById(R.id.et_info_fee)
	EditText etInfoFee;
	@ColorRes(R.color.normal_txt_color)
	int normalColor;
	@ColorRes(R.color.theme_color)
	int themeColor;
	@ColorRes(com.telrazo.push.R.color.white)
	int whiteColor;
	@ColorRes(R.color.background_color)
	int grayColor;

	@ViewById(R.id.switch_charge_info_fee)
	SwitchButton chargeInfoFeeSwitch;
	@ViewById(R.id.info_fee_rl)
	RelativeLayout rlInfoFee;
	@ViewById(R.id.et_fangkong_baozhengjin)
	EditText etFangkongBaozhengjin;
	@ViewById(R.id.fangkong_baozhengjin_rl)
	RelativeLayout rlFangkongBaozhengjin;
	@ViewById(R.id.switch_fangkong_danbao)
	SwitchButton fangkongDanbaoSwitch;
	@ViewById(R.id.ll_shoudan_related)
	LinearLayout llShoudanRelated;
	@ViewById(R.id.ll_choose_rule)
	LinearLayout llChooseRule;
	@ViewById(R.id.ll_choose_unit_price)
	LinearLayout getLlChooseUnitPrice;
	@ViewById(R.id.ll_choose_trade_num)
	public LinearLayout llChooseTradeNum;
	@ViewById(R.id.tv_trade_num)
	TextView tvTradeNum;
	@ViewById(R.id.et_fahuo_danhao)
	EditText etFahuoDanhao;
	@ViewById(R.id.rl_yunfeidanbao)
	RelativeLayout rlYunfeidanbao;
	@ViewById(R.id.switch_yunfei_danbao)
	SwitchButton yunfeiDanbaoSwitch;
	@ViewById(R.id.yunfei_danbao_ll)
	LinearLayout llYunfeiDanbaoTotal;
	@ViewById(R.id.yunshu_xianshi_rl)
	RelativeLayout llYunshuXianshi;
	@ViewById(R.id.tv_publish)
	TextView tvPublish;
	@ViewById(R.id.tv_yunfei)
	TextView tvYunfei;
	@ViewById(R.id.add_src_lv)
	ScrollListView lvAddSrc;
	@ViewById(R.id.add_target_lv)
	ScrollListView lvAddTarget;
	@ViewById(R.id.address_detail_ll)
	LinearLayout chooseDetailLocLayout;
	@ViewById(R.id.tv_appoint_publish)
	TextView tvAppointPublish;
	@ViewById(R.id.view_weituo_paiche)
	WeituoPaicheView vWeituoPaiche;
	@ViewById(R.id.view_freight_payment)
	FreightPaymentView vFreightPayment;

	private boolean isTargetLocChoosen = false;

	/**
	 * Both pops are built on first use and then reused; showPercentPop replaces the confirm
	 * listener on every call so that it captures the current row index and arrays.
	 */
	private WheelViewPop<Integer> yunshuXianshiPop;
	private WheelViewPop<Integer> percentPop;
	private AddressDetailAdapter srcAdapter;
	private AddressDetailAdapter targetAdapter;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getBus().register(this);
	}

	@Override
	public void onDetach() {
		getBus().unregister(this);
		super.onDetach();
	}

	public static SendSourceNextStepFrg newInstance(String contactPeople) {
		SendSourceNextStepFrg frg = new SendSourceNextStepFrg_();
		Bundle bundle = new Bundle();
		bundle.putString("contactPeople", contactPeople);
		frg.setArguments(bundle);
		return frg;
	}

	/**
	 * Holds the object returned by the host's getCondition(); this fragment reads and writes it in
	 * place.
	 */
	private FahuoCondition condition;

	private QueryDiaoduFeeEngine diaodufeiEngine;

	/**
	 * Builds a new engine each call. With isNext true it was started by publish: a loading dialog
	 * is shown, success moves on to preEnterPreviewPage, and failure only shows a toast. With
	 * isNext false it is a background refresh: failure shows the failure text in vWeituoPaiche and
	 * sets haulageoperatormoney to -1. The callback does nothing when isNull() is true.
	 */
	private QueryDiaoduFeeEngine getQueryDiaoduFeeEngine(final boolean isNext) {
		if (isNext) {
			showLoadingDialog();
		}
		diaodufeiEngine = new QueryDiaoduFeeEngine(getActivity()).setmListener(new QueryDiaoduFeeEngine.OnQueryDiaodufeiCallBack() {
			@Override
			public void onQueryDiaodufei(boolean isSuccessful, long diaodufei, String desc) {
				dismissLoadingDialog();
				if (!isNull()) {
					if (isSuccessful) {
						condition.haulageoperatormoney = diaodufei;
						// Row 5 of DIALOG_TIPS is what popTip(6) shows, so the server's
						// description replaces the built-in text for that tip.
						DIALOG_TIPS[5][1] = desc;
						if (isNext) {
							preEnterPreviewPage();
						}
						// The view is updated after preEnterPreviewPage on purpose; in both modes
						// it ends up showing the same fee that was stored in condition.
						vWeituoPaiche.setDiaodufei(diaodufei);
					} else {
						if (isNext) {
							Toast.makeText(getActivity(), "调度费查询失败", Toast.LENGTH_SHORT).show();
						} else {
							vWeituoPaiche.setDiaodufei("查询失败");
							condition.haulageoperatormoney = -1;
						}
					}
				}
			}
		}).isUsedForSendSource(true);
		return diaodufeiEngine;
	}

	private CompanyConfig taxComInfo;
	private boolean isHehuoren;
	private int oilMaxMoney;
	private int etcMaxMoney;
	/**
	 *  是否可以延期付款
	 */
	private boolean canLaterPay;
	private boolean canChooseShoudanRule;
	private boolean canAutoConfirmDriver;
	/**
	 * Row count of the percent wheel; afterView sets it and showPercentPop uses it to select the
	 * last row, the one for typing an amount.
	 */
	private int arraySize;

	@AfterViews
	public void afterView() {
		// The trade-order check starts first, so its network request runs while the rest of the
		// setup continues; its callback sets hasTradeOrder, which preEnterPreviewPage reads later.
		ifQueryContainTrade();
		// With PERCENT_CELL at 10 this gives 12 rows: row 0 is "不付款" with value 0, rows 1 to 10
		// are 10% to 100%, and row 11 is "输入金额" with the sentinel value -1, which showPercentPop
		// turns into a free-amount dialog.
		arraySize = 100 / PERCENT_CELL + 2;
		String[] percentStr = new String[arraySize];
		Integer[] percentArray = new Integer[arraySize];
		percentStr[0] = "不付款";
		percentArray[0] = 0;
		percentStr[arraySize - 1] = "输入金额";
		percentArray[arraySize - 1] = -1;
		for (int i = PERCENT_CELL; i <= 100; i += PERCENT_CELL) {
			int index = i / PERCENT_CELL;
			percentStr[index] = String.valueOf(i).concat("%");
			percentArray[index] = i;
		}
		PERCENT_DATA = new WheelViewPop.SingleWheelViewInitParam<>(percentStr, percentArray);

		updateOperationBar();
		condition = ((Variable) getActivity()).getCondition();
		isHehuoren = isWuliuHehuoren();
		// 延期支付、自动确认司机仅合伙人可用
		taxComInfo = ((Variable) getActivity()).getTaxComInfo();
		// Short-circuit evaluation means taxComInfo is dereferenced here only for a partner, so
		// non-partners get through with a null config; canChooseShoudanRule checks for null
		// explicitly instead.
		canLaterPay = isHehuoren && taxComInfo.canLaterPay();
		canChooseShoudanRule = taxComInfo != null && taxComInfo.canChooseShoudanRule();
		canAutoConfirmDriver = isHehuoren && taxComInfo.canAutoConfirmDriver(getActivity());
		// The limits must be worked out before vFreightPayment.initMaxMoney further down. Limits
		// are in whole yuan while amounts are scaled by 10000, so an oil limit of 300 is compared
		// against 3,000,000. With laterpaystate 2 the oil amount lives in uploadpayfee rather than
		// loadpayfee, and that field is the one checked.
		if (isHehuoren) {
			calculateOilAndEtcLimit();
			// 付款额超过上限时清零
			if (condition.laterpaystate == 2) {
				if (condition.uploadpayfee > oilMaxMoney * 10000) {
					condition.uploadpayfee = 0;
				}
			} else {
				if (condition.loadpayfee > oilMaxMoney * 10000) {
					condition.loadpayfee = 0;
				}
			}
			if (condition.loadpayETCFee > etcMaxMoney * 10000) {
				condition.loadpayETCFee = 0;
			}
			// A separate engine instance that only fetches the tip text (queryTip) for the fee
			// explanation dialog; it does not touch condition.
			new QueryDiaoduFeeEngine(getActivity()).isUsedForSendSource(true).setmListener(new QueryDiaoduFeeEngine.OnQueryDiaodufeiCallBack() {
				@Override
				public void onQueryDiaodufeiTip(boolean isSuccessful, String desc) {
					if (!isNull() && isSuccessful) {
						DIALOG_TIPS[5][1] = desc;
					}
				}
			}).queryTip().fetchDataByNetwork();
		}

		// Listeners are attached before the setChecked calls below, so those calls fire them
		// whenever they change a switch's state, and the dependent rows are shown or hidden to
		// match.
		initToggleButton();
		initListview();
		// Information fee and empty-run deposit are reset every time the view is built, so any
		// values already on condition are discarded and both switches start off.
		condition.informationFees = 0;
		condition.openFees = false;
		condition.emptyMargin = 0;
		condition.openEmpty = false;

		chargeInfoFeeSwitch.setChecked(false);
		fangkongDanbaoSwitch.setChecked(false);
		if (!TextUtils.isEmpty(condition.stockorder)) {
			etFahuoDanhao.setText(condition.stockorder);
		}
		if (condition.freightRates != 0) {
			tvYunfei.setText(Wallet.format(condition.freightRates));
		}
		if (condition.transitTime != 0) {
			tvYunshuXianshi.setText(getActivity().getResources().getString(R.string.day, condition.transitTime));
		}
		if (condition.carNumber != 0) {
			tvHuoyuanShuliang.setText(condition.carNumber + "车");
		}
		// Stock saved without a freightKind is first mapped from its depositkind; if still 0 it is
		// treated as percentage mode. A -1 in the deposit ratio and fee marks an unset deposit.
		if (condition.depositkind != 0) {// 修改旧的货源时
			processEditStockOfOldVersion(condition.freightKind);
		}
		if (condition.freightKind == 0) {// 修改旧的货源时
			condition.freightKind = 2;
			if (condition.depositratio == 0) {
				condition.depositratio = -1;
				condition.depositfee = -1;
			}
		}
		// Each switch in the view writes its state into condition and then refreshes the payment
		// view, which depends on both the haulage-operator state and the later-pay state.
		vWeituoPaiche.setListener(new WeituoPaicheView.IWeituoPaicheView() {
			@Override
			public void onWeituoPaicheCheckedChanged(boolean isChecked) {
				condition.haulageoperatorstate = isChecked ? 1 : 0;
				updateFreightPaymentView();
			}

			@Override
			public void onZhangqiZhifuCheckedChanged(boolean isChecked) {
				condition.laterpaystate = isChecked ? 2 : 0;
				updateFreightPaymentView();
			}

			@Override
			public void onAutoConfirmDriverCheckedChanged(boolean isChecked) {
				condition.autoCheck = isChecked;
			}

			@Override
			public void tip() {
				popTip(6);
			}
		});
		// The first flag makes the haulage-operator option available to partners, or to anyone
		// whose condition already carries an operator code; the same test decides at the end of
		// this method whether the operator name is set or the state is forced to 0.
		vWeituoPaiche.initStatus(isWuliuHehuoren() || !TextUtils.isEmpty(condition.haulageoperatorcode), condition.haulageoperatorstate == 1
				, canLaterPay, condition.laterpaystate == 2, canAutoConfirmDriver,
				condition.isAutoConfirmDriverSwitchOn(), condition.workStock);
		vFreightPayment.setListener(new FreightPaymentView.IFreightPaymentView() {

			@Override
			public void onClick(View v, String title, int[] payPercent, long[] payMoney, int index, long currCashMoney) {
				showPercentPop(v, title, index, payPercent, payMoney, currCashMoney);
			}

			@Override
			public void onSetMoney(int type) {
				showPaymentSchemeDialog(type);
			}

			// Maps the payment view's tip types to popTip positions: 1 to 5, 2 to 7, 3 to 8; other
			// types are ignored.
			@Override
			public void onTipClick(int type) {
				if (type == 1) {
					popTip(5);
				} else if (type == 2) {
					popTip(7);
				} else if (type == 3) {
					popTip(8);
				}
			}

			@Override
			public void reverseData(int freightKind, boolean isLaterpay, long oilMoney, long etcMoney, int[] payPercent, long[]
					payMoney) {
				condition.loadpayfee = oilMoney;
				condition.loadpayETCFee = etcMoney;
				condition.loadpayMoneyRatio = payPercent[0];
				condition.deliveryratio = payPercent[1];
				condition.depositratio = 0;
				condition.loadpayMoneyFee = payMoney[0];
				condition.deliveryfee = payMoney[1];
				condition.depositfee = 0;
			}

			@Override
			public void queryDiaodufei(boolean isLaterpay) {
				// A loadpayfee of -1 marks an unset oil amount, so no query is sent and the fee
				// display is cleared instead.
				long money = condition.loadpayfee;
				if (money != -1) {
					getQueryDiaoduFeeEngine(false).setReq(money, condition.loadpayETCFee, condition.freightRates).fetchDataByNetwork();
				} else {
					vWeituoPaiche.setDiaodufei();
				}
			}
		});
		if (canLaterPay && condition.laterpaystate == 2) {
		}
		long oilMoney = condition.loadpayfee;
		// Max amounts are passed scaled by 10000 to match the stored amounts; initFreightKind
		// comes last, after the kind fixes for old stock made above.
		vFreightPayment.initMaxMoney(oilMaxMoney * 10000, etcMaxMoney * 10000).initMoney(oilMoney, condition.loadpayETCFee, condition
				.freightRates)
				.initPercent(condition.loadpayMoneyRatio, condition.deliveryratio, condition.depositratio).initCash(condition
				.loadpayMoneyFee, condition.deliveryfee, condition.depositfee).initFreightKind(condition.freightKind);
		updateFreightPaymentView();
		// A partner always becomes its own operator, with code and name taken from taxComInfo; a
		// non-partner keeps any operator code already on condition, and without one the operator
		// state is forced to 0.
		if (isWuliuHehuoren() || !TextUtils.isEmpty(condition.haulageoperatorcode)) {
			if (isWuliuHehuoren()) {// 合伙人选中自己为委托方
				condition.haulageoperatorcode = taxComInfo.getTaxCompanyCode();
				condition.haulageoperatorname = taxComInfo.getTaxCompanyName();
			}
			vWeituoPaiche.setName(condition.haulageoperatorname);
		} else {
			condition.haulageoperatorstate = 0;
		}

		// When price is the literal "面议", freight guarantee is turned off and locked, and tapping
		// its row shows a toast telling the user to go back and set the freight; otherwise the
		// switch follows condition.openFreight and the row's click handling is turned off.
		if ("面议".equals(condition.price)) {
			condition.openFreight = false;
			yunfeiDanbaoSwitch.setEnabled(false);
			yunfeiDanbaoSwitch.setChecked(false, false);
			rlYunfeidanbao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), "请返回设置运费", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			yunfeiDanbaoSwitch.setEnabled(true);
			yunfeiDanbaoSwitch.setChecked(condition.openFreight);
			rlYunfeidanbao.setClickable(false);
		}
		// Car count is hidden for workStock sources. autoUpdate overrides that: the row is shown
		// but disabled, reads "不限", and carNumber is set to Integer.MAX_VALUE.
		rlCarNum.setVisibility(condition.workStock ? View.GONE : View.VISIBLE);
		if (condition.autoUpdate) {
			rlCarNum.setVisibility(View.VISIBLE);
			rlCarNum.setEnabled(false);
			tvHuoyuanShuliang.setText("不限");
			condition.carNumber = Integer.MAX_VALUE;
		}
	}

	/**
	 * Routes 4 and 5 skip the trade-order query, so hasTradeOrder keeps its default false and the
	 * trade row keeps its layout visibility; every other route blocks with a loading dialog until
	 * the engine replies.
	 */
	private void ifQueryContainTrade() {
		int route = ((Variable) getActivity()).getCurrSendSourceRoute();
		if (route != 4 && route != 5) {
			showLoadingDialog();
			getTradeOrderEngine().fetchDataByNetwork();
		}
	}

	private void updateFreightPaymentView() {
		vFreightPayment.setStatus(isHehuoren, condition.haulageoperatorstate == 1, canLaterPay, condition.laterpaystate == 2);
	}

	/**
	 * 更新操作按钮（立即发布）或（保存）及预约发布按钮
	 */
	private void updateOperationBar() {
		// Mode 1 is template editing: the button reads "保存" and scheduled publishing is hidden,
		// which matches goNext sending mode 1 to saveTmpl.
		if (((Variable) getActivity()).getCurrMode() == 1) {
			tvAppointPublish.setVisibility(View.GONE);
			tvPublish.setText("保存");
		} else {
			tvAppointPublish.setVisibility(View.VISIBLE);
			tvPublish.setText("立即发布");
		}
	}

	/**
	 * Existing address lists on condition are adopted as srcBeans and targetBeans, and the
	 * empty-state "add" rows are hidden. A non-empty truckingOrderCode disables the lists so the
	 * addresses cannot be changed. The rule and unit-price section appears only when targets exist
	 * and canChooseShoudanRule is set.
	 */
	private void initListview() {
		srcAdapter = new AddressDetailAdapter(true);
		if (condition.sourceAddressBeans != null && condition.sourceAddressBeans.size() > 0) {
			srcBeans = condition.sourceAddressBeans;
			srcAdapter.setBeans(srcBeans);
			rlStartDetail.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(condition.truckingOrderCode)) {
				lvAddSrc.setEnabled(false);
			}
		}
		lvAddSrc.setAdapter(srcAdapter);
		lvAddSrc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping an item reopens the address chooser in edit mode with the bean and its
				// index; the result comes back under request code 330 and is handled by the edit
				// branch of onActivityResult.
				Intent intent = ChooseAddressActivity.intentBuilder(getActivity());
				City city = new City();
				city.regionCode = condition.sourcecode;
				city.regionName = condition.sourcename;
				city.latitude = condition.startLat;
				city.longitude = condition.startLon;
				intent.putExtra("city", city);
				intent.putExtra("bean", (Parcelable) srcBeans.get(position));
				intent.putExtra("index", position);
				intent.putExtra("isFromSource", true);
				startActivityForResult(intent, 330);
			}
		});
		lvAddSrc.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
				dialog.setTitle("确认");
				dialog.setMessage("确认删除此地址吗？");
				dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						// Removing by position changes the list shared with condition; once the
						// last entry is gone, the "add" row is shown again so a new address can be
						// picked.
						srcBeans.remove(position);
						srcAdapter.setBeans(srcBeans);
						srcAdapter.notifyDataSetChanged();
						if (srcBeans != null && srcBeans.size() == 0) {
							rlStartDetail.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
					}
				});
				dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return true;
			}
		});

		targetAdapter = new AddressDetailAdapter(false);
		if (condition.targetAddressBeans != null && condition.targetAddressBeans.size() > 0) {
			targetBeans = condition.targetAddressBeans;
			targetAdapter.setBeans(targetBeans);
			rlEndDetail.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(condition.truckingOrderCode)) {
				lvAddTarget.setEnabled(false);
			}
			if (canChooseShoudanRule) {
				llShoudanRelated.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(condition.rulename)) {
					tvRuleName.setText(condition.rulename);
				}
				if (!TextUtils.isEmpty(condition.freightname)) {
					tvUnitPrice.setText(condition.freightname + " " + Wallet.format(condition.freightprice) + "元/吨");
				}
			} else {
				llShoudanRelated.setVisibility(View.GONE);
			}
		} else {// 无有效卸货地情况下隐藏
			llShoudanRelated.setVisibility(View.GONE);
		}
		lvAddTarget.setAdapter(targetAdapter);
		lvAddTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent intent = ChooseAddressActivity.intentBuilder(getActivity());
				City city = new City();
				city.regionCode = condition.targetcode;
				city.regionName = condition.targetname;
				city.latitude = condition.targetlat;
				city.longitude = condition.targetlon;
				intent.putExtra("city", city);
				intent.putExtra("bean", (Parcelable) targetBeans.get(position));
				intent.putExtra("index", position);
				intent.putExtra("isFromSource", false);
				startActivityForResult(intent, 330);
			}
		});
		lvAddTarget.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
				dialog.setTitle("确认");
				dialog.setMessage("确认删除此地址吗？");
				dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						targetBeans.remove(position);
						targetAdapter.setBeans(targetBeans);
						targetAdapter.notifyDataSetChanged();
						if (targetBeans != null && targetBeans.size() == 0) {
							rlEndDetail.setVisibility(View.VISIBLE);
						}
						// Any target removal clears the chosen rule and unit price and hides that
						// section, because chooseRule builds its request from the first target
						// address.
						resetShoudanRuleViewsAndData();
						llShoudanRelated.setVisibility(View.GONE);
						dialog.dismiss();
					}
				});
				dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return true;
			}
		});
	}

	@Click(R.id.info_fee)
	public void setInfoFeeByEt() {
		setInfoFee();
	}

	/**
	 * The fee is entered through a dialog rather than typed into the field; MyApp.isDevelop allows
	 * a decimal keyboard, otherwise only digits. Empty input clears the fee to 0 and blanks the
	 * field.
	 */
	@Click(R.id.info_fee_rl)
	public void setInfoFee() {
		final EditDialog diaED = new EditDialog(getActivity());
		diaED.setTitle("中介信息费");
		if (MyApp.isDevelop) {
			diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		}
		diaED.setMessage(etInfoFee.getText().toString().trim());
		diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				String myMemo = diaED.getText();
				if (myMemo.trim().equals("")) {
					condition.informationFees = 0;
					etInfoFee.setText("");
				} else {
					try {
						if (!myMemo.trim().equals("") && Double.valueOf(myMemo) >= 0) {
							Double.valueOf(myMemo);
							// The fee is stored as yuan times 10000, so "12.5" becomes 125000,
							// rounded to the nearest unit.
							condition.informationFees = Math.round(Double.parseDouble(myMemo.toString()) * 10000);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					etInfoFee.setText(myMemo.toString());
				}
			}
		});
		diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				diaED.dismiss();
			}
		});

		diaED.show();
	}

	@Click(R.id.fangkong_baozhengjin)
	public void setFangkongBaozhengjinByEt() {
		setFangkongBaozhengjin();
	}

	@Click(R.id.fangkong_baozhengjin_rl)
	public void setFangkongBaozhengjin() {
		final EditDialog diaED = new EditDialog(getActivity());
		if (MyApp.isDevelop) {
			diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		}
		diaED.setTitle("放空保证金");
		diaED.setMessage(etFangkongBaozhengjin.getText().toString().trim());
		diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				String myMemo = diaED.getText();
				if (myMemo.trim().equals("")) {
					condition.emptyMargin = 0;
					etFangkongBaozhengjin.setText("");
				} else {
					try {
						if (!myMemo.trim().equals("") && Double.valueOf(myMemo) >= 0) {
							Double.valueOf(myMemo);
							condition.emptyMargin = Math.round(Double.parseDouble(myMemo.toString()) * 10000);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					etFangkongBaozhengjin.setText(myMemo.toString());
				}
			}
		});
		diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				diaED.dismiss();
			}
		});

		diaED.show();
	}

	@Subscribe
	public void changeGoodsType(ChoiceConfigSinglePop.HidePopEvent event) {
		if (event != null) {
			int type = Integer.parseInt(event.type);
			switch (type) {
				case 8:
					tvYunshuXianshi.setText(event.config);
					condition.transitTime = Integer.parseInt(event.key);
					break;
			}
		}
	}

	@Click(R.id.et_fahuo_danhao)
	public void setFahuoDanhaoByEt() {
		setFahuoDanhao();
	}

	@Click(R.id.fahuo_danhao_rl)
	public void setFahuoDanhao() {
		// Records an analytics event before opening the dialog.
		MobclickAgent.onEventValue(getActivity(), "010107", null, 1);
		final EditDialog diaED = new EditDialog(getActivity());
		diaED.setTitle("发货单号");
		diaED.setMessage(etFahuoDanhao.getText().toString().trim());
		diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				// The order number is stored as free text with no parsing, and an empty string is
				// accepted as is.
				String myMemo = diaED.getText();
				try {
					condition.stockorder = myMemo;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				etFahuoDanhao.setText(myMemo);
			}
		});
		diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				diaED.dismiss();
			}
		});
		diaED.show();
	}

	/**
	 * The wheel is built once; the background is dimmed while it shows and restored by its dismiss
	 * listener, then the tapped row is scrolled above the pop. A null value from the wheel stores
	 * 0 and an empty label clears the text.
	 */
	@Click(R.id.yunshu_xianshi_rl)
	public void setYunshuXianshi(View v) {
		MobclickAgent.onEventValue(getActivity(), "010105", null, 1);
		closeSoftKey();
		if (yunshuXianshiPop == null) {
			yunshuXianshiPop = new WheelViewPop<>(getActivity(), YUNSHU_XIANSHI_DATA);
			yunshuXianshiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);    //弹出窗口消失时调用
				}
			});
			yunshuXianshiPop.setOnConfirmClickListener(new WheelViewPop.SingleWheelViewInitParam.OnConfirmClickListener<Integer>() {
				@Override
				public void onConfirmClick(String txt, Integer value) {
					tvYunshuXianshi.setText(TextUtils.isEmpty(txt) ? "" : txt);
					condition.transitTime = value == null ? 0 : value;
				}
			});
		}
		yunshuXianshiPop.setTitle("运输限时");
		backgroundAlpha(0.5f);
		yunshuXianshiPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		scrollRow2VisibleArea(v, yunshuXianshiPop);
	}

	@Click(R.id.huoyuan_shuliang_rl)
	public void setHuoyuanShuliang() {
		final EditDialog diaED = new EditDialog(getActivity());
		diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		diaED.setTitle("货源数量");
		diaED.setLimit(10);
		diaED.setMessage(condition.carNumber == 0 ? "1" : condition.carNumber + "");
		diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				String myMemo = diaED.getText();
				try {
					int carNum = Integer.parseInt(myMemo);
					if (carNum < 1) {
						toastInfo("库存数至少为1");
						return;
					} else {
						condition.carNumber = carNum;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				tvHuoyuanShuliang.setText(condition.carNumber + "车");
			}
		});
		diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				diaED.dismiss();
			}
		});

		diaED.show();
	}

	@Click(R.id.startDetailRL)
	public void setSrcDetail() {
		Intent intent = ChooseAddressActivity.intentBuilder(getActivity());
		City city = new City();
		city.regionCode = condition.sourcecode;
		city.regionName = condition.sourcename;
		city.latitude = condition.startLat;
		city.longitude = condition.startLon;
		intent.putExtra("city", city);
		intent.putExtra("isFromSource", true);
		startActivityForResult(intent, 330);
	}

	@Click(R.id.endDetailRL)
	public void setDestDetail() {
		Intent intent = ChooseAddressActivity.intentBuilder(getActivity());
		City city = new City();
		city.regionCode = condition.targetcode;
		city.regionName = condition.targetname;
		city.latitude = condition.targetlat;
		city.longitude = condition.targetlon;
		intent.putExtra("city", city);
		intent.putExtra("isFromSource", false);
		startActivityForResult(intent, 330);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 812 && resultCode == 999) {
			String tradeId = data.getStringExtra("tradeId");
			condition.tradeorder = tradeId;
			tvTradeNum.setText(tradeId);
		} else if (requestCode == 330 && resultCode == 531) {
			DDZoneBean bean = data.getParcelableExtra("zoneBean");
			boolean isFromSrc = data.getBooleanExtra("isFromSource", true);
			if (isFromSrc) {
				// Duplicates are found with contains, so they depend on DDZoneBean.equals. A
				// loading address already in either list is rejected, and the same two checks
				// apply to unloading addresses, so no address can appear twice or on both sides.
				if (srcBeans != null && srcBeans.contains(bean)) {
					toastInfo("不能选择重复的装货地址");
					return;
				}
				if (targetBeans != null && targetBeans.contains(bean)) {
					toastInfo("装货地不能与卸货地一致");
					return;
				}
			} else {
				if (targetBeans != null && targetBeans.contains(bean)) {
					toastInfo("不能选择重复的卸货地址");
					return;
				}
				if (srcBeans != null && srcBeans.contains(bean)) {
					toastInfo("卸货地不能与装货地一致");
					return;
				}
			}
			// isAddMode defaults to true; in edit mode the bean at the returned index is replaced
			// by removing it and inserting at the same position, which keeps the list order.
			boolean isAdd = data.getBooleanExtra("isAddMode", true);
			if (!isAdd) {
				int index = data.getIntExtra("index", -1);
				if (isFromSrc) {
					srcBeans.remove(index);
					srcBeans.add(index, bean);
					srcAdapter.setBeans(srcBeans);
					srcAdapter.notifyDataSetChanged();
					rlStartDetail.setVisibility(View.GONE);
					condition.sourceAddressBeans = srcBeans;
				} else {
					targetBeans.remove(index);
					targetBeans.add(index, bean);
					targetAdapter.setBeans(targetBeans);
					targetAdapter.notifyDataSetChanged();
					rlEndDetail.setVisibility(View.GONE);
					condition.targetAddressBeans = targetBeans;
				}
			} else {
				if (isFromSrc) {
					srcBeans.add(bean);
					srcAdapter.setBeans(srcBeans);
					srcAdapter.notifyDataSetChanged();
					rlStartDetail.setVisibility(View.GONE);
					condition.sourceAddressBeans = srcBeans;
				} else {
					targetBeans.add(bean);
					targetAdapter.setBeans(targetBeans);
					targetAdapter.notifyDataSetChanged();
					rlEndDetail.setVisibility(View.GONE);
					condition.targetAddressBeans = targetBeans;
				}
			}
			// A new or edited unloading address makes any chosen rule and unit price invalid, so
			// they are cleared and the section is shown again, empty, when rules can be chosen.
			if (!isFromSrc && canChooseShoudanRule) {
				llShoudanRelated.setVisibility(View.VISIBLE);
				resetShoudanRuleViewsAndData();
			}
		} else if (requestCode == 331 && resultCode == 531) {
			// Fills the single-target fields from the chosen zone and appends it to
			// targetAddressBeans, creating the list if it is null.
			DDZoneBean bean = data.getParcelableExtra("zoneBean");
			condition.targetcode = bean.regionCode;
			condition.targetname = bean.regionName;
			condition.targetZoneCode = bean.zoneCode;
			condition.targetmemo = bean.address;
			condition.targetlat = bean.lat;
			condition.targetlon = bean.lon;
			condition.targetaddress = bean.zoneCode;
			if (condition.targetAddressBeans == null) {
				condition.targetAddressBeans = new ArrayList<>();
			}
			condition.targetAddressBeans.add(bean);
			if (!isTargetLocChoosen || condition.openFreight) {
				isTargetLocChoosen = true;
			}
		} else if (requestCode == 333 && resultCode == 788) {
			getActivity().setResult(788);
			getActivity().finish();
		} else if (requestCode == 132 && resultCode == 230 && data != null) {
			// Replaces entries equal to the returned zone with the returned object at the same
			// index, so edits made elsewhere show up in condition without changing the order.
			DDZoneBean zoneBean = data.getParcelableExtra("zone");
			boolean isFromSource = data.getBooleanExtra("isFromSource", true);
			if (isFromSource) {
				if (condition.sourceAddressBeans != null) {
					for (int i = 0; i < condition.sourceAddressBeans.size(); i++) {
						if (condition.sourceAddressBeans.get(i).equals(zoneBean)) {
							condition.sourceAddressBeans.remove(i);
							condition.sourceAddressBeans.add(i, zoneBean);
						}
					}
				}
			} else {
				if (condition.targetAddressBeans != null) {
					for (int i = 0; i < condition.targetAddressBeans.size(); i++) {
						if (condition.targetAddressBeans.get(i).equals(zoneBean)) {
							condition.targetAddressBeans.remove(i);
							condition.targetAddressBeans.add(i, zoneBean);
						}
					}
				}
			}
		} else if (requestCode == 404 && resultCode == 404 && data != null) {
			String shoudanRuleName = data.getStringExtra("shoudan_rule_name");
			String shoudanRuleCode = data.getStringExtra("shoudan_rule_code");
			condition.rulecode = shoudanRuleCode;
			condition.rulename = shoudanRuleName;
			if (!TextUtils.isEmpty(shoudanRuleName)) {
				tvRuleName.setText(shoudanRuleName);
			}
		} else if (requestCode == 405 && resultCode == 404 && data != null) {
			UnitPrice unitPrice = data.getParcelableExtra("unit_price");
			condition.freightname = unitPrice.freightname;
			condition.freightprice = unitPrice.price;
			tvUnitPrice.setText(unitPrice.freightname + " " + Wallet.format(unitPrice.price) + "元/吨");
		}
	}

	private void initToggleButton() {
		// Each switch shows or hides its input row and mirrors its state into the matching open
		// flag on condition; the freight-guarantee switch also toggles the detail-location layout
		// and its description text the other way round.
		chargeInfoFeeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rlInfoFee.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				condition.openFees = isChecked;
			}
		});
		fangkongDanbaoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rlFangkongBaozhengjin.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				condition.openEmpty = isChecked;
			}
		});
		yunfeiDanbaoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				llYunfeiDanbaoTotal.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				chooseDetailLocLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				tvYunfeiDanbaoDesc.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
				condition.openFreight = isChecked;
			}
		});
	}

	@Override
	protected boolean isRegisterBus() {
		return false;
	}

	@Subscribe
	public void onAddressChanged(ChooseAddressFrg.AddressCrudResponseEvent event) {
		switch (event.resultCode) {
			case 2:
				DDZoneBean bean = event.bean;
				String previousZoneCode = event.zoneCode;
				if (condition.sourcecode.equals(condition.targetcode)) {
					for (int i = 0; i < srcBeans.size(); i++) {
						if (previousZoneCode.equals(srcBeans.get(i).zoneCode)) {
							srcBeans.set(i, bean);
							((AddressDetailItem) lvAddSrc.getChildAt(i)).updateItem(bean);
							break;
						}
					}
					for (int i = 0; i < targetBeans.size(); i++) {
						if (previousZoneCode.equals(targetBeans.get(i).zoneCode)) {
							targetBeans.set(i, bean);
							((AddressDetailItem) lvAddTarget.getChildAt(i)).updateItem(bean);
							break;
						}
					}
				} else if (event.isFromSource) {
					for (int i = 0; i < srcBeans.size(); i++) {
						if (previousZoneCode.equals(srcBeans.get(i).zoneCode)) {
							srcBeans.set(i, bean);
							((AddressDetailItem) lvAddSrc.getChildAt(i)).updateItem(bean);
							break;
						}
					}
				} else {
					for (int i = 0; i < targetBeans.size(); i++) {
						if (previousZoneCode.equals(targetBeans.get(i).zoneCode)) {
							targetBeans.set(i, bean);
							((AddressDetailItem) lvAddTarget.getChildAt(i)).updateItem(bean);
							break;
						}
					}
				}
				break;
			// Result code 3 is a deletion: the positions of every entry whose zoneCode appears in
			// zoneCodes are collected, then removed from the last to the first so earlier removals
			// do not shift them. For example, positions [0, 2] are removed as 2 and then 0.
			case 3:
				List<String> zoneCodes = event.zoneCodes;
				List<Integer> indexes = new LinkedList<>();
				if (condition.sourcecode.equals(condition.targetcode)) {
					for (int i = 0; i < srcBeans.size(); i++) {
						for (int j = 0; j < zoneCodes.size(); j++) {
							if (zoneCodes.get(j).equals(srcBeans.get(i).zoneCode)) {
								indexes.add(i);
								break;
							}
						}
					}
					if (indexes.size() > 0) {
						for (int i = indexes.size() - 1; i >= 0; i--) {
							srcBeans.remove(indexes.get(i).intValue());
						}
						srcAdapter.setBeans(srcBeans);
						srcAdapter.notifyDataSetChanged();
						if (srcBeans != null && srcBeans.size() == 0) {
							rlStartDetail.setVisibility(View.VISIBLE);
						}
					}
					// The same index list is reused for the target pass, so it must be emptied
					// first or source positions would be removed from targets.
					if (indexes != null) {
						indexes.clear();
					}
					for (int i = 0; i < targetBeans.size(); i++) {
						for (int j = 0; j < zoneCodes.size(); j++) {
							if (zoneCodes.get(j).equals(targetBeans.get(i).zoneCode)) {
								indexes.add(i);
								break;
							}
						}
					}
					if (indexes.size() > 0) {
						for (int i = indexes.size() - 1; i >= 0; i--) {
							targetBeans.remove(indexes.get(i).intValue());
						}
						targetAdapter.setBeans(targetBeans);
						targetAdapter.notifyDataSetChanged();
						if (targetBeans != null && targetBeans.size() == 0) {
							rlEndDetail.setVisibility(View.VISIBLE);
						}
					}
				} else if (event.isFromSource) {
					for (int i = 0; i < srcBeans.size(); i++) {
						for (int j = 0; j < zoneCodes.size(); j++) {
							if (zoneCodes.get(j).equals(srcBeans.get(i).zoneCode)) {
								indexes.add(i);
								break;
							}
						}
					}
					if (indexes.size() > 0) {
						for (int i = indexes.size() - 1; i >= 0; i--) {
							srcBeans.remove(indexes.get(i).intValue());
						}
						srcAdapter.setBeans(srcBeans);
						srcAdapter.notifyDataSetChanged();
						if (srcBeans != null && srcBeans.size() == 0) {
							rlStartDetail.setVisibility(View.VISIBLE);
						}
					}
				} else {
					for (int i = 0; i < targetBeans.size(); i++) {
						for (int j = 0; j < zoneCodes.size(); j++) {
							if (zoneCodes.get(j).equals(targetBeans.get(i).zoneCode)) {
								indexes.add(i);
								break;
							}
						}
					}
					if (indexes.size() > 0) {
						for (int i = indexes.size() - 1; i >= 0; i--) {
							targetBeans.remove(indexes.get(i).intValue());
						}
						targetAdapter.setBeans(targetBeans);
						targetAdapter.notifyDataSetChanged();
						if (targetBeans != null && targetBeans.size() == 0) {
							rlEndDetail.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
		}
	}

	/**
	 * popTip counts from 1, so these buttons show DIALOG_TIPS rows 2 and 3.
	 */
	@Click(R.id.ic_3_tip)
	public void popTipThree() {
		popTip(3);
	}

	@Click(R.id.ic_4_tip)
	public void popTipFour() {
		popTip(4);
	}

	private void showPercentPop(View v, String title, final int index, final int[] payPercent, final long[] payMoney, final long
			currCashMoney) {
		if (percentPop == null) {
			percentPop = new WheelViewPop<>(getActivity(), PERCENT_DATA);
			percentPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);    //弹出窗口消失时调用
				}
			});
		}
		percentPop.setLimit(PERCENT_DATA.getParamsLength() - 1);
		percentPop.setTitle(title);
		backgroundAlpha(0.5f);
		percentPop.setOnConfirmClickListener(new WheelViewPop.SingleWheelViewInitParam.OnConfirmClickListener<Integer>() {
			@Override
			public void onConfirmClick(String txt, Integer value) {
				// The -1 row switches to amount mode (freightKind 1): a whole number of yuan is
				// read, checked against currCashMoney / 10000, and stored times 10000. If
				// currCashMoney is 1,200,000 the limit shown is 120 yuan, and typing 50 stores
				// 500,000.
				if (value != null && value == -1) {
					final EditDialog mFreightPaymentDialog = new EditDialog(getActivity());
					mFreightPaymentDialog.setTitle(index == 0 ? "装货付款金额 (元)" : "卸货付款金额 (元)");
					mFreightPaymentDialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
					mFreightPaymentDialog.setHint("请输入整数");
					mFreightPaymentDialog.setTipMsg("范围0-" + currCashMoney / 10000 + "元");
					mFreightPaymentDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
						@Override
						public void OnBtnClick(DialogInterface dialog) {
							String content = mFreightPaymentDialog.getText();
							if (TextUtils.isEmpty(content)) {
								Toast.makeText(getActivity(), "请输入金额", Toast.LENGTH_SHORT).show();
							} else {
								int money;
								try {
									money = Integer.parseInt(content);
								} catch (NumberFormatException e) {
									Toast.makeText(getActivity(), "请输入范围内的整数", Toast.LENGTH_SHORT).show();
									return;
								}
								if (money > (currCashMoney / 10000)) {
									Toast.makeText(getActivity(), "请输入范围内的整数", Toast.LENGTH_SHORT).show();
								} else {
									condition.freightKind = 1;
									payMoney[index] = money * 10000;
									vFreightPayment.afterItemClicked(index, condition.freightKind);
								}
							}
						}
					});
					mFreightPaymentDialog.setNegativeBtn("取消", null);
					mFreightPaymentDialog.show();
				} else {
					// Any other row means percent mode (freightKind 2). A non-zero percent that
					// comes to less than 1 yuan is refused and reset to 0: freightRates of 50,000
					// is 5 yuan, and at 10% that is 0.5, so a toast is shown.
					condition.freightKind = 2;
					int percent = value == null ? 0 : value;
					float moneyF = (condition.freightRates / 10000) * percent * 1f / 100;
					if (moneyF < 1 && percent != 0) {
						toastInfo("支付金额不能低于1元");
						payPercent[index] = 0;
					} else {
						payPercent[index] = percent;
					}
					vFreightPayment.afterItemClicked(index, condition.freightKind);
				}
			}
		});
		// The wheel opens on the stored choice: in percent mode, -1 (unset) opens on row 0 and 30%
		// opens on row 3; amount mode opens on the last row.
		if (condition.freightKind == 2) {
			if (payPercent[index] == -1) {
				percentPop.setSingleWheelCurrentItem(0);
			} else {
				percentPop.setSingleWheelCurrentItem(payPercent[index] / PERCENT_CELL);
			}
		} else if (condition.freightKind == 1) {
			percentPop.setSingleWheelCurrentItem(arraySize - 1);
		}
		percentPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		scrollRow2VisibleArea(v, percentPop);
	}

	/**
	 * Rows are title and message pairs that popTip reads from 1-based positions; row 5, shown by
	 * popTip(6), is replaced at runtime with descriptions from the fee engine.
	 */
	private String[][] DIALOG_TIPS = {
			{
					"回单押款",
					"通过设置押款比例实现2次付款，货物运达后付首款，收到回单后付尾款"
			}, {
			"结算周期",
			"运单结束后运费自动结算的时间，到期后系统自动支付运费给司机"
	},
			{
					"货源数量",
					"指与此单相同货物的货源数量，即需要找多少台车完成运输"
			},
			{
					"运输限时",
					"货物运输在途（装货至客户确认收货）的时间要求"
			},
			{
					"装货付款（油费）",
					"确认装货完成后，以油卡余额的形式向司机支付部分运费，司机转出到油卡后可用于车辆加油"
			}, {
			"调度费",
			"金额根据运费以及油卡占运费的比例计算得出，提高油卡占比可降低调度费"
	},
			{
					"装货付款（ETC）",
					"确认装货完成后，以ETC余额的形式向司机支付部分运费，司机圈存后可用于支付高速公路过路费"
			},
			{
					"卸货付款（油费）",
					"确认收单后，以油费余额的形式向司机支付部分运费，司机可用于车辆加油加气"
			}
	};

	/**
	 * index must be between 1 and the number of rows (8); other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private void popTip(int index) {
		OneBtnDialog dialog = MyCustomDialogFactory.createOneBtnDialog(getActivity());
		String title = DIALOG_TIPS[index - 1][0];
		String content = DIALOG_TIPS[index - 1][1];
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Written by the outer delayed task and read by the inner one, so the computed distance
	 * survives until the scroll runs.
	 */
	private int scrollY;

	/**
	 * Waits 300 ms so the pop has been laid out, then compares the row's bottom (its top plus
	 * 45dp) with the pop's top. If the pop covers the row, the ScrollView scrolls by the overlap
	 * plus 10dp after another 200 ms. Example at 3x density: row top 1500px gives 1635px; pop top
	 * 1400px gives scrollY 235 and a scroll of 265px.
	 */
	private void scrollRow2VisibleArea(final View view, final PopupWindow pop) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] locationSrc = new int[2];
				view.getLocationOnScreen(locationSrc);
				int srcY = locationSrc[1] + DimenTool.dip2px(getActivity(), 45);
				int[] locationTarget = new int[2];
				pop.getContentView().getLocationOnScreen(locationTarget);
				int targetY = locationTarget[1];
				if (targetY < srcY) {
					scrollY = srcY - targetY;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sv.smoothScrollBy(0, scrollY + DimenTool.dip2px(getActivity(), 10));
						}
					}, 200);
				}
			}
		}, 300);
	}

	/**
	 * Only acts when freightKind is still 0: depositkind 1 becomes amount mode with the ratio
	 * unset, and 2 becomes percent mode with the fee unset. Any other depositkind leaves
	 * freightKind at 0, which afterView then turns into percent mode.
	 */
	private void processEditStockOfOldVersion(int freightKind) {
		if (freightKind == 0) {
			if (condition.depositkind == 1) {
				condition.freightKind = 1;
				condition.depositratio = -1;
			} else if (condition.depositkind == 2) {
				condition.freightKind = 2;
				condition.depositfee = -1;
			}
		}
	}

	/**
	 * Clears the fee display and writes the same -1 marker that a failed background query leaves
	 * in haulageoperatormoney.
	 */
	private void makeDiaoduFeiEmpty() {
		vWeituoPaiche.setDiaodufei();
		condition.haulageoperatormoney = -1;
	}

	/**
	 * 返回时重新查询调度费
	 */
	@Subscribe
	public void continueQueryDiaodufee(SendSourceAct.ContinueQueryDiaoduFeeEvent event) {
		try {
			if (condition.haulageoperatorstate == 1 && condition.loadpayfee != -1) {
				getQueryDiaoduFeeEngine(false).setReq(condition.loadpayfee, condition.loadpayETCFee, condition.freightRates)
						.fetchDataByNetwork();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Click(R.id.back)
	public void back() {
		getActivity().onBackPressed();
	}

	/**
	 * Network availability is checked first, then PublishStockValidation.canStepTwoPass, which
	 * fills errorMsg on failure. With the haulage operator on, the fee has to be fetched before
	 * the preview opens, so preEnterPreviewPage is called from the engine's callback rather than
	 * here.
	 */
	private void publish() {
		if (!NetStatus.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "亲，您的网络不太流畅哦", Toast.LENGTH_SHORT).show();
		} else {
			StringBuilder errorMsg = new StringBuilder();
			if (!PublishStockValidation.canStepTwoPass(condition, canChooseShoudanRule, errorMsg)) {
				Toast.makeText(getActivity(), errorMsg.toString(), Toast.LENGTH_SHORT).show();
			} else if (condition.haulageoperatorstate == 1) {
				getQueryDiaoduFeeEngine(true).setReq(condition.loadpayfee, condition.loadpayETCFee, condition.freightRates)
						.fetchDataByNetwork();
			} else {
				preEnterPreviewPage();
			}
		}
	}

	/**
	 * Continues only when alertIfIsTaxComButClose raised no dialog. If the user has trade orders
	 * but none is chosen, a dialog lets them pick one or publish a plain source; otherwise the
	 * preview opens directly.
	 */
	private void preEnterPreviewPage() {
		if (alertIfIsTaxComButClose()) {
			condition.userissb = 0;
			if (hasTradeOrder && TextUtils.isEmpty(condition.tradeorder)) {
				showConfirmTradeOrderDialog();
			} else {
				enterPreviewPage();
			}
		}
	}

	/**
	 * Blocks repeat saves while a request is running; response2SaveStockTmpl clears it on failure,
	 * or shortly before finishing on success.
	 */
	private boolean isSavingTmpl = false;

	private void saveTmpl() {
		StringBuilder errorMsg = new StringBuilder();
		if (!PublishStockValidation.canStepTwoPass(condition, canChooseShoudanRule, errorMsg)) {
			Toast.makeText(getActivity(), errorMsg.toString(), Toast.LENGTH_SHORT).show();
		} else if (!isSavingTmpl) {
			isSavingTmpl = true;
			showLoadingDialog();
			if (saveTmplEngine == null) {
				saveTmplEngine = new SaveStockTmplEngine(getActivity());
			}
			// A clone() of condition is sent rather than the live object; the engine is created
			// once and reused.
			saveTmplEngine.setReqParams((FahuoCondition) condition.clone());
			saveTmplEngine.fetchDataByNetwork();
		}
	}

	/**
	 * Clicks are disabled until the transition animation ends (see onCreateAnimation). This
	 * fragment is hidden, not removed, and the preview is added to the back stack, so going back
	 * shows this step with its state intact.
	 */
	private void enterPreviewPage() {
		condition.uploadpayfee = 0;
		((Variable) getActivity()).allowFrgClickable(false);
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.src_in_from_right,
				R.anim.src_out_to_left, R.anim.src_in_from_left, R.anim.src_out_to_right).hide(this)
				.add(R.id.container, PreviewSendSourceFrg.newInstance(getArguments()
				.getString("contactPeople")), PreviewSendSourceFrg.class.getName()).addToBackStack(PreviewSendSourceFrg.class.getName
				()).commit();
	}

	/**
	 * Returns true only when no dialog was needed. When an operator code exists but the operator
	 * is off, it asks for confirmation and returns false; choosing "仍然发布" sets userissb to 1 and
	 * opens the preview directly.
	 */
	private boolean alertIfIsTaxComButClose() {
		boolean canPublish = false;
		if (!TextUtils.isEmpty(condition.haulageoperatorcode) && condition.haulageoperatorstate == 0) {
			TwoBtnDialog mDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), false, false);
			mDialog.setTitle("未开启委托派车");
			mDialog.setMessage("将不能使用无车承运相关服务。如需修改请点击取消按钮。");
			mDialog.setPositiveBtn("仍然发布", new TwoBtnDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					dialog.dismiss();
					condition.userissb = 1;
					enterPreviewPage();
				}
			});
			mDialog.setNegativeBtn("取消", null);
			mDialog.show();
		} else {
			canPublish = true;
		}
		return canPublish;
	}

	@Click(R.id.tv_publish)
	public void goNext() {
		if (((Variable) getActivity()).getCurrMode() == 1) {
			saveTmpl();
		} else {
			condition.appointmented = false;
			condition.appointmenttime = 0;
			publish();
		}
	}

	@Click(R.id.tv_appoint_publish)
	public void appointPublish() {
		if (condition.openFreight) {
			showDatePickView();
		}
	}

	private TimePickerView pvTime;
	private SaveStockTmplEngine saveTmplEngine;

	/**
	 * The range runs from now, to the minute, to 31 December five years on (Calendar months start
	 * at 0, so 11 is December). The picker is built once, so the range comes from the first call.
	 * It opens on the saved appointment time unless that time is in the past, in which case it
	 * opens on now.
	 */
	private void showDatePickView() {
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), startDate.get
				(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));
		endDate.set(startDate.get(Calendar.YEAR) + 5, 11, 31);
		if (pvTime == null) {
			pvTime = new TimePickerView.Builder(getActivity(), onTimeSelectListener).setType(new boolean[]{true, true, true, true, true,
					false}).setCancelText("取消").setSubmitText("确定").setContentSize(15).setTitleSize(16).setTitleText("预约发布时间")
					.setOutSideCancelable(true).isCyclic(false).setTitleColor(normalColor).setSubmitColor(themeColor).setCancelColor
							(themeColor).setTitleBgColor(whiteColor).setBgColor(grayColor).setRangDate(startDate, endDate)
					.setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).build();
		}
		long initTime;
		if (condition.appointmenttime < startDate.getTimeInMillis()) {
			initTime = startDate.getTimeInMillis();
		} else {
			initTime = condition.appointmenttime;
		}
		Calendar initCalendar = Calendar.getInstance();
		initCalendar.setTimeInMillis(initTime);
		pvTime.setDate(initCalendar);
		pvTime.show();
	}

	private TimePickerView.OnTimeSelectListener onTimeSelectListener = new TimePickerView.OnTimeSelectListener() {
		@Override
		public void onTimeSelect(Date date, View v) {
			// A chosen time in the past is refused; otherwise the appointment is recorded and the
			// same publish path as immediate publishing runs.
			if (date.getTime() < System.currentTimeMillis()) {
				Toast.makeText(getContext(), "生效时间不能早于当前时间", Toast.LENGTH_SHORT).show();
			} else {
				condition.appointmenttime = date.getTime();
				condition.appointmented = true;
				publish();
			}
		}
	};


	@Subscribe
	public void response2SaveStockTmpl(SaveStockTmplEngine.SaveStockTmplEvent event) {
		if (!isNull()) {
			dismissLoadingDialog();
			if (event.isSuccessful) {
				Toast.makeText(getActivity(), "货源模板保存成功", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isSavingTmpl = false;
						getActivity().finish();
					}
				}, 20);
			} else {
				isSavingTmpl = false;
			}
		}
	}

	/**
	 * Keeps a reference to the list it is given rather than a copy, so callers must call setBeans
	 * and notifyDataSetChanged after changing a list. getView builds a new item for each row and
	 * ignores convertView.
	 */
	public class AddressDetailAdapter extends BaseAdapter {
		private List<DDZoneBean> beans;
		private boolean isSrc;

		public AddressDetailAdapter(boolean isSrc) {
			this.isSrc = isSrc;
		}

		public void setBeans(List<DDZoneBean> beans) {
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans == null ? 0 : beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressDetailItem item = AddressDetailItem.build(getActivity());
			item.updateItem(beans.get(position), isSrc, true);
			return item;
		}
	}

	private boolean isWuliuHehuoren() {
		return ((Variable) getActivity()).isWuliuHehuoren();
	}

	private LoadingDialog mLoadingDialog; //加载框

	/**
	 * The dialog is created once with outside taps disabled and then reused; dismissLoadingDialog
	 * checks isShowing, so extra dismiss calls are harmless.
	 */
	private void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.setMessage("请稍后...");
		mLoadingDialog.show();
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim;
		if (transit == FragmentTransaction.TRANSIT_NONE) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			if (anim != null) {
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						((Variable) getActivity()).allowFrgClickable(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				return anim;
			}
		}
		anim = super.onCreateAnimation(transit, enter, nextAnim);
		return anim;
	}

	/**
	 * Limits are whole yuan: freight of 20,000,000 (2000 yuan) with oilLimit 30 gives 600; with
	 * etcLimit 7 it gives 140, which is rounded down to a multiple of 100, so 100.
	 */
	private void calculateOilAndEtcLimit() {
		oilMaxMoney = (int) (condition.freightRates / 10000 * taxComInfo.oilLimit / 100);
		etcMaxMoney = (int) (condition.freightRates / 10000 * taxComInfo.etcLimit / 100);
		etcMaxMoney = etcMaxMoney - etcMaxMoney % 100;
	}

	/**
	 *
	 * @param type       1：装货付款（油费），2：装货付款（ETC）
	 */
	private void showPaymentSchemeDialog(final int type) {
		if (type == 1) {
			if (oilMaxMoney < 1) {
				showCannotPayDialog(1);
				return;
			}
		} else if (type == 2) {
			if (etcMaxMoney < 100) {
				showCannotPayDialog(2);
				return;
			}
		}
		long previousMoney = 0;
		if (type == 1) {
			if (condition.laterpaystate == 2) {
				previousMoney = condition.uploadpayfee;
			} else {
				previousMoney = condition.loadpayfee;
			}
		} else if (type == 2) {
			previousMoney = condition.loadpayETCFee;
		}
		final EditDialog moneyInputDialog = new EditDialog(getActivity());
		moneyInputDialog.setTitle(type == 1 ? "油费金额 (元)" : "ETC金额 (元)");
		moneyInputDialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		String hint;
		if (previousMoney > 0) {
			hint = String.valueOf(previousMoney / 10000);
		} else {
			if (type == 1) {
				hint = "请输入整数";
			} else {
				hint = "请输入100的整数倍";
			}
		}
		moneyInputDialog.setHint(hint);
		moneyInputDialog.setTipMsg(type == 1 ? "范围0-" + oilMaxMoney + "元" : "范围0-" + etcMaxMoney + "元");
		moneyInputDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				String content = moneyInputDialog.getText();
				if (TextUtils.isEmpty(content)) {
					vFreightPayment.afterMoneySet(type, 0);
				} else {
					int money;
					try {
						money = Integer.parseInt(content);
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(), "请输入范围0-" + (type == 1 ? oilMaxMoney : etcMaxMoney) + "的整数", Toast.LENGTH_SHORT).show();
						return;
					}
					if (type == 1) {
						if (money >= 0 && money <= oilMaxMoney) {
							vFreightPayment.afterMoneySet(type, money * 10000);
						} else {
							Toast.makeText(getActivity(), "请输入范围0-" + oilMaxMoney + "的整数", Toast.LENGTH_SHORT).show();
						}
					} else {// 100的倍数整数
						if (money >= 0 && money <= etcMaxMoney) {
							if (money % 100 == 0) {
								vFreightPayment.afterMoneySet(type, money * 10000);
							} else {
								Toast.makeText(getActivity(), "请输入100的整数倍", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "请输入范围0-" + etcMaxMoney + "的整数", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		moneyInputDialog.setNegativeBtn("取消", null);
		moneyInputDialog.show();
	}

	/**
	 * The message includes the configured percentage so the user can see why the freight is too
	 * low for this payment type.
	 */
	private void showCannotPayDialog(int type) {
		OneBtnDialog dialog = MyCustomDialogFactory.createOneBtnDialog(getActivity());
		String title;
		if (type == 1) {
			title = "无法设置油费支付";
		} else {
			title = "无法设置ETC支付";
		}
		String message = type == 1 ? "运费过低，油费金额（运费*" + taxComInfo.oilLimit + "%）不足1元，" +
				"请调整运费后再试" : "运费过低，ETC金额（运费*" + taxComInfo.etcLimit + "%）不足100元，" +
				"请调整运费后再试";
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Click(R.id.ll_choose_trade_num)
	public void chooseTradeNum() {
		startActivityForResult(ChooseTradeNumActivity.build(getActivity()), 812);
	}

	private WhetherHaveTradeOrderEngine tradeOrderEngine;

	/**
	 * Built once; a reply sets the tip text and hasTradeOrder and shows or hides the trade-number
	 * row. A failure only closes the loading dialog, so hasTradeOrder keeps its previous value.
	 */
	private WhetherHaveTradeOrderEngine getTradeOrderEngine() {
		if (tradeOrderEngine == null) {
			tradeOrderEngine = new WhetherHaveTradeOrderEngine(getActivity());
			tradeOrderEngine.setCallBack(new ICallBack<WhetherHaveTradeOrderEngine.Rsp>() {
				@Override
				public void onSuccess(WhetherHaveTradeOrderEngine.Rsp rsp) {
					dismissLoadingDialog();
					tradeOrderTip = rsp.tips;
					hasTradeOrder = rsp.state;
					llChooseTradeNum.setVisibility(hasTradeOrder ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onFail() {
					dismissLoadingDialog();
				}
			});
		}
		return tradeOrderEngine;
	}

	private boolean hasTradeOrder;
	private String tradeOrderTip;

	private TwoBtnDialog confirmTradeOrderDialog;

	/**
	 * Built once, so the message is whatever tradeOrderTip held at the first call, or "——" if it
	 * was empty. One button opens the trade-number chooser (request 812); the other goes straight
	 * to the preview.
	 */
	private void showConfirmTradeOrderDialog() {
		if (confirmTradeOrderDialog == null) {
			confirmTradeOrderDialog = new TwoBtnDialog(getActivity(), false, false);
			confirmTradeOrderDialog.setMessage(TextUtils.isEmpty(tradeOrderTip) ? "——" : tradeOrderTip);
			confirmTradeOrderDialog.setPositiveBtn("发布贸易货源", new TwoBtnDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					startActivityForResult(ChooseTradeNumActivity.build(getActivity()), 812);
				}
			});
			confirmTradeOrderDialog.setNegativeBtn("发布普通货源", new TwoBtnDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					enterPreviewPage();
				}
			});
		}
		confirmTradeOrderDialog.show();
	}

	/**
	 * Clears both labels and the rule and unit-price fields so that the next validation sees no
	 * choice.
	 */
	private void resetShoudanRuleViewsAndData() {
		tvRuleName.setText("");
		tvUnitPrice.setText("");
		condition.rulecode = null;
		condition.freightname = null;
		condition.freightprice = 0;
		condition.rulename = null;
	}

	@Click(R.id.ll_choose_rule)
	public void chooseRule() {
		DDZoneBean zoneBean = condition.targetAddressBeans.get(0);
		startActivityForResult(ChooseShoudanRuleActivity.build(getActivity(), zoneBean.contastTel), 404);
	}

	@Click(R.id.ll_choose_unit_price)
	public void chooseUnitPrice() {
		startActivityForResult(ChooseUnitPriceActivity.build(getActivity()), 405);
	}

	public static class ClearPriceEvent {

	}
}
