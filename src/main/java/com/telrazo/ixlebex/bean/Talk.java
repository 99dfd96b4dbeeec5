package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.Comparator;
import java.util.List;

@Entity
public class Talk implements Parcelable {

    public static int DIRVER_TYPE = 0;
    public static int GROUP_TYPE = 1;
    public static int ORDER_TYPE = 2;
    public static int SYSTEM_MSG_TYPE = 3;
    public static int NEW_GROUP = 4;
    public static int ACTIVITY_MSG = 5;
    public static int OIL_MSG = 6;
    public static int PAY_TYPE = 7;
    @Id(autoincrement = true)
    private Long id;

    public String myCode;
    public String targetCode;
    public String targetName;
    public String remark;
    public String lastMessage;
    public String distance;
    public String targetLogo;
    public long createTime;
    public long lastMessageTime;
    public int count;
    public boolean istop;
    public boolean renzheng;
    public int type;//0 货主 1群组
    public int targetUserType;//目标的用户角色  0货主 3司机
    public boolean isSound = true;
    public boolean isRecived = true;
    public String targetCmpCode;

    public boolean isSound() {
        return isSound;
    }

    public boolean isRecived() {
        return isRecived;
    }

    public void setRecived(boolean recived) {
        isRecived = recived;
    }

    public void setSound(boolean sound) {
        isSound = sound;
    }

    public String getTargetCmpCode() {
        return targetCmpCode;
    }

    public void setTargetCmpCode(String targetCmpCode) {
        this.targetCmpCode = targetCmpCode;
    }

    public int getTargetUserType() {
        if (targetUserType == 0) {
            try {
                // 用户角色取自目标 code 的首位数字
                targetUserType = Integer.parseInt(targetCode.toCharArray()[0] + "");
            } catch (Exception e) {

            }
        }

        return targetUserType;
    }

    public void setTargetUserType(int targetUserType) {
        this.targetUserType = targetUserType;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Generated(hash = 702334198)
    public Talk(Long id, String myCode, String targetCode, String targetName,
                String remark, String lastMessage, String distance, String targetLogo,
                Long createTime, Long lastMessageTime, Integer count, Boolean istop,
                Boolean renzheng, Integer type, Integer targetUserType,
                String targetCmpCode, Boolean isSound, Boolean isRecived) {
        this.id = id;
        this.myCode = myCode;
        this.targetCode = targetCode;
        this.targetName = targetName;
        this.remark = remark;
        this.lastMessage = lastMessage;
        this.distance = distance;
        this.targetLogo = targetLogo;
        this.createTime = createTime;
        this.lastMessageTime = lastMessageTime;
        this.count = count;
        this.istop = istop;
        this.renzheng = renzheng;
        this.type = type;
        this.targetUserType = targetUserType;
        this.targetCmpCode = targetCmpCode;
        this.isSound = isSound;
        this.isRecived = isRecived;
    }

    @Generated(hash = 1811203069)
    public Talk() {
    }

    public Talk(Long id) {
        this.id = id;
    }

    public static Talk newPayTalk(String myCode, String targetCode) {
        Talk rs = new Talk();
        rs.targetName = "付款审批";
        rs.type = PAY_TYPE;
        rs.myCode = myCode;
        rs.targetCode = targetCode;
        return rs;
    }

    public static Talk newOrderTalk(String myCode, String targetCode) {
        Talk rs = new Talk();
        rs.targetName = "运单助手";
        rs.type = ORDER_TYPE;
        rs.myCode = myCode;
        rs.targetCode = targetCode;
        return rs;
    }

    public static Talk newSystemTalk(String myCode, String targetCode) {
        Talk rs = new Talk();
        rs.targetName = "系统消息";
        rs.type = SYSTEM_MSG_TYPE;
        rs.myCode = myCode;
        rs.targetCode = targetCode;
        return rs;
    }

    public static Talk newGroupTalk(String myCode, String targetCode) {
        Talk rs = new Talk();
        rs.targetName = "新的物流圈";
        rs.type = NEW_GROUP;
        rs.myCode = myCode;
        rs.targetCode = targetCode;
        return rs;

    }

    public static Talk newActivityTalk(String myCode, String targetCode) {
        Talk rs = new Talk();
        rs.targetName = "活动消息";
        rs.type = ACTIVITY_MSG;
        rs.myCode = myCode;
        rs.targetCode = targetCode;
        return rs;
    }

    public static Talk newOilTalk(String myCode, String targetCode) {
        Talk rs = new Talk();
        rs.targetName = "消费提醒";
        rs.type = OIL_MSG;
        rs.myCode = myCode;
        rs.targetCode = targetCode;
        return rs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(myCode);
        dest.writeString(targetCode);
        dest.writeString(targetName);
        dest.writeString(lastMessage);
        dest.writeString(distance);
        dest.writeLong(createTime);
        dest.writeLong(lastMessageTime);
        dest.writeString(targetLogo);
        dest.writeString(remark);
        dest.writeInt(type);
        dest.writeValue(id);
        dest.writeInt(count);
        dest.writeInt(istop ? 1 : 0);
        dest.writeInt(isSound ? 1 : 0);
        dest.writeInt(isRecived ? 1 : 0);
        dest.writeInt(targetUserType);
        dest.writeString(targetCmpCode);
    }

    public static Parcelable.Creator<Talk> CREATOR = new Parcelable.Creator<Talk>() {

        @Override
        public Talk createFromParcel(Parcel source) {
            Talk talk = new Talk();
            talk.myCode = source.readString();
            talk.targetCode = source.readString();
            talk.targetName = source.readString();
            talk.lastMessage = source.readString();
            talk.distance = source.readString();
            talk.createTime = source.readLong();
            talk.lastMessageTime = source.readLong();
            talk.targetLogo = source.readString();
            talk.remark = source.readString();
            talk.type = source.readInt();
            talk.id = (Long) source.readValue(Long.class.getClassLoader());
            talk.count = source.readInt();
            talk.istop = source.readInt() != 0;
            talk.isSound = source.readInt() != 0;
            talk.isRecived = source.readInt() != 0;
            talk.targetUserType = source.readInt();
            talk.targetCmpCode = source.readString();
            return talk;
        }

        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }

    };

    public static boolean hasIn(List<Talk> talks, String targetCode, int type) {
        boolean hasIn = false;
        for (int i = 0; i < talks.size(); i++) {
            if (talks.get(i).targetCode.equals(targetCode) && talks.get(i).type == type) {
                hasIn = true;
                break;
            }
        }

        return hasIn;
    }

    public static int getTopCount(List<Talk> talks) {
        int count = 0;
        for (int i = 0; i < talks.size(); i++) {
            if (talks.get(i).istop) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    public static class TalkComparator implements Comparator<Talk> {

        @Override
        public int compare(Talk lhs, Talk rhs) {
            if (lhs.istop && !rhs.istop)
                //lhs在前
                return -1;
            if (!lhs.istop && rhs.istop)
                // 后
                return 1;

            if (lhs.lastMessageTime > rhs.lastMessageTime) {
                return -1;
            } else if (lhs.lastMessageTime < rhs.lastMessageTime) {
                return 1;
            }
            if (lhs.createTime > rhs.createTime) {
                return -1;
            } else if (lhs.createTime < rhs.createTime) {
                return 1;
            }
            return 0;
        }

    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyCode() {
        return this.myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    public String getTargetCode() {
        return this.targetCode;
    }

    public void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getDistance() {
        return this.distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTargetLogo() {
        return this.targetLogo;
    }

    public void setTargetLogo(String targetLogo) {
        this.targetLogo = targetLogo;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastMessageTime() {
        return this.lastMessageTime;
    }

    public void setLastMessageTime(Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Boolean getIstop() {
        return this.istop;
    }

    public void setIstop(Boolean istop) {
        this.istop = istop;
    }

    public Boolean getRenzheng() {
        return this.renzheng;
    }

    public void setRenzheng(Boolean renzheng) {
        this.renzheng = renzheng;
    }

}
