/*
 * Models a group that travels between Android components as a Parcelable and can be turned into a
 * Talk conversation entry. writeToParcel and CREATOR.createFromParcel mirror each other field by
 * field, with the two booleans encoded as ints where true is 0 and false is 1. toTalk builds a
 * fresh Talk from the group's name, logo, description, company code and certification flag. The
 * one-argument form of toTalk targets the group holder. Getters and setters wrap the public fields
 * and expose the two boolean flags as Boolean.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Group implements Parcelable{
    public Group() {
    }

    /**
     * Sets only groupCode, and every other field keeps its default.
     */
    public Group(String groupCode) {
        this.groupCode=groupCode;
    }
    /**
     * certified and needconfirm are Boolean parameters unboxed on assignment, so passing null
     * throws NullPointerException. certifiedstate, certifyMemo and companyMember are not set here.
     */
    public Group(String appCode, Boolean certified, String companyCode, String createDate, String groupCode, String groupName, String groupDesc, String groupLogoURL, String holderCode, String holderName, String regionCode, String regionName, Boolean needconfirm,String certifyFile) {
    	
        this.appCode = appCode;
        this.certified = certified;
        this.companyCode = companyCode;
        this.createDate = createDate;
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.groupDesc = groupDesc;
        this.groupLogoURL = groupLogoURL;
        this.holderCode = holderCode;
        this.holderName = holderName;
        this.regionCode = regionCode;
        this.regionName = regionName;
        this.needconfirm = needconfirm;
        this.certifyFile = certifyFile;
    }

    public String appCode;
    public boolean certified = false;
    public String companyCode;
    public String createDate;
    public String groupCode;
    public String groupName;
    public String groupDesc;
    public String groupLogoURL;
    public String holderCode;
    public String holderName;
    public String regionCode;
    public String regionName;
    public boolean needconfirm = false;
    
    //提交认证时，需要的信息。
    public String certifyFile;
    
    public int certifiedstate;//认证状态
    public String certifyMemo;//认证备注
    public String companyMember;//是否是集团成员 1是 集团成员


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appCode);
        // true is written as 0 and false as 1, and createFromParcel maps 0 back to true. For
        // example, certified true writes 0 and reads back as 0==0, which is true. Both sides must
        // keep this encoding together.
        dest.writeInt(certified?0:1);
        dest.writeString(companyCode);
        dest.writeString(createDate);
        dest.writeString(groupCode);
        dest.writeString(groupName);
        dest.writeString(groupDesc);
        dest.writeString(groupLogoURL);
        dest.writeString(holderCode);
        dest.writeString(holderName);
        dest.writeString(regionCode);
        dest.writeString(regionName);
        dest.writeInt(needconfirm?0:1);
        dest.writeString(certifyFile);
        
        // These three fields come after certifyFile and are read back in the same order at the end
        // of createFromParcel.
        dest.writeInt(certifiedstate);
        dest.writeString(certifyMemo);
        dest.writeString(companyMember);
        
    }
    public static Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
        @Override
        public Group createFromParcel(Parcel source) {
            // The Group is built through the no-argument constructor and then filled in write
            // order.
            Group group=new Group();
            group.appCode=source.readString();
            // Any int other than 0 reads as false.
            group.certified=source.readInt()==0;
            group.companyCode=source.readString();
            group.createDate=source.readString();
            group.groupCode=source.readString();
            group.groupName=source.readString();
            group.groupDesc=source.readString();
            group.groupLogoURL=source.readString();
            group.holderCode=source.readString();
            group.holderName=source.readString();
            group.regionCode=source.readString();
            group.regionName=source.readString();
            group.needconfirm=source.readInt()==0;
            group.certifyFile=source.readString();
            
            group.certifiedstate=source.readInt();
            group.certifyMemo=source.readString();
            group.companyMember=source.readString();
            
            return group;
        }
    };
    
    
    /**
     * Each call creates a new Talk. The target code and user type come from the caller, while the
     * name, logo, description, company code and certification flag come from this group.
     */
    public Talk toTalk(String my, String targetCode,int targetUserType,String userName) {
        Talk talk=new Talk();
        talk.myCode = my;
        talk.targetCode = targetCode;
        // With a null or empty userName the display name is just groupName. Otherwise, for
        // example, userName U and groupName G give U-G.
        if(TextUtils.isEmpty(userName)){
            talk.targetName = groupName;
        }else{
            talk.targetName = userName+"-"+groupName;
        }
        talk.targetLogo = groupLogoURL;
        talk.type = Talk.GROUP_TYPE;
        talk.renzheng = certified;
        talk.lastMessage = groupDesc;
        talk.targetCmpCode = companyCode;
        talk.targetUserType = targetUserType;
        talk.type = Talk.GROUP_TYPE;
        // createTime and lastMessageTime come from two separate clock reads, so they can differ by
        // a millisecond.
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    public Talk toTalk(String my) {
        // Targets the holder, using holderCode, the fixed user type 2 and holderName as the name
        // prefix.
        return toTalk(my,holderCode,2,holderName);
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * Returns the primitive field autoboxed.
     */
    public Boolean getCertified() {
        return certified;
    }

    /**
     * A null argument is unboxed and throws NullPointerException. setNeedconfirm below behaves the
     * same way.
     */
    public void setCertified(Boolean certified) {
        this.certified = certified;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupLogoURL() {
        return groupLogoURL;
    }

    public void setGroupLogoURL(String groupLogoURL) {
        this.groupLogoURL = groupLogoURL;
    }

    public String getHolderCode() {
        return holderCode;
    }

    public void setHolderCode(String holderCode) {
        this.holderCode = holderCode;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Boolean getNeedconfirm() {
        return needconfirm;
    }

    public void setNeedconfirm(Boolean needconfirm) {
        this.needconfirm = needconfirm;
    }

    public String getCertifyFile() {
        return certifyFile;
    }

    public void setCertifyFile(String certifyFile) {
        this.certifyFile = certifyFile;
    }
}
