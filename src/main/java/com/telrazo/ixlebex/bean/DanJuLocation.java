package com.telrazo.ixlebex.bean;

/**
 * 单据存储位置
 */
public class DanJuLocation {

    public double lat, lon;

    public String memo;  //desc	备注信息
    public String address;  //desc	移动端的地址描述
    public int billType;  //desc	单据类型 1=卸货完成；2=提交运单；3=运单回单  BillDocumentType
    /**
     * An unset geoType stays 0, which the code list below reads as 百度.
     */
    public int geoType;  //desc	定位类型 0：百度 1：GPS  AMapLocation.LOCATIONTYPE_GPS


}
