package com.telrazo.ixlebex.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class TuijianGoods {
    @Id(autoincrement = true)
    private Long id;

    public String createdate;
    public String myCode;
    public long time;
    //源系统单号
    public String sourcecode;
    //运单号（全网唯一） （3字母+一串数字）的编号
    public String stockcode;
    //起運地
    public String sourcename;
    public String targetcode;
    public String targetname;
    public String stockdesc;//货物简介
    public String companyName;
    public boolean certified;//是否通过实名认证
    public boolean read;//是否阅读:1:是 0：否
    public boolean see;//是否看过:1:是 0：否
    public int type;//运单类型:0 :动态单据，1：钢材单据
    public String stockkind;//货物类型（大类）
    public String holdercode;
    public String holdername;
    public String holdermobile;
    public String construct;

    public String length;

    public boolean ispublic;


    public String unit;

    public long dispatchdate;
    public int grabed;

    public long cost;
    public String price;
    public boolean emp;
    public boolean cre;

    @Generated(hash = 737432605)
    public TuijianGoods() {
    }

    public TuijianGoods(Long id) {
        this.id = id;
    }

    @Generated(hash = 233042968)
    public TuijianGoods(Long id, String createdate, String myCode, Long time,
                        String sourcecode, String sourcename, String stockcode, String stockdesc,
                        String targetcode, String targetname, String companyName,
                        Boolean certified, Boolean read, Boolean see, int type,
                        String stockkind, String holdercode, String holdername,
                        String holdermobile, String construct, String length,
                        Boolean ispublic, String unit, Long dispatchdate, int grabed,
                        Long cost, String price, Boolean emp, Boolean cre) {
        this.id = id;
        this.createdate = createdate;
        this.myCode = myCode;
        this.time = time;
        this.sourcecode = sourcecode;
        this.sourcename = sourcename;
        this.stockcode = stockcode;
        this.stockdesc = stockdesc;
        this.targetcode = targetcode;
        this.targetname = targetname;
        this.companyName = companyName;
        this.certified = certified;
        this.read = read;
        this.see = see;
        this.type = type;
        this.stockkind = stockkind;
        this.holdercode = holdercode;
        this.holdername = holdername;
        this.holdermobile = holdermobile;
        this.construct = construct;
        this.length = length;
        this.ispublic = ispublic;
        this.unit = unit;
        this.dispatchdate = dispatchdate;
        this.grabed = grabed;
        this.cost = cost;
        this.price = price;
        this.emp = emp;
        this.cre = cre;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatedate() {
        return this.createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getMyCode() {
        return this.myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getSourcecode() {
        return this.sourcecode;
    }

    public void setSourcecode(String sourcecode) {
        this.sourcecode = sourcecode;
    }

    public String getSourcename() {
        return this.sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getStockcode() {
        return this.stockcode;
    }

    public void setStockcode(String stockcode) {
        this.stockcode = stockcode;
    }

    public String getStockdesc() {
        return this.stockdesc;
    }

    public void setStockdesc(String stockdesc) {
        this.stockdesc = stockdesc;
    }

    public String getTargetcode() {
        return this.targetcode;
    }

    public void setTargetcode(String targetcode) {
        this.targetcode = targetcode;
    }

    public String getTargetname() {
        return this.targetname;
    }

    public void setTargetname(String targetname) {
        this.targetname = targetname;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Boolean getCertified() {
        return this.certified;
    }

    public void setCertified(Boolean certified) {
        this.certified = certified;
    }

    public Boolean getRead() {
        return this.read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getSee() {
        return this.see;
    }

    public void setSee(Boolean see) {
        this.see = see;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHoldercode() {
        return this.holdercode;
    }

    public void setHoldercode(String holdercode) {
        this.holdercode = holdercode;
    }

    public String getHoldermobile() {
        return this.holdermobile;
    }

    public void setHoldermobile(String holdermobile) {
        this.holdermobile = holdermobile;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getDispatchdate() {
        return dispatchdate;
    }

    public void setDispatchdate(long dispatchdate) {
        this.dispatchdate = dispatchdate;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isEmp() {
        return emp;
    }

    public void setEmp(boolean emp) {
        this.emp = emp;
    }

    public boolean isCre() {
        return cre;
    }

    public void setCre(boolean cre) {
        this.cre = cre;
    }

    public int getGrabed() {
        return grabed;
    }

    public void setGrabed(int grabed) {
        this.grabed = grabed;
    }

    public boolean ispublic() {
        return ispublic;
    }

    public void setIspublic(boolean ispublic) {
        this.ispublic = ispublic;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getConstruct() {
        return construct;
    }

    public void setConstruct(String construct) {
        this.construct = construct;
    }

    public String getHoldername() {
        return holdername;
    }

    public void setHoldername(String holdername) {
        this.holdername = holdername;
    }

    public String getStockkind() {
        return stockkind;
    }

    public void setStockkind(String stockkind) {
        this.stockkind = stockkind;
    }

    public GoodsInfo toGoodsInfo() {
        GoodsInfo info = new GoodsInfo();
        info.createdate = createdate;
        info.sourcecode = sourcecode;
        info.sourcename = sourcename;
        info.stockcode = stockcode;
        info.stockdesc = stockdesc;
        info.targetcode = targetcode;
        info.targetname = targetname;
        info.stockkind = stockkind;
        info.holdercode = holdercode;
        info.holdername = holdername;
        info.holdermobile = holdermobile;
        info.construct = construct;
        info.length = length;
        info.ispublic = ispublic;
        info.unit = unit;
        info.dispatchdate = dispatchdate + "";
        info.grabed = grabed;

        info.freightRates = cost;
        info.price = price;
        info.cre = cre;
        info.emp = emp;

        return info;
    }

}
