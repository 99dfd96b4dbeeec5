/*
 * Shows a paged, pull-to-refresh list of orders filtered by a check type, a date range and a
 * person, and lets the user check many rows and submit them in one batch call after entering a pay
 * password. Two query parameter sets are kept: mParam serves every type except 4 and takes a date
 * range from ChooseDateActivity, while mParam4 serves type 4 and takes a single day from a
 * DatePickerDialog; buildQueryEngine binds whichever one matches the current type. Batch mode is
 * marked by adapter argument slot 0, and the checked order numbers and their money sum live in
 * mCodesSet and mTotalChosenMoney. Row checkboxes, the check-all box, list reloads and the batch
 * result all update that shared state and then call updateOperationBar to redraw the summary. The
 * submit path runs batchCommit, then showPayPwdPop, then the PayPwdPopDismissEvent subscriber,
 * then BatchFuheEngine.
 */
package com.telrazo.dd.main.activity;

import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.item.ShoudanFuheItem;
import com.telrazo.dd.main.engine.BatchFuheEngine;
import com.telrazo.dd.main.engine.QueryShoudanFuheListEngine;
import com.telrazo.dd.main.engine.QueryShoudanyuanEngine;
import com.telrazo.dd.main.entity.ShoudanFuheListBean;
import com.telrazo.dd.main.entity.ShoudanyuanBean;
import com.telrazo.dd.main.entity.TipResult;
import com.telrazo.dd.pop.ChooseFuheTypePop;
import com.telrazo.dd.pop.FilterByShoudanyuanPop;
import com.telrazo.dd.sevice.BusinessTipsService;
import com.telrazo.dd.sourcemanager.adapter.CommonAdapter;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.act_shoudanfuhe)
public class ShoudanFuheActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    @ViewById(R.id.tipsText)
    TextView tipsText;
    /**
     * Current check type, starting at 2; the value 4 switches queries to mParam4, the time filter
     * to a single-day picker, and hides the batch operation bar.
     */
    public int type = 2;
    @ViewById(R.id.tv_time_period)
    TextView tvTimePeriod;
    @ViewById(R.id.head_divider)
    View headDivider;
    @ViewById(R.id.filter_divider)
    View filterDivider;
    @ViewById(R.id.lv)
    PullToRefreshListView lv;
    @ViewById(R.id.tv_order_num)
    TextView tvOrderNum;
    @ViewById(R.id.iv_zhankai)
    ImageView ivZhankai;
    @ViewById(R.id.iv_back)
    ImageView ivBack;
    @ViewById(R.id.iv_search)
    ImageView ivSearch;
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.tv_cancel)
    TextView tvCancel;
    @ViewById(R.id.tv_batch_fuhe)
    TextView tvBatchFuhe;
    @ColorRes(R.color.theme_color)
    int themeColor;
    @ColorRes(R.color.normal_txt_color)
    int normalColor;
    @ColorRes(R.color.background_color)
    int grayColor;
    @ColorRes(com.telrazo.push.R.color.white)
    int whiteColor;
    @DrawableRes(R.drawable.divider_transparent)
    Drawable divider;

    /**
     * Intent for this screen, made through the generated ShoudanFuheActivity_ builder, which
     * performs the view and resource injection this class relies on.
     */
    public static Intent build(Context context) {
        return new ShoudanFuheActivity_.IntentBuilder_(context).get();
    }

    @Click(R.id.iv_back)
    public void back() {
        finish();
    }

    //--------------------------------筛选类型------------------------
    private ChooseFuheTypePop mFilterTypePop;
    private FilterByShoudanyuanPop mFilterSdyPop;
    private QueryShoudanyuanEngine mQueryShoudanyuan;
    @ViewById(R.id.tv_sdy)
    TextView tvSdy;
    @ViewById(R.id.iv_sdy_zhankai)
    ImageView ivSdyZhankai;
    private ArrayList<ShoudanyuanBean> mSdyList;


    //--------------------------------批量复核---------------------------
    @ViewById(R.id.fl_operation)
    FrameLayout flOperation;
    @ViewById(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @ViewById(R.id.tv_total_money)
    TextView tvTotalMoney;
    @ViewById(R.id.tv_chosen_num)
    TextView tvChosenNum;
    @ViewById(R.id.tv_submit)
    TextView tvSubmit;
    @ViewById(R.id.ll_batch_commit)
    LinearLayout llBatchCommit;

    @Click(R.id.tv_batch_fuhe)
    public void batchFuhe() {
        enterModifyMode();
    }

    /**
     * Enters batch mode: swaps the back and search icons for Cancel, shows the commit bar and sets
     * adapter argument 0 to true, which the rows and the filter and query callbacks read as the
     * batch-mode flag.
     */
    private void enterModifyMode() {
        ivBack.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        tvCancel.setVisibility(View.VISIBLE);
        tvBatchFuhe.setVisibility(View.GONE);
        llBatchCommit.setVisibility(View.VISIBLE);
        mAdapter.updateArgAt(0, true);
        mAdapter.notifyDataSetChanged();
    }

    @Click(R.id.tv_cancel)
    public void cancel() {
        exitModifyMode();
    }

    /**
     * Leaves batch mode: drops every selection, unchecks every loaded row and resets the summary
     * before restoring the normal header and clearing adapter argument 0.
     */
    private void exitModifyMode() {
        mCodesSet.clear();
        mTotalChosenMoney = 0;
        for (ShoudanFuheListBean bean : mData) {
            bean.isChecked = false;
        }
        updateOperationBar();
        //-----------------------退出编辑----------------------------
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        tvBatchFuhe.setVisibility(View.VISIBLE);
        llBatchCommit.setVisibility(View.GONE);
        mAdapter.updateArgAt(0, false);
        mAdapter.notifyDataSetChanged();
    }

    @Click(R.id.ll_filter_type)
    public void filterFuheType() {
        if ((boolean) mAdapter.getArgAt(0))
            return; //编辑模式无此功能
        showFilterTypePop();
    }

    /**
     * Builds the type pop once and reuses it; each choice changes the title, the type field and
     * the time text, then reloads the list.
     */
    private void showFilterTypePop() {
        if (mFilterTypePop == null) {
            mFilterTypePop = new ChooseFuheTypePop(this, new ChooseFuheTypePop.OnPopItemClickListener() {
                @Override
                public void onClick(int type, String typeName) {
                    // The batch operation bar is visible only for type 2, so batch review can be
                    // started only there.
                    flOperation.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
                    tvTitle.setText(typeName);
                    ShoudanFuheActivity.this.type = type;
                    // Type 4 uses its own single-day parameters, so only mParam4's begin day is
                    // shown; its checkState is left at 4.
                    if (type == 4) {
                        String s = TimeStamp.newInstanceHaomiao(mParam4.beginDate).toStringByDate1();
                        tvTimePeriod.setText("" + s);
                    } else {
                        // Every other type shares mParam, whose checkState follows the chosen
                        // type, and shows the full begin-to-end range.
                        mParam.checkState = type;
                        tvTimePeriod.setText(TimeStamp.newInstanceHaomiao(mParam.beginDate)
                                .toStringByDate1() + " 至 " + TimeStamp
                                .newInstanceHaomiao(mParam.endDate)
                                .toStringByDate1());
                    }
                    refreshListview();
                }

            });
        }
        mFilterTypePop.showAsDropDown(headDivider, 0, 0);
    }

    @Click(R.id.ll_filter_sdy)
    public void filterSdy() {
        showFilterSdyPop();
    }

    /**
     * If the person list has not arrived yet, a fetch starts and the pop is still built now with
     * whatever mSdyList holds, possibly null; a successful fetch drops the pop so the next open
     * rebuilds it with the fetched list.
     */
    private void showFilterSdyPop() {
        if (mSdyList == null) {
            buildQueryShoudanyuan().fetchDataByNetwork();
        }
        if (mFilterSdyPop == null) {
            mFilterSdyPop = new FilterByShoudanyuanPop(this, mSdyList, new FilterByShoudanyuanPop.
                    OnSelectListener() {
                @Override
                public void onSelect(boolean isAll, String phone, String name) {
                    tvSdy.setText(name);
                    // Choosing "all" sends an empty mobile, and the value goes into both parameter
                    // sets so the person filter still applies after switching types.
                    mParam.signPeopleMobile = isAll ? "" : phone;
                    mParam4.signPeopleMobile = isAll ? "" : phone;
                    refreshListview();
                }
            });
        }
        mFilterSdyPop.showAsDropDown(filterDivider, 0, 0);
    }

    @Click(R.id.ll_filter_time) //入口
    public void chooseTimePeriod() {
        // Type 4 picks one day in a dialog; other types open ChooseDateActivity with request code
        // 999, and its result is applied in onActivityResult.
        if (type == 4) {
            showDatePickDialog();
        } else {
            startActivityForResult(ChooseDateActivity.buildIntent(this), 999);
        }
    }

    DatePickerDialog datePickerDialog;

    /**
     * The dialog is created once, opened on today and limited to no later than now; later calls
     * just show it again with its last state.
     */
    public void showDatePickDialog() {
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            final long nowMillis = System.currentTimeMillis();
            calendar.setTimeInMillis(nowMillis);
            datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            //set选择日期的范围  setMinDate(long);setMaxDate(long);
            DatePicker datePicker = datePickerDialog.getDatePicker();

            // Any exception from setMaxDate is ignored so the dialog still opens without the upper
            // limit.
            try {
                datePicker.setMaxDate(nowMillis);
            } catch (Exception e) {
            }
            datePickerDialog.show();
        } else {
            datePickerDialog.show();
        }
    }

    /*
    * 日期选好后,一定要点setibutton才会有反应
    *
    * @param DatePic
            *            事件日期对话框对象
     * @param year
     *            选择的年
     * @param monthOfYear
     *            选择的月
     * @param dayOfMonth
     *            选择的日
     */
    @Override
    public void onDateSet(DatePicker DatePic, int year, int monthOfYear,
                          int dayOfMonth) {
        // Start of the picked day at 00:00:00, used as mParam4's begin time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONDAY, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // End of the picked day at 23:59:59; for example, picking month index 2, day 5 gives a
        // range covering the whole of that day.
        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.YEAR, year);
        cal2.set(Calendar.MONTH, monthOfYear);
        cal2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        cal2.set(Calendar.SECOND, 59);

        // Only mParam4 changes here, so the range chosen for other types stays as it was.
        mParam4.beginDate = cal.getTimeInMillis();
        mParam4.endDate = cal2.getTimeInMillis();

        String s = TimeStamp.newInstanceHaomiao(mParam4.beginDate).toStringByDate1();
        tvTimePeriod.setText("" + s);
        refreshListview();
    }


//--------------------------------右上角搜索---------------------------------

    @Click(R.id.iv_search)
    public void search() {
        startActivity(KeywordsSearchFuheActivity.build(this));
    }

//--------------------------------日期选择返回---------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 999 with data is applied; if an extra is missing, the start or end
        // of today is used instead.
        if (resultCode == 999 && data != null) {
            mParam.beginDate = data.getLongExtra("startTime", getStartTimestampOfDay());
            mParam.endDate = data.getLongExtra("endTime", getEndTimestampOfDay());
            String returnStr = data.getStringExtra("time");
            tvTimePeriod.setText(returnStr);
            refreshListview();
        }
    }

//--------------------------------Adapter---------------------------------


    private QueryShoudanFuheListEngine mQueryEngine;
    /**
     * Query parameters for every type except 4: check state, paging start and limit, date range
     * and person mobile.
     */
    private QueryShoudanFuheListEngine.FuheParam mParam = new QueryShoudanFuheListEngine.FuheParam();
    /**
     * Query parameters for type 4, kept apart so switching types does not lose either date
     * selection.
     */
    private QueryShoudanFuheListEngine.FuheParam mParam4 = new QueryShoudanFuheListEngine.FuheParam();
    private ArrayList<ShoudanFuheListBean> mData = new ArrayList<>();
    /**
     * Set by pullDown or loadMore before each fetch and read in the query callbacks to choose
     * between replacing and appending rows, and whether to roll back the page offset.
     */
    private boolean isLoadingMore;


    /**
     * Row adapter over mData; each row reports check changes back here, and the activity adds or
     * removes its code and money from the running selection.
     */
    private CommonAdapter<ShoudanFuheListBean, ShoudanFuheItem> mAdapter = new CommonAdapter<ShoudanFuheListBean, ShoudanFuheItem>(this, false) {
        @Override
        protected View buildItem(Context context) {
            return ShoudanFuheItem.build(context);
        }

        @Override
        protected void initListeners(ShoudanFuheItem view, int position, ShoudanFuheListBean data) {
            view.setListener(data, new ShoudanFuheItem.OnCheckedChangeListener() {
                @Override
                public void onCheckedChangeListener(String code, long money, boolean isChecked) {
                    // Checking adds the row's code and money and unchecking takes them out, so the
                    // set size and the total always move together.
                    if (isChecked) {
                        mCodesSet.add(code);  //可能 在大集合中删除掉部分项 后 又重新加入的情况
                        mTotalChosenMoney += money;
                    } else {
                        mCodesSet.remove(code);
                        mTotalChosenMoney -= money;
                    }
                    updateOperationBar();
                }
            });
        }
    };

    /**
     * Order numbers of the checked rows; as a set, a code added twice still counts once.
     */
    private HashSet<String> mCodesSet = new HashSet<>();
    /**
     * Money sum of the checked rows in the unit Wallet.format expects, recomputed in full by
     * check-all and reset to 0 on reload, cancel and successful submit.
     */
    private long mTotalChosenMoney;

    /**
     * Redraws the chosen count, the total and the check-all box from the shared selection.
     */
    private void updateOperationBar() {
        tvChosenNum.setText("已选" + mCodesSet.size() + "个");
        tvTotalMoney.setText("￥" + Wallet.format(mTotalChosenMoney));

        int totalCount = mData == null ? 0 : mData.size();
        // Check-all shows checked only when there are rows and every one is selected; for example,
        // 10 rows with 10 codes gives true, while 0 rows gives false.
        boolean checkAll = totalCount > 0 && totalCount == mCodesSet.size();
        needTriggerEvent = false; //屏蔽掉 设置状态时 触发的 onCheckedChanged回调
        cbCheckAll.setChecked(checkAll);
        needTriggerEvent = true;
    }


    /**
     * Sets the initial state: type 2, both parameter sets on page start 0 and size 10 over today's
     * range, and the person list requested once. It then wires the list and check-all box, starts
     * the first load and starts the tips service.
     */
    @AfterViews
    public void afterViews() {
        buildQueryShoudanyuan().fetchDataByNetwork();
        type = 2;
        mParam.checkState = 2;
        mParam.start = 0;
        mParam.limit = 10;
        mParam.beginDate = getStartTimestampOfDay();
        mParam.endDate = getEndTimestampOfDay();

        mParam4.checkState = 4;
        mParam4.start = 0;
        mParam4.limit = 10;
        mParam4.beginDate = getStartTimestampOfDay();
        mParam4.endDate = getEndTimestampOfDay();

        tvTimePeriod.setText(TimeStamp.newInstanceHaomiao(mParam.beginDate).toStringByDate1() + " 至 " + TimeStamp
                .newInstanceHaomiao(mParam.endDate)
                .toStringByDate1());
        mAdapter.setDataSource(mData);

        // Acts only on user taps, since needTriggerEvent is false while updateOperationBar sets
        // the box; the selection is rebuilt from scratch over all loaded rows.
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (needTriggerEvent) {
                    mTotalChosenMoney = 0;
                    mCodesSet.clear();
                    for (ShoudanFuheListBean bean : mData) {
                        bean.isChecked = isChecked;
                        mTotalChosenMoney += bean.getMoney(); //按全部选中时 计算已选总金额 (重新算出)
                        if (isChecked) {
                            mCodesSet.add(bean.getOrderNum());
                        }
                    }
                    // The loop adds every row's money even when unchecking, so the total is set
                    // back to 0 afterwards in that case.
                    if (!isChecked) {
                        mTotalChosenMoney = 0;
                    }
                    mAdapter.notifyDataSetChanged();
                    updateOperationBar();
                }
            }
        });

        lv.getRefreshableView().setDivider(divider);
        lv.getRefreshableView().setDividerHeight(DimenTool.dip2px(this, 10));
        // 设置下拉刷新的listener
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Pull-down reloads from the first page and pull-up requests the next page; pull-up only
        // works once the query callback switches the mode to BOTH.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list may contain header views, so their count is subtracted to map the click
                // position to an index in mData.
                ShoudanFuheListBean bean = mData.get(position - lv.getRefreshableView().getHeaderViewsCount());
                startActivity(ShoudanFuheDetailActivity.build(ShoudanFuheActivity.this, bean.getOrderNum(),
                        bean.fuheState));
            }
        });

        lv.setAdapter(mAdapter);

        refreshListview();

        // Starts the tips service; its results are shown through the tipEvent subscriber.
        Intent intent = new Intent(getActivity(), BusinessTipsService.class);
        startService(intent);
    }

    /**
     * Comma-joined order numbers saved by batchCommit and read when the password pop reports back.
     */
    private String orderNums;

    @Click(R.id.tv_submit)
    public void batchCommit() {
        // Submitting needs at least one checked row; otherwise only a toast is shown.
        if (mCodesSet.size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }

        // Joins the codes with commas and no trailing comma; for example, three codes A, B and C
        // give "A,B,C", in the set's own iteration order.
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String orderNum : mCodesSet) {
            sb.append(orderNum);
            if (index != mCodesSet.size() - 1) {
                sb.append(",");
            }
            index++;
        }
        orderNums = sb.toString();
        showPayPwdPop();
    }

    /**
     * Shows the tip text when there is one; a null result or empty text hides the tips bar.
     */
    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult result) {
        if (result != null && !TextUtils.isEmpty(result.result)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(result.result);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the entered password when the pay pop closes and sends it with the saved orderNums
     * to the batch engine, behind a loading dialog.
     */
    @Subscribe
    public void response2PayPwdPopEvent(final PayPwdPop.PayPwdPopDismissEvent event) {
        showLoadingDialog("");
        buildBatchFuheEngine().setParam(orderNums, event.pwd).fetchDataByNetwork();
    }

    /**
     * Set false while code sets the check-all box, so the box's listener does not treat that
     * change as a user tap.
     */
    private boolean needTriggerEvent = true;

    private PayPwdPop mPayPwdPop;

    /**
     * With no user info nothing happens; a user of type USERTYPE_DDMEM without a pay password is
     * sent to the security screen instead. Otherwise the pop is built once, shown at the bottom,
     * and the window is dimmed to half alpha.
     */
    private void showPayPwdPop() {
        UserInfo user = getUserInfo();
        if (user != null) {
            if (user.userType == UserInfo.USERTYPE_DDMEM && !user.memberPayPassword) {
                Toast.makeText(this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SecurityActivity.intentBuilder(this));
                startActivity(intent);
                return;
            }
            if (mPayPwdPop == null) {
                mPayPwdPop = new PayPwdPop(this);
                mPayPwdPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
                mPayPwdPop.setFocusable(true);
                mPayPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                mPayPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undimming and clearing the field on every dismiss means the next open
                        // starts empty and at full brightness.
                        backgroundAlpha(1.0f); // 当popupwindow消失时，恢复其为原来的颜色
                        mPayPwdPop.clearPwd();
                    }
                });
                mPayPwdPop.setTitle("输入支付密码");
            }
            mPayPwdPop.setEventType(0);
            mPayPwdPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.5f);
        }
    }

    /**
     * Animates the window alpha over 200 ms: values below 1 fade from 1 down to the target,
     * exactly 1 fades from the current alpha back to 1, and values above 1 do nothing.
     */
    public void backgroundAlpha(float bgAlpha) {
        //用属性动画淡入背景
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        ValueAnimator animator = null;
        if (bgAlpha < 1f) {
            animator = ValueAnimator.ofFloat(1f, bgAlpha);
        } else if (bgAlpha == 1f) {
            animator = ValueAnimator.ofFloat(params.alpha, 1f);
        }
        if (animator != null) {
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.alpha = (Float) animation.getAnimatedValue();
                    getWindow().setAttributes(params);
                }
            });
            animator.start();
        }
    }

    //--------------------------------以下为工具方法---------------------------------
    private LoadingDialog mDialog;

    /**
     * Reuses one loading dialog; an empty message keeps the dialog's current text.
     */
    private void showLoadingDialog(String content) {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        if (!TextUtils.isEmpty(content)) {
            mDialog.setMessage(content);
        }
        mDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Resets both parameter sets to page start 0 so the next result replaces the list.
     */
    private void pullDown() {
        isLoadingMore = false;
        mParam.start = 0;
        mParam4.start = 0;
        buildQueryEngine().fetchDataByNetwork();
    }

    /**
     * Moves both offsets one page ahead; for example, start 0 with limit 10 becomes 10, and onFail
     * moves it back if the request fails.
     */
    private void loadMore() {
        isLoadingMore = true;
        mParam.start += mParam.limit;
        mParam4.start += mParam.limit;
        buildQueryEngine().fetchDataByNetwork();
    }

    /**
     * Builds the engine and its callback once; the parameter set is rebound on every call because
     * the type can change between fetches.
     */
    private QueryShoudanFuheListEngine buildQueryEngine() {
        if (mQueryEngine == null) {
            mQueryEngine = new QueryShoudanFuheListEngine(this);
            mQueryEngine.setParam(mParam)
                    .setListener(new ICallBack<QueryShoudanFuheListEngine.FuheResult>() {
                        @Override
                        public void onSuccess(QueryShoudanFuheListEngine.FuheResult rsp) {
                            // A next page is appended, and an empty page leaves the rows as they
                            // were; a first-page load clears the rows before adding the new ones.
                            if (isLoadingMore) {
                                if (rsp.list != null && rsp.list.size() > 0) {
                                    mData.addAll(rsp.list);
                                }
                            } else {
                                mData.clear();
                                if (rsp.list != null && rsp.list.size() > 0) {
                                    mData.addAll(rsp.list);
                                }
                            }
                            //删除掉所有/部分项后 首先要删除原有选中项 再改变目前数据数量
                            if ((boolean) mAdapter.getArgAt(0)) { //编辑状态时 需要记录总金额和所有数量
                                // In batch mode a first-page load replaces all rows, so the old
                                // selection is dropped, while a next page keeps it and only the
                                // summary is redrawn.
                                if (!isLoadingMore) {
                                    mCodesSet.clear();//下拉刷新 清空勾选code集合
                                    mTotalChosenMoney = 0;
                                }
                                updateOperationBar();
                            }

                            mAdapter.notifyDataSetChanged();
                            tvOrderNum.setText("共" + mData.size() + "单");
                            if (lv.isRefreshing()) {
                                lv.onRefreshComplete();
                            }

                            // A page shorter than the limit means no more data, so pull-up is
                            // turned off; for example, with limit 10, getting 7 rows leaves
                            // pull-down only, while 10 rows enables both.
                            if (rsp.list == null || rsp.list.size() < mParam.limit) {
                                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }

                        @Override
                        public void onFail() {
                            // Undoes the offset step from loadMore so a retry asks for the same
                            // page; for example, start 20 goes back to 10.
                            if (isLoadingMore) {
                                mParam.start -= mParam.limit;
                                mParam4.start -= mParam.limit;
                            }
                            if (lv.isRefreshing()) {
                                lv.onRefreshComplete();
                            }
                        }
                    });
        }

        if (type == 4) {
            mQueryEngine.setParam(mParam4);
        } else {
            mQueryEngine.setParam(mParam);
        }
        return mQueryEngine;
    }

    private BatchFuheEngine mBatchFuheEngine;

    /**
     * Builds the batch engine once; a successful result toasts the tips, or a default text when
     * they are empty, clears the selection, restores the normal header, ends batch mode and
     * reloads the list.
     */
    private BatchFuheEngine buildBatchFuheEngine() {
        if (mBatchFuheEngine == null) {
            mBatchFuheEngine = new BatchFuheEngine(this);
            mBatchFuheEngine.setListener(new ICallBack<TipResult>() {
                @Override
                public void onSuccess(TipResult rsp) {
                    dismissLoadingDialog();
                    // When the state is false, only the loading dialog is closed and batch mode
                    // and the selection stay as they were.
                    if (rsp.state) {
                        if (TextUtils.isEmpty(rsp.tips)) {
                            rsp.tips = "复核通过";
                        }
                        Toast.makeText(ShoudanFuheActivity.this, rsp.tips, Toast.LENGTH_SHORT).show();
                        mCodesSet.clear();
                        mTotalChosenMoney = 0;
                        updateOperationBar();
                        ivBack.setVisibility(View.VISIBLE);
                        ivSearch.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.GONE);
                        tvBatchFuhe.setVisibility(View.VISIBLE);
                        llBatchCommit.setVisibility(View.GONE);
                        mAdapter.updateArgAt(0, false);

                        refreshListview();
                    }
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mBatchFuheEngine;
    }

    /**
     * Today at 00:00:00.000 in the device's default time zone, in epoch milliseconds.
     */
    private long getStartTimestampOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        return calendar.getTime().getTime();
    }

    /**
     * Today at 23:59:59.999 in the device's default time zone, so begin and end together cover the
     * whole day.
     */
    private long getEndTimestampOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    /**
     * The person-list engine is created once and used both in afterViews and when the filter pop
     * opens before any list has arrived; a failure leaves mSdyList unchanged.
     */
    private QueryShoudanyuanEngine buildQueryShoudanyuan() {
        if (mQueryShoudanyuan == null) {
            mQueryShoudanyuan = new QueryShoudanyuanEngine(this);
            mQueryShoudanyuan.setListener(new ICallBack<QueryShoudanyuanEngine.Result>() {
                @Override
                public void onSuccess(QueryShoudanyuanEngine.Result rsp) {
                    // The result is stored for the salesperson filter pop, which reads it when
                    // built, so the pop is built again on its next open.
                    mSdyList = rsp.list;
                    mFilterSdyPop = null;
                }

                @Override
                public void onFail() {
                }
            });
        }
        return mQueryShoudanyuan;
    }

    /**
     * Asks the list to enter its refreshing state after 500 ms on the window's decor view, instead
     * of fetching directly.
     */
    private void refreshListview() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setRefreshing2();
            }
        }, 500);
    }
}
