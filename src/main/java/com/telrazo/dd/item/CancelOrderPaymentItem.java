/*
 * Shows one section of an order-cancellation payment screen: either the cash and fuel-card amounts
 * paid to the driver, or the fees paid to the platform, chosen by mType. Callers create it through
 * build, which inflates the layout and then runs afterViews. afterViews uses the type and editable
 * flag stored by the constructor to choose between an input table (llTypeOne) and a read-only text
 * table (llTypeTwo). For the driver type, initMaxInputMoney must run before input, because the
 * dialog checks entries against maxCash and maxOil. Accepted entries update currCash/currOil and
 * notify the listener, and toggleEditableState swaps the tables while keeping those values.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * mType 决定显示支付给司机的现金/油卡，还是支付给平台的费用。
 **/
@EViewGroup(R.layout.item_cancel_order_payment_part)
public class CancelOrderPaymentItem extends FrameLayout {

    /**
     * Called only after a dialog entry passes the maximum check, with the amount still left
     * (maximum minus entered value), not the entered value itself.
     */
    public interface OnCashOrOilCompletedListener {
        void onCashOrOilCompleted(boolean isCash, long money);
    }

    /**
     * 支付给司机
     */
    public static final int TYPE_PAY_TO_DRIVER = 1;
    /**
     * 支付给平台
     */
    public static final int TYPE_PAY_TO_PLATFORM = 2;

    @ViewById(R.id.tv_title)
    TextView tvTitle;

    @ViewById(R.id.ll_type_one)
    TableLayout llTypeOne;

    @ViewById(R.id.tv_pre_cash)
    TextView tvPreCash;
    @ViewById(R.id.tv_input_money_cash)
    TextView tvInputMoneyCash;
    @ViewById(R.id.tv_max_input_cash)
    TextView tvMaxInputCash;

    @ViewById(R.id.tv_pre_oil)
    TextView tvPreOil;
    @ViewById(R.id.tv_input_money_oil)
    TextView tvInputMoneyOil;
    @ViewById(R.id.tv_max_input_oil)
    TextView tvMaxInputOil;

    @ViewById(R.id.ll_type_two)
    TableLayout llTypeTwo;

    @ViewById(R.id.tv_left_pre)
    TextView tvLeftPre;
    @ViewById(R.id.tv_left)
    TextView tvLeft;

    @ViewById(R.id.type_two_right_part)
    TableRow typeTwoRightPart;

    @ViewById(R.id.tv_right_pre)
    TextView tvRightPre;
    @ViewById(R.id.tv_right)
    TextView tvRight;

    @ViewById(R.id.divider_line)
    View dividerLine;

    @ViewById(R.id.type_one_left_part)
    TableRow typeOneLeftPart;

    @ViewById(R.id.type_one_right_part)
    TableRow typeOneRightPart;

    @ViewById(R.id.type_two_left_part)
    TableRow typeTwoLeftPart;

    @ColorRes(R.color.normal_txt_color)
    int blackColor;

    @ColorRes(R.color.contract_color)
    int blueColor;

    /**
     * Only TYPE_PAY_TO_DRIVER and TYPE_PAY_TO_PLATFORM are handled; any other value leaves the
     * inflated layout untouched and makes the update methods do nothing.
     */
    private int mType;

    /**
     * For the driver type this picks the input table over the text table; for the platform type it
     * only picks blue over black text.
     */
    private boolean isEditable;

    /**
     * Upper bounds for the two inputs, set by initMaxInputMoney; they stay 0 until then, so the
     * dialog rejects any positive entry.
     */
    private long maxCash;
    private long maxOil;
    /**
     * Written only by the non-mobile branch of updateItemOfTypeTwo, so it keeps its default of
     * true until that branch runs.
     */
    private boolean isServerMoneyDisplay = true;
    private long serverMoney;

    private OnCashOrOilCompletedListener mListener;

    /**
     * Fields are stored here, before inflation, because afterViews reads mType and isEditable as
     * soon as the views are bound.
     */
    public CancelOrderPaymentItem(Context context, int type, boolean isEditableItem
            , OnCashOrOilCompletedListener mListener) {
        super(context);
        this.mType = type;
        this.isEditable = isEditableItem;
        this.mListener = mListener;
    }

    public CancelOrderPaymentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CancelOrderPaymentItem build(Context context, int type, boolean isEditableItem,
            OnCashOrOilCompletedListener mListener) {
        return CancelOrderPaymentItem_.build(context, type, isEditableItem, mListener);
    }

    @AfterViews
    public void afterViews() {
        if (mType == TYPE_PAY_TO_DRIVER) {
            tvTitle.setText("支付给司机");
            tvPreCash.setText("现金");
            tvPreOil.setText("油卡");

            tvLeftPre.setText("现金");
            tvRightPre.setText("油卡");

            dividerLine.setVisibility(View.GONE);

            if (isEditable) {
                llTypeOne.setVisibility(View.VISIBLE);
                llTypeTwo.setVisibility(View.GONE);
            } else {
                llTypeOne.setVisibility(View.GONE);
                llTypeTwo.setVisibility(View.VISIBLE);
            }

            tvLeft.setTextColor(blackColor);
            tvRight.setTextColor(blackColor);
        } else if (mType == TYPE_PAY_TO_PLATFORM) {
            llTypeOne.setVisibility(View.GONE);
            llTypeTwo.setVisibility(View.VISIBLE);

            dividerLine.setVisibility(View.VISIBLE);

            tvTitle.setText("支付给平台");
            tvLeftPre.setText("调度费");
            tvRightPre.setText("平台服务费");

            tvLeft.setTextColor(isEditable ? blueColor : blackColor);
            tvRight.setTextColor(isEditable ? blueColor : blackColor);
        }
    }

    /**
     * Only the read-only driver layout reacts: it puts this single amount in the left row,
     * relabels that row, and hides the right row.
     */
    public void updateItem(long bao) {
        if (mType == TYPE_PAY_TO_DRIVER && !isEditable) {
            tvLeft.setText(Wallet.format(bao));
            tvLeftPre.setText("放空保证金");
            typeTwoLeftPart.setVisibility(View.VISIBLE);
            typeTwoRightPart.setVisibility(View.GONE);
        }
    }

    /**
     * Resets both current amounts to 0. A zero maximum hides that row in both tables; for example,
     * (50000, 0) shows only the cash rows. Returns this so calls can be chained.
     */
    public CancelOrderPaymentItem initMaxInputMoney(long mMaxCash, long mMaxOil) {
        if (mType == TYPE_PAY_TO_DRIVER) {
            this.maxCash = mMaxCash;
            this.maxOil = mMaxOil;
            currCash = 0l;
            currOil = 0l;

            if (mMaxCash != 0l) {
                tvMaxInputCash.setText("(最多" + Wallet.format(mMaxCash) + "元)");
                typeOneLeftPart.setVisibility(View.VISIBLE);
                typeTwoLeftPart.setVisibility(View.VISIBLE);
            } else {
                typeOneLeftPart.setVisibility(View.GONE);
                typeTwoLeftPart.setVisibility(View.GONE);
            }
            if (mMaxOil != 0l) {
                tvMaxInputOil.setText("(最多" + Wallet.format(mMaxOil) + "元)");
                typeOneRightPart.setVisibility(View.VISIBLE);
                typeTwoRightPart.setVisibility(View.VISIBLE);
            } else {
                typeOneRightPart.setVisibility(View.GONE);
                typeTwoRightPart.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * Writes to whichever table is currently active, and also stores the values so a later
     * toggleEditableState shows the same amounts.
     */
    public void updateItem(long cash, long oil) {
        if (mType == TYPE_PAY_TO_DRIVER) {
            if (isEditable) {
                tvInputMoneyCash.setText(Wallet.format(cash));
                tvInputMoneyOil.setText(Wallet.format(oil));
            } else {
                tvLeft.setText(Wallet.format(cash));
                tvRight.setText(Wallet.format(oil));
            }

            currCash = cash;
            currOil = oil;
        }
    }

    public boolean isServerMoneyDisplay() {
        return isServerMoneyDisplay;
    }

    public long getServerMoney() {
        return serverMoney;
    }

    /**
     * isMobile selects the left (dispatch fee) row; otherwise the right (service fee) row is set
     * and its amount and visibility are recorded for the getters.
     */
    public void updateItemOfTypeTwo(long serviceMoney, boolean isMobile, boolean display) {
        if (mType == TYPE_PAY_TO_PLATFORM) {
            if (isMobile) {
                if (display) {
                    typeTwoLeftPart.setVisibility(View.VISIBLE);

                    if (serviceMoney % 10000L == 0l) {
                        tvLeft.setText(Wallet.format(serviceMoney));
                    } else {
                        tvLeft.setText(Wallet.format(serviceMoney));
                    }
                } else {
                    typeTwoLeftPart.setVisibility(View.GONE);
                }
            } else {
                isServerMoneyDisplay = display;
                this.serverMoney = serviceMoney;
                if (display) {
                    typeTwoRightPart.setVisibility(View.VISIBLE);
                    tvRight.setText(Wallet.format(serviceMoney));
                } else {
                    typeTwoRightPart.setVisibility(View.GONE);
                }

                // When the left row is already hidden, the lone right row is aligned left.
                if (typeTwoLeftPart.getVisibility() == View.GONE) {
                    typeTwoRightPart.setGravity(Gravity.LEFT);
                }
            }
            // Hides the whole item once both rows are hidden; nothing in this method makes it
            // visible again.
            if (typeTwoLeftPart.getVisibility() == View.GONE
                    && typeTwoRightPart.getVisibility() == View.GONE) {
                this.setVisibility(View.GONE);
            }
        }
    }

    @Click(R.id.tv_input_money_cash)
    public void inputMoneyCash() {
        showInputDialog(true);
    }

    @Click(R.id.tv_input_money_oil)
    public void inputMoneyOil() {
        showInputDialog(false);
    }

    /**
     * The typed whole number is multiplied by 10000 before it is checked, shown and stored. isLeft
     * selects the cash side; otherwise the fuel-card side is used.
     */
    private void showInputDialog(final boolean isLeft) {
        final EditDialog mDialog = new EditDialog(getContext());
        mDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {
                String numStr = ((EditDialog) dialog).getText();
                long num;
                try {
                    num = Long.parseLong(numStr);
                    // Example: with maxCash 50000, typing 6 gives 60000, which is rejected with a
                    // toast; typing 3 gives 30000 and is accepted.
                    if (num * 10000 > (isLeft ? maxCash : maxOil)) {
                        Toast.makeText(getContext(), "不能超过最大值", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    TextView target = isLeft ? tvInputMoneyCash : tvInputMoneyOil;
                    target.setText(Wallet.format(num * 10000));

                    if (isLeft) {
                        currCash = num * 10000;
                    } else {
                        currOil = num * 10000;
                    }

                    if (mListener != null) {
                        // Continuing the example, the listener receives isCash=true and 50000 -
                        // 30000 = 20000.
                        long remaindMoney = (isLeft ? maxCash : maxOil) - num * 10000;
                        mListener.onCashOrOilCompleted(isLeft, remaindMoney);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        mDialog.setNegativeBtn("取消", null);
        mDialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        mDialog.setTitle(isLeft ? "现金" : "油卡");
        mDialog.setHint("最大输入" + Wallet.format(isLeft ? maxCash : maxOil) + "元");
        mDialog.show();
    }

    /**
     * The branches test the old value of isEditable; the flag is flipped only at the end. The
     * driver type copies currCash/currOil into the table that becomes visible.
     */
    public void toggleEditableState() {
        if (mType == TYPE_PAY_TO_DRIVER) {
            if (isEditable) {
                llTypeOne.setVisibility(View.GONE);
                llTypeTwo.setVisibility(View.VISIBLE);

                tvLeft.setText(Wallet.format(currCash));
                tvRight.setText(Wallet.format(currOil));
            } else {
                llTypeOne.setVisibility(View.VISIBLE);
                llTypeTwo.setVisibility(View.GONE);

                tvInputMoneyCash.setText(Wallet.format(currCash));
                tvInputMoneyOil.setText(Wallet.format(currOil));
            }
        } else if (mType == TYPE_PAY_TO_PLATFORM) {
            if (isEditable) {
                tvLeft.setTextColor(blackColor);
                tvRight.setTextColor(blackColor);
            } else {
                tvLeft.setTextColor(blueColor);
                tvRight.setTextColor(blueColor);
            }
        }

        isEditable = !isEditable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Counts as complete when the oil input row is hidden (its maximum was 0) or the input already
     * shows text.
     */
    public boolean isOilCompleted() {
        return typeOneRightPart.getVisibility() == View.GONE
                || !TextUtils.isEmpty(tvInputMoneyOil.getText());
    }

    public boolean isCashCompleted() {
        return typeOneLeftPart.getVisibility() == View.GONE
                || !TextUtils.isEmpty(tvInputMoneyCash.getText());
    }

    /**
     * The amounts last accepted from a dialog or passed to updateItem(cash, oil), reset to 0 by
     * initMaxInputMoney.
     */
    private long currCash;

    private long currOil;

    public long getCurrCash() {
        return currCash;
    }

    public long getCurrOil() {
        return currOil;
    }
}
