/*
 * Gson-mapped row of an order list: each SerializedName ties a Java field to the server's JSON
 * key, so fields can be renamed freely, but changing an annotation string stops that value from
 * being parsed.
 */
package com.telrazo.dd.main.entity;

import com.google.gson.annotations.SerializedName;

public class ShoudanFuheListBean {

    @SerializedName("ordernumber")
    public String orderNum;
    @SerializedName("stockkindname")
    public String stockName;
    @SerializedName("sourcecityname")
    public String startCityName;
    @SerializedName("targetcityname")
    public String endCityName;
    @SerializedName("vehiclenum")
    public String carNum;
    @SerializedName("drivername")
    public String driverName;
    @SerializedName("createdate")
    public long createTime;
    @SerializedName("clientname")
    public String sdyName;
    @SerializedName("stockunit")
    public String unit;
    @SerializedName("totalpay")
    public long totalMoney;

    /**复核状态*/
    @SerializedName("ordercheckstate")
    public int fuheState;
    /**
     * Has no SerializedName, so Gson fills it only from a key spelled isChecked; otherwise it
     * stays false.
     */
    public boolean isChecked;

    public String getOrderNum() {
        return orderNum;
    }

    public long getMoney() {
        return totalMoney;
    }
}
