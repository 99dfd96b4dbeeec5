/*
 * Holds one company member's record (codes, names, phone, memo, state and type) plus constants for
 * operation codes, member types and member states. It parcels ten fields in a fixed order,
 * supplies item text, a checked flag and itself through FilterConditionPop.FilterConditionInterf,
 * and checks whether the member is the current user, either against a given code or against the
 * user stored in UserDB. Only memberCode decides that check. It can also turn itself into a Talk
 * addressed to this member.
 */
package com.telrazo.dd.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.pop.FilterConditionPop;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;

public class DDMemInfo implements android.os.Parcelable,FilterConditionPop.FilterConditionInterf{
	/** 成员操作-成员申请退出 */
	public static final int OPERATE_MEMBER_QUIT_APPLY= 11;
	/** 同意加入 */
	public static final int OPERATE_COMPANY_JOIN_AGREE = 21;
	/** 拒绝加入 */
	public static final int OPERATE_COMPANY_JOIN_REFUSE = 22;
	/** 拒绝加入并删除 */
	public static final int OPERATE_COMPANY_UNACTIVITE_DELETE = 23;
	/** 同意加入并删除 */
	public static final int OPERATE_COMPANY_ACTIVITE_DELETE = 24;
	/** 同意退出 */
	public static final int OPERATE_COMPANY_QUIT_AGREE = 25;
	/** 拒绝退出 */
	public static final int OPERATE_COMPANY_QUIT_REFUSE = 26;
	
	/**成员类型：1为管理员；2为普通成员*/
	public static final int MEMTYPE_ADMIN = 1;
	public static final int MEMTYPE_MEM = 2;
	
	/**加入公司待验证*/
	public static final int MEMSTATUS_6 = 6;
	/**等待对方同意*/
	public static final int MEMSTATUS_7 = 7;
	/**拒绝被申请者加入*/
	public static final int MEMSTATUS_8 = 8;
	/**申请退出状态中*/
	public static final int MEMSTATUS_9 = 9;
	/**申请退出被驳回*/
	public static final int MEMSTATUS_10 = 10;
	/**申请退出被同意*/
	public static final int MEMSTATUS_11 = 11;
	/**已加入(默认)*/
	public static final int MEMSTATUS_12 = 12;
	/**该成员退出前的历史记录*/
	public static final int MEMSTATUS_13 = 13;
	
	/**申请被拒绝*/
	public static final int MEMSTATUS_20 = 20;
	/**申请被同意*/
	public static final int MEMSTATUS_21 = 21;
	
	public Long id;//本地：主键
	
	public String companyMemberCode;//企业成员编码
	public String companyCode;//企业编码
	public String companyName;//企业名称
	public String memberCode;//成员编码
	public String memberName;//成员名称
	public String memberMobile;//成员电话
	public String memberMemo;//成员描述
	public Integer memberState;//详见上面的常量
	public Integer memberType;//详见上面的常量 区分管理员和成员
	
	/**
	 * A plain stored flag, separate from both isMe methods, which compute the answer instead of
	 * reading it; it is not parceled, so it is false after unparceling.
	 */
	public boolean isMe;//是否是自己
	
	public DDMemInfo(){
		
	}
	
	/**
	 * Sets only id; every other field stays null.
	 */
	public DDMemInfo(Long id) {
		this.id = id;
	}

	/**
	 * Positional constructor in field declaration order; several neighbouring String arguments can
	 * be swapped without a compile error.
	 */
	public DDMemInfo(Long id, String companyMemberCode, String companyCode,
			String companyName, String memberCode, String memberName,
			String memberMobile, String memberMemo, Integer memberState, Integer memberType) {
		super();
		this.id = id;
		this.companyMemberCode = companyMemberCode;
		this.companyCode = companyCode;
		this.companyName = companyName;
		this.memberCode = memberCode;
		this.memberName = memberName;
		this.memberMobile = memberMobile;
		this.memberMemo = memberMemo;
		this.memberState = memberState;
		this.memberType = memberType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCompanyMemberCode() {
		return companyMemberCode;
	}

	public void setCompanyMemberCode(String companyMemberCode) {
		this.companyMemberCode = companyMemberCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getMemberMemo() {
		return memberMemo;
	}

	public void setMemberMemo(String memberMemo) {
		this.memberMemo = memberMemo;
	}

	public Integer getMemberState() {
		return memberState;
	}

	public void setMemberState(Integer memberState) {
		this.memberState = memberState;
	}

	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	/**
	 * A null argument is rejected with IllegalStateException; otherwise equals is called on the
	 * argument, so a null memberCode simply gives false.
	 */
	public boolean isMe(String usercode){
		if (usercode == null){
			throw new IllegalStateException("方法参数错误");
		}
		return usercode.equals(this.memberCode);
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id, memberState and memberType are boxed and go through writeValue so null survives;
		// isMe and isChecked are not written, so a rebuilt copy has both false. The order here
		// must match the Parcel constructor.
		dest.writeValue(this.id);
		dest.writeString(this.companyMemberCode);
		dest.writeString(this.companyCode);
		dest.writeString(this.companyName);
		dest.writeString(this.memberCode);
		dest.writeString(this.memberName);
		dest.writeString(this.memberMobile);
		dest.writeString(this.memberMemo);
		dest.writeValue(this.memberState);
		dest.writeValue(this.memberType);
	}

	/**
	 * Reads the ten fields in exactly the order writeToParcel wrote them.
	 */
	protected DDMemInfo(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.companyMemberCode = in.readString();
		this.companyCode = in.readString();
		this.companyName = in.readString();
		this.memberCode = in.readString();
		this.memberName = in.readString();
		this.memberMobile = in.readString();
		this.memberMemo = in.readString();
		this.memberState = (Integer) in.readValue(Integer.class.getClassLoader());
		this.memberType = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	/**
	 * Android finds this CREATOR by name; createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<DDMemInfo> CREATOR = new Parcelable.Creator<DDMemInfo>() {
		@Override
		public DDMemInfo createFromParcel(Parcel source) {
			return new DDMemInfo(source);
		}

		@Override
		public DDMemInfo[] newArray(int size) {
			return new DDMemInfo[size];
		}
	};

	@Override
	public String getItemTxt(boolean isShowAdminName,Context context) {
		String text ;
		if(isShowAdminName){
			UserInfo userInfo = UserDB.getUserInfo(context);
			if (memberCode.equals(userInfo.userCode)) {
				if (memberType == MEMTYPE_ADMIN) {// 是管理员的话
					text = "我（管理员）";
				} else {
					text = "我";
				}
			} else {
				if (memberType == MEMTYPE_ADMIN) {// 是管理员的话
					// A null name becomes an empty string, so an admin with no name shows only
					// "（管理员）"; on the non-admin branch a null name is returned as null.
					text = (memberName == null ? "" : memberName)+ "（管理员）";
				} else {
					text = memberName;
				}
			}
		}else{
			text = "全部";
		}
		return text;
	}
	
	/**
	 * Uses the same test as getItemTxt, reading the current user from UserDB; unlike isMe(String)
	 * it calls equals on memberCode, so memberCode must be non-null.
	 */
	public boolean isMe(Context context){
		UserInfo userInfo = UserDB.getUserInfo(context);
		return memberCode.equals(userInfo.userCode);
	}

	/**
	 * Selection state used through the filter interface; it lives only in memory and is not
	 * parceled.
	 */
	private boolean isChecked;

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean isCheck) {
		this.isChecked = isCheck;
	}

	@Override
	public Object getObject() {
		return this;
	}
	
	/**
	 * Builds a new Talk addressed to this member. targetCode is memberCode, and targetName joins
	 * memberName and companyName with "-" (A and B give "A-B"; a null part appears as the text
	 * "null"). lastMessage is empty, and createTime and lastMessageTime come from two separate
	 * currentTimeMillis calls, so they can differ by a millisecond.
	 */
	public Talk toTalk(String myCode, String logo) {
		Talk talk = new Talk();
		talk.myCode = myCode;
		talk.targetCode = memberCode;
		talk.targetName = (memberName +"-"+ companyName);// 成员姓名-企业名称
		talk.targetLogo = logo;// 头像
		talk.type = Talk.GROUP_TYPE;
		talk.renzheng = false;
		talk.lastMessage = "";
		talk.type = Talk.GROUP_TYPE;
		talk.createTime = System.currentTimeMillis();
		talk.lastMessageTime = System.currentTimeMillis();
		return talk;
	}
}
