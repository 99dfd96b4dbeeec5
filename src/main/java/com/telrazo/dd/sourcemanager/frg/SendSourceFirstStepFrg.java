/*
 * Fills in the first page of a two-step goods-source publishing form and then hands off to
 * SendSourceNextStepFrg. It shares one FahuoCondition with the host activity, which it reaches
 * through the Variable interface. The route passed to newInstance decides how the form starts:
 * blank for a new source, filled from a template, or filled asynchronously from a trucking order
 * or an existing source. Each picker, popup and dialog writes its choice into both the matching
 * label and the condition. Results from the location, goods-detail, trucking-order and contact
 * services arrive as Otto bus events, so the bus must stay registered between onAttach and
 * onDetach. moveToNextStep validates the condition, completes it from the header fragment, hides
 * this page and pushes the second step.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.FahuoCondition;
import com.telrazo.dd.bean.ItemValueBean;
import com.telrazo.dd.bean.TruckingOrder;
import com.telrazo.dd.pop.DDDispatchGoodsPayPop;
import com.telrazo.dd.pop.DDDispatchGoodsWeightPop;
import com.telrazo.dd.pop.WeightAndVolumeInputPop;
import com.telrazo.dd.pop.YunfeiInputPop;
import com.telrazo.dd.sevice.GetCompanyContactService;
import com.telrazo.dd.sevice.GetTruckingOrderDetailService;
import com.telrazo.dd.sourcemanager.PublishStockValidation;
import com.telrazo.dd.sourcemanager.activity.StockTmplMgrAct;
import com.telrazo.dd.sourcemanager.interf.Variable;
import com.telrazo.dd.sourcemanager.widget.TaskOrderSwitchView;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.dd.util.Utils;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.view.CityListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_send_source_first_step)
public class SendSourceFirstStepFrg extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Route codes stored in the "sendSourceRoute" argument by newInstance. afterView switches on
     * them to choose how the form is filled, and they are also passed to
     * TaskOrderSwitchView.setMode. Only ADD_STOCK_TMPL and EDIT_STOCK_TMPL get the fixed task
     * period when the task-order switch turns on.
     */
    public static final int MSG_SEND_SOURCE = 0;
    public static final int EDIT_SEND_SOURCE = 1;
    public static final int PAICHENDAN_SEND_SOURCE = 2;
    public static final int COMMON_SEND_SOURCE = 3;
    public static final int ADD_STOCK_TMPL = 4;
    public static final int EDIT_STOCK_TMPL = 5;
    @ViewById
    ImageView iv_back;
    @ViewById
    View disabled_bg;
    @ViewById
    RelativeLayout rl_auto_update_src;
    @ViewById
    LinearLayout ll_construct;
    @ViewById
    LinearLayout ll_length;
    @ViewById
    LinearLayout ll_start_city;
    @ViewById
    LinearLayout ll_end_city;
    @ViewById
    LinearLayout ll_peisong_time;
    @ViewById
    LinearLayout ll_stock_type;
    @ViewById
    LinearLayout ll_unit;
    @ViewById
    LinearLayout ll_auto_update_container;
    @ViewById
    ScrollView sv_send_source_first_step;
    @ViewById
    EditText et_notes;
    @ViewById
    SwitchButton switch_auto_update_src;
    @ViewById
    TextView tv_price;
    @ViewById
    TextView tv_start_city;
    @ViewById
    TextView tv_end_city;
    @ViewById
    TextView tv_peisong_time;
    @ViewById
    TextView tv_construct;
    @ViewById
    TextView tv_length;
    @ViewById
    TextView tv_stock_type;
    @ViewById
    TextView tv_unit;
    @ViewById
    TextView tv_title;
    @ViewById
    TextView tv_cancel_tmpl;
    @ViewById
    TextView tv_view_tmpl;
    @ViewById
    TaskOrderSwitchView view_task_order_switch;
    /**
     * Created lazily on the first tap of the unit row and then reused, so later taps only refill
     * its input with condition.unit.
     */
    public WeightAndVolumeInputPop weightPop;

    private int sendSourceRoute;
    /**
     * The same object the host activity returns from getCondition. Every handler in this class
     * writes the user's choices into it, and moveToNextStep validates it before moving on.
     */
    private FahuoCondition condition;
    /**
     * Only regionCode is needed from these for the city popup, where it is parsed as a long to
     * mark the current selection. Prefill paths therefore create empty City objects and set just
     * that code.
     */
    private City startCity, endCity;
    /**
     * Location found while editing a source or working from a trucking order. In those modes the
     * located city must not replace the prefilled origin, so it is only offered as the current
     * location in the start-city popup.
     */
    private City cityTmp;
    private GoodsInfo bianjibean;
    private SendSourceHeaderFrg sendSourceHeaderFrg;
    private SetEffectiveTimeFrg setEffetiveFrg;

    private DatePickerDialog datePickerDialog;
    private Handler handler = new Handler();
    private PopupWindow cityPop;
    private YunfeiInputPop costPop;
    /**
     * True for edit and trucking-order routes. receiveCity checks it to decide whether the located
     * city may become the start city.
     */
    private boolean isEditOrPaichedan = false;

    /**
     * One popup per option type, keyed by the type code given to showConfigPop: 0 stock type, 1
     * truck length, 2 box structure. changeGoodsType uses the same key to find and dismiss the
     * popup.
     */
    private SparseArray<PopupWindow> configPops = new SparseArray<PopupWindow>();
    /**
     * When true, the start-city popup marks its first item as clicked. The edit, trucking-order
     * and template routes set it to false, and CityListView events can change it through
     * setLocationShow.
     */
    private boolean isFirstShowStartCityPop = true;
    private int driverCount = 0;
    private int companyCount = 0;
    private ArrayList<ItemValueBean> carLengthList;
    private ArrayList<ItemValueBean> carTypeList;
    private ArrayList<ItemValueBean> stockTypeList;
    private LoadingDialog loadingDialog;
    private TruckingOrder truckingOrder;
    private String truckingOrderCode;
    /**
     * Distance the scroll view was moved so a popup would not cover its row. It is set in
     * scrollRow2VisibleArea and reset to 0 when the weight or price popup is dismissed.
     */
    private int scrollY;
    private boolean canPublishTaskOrder;
    private boolean canAutoUpdateStock;

    public static SendSourceFirstStepFrg newInstance(int mode) {
        SendSourceFirstStepFrg frg = new SendSourceFirstStepFrg_();
        Bundle args = new Bundle();
        args.putInt("sendSourceRoute", mode);
        frg.setArguments(args);
        return frg;
    }

    /**
     * Runs once the views are injected. The host activity must implement Variable, or the casts
     * here throw ClassCastException. If the company config is null, all four permission flags are
     * false, which hides the task-order switch and the auto-update row.
     */
    @AfterViews
    public void afterView() {
        this.condition = ((Variable) getActivity()).getCondition();
        CompanyConfig taxComInfo = ((Variable) getActivity()).getTaxComInfo();
        canAutoUpdateStock = taxComInfo != null && taxComInfo.canAutoUpdateStock();
        canPublishTaskOrder = taxComInfo != null && taxComInfo.canPublishTaskOrder();
        boolean hasNewXXBAuth = taxComInfo != null && taxComInfo.hasXxbList();
        boolean hasJjrAuth = taxComInfo != null && taxComInfo.hasJjrList();
        // Creates the date dialog before any tap, because setZhuanghuoTime calls isAdded on it and
        // would otherwise get a null field.
        initDateTimePicker();

        // The located city comes back asynchronously through receiveCity.
        getActivity().startService(new Intent(getActivity(), GetNowCityService.class));

        this.sendSourceRoute = getArguments().getInt("sendSourceRoute");
        view_task_order_switch.setMode(sendSourceRoute);
        switch (sendSourceRoute) {
            // New sources and new templates start with open freight, today's dispatch date and the
            // task-order switch off. The auto-update switch starts from whatever the condition
            // already holds.
            case MSG_SEND_SOURCE:
            case ADD_STOCK_TMPL:
                condition.openFreight = true;

                setTime2Today();

                initSwitches(canPublishTaskOrder, false, canAutoUpdateStock, condition.autoUpdate);
                break;
            case COMMON_SEND_SOURCE:
                buildChooseContactHeader(hasNewXXBAuth, hasJjrAuth);
                condition.openFreight = true;
                setTime2Today();
                initSwitches(canPublishTaskOrder, false, canAutoUpdateStock, condition.autoUpdate);
                break;
            // Templates restore the task-order switch from the template's own workStock.
            // initStepOneWithTmpl also calls initSwitches, so the switches are set up twice on
            // this route with the same values.
            case EDIT_STOCK_TMPL:
                initStepOneWithTmpl();
                initSwitches(canPublishTaskOrder, condition.workStock, canAutoUpdateStock, condition.autoUpdate);
                break;
            // The form stays empty here and is filled by setPaidanData once
            // GetTruckingOrderDetailService posts its event.
            case PAICHENDAN_SEND_SOURCE:
                buildChooseContactHeader(hasNewXXBAuth, hasJjrAuth);
                truckingOrderCode = getActivity().getIntent().getStringExtra("order");
                processPaichedanSendSource();
                break;
            // The contact header appears only when the intent does not mark the source as coming
            // from the user's own list. The passed item's stockcode becomes fatherStockCode, and
            // the rest of the form waits for the goods-detail service.
            case EDIT_SEND_SOURCE:
                boolean isFromMySrc = getActivity().getIntent().getBooleanExtra("isFromMySrc", false);
                if (!isFromMySrc) {
                    buildChooseContactHeader(hasNewXXBAuth, hasJjrAuth);
                }
                bianjibean = (GoodsInfo) getActivity().getIntent().getParcelableExtra("fahuobasebean");
                condition.fatherStockCode = bianjibean.stockcode;
                processEditSendSource();
                break;
        }

        updateTitleBar();

        // The listener is attached only when task orders are allowed. Without that permission,
        // nothing on this page ever changes workStock, autoCheck or taskPeriod.
        if (canPublishTaskOrder) {
            view_task_order_switch.setTaskOrderListener(new TaskOrderSwitchView.ITaskOrderListener() {
                @Override
                public void onCheckedChange(boolean isClicked) {
                    // A task-order source hides the auto-update container. workStock and autoCheck
                    // always follow the switch together.
                    ll_auto_update_container.setVisibility(isClicked ? View.GONE : View.VISIBLE);
                    condition.workStock = isClicked;
                    condition.autoCheck = isClicked;

                    // Only the template routes force this taskPeriod, and only when the switch
                    // turns on. Turning it off leaves the previous period in the condition.
                    if (isClicked && (sendSourceRoute == ADD_STOCK_TMPL || sendSourceRoute == EDIT_STOCK_TMPL)) {
                        condition.taskPeriod = 4689417599999L;
                    }
                }

                @Override
                public void onShowDatePickerDialog(DatePickerDialog dialog) {
                    dialog.show(getChildFragmentManager(), "date_picker");
                }

                @Override
                public void onSetTaskOrderDate(long time) {
                    condition.taskPeriod = time;
                }
            });
            view_task_order_switch.setVisibility(View.VISIBLE);
        } else {
            view_task_order_switch.setVisibility(View.GONE);
        }
    }

    /**
     * replace keeps at most one fragment in fl_send_source_header, the same slot
     * buildEffectiveTimeFrg uses. moveToNextStep treats a non-null sendSourceHeaderFrg as meaning
     * the contact choice is on screen.
     */
    private void buildChooseContactHeader(boolean hasNewXXBAuth, boolean hasJjrAuth) {
        sendSourceHeaderFrg = SendSourceHeaderFrg.build(hasNewXXBAuth, hasJjrAuth);
        getChildFragmentManager().beginTransaction().replace(
                R.id.fl_send_source_header,
                sendSourceHeaderFrg
        ).commit();
    }

    private void buildEffectiveTimeFrg() {
        setEffetiveFrg = SetEffectiveTimeFrg.newInstance();
        setEffetiveFrg.setListener(new SetEffectiveTimeFrg.OnLaterSwitchChangedListener() {
            @Override
            public void onChange(boolean needLater, long laterTime) {
                condition.needLater = needLater;
                condition.laterTime = laterTime;
            }
        });
        getChildFragmentManager().beginTransaction().replace(
                R.id.fl_send_source_header,
                setEffetiveFrg
        ).commit();
    }

    /**
     * Host mode 1 is treated as template management: the title reads 货源模板, the cancel action is
     * shown, and the back arrow and template link are hidden. Any other mode shows the publishing
     * title 发布货源 with back and the template link.
     */
    private void updateTitleBar() {
        if(((Variable) getActivity()).getCurrMode() == 1){
            tv_title.setText("货源模板");
            tv_view_tmpl.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            tv_cancel_tmpl.setVisibility(View.VISIBLE);
        }else{
            tv_title.setText("发布货源");
            tv_view_tmpl.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            tv_cancel_tmpl.setVisibility(View.GONE);
        }
    }

    /**
     * The loading dialog stays up until updateFormWhenFromEdit fills the form. The flags stop the
     * located city from overwriting the origin and stop the start popup from pre-clicking its
     * first item.
     */
    private void processEditSendSource() {
        showLoadingDialog();
        isEditOrPaichedan = true;
        isFirstShowStartCityPop = false;

        Intent getgoodsdetailservice = new Intent(getActivity(), getGoodsDetailService.class);
        getgoodsdetailservice.putExtra("stockcode", bianjibean.stockcode);
        getActivity().startService(getgoodsdetailservice);
    }

    /**
     * The order code goes into the condition now, while the loading dialog waits for
     * onResponse2GetTruckingOrderDetailService to call setPaidanData.
     */
    private void processPaichedanSendSource() {
        showLoadingDialog();
        isEditOrPaichedan = true;
        isFirstShowStartCityPop = false;
        condition.truckingOrderCode = truckingOrderCode;

        Intent intent = new Intent(getActivity(), GetTruckingOrderDetailService.class);
        intent.putExtra("TRUCKING_ORDER_CODE", truckingOrderCode);
        getActivity().startService(intent);
    }

    /**
     * A failed fetch shows a retry toast and finishes the host activity. On success, the fetched
     * detail replaces the thin item from the intent before the condition is rebuilt from it.
     */
    @Subscribe
    public void updateFormWhenFromEdit(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        if(!event.isSuccess){
            toastInfo("获取货源详情失败，请重试");
            getActivity().finish();
        }else{
            bianjibean = event.goodsInfoDetail.goodsInfo;
            condition.setFahuoConditionByGoodsInfo(bianjibean);
            // 转发时父货源是转发的那条货源
            GoodsInfo sent = getActivity().getIntent().getParcelableExtra("fahuobasebean");
            // A parentStockCode carried by the intent's item overrides the one from the fetched
            // detail, so a forwarded source keeps the source it was forwarded from as its parent.
            if (sent != null && !TextUtils.isEmpty(sent.parentStockCode)) condition.parentStockCode = sent.parentStockCode;

            //更新开关的状态
            initSwitches(canPublishTaskOrder, condition.workStock, canAutoUpdateStock, condition.autoUpdate);

            //父货源编码不为空时，根据level控制是否只能选择司机
            if (!TextUtils.isEmpty(condition.parentStockCode) && sendSourceHeaderFrg != null) {
                // A level above 0 allows contacts other than drivers. Level 0 restricts the header
                // to drivers through setJustSiji(true). Nothing changes when there is no parent
                // code or no header.
                if (bianjibean.level > 0) {
                    sendSourceHeaderFrg.setJustSiji(false);
                } else {
                    sendSourceHeaderFrg.setJustSiji(true);
                }
            }

            // The dispatch date is always reset to today rather than kept from the stored source.
            setTime2Today();
            tv_start_city.setText(condition.sourcename);  // 出发地
            tv_end_city.setText(condition.targetname); // 目的地
            // Stock kind 99 shows the free-text stockKindName. Any other non-zero kind shows
            // stockkindValue. Kind 0 leaves the label as the layout set it.
            if (condition.stockkind != 0) {
                if (condition.stockkind == 99) {
                    tv_stock_type.setText(TextUtils.isEmpty(condition.stockKindName) ? "" : condition.stockKindName);
                } else {
                    tv_stock_type.setText(TextUtils.isEmpty(condition.stockkindValue) ? "" : condition.stockkindValue);
                }
            }


            if (!TextUtils.isEmpty(condition.unit)) {
                tv_unit.setText(condition.unit);
            }
            if (condition.construct != 0) {
                tv_construct.setText(condition.constructValue);

            }
            if (condition.length != 0) {
                tv_length.setText(condition.lengthValue);
            }
            et_notes.setText(condition.stockdesc);
            if (!TextUtils.isEmpty(condition.price)) {
                tv_price.setText(condition.price);
            }

            // Only the region codes are copied, so showCityPop can preselect the stored origin and
            // destination.
            if (startCity == null) {
                startCity = new City();

            }
            startCity.regionCode = bianjibean.sourcecode;
            if (endCity == null) {
                endCity = new City();
            }
            endCity.regionCode = bianjibean.targetcode;

            // Dismissed only on the success path, because the failure path finishes the activity.
            dismissLoadingDialog();
        }
    }

    private static long getLastSecondOfDay() {
        long now = System.currentTimeMillis();
        long lastSecondOfDay = now / (24 * 3600 * 1000) * (24 * 3600 * 1000)
                - TimeZone.getDefault().getRawOffset() + (24 * 3600 * 1000) - 1;
        return lastSecondOfDay;
    }

    /**
     * Public so it can be called again for a template chosen later. It re-reads the condition from
     * the host activity each time.
     */
    public void initStepOneWithTmpl() {
        condition = ((Variable) getActivity()).getCondition();
        condition.uploadpayfee = 0;
        // When all three ratios are 0 they become -1 each. For example 0/0/0 becomes -1/-1/-1. If
        // any one is set, as in 0/30/0, all three stay as they are.
        if (condition.loadpayMoneyRatio == 0 && condition.deliveryratio == 0 && condition.depositratio == 0) {
            condition.loadpayMoneyRatio = -1;
            condition.deliveryratio = -1;
            condition.depositratio = -1;
        }
        isEditOrPaichedan = false;
        isFirstShowStartCityPop = false;

        // A template saved as a task-order source gets the same fixed task period that the switch
        // listener applies.
        if (condition.workStock) {
            condition.taskPeriod = 4689417599999L;
        }
        setTime2Today();

        tv_start_city.setText(condition.sourcename);  // 出发地
        tv_end_city.setText(condition.targetname); // 目的地
        if (condition.stockkind != 0) {
            if (condition.stockkind == 99) {
                tv_stock_type.setText(TextUtils.isEmpty(condition.stockKindName) ? "" : condition.stockKindName);
            } else {
                tv_stock_type.setText(TextUtils.isEmpty(condition.stockkindValue) ? "" : condition.stockkindValue);
            }
        }
        if (!TextUtils.isEmpty(condition.unit)) {
            tv_unit.setText(condition.unit);
        }
        if (condition.construct != 0) {
            tv_construct.setText(condition.constructValue);
        }
        if (condition.length != 0) {
            tv_length.setText(condition.lengthValue);
        }
        et_notes.setText(condition.stockdesc);
        if (!TextUtils.isEmpty(condition.price)) {
            tv_price.setText(condition.price);
        }

        if (startCity == null) {
            startCity = new City();

        }
        // Unlike the edit path, the codes here come from the condition itself, since a template
        // has no separate goods object.
        startCity.regionCode = condition.sourcecode;
        if (endCity == null) {
            endCity = new City();
        }
        endCity.regionCode = condition.targetcode;

        initSwitches(canPublishTaskOrder, condition.workStock, canAutoUpdateStock, condition.autoUpdate);
    }

    /**
     * Copies a trucking order into the condition and sets the matching rows unclickable, so the
     * fields taken from the order cannot be changed. Rows for empty or zero fields stay editable.
     * It always sends to all users.
     */
    private void setPaidanData() {
        condition.isToAllUser = true;
        try {
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(System.currentTimeMillis());

            int nowYear = mCal.get(Calendar.YEAR);
            int nowMonth = mCal.get(Calendar.MONTH);// Note: zero based!
            int nowDay = mCal.get(Calendar.DAY_OF_MONTH);

            Calendar selectCal = Calendar.getInstance();
            selectCal.setTimeInMillis(truckingOrder.dispatchDate);

            int selectedYear = selectCal.get(Calendar.YEAR);
            int selectedMonth = selectCal.get(Calendar.MONTH);// Note: zero based!
            int selectedDay = selectCal.get(Calendar.DAY_OF_MONTH);

            // The relative labels only apply inside the same year and month. For example, today on
            // day 5 and dispatch on day 6 gives "M月6日 明天". If today is day 31 and dispatch is day
            // 1 of the next month, the year/month/day format is used instead.
            if (selectedYear == nowYear && selectedMonth == nowMonth && selectedDay - nowDay == 1) {
                tv_peisong_time.setText((selectedMonth + 1) + "月" + selectedDay + "日"
                        + " 明天");
            } else if (selectedYear == nowYear && selectedMonth == nowMonth && selectedDay - nowDay == 2) {
                tv_peisong_time.setText((selectedMonth + 1) + "月" + selectedDay + "日"
                        + " 后天");
            } else if (selectedYear == nowYear && selectedMonth == nowMonth && selectedDay - nowDay == 0) {
                tv_peisong_time.setText((selectedMonth + 1) + "月" + selectedDay + "日"
                        + " 今天");
            } else {
                tv_peisong_time.setText(selectedYear + "/" + (selectedMonth + 1) + "/" + selectedDay);
            }
            condition.dispatchdate = truckingOrder.dispatchDate;
            ll_peisong_time.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
            tv_peisong_time.setText("未知");
        }

        condition.sourcecode = truckingOrder.sourceCode;
        condition.sourcename = truckingOrder.sourceName;
        tv_start_city.setText(truckingOrder.sourceName);
        ll_start_city.setClickable(false);
        condition.targetcode = truckingOrder.targetCode;
        condition.targetname = truckingOrder.targetName;
        tv_end_city.setText(truckingOrder.targetName);
        ll_end_city.setClickable(false);
        condition.stockkind = truckingOrder.stockKindID;
        condition.stockkindValue = truckingOrder.stockKind;

        if (condition.stockkind != 0) {
            if (condition.stockkind == 99) {
                tv_stock_type.setText(TextUtils.isEmpty(condition.stockKindName) ? "" : condition.stockKindName);
            } else {
                tv_stock_type.setText(TextUtils.isEmpty(condition.stockkindValue) ? "" : condition.stockkindValue);
            }
            ll_stock_type.setClickable(false);
        }
        condition.unit = truckingOrder.unit;
        if (!TextUtils.isEmpty(condition.unit)) {
            tv_unit.setText(condition.unit);
            ll_unit.setClickable(false);
            tv_unit.setClickable(false);
        }
        condition.construct = truckingOrder.constructID;
        condition.constructValue = truckingOrder.construce;
        if (condition.construct != 0) {
            tv_construct.setText(condition.constructValue);
            ll_construct.setClickable(false);
        }
        condition.length = truckingOrder.lengthID;
        condition.lengthValue = truckingOrder.length;
        if (condition.length != 0) {
            tv_length.setText(condition.lengthValue);
            ll_length.setClickable(false);
        }
        condition.stockdesc = truckingOrder.memo;
        et_notes.setText(condition.stockdesc);

        if (startCity == null) {
            startCity = new City();

        }
        startCity.regionCode = truckingOrder.sourceCode;
        if (endCity == null) {
            endCity = new City();
        }
        endCity.regionCode = truckingOrder.targetCode;
        condition.price = truckingOrder.price;
        if (!TextUtils.isEmpty(condition.price)) {
            // A price starting with "0" becomes 面议, so "0元" shows as negotiable. Any other price
            // only has 元/方 rewritten, so "50元/方" becomes "50元/立方".
            if (condition.price.startsWith("0")) {
                condition.price = "面议";
            } else {
                condition.price = condition.price.replace("元/方", "元/立方");
            }
        }
        if (!TextUtils.isEmpty(condition.price)) {
            tv_price.setText(condition.price);
        }

        condition.sourceAddressBeans = truckingOrder.sourceAddresses;
        condition.targetAddressBeans = truckingOrder.targetAddresses;
        condition.freightKind = 2;

        // Reached only when the event carried a non-null order. Otherwise the loading dialog stays
        // up.
        dismissLoadingDialog();
    }

    private void initDateTimePicker() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
    }

    /**
     * Checks run in order and the first failure stops the move: header contact verification, then
     * a missing effective time, then PublishStockValidation, whose message fills sb. Only after
     * all of them pass is the condition completed and the next step pushed.
     */
    @Click(R.id.bt_next_step)
    public void moveToNextStep() {
         if (sendSourceHeaderFrg != null && !sendSourceHeaderFrg.processVerification())
            return;

        if (setEffetiveFrg != null && setEffetiveFrg.needLaterTime() && setEffetiveFrg.getLaterTime() == 0) {
            Toast.makeText(getActivity(), "请选择生效时间", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuilder sb = new StringBuilder();
        boolean canPass = PublishStockValidation.canStepOnePass(condition, sb);
        if (!canPass) {
            Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null or whitespace-only remark is stored as an empty string, so later steps never see
        // null.
        if (condition.stockdesc == null || condition.stockdesc.trim().equals("")) {
            condition.stockdesc = "";
        }

        //get user's selection from sendSourceHeaderFrg
        if(sendSourceHeaderFrg != null){
            sendSourceHeaderFrg.completeFahuoCondition(condition);
        }

        StringBuilder sendSourceTarget = new StringBuilder();

        if (sendSourceHeaderFrg != null) {
            sendSourceTarget.append(sendSourceHeaderFrg.getChosenContactDesc());
        } else {
            // Without the header, the summary comes from intent extras. The prefix "我的物流圈: " is
            // seven characters, so a length above seven means a group count was already added and
            // a comma is needed. For example, rostercode "a,b" with targetCode "c" gives "我的物流圈:
            // 2个分组,1个司机".
            String roster = getActivity().getIntent().getStringExtra("rostercode");
            String company = getActivity().getIntent().getStringExtra("targetCode");
            sendSourceTarget.append("我的物流圈: ");
            if (!TextUtils.isEmpty(roster)) {
                sendSourceTarget.append(roster.split(",").length).append("个分组");
            }
            if (!TextUtils.isEmpty(company)) {
                if (sendSourceTarget.length() > 7) {
                    sendSourceTarget.append(",");
                }
                sendSourceTarget.append(company.split(",").length).append("个司机");
            }
        }

        ((Variable)getActivity()).allowFrgClickable(false);

        // hide keeps this fragment and its filled views alive, and addToBackStack lets Back undo
        // the add and show this page again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.src_in_from_right, R.anim.src_out_to_left, R.anim.src_in_from_left, R.anim.src_out_to_right)
                .hide(this)
                .add(R.id.container,
                        SendSourceNextStepFrg.newInstance(sendSourceTarget.toString()),
                        SendSourceNextStepFrg.class.getName()
                ).addToBackStack(SendSourceNextStepFrg.class.getName()).commit();
    }

    /**
     * The isAdded check stops a second dialog from opening over one already showing. Each open
     * builds a fresh dialog on today's date, allowing years from now to three years ahead. The
     * chosen date arrives in onDateSet.
     */
    @Click(R.id.ll_peisong_time)
    public void setZhuanghuoTime() {
        if (!datePickerDialog.isAdded()) {
            Calendar calendar = Calendar.getInstance();
            long time = System.currentTimeMillis();
            calendar.setTimeInMillis(time);
            datePickerDialog = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), true);

            datePickerDialog.setVibrate(true);
            int nowYear = calendar.get(Calendar.YEAR);

            datePickerDialog.setYearRange(nowYear, (nowYear + 3));

            datePickerDialog.show(getChildFragmentManager(), "datepicker");
        }
    }

    /**
     * A click handler makes disabled_bg consume taps while it is visible during the city-row
     * delay, so they do not reach the rows under it.
     */
    @Click(R.id.disabled_bg)
    public void disable() {
    }

    /**
     * Scrolls the tapped row to the top of the scroll view, then shows the popup 200 ms later,
     * once scrolling has settled. For example, a row top of 600 with a current scroll of 200
     * scrolls by 400. The overlay blocks taps in between.
     */
    @Click(R.id.ll_start_city)
    public void setZhuanghuoLocation(final View v) {
        disabled_bg.setVisibility(View.VISIBLE);
        sv_send_source_first_step.smoothScrollBy(0, v.getTop() - sv_send_source_first_step.getScrollY());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCityPop(ll_start_city, true);
                disabled_bg.setVisibility(View.GONE);
            }
        }, 200);
    }

    @Click(R.id.ll_end_city)
    public void setPeisongLocation(final View v) {
        disabled_bg.setVisibility(View.VISIBLE);
        sv_send_source_first_step.smoothScrollBy(0, v.getTop() - sv_send_source_first_step.getScrollY());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCityPop(ll_end_city, false);
                disabled_bg.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Does nothing when the raw list failed to load or is empty. Type 0 marks the popup as stock
     * type, and the current stockkind is the default.
     */
    @Click(R.id.ll_stock_type)
    public void chooseHuowu(View v) {
        if (stockTypeList != null && stockTypeList.size() > 0)
            showConfigPop(stockTypeList, "选择货物类型", 0, v, condition.stockkind);
    }

    /**
     * Completion writes the value into the label and condition.unit and then dismisses the popup.
     * Dismissal, however it happens, restores the background alpha and clears scrollY.
     */
    @Click(R.id.ll_unit)
    public void setWeight(View v) {
        if (weightPop == null) {
            weightPop = new WeightAndVolumeInputPop(getActivity(),
                    new DDDispatchGoodsWeightPop.OnInputCompletedListener() {
                        @Override
                        public void onInputCompleted(String value) {
                            tv_unit.setText(value);
                            condition.unit = value;
                            if (weightPop != null && weightPop.isShowing()) {
                                weightPop.dismiss();
                            }
                        }
                    });

            weightPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                    if (scrollY > 0) {
                        scrollY = 0;
                    }
                }
            });
        }
        backgroundAlpha(0.5f);
        weightPop.initInputTxt(condition.unit).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        scrollRow2VisibleArea(v, weightPop);
    }


    /**
     * Logs the analytics event before checking that the option list exists, so the event is
     * counted even when no popup appears.
     */
    @Click(R.id.ll_construct)
    public void chooseHuoxiangJiegou(View v) {
        MobclickAgent.onEventValue(getActivity(), "010103", null, 1);
        if (carTypeList != null && carTypeList.size() > 0)
            showConfigPop(carTypeList, "选择货箱结构", 2, v, condition.construct);
    }

    @Click(R.id.ll_length)
    public void chooseChechang(View v) {
        MobclickAgent.onEventValue(getActivity(), "010104", null, 1);
        if (carLengthList != null && carLengthList.size() > 0)
            showConfigPop(carLengthList, "选择车长", 1, v, condition.length);
    }

    /**
     * The chosen day is set to 23:59:59.999 before comparing with now, so picking today still
     * passes the check. For example, choosing today at 15:00 gives end-of-day, which is later than
     * now. Today stores the current time, while other days use getTimeStamp13. month is
     * zero-based, so the label shows month + 1.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        long time = System.currentTimeMillis();

        // Days before today are rejected with a toast, and condition keeps its previous dispatch
        // date.
        if (c.getTimeInMillis() < time) {
            ToastUtl.showToastTime("请选择今天或今天以后的时间",
                    getActivity(), Toast.LENGTH_SHORT, 2000);
        } else {
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(time);
            int nowYear = mCal.get(Calendar.YEAR);
            int nowMonth = mCal.get(Calendar.MONTH);// Note: zero based!
            int nowDay = mCal.get(Calendar.DAY_OF_MONTH);

            if (year == nowYear && month == nowMonth && day == nowDay) {
                tv_peisong_time.setText((month + 1) + "月" + day + "日"
                        + " 今天");

                condition.dispatchdateString = tv_peisong_time.getText().toString().trim();
                condition.dispatchdate = time;
            } else if (year == nowYear && month == nowMonth && day - nowDay == 1) {
                tv_peisong_time.setText((month + 1) + "月" + day + "日"
                        + " 明天");
                condition.dispatchdateString = tv_peisong_time.getText().toString().trim();
                condition.dispatchdate = getTimeStamp13(year, month, day, false);
            } else if (year == nowYear && month == nowMonth && day - nowDay == 2) {
                tv_peisong_time.setText((month + 1) + "月" + day + "日"
                        + " 后天");
                condition.dispatchdateString = tv_peisong_time.getText().toString().trim();
                condition.dispatchdate = getTimeStamp13(year, month, day, false);
            } else {
                tv_peisong_time.setText(year + "/" + (month + 1) + "/" + day);
                condition.dispatchdateString = tv_peisong_time.getText().toString().trim();
                condition.dispatchdate = getTimeStamp13(year, month, day, false);
            }
        }

    }

    /**
     * Request code 312 carries a start city and 313 an end city. Results with null data are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 312 && data != null) {
            setStartCity(data);
        } else if (requestCode == 313 && data != null) {
            setEndCity(data);
        }
    }

    /**
     * The dialog opens with the trimmed remark. Confirming stores the dialog text as typed into
     * condition.stockdesc and the notes field, with the cursor at the end. Both buttons close the
     * soft keyboard first.
     */
    @Click(R.id.ll_desc)
    public void setDesc() {
        final EditDialog diaED = new EditDialog(getActivity());
        diaED.setTitle("备注");
        diaED.setMessage(et_notes.getText().toString().trim());
        diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if (softKeyIsOpen()) {
                    closeSoftKey();
                }
                String myMemo = diaED.getText();
                condition.stockdesc = myMemo;

                et_notes.setText(myMemo);
                et_notes.setSelection(myMemo.length());
            }
        });
        diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if (softKeyIsOpen()) {
                    closeSoftKey();
                }
                diaED.dismiss();
            }
        });
        diaED.show();

    }

    @Click(R.id.et_notes)
    public void setDescByTv() {
        setDesc();
    }

    /**
     * startCity takes the returned city before the check. A regionCode shorter than six characters
     * only shows 请选择区, leaving the condition and label unchanged.
     */
    private void setStartCity(Intent data) {
        String start = tv_start_city.getText().toString().trim();

        startCity = data.getParcelableExtra("city");
        if (startCity.regionCode.length() < 6) {
            toastInfo("请选择区");
        } else {
            // A different region name clears the zone code, memo, coordinates and address list. A
            // detailed address picked for the old region is then not kept with the new one.
            if (!start.equals(startCity.regionName)) {
                condition.sourceZoneCode = null;
                condition.sourcememo = null;
                condition.sourcelat = 0;
                condition.sourcelon = 0;
                if (condition.sourceAddressBeans != null && condition.sourceAddressBeans.size() > 0) {
                    condition.sourceAddressBeans.clear();
                }
            }
            setConditionByStartCity();
        }
    }

    /**
     * Writes the city's coordinates to startLat and startLon. sourcelat and sourcelon are separate
     * detail-address fields that city changes reset to 0.
     */
    private void setConditionByStartCity() {
        condition.sourcecode = startCity.regionCode;
        condition.sourcename = startCity.regionName;
        condition.startLat = startCity.latitude;   //坐标
        condition.startLon = startCity.longitude;
        tv_start_city.setText(startCity.regionName);
    }

    /**
     * Only state 3 carries a usable city. On a new source, the located city fills the origin only
     * while sourcecode is still empty, so a city the user already chose is never replaced. Any
     * other state clears the current location in an open city popup.
     */
    @Subscribe
    public void receiveCity(GetNowCityService.GetCityResultEvent event) {
        if (event.state == 3) {
            if (!isEditOrPaichedan) {//非编辑货源或派车单发货
                startCity = event.nowCity;
                if (TextUtils.isEmpty(condition.sourcecode)) {
                    setConditionByStartCity();
                }
            } else {
                cityTmp = event.nowCity;
            }
            if (cityPop != null) {
                // The popup's content is the FrameLayout built in showCityPop, whose first child
                // is the CityListView.
                CityListView listCityView = (CityListView) ((FrameLayout) cityPop.getContentView()).getChildAt(0);
                listCityView.setCurrentLocation(event.nowCity);
            }
        } else if (cityPop != null) {
            CityListView listCityView = (CityListView) ((FrameLayout) cityPop.getContentView()).getChildAt(0);
            listCityView.setCurrentLocation(null);
        }
    }

    /**
     * Same checks and reset rules as setStartCity, applied to the destination. endCity is also
     * replaced before the length check.
     */
    private void setEndCity(Intent data) {
        String end = tv_end_city.getText().toString().trim();

        endCity = data.getParcelableExtra("city");
        if (endCity.regionCode.length() < 6) {
            toastInfo("请选择区");
        } else {
            if (!end.equals(endCity.regionName)) {
                condition.targetZoneCode = null;
                condition.targetmemo = null;
                condition.targetlat = 0;
                condition.targetlon = 0;
                if (condition.targetAddressBeans != null && condition.targetAddressBeans.size() > 0) {
                    condition.targetAddressBeans.clear();
                }
            }
            condition.targetcode = endCity.regionCode;
            condition.targetname = endCity.regionName;
            tv_end_city.setText(endCity.regionName);
            condition.endLat = endCity.latitude;
            condition.endLon = endCity.longitude;
        }

    }

    /**
     * Builds the popup once per type and reuses it afterwards. The list, title and defaultKey
     * given later are ignored, so a reopened popup keeps the options it was created with. A call
     * while that popup is already showing does nothing.
     */
    private void showConfigPop(ArrayList<ItemValueBean> list, String title, int type, View v, int defaultKey) {
        PopupWindow popW = configPops.get(type);
        if (popW == null || !popW.isShowing()) {
            if (popW == null) {
                ChoiceConfigSinglePop view = ChoiceConfigSinglePop.build(getActivity());

                view.setData(list, title, type + "", defaultKey);

                popW = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable together with setFocusable lets taps outside dismiss the
                // popup, and the dismiss listener then restores the dimmed background.
                ColorDrawable dw = new ColorDrawable(0x0);
                popW.setBackgroundDrawable(dw);
                popW.setFocusable(true);
                popW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                popW.setAnimationStyle(R.style.pop_translate_top_buttom);
                configPops.put(type, popW);
            }
            backgroundAlpha(0.5f);
            popW.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            scrollRow2VisibleArea(v, popW);
        }
    }

    /**
     * The popup reports its type and key as strings, and both are parsed with Integer.parseInt, so
     * a non-numeric value throws NumberFormatException. Type 6 updates only the condition, because
     * no label on this page shows it.
     */
    @Subscribe
    public void changeGoodsType(ChoiceConfigSinglePop.HidePopEvent event) {
        if (event != null) {
            PopupWindow pop;
            int type = Integer.parseInt(event.type);
            switch (type) {
                case 0:
                    tv_stock_type.setText(event.config);
                    condition.stockkind = Integer.parseInt(event.key);
                    condition.stockkindValue = event.config;

                    // Only key "99" also sets stockKindName, which the prefill paths show for kind
                    // 99.
                    if ("99".equals(event.key)) {
                        condition.stockKindName = event.config;
                    }
                    break;
                case 1:
                    tv_length.setText(event.config);
                    condition.length = Integer.parseInt(event.key);
                    condition.lengthValue = event.config;
                    break;
                case 2:
                    tv_construct.setText(event.config);
                    condition.construct = Integer.parseInt(event.key);
                    condition.constructValue = event.config;
                    break;
                case 6:
                    condition.special = Integer.parseInt(event.key);
                    condition.specialValue = event.config;
                    break;
            }

            // Runs for every type, including ones outside the switch, so any cached popup of that
            // type is closed.
            pop = configPops.get(type);
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        }
    }

    /**
     * Dispatch time is the current moment, and the stored string is the label's own trimmed text.
     */
    private void setTime2Today() {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        tv_peisong_time.setText((month + 1) + "月" + day + "日 今天");
        condition.dispatchdate = time;
        condition.dispatchdateString = tv_peisong_time.getText().toString().trim();
    }

    @Click(R.id.et_price)
    public void setPriceByEditeText(View v) {
        setPrice(v);
    }

    /**
     * Mirrors setWeight: one lazily built YunfeiInputPop that writes condition.price and the
     * label, refilled with the current price on every open.
     */
    @Click(R.id.ll_price)
    public void setPrice(final View v) {
        if (costPop == null) {
            costPop = new YunfeiInputPop(getActivity(), new DDDispatchGoodsPayPop.OnInputCompletedListener() {
                @Override
                public void onInputCompleted(String value) {
                    tv_price.setText(value);
                    condition.price = value;
                    if (costPop != null && costPop.isShowing()) {
                        costPop.dismiss();
                    }
                }
            });
            costPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                    if (scrollY > 0) {
                        scrollY = 0;
                    }
                }
            });
        }

        backgroundAlpha(0.5f);
        costPop.initPrice(condition.price).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        scrollRow2VisibleArea(v, costPop);

    }

    /**
     * Builds a new list and popup on every call. The list sits in a full-screen FrameLayout whose
     * 0x88000000 background is half-transparent black, and tapping that backdrop dismisses the
     * popup.
     */
    private void showCityPop(View v, final boolean isStart) {
        final CityListView listCityView = new CityListView(getActivity(), isStart);
        if (isFirstShowStartCityPop) {
            if (isStart) {
                listCityView.setIsFirstItemClicked(true);
            }
        } else {
            City chosenCity = isStart ? startCity : endCity;
            if (chosenCity != null) {
                listCityView.setIsFirstItemClicked(false);
            }
        }

        NewCity select = new NewCity();
        if (isStart) {
            if (startCity != null) {
                // regionCode is parsed with Long.parseLong, so a non-numeric code throws
                // NumberFormatException here.
                select.regionCode = Long.parseLong(startCity.regionCode);
            }
            if (cityTmp != null) {
                listCityView.setCurrentLocation(cityTmp);
            }
        } else {
            if (endCity != null) {
                select.regionCode = Long.parseLong(endCity.regionCode);
            }
        }
        listCityView.afterView(false, false, select);
        // startCity is passed as the current location for both the start and end popups.
        if (startCity != null) {
            listCityView.setCurrentLocation(startCity);
        }

        listCityView.setBackgroundColor(Color.WHITE);

        FrameLayout layout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimenTool.dip2px(getActivity(), 5);
        layout.addView(listCityView, lp);

        layout.setBackgroundColor(0x88000000);

        cityPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cityPop != null && cityPop.isShowing()) {
                    cityPop.dismiss();
                }
            }
        });

        ColorDrawable dw = new ColorDrawable(0x0);
        cityPop.setBackgroundDrawable(dw);
        cityPop.setFocusable(true);

        cityPop.showAsDropDown(v, 0, 1);

        // A pick resets the detail address fields when the name changes, writes the code, name and
        // coordinates into the condition and label, records the city in history, and closes the
        // popup.
        listCityView.setSelectCityListener(new CityListView.SelectCityListener() {
            @Override
            public void select(NewCity city) {
                if (isStart) {
                    String start = tv_start_city.getText().toString().trim();
                    if (!start.equals(city.regionName)) {
                        condition.sourceZoneCode = null;
                        condition.sourcememo = null;
                        condition.sourcelat = 0;
                        condition.sourcelon = 0;
                        if (condition.sourceAddressBeans != null && condition.sourceAddressBeans.size() > 0) {
                            condition.sourceAddressBeans.clear();
                        }
                    }
                    if (startCity == null) {
                        startCity = new City();
                    }
                    startCity.regionCode = String.valueOf(city.regionCode);
                    condition.sourcecode = String.valueOf(city.regionCode);
                    condition.sourcename = city.regionName;
                    tv_start_city.setText(city.regionName);
                    condition.startLat = city.latitude;
                    condition.startLon = city.longitude;

                } else {
                    String end = tv_end_city.getText().toString().trim();
                    if (!end.equals(city.regionName)) {
                        condition.targetZoneCode = null;
                        condition.targetmemo = null;
                        condition.targetlat = 0;
                        condition.targetlon = 0;
                        if (condition.targetAddressBeans != null && condition.targetAddressBeans.size() > 0) {
                            condition.targetAddressBeans.clear();
                        }
                    }

                    if (endCity == null) {
                        endCity = new City();
                    }

                    endCity.regionCode = String.valueOf(city.regionCode);
                    condition.targetcode = String.valueOf(city.regionCode);
                    condition.targetname = city.regionName;
                    tv_end_city.setText(city.regionName);
                    condition.endLat = city.latitude;
                    condition.endLon = city.longitude;
                }
                NewCityDBHelper.addHistoryCitys(getActivity(), city.regionCode);
                cityPop.dismiss();
            }
        });
    }

    /**
     * CityListView posts this event to set whether the next start-city popup pre-clicks its first
     * item.
     */
    @Subscribe
    public void setLocationShow(CityListView.ControlLocationLayoutShowOrNot event) {
        isFirstShowStartCityPop = event.isSetFirstChecked;
    }

    /**
     * Registers with the bus before any service is started, so service events cannot arrive while
     * unregistered. The option lists are loaded here, before the views exist.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getBus().register(this);
        getContactCountFromDB();
        initCollections();
    }

    /**
     * Parses the three raw JSON resources into option lists. Gson returns null for empty input,
     * which is why the row click handlers check the lists for null.
     */
    private void initCollections() {
        String carLengthJson = Utils.readJsonFileFromRaw(R.raw.car_length, getActivity());
        String carTypeJson = Utils.readJsonFileFromRaw(R.raw.car_type, getActivity());
        String stockTypeJson = Utils.readJsonFileFromRaw(R.raw.stock_type, getActivity());
        Gson gson = new Gson();
        carLengthList = gson.fromJson(carLengthJson, new TypeToken<ArrayList<ItemValueBean>>() {
        }.getType());
        carTypeList = gson.fromJson(carTypeJson, new TypeToken<ArrayList<ItemValueBean>>() {
        }.getType());
        stockTypeList = gson.fromJson(stockTypeJson, new TypeToken<ArrayList<ItemValueBean>>() {
        }.getType());
    }

    @Background
    public void getContactCountFromDB() {
        Intent getCompanyNumService = new Intent(getActivity(), GetCompanyContactService.class);
        getActivity().startService(getCompanyNumService);

        DDBigDriverDao_V2 mDBDaoTmp = DDSpellDriverDBHelper_V2.getDaoSession(getActivity()).getDDBigDriverDao();

        List<DDBigDriver_V2> drivers = mDBDaoTmp
                .getAll();

        this.driverCount = drivers == null ? 0 : drivers.size();
    }

    @Subscribe
    public void onResponse2GetCompanyContactService(GetCompanyContactService.TransferCompanyContactNumEvent event) {
        this.companyCount = event.companyNum;
    }

    /**
     * A null order is ignored, leaving the form empty and the loading dialog showing.
     */
    @Subscribe
    public void onResponse2GetTruckingOrderDetailService(GetTruckingOrderDetailService.TruckingOrderDetailEvent event) {
        if (event.truckingOrder != null) {
            truckingOrder = event.truckingOrder;
            setPaidanData();
        }
    }

    /**
     * One dialog is created and reused. Touches outside it do not cancel it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("正在加载...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * isShowing is checked now, but the dismissal runs 250 ms later on the fragment's handler.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 250);
        }
    }

    //检查pop完全展示出来的高度是否遮住了点击按钮，如果遮住了，让scrollview滚动到能够显示的位置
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
                            sv_send_source_first_step.smoothScrollBy(0, scrollY +
                                    DimenTool.dip2px(getActivity(), 10));
                        }
                    }, 200);
                }
            }
        }, 300);
    }

    /**
     * Clears only the label. condition.price keeps its value.
     */
    @Subscribe
    public void clearPrice(SendSourceNextStepFrg.ClearPriceEvent event) {
        tv_price.setText("");
    }

    /**
     * Registration with the bus is done in onAttach and undone in onDetach, tying it to the attach
     * lifecycle.
     */
    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getBus().unregister(this);
    }

    /**
     * Both buttons go through the host activity's back handling, which also pops the next step if
     * it is on the back stack.
     */
    @Click({R.id.iv_back, R.id.tv_cancel})
    public void back() {
        getActivity().onBackPressed();
    }

    /**
     * Launched through the activity, so the template chosen with request code 713 is returned to
     * the activity's onActivityResult, not to this fragment's.
     */
    @Click(R.id.tv_view_tmpl)
    public void viewTmpl(){
        getActivity().startActivityForResult(
                StockTmplMgrAct.intentBuilder(getActivity()),
                713);
    }

    /**
     * With the task-order switch on, the auto-update container is hidden and the stored taskPeriod
     * is shown. With auto-update allowed, the dispatch-date row is hidden while the switch is on,
     * because the listener mirrors the state into condition.autoUpdate. Without that permission,
     * the date row is forced visible.
     */
    private void initSwitches(boolean canPublishTaskOrder, boolean isPublishTaskSwitchOn, final boolean canAutoUpdateSrc, boolean isSwitchOn) {
        // 发布任务单货源开关
        if (canPublishTaskOrder) {
            view_task_order_switch.setVisibility(View.VISIBLE);
            view_task_order_switch.initState(true, isPublishTaskSwitchOn);

            ll_auto_update_container.setVisibility(isPublishTaskSwitchOn ? View.GONE : View.VISIBLE);

            if(isPublishTaskSwitchOn){
                view_task_order_switch.updateTaskPeriod(condition.taskPeriod);
            }
        } else {
            view_task_order_switch.setVisibility(View.GONE);
        }

        // 自动更新货源
        if (canAutoUpdateSrc) {
            rl_auto_update_src.setVisibility(View.VISIBLE);
            ll_peisong_time.setVisibility(isSwitchOn ? View.GONE : View.VISIBLE);

            switch_auto_update_src.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    condition.autoUpdate = isChecked;
                    ll_peisong_time.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }
            });
            switch_auto_update_src.setChecked(isSwitchOn, false);
        } else {
            rl_auto_update_src.setVisibility(View.GONE);
            ll_peisong_time.setVisibility(View.VISIBLE);
        }
    }
}
