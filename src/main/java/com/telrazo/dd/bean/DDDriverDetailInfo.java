/*
 * Holds the detailed view of one driver carried in a RopResult response, with Gson mapping the
 * JSON keys driver, groupRel and vehicle onto userInfo, groupMemberRel and vehicleInfo. newTalk
 * and toNewDriver turn it into Talk and Contacts entries and treat an idCardState of 3 as
 * certified. The object moves between components as a Parcelable, and writeToParcel writes its
 * fields in a fixed order that the Parcel constructor reads back.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.GoodsCard;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;

import java.util.List;

/**
 * Only the fields declared in this class go into the parcel; writeToParcel writes nothing from
 * RopResult.
 */
public class DDDriverDetailInfo extends RopResult implements Parcelable {

	public String 	spell;
	
	public String 	spellLetter;
	
	public String 	firstLetter;
	
	public DriverLocation location;
	
	@SerializedName("driver")
	public UserInfo userInfo;
	
	public Grade commentGrade;
	
	public GoodsCard cargoCard;
	
	@SerializedName("groupRel")
	public GroupRelation groupMemberRel;
	
	@SerializedName("vehicle")
	public Vehicle vehicleInfo;
	
	public int memberstate;
	
	/**
	 * Describes the driver's membership in a group; its CREATOR fills a new instance field by
	 * field instead of using a Parcel constructor.
	 */
	public static class GroupRelation implements Parcelable{
		
		/** 成员备注*/
		public String memo;
		
		/** 集团码*/
		public String groupCode;
		
		/** 用户码*/
		public String userCode;
		
		/** 成员关系 */
		public int relation;
		
		/** 分组集合*/
		public List<DDRoster> roster;
		/**
		 * The reads here must follow writeToParcel's order: groupCode, relation, roster, userCode,
		 * memo.
		 */
		public static Creator<GroupRelation> CREATOR = new Creator<GroupRelation>() {
	            @Override
	            public GroupRelation[] newArray(int size) {
	                return new GroupRelation[size];
	            }

	            @Override
	            public GroupRelation createFromParcel(Parcel source) {
	                GroupRelation relaiton = new GroupRelation();
	                relaiton.groupCode = source.readString();
	                relaiton.relation = source.readInt();
	                // readArrayList uses DDRoster's loader to rebuild each element, and a null
	                // roster written by writeList comes back as null.
	                relaiton.roster = source.readArrayList(DDRoster.class.getClassLoader());
	                relaiton.userCode = source.readString();
	                relaiton.memo = source.readString();
	                return relaiton;
	            }
	        };
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(groupCode);
			dest.writeInt(relation);
			dest.writeList(roster);
			dest.writeString(userCode);
			dest.writeString(memo);
			
		}
		
		/**
		 * Joins each roster entry's name with ';' and adds no trailing separator, so names A and B
		 * give "A;B"; a null or empty roster gives an empty string.
		 */
		public String getZuNames(){
			String names ="";
			if(this.roster!=null&&!this.roster.isEmpty()){
				final int size = roster.size();
				for (int i = 0; i < size; i++) {
					DDRoster dDRoster = roster.get(i);
					
					if(i==size-1){
						names += dDRoster.getZuName();
					}else {
						names += dDRoster.getZuName()+";";
					}
				}
				
			}
			
			return names;
		}
	}
	
	/**
	 * Unlike DDDriver.newTalk, this reads userInfo directly, so userInfo must be non-null before
	 * the call; remark is set only when groupMemberRel is present, and renzheng is true only when
	 * idCardState equals 3.
	 */
	public Talk newTalk(String mycode) {
		Talk talk = new Talk();
		talk.myCode   		 = mycode;
		talk.targetCode      = userInfo.userCode;
		talk.targetName      = userInfo.userName;
		talk.targetLogo      = userInfo.userLogo;
		talk.targetUserType  = 1;
		if (groupMemberRel != null) {
			talk.remark      = groupMemberRel.memo;
		}
		talk.renzheng        = userInfo.idCardState==3;

		if (vehicleInfo != null) {
			talk.lastMessage = vehicleInfo.getInfo();
		}
		talk.createTime      = System.currentTimeMillis();
		talk.lastMessageTime = System.currentTimeMillis();
		return talk;
	}
	
	/**
	 * Needs a non-null userInfo, as newTalk does; relation comes from memberstate, not from
	 * groupMemberRel.relation.
	 */
	public Contacts toNewDriver(String myCode) {
		Contacts newDriver = new Contacts();
		newDriver.myCode      = myCode;
		newDriver.targetCode  = userInfo.userCode;
		newDriver.targetLogo  = userInfo.userLogo;
		newDriver.targetName  = userInfo.userName;
		newDriver.certified   = userInfo.idCardState ==3;
		newDriver.type        = 5;
		newDriver.time= System.currentTimeMillis();
		newDriver.see= false;
		newDriver.read= false;
		
		newDriver.relation    = memberstate;

		return newDriver;
	}
	
	public DDDriverDetailInfo(){
		
	}
	
	public UserInfo getDriver(){
		
		return userInfo;
	}
	
	public GoodsCard getCargoCard(){
		
		return cargoCard;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match DDDriverDetailInfo(Parcel) exactly, and the incoming flags
		// are passed on to each nested writeParcelable.
		dest.writeParcelable(this.commentGrade, flags);
		dest.writeParcelable(this.groupMemberRel, flags);
		dest.writeParcelable(this.userInfo, flags);
		dest.writeParcelable(this.vehicleInfo, flags);
		dest.writeParcelable(this.location, flags);
		dest.writeString(this.spell);
		dest.writeString(this.spellLetter);
		dest.writeString(this.firstLetter);
		dest.writeParcelable(this.cargoCard, flags);
		dest.writeInt(this.memberstate);
	}

	/**
	 * Mirrors writeToParcel field by field in the same order.
	 */
	protected DDDriverDetailInfo(Parcel in) {
		this.commentGrade = in.readParcelable(Grade.class.getClassLoader());
		this.groupMemberRel = in.readParcelable(GroupRelation.class.getClassLoader());
		this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
		this.vehicleInfo = in.readParcelable(Vehicle.class.getClassLoader());
		this.location = in.readParcelable(DriverLocation.class.getClassLoader());
		this.spell = in.readString();
		this.spellLetter = in.readString();
		this.firstLetter = in.readString();
		this.cargoCard = in.readParcelable(GoodsCard.class.getClassLoader());
		this.memberstate = in.readInt();
	}

	public static final Parcelable.Creator<DDDriverDetailInfo> CREATOR = new Parcelable.Creator<DDDriverDetailInfo>() {
		@Override
		public DDDriverDetailInfo createFromParcel(Parcel source) {
			return new DDDriverDetailInfo(source);
		}

		@Override
		public DDDriverDetailInfo[] newArray(int size) {
			return new DDDriverDetailInfo[size];
		}
	};
}
