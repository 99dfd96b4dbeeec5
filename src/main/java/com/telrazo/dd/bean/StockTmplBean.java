/*
 * Adapts a stock template record to the IStockTmpl display interface. It builds a route title, a
 * price label, a detail line, a delivery-time label and a remark from the object's fields, and
 * keeps a selection flag for list screens. getStockDetlInfo passes the length value through
 * getCarLength so that the detail line always ends with a metre unit. None of the getters change
 * the record's data fields; only setChecked writes state.
 */
package com.telrazo.dd.bean;

import android.text.TextUtils;

import com.telrazo.dd.sourcemanager.interf.IStockTmpl;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.utl.TimeStamp;

public class StockTmplBean extends FahuoCondition implements IStockTmpl {

    @Override
    public String getStockTitle() {
        return sourcename + "—" + targetname;
    }

    @Override
    public String getPrice() {
        // When openFreight is set, only the numeric freightRates counts: 0 gives "面议", and any
        // other value gives "￥" plus Wallet.format1's text. Otherwise the price string decides:
        // empty or already "面议" gives "面议", a number such as "350" gives "￥350", and text such as
        // "按吨" is returned unchanged.
        String freightRate = "";
        if (openFreight) { //是否是信用货源
           if(freightRates == 0){
               freightRate = "面议";
           }else{
               freightRate = "￥" + Wallet.format1(freightRates);
           }
        } else {
            if (TextUtils.isEmpty(price) || price.equals("面议")) {
                freightRate = "面议";
            } else {
                try {
                    // The parsed value is discarded. The parse only decides whether the currency
                    // sign is added, so non-numeric prices fall into the catch and are shown as
                    // typed.
                    Double.parseDouble(price);
                    freightRate = "￥" + price;
                } catch (NumberFormatException e) {
                    freightRate = price;
                    e.printStackTrace();
                }
            }
        }
        return freightRate;
    }

    @Override
    public String getStockDetlInfo() {
        // Each non-empty part is followed by a tab, and the length comes last with no tab. For
        // example, kind "煤", unit "吨", an empty package value and length "9.6" give "煤\t吨\t9.6米".
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(stockkindValue)) {
            sb.append(stockkindValue + "\t");
        }
        if (!TextUtils.isEmpty(unit)) {
            sb.append(unit + "\t");
        }
        if (!TextUtils.isEmpty(constructValue)) {
            sb.append(constructValue + "\t");
        }
        if (!TextUtils.isEmpty(lengthValue)) {
            sb.append(getCarLength(lengthValue));
        }
        return sb.toString();
    }

    @Override
    public boolean isCreditStock() {
        return openFreight;//信用货源
    }

    @Override
    public boolean isAssuredStock() {
        return openEmpty;//包空车
    }

    @Override
    public String getTransportTime(){
        String time = null;
        // Either flag forces the today label. Otherwise dispatchdate is compared with the current
        // time in milliseconds, and only a future value is formatted. A past value or a formatting
        // exception both fall back to the today label, so the result is never null.
        if (workStock || autoUpdate) {
            time = "今天配送";
        } else {
            long curTime = System.currentTimeMillis();
            if (curTime < dispatchdate) {
                try {
                    TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(dispatchdate);
                    time = peisongstamp.toStringBySimple2() + "配送";
                } catch (Exception e) {
                    e.printStackTrace();
                    time = "今天配送";
                }
            } else {
                time = "今天配送";
            }
        }
        return time;
    }

    @Override
    public String getRemark() {
        return stockdesc;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    private boolean isChecked;

    /*长度中不含“米”时补上单位“米”*/
    public String getCarLength(String lengthValue){

        // An empty value yields an empty string, and a value already containing "米" is kept. The
        // two range values get the unit inserted before their suffix, and any other value gets "米"
        // appended, e.g. "6.8" becomes "6.8米".
        if(TextUtils.isEmpty(lengthValue))
            return "";
        if(lengthValue.indexOf("米")!=-1)
            return lengthValue;
        //长度特殊处理一下
        if("4.2以下".equals(lengthValue))
        {
            return "4.2米以下";
        }
        else if("18以上".equals(lengthValue))
        {
            return "18米以上";
        }

        return lengthValue+"米";
    }
}
