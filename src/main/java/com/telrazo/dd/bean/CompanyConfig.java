/*
 * Holds company-level flags and account figures for the current outlet, filled by Gson through the
 * @SerializedName keys, and answers capability questions from them. Most query methods return a
 * single flag. canAutoConfirmDriver and canPublishTaskOrder also read the stored user record and
 * the user-permission table. init normalises a parsed instance: it sets isTaxCom from
 * taxCompanyCode and fills comCode from the company saved in UserDB, so those two fields only hold
 * these values after init has run.
 */
package com.telrazo.dd.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 公司级权限/配置
 * </pre>
 */
public class CompanyConfig implements Serializable {

	/**
	 * true：是税邦的网点
	 * false：不是税邦的网点
	 */
	public boolean isTaxCom;

	/**
	 * 是否支持多单共同装车
	 */
	@SerializedName("supportcompound")
	public boolean supportCompound;

	/**
	 * 是否支持多份投保
	 */
	@SerializedName("supportmultapprove")
	public boolean supportMultApprove;

	/**
	 * 账户余额
	 */
	@SerializedName("paymentbal")
	public long paymentBal;


	/**
	 * 可欠款金额上限
	 */
	@SerializedName("maxmoney")
	public long maxMoney;

	/**
	 * 可欠款天数
	 */
	@SerializedName("maxdays")
	public int maxDays;

	/**
	 * 是否可欠款
	 */
	@SerializedName("isvalid")
	public boolean isValid;

	/**
	 * 允许自动更新库源，true:允许，false:不允许
	 */
	@SerializedName("supporteverydaystockpub")
	public boolean canAutoUpdateStock;

	/**
	 * 能否查看信息部库源，true:能，false:不能
	 */
	@SerializedName("supportinformationstockpub")
	public boolean hasAgencyList;

	/**
	 * 能否查看经纪人库源，true:能，false:不能
	 */
	@SerializedName("supportagentstockpub")
	public boolean supportAgentStockPub;


	/**
	 * 能否发布/接取任务单，true:能，false:不能
	 */
	@SerializedName("supporttaskorder")
	public boolean supportTaskOrder;

	/**
	 * 是否支持dr打款
	 */
	@SerializedName("isdrpayment")
	public boolean isDrPayment;

	/**
	 * 网点法人或创立人身份证号
	 */
	@SerializedName("legalidcard")
	public String legalIdCard;

	/**
	 * 网点法人或创立人名字
	 */
	@SerializedName("legalname")
	public String legalName;

	/**
	 * 网点统一社会信用代码证
	 */
	@SerializedName("orgcode")
	public String orgCode;

	/**
	 * 网点税邦标签编码
	 */
	@SerializedName("companycode")
	public String taxCompanyCode;

	/**
	 * 税邦标签名称
	 */
	@SerializedName("companyname")
	public String taxCompanyName;

	/**
	 * 网点端运营人员
	 */
	@SerializedName("phone")
	public String phone;

	/**
	 * 网点营业执照
	 */
	@SerializedName("orglicense")
	public String orgLicense;
	/**
	 * 公司 ID 号
	 */
	public String comCode;

	@SerializedName("lendingchannel")
	public int lendingChannel;

	@SerializedName("etclimit")
	public int etcLimit;
	@SerializedName("oillimit")
	public int oilLimit;


	public CompanyConfig() {

	}


	/**
	 * Sets only comCode. Every flag keeps its default false, so such a config reports no
	 * capabilities and isTaxCom stays false.
	 */
	public CompanyConfig(String comCode){
		this.comCode = comCode;
		this.isTaxCom = false;
	}


	public boolean isTaxCom() {
		return isTaxCom;
	}

	/**
	 * Deferred payment is allowed exactly when the server's isvalid flag is set. maxMoney and
	 * maxDays are not checked here.
	 */
	public boolean canLaterPay() {
		return isValid;
	}

	/**
	 * Ignores this config's flags. It returns true when the stored user is of type
	 * USERTYPE_DDGROUP or holds permission SJB_P_0002, so the answer depends only on the logged-in
	 * user.
	 */
	public boolean canAutoConfirmDriver(Context context) {

		UserInfo userInfo = UserDB.getUserInfo(context);
		return userInfo.userType == UserInfo.USERTYPE_DDGROUP || UserPermissionDBHelper.hasUserPermission(context, "SJB_P_0002");
	}

	public boolean canAutoUpdateStock() {
		return canAutoUpdateStock;
	}

	public boolean hasXxbList() {
		return hasAgencyList;
	}

	public boolean hasJjrList() {
		return supportAgentStockPub;
	}

	/**
	 * Reads supportMultApprove, the same flag that isSupportMultiCompound returns.
	 */
	public boolean canChooseShoudanRule() {
		return supportMultApprove;
	}

	/**
	 * 是否能发布/接取任务单
	 */
	public boolean canPublishTaskOrder() {
		// Uses the application context because no Context is passed in. The user check is the same
		// one canAutoConfirmDriver makes.
		UserInfo userInfo = UserDB.getUserInfo(MyApp.getApplication().getApplicationContext());
		boolean authorized = userInfo.userType == UserInfo.USERTYPE_DDGROUP || UserPermissionDBHelper.hasUserPermission(MyApp.getApplication().getApplicationContext(), "SJB_P_0002");

		// Both conditions must hold: the company must enable task orders and the user must
		// qualify. For example, supportTaskOrder false gives false even for a group user.
		return supportTaskOrder && authorized;
	}

	public String getTaxCompanyCode() {
		return taxCompanyCode;
	}

	public String getTaxCompanyName() {
		return taxCompanyName;
	}

	public boolean isDrPayment() {
		return isDrPayment;
	}


	/**
	 * Meant to run on each freshly parsed config. A null argument, or one with a null or empty
	 * taxCompanyCode, is replaced by a new default instance, and every other value it carried is
	 * dropped. Otherwise the argument itself is marked as a tax company and returned.
	 */
	public static CompanyConfig init(CompanyConfig companyConfig) {
		if (companyConfig == null || TextUtils.isEmpty(companyConfig.taxCompanyCode)) {
			companyConfig = new CompanyConfig();
			companyConfig.isTaxCom = false;
		} else {
			companyConfig.isTaxCom = true;
		}
		DDCompany ddCompany = UserDB.getDDcompany(MyApp.getApplication().getApplicationContext());
		// comCode comes from the company stored in UserDB, not from the server response. It is
		// null when no company or company info is stored.
		companyConfig.comCode = ddCompany == null || ddCompany.cmpny == null ? null : ddCompany.cmpny.companyCode;
		return companyConfig;
	}

	public boolean isSupportCompound() {
		return supportCompound;
	}

	public boolean isSupportMultiCompound() {
		return supportMultApprove;
	}

	public int getLendingChannel() {
		return lendingChannel;
	}
}
