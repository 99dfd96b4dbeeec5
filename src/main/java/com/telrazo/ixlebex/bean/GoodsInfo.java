/*
 * Carries one goods listing through the app: public fields whose names, or @SerializedName values,
 * serve as Gson keys, boxed getters and setters over them, and Parcelable support for passing a
 * listing between Android components. A few getters turn stored values into display text: long
 * money amounts go through Wallet.format1, and getCarLength adds the metre unit to the length
 * text. writeToParcel and the protected Parcel constructor must stay in lockstep, moving the same
 * fields with the same Parcel types in the same order. CREATOR hands incoming Parcels to that
 * constructor.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.wallet.bean.Wallet;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfo implements Parcelable {
	/**
	 * GoodsInfo :普通用户，车老板 GoodsInfoOwner：货主
	 */

	/** 货源列表类型 */
	public static final int CITY_GOODS = 0;
	public static final int MY_GOODS = 3;
	public static final int TRUCK_GOODS = 2;

	/**
	 * autoCheck, autoUpdate, channelcodes, cre, emp and laterpaydays are not written by
	 * writeToParcel, so a copy rebuilt from a Parcel has them at false, null or 0.
	 */
	@SerializedName("autoCheck")
	public boolean autoCheck;
	@SerializedName("autoUpdate")
	public boolean autoUpdate;
	public List<String> channelcodes;
	public boolean cre;
	public boolean emp;
	public int laterpaydays;
	/**
	 * Primitive long, so it is 0 until set; getId boxes it, and setId or the GoodsInfo(Long)
	 * constructor unboxes their argument.
	 */
	public long id;
	/**
	 * parentStockCode, parentStockCompanyName and level are parceled right after id, ahead of the
	 * listing fields.
	 */
	public String parentStockCode;
	public String parentStockCompanyName;
	public int level;
	public String brandname;// 车品牌
	public String createdate;
	public String construct;// 建设（计划车型）
	public String dispatchdate;// 发货日期
	public String stockorder;// 货源编号
	public String holdercode;// 货主编码
	public String holdermobile;// 货主手机号码
	public String holdername;// 货主名称
	public boolean ispublic;
	public String length;// 车长度
	public String platecolor;// 车牌照颜色
	public String sourcecode;// 始发地编码
	public String sourcename;// 始发地名称
	public String special;// 车特殊颜色
	public String stockcode;// 货物编码(货物编号)
	public double stockcost;// 货物价格
	public String stockdesc;// 货源描述
	// 无用
	@Deprecated
	public double stockheft;// 货物重量
	public String stockname;// 货物名称
	/**
	 * 1:散货 2:整车3:空车4:代运
	 */
	public int stocktype;
	public String targetcode;// 目的地编码
	public String targetname;// 目的地名称
	public String stockkind;

	/**
	 * Each ID is stored and parceled apart from its text field of similar name, so setting one
	 * leaves the other unchanged.
	 */
	public int brandnameID;// 车品牌ID
	public int constructID;// 计划车型ID占不处理
	public int lengthID;// 车长（米）ID
	public int platecolorID;// 车牌颜色ID
	public int specialID;// 车特殊编码ID
	public int stockkindID;

	/**
	 * Coordinates are primitive doubles, so an unset position reads as 0.0 rather than null.
	 */
	public double targetlat;// 目的地纬度
	public double targetlon;// 目的地经度
	public String targetmemo;// 货物目的地备注
	public double sourcelat;// 发货地经度
	public double sourcelon;// 发货地纬度
	public String sourcememo;// 货物原点备注
	/**
	 * Parceled as bytes 1 or 0; getRead and getSee box them.
	 */
	public boolean read;// 是否已读
	public boolean see;// 是否查看
	/**
	 * No constructor takes this value; besides direct assignment it only reaches a copy through
	 * the Parcel.
	 */
	public double distance;// 当前位置距离始发地距离

	/**
	 * 1：已过期 2：已下架3：未达标4：已达标5：已签发1-5状态不可点击
	 * 在车主端:1已发布（服务端判断 2有报价  3服务报名中  4派车当中 5最后一天 6成交 8发布失败  9运送提单 10运送中  11待付款 13异议处理 14异议排查 15物流取消
	 */
	public int state;

	// 抢单车主状态 (0 已抢单，1 有报价，2抢单过期未点报价，3取消抢单 while1 ,2 ,3  服务已报名，4，已成交5.报价超时,6抹零成交7抹尾成交)
	public String price;// 运费
	public String unit;

	public boolean isEdit;// 是否可以修改 false 不可修改
	public long activeTime;// 上次激活时间
	public long residueTime;// 剩余时间
	/**
	 * Money amounts such as this are whole longs; the getters ending in String format them through
	 * Wallet.format1 for display.
	 */
	public long emptyMargin;// 空车保证金
	public int grabed;// 是否已经抢过 0 未抢过其他：已抢过
	public int grabCount;// 被抢次数
	public long informationFees;// 信息费

	public long driverPoundage;// 车老板手续费：
	public long intermediaryPoundage;// 中介手续费
	public long driverFavorable;// 车老板优惠手续费：
	public long intermediaryFavorable;// 中间经纪人优惠手续费：

	public boolean isgrabed;// 车老板是否已经抢过
	public boolean isassured;// 信息是否虚假保证金
	public boolean isfavorabled;// 中介是否可以优惠
	@Deprecated
	public int depositratio;// 抢单卖车保证金比例
	@Deprecated 
	public long depositfee;// 抢单卖车保证金金额
	/**
	 * Exposed as formatted text by getFreightRates, not as the raw long.
	 */
	public long freightRates;// 运费比率
	public int clearingCycle;// 结算周期

	/** 车牌号 */
	public int carNumber;

	/** ----------------新版特殊字段---------------- **/

	/** 取货地 */
	public DDZoneBean sourceaddress;

	/** 送货地 */
	public DDZoneBean targetaddress;

	/** 定金金额 */
	public long depositrates;

	/** 路线序号 */
	public int stockrank;

	/** 激活的交易时间（激活给SUV货主打电话时用） */
	public long activeDealTime;

	/** 判断是否是信用货源 */
	public boolean iscredit;

	/** 发货路线 */
	public List<DDZoneBean> sourceaddresses;

	/** 目的路线 */
	public List<DDZoneBean> targetaddresses;

	/** 预计时间 */
	public int transitTime;

	/** 定卖置顶 */
	public boolean isTop;

	/** 信息删除状态 1：已关闭；2：意向流产；3：人工流产 */
	public int closeType;

	// 货 物解锁类型：0.信息费，1.定金
	public int depositkind;

	// 激活和解锁不同货量（0表示所有货量）
	public int depositprecent;

	/** 中介支付给车主的手续费百分比 */
	public int intermediaryPayNumber;

	/** 实时报价所用的费用列表 */
	public ArrayList<TradePayRecord> freightDataDTO;
	/** 拉货代理人CODE */
	public String haulageoperatorcode;
	/** 拉货代理人返点金额 */
	public long haulageoperatormoney;
	/** 拉货代理人姓名 */
	public String haulageoperatorname;
	/** 是否开启拉货代理人返点 */
	public int haulageoperatorstate;
	/** 信息费单价（信动车货） */
	public String unitprice;
	/** 是否支持延期支付 */
	public int laterpaystate;
	/** 是否是工厂货源 */
	@SerializedName("workstock")
	public boolean workStock;
	/** 是否支持ETC金额随货源传递 */
	@SerializedName("isetc")
	public boolean isEtc;
	/** 是否支持油卡 */
	@SerializedName("isoil")
	public boolean isOil;
	/** 运费类型名称 */
	public String freightname;
	/** 费用 */
	public long freightprice;
	/*** 规则编码 */
	public String rulecode;
	/** 规则名称 */
	public String rulename;
	/** 货主管家 */
	public ArrayList<String> agentCodes;
	/** 是否预约 */
	public boolean appointmented;
	/** 预约时间 */
	public long appointmenttime;
	/** 是否是拼单 */
	public boolean isdr;
	/** 是否为代还款 */
	public int lendingchannel;

	/**
	 * Leaves every field at its Java default: 0, false or null.
	 */
	public GoodsInfo() {
	}

	/**
	 * The argument is unboxed into the primitive id, so passing null throws NullPointerException.
	 */
	public GoodsInfo(Long id) {
		this.id = id;
	}

	/**
	 * Copies only the core listing fields. Every boxed argument is unboxed into a primitive field,
	 * so null for any Long, Boolean, Double or Integer argument throws NullPointerException.
	 * Fields such as distance, state, price, the poundage and favorable fees and every field added
	 * after transitTime keep their defaults.
	 */
	public GoodsInfo(Long id, String brandname, String createdate,
			String construct, String dispatchdate, String holdercode,
			String holdermobile, String holdername, Boolean ispublic,
			String length, String platecolor, String sourcecode,
			String sourcename, String special, String stockcode,
			Double stockcost, String stockdesc, Double stockheft,
			String stockname, Integer stocktype, String targetcode,
			String targetname, String stockkind, Integer brandnameID,
			Integer constructID, Integer lengthID, Integer platecolorID,
			Integer specialID, Integer stockkindID, Double targetlat,
			Double targetlon, String targetmemo, Double sourcelat,
			Double sourcelon, String sourcememo, Boolean read, Boolean see,
			long emptyMargin, long informationFees, int grabed, int grabCount,
			long activeTime, long residueTime) {
		this.id = id;
		this.brandname = brandname;
		this.createdate = createdate;
		this.construct = construct;
		this.dispatchdate = dispatchdate;
		this.holdercode = holdercode;
		this.holdermobile = holdermobile;
		this.holdername = holdername;
		this.ispublic = ispublic;
		this.length = length;
		this.platecolor = platecolor;
		this.sourcecode = sourcecode;
		this.sourcename = sourcename;
		this.special = special;
		this.stockcode = stockcode;
		this.stockcost = stockcost;
		this.stockdesc = stockdesc;
		this.stockheft = stockheft;
		this.stockname = stockname;
		this.stocktype = stocktype;
		this.targetcode = targetcode;
		this.targetname = targetname;
		this.stockkind = stockkind;
		this.brandnameID = brandnameID;
		this.constructID = constructID;
		this.lengthID = lengthID;
		this.platecolorID = platecolorID;
		this.specialID = specialID;
		this.stockkindID = stockkindID;
		this.targetlat = targetlat;
		this.targetlon = targetlon;
		this.targetmemo = targetmemo;
		this.sourcelat = sourcelat;
		this.sourcelon = sourcelon;
		this.sourcememo = sourcememo;
		this.read = read;
		this.see = see;
		this.emptyMargin = emptyMargin;
		this.informationFees = informationFees;
		this.grabed = grabed;
		this.grabCount = grabCount;
		this.activeTime = activeTime;
		this.residueTime = residueTime;
	}

	/**
	 * Boxes the primitive field, so this never returns null.
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Unboxing means a null argument throws NullPointerException.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getConstruct() {
		return construct;
	}

	public void setConstruct(String construct) {
		this.construct = construct;
	}

	public String getDispatchdate() {
		return dispatchdate;
	}

	public void setDispatchdate(String dispatchdate) {
		this.dispatchdate = dispatchdate;
	}

	public String getHoldercode() {
		return holdercode;
	}

	public void setHoldercode(String holdercode) {
		this.holdercode = holdercode;
	}

	public String getHoldermobile() {
		return holdermobile;
	}

	public void setHoldermobile(String holdermobile) {
		this.holdermobile = holdermobile;
	}

	public String getHoldername() {
		return holdername;
	}

	public void setHoldername(String holdername) {
		this.holdername = holdername;
	}

	/**
	 * As with every Boolean, Double or Integer getter and setter here, the getter never returns
	 * null and the setter throws NullPointerException on null, because the backing field is
	 * primitive.
	 */
	public Boolean getIspublic() {
		return ispublic;
	}

	public void setIspublic(Boolean ispublic) {
		this.ispublic = ispublic;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getPlatecolor() {
		return platecolor;
	}

	public void setPlatecolor(String platecolor) {
		this.platecolor = platecolor;
	}

	public String getSourcecode() {
		return sourcecode;
	}

	public void setSourcecode(String sourcecode) {
		this.sourcecode = sourcecode;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getStockcode() {
		return stockcode;
	}

	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	public Double getStockcost() {
		return stockcost;
	}

	public void setStockcost(Double stockcost) {
		this.stockcost = stockcost;
	}

	public String getStockdesc() {
		return stockdesc;
	}

	public void setStockdesc(String stockdesc) {
		this.stockdesc = stockdesc;
	}

	public Double getStockheft() {
		return stockheft;
	}

	public void setStockheft(Double stockheft) {
		this.stockheft = stockheft;
	}

	public String getStockname() {
		return stockname;
	}

	public void setStockname(String stockname) {
		this.stockname = stockname;
	}

	public Integer getStocktype() {
		return stocktype;
	}

	public void setStocktype(Integer stocktype) {
		this.stocktype = stocktype;
	}

	public String getTargetcode() {
		return targetcode;
	}

	public void setTargetcode(String targetcode) {
		this.targetcode = targetcode;
	}

	public String getTargetname() {
		return targetname;
	}

	public void setTargetname(String targetname) {
		this.targetname = targetname;
	}

	public String getStockkind() {
		return stockkind;
	}

	public void setStockkind(String stockkind) {
		this.stockkind = stockkind;
	}

	public Integer getBrandnameID() {
		return brandnameID;
	}

	public void setBrandnameID(Integer brandnameID) {
		this.brandnameID = brandnameID;
	}

	public Integer getConstructID() {
		return constructID;
	}

	public void setConstructID(Integer constructID) {
		this.constructID = constructID;
	}

	public Integer getLengthID() {
		return lengthID;
	}

	public void setLengthID(Integer lengthID) {
		this.lengthID = lengthID;
	}

	public Integer getPlatecolorID() {
		return platecolorID;
	}

	public void setPlatecolorID(Integer platecolorID) {
		this.platecolorID = platecolorID;
	}

	public Integer getSpecialID() {
		return specialID;
	}

	public void setSpecialID(Integer specialID) {
		this.specialID = specialID;
	}

	public Integer getStockkindID() {
		return stockkindID;
	}

	public void setStockkindID(Integer stockkindID) {
		this.stockkindID = stockkindID;
	}

	public Double getTargetlat() {
		return targetlat;
	}

	public void setTargetlat(Double targetlat) {
		this.targetlat = targetlat;
	}

	public Double getTargetlon() {
		return targetlon;
	}

	public void setTargetlon(Double targetlon) {
		this.targetlon = targetlon;
	}

	public String getTargetmemo() {
		return targetmemo;
	}

	public void setTargetmemo(String targetmemo) {
		this.targetmemo = targetmemo;
	}

	public Double getSourcelat() {
		return sourcelat;
	}

	public void setSourcelat(Double sourcelat) {
		this.sourcelat = sourcelat;
	}

	public Double getSourcelon() {
		return sourcelon;
	}

	public void setSourcelon(Double sourcelon) {
		this.sourcelon = sourcelon;
	}

	public String getSourcememo() {
		return sourcememo;
	}

	public void setSourcememo(String sourcememo) {
		this.sourcememo = sourcememo;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public Boolean getSee() {
		return see;
	}

	public void setSee(Boolean see) {
		this.see = see;
	}

	/**
	 * Delegates formatting of the long amount to Wallet.format1; the other getters ending in
	 * String below, and getFreightRates, follow the same pattern for their own fields.
	 */
	public String getEmptyMarginString() {
		return Wallet.format1(emptyMargin);
	}

	public String getInformationFeesString() {
		return Wallet.format1(informationFees);
	}

	public String getDepositratesString() {
		return Wallet.format1(depositrates);
	}

	public String getDriverPoundageString() {
		return Wallet.format1(driverPoundage);
	}

	public String getIntermediaryPoundageString() {
		return Wallet.format1(intermediaryPoundage);
	}

	public String getDriverFavorableString() {
		return Wallet.format1(driverFavorable);
	}

	/**
	 * Returns the formatted String of freightRates, not the long field that has the same name.
	 */
	public String getFreightRates() {
		return Wallet.format1(freightRates);
	}

	public String getIntermediaryFavorableString() {
		return Wallet.format1(intermediaryFavorable);
	}

	public int getTransitTime() {
		return transitTime;
	}

	public void setTransitTime(int transitTime) {
		this.transitTime = transitTime;
	}

	public String getCarLength(){
		String len = length;
		// Null or empty length yields an empty string, so callers never receive null.
		if(TextUtils.isEmpty(len)){
			len = "";
		}else{
			// Text that already contains 米 is returned unchanged, for example 9.6米.
			if(len.indexOf("米")==-1){
				// The two range labels get the unit inserted before their qualifier: 4.2以下 becomes
				// 4.2米以下 and 18以上 becomes 18米以上.
				if("4.2以下".equals(len)){
					len = "4.2米以下";
				}else if("18以上".equals(len)){
					len = "18米以上";
				}else{
					// Any other text gets 米 appended, so 9.6 becomes 9.6米.
					len+="米";
				}
			}
		}
		
		return len;
	}

	/**
	 * Returning 0 declares that the Parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every write here has a matching read in the Parcel constructor at the same position and
		// with the same type. Inserting, removing or reordering a field on one side only shifts
		// every later value and rebuilds a scrambled object. A new field therefore goes at the
		// same point in both methods, most simply at the end.
		dest.writeLong(this.id);
		dest.writeString(this.parentStockCode);
		dest.writeString(this.parentStockCompanyName);
		dest.writeInt(this.level);
		dest.writeString(this.brandname);
		dest.writeString(this.construct);
		dest.writeString(this.createdate);
		dest.writeString(this.dispatchdate);
		dest.writeString(this.holdercode);
		dest.writeString(this.holdermobile);
		dest.writeString(this.holdername);
		// Booleans from here through isTop are stored as a byte 1 or 0 and read back with
		// readByte; from workStock on they are stored as ints and read with readInt.
		dest.writeByte(this.ispublic ? (byte) 1 : (byte) 0);
		dest.writeString(this.length);
		dest.writeString(this.platecolor);
		dest.writeString(this.sourcecode);
		dest.writeString(this.sourcename);
		dest.writeString(this.special);
		dest.writeString(this.stockcode);
		dest.writeDouble(this.stockcost);
		dest.writeString(this.stockdesc);
		dest.writeDouble(this.stockheft);
		dest.writeString(this.stockname);
		dest.writeInt(this.stocktype);
		dest.writeString(this.targetcode);
		dest.writeString(this.targetname);
		dest.writeString(this.stockkind);
		dest.writeInt(this.brandnameID);
		dest.writeInt(this.constructID);
		dest.writeInt(this.lengthID);
		dest.writeInt(this.platecolorID);
		dest.writeInt(this.specialID);
		dest.writeInt(this.stockkindID);
		dest.writeDouble(this.targetlat);
		dest.writeDouble(this.targetlon);
		dest.writeString(this.targetmemo);
		dest.writeDouble(this.sourcelat);
		dest.writeDouble(this.sourcelon);
		dest.writeString(this.sourcememo);
		dest.writeByte(this.read ? (byte) 1 : (byte) 0);
		dest.writeByte(this.see ? (byte) 1 : (byte) 0);
		// distance sits between see and state in the stream; the constructor reads it at the same
		// spot.
		dest.writeDouble(this.distance);
		dest.writeInt(this.state);
		dest.writeString(this.price);
		dest.writeString(this.unit);
		dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
		dest.writeLong(this.activeTime);
		dest.writeLong(this.residueTime);
		dest.writeLong(this.emptyMargin);
		dest.writeInt(this.grabed);
		dest.writeInt(this.grabCount);
		dest.writeLong(this.informationFees);
		dest.writeLong(this.driverPoundage);
		dest.writeLong(this.intermediaryPoundage);
		dest.writeLong(this.driverFavorable);
		dest.writeLong(this.intermediaryFavorable);
		dest.writeByte(this.isgrabed ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isassured ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isfavorabled ? (byte) 1 : (byte) 0);
		dest.writeInt(this.depositratio);
		dest.writeLong(this.depositfee);
		dest.writeString(this.stockorder);
		dest.writeLong(this.freightRates);
		dest.writeInt(this.clearingCycle);
		dest.writeInt(this.carNumber);
		// writeParcelable records the class name so readParcelable can recreate the DDZoneBean
		// with its class loader; a null address is written as null and reads back as null.
		dest.writeParcelable(this.sourceaddress, 0);
		dest.writeParcelable(this.targetaddress, 0);
		dest.writeLong(this.depositrates);
		dest.writeInt(this.stockrank);
		dest.writeLong(this.activeDealTime);
		dest.writeByte(this.iscredit ? (byte) 1 : (byte) 0);
		// writeTypedList writes a count and then each element without its class name, so the
		// reader must use createTypedArrayList with DDZoneBean.CREATOR; a null list reads back as
		// null.
		dest.writeTypedList(this.sourceaddresses);
		dest.writeTypedList(this.targetaddresses);
		dest.writeInt(this.transitTime);
		dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
		dest.writeInt(this.closeType);
		dest.writeInt(this.depositkind);
		dest.writeInt(this.depositprecent);
		dest.writeInt(this.intermediaryPayNumber);
		// writeList sends each record through Parcel.writeValue, so TradePayRecord elements must
		// be a type writeValue accepts; the constructor needs TradePayRecord's class loader to
		// restore them.
		dest.writeList(this.freightDataDTO);
		dest.writeString(this.haulageoperatorcode);
		dest.writeLong(this.haulageoperatormoney);
		dest.writeString(this.haulageoperatorname);
		dest.writeInt(this.haulageoperatorstate);
		dest.writeString(this.unitprice);
		dest.writeInt(this.laterpaystate);
		// Written as int 1 or 0; the constructor tests workStock with != 0 and isEtc and isOil
		// with == 1, which agree for these two values.
		dest.writeInt(this.workStock ? 1 : 0);
		dest.writeInt(this.isEtc ? 1 : 0);
		dest.writeInt(this.isOil ? 1 : 0);
		dest.writeString(this.freightname);
		dest.writeLong(this.freightprice);
		dest.writeString(this.rulecode);
		dest.writeString(this.rulename);
		// A null list is written so that createStringArrayList on the reading side returns null
		// again.
		dest.writeStringList(this.agentCodes);
		//是否要预约
		dest.writeInt(this.appointmented?1:0);
		//预约时间
		dest.writeLong(this.appointmenttime);
		//是否是拼单
		dest.writeInt(this.isdr?1:0);
		//是否为代还款
		dest.writeInt(this.lendingchannel);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; protected, so only CREATOR,
	 * subclasses and classes in this package can call it.
	 */
	protected GoodsInfo(Parcel in) {
		this.id = in.readLong();
		this.parentStockCode = in.readString();
		this.parentStockCompanyName = in.readString();
		this.level = in.readInt();
		this.brandname = in.readString();
		this.construct = in.readString();
		this.createdate = in.readString();
		this.dispatchdate = in.readString();
		this.holdercode = in.readString();
		this.holdermobile = in.readString();
		this.holdername = in.readString();
		// Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel stores.
		this.ispublic = in.readByte() != 0;
		this.length = in.readString();
		this.platecolor = in.readString();
		this.sourcecode = in.readString();
		this.sourcename = in.readString();
		this.special = in.readString();
		this.stockcode = in.readString();
		this.stockcost = in.readDouble();
		this.stockdesc = in.readString();
		this.stockheft = in.readDouble();
		this.stockname = in.readString();
		this.stocktype = in.readInt();
		this.targetcode = in.readString();
		this.targetname = in.readString();
		this.stockkind = in.readString();
		this.brandnameID = in.readInt();
		this.constructID = in.readInt();
		this.lengthID = in.readInt();
		this.platecolorID = in.readInt();
		this.specialID = in.readInt();
		this.stockkindID = in.readInt();
		this.targetlat = in.readDouble();
		this.targetlon = in.readDouble();
		this.targetmemo = in.readString();
		this.sourcelat = in.readDouble();
		this.sourcelon = in.readDouble();
		this.sourcememo = in.readString();
		this.read = in.readByte() != 0;
		this.see = in.readByte() != 0;
		// Read between see and state because that is where writeToParcel put it.
		this.distance = in.readDouble();
		this.state = in.readInt();
		this.price = in.readString();
		this.unit = in.readString();
		this.isEdit = in.readByte() != 0;
		this.activeTime = in.readLong();
		this.residueTime = in.readLong();
		this.emptyMargin = in.readLong();
		this.grabed = in.readInt();
		this.grabCount = in.readInt();
		this.informationFees = in.readLong();
		this.driverPoundage = in.readLong();
		this.intermediaryPoundage = in.readLong();
		this.driverFavorable = in.readLong();
		this.intermediaryFavorable = in.readLong();
		this.isgrabed = in.readByte() != 0;
		this.isassured = in.readByte() != 0;
		this.isfavorabled = in.readByte() != 0;
		this.depositratio = in.readInt();
		this.depositfee = in.readLong();
		this.stockorder = in.readString();
		this.freightRates = in.readLong();
		this.clearingCycle = in.readInt();
		this.carNumber = in.readInt();
		// The class loader lets readParcelable find DDZoneBean from the class name stored in the
		// stream.
		this.sourceaddress = in.readParcelable(DDZoneBean.class.getClassLoader());
		this.targetaddress = in.readParcelable(DDZoneBean.class.getClassLoader());
		this.depositrates = in.readLong();
		this.stockrank = in.readInt();
		this.activeDealTime = in.readLong();
		this.iscredit = in.readByte() != 0;
		// Pairs with writeTypedList; the CREATOR builds each element and a stored count of -1
		// gives null.
		this.sourceaddresses = in.createTypedArrayList(DDZoneBean.CREATOR);
		this.targetaddresses = in.createTypedArrayList(DDZoneBean.CREATOR);
		this.transitTime = in.readInt();
		this.isTop = in.readByte() != 0;
		this.closeType = in.readInt();
		this.depositkind = in.readInt();
		this.depositprecent = in.readInt();
		this.intermediaryPayNumber = in.readInt();
		// readArrayList returns an untyped ArrayList, so the assignment does no check that the
		// elements are TradePayRecord.
		this.freightDataDTO = in.readArrayList(TradePayRecord.class.getClassLoader());
		this.haulageoperatorcode = in.readString();
		this.haulageoperatormoney = in.readLong();
		this.haulageoperatorname = in.readString();
		this.haulageoperatorstate = in.readInt();
		this.unitprice = in.readString();
		this.laterpaystate = in.readInt();
		// These flags were written as ints, so readInt is needed here; reading a byte would
		// misalign every field after it.
		this.workStock = in.readInt() != 0;
		this.isEtc = in.readInt() == 1;
		this.isOil = in.readInt() == 1;
		this.freightname = in.readString();
		this.freightprice = in.readLong();
		this.rulecode = in.readString();
		this.rulename = in.readString();
		// Restores the list written by writeStringList, or null when null was written.
		this.agentCodes = in.createStringArrayList();
		this.appointmented = in.readInt() == 1;
		this.appointmenttime = in.readLong();
		this.isdr = in.readInt() == 1;
		// Final read; anything appended to writeToParcel must be read after this line.
		this.lendingchannel = in.readInt();
	}

	/**
	 * Android finds this static field by name when unparceling GoodsInfo; newArray sizes arrays
	 * for typed array reads.
	 */
	public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
		@Override
		public GoodsInfo createFromParcel(Parcel source) {
			return new GoodsInfo(source);
		}

		@Override
		public GoodsInfo[] newArray(int size) {
			return new GoodsInfo[size];
		}
	};
}
