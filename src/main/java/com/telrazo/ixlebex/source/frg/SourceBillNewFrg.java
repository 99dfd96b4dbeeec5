/*
 * Displays the billing details of a goods source as labelled rows, showing or hiding each row
 * based on a GoodsInfo and, when present, an AssureOrder. Callers create it through a build
 * factory, which puts both objects and the isFromOtherCompany flag into the arguments. Once the
 * views are bound, afterView reads them back into the fields and passes them to setData. setData
 * decides each row from stockrank, deposit settings, transit time and fee amounts. Fee values come
 * from the AssureOrder when one is given and from the GoodsInfo otherwise; driver users see driver
 * fees and other users see intermediary fees.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.bean.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_source_bill_new)
public class SourceBillNewFrg extends BaseFragment {
    @ViewById(R.id.ll_huoyuan_shuliang)
    LinearLayout llHuoyuanShuliang;

    @ViewById(R.id.ll_yunshu_xianshi)
    LinearLayout llYunshuXianshi;

    @ViewById(R.id.ll_jiesuan_zhouqi)
    LinearLayout llJiesuanZhouqi;

    /**
     * 调度费
     */
    @ViewById(R.id.rl_diaodufei)
    RelativeLayout rlDiaodufei;

    @ViewById(R.id.tv_diaodufei)
    TextView tvDiaodufei;

    @ViewById(R.id.tv_freight_struct)
    TextView tvFreightStruct;

    // 货源数量
    @ViewById(R.id.huoyuan_shuliang)
    TextView tvHuoyuanShuliang;

    // 货源数量后面的下划线
    @ViewById(R.id.huoyuan_shuliang_line)
    TextView huoyuanShuliangLine;

    // 运输限时
    @ViewById(R.id.yunshu_xianshi)
    TextView tvYunshuXianshi;

    // 运输限时后面的下划线
    @ViewById(R.id.yunshu_xianshi_line)
    TextView yunshuXianshiLine;

    // 结算周期
    @ViewById(R.id.jiesuan_zhouqi)
    TextView tvJiesuanZhouqi;

    // 结算周期后面的下划线
    @ViewById(R.id.jiesuan_zhouqi_line)
    TextView jiesuanZhouqiLine;

    @ViewById(R.id.line)
    TextView lineText;


    @ViewById(R.id.stockNumberLayout)
    LinearLayout stockNumberLayout;

    @ViewById(R.id.stockNumber)
    TextView stockNumber;

    //还单
    @ViewById(R.id.huiDanLayout)
    LinearLayout huiDanLayout;

    @ViewById(R.id.huiDan)
    TextView huiDanText;

    @ViewById(R.id.huiDanLine)
    TextView huiDanLine;

    //信息费
    @ViewById(R.id.informationFeesLayout)
    LinearLayout informationFeesLayout;

    @ViewById(R.id.informationFees)
    TextView informationFeesText;

    @ViewById(R.id.informationFeesLine)
    TextView informationFeesLine;

    //优惠费
    @ViewById(R.id.discountLayout)
    LinearLayout discountLayout;

    @ViewById(R.id.discount)
    TextView discountText;

    //空车保证金
    @ViewById(R.id.emptyMarginLayout)
    LinearLayout emptyMarginLayout;

    @ViewById(R.id.emptyMargin)
    TextView emptyMerginText;

    @ViewById(R.id.emptyMarginLine)
    TextView emptyMarginLine;

    @ViewById(R.id.poundageLayout)
    LinearLayout poundageLayout;

    @ViewById(R.id.poundage)
    TextView poundageText;

    @ViewById(R.id.poundageLine)
    TextView poundageLine;


    /**
     * Set from the arguments in afterView; setData itself works only from its parameters.
     */
    private GoodsInfo goodsInfo;
    private AssureOrder assureOrder;
    /**
     * When true, the dispatch fee row is hidden; stays false until afterView reads the argument.
     */
    private boolean isFromOtherCompany = false;

    /**
     * Two-argument form; it marks the source as not from another company, so the dispatch fee row
     * may be shown.
     */
    public static SourceBillNewFrg build(GoodsInfo info, AssureOrder assureOrder) {
        SourceBillNewFrg frg = new SourceBillNewFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", info);
        bundle.putParcelable("assureOrder", assureOrder);
        bundle.putBoolean("isFromOtherCompany", false);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Same as the two-argument build, but passing true hides the dispatch fee row.
     */
    public static SourceBillNewFrg build(GoodsInfo info, AssureOrder assureOrder, boolean isFromOtherCompany) {
        SourceBillNewFrg frg = new SourceBillNewFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", info);
        bundle.putParcelable("assureOrder", assureOrder);
        bundle.putBoolean("isFromOtherCompany", isFromOtherCompany);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        // isFromOtherCompany must be assigned before setData runs, because the dispatch fee check
        // reads that field rather than a parameter.
        goodsInfo = getArguments().getParcelable("goodsInfo");
        assureOrder = getArguments().getParcelable("assureOrder");

        isFromOtherCompany = getArguments().getBoolean("isFromOtherCompany");
        setData(assureOrder, goodsInfo);
    }

    /**
     * Reads its parameters, not the goodsInfo and assureOrder fields, and does nothing when
     * goodsInfo is null, leaving every row as it was. Most branches set visibility both ways, so a
     * second call with different data can hide rows that the first call showed.
     */
    public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            // 调度费只在非其他公司的货源上显示
            if (!isFromOtherCompany) {
                // The dispatch fee appears only when haulageoperatorstate is 1 and stockrank is 3;
                // stockrank 4 and every other combination hide it.
                if (goodsInfo.haulageoperatorstate == 1 && goodsInfo.stockrank == 3) {
                    rlDiaodufei.setVisibility(View.VISIBLE);
                    tvDiaodufei.setText("￥" + Wallet.format(goodsInfo.haulageoperatormoney));
                } else {
                    rlDiaodufei.setVisibility(View.GONE);
                }
            } else {
                rlDiaodufei.setVisibility(View.GONE);
            }
            // Stock number, quantity and settlement-cycle rows apply only to stockrank 3 or 4; any
            // other rank hides all six views in the else branch.
            if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
                stockNumberLayout.setVisibility(View.VISIBLE);
                lineText.setVisibility(View.VISIBLE);
                // The stock number row is shown just above and hidden again here, with its line,
                // when stockorder is null or empty.
                if (!TextUtils.isEmpty(goodsInfo.stockorder)) {
                    stockNumber.setText(goodsInfo.stockorder);
                } else {
                    stockNumberLayout.setVisibility(View.GONE);
                    lineText.setVisibility(View.GONE);
                }

                // 货源数量
                if (!goodsInfo.workStock) {
                    if (goodsInfo.carNumber != 0) {
                        if (goodsInfo.carNumber == (Integer.MAX_VALUE)) {
                            tvHuoyuanShuliang.setText("不限");
                        } else {
                            tvHuoyuanShuliang.setText(goodsInfo.carNumber + "车");
                        }
                    }
                } else {
                    tvHuoyuanShuliang.setText("不限");
                }
                llHuoyuanShuliang.setVisibility(View.VISIBLE);
                huoyuanShuliangLine.setVisibility(View.VISIBLE);
                // A clearing cycle of 0 hides the row and its line; 30 shows "30天".
                if (goodsInfo.clearingCycle != 0) {
                    tvJiesuanZhouqi.setText(goodsInfo.clearingCycle + "天");
                    llJiesuanZhouqi.setVisibility(View.VISIBLE);
                    jiesuanZhouqiLine.setVisibility(View.VISIBLE);
                } else {
                    llJiesuanZhouqi.setVisibility(View.GONE);
                    jiesuanZhouqiLine.setVisibility(View.GONE);
                }
            } else {
                stockNumberLayout.setVisibility(View.GONE);
                lineText.setVisibility(View.GONE);
                llHuoyuanShuliang.setVisibility(View.GONE);
                huoyuanShuliangLine.setVisibility(View.GONE);
                llJiesuanZhouqi.setVisibility(View.GONE);
                jiesuanZhouqiLine.setVisibility(View.GONE);
            }

            // Deposit row: a present freightDataDTO hides it before depositkind is checked. Kind 1
            // is a fixed amount, kind 2 is a percentage, and any other kind hides the row. For
            // kinds 1 and 2 the row's visibility is not changed here, and a zero value prints
            // "不押款".
            if (goodsInfo.freightDataDTO != null) {
                huiDanLayout.setVisibility(View.GONE);
                huiDanLine.setVisibility(View.GONE);
            } else if (goodsInfo.depositkind == 1) {
                if (goodsInfo.depositrates == 0) {
                    huiDanText.setText("不押款");
                } else {
                    // depositrates is divided by 10000 before display, a different scaling from
                    // the fee rows below, which use formatting helpers.
                    huiDanText.setText("￥" + goodsInfo.depositrates / 10000);
                }
            } else if (goodsInfo.depositkind == 2) {
                if (goodsInfo.depositprecent == 0) {
                    huiDanText.setText("不押款");
                } else {
                    // The percentage prints as stored, so 20 shows "20%".
                    huiDanText.setText(goodsInfo.depositprecent + "%");
                }
            } else {
                huiDanLayout.setVisibility(View.GONE);
                huiDanLine.setVisibility(View.GONE);
            }

            //运输限时
            if (goodsInfo.transitTime != 0) {
                tvYunshuXianshi.setText(goodsInfo.transitTime + "天");
                llYunshuXianshi.setVisibility(View.VISIBLE);
                yunshuXianshiLine.setVisibility(View.VISIBLE);
            } else if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
                tvYunshuXianshi.setText("不限");
                llYunshuXianshi.setVisibility(View.VISIBLE);
                yunshuXianshiLine.setVisibility(View.VISIBLE);
            } else {
                llYunshuXianshi.setVisibility(View.GONE);
                yunshuXianshiLine.setVisibility(View.GONE);
            }


            // Both branches apply the same rule, show when positive and hide otherwise, to
            // empty-car margin, information fee, discount and poundage; only the data source
            // differs.
            if (assureOrder == null) {

                if (goodsInfo.emptyMargin > 0) {
                    emptyMarginLayout.setVisibility(View.VISIBLE);
                    emptyMarginLine.setVisibility(View.VISIBLE);
                    // Amounts in this branch go through GoodsInfo's string helpers, whereas the
                    // AssureOrder branch uses that class's getters.
                    emptyMerginText.setText("￥" + goodsInfo.getEmptyMarginString());
                } else {
                    emptyMarginLayout.setVisibility(View.GONE);
                    emptyMarginLine.setVisibility(View.GONE);
                }


                if (goodsInfo.informationFees > 0) {
                    informationFeesLayout.setVisibility(View.VISIBLE);
                    informationFeesLine.setVisibility(View.VISIBLE);
                    informationFeesText.setText("￥" + goodsInfo.getInformationFeesString());
                } else {
                    informationFeesLayout.setVisibility(View.GONE);
                    informationFeesLine.setVisibility(View.GONE);
                }

                // Drivers see the driver discount and poundage; any other user type sees the
                // intermediary ones.
                if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                    if (goodsInfo.driverFavorable > 0) {
                        // The discount row has no separator line, so only its layout is toggled.
                        discountLayout.setVisibility(View.VISIBLE);
                        discountText.setText("￥" + goodsInfo.getDriverFavorableString());
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }

                    if (goodsInfo.driverPoundage > 0) {
                        poundageLayout.setVisibility(View.VISIBLE);
                        poundageLine.setVisibility(View.VISIBLE);
                        poundageText.setText("￥" + goodsInfo.getDriverPoundageString());
                    } else {
                        poundageLayout.setVisibility(View.GONE);
                        poundageLine.setVisibility(View.GONE);
                    }
                } else {
                    if (goodsInfo.intermediaryFavorable > 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                        discountText.setText("￥" + goodsInfo.getIntermediaryFavorableString());
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }

                    if (goodsInfo.intermediaryPoundage > 0) {
                        poundageLayout.setVisibility(View.VISIBLE);
                        poundageLine.setVisibility(View.VISIBLE);
                        poundageText.setText("￥" + goodsInfo.getIntermediaryPoundageString());
                    } else {
                        poundageLayout.setVisibility(View.GONE);
                        poundageLine.setVisibility(View.GONE);
                    }
                }
            } else {
                // Same rules as the GoodsInfo branch, applied to the AssureOrder's fields: a value
                // of 0 or less hides the row and its line.
                if (assureOrder.emptyMargin > 0) {
                    emptyMarginLayout.setVisibility(View.VISIBLE);
                    emptyMarginLine.setVisibility(View.VISIBLE);
                    emptyMerginText.setText("￥" + assureOrder.getEmptyMargin());
                } else {
                    emptyMarginLayout.setVisibility(View.GONE);
                    emptyMarginLine.setVisibility(View.GONE);
                }

                if (assureOrder.informationfees > 0) {
                    informationFeesLayout.setVisibility(View.VISIBLE);
                    informationFeesLine.setVisibility(View.VISIBLE);
                    informationFeesText.setText("￥" + assureOrder.getInformationfees());
                } else {
                    informationFeesLayout.setVisibility(View.GONE);
                    informationFeesLine.setVisibility(View.GONE);
                }

                // The driver versus intermediary choice mirrors the GoodsInfo branch above.
                if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                    if (assureOrder.driverFavorable > 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                        discountText.setText("￥" + assureOrder.getDriverFavorable());
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }

                    if (assureOrder.driverPoundage > 0) {
                        poundageLayout.setVisibility(View.VISIBLE);
                        poundageLine.setVisibility(View.VISIBLE);
                        poundageText.setText("￥" + assureOrder.getDriverPoundage());
                    } else {
                        poundageLayout.setVisibility(View.GONE);
                        poundageLine.setVisibility(View.GONE);
                    }
                } else {
                    if (assureOrder.intermediaryFavorable > 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                        discountText.setText("￥" + assureOrder.getIntermediaryFavorable());
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }

                    if (assureOrder.intermediaryPoundage > 0) {
                        poundageLayout.setVisibility(View.VISIBLE);
                        poundageLine.setVisibility(View.VISIBLE);
                        poundageText.setText("￥" + assureOrder.getIntermediaryPoundage());
                    } else {
                        poundageLayout.setVisibility(View.GONE);
                        poundageLine.setVisibility(View.GONE);
                    }
                }
            }
        }

    }
}
