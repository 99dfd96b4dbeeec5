/*
 * Validates the two steps of a shipment-publishing form held in a FahuoCondition; each method
 * returns false on the first failed check and appends that one message to the caller's
 * StringBuilder. Both methods also change the condition. Step one writes the derived total freight
 * into freightRates and may clear saved freight split data. Step two fills defaults for
 * clearingCycle and carNumber, and rejects a zero freightRates, the field step one writes.
 */
package com.telrazo.dd.sourcemanager;

import android.text.TextUtils;

import com.telrazo.dd.bean.FahuoCondition;

public class PublishStockValidation {
    /**
     * 校验第一步信息
     *
     * @param mCondition
     * @param errorMsg
     * @return true:校验通过
     */
    public static boolean canStepOnePass(FahuoCondition mCondition, StringBuilder errorMsg) {
        // Checks run in a fixed order and every failing branch returns at once, so errorMsg gets
        // at most one message per call; a dispatchdate of 0 counts as unset.
        if (mCondition.dispatchdate == 0) {
            errorMsg.append("运输日期不能为空");
            return false;
        } else if (TextUtils.isEmpty(mCondition.sourcecode)) {
            errorMsg.append("装货地不能为空");
            return false;
        } else if (TextUtils.isEmpty(mCondition.targetcode)) {
            errorMsg.append("卸货地不能为空");
            return false;
        } else if (mCondition.stockkindValue == null || mCondition.stockkindValue.equals("")) {
            errorMsg.append("货物类型不能为空");
            return false;
        } else if (TextUtils.isEmpty(mCondition.unit)) {
            errorMsg.append("重量/体积不能为空");
            return false;
        }
        String weightAndSize = mCondition.unit;
        // "不限" skips the unit and number checks here, but the check further down then rejects it
        // with the capacity message.
        if (!"不限".equals(weightAndSize)) {
            // The unit only has to contain 吨, 米 or 方 somewhere; its position is not checked here.
            if (weightAndSize.indexOf("吨") == -1
                    && weightAndSize.indexOf("米") == -1
                    && weightAndSize.indexOf("方") == -1) {
                errorMsg.append("请输入重量/体积的单位");
                return false;
            }

            // Drops the last character as the unit, e.g. "20吨" becomes "20" and parses to 20.0;
            // with a unit elsewhere, such as "吨20", the remainder "吨2" fails to parse and the "有误"
            // message is returned.
            weightAndSize = weightAndSize.substring(0, weightAndSize.length() - 1);
            try {

                if (Double.parseDouble(weightAndSize) == 0) {
                    errorMsg.append("重量或体积不能为0");
                    return false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // Returns false with a message about the load amount.
                errorMsg.append("重量/体积有误，请修改");
                return false;
            }
        }

        // Together with the block above, "不限" always fails here.
        if (mCondition.unit == null || mCondition.unit.equals("") || "不限".equals(mCondition.unit)) {
            errorMsg.append("需要载量不能为空");
            return false;
        } else if (TextUtils.isEmpty(mCondition.price)) {
            errorMsg.append("请输入运费");
            return false;
        }
        // A "面议" price skips parsing; none of the suffix cases below match it, so the derived
        // total stays 0.
        if (!"面议".equals(mCondition.price)) {
            // "元/吨" and the other suffixes are removed before the bare "元"; removing "元" first
            // would turn "120元/吨" into "120/吨", which cannot be parsed.
            String price = mCondition.price
                    .replace("元/吨", "")
                    .replace("元/立方", "")
                    .replace("元/方", "")
                    .replace("元", "");

            try {
                if (Double.parseDouble(price) == 0) {
                    errorMsg.append("运费不能为0");
                    return false;
                }
            } catch (NumberFormatException e3) {
                e3.printStackTrace();
                errorMsg.append("运费单位有误，请修改");
                return false;
            }
        }

        // Rejects a ton amount with a per-cubic-metre price, a 方 amount with a per-ton price, and
        // a 米 amount with either per-unit price.
        if (mCondition.unit.indexOf("吨") != -1
                && mCondition.price.indexOf("元/立方") != -1) {
            errorMsg.append("运费与重量单位不一致，请修改");
            return false;
        } else if (mCondition.unit.indexOf("方") != -1
                && mCondition.price.indexOf("元/吨") != -1) {
            errorMsg.append("运费与重量单位不一致，请修改");
            return false;
        } else if (mCondition.unit.indexOf("米") != -1
                && (mCondition.price.indexOf("元/吨") != -1
                || mCondition.price.indexOf("元/立方") != -1)) {
            errorMsg.append("运费与重量单位不一致，请修改");
            return false;
        }

        double unit;
        // This parse is outside the try; it relies on the earlier check having parsed everything
        // but the last character, e.g. "20吨" gives 20.0.
        unit = Double.parseDouble(mCondition.unit.replace("吨", "").replace("方", "")
                .replace("米", ""));
        try {
            // The total is kept as whole yuan times 10000, e.g. 20吨 at "150元/吨" gives
            // round(3000.0) = 3000, stored as 30000000.
            long freightRates = 0;
            if (mCondition.price.indexOf("元/吨") != -1) {
                double price1 = Double.parseDouble(mCondition.price.replace("元/吨", ""));
                freightRates = Math.round(unit * price1) * 10000;
            }

            if (mCondition.price.indexOf("元/立方") != -1) {
                double price2 = Double.parseDouble(mCondition.price.replace("元/立方", ""));
                freightRates = Math.round(unit * price2) * 10000;
            }

            if (mCondition.price.indexOf("元/方") != -1) {
                double price3 = Double.parseDouble(mCondition.price.replace("元/方", ""));
                freightRates = Math.round(unit * price3) * 10000;
            }

            // Only a price whose first "元" is its last character counts as a flat total; in
            // "150元/吨" the index 3 is not 6. The cast binds before the multiply, so "99.9元" gives
            // 99 * 10000 = 990000.
            if (mCondition.price.indexOf("元")
                    == mCondition.price.length() - 1) {
                double freight = Double.parseDouble(mCondition.price.replace("元", ""));
                freightRates = (long) freight * 10000;
            }

            // When freightKind is 1 and the total changed, the saved amount and percentage splits
            // are cleared and haulageoperatormoney is reset to -1, since they were entered against
            // the old total.
            if (mCondition.freightKind == 1
                    && freightRates != mCondition.freightRates) {
                //清空两种模式选择时保存的金额/百分比数据
                mCondition.clearFreightMoneyData();
                mCondition.clearFreightPercentData();
                mCondition.haulageoperatormoney = -1;
            }

            // Reached only when every check passed; an earlier return or a parse failure leaves
            // freightRates as it was.
            mCondition.freightRates = freightRates;
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
            errorMsg.append("运费单位有误，请修改");
            return false;
        }
        return true;
    }

    /**
     * 校验第二步信息
     *
     * @param mCondition
     * @param canChooseShoudanRule
     * @param errorMsg
     * @return true:校验通过
     */
    public static boolean canStepTwoPass(FahuoCondition mCondition,
            boolean canChooseShoudanRule,
            StringBuilder errorMsg) {
        // A zero fee or deposit counts as not filled in when its switch is on.
        if (mCondition.openFees && mCondition.informationFees == 0) {
            errorMsg.append("请填写信息费");
            return false;
        }

        if (mCondition.openEmpty && mCondition.emptyMargin == 0) {
            errorMsg.append("请填写放空保证金");
            return false;
        }

        // Without openFreight, step two passes after the two fee checks.
        if (mCondition.openFreight) {
            if (mCondition.freightRates == 0) {
                errorMsg.append("请填写运费");
                return false;
            }

            // These defaults are written into the condition before the later checks, so they stay
            // set even when the call fails.
            if (mCondition.clearingCycle == 0){
                mCondition.clearingCycle = 1;
            }

            if (mCondition.carNumber == 0) {
                mCondition.carNumber = 1;
            }

            //是否开启代开票
            if (mCondition.haulageoperatorstate == 1) {
                //如果是线下支付 留款比例需要校验
                if (mCondition.laterpaystate == 0) {
                    if (mCondition.loadpayMoneyRatio == -1) {
                        errorMsg.append("请选择装货付款");
                        return false;
                    } else if (mCondition.deliveryratio == -1) {
                        errorMsg.append("请选择卸货付款");
                        return false;
                    } else if (mCondition.loadpayMoneyRatio + mCondition.deliveryratio + mCondition.depositratio != 100) {
                        errorMsg.append("请设置正确的百分比");//留款比例未非自主填写 只需校验总和是否为100%
                        return false;
                    }
                }
            } else {
                // Without the invoicing option the load ratio is ignored; delivery and deposit
                // alone must sum to 100.
                if (mCondition.deliveryratio == -1) {
                    errorMsg.append("请选择卸货付款");
                    return false;
                } else if (mCondition.deliveryratio + mCondition.depositratio != 100) {
                    errorMsg.append("请设置正确的百分比");
                    return false;
                }
            }

            // Both address lists must be non-null and non-empty.
            if (mCondition.sourceAddressBeans == null || mCondition.sourceAddressBeans.size() == 0) {
                errorMsg.append("请选择详细装货地址");
                return false;
            } else if (mCondition.targetAddressBeans == null || mCondition.targetAddressBeans.size() == 0) {
                errorMsg.append("请选择详细卸货地址");
                return false;
            }

            // The rule code and freight name are required only when the caller passes true.
            if (canChooseShoudanRule) {
                if (TextUtils.isEmpty(mCondition.rulecode)) {
                    errorMsg.append("请选择收单规则");
                    return false;
                } else if (TextUtils.isEmpty(mCondition.freightname)) {
                    errorMsg.append("请选择货物单价");
                    return false;
                }
            }
        }
        return true;
    }
}
