/*
 * Holds the fields of one cargo posting being created, edited or saved as a template, and turns
 * them into flat string maps for requests. The three map builders share most keys, but each has
 * its own conditional fields. Each one also overwrites sourceAddressCodes and targetAddressCodes
 * with comma-joined zone codes taken from the address bean lists. setFahuoConditionByGoodsInfo
 * fills the fields from a GoodsInfo, and transfer2GoodsInfo copies them back the other way.
 * Freight payment splits can be rebuilt from pay-record nodes, checked or balanced with
 * autoCompleteFreight, and sent out again as nodes. The object can be copied with clone and passed
 * through a Parcel, whose read and write orders must match field for field.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Mutable request condition with public fields, so any holder can change it between builds. Map
 * builders read the fields at call time and also write back the two address-code strings. Several
 * money and ratio fields use -1 as their "unset" value, as set by the field initializers, the
 * constructor and clearFreightPercentData / clearFreightMoneyData.
 */
public class FahuoCondition extends BaseRequestCondition implements Cloneable,Parcelable{

    /**
     * 用户相关字段
     */
    public boolean isToAllUser;//"isToAllUser":true,
    /**
     * Sent as a single comma-joined string by translateList2String; a null or empty list is sent
     * as a null value.
     */
    public ArrayList<String> userCodes;//"userCodes":["string"],

    /**
     * 群组相关字段
     */
    public ArrayList<String> groupRosters;//"groupRosters":["string"],
    public boolean isToAllGroup;//"isToAllGroup":false,
    public List<String> groupHolderCodes;//"groupHolderCodes":["string"],
    public List<String> group2GroupRosters;//"group2GroupRosters":["string"],

    public boolean needReturn = false;//"needReturn":false,

    public String parentStockCode;//"parentStockCode":"string",
    /**
     * Starts at 2 for new objects; the Parcel constructor replaces it with the parceled value.
     */
    public int stocktype = 2;//"stocktype":2,
    public boolean openable = false;//"openable":true,
    public String stockname;//"stockname":"string",
    public String stockdesc;//"stockdesc":"string",
    public int stockkind;//"stockkind":1,
    public String stockkindValue;
    public String sourcecode;//"sourcecode":"string",
    public String sourcename;//"sourcename":"string",
    public String targetcode;//"targetcode":"string",
    public String targetname;//"targetname":"string",
    public int platecolor;//"platecolor":0,
    public int brandname;//"brandname":0,
    public int length;//"length":0,
    public int special;//"special":0,
    public float stockcost;//"stockcost":0,
    @Deprecated
    public float stockheft;//"stockheft":0,
    public long dispatchdate;//"dispatchdate":0,
    /**
     * Only carried through the Parcel; none of the map builders or the GoodsInfo conversions read
     * it.
     */
    public String sourceZoneCode;
    public String sourcememo;//"sourcememo":"string",
    public double sourcelat;//"sourcelat":0,
    public double sourcelon;//"sourcelon":0,
    public String targetZoneCode;
    public String targetmemo;//"targetmemo":"string",
    public double targetlat;//"targetlat":0,
    public double targetlon;//"targetlon":0,
    /**
     * startLat/startLon and endLat/endLon are filled from GoodsInfo and parceled, but the request
     * maps send sourcelat/sourcelon and targetlat/targetlon instead.
     */
    public double startLat;
    public double startLon;
    public double endLat;
    public double endLon;
    public String price;//"price":"string",
    public String unit;//"unit":"string",
    public String dispatchdateString;
    public String holderName;//"holderName":"string",
    public String holderPhone;//"holderPhone":"string",
    public String companyLinkerCode;//"companyLinkerCode":"string",

    public String specialValue;
    public String lengthValue;
    public String constructValue;
    public int construct;//"construct":0,
    /** ---------------------- */
    public long emptyMargin;/**,"emptyMargin":0*/
    public long informationFees;/**,"informationFees":0*//**信息费*/
    public int grabed;/**,"grabed":0*//**是否已被抢单 grabed 1 or 0*/

    public long activeTime;/**,"activeTime":"string"*/
    public long residueTime;/**,"residueTime":"string"*/

    /**
     * -1 is the unset value, and clearFreightPercentData restores it; clearYunfeiDanbao sets it to
     * 0 instead. The raw number is sent as the depositratio parameter, so an unset ratio goes out
     * as "-1".
     */
    public int depositratio = -1;/**,"depositratio":0*/
    public long depositfee;/**,"depositfee":0*/
    public String stockorder;/**,"stockorder":"string"*/
    public long freightRates;/**,"freightRates":0*/

    /**
     * 地址相关信息
     */
    public String sourceaddress;/**,"sourceaddress":"string"*/
    public String targetaddress;/**,"targetaddress":"string"*/
    /**
     * Single address beans; unlike the bean lists below, these are parceled but are not used to
     * build any request parameter.
     */
    public DDZoneBean sourceaddressBean;
    public DDZoneBean targetaddressBean;

    /**
     * --------------
     * */

    public boolean openEmpty;//"openEmpty":true
    public boolean openFees;//"openFees":false
    public boolean openFreight;//"openFreight":false

    public int state;//"state":0

    /**
     * Defaults to 3 for new objects; clearYunfeiDanbao resets it to 0, and
     * setFahuoConditionByGoodsInfo copies it from GoodsInfo.
     */
    public int transitTime = 3;//计划时效时间
    public String sourceAddressCodes;//发货地
    public String targetAddressCodes;//收货地
    @SerializedName("sourceAddresses")
    public List<DDZoneBean> sourceAddressBeans = new ArrayList<>();
    @SerializedName("targetAddresses")
    public List<DDZoneBean> targetAddressBeans = new ArrayList<>();

    /***运单参数和 付费构成参数**/
    public int carNumber;//计划车辆数
    public int depositkind;//保证金 按 数量=1 按比例=2      保证金类型组合为NONE_PROPORTION_QUANTITY_0(无),PROPORTION_1(按比例),            QUANTITY_2(按数量),PROPORTION_QUANTITY_3(按比例按数量)其中3--缓存下来使用
    @Deprecated
    public int clearingCycle;//结算周期
    public String truckingOrderCode;
    public int freightKind;//运费方式  全款=1 按比例=2

    public long loadpayfee;//装货款
    @Deprecated
    public int loadpayratio = -1;//装货款百分比
    public long deliveryfee;//卸货款
    public int deliveryratio = -1;//卸货款百分比

    public String haulageoperatorcode;//运输经营者编码 多个用逗号分割
    /**
     * -1 means no freight amount has been set; setFahuoConditionByGoodsInfo also puts -1 back here
     * when it switches haulageoperatorstate from 0 to 1.
     */
    public long haulageoperatormoney = -1;//运费 元
    public String haulageoperatorname;//运输经营者名称 多个用逗号分割
    /**
     * Request maps include haulageoperatorcode, name, money, laterpaystate and autoCheck only when
     * this is 1 and the code string is non-empty.
     */
    public int haulageoperatorstate = 1;//运输经营者状态 0--没有运输经营者 1--有
    public long loadpayMoneyFee;//装货款(钱)
    @SerializedName("loadpayMonyeRatio")
    public int loadpayMoneyRatio = -1;//装货款比例(钱)
    @SerializedName("loadpayEtcFee")
    public long loadpayETCFee;//装货款(ETC)
    @SerializedName("loadpayEtcRatio")
    @Deprecated
    public int loadpayETCRatio = -1;//装货款比例(ETC)

    /**新增模板编码**/
    public String stockTmplCode;//模板编号
    /***新增用户是否已开通收箱宝字段**/
    public int userissb;//1--开通 0--未开通
    public String unitprice;
    public String stockKindName;
    public String channelCodes;

    public boolean workStock;
    /**
     * Sentinel default for taskPeriod. generateTmplParams sends this same literal when taskPeriod
     * is 0, and setFahuoConditionByGoodsInfo compares dispatchdate strings against it.
     */
    public long taskPeriod = 4689417599999l;

    /**
     * 控货相关字段
     */
    public int laterpaystate;
    public boolean autoUpdate;
    public boolean autoCheck;

    public boolean needLater;//是否后期匹配
    public long laterTime;//到达时间

    public String fatherStockCode;

    public String tradeorder;//第三方交易订单号

    /**
     * Defaults to -1 and is parceled, but every map builder sends uploadpayfee as the fixed string
     * "0", whatever this field holds.
     */
    public long uploadpayfee = -1;//装货款-上货费

    public boolean appointmented;//是否预约上货时间
    public long appointmenttime;

    public String agentCodes; //第四方代理

    /**
     * 上传运费时 规则相关字段
     * **/
    public String rulecode;
    public String rulename;
    /**
     * Sent only when non-empty; setFahuoConditionByGoodsInfo and transfer2GoodsInfo copy it
     * together with rulecode, rulename and freightprice.
     */
    public String freightname;//方案名称 需要和freightKind保持一致
    public long freightprice;//当前货源生成的默认运费--》调方案自动带出

    /**
     * Applies the default fees for a new condition. Load payment and ETC start at 0, while
     * delivery, deposit and cash load payment start at -1 (unset). The Parcel constructor does not
     * call this one, so these values only apply to objects built with no arguments.
     */
    public FahuoCondition() {
        this.loadpayfee = 0;
        this.deliveryfee = -1;
        this.depositfee = -1;
        this.loadpayMoneyFee = -1;
        this.loadpayETCFee = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * without the same type and position in the other shifts every later read. fatherStockCode and
     * needReturn's siblings that are not written, such as fatherStockCode, keep their Java
     * defaults here.
     */
    protected FahuoCondition(Parcel in) {
        isToAllUser = in.readByte() != 0;
        userCodes = in.createStringArrayList();
        groupRosters = in.createStringArrayList();
        isToAllGroup = in.readByte() != 0;
        groupHolderCodes = in.createStringArrayList();
        group2GroupRosters = in.createStringArrayList();
        needReturn = in.readByte() != 0;
        parentStockCode = in.readString();
        stocktype = in.readInt();
        openable = in.readByte() != 0;
        stockname = in.readString();
        stockdesc = in.readString();
        stockkind = in.readInt();
        stockkindValue = in.readString();
        sourcecode = in.readString();
        sourcename = in.readString();
        targetcode = in.readString();
        targetname = in.readString();
        dispatchdateString = in.readString();
        specialValue = in.readString();
        lengthValue = in.readString();
        constructValue = in.readString();
        construct = in.readInt();
        platecolor = in.readInt();
        brandname = in.readInt();
        length = in.readInt();
        special = in.readInt();
        stockcost = in.readFloat();
        stockheft = in.readFloat();
        dispatchdate = in.readLong();
        sourceZoneCode = in.readString();
        sourcememo = in.readString();
        sourcelat = in.readDouble();
        sourcelon = in.readDouble();
        targetZoneCode = in.readString();
        targetmemo = in.readString();
        targetlat = in.readDouble();
        targetlon = in.readDouble();
        startLat = in.readDouble();
        startLon = in.readDouble();
        endLat = in.readDouble();
        endLon = in.readDouble();
        price = in.readString();
        unit = in.readString();
        holderName = in.readString();
        holderPhone = in.readString();
        companyLinkerCode = in.readString();
        emptyMargin = in.readLong();
        informationFees = in.readLong();
        grabed = in.readInt();
        activeTime = in.readLong();
        residueTime = in.readLong();
        depositratio = in.readInt();
        depositfee = in.readLong();
        stockorder = in.readString();
        freightRates = in.readLong();
        sourceaddress = in.readString();
        targetaddress = in.readString();
        // The DDZoneBean class loader is needed so the parceled beans can be rebuilt as that type.
        sourceaddressBean = in.readParcelable(DDZoneBean.class.getClassLoader());
        targetaddressBean = in.readParcelable(DDZoneBean.class.getClassLoader());
        // Booleans here are read back from bytes (or ints further down), matching the width
        // writeToParcel used for each one; comparing to 1 or to non-zero gives the same result for
        // the 0/1 values written.
        openEmpty = in.readByte() == 1;
        openFees = in.readByte() == 1;
        openFreight = in.readByte() ==1;
        state = in.readInt();
        transitTime = in.readInt();
        sourceAddressCodes = in.readString();
        targetAddressCodes = in.readString();
        // readArrayList fills an untyped list, which is assigned to the List<DDZoneBean> fields; a
        // null written list comes back as null.
        sourceAddressBeans = in.readArrayList(DDZoneBean.class.getClassLoader());
        targetAddressBeans = in.readArrayList(DDZoneBean.class.getClassLoader());
        carNumber = in.readInt();
        clearingCycle = in.readInt();
        truckingOrderCode = in.readString();
        depositkind = in.readInt();
        freightKind = in.readInt();
        loadpayfee = in.readLong();
        loadpayratio = in.readInt();
        deliveryfee = in.readLong();
        deliveryratio = in.readInt();
        haulageoperatorcode = in.readString();
        haulageoperatormoney = in.readLong();
        haulageoperatorname = in.readString();
        haulageoperatorstate = in.readInt();
        loadpayMoneyFee = in.readLong();
        loadpayMoneyRatio = in.readInt();
        loadpayETCFee = in.readLong();
        loadpayETCRatio = in.readInt();
        stockTmplCode = in.readString();
        userissb = in.readInt();
        unitprice = in.readString();
        laterpaystate = in.readInt();
        // autoCheck, autoUpdate, workStock and appointmented travel as ints rather than bytes,
        // unlike most other booleans, so both sides must keep using int for them.
        autoCheck = in.readInt()==1;
        autoUpdate = in.readInt()==1;
        channelCodes=in.readString();
        stockKindName=in.readString();
        workStock = in.readInt()==1;
        taskPeriod = in.readLong();
        needLater =in.readByte()==1;
        laterTime = in.readLong();
        tradeorder = in.readString();
        uploadpayfee = in.readLong();
        agentCodes = in.readString();
        rulecode = in.readString();
        freightname = in.readString();
        freightprice = in.readLong();
        rulename = in.readString();
        appointmenttime = in.readLong();
        appointmented = in.readInt()==1;
    }

    /**
     * Builds the parameter map for publishing a new posting. Each value is turned into a string,
     * and null strings are kept as null values in the HashMap. The map is the only one of the
     * three that includes the user and group targeting keys and openable. It also rewrites
     * sourceAddressCodes and targetAddressCodes on this object as a side effect.
     */
    public HashMap<String, String> generateParamsMap() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // session comes from BaseRequestCondition and is put in even when null.
        paramsMap.put("session", session);

        // channelCodes and agentCodes are left out entirely when null or empty, instead of being
        // sent as null.
        if (!TextUtils.isEmpty(channelCodes)){
            paramsMap.put("channelCodes",channelCodes);
        }
        if (!TextUtils.isEmpty(agentCodes))
            paramsMap.put("agentCodes",agentCodes);

        paramsMap.put("brandname", "" + brandname);/**,"brandname":0*/
        paramsMap.put("construct", "" + construct);/**,"construct":0*/
        paramsMap.put("depositfee", "" + depositfee);/**,"depositfee":0*/
        paramsMap.put("depositratio", "" + depositratio);/**,"depositratio":0*/

        // The workStock branches decide where dispatchdate comes from. Work stock sends
        // taskPeriod. Otherwise, autoUpdate true sends no dispatchdate at all, and autoUpdate
        // false sends the dispatchdate field. For example, workStock false and autoUpdate true
        // gives only workStock=false and autoUpdate=true.
        if (workStock) {
            paramsMap.put("workStock", "true");/*,"workStock":false*/
            paramsMap.put("dispatchdate", String.valueOf(taskPeriod));/*,"dispatchdate":0*/
        } else {
            paramsMap.put("workStock", "false");/*,"workStock":false*/
            if (autoUpdate) {
                paramsMap.put("autoUpdate", "true");
            } else {
                paramsMap.put("autoUpdate", "false");
                paramsMap.put("dispatchdate", "" + dispatchdate);/*,"dispatchdate":0*/
            }
        }

        paramsMap.put("freightRates", "" + freightRates);/**,"freightRates":0*/
        paramsMap.put("group2GroupRosters", translateList2String(group2GroupRosters));/**,"group2GroupRosters":["string"]*/
        paramsMap.put("groupHolderCodes", translateList2String(groupHolderCodes));/**,"groupHolderCodes":["string"]*/
        paramsMap.put("groupRosters", translateList2String(groupRosters));/**,"groupRosters":["string"]*/
        paramsMap.put("isToAllGroup", "" + isToAllGroup);/**,"isToAllGroup":false*/
        paramsMap.put("isToAllUser", "" + isToAllUser);/**,"isToAllUser":true*/
        paramsMap.put("length", "" + length);/**,"length":0*/
        paramsMap.put("needReturn", "" + needReturn);/**,"needReturn":false*/
        paramsMap.put("openable", "" + openable);/**,"openable":true*/

        // The empty and information-fee switches are always sent as off with zero amounts,
        // whatever openEmpty, emptyMargin, openFees and informationFees hold. openFreight is the
        // only switch taken from its field.
        paramsMap.put("openEmpty", "false");/**openEmpty":false*/
        paramsMap.put("emptyMargin", "0");/**,"emptyMargin":0*/
        paramsMap.put("openFees", "false");/**,"openFees":false*/
        paramsMap.put("informationFees", "0");/**,"informationFees":0*/
        paramsMap.put("openFreight", "" + openFreight);/**,"openFreight":false*/
        paramsMap.put("parentStockCode", parentStockCode);/**,"parentStockCode":"string"*/
        paramsMap.put("platecolor", "" + platecolor);/**,"platecolor":0*/
        // price is sent only when non-empty. When it contains either unit suffix tested below, the
        // same string is also sent as unitprice; the unitprice field itself is not used here.
        if (!TextUtils.isEmpty(price)) {
            paramsMap.put("price", price);/**,"price":"string"*/
            if(price.indexOf("元/吨")!= -1 || price.indexOf("元/立方")!= -1){
                paramsMap.put("unitprice", price);
            }
        }
        // Overwrites the field before putting it in the map, so the codes always reflect the
        // current bean list. For example, beans with zone codes A and B give "A,B", and a null or
        // empty list gives null.
        sourceAddressCodes = generateLocCodesStr(sourceAddressBeans);
        paramsMap.put("sourceAddressCodes", sourceAddressCodes);/**,"sourceAddressCodes":"string"*/
        paramsMap.put("sourcecode", sourcecode);/**,"sourcecode":"string"*/
        paramsMap.put("sourcelat", "" + sourcelat);/**,"sourcelat":0*/
        paramsMap.put("sourcelon", "" + sourcelon);/**,"sourcelon":0*/
        paramsMap.put("sourcememo", sourcememo);/**,"sourcememo":"string"*/
        paramsMap.put("sourcename", sourcename);/**,"sourcename":"string"*/
        paramsMap.put("special", "" + special);/**,"special":0*/
        paramsMap.put("state", "" + state);/**,"state":0*/
        paramsMap.put("stockdesc", stockdesc);/**,"stockdesc":"string"*/
        paramsMap.put("stockkind", "" + stockkind);/**,"stockkind":1*/

        // stockKindName is sent only for stockkind 99; other kinds send just the numeric
        // stockkind.
        if(99 == stockkind){
            paramsMap.put("stockKindName", stockKindName);
        }

        paramsMap.put("stockname", stockname);/**,"stockname":"string"*/
        paramsMap.put("stockorder", stockorder);/**,"stockorder":"string"*/
        paramsMap.put("stocktype", "" + stocktype);/**,"stocktype":2*/
        targetAddressCodes = generateLocCodesStr(targetAddressBeans);
        paramsMap.put("targetAddressCodes", targetAddressCodes);/**,"targetAddressCodes":"string"*/
        paramsMap.put("targetcode", targetcode);/**,"targetcode":"string"*/
        paramsMap.put("targetlat", "" + targetlat);/**,"targetlat":0*/
        paramsMap.put("targetlon", "" + targetlon);/**,"targetlon":0*/
        paramsMap.put("targetmemo", targetmemo);/**,"targetmemo":"string"*/
        paramsMap.put("targetname", targetname);/**,"targetname":"string"*/
        paramsMap.put("transitTime", "" + transitTime);/**,"transitTime":0*/
        paramsMap.put("unit", unit);/**,"unit":"string"*/
        paramsMap.put("userCodes", translateList2String(userCodes));/**,"userCodes":["string"]*/

        /**货源补充字张*/
        if(!workStock){
            // carNumber is sent only for postings that are not work stock.
            paramsMap.put("carNumber", "" + carNumber);/**,"carNumber":0*/
        }
        paramsMap.put("truckingOrderCode",truckingOrderCode);/**,"truckingOrderCode":"string"*/
        paramsMap.put("freightKind", "" + freightKind);/**,"freightKind":1,//运费方式 按比例=2*/
        paramsMap.put("uploadpayfee", "0");/**,"uploadpayfee":0,//上货费*/
        paramsMap.put("loadpayfee", "" + loadpayfee);/**,"loadpayfee":1,//装货款*/
        paramsMap.put("deliveryfee", "" + deliveryfee);/**,"deliveryfee":1,//卸货款*/
        paramsMap.put("deliveryratio", "" + deliveryratio);/**,"deliveryratio":1,//卸货款比例*/
        paramsMap.put("loadpayMoneyFee", "" + loadpayMoneyFee);/**,"loadpayMoneyFee":1,//装货款金额*/
        paramsMap.put("loadpayMonyeRatio", "" + loadpayMoneyRatio);/**,"loadpayMonyeRatio":1,//装货款比例*/
        paramsMap.put("loadpayEtcFee", "" + loadpayETCFee);/**,"loadpayEtcFee":1,//装货款ETC*/
        paramsMap.put("haulageoperatorstate", "" + haulageoperatorstate);/**,"haulageoperatorstate":1,//是否有运输经营者*/

        // Only with an operator code and haulageoperatorstate 1 are the operator details,
        // laterpaystate and autoCheck sent. Otherwise those keys are absent from the map, not
        // empty.
        if (!TextUtils.isEmpty(haulageoperatorcode) && haulageoperatorstate == 1) {
            paramsMap.put("haulageoperatorcode", haulageoperatorcode);/**,"haulageoperatorcode":"string",//多个逗号分隔*/
            paramsMap.put("haulageoperatorname", haulageoperatorname);/**,"haulageoperatorname":"string",//多个逗号分隔*/
            paramsMap.put("haulageoperatormoney", "" + haulageoperatormoney);/**,"haulageoperatormoney":1//运费 元*/
            paramsMap.put("laterpaystate", String.valueOf(laterpaystate));
            paramsMap.put("autoCheck", String.valueOf(autoCheck));
        }

        paramsMap.put("userissb", "" + userissb);/**,"userissb":1//用户是否开通车易宝 1--开通 0--没开*/

        paramsMap.put("tradeorder", tradeorder);

        // Rule fields are optional: codes and names only when non-empty, and freightprice only
        // when positive, so 0 and negative values are left out.
        if (!TextUtils.isEmpty(rulecode))
            paramsMap.put("rulecode", rulecode);
        if (!TextUtils.isEmpty(freightname))
            paramsMap.put("freightname",freightname);
        if (freightprice > 0)
            paramsMap.put("freightprice",""+freightprice);

        // Appointment keys are both added only when appointmented is true; otherwise
        // appointmenttime is not sent, even if set.
        if (appointmented) {
            paramsMap.put("appointmented", "" + appointmented);
            paramsMap.put("appointmenttime", "" + appointmenttime);
        }
        return paramsMap;
    }

    /**
     * Builds the parameter map for editing a posting. It matches generateParamsMap except that it
     * leaves out the user and group targeting keys, isToAllUser/isToAllGroup and openable. It adds
     * fatherStockCode, needLater and laterTime. Like the other builders, it rewrites
     * sourceAddressCodes and targetAddressCodes.
     */
    public HashMap<String, String> generateEditParamsMap() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("session", session);
        if (!TextUtils.isEmpty(channelCodes)){
            paramsMap.put("channelCodes",channelCodes);
        }

        if (!TextUtils.isEmpty(agentCodes))
            paramsMap.put("agentCodes",agentCodes);

        paramsMap.put("brandname", "" + brandname);/**,"brandname":0*/
        paramsMap.put("construct", "" + construct);/**,"construct":0*/
        paramsMap.put("depositfee", "" + depositfee);/**,"depositfee":0*/
        paramsMap.put("depositratio", "" + depositratio);/**,"depositratio":0*/

        if (workStock) {
            paramsMap.put("workStock", "true");/*,"workStock":false*/
            paramsMap.put("dispatchdate", String.valueOf(taskPeriod));/*,"dispatchdate":0*/
        } else {
            paramsMap.put("workStock", "false");/*,"workStock":false*/
            if (autoUpdate) {
                paramsMap.put("autoUpdate", "true");
            } else {
                paramsMap.put("autoUpdate", "false");
                paramsMap.put("dispatchdate", "" + dispatchdate);/*,"dispatchdate":0*/
            }
        }

        paramsMap.put("freightRates", "" + freightRates);/**,"freightRates":0*/
        paramsMap.put("length", "" + length);/**,"length":0*/
        paramsMap.put("needReturn", "" + needReturn);/**,"needReturn":false*/
        paramsMap.put("openEmpty", "false");/**openEmpty":false*/
        paramsMap.put("emptyMargin", "0");/**,"emptyMargin":0*/
        paramsMap.put("openFees", "false");/**,"openFees":false*/
        paramsMap.put("informationFees", "0");/**,"informationFees":0*/
        paramsMap.put("openFreight", "" + openFreight);/**,"openFreight":false*/
        paramsMap.put("parentStockCode", parentStockCode);/**,"parentStockCode":"string"*/
        paramsMap.put("platecolor", "" + platecolor);/**,"platecolor":0*/
        if (!TextUtils.isEmpty(price)) {
            paramsMap.put("price", price);/**,"price":"string"*/
            if(price.indexOf("元/吨")!= -1 || price.indexOf("元/立方")!= -1){
                paramsMap.put("unitprice", price);
            }
        }
        sourceAddressCodes = generateLocCodesStr(sourceAddressBeans);
        paramsMap.put("sourceAddressCodes", sourceAddressCodes);/**,"sourceAddressCodes":"string"*/
        paramsMap.put("sourcecode", sourcecode);/**,"sourcecode":"string"*/
        paramsMap.put("sourcelat", "" + sourcelat);/**,"sourcelat":0*/
        paramsMap.put("sourcelon", "" + sourcelon);/**,"sourcelon":0*/
        paramsMap.put("sourcememo", sourcememo);/**,"sourcememo":"string"*/
        paramsMap.put("sourcename", sourcename);/**,"sourcename":"string"*/
        paramsMap.put("special", "" + special);/**,"special":0*/
        paramsMap.put("state", "" + state);/**,"state":0*/
        paramsMap.put("stockdesc", stockdesc);/**,"stockdesc":"string"*/
        paramsMap.put("stockkind", "" + stockkind);/**,"stockkind":1*/
        if(99 == stockkind){
            paramsMap.put("stockKindName", stockKindName);
        }
        paramsMap.put("stockname", stockname);/**,"stockname":"string"*/
        paramsMap.put("stockorder", stockorder);/**,"stockorder":"string"*/
        paramsMap.put("stocktype", "" + stocktype);/**,"stocktype":2*/
        targetAddressCodes = generateLocCodesStr(targetAddressBeans);
        paramsMap.put("targetAddressCodes", targetAddressCodes);/**,"targetAddressCodes":"string"*/
        paramsMap.put("targetcode", targetcode);/**,"targetcode":"string"*/
        paramsMap.put("targetlat", "" + targetlat);/**,"targetlat":0*/
        paramsMap.put("targetlon", "" + targetlon);/**,"targetlon":0*/
        paramsMap.put("targetmemo", targetmemo);/**,"targetmemo":"string"*/
        paramsMap.put("targetname", targetname);/**,"targetname":"string"*/
        paramsMap.put("transitTime", "" + transitTime);/**,"transitTime":0*/
        paramsMap.put("unit", unit);/**,"unit":"string"*/
        paramsMap.put("userCodes", translateList2String(userCodes));/**,"userCodes":["string"]*/

        /**货源补充字张**/
        if(!workStock){
            paramsMap.put("carNumber", "" + carNumber);/**,"carNumber":0*/
        }
        paramsMap.put("truckingOrderCode",truckingOrderCode);/**,"truckingOrderCode":"string"*/
        paramsMap.put("freightKind", "" + freightKind);/**,"freightKind":1,//运费方式 按比例=2*/
        paramsMap.put("uploadpayfee", "0");/**,"uploadpayfee":0,//上货费*/
        paramsMap.put("loadpayfee", "" + loadpayfee);/**,"loadpayfee":1,//装货款*/
        paramsMap.put("deliveryfee", "" + deliveryfee);/**,"deliveryfee":1,//卸货款*/
        paramsMap.put("deliveryratio", "" + deliveryratio);/**,"deliveryratio":1,//卸货款比例*/
        paramsMap.put("loadpayMoneyFee", "" + loadpayMoneyFee);/**,"loadpayMoneyFee":1,//装货款金额*/
        paramsMap.put("loadpayMonyeRatio", "" + loadpayMoneyRatio);/**,"loadpayMonyeRatio":1,//装货款比例*/
        paramsMap.put("loadpayEtcFee", "" + loadpayETCFee);/**,"loadpayEtcFee":1,//装货款ETC*/
        paramsMap.put("haulageoperatorstate", "" + haulageoperatorstate);/**,"haulageoperatorstate":1,//是否有运输经营者*/
        if (!TextUtils.isEmpty(haulageoperatorcode) && haulageoperatorstate == 1) {
            paramsMap.put("haulageoperatorcode", haulageoperatorcode);/**,"haulageoperatorcode":"string",//多个逗号分隔*/
            paramsMap.put("haulageoperatorname", haulageoperatorname);/**,"haulageoperatorname":"string",//多个逗号分隔*/
            paramsMap.put("haulageoperatormoney", "" + haulageoperatormoney);/**,"haulageoperatormoney":1//运费 元*/
            paramsMap.put("laterpaystate", String.valueOf(laterpaystate));
            paramsMap.put("autoCheck", String.valueOf(autoCheck));
        }
        paramsMap.put("userissb", "" + userissb);/**,"userissb":1//用户是否开通车易宝 1--开通 0--没开*/

        // Put in even when null.
        paramsMap.put("fatherStockCode",fatherStockCode);

        // needLater is always sent; laterTime is added only when needLater is true.
        paramsMap.put("needLater",""+needLater);
        if(needLater){
            paramsMap.put("laterTime", "" + laterTime);/**,"laterTime":0,//到达时间*/
        }

        paramsMap.put("tradeorder", tradeorder);

        if (!TextUtils.isEmpty(rulecode))
            paramsMap.put("rulecode",rulecode);
        if (!TextUtils.isEmpty(freightname))
            paramsMap.put("freightname",freightname);
        if (freightprice > 0)
            paramsMap.put("freightprice",""+freightprice);

        if (appointmented) {
            paramsMap.put("appointmented", "" + appointmented);
            paramsMap.put("appointmenttime", "" + appointmenttime);
        }
        return paramsMap;
    }
    /**
     * Builds the parameter map for saving a template, keyed by stocktemplatecode from
     * stockTmplCode. Compared with generateParamsMap it has no channel, agent, brand, plate color,
     * special, state, needReturn, parentStockCode, user or group keys, truckingOrderCode,
     * userissb, tradeorder or appointment keys. It adds rulename when non-empty.
     */
    public HashMap<String, String> generateTmplParams() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("session", session);
        paramsMap.put("stocktemplatecode",stockTmplCode);/**,"stocktemplatecode":"string"*/
        paramsMap.put("construct", "" + construct);/**,"construct":0*/
        paramsMap.put("depositfee", "" + depositfee);/**,"depositfee":0*/
        paramsMap.put("depositratio", "" + depositratio);/**,"depositratio":0*/
        if (workStock) {
            paramsMap.put("workStock", "true");/*,"workStock":false*/
            // A taskPeriod of 0 is replaced by the sentinel literal, so a template always carries
            // a non-zero dispatchdate for work stock; the other two builders send taskPeriod as
            // is.
            paramsMap.put("dispatchdate", taskPeriod==0?"4689417599999":String.valueOf(taskPeriod));/*,"dispatchdate":0*/
        } else {
            paramsMap.put("workStock", "false");/*,"workStock":false*/
            if (autoUpdate) {
                paramsMap.put("autoUpdate", "true");
            } else {
                paramsMap.put("autoUpdate", "false");
                paramsMap.put("dispatchdate", "" + dispatchdate);/*,"dispatchdate":0*/
            }
        }
        paramsMap.put("freightRates", "" + freightRates);/**,"freightRates":0*/
        paramsMap.put("length", "" + length);/**,"length":0*/
        paramsMap.put("openEmpty", "false");/**openEmpty":false*/
        paramsMap.put("emptyMargin", "0");/**,"emptyMargin":0*/
        paramsMap.put("openFees", "false");/**,"openFees":false*/
        paramsMap.put("informationFees", "0");/**,"informationFees":0*/
        paramsMap.put("openFreight", "" + openFreight);/**,"openFreight":false*/
        // Unlike the publish and edit maps, no unitprice key is derived from price here.
        if (!TextUtils.isEmpty(price)) {
            paramsMap.put("price", price);/**,"price":"string"*/
        }
        sourceAddressCodes = generateLocCodesStr(sourceAddressBeans);
        paramsMap.put("sourceAddressCodes", sourceAddressCodes);/**,"sourceAddressCodes":"string"*/
        paramsMap.put("sourcecode", sourcecode);/**,"sourcecode":"string"*/
        paramsMap.put("sourcelat", "" + sourcelat);/**,"sourcelat":0*/
        paramsMap.put("sourcelon", "" + sourcelon);/**,"sourcelon":0*/
        paramsMap.put("sourcememo", sourcememo);/**,"sourcememo":"string"*/
        paramsMap.put("sourcename", sourcename);/**,"sourcename":"string"*/
        paramsMap.put("stockdesc", stockdesc);/**,"stockdesc":"string"*/
        paramsMap.put("stockkind", "" + stockkind);/**,"stockkind":1*/
        if(99 == stockkind){
            paramsMap.put("stockKindName", stockKindName);
        }
        paramsMap.put("stockname", stockname);/**,"stockname":"string"*/
        paramsMap.put("stockorder", stockorder);/**,"stockorder":"string"*/
        paramsMap.put("stocktype", "" + stocktype);/**,"stocktype":2*/
        targetAddressCodes = generateLocCodesStr(targetAddressBeans);
        paramsMap.put("targetAddressCodes", targetAddressCodes);/**,"targetAddressCodes":"string"*/
        paramsMap.put("targetcode", targetcode);/**,"targetcode":"string"*/
        paramsMap.put("targetlat", "" + targetlat);/**,"targetlat":0*/
        paramsMap.put("targetlon", "" + targetlon);/**,"targetlon":0*/
        paramsMap.put("targetmemo", targetmemo);/**,"targetmemo":"string"*/
        paramsMap.put("targetname", targetname);/**,"targetname":"string"*/
        paramsMap.put("transitTime", "" + transitTime);/**,"transitTime":0*/
        paramsMap.put("unit", unit);/**,"unit":"string"*/

        /**货源补充字张**/
        if(!workStock){
            paramsMap.put("carNumber", "" + carNumber);/**,"carNumber":0*/
        }
        paramsMap.put("freightKind", "" + freightKind);/**,"freightKind":1,//运费方式 按比例=2*/
        paramsMap.put("uploadpayfee", "0");/**,"uploadpayfee":0,//上货费*/
        paramsMap.put("loadpayfee", "" + loadpayfee);/**,"loadpayfee":1,//装货款*/
        paramsMap.put("deliveryfee", "" + deliveryfee);/**,"deliveryfee":1,//卸货款*/
        paramsMap.put("deliveryratio", "" + deliveryratio);/**,"deliveryratio":1,//卸货款比例*/
        paramsMap.put("loadpayMoneyFee", "" + loadpayMoneyFee);/**,"loadpayMoneyFee":1,//装货款金额*/
        paramsMap.put("loadpayMonyeRatio", "" + loadpayMoneyRatio);/**,"loadpayMonyeRatio":1,//装货款比例*/
        paramsMap.put("loadpayEtcFee", "" + loadpayETCFee);/**,"loadpayEtcFee":1,//装货款ETC*/
        paramsMap.put("haulageoperatorstate", "" + haulageoperatorstate);/**,"haulageoperatorstate":1,//是否有运输经营者*/
        if (!TextUtils.isEmpty(haulageoperatorcode) && haulageoperatorstate == 1) {
            paramsMap.put("haulageoperatorcode", haulageoperatorcode);/**,"haulageoperatorcode":"string",//多个逗号分隔*/
            paramsMap.put("haulageoperatorname", haulageoperatorname);/**,"haulageoperatorname":"string",//多个逗号分隔*/
            paramsMap.put("haulageoperatormoney", "" + haulageoperatormoney);/**,"haulageoperatormoney":1//运费 元*/
            paramsMap.put("laterpaystate", String.valueOf(laterpaystate));
            paramsMap.put("autoCheck", String.valueOf(autoCheck));
        }

        if (!TextUtils.isEmpty(rulecode))
            paramsMap.put("rulecode",rulecode);
        if (!TextUtils.isEmpty(rulename))
            paramsMap.put("rulename",rulename);
        if (!TextUtils.isEmpty(freightname))
            paramsMap.put("freightname",freightname);
        if (freightprice > 0)
            paramsMap.put("freightprice",""+freightprice);
        return paramsMap;
    }

    /**
     * Joins the zoneCode of each bean with commas, returning null for a null or empty list. It
     * appends a comma after every element and then deletes the last character. For example, three
     * beans "1","2","3" become "1,2,3,", then "1,2,3".
     */
    private String generateLocCodesStr(List<DDZoneBean> zoneBeanList) {
        String zoneCodes = null;
        if (zoneBeanList != null && zoneBeanList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (DDZoneBean zoneBean : zoneBeanList) {
                sb.append(zoneBean.zoneCode)
                        .append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            zoneCodes = sb.toString();
        }
        return zoneCodes;
    }

    /**
     * Same joining rule as generateLocCodesStr but over plain strings: ["a","b"] gives "a,b", and
     * a null or empty list gives null, which the callers store as a null map value.
     */
    private String translateList2String(List<String> beanList) {
        String codes = null;
        if (beanList != null && beanList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (String code : beanList) {
                sb.append(code)
                        .append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            codes = sb.toString();
        }
        return codes;
    }

    /**
     * Returns null if super.clone() throws CloneNotSupportedException, which is only printed. With
     * Object's default cloning the copy shares the same list and bean objects as this one, so
     * changes to those lists show in both.
     */
    @Override
    public Object clone() {
        FahuoCondition mCondition = null;
        try {
            mCondition = (FahuoCondition)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mCondition;
    }

    /**
     * Returns freightRates as formatted by Wallet.format1; the raw long field itself is what the
     * request maps send.
     */
    public String getFreightRates() {
        return Wallet.format1(freightRates);
    }

    /**
     * 清除运费担保信息
     */
    public void clearYunfeiDanbao() {
        // Resets the freight guarantee fields. Freight and deposit become 0, clearingCycle and
        // carNumber become 1, transitTime becomes 0, and stockorder and both address lists become
        // null. After this, the map builders send null for both address-code keys.
        this.freightRates = 0;
        this.depositratio = 0;
        this.depositfee = 0;
        this.clearingCycle = 1;
        this.carNumber = 1;
        this.transitTime = 0;
        this.stockorder = null;
        this.sourceAddressBeans = null;
        this.targetAddressBeans = null;
    }

    /**
     * 清除信息费信息
     */
    public void clearXinxiFei() {
        // Sets only the amount; openFees is left as it was.
        this.informationFees = 0;
    }

    /**
     * 清除放空担保信息
     */
    public void clearFangkongDanbao() {
        // Sets only the amount; openEmpty is left as it was.
        this.emptyMargin = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order and value widths must stay in step with the Parcel constructor, field by field.
     * Lists of strings use writeStringList, address lists use writeList, and the two single beans
     * are written as Parcelables with flag 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(isToAllUser ? (byte) 1 : (byte) 0);
        dest.writeStringList(userCodes);
        dest.writeStringList(groupRosters);
        dest.writeByte(isToAllGroup ? (byte) 1 : (byte) 0);
        dest.writeStringList(groupHolderCodes);
        dest.writeStringList(group2GroupRosters);
        dest.writeByte(needReturn ? (byte) 1 : (byte) 0);
        dest.writeString(parentStockCode);
        dest.writeInt(stocktype);
        dest.writeByte(openable ? (byte) 1 : (byte) 0);
        dest.writeString(stockname);
        dest.writeString(stockdesc);
        dest.writeInt(stockkind);
        dest.writeString(stockkindValue);
        dest.writeString(sourcecode);
        dest.writeString(sourcename);
        dest.writeString(targetcode);
        dest.writeString(targetname);
        dest.writeString(dispatchdateString);
        dest.writeString(specialValue);
        dest.writeString(lengthValue);
        dest.writeString(constructValue);
        dest.writeInt(construct);
        dest.writeInt(platecolor);
        dest.writeInt(brandname);
        dest.writeInt(length);
        dest.writeInt(special);
        dest.writeFloat(stockcost);
        dest.writeFloat(stockheft);
        dest.writeLong(dispatchdate);
        dest.writeString(sourceZoneCode);
        dest.writeString(sourcememo);
        dest.writeDouble(sourcelat);
        dest.writeDouble(sourcelon);
        dest.writeString(targetZoneCode);
        dest.writeString(targetmemo);
        dest.writeDouble(targetlat);
        dest.writeDouble(targetlon);
        dest.writeDouble(startLat);
        dest.writeDouble(startLon);
        dest.writeDouble(endLat);
        dest.writeDouble(endLon);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeString(holderName);
        dest.writeString(holderPhone);
        dest.writeString(companyLinkerCode);
        dest.writeLong(emptyMargin);
        dest.writeLong(informationFees);
        dest.writeInt(grabed);
        dest.writeLong(activeTime);
        dest.writeLong(residueTime);
        dest.writeInt(depositratio);
        dest.writeLong(depositfee);
        dest.writeString(stockorder);
        dest.writeLong(freightRates);
        dest.writeString(sourceaddress);
        dest.writeString(targetaddress);
        // Each bean is read back with the DDZoneBean class loader in the constructor, so both
        // beans must be Parcelable or null.
        dest.writeParcelable(sourceaddressBean, 0);
        dest.writeParcelable(targetaddressBean, 0);
        dest.writeByte(openEmpty?(byte)1:(byte) 0);
        dest.writeByte(openFees?(byte)1:(byte) 0);
        dest.writeByte(openFreight?(byte)1:(byte) 0);
        dest.writeInt(state);
        dest.writeInt(transitTime);
        dest.writeString(sourceAddressCodes);
        dest.writeString(targetAddressCodes);
        // writeList accepts null and writes it so that readArrayList returns null.
        dest.writeList(sourceAddressBeans);
        dest.writeList(targetAddressBeans);
        dest.writeInt(carNumber);
        dest.writeInt(clearingCycle);
        dest.writeString(truckingOrderCode);
        dest.writeInt(depositkind);
        dest.writeInt(freightKind);
        dest.writeLong(loadpayfee);
        dest.writeInt(loadpayratio);
        dest.writeLong(deliveryfee);
        dest.writeInt(deliveryratio);
        dest.writeString(haulageoperatorcode);
        dest.writeLong(haulageoperatormoney);
        dest.writeString(haulageoperatorname);
        dest.writeInt(haulageoperatorstate);
        dest.writeLong(loadpayMoneyFee);
        dest.writeInt(loadpayMoneyRatio);
        dest.writeLong(loadpayETCFee);
        dest.writeInt(loadpayETCRatio);
        dest.writeString(stockTmplCode);
        dest.writeInt(userissb);
        dest.writeString(unitprice);
        dest.writeInt(laterpaystate);
        dest.writeInt(autoCheck?1:0);
        dest.writeInt(autoUpdate?1:0);
        dest.writeString(channelCodes);
        dest.writeString(stockKindName);
        dest.writeInt(workStock?1:0);
        dest.writeLong(taskPeriod);
        // needLater is written as a byte here and read as a byte in the constructor, unlike its
        // neighbours workStock and appointmented, which use ints.
        dest.writeByte((byte)(needLater?1:0));
        dest.writeLong(laterTime);
        dest.writeString(tradeorder);
        dest.writeLong(uploadpayfee);
        dest.writeString(agentCodes);
        dest.writeString(rulecode);
        dest.writeString(freightname);
        dest.writeLong(freightprice);
        dest.writeString(rulename);
        dest.writeLong(appointmenttime);
        dest.writeInt(appointmented?1:0);
    }

    /**
     * Standard Parcelable factory used by the platform to rebuild objects through the Parcel
     * constructor.
     */
    public static final Creator<FahuoCondition> CREATOR = new Creator<FahuoCondition>() {
        @Override
        public FahuoCondition createFromParcel(Parcel source) {
            return new FahuoCondition(source);
        }

        @Override
        public FahuoCondition[] newArray(int size) {
            return new FahuoCondition[size];
        }
    };

    /**
     * Builds a GoodsInfo for display or transfer from the current fields. dispatchdate is a string
     * taken from taskPeriod for work stock and from dispatchdate otherwise. state and emptyMargin
     * are fixed at 0. The address lists are assigned by reference, so later edits to those lists
     * show in both objects.
     */
    public GoodsInfo transfer2GoodsInfo() {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.sourcename = sourcename;
        goodsInfo.targetname = targetname;

        if(workStock){
            goodsInfo.dispatchdate = String.valueOf(taskPeriod);
        } else {
            goodsInfo.dispatchdate = String.valueOf(dispatchdate);
        }

        // The text labels (stockkindValue, constructValue, lengthValue) go to GoodsInfo, not the
        // numeric IDs; setFahuoConditionByGoodsInfo reads the IDs from separate GoodsInfo fields.
        goodsInfo.stockkind = stockkindValue;
        goodsInfo.unit = unit;
        goodsInfo.construct = constructValue;
        goodsInfo.length = lengthValue;
        goodsInfo.freightRates = freightRates;
        // Rank is worked out from openFreight, openEmpty and openFees, as described at
        // getStockRank.
        goodsInfo.stockrank = getStockRank();
        goodsInfo.price = price;
        goodsInfo.stockdesc = stockdesc;
        goodsInfo.state = 0;
        goodsInfo.stockorder = stockorder;
        goodsInfo.carNumber = carNumber;
        goodsInfo.depositkind = depositkind;
        goodsInfo.depositrates = depositfee;
        goodsInfo.depositprecent = depositratio;
        goodsInfo.transitTime = transitTime;
        goodsInfo.clearingCycle = clearingCycle;
        goodsInfo.emptyMargin = 0;
        goodsInfo.informationFees = informationFees;
        goodsInfo.sourceaddresses = sourceAddressBeans;
        goodsInfo.targetaddresses = targetAddressBeans;
        // Payment nodes are attached only for rank 3, which happens exactly when openFreight is
        // true; ranks 1 and 2 leave freightDataDTO as GoodsInfo sets it.
        if(goodsInfo.stockrank == 3 ){
            goodsInfo.freightDataDTO = getFreightNodes();
        }
        goodsInfo.haulageoperatormoney = haulageoperatormoney;
        goodsInfo.haulageoperatorname = haulageoperatorname;
        goodsInfo.haulageoperatorcode = haulageoperatorcode;
        goodsInfo.haulageoperatorstate = haulageoperatorstate;
        goodsInfo.laterpaystate = laterpaystate;
        goodsInfo.autoUpdate = autoUpdate;
        goodsInfo.autoCheck = autoCheck;

        goodsInfo.workStock = workStock;

        goodsInfo.rulecode = rulecode;
        goodsInfo.rulename = rulename;
        goodsInfo.freightname = freightname;
        goodsInfo.freightprice = freightprice;

        goodsInfo.appointmented = appointmented;
        goodsInfo.appointmenttime = appointmenttime;

        return goodsInfo;
    }

    /**
     * Fills this condition from an existing GoodsInfo, for example to republish or edit it. It
     * forces isToAllUser to true, copies route, goods, fee and rule fields, and rebuilds the split
     * amounts from freightDataDTO when present. It derives the open switches from the amounts and
     * rank, and resolves taskPeriod for work stock. The address lists are taken by reference.
     * haulageoperatorcode and name are kept when the GoodsInfo values are empty.
     */
    public void setFahuoConditionByGoodsInfo(GoodsInfo goodsInfo){
        openable = goodsInfo.ispublic;
        isToAllUser = true;

        parentStockCode = goodsInfo.parentStockCode;

        /**线路*/
        sourcecode = goodsInfo.sourcecode;
        sourcename = goodsInfo.sourcename;
        // Coordinates go to startLat/startLon and endLat/endLon; sourcelat, sourcelon, targetlat
        // and targetlon are not touched here.
        startLat = goodsInfo.sourcelat;
        startLon = goodsInfo.sourcelon;

        targetcode = goodsInfo.targetcode;
        targetname = goodsInfo.targetname;
        endLat = goodsInfo.targetlat;
        endLon = goodsInfo.targetlon;

        /**货种 担心通过名字设置*/
        stockkind = goodsInfo.stockkindID;
        stockkindValue = goodsInfo.stockkind;
        stockKindName = goodsInfo.stockkind;

        unit = goodsInfo.unit;
        construct = goodsInfo.constructID;
        constructValue = goodsInfo.construct;
        length = goodsInfo.lengthID;
        lengthValue = goodsInfo.length;
        stockdesc = goodsInfo.stockdesc;

        informationFees = goodsInfo.informationFees;
        emptyMargin = goodsInfo.emptyMargin;
        stockorder = goodsInfo.stockorder;
        depositkind = goodsInfo.depositkind;
        depositfee = goodsInfo.depositrates;
        depositratio =  goodsInfo.depositprecent;
        transitTime = goodsInfo.transitTime;
        price = goodsInfo.price;
        clearingCycle = goodsInfo.clearingCycle;
        carNumber = goodsInfo.carNumber;

        sourceAddressBeans = goodsInfo.sourceaddresses;
        targetAddressBeans = goodsInfo.targetaddresses;
        freightRates = goodsInfo.freightRates;
        // Nodes override the copied values in list order, so for repeated nodes the last one wins;
        // freightKind likewise ends up as the last node's value. Node payNode 1 is load payment, 2
        // delivery and 3 deposit; payWay 1 is a fixed amount, 2 a ratio and 4 ETC.
        if(goodsInfo.freightDataDTO!=null){
            for (TradePayRecord node : goodsInfo.freightDataDTO) {
                freightKind = node.freightKind;
                if(node.payNode == 1){//装货款
                    if(node.payWay == 1){//根据固定金额
                        loadpayfee = node.payFee;
                    }else if (node.payWay == 2){//根据占比进行计算
                        loadpayMoneyRatio = node.payRatio;
                    }else if (node.payWay == 4){//ETC
                        loadpayETCFee = node.payFee;
                    }
                } else if(node.payNode == 2){//卸货款
                    // Delivery nodes with payWay 1 are skipped, so deliveryfee and deliveryratio
                    // keep their earlier values in that case.
                    if(node.payWay != 1){
                        deliveryfee = node.payFee;
                        deliveryratio = node.payRatio;
                    }
                }else if (node.payNode == 3){//保证金
                    depositfee = node.payFee;
                    depositratio = node.payRatio;
                }
            }
            // Cash load payment is whatever is left of the freight after the other parts. For
            // example, freight 1,000,000 minus load 100,000, ETC 50,000, delivery 300,000 and
            // deposit 200,000 gives 350,000. The sum is not clamped, so a negative result is kept
            // as is.
            loadpayMoneyFee = freightRates - loadpayfee-loadpayETCFee-deliveryfee - depositfee;
        }

        haulageoperatorstate = goodsInfo.haulageoperatorstate;
        haulageoperatormoney = goodsInfo.haulageoperatormoney;
        if(!TextUtils.isEmpty(goodsInfo.haulageoperatorcode))
            haulageoperatorcode = goodsInfo.haulageoperatorcode;
        if(!TextUtils.isEmpty(goodsInfo.haulageoperatorname))
            haulageoperatorname = goodsInfo.haulageoperatorname;

        // Switches are derived from GoodsInfo amounts, not copied: a positive information fee
        // turns openFees on, and a positive empty margin turns openEmpty on. openFreight is on for
        // rank 3 or 4.
        openFees = goodsInfo.informationFees > 0 ? true : false;
        openEmpty = goodsInfo.emptyMargin > 0 ? true : false;
        openFreight = (goodsInfo.stockrank==3||goodsInfo.stockrank==4) ? true : false;

        // Without freight, a stored state of 0 is changed back to the defaults of state 1 and
        // money -1, so the builders' operator block depends only on whether a code is present.
        if(!openFreight && haulageoperatorstate == 0){
            haulageoperatorstate = 1;
            haulageoperatormoney = -1;
        }

        unitprice = goodsInfo.unitprice;
        laterpaystate = goodsInfo.laterpaystate;
        autoCheck = goodsInfo.autoCheck;
        autoUpdate = goodsInfo.autoUpdate;
        workStock = goodsInfo.workStock;

        rulecode = goodsInfo.rulecode;
        rulename = goodsInfo.rulename;
        freightname = goodsInfo.freightname;
        freightprice = goodsInfo.freightprice;

        // For work stock, taskPeriod comes from the GoodsInfo dispatchdate string. The sentinel
        // string maps to the sentinel value. A parsable time now or in the past becomes the last
        // millisecond of today's local date. A future time is used as is. Text that cannot be
        // parsed leaves the sentinel, because finalTime is assigned before parsing and the finally
        // block always stores it.
        if(goodsInfo.workStock){
            if("4689417599999".equals(goodsInfo.dispatchdate)){
                taskPeriod = 4689417599999l;
            }else{
                long finalTime = 4689417599999l;
                try {
                    finalTime = Long.parseLong(goodsInfo.dispatchdate);
                    if(finalTime <= System.currentTimeMillis()){
                        finalTime = getLastSecondOfDay();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    taskPeriod = finalTime;
                }
            }
        }

        appointmented = goodsInfo.appointmented;
        appointmenttime = goodsInfo.appointmenttime;

        // dispatchdate is not assigned in this method, so this test uses the value the object
        // already held. When that value equals the sentinel on a non-work posting, autoUpdate is
        // forced on, and the builders then send no dispatchdate.
        if(!workStock && dispatchdate == 4689417599999l){
            autoUpdate = true;
        }
    }

    /**
     * Returns the last millisecond of the current local day as epoch milliseconds. getRawOffset
     * leaves out any daylight-saving shift, so the boundary follows standard time only.
     */
    private static long getLastSecondOfDay(){
        long currentTime = System.currentTimeMillis();

        long gmtOffset = TimeZone.getDefault().getRawOffset();

        // This counts whole local days since the epoch, despite the name. Multiplied back, it
        // gives the UTC midnight of the current local date.
        long second = (currentTime + gmtOffset) / (1000 * 60 * 60 * 24);

        long frontSecond = second * (1000 * 60 * 60 * 24);

        // Turns UTC midnight into local midnight of the current local date. With an offset of +8 h
        // this subtracts 28,800,000 ms.
        frontSecond = frontSecond - gmtOffset;

        // Adding one day and subtracting 1 gives the last millisecond before the next local
        // midnight. Example with offset 28,800,000 and local day count 20000: 1,728,000,000,000 −
        // 28,800,000 = 1,727,971,200,000, then + 86,400,000 − 1 = 1,728,057,599,999.
        return frontSecond+(1000*60*60*24)-1;
    }

    /**
     * Marks every ratio as unset (-1), including depositratio, which clearYunfeiDanbao sets to 0
     * instead; the request maps then send "-1" for the ratios they include.
     */
    public void clearFreightPercentData(){
        loadpayratio = -1;
        deliveryratio = -1;
        depositratio = -1;
        loadpayMoneyRatio = -1;
        loadpayETCRatio = -1;
    }

    /**
     * Marks every money part as unset (-1). Unlike the constructor, this sets loadpayfee and
     * loadpayETCFee to -1 as well, so a later autoCompleteFreight subtracts -1 for each and works
     * from freight + 2.
     */
    public void clearFreightMoneyData(){
        loadpayfee = -1;
        deliveryfee = -1;
        depositfee = -1;
        loadpayMoneyFee = -1;
        loadpayETCFee = -1;
    }

    /**
     * Splits the freight left after the fixed load and ETC payments into cash load, delivery and
     * deposit parts by their ratios, then gives any remainder to the first positive part. The
     * ratios are whole percents and each part is rounded down to a multiple of 10000. Returns this
     * so calls can be chained.
     */
    public FahuoCondition autoCompleteFreight(){
        //运费
        long freightRate = freightRates - loadpayfee - loadpayETCFee;
        // Integer math truncates at each step. Example with a base of 1,234,567: 1,234,567 / 10000
        // = 123. At ratio 50, 123 × 50 = 6150, / 100 = 61, × 10000 = 610,000. Ratios 30 and 20
        // give 360,000 and 240,000. A ratio of -1 gives 0 for bases below 1,000,000 and -10000
        // from there up.
        loadpayMoneyFee = freightRate / 10000 * loadpayMoneyRatio / 100 * 10000;
        deliveryfee = freightRate / 10000 * deliveryratio / 100 * 10000;
        depositfee = freightRate / 10000 * depositratio / 100 * 10000;
        // The remainder from rounding (24,567 in the example above) goes to cash load payment if
        // it is positive, otherwise to delivery, then to deposit. If no part is positive, or the
        // remainder is not positive, nothing is adjusted.
        long temp = (freightRate - loadpayMoneyFee - deliveryfee - depositfee);
        if (temp > 0) {
            if (loadpayMoneyFee > 0)
                loadpayMoneyFee = loadpayMoneyFee + temp;
            else if (deliveryfee > 0)
                deliveryfee = deliveryfee + temp;
            else if (depositfee > 0)
                depositfee = depositfee + temp;
        }
        return this;
    }

    /**
     * Packs the split into five nodes in a fixed order: delivery, deposit, load fee, ETC, then
     * cash load. Each node carries freightKind and that part's fee and ratio. The literal codes
     * are the same ones setFahuoConditionByGoodsInfo tests, payNode 1, 2, 3 and payWay 1, 2, 4, so
     * nodes built here read back into the same fields.
     */
    public ArrayList<TradePayRecord> getFreightNodes(){
        ArrayList<TradePayRecord> freightDataDTO =new ArrayList<>();

        //卸货款
        freightDataDTO.add(new TradePayRecord(freightKind, deliveryfee, 2, deliveryratio, 2));

        //保证金 由用户输入
        freightDataDTO.add(new TradePayRecord(freightKind, depositfee, 3, depositratio, 2));

        //装货款
        freightDataDTO.add(new TradePayRecord(freightKind, loadpayfee, 1, loadpayratio, 1));

        //ETC
        freightDataDTO.add(new TradePayRecord(freightKind, loadpayETCFee, 1, loadpayETCRatio, 4));

        //装货款金额-现金
        freightDataDTO.add(new TradePayRecord(freightKind, loadpayMoneyFee, 1, loadpayMoneyRatio, 2));

        return freightDataDTO;
    }

    /**
     * Rank comes only from the switch fields, with openFreight taking priority. For example,
     * openFreight false with openFees true gives 2, and all three false gives 1.
     * setFahuoConditionByGoodsInfo turns ranks 3 and 4 into openFreight, so a GoodsInfo at either
     * rank comes back as 3 here.
     */
    public int getStockRank() {
        // 1: 默认, 2: 有放空或信息费, 3: 有运费
        int stockRank = 1;
        if (openFreight) {
            stockRank = 3;
        } else {
            if (openEmpty || openFees) {
                stockRank = 2;
            }
        }
        return stockRank;
    }

    /**
     * Reports the autoCheck field, which the request maps send only inside the operator block.
     */
    public boolean isAutoConfirmDriverSwitchOn(){
        return autoCheck;
    }

}
