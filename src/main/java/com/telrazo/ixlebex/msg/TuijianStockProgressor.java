/*
 * Handles a pushed recommended-goods notice: progressBody parses the content into Data, converts
 * it to a TuijianGoods owned by the message's recipient and stores it, sendByBus posts that goods
 * object, and getResultIntent builds an intent for the goods detail screen keyed by its stock
 * code. All three rely on progressBody having set tuijianGoods first; when parsing fails or yields
 * nothing, no goods are stored or posted, no intent is built and the notice is not shown.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;

public class TuijianStockProgressor implements MsgProgress {
    protected Context context;
    protected Message message;
    TuijianGoods tuijianGoods;
    Data data;
    private UserInfo userInfo;

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public Intent getResultIntent() {
        // Returns null when no goods were parsed; otherwise the detail screen gets a one-element
        // list under codeList holding this goods' stock code.
        Intent intent = null;
        if (tuijianGoods == null) {
            return intent;
        }

        intent = SourceDetailActivity2.intentBuilder(context);
        ArrayList<String> list = new ArrayList<String>();
        list.add(tuijianGoods.stockcode);
        intent.putExtra("codeList", list);
        return intent;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void progressBody() {
        try {
            data = new Gson().fromJson(message.content, Data.class);
            // Set after the parse, so a JsonSyntaxException leaves the description untouched,
            // while null content, which Gson reads as null, still sets it.
            message.description = "[推荐货源]";
            if (data != null) {
                // The recipient's code becomes the goods' myCode.
                tuijianGoods = data.toTuijian(message.toCode);
            }

            if (tuijianGoods != null) {
                TuijianGoodsDBHelper.getDaoSession(context).getTuijianGoodsDao().add(tuijianGoods);
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        if (tuijianGoods != null) {
            // The goods object is posted directly rather than inside a wrapper event.
            BusProvider.getInstance().post(tuijianGoods);
        }
    }

    @Override
    public String getTitle() {
        return message.notifyTitle;
    }

    @Override
    public String getContentText() {
        return message.notifyContent;
    }

    @Override
    public boolean isShow() {
        // Shown only when goods were parsed and their see flag is false.
        return tuijianGoods == null || tuijianGoods.see ? false : true;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    @Override
    public String getSound() {
        return "/raw/ringring";
    }

    @Override
    public String getHoldCode() {
        return userInfo == null ? null : userInfo.userCode;
    }


    /**
     * Gson target that adds type, company and group to the inherited goods fields; toTuijian
     * flattens it into a TuijianGoods for storage.
     */
    public static class Data extends GoodsInfo {
        public int type;
        public Company company;
        public Group group;

        /**
         * Copies each field across, renaming freightRates to cost, stamps the current time, and
         * takes the company name and certified flag only when those nested objects are present.
         */
        public TuijianGoods toTuijian(String toCode) {
            TuijianGoods goods = new TuijianGoods();
            goods.createdate = createdate;
            goods.sourcecode = sourcecode;
            goods.sourcename = sourcename;
            goods.stockcode = stockcode;
            goods.stockdesc = stockdesc;
            goods.targetcode = targetcode;
            goods.targetname = targetname;
            goods.myCode = toCode;
            goods.type = type;
            goods.stockkind = stockkind;
            goods.holdercode = holdercode;
            goods.holdername = holdername;
            goods.holdermobile = holdermobile;
            goods.construct = construct;

            goods.length = length;
            goods.ispublic = ispublic;
            goods.unit = unit;
            // dispatchdate arrives as text holding a whole number, for example "1500" becomes
            // 1500L. Missing or malformed text keeps the default.
            try {
                goods.dispatchdate = Long.parseLong(dispatchdate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            goods.grabed = grabed;
            goods.cost = freightRates;
            goods.price = price;
            goods.cre = cre;
            goods.emp = emp;
            goods.time = System.currentTimeMillis();
            if (company != null) {
                goods.companyName = company.companyName;
            }
            if (group !=  null) {
                goods.certified = group.certified;
            }
            return goods;
        }
    }

}
