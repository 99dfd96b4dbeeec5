/*
 * Bundles what is known about one driver: personal profile, vehicle, rating, cargo preference
 * card, and the driver's membership state with the current company. The nested PersonalInfo,
 * CargoCard, Line and GoodsType types are each Parcelable, and the outer writeToParcel nests them
 * so the whole tree crosses a Parcel in one call. toNewDriver and newTalk turn the loaded profile
 * into a Contacts entry and a Talk entry for the local user. The driver profile must therefore be
 * filled before either is called.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.Vehicle;

import java.util.List;

public class DriverDetailInfo extends RopResult implements Parcelable{

    /**
     * Driver profile; toNewDriver and newTalk dereference it without a null check, so it must be
     * set before they run.
     */
    public PersonalInfo driver;
    public Vehicle vehicle;
    public Grade commentgrade;
    public CargoCard cargocard;
    //司机与本公司的关系
    public int memberstate;

    public CargoCard getCargoCard() {
        return cargocard;
    }

    public Grade getCommentgrade() {
        return commentgrade;
    }

    public PersonalInfo getDriver() {
        return driver;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setCargoCard(CargoCard cargocard) {
        this.cargocard = cargocard;
    }

    public void setCommentgrade(Grade commentgrade) {
        this.commentgrade = commentgrade;
    }

    public void setDriver(PersonalInfo driver) {
        this.driver = driver;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Builds a Contacts record linking myCode to this driver, copying code, logo and name from the
     * profile. certified is true only when certifystate equals 3, so a state of 2 yields false.
     * type is fixed at 5, the timestamp is the current clock time, see and read both start false,
     * and relation takes memberstate unchanged. A null driver makes this throw
     * NullPointerException.
     */
    public Contacts toNewDriver(String myCode) {
        Contacts newDriver = new Contacts();
        newDriver.myCode = myCode;
        newDriver.targetCode = driver.getUsercode();
        newDriver.targetLogo = driver.getUserlogourl();
        newDriver.targetName = driver.getUsername();
        newDriver.certified = driver.getCertifystate() == 3;
        newDriver.type = 5;
        newDriver.time = System.currentTimeMillis();
        newDriver.see = false;
        newDriver.read = false;
        newDriver.relation = memberstate;
        return newDriver;
    }

    /**
     * Builds a Talk for a chat with this driver. Identity fields come from the profile, and
     * renzheng uses the same certifystate == 3 test as toNewDriver. The last message is the
     * vehicle's info text when a vehicle is present; otherwise it keeps Talk's default. createTime
     * and lastMessageTime each read the clock separately, so they can differ by a millisecond.
     */
    public Talk newTalk(String mycode) {
        Talk talk = new Talk();
        talk.myCode = mycode;
        talk.targetCode = driver.getUsercode();
        talk.targetName = driver.getUsername();
        talk.targetLogo = driver.getUserlogourl();
        talk.renzheng = driver.getCertifystate() == 3;
        if (vehicle != null) {
            talk.lastMessage = vehicle.getInfo();
        }
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    /**
     * Profile of the driver as a Parcelable. Its fields are written and read in declaration order,
     * with each boolean packed as one byte, 1 for true.
     */
    public static class PersonalInfo implements Parcelable{

        public boolean certified;
        public int certifystate;
        public boolean hasTouxiang;
        public String idcard;
        public boolean ishastouxiang;
        public boolean needconfirm;
        public String usercode;
        public String userlogourl;
        public String usermobile;
        public String username;
        public String usernick;
        public String usersign;
        public int uservitality;


        public int getUservitality() {
            return uservitality;
        }

        public boolean isCertified() {
            return certified;
        }

        public int getCertifystate() {
            return certifystate;
        }

        /**
         * Exposes the nested CREATOR through a static method, returning the same instance the
         * Parcel machinery uses.
         */
        public static Creator<PersonalInfo> getCREATOR() {
            return CREATOR;
        }

        public boolean isHasTouxiang() {
            return hasTouxiang;
        }

        public String getIdcard() {
            return idcard;
        }

        public boolean ishastouxiang() {
            return ishastouxiang;
        }

        public boolean isNeedconfirm() {
            return needconfirm;
        }

        public String getUsercode() {
            return usercode;
        }

        public String getUserlogourl() {
            return userlogourl;
        }

        public String getUsermobile() {
            return usermobile;
        }

        public String getUsername() {
            return username;
        }

        public String getUsernick() {
            return usernick;
        }

        public String getUsersign() {
            return usersign;
        }

        public void setCertified(boolean certified) {
            this.certified = certified;
        }

        public void setCertifystate(int certifystate) {
            this.certifystate = certifystate;
        }

        public void setHasTouxiang(boolean hasTouxiang) {
            this.hasTouxiang = hasTouxiang;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setIshastouxiang(boolean ishastouxiang) {
            this.ishastouxiang = ishastouxiang;
        }

        public void setNeedconfirm(boolean needconfirm) {
            this.needconfirm = needconfirm;
        }

        public void setUsercode(String usercode) {
            this.usercode = usercode;
        }

        public void setUserlogourl(String userlogourl) {
            this.userlogourl = userlogourl;
        }

        public void setUsermobile(String usermobile) {
            this.usermobile = usermobile;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setUsernick(String usernick) {
            this.usernick = usernick;
        }

        public void setUsersign(String usersign) {
            this.usersign = usersign;
        }

        public void setUservitality(int uservitality) {
            this.uservitality = uservitality;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.certified ? (byte) 1 : (byte) 0);
            dest.writeInt(this.certifystate);
            dest.writeByte(this.hasTouxiang ? (byte) 1 : (byte) 0);
            dest.writeString(this.idcard);
            dest.writeByte(this.ishastouxiang ? (byte) 1 : (byte) 0);
            dest.writeByte(this.needconfirm ? (byte) 1 : (byte) 0);
            dest.writeString(this.usercode);
            dest.writeString(this.userlogourl);
            dest.writeString(this.usermobile);
            dest.writeString(this.username);
            dest.writeString(this.usernick);
            dest.writeString(this.usersign);
            dest.writeInt(this.uservitality);
        }

        public PersonalInfo() {
        }

        /**
         * Must mirror writeToParcel step for step. For example, skipping the byte read for
         * hasTouxiang would make idcard read the wrong slot and shift every later field onto the
         * wrong value.
         */
        protected PersonalInfo(Parcel in) {
            this.certified = in.readByte() != 0;
            this.certifystate = in.readInt();
            this.hasTouxiang = in.readByte() != 0;
            this.idcard = in.readString();
            this.ishastouxiang = in.readByte() != 0;
            this.needconfirm = in.readByte() != 0;
            this.usercode = in.readString();
            this.userlogourl = in.readString();
            this.usermobile = in.readString();
            this.username = in.readString();
            this.usernick = in.readString();
            this.usersign = in.readString();
            this.uservitality = in.readInt();
        }

        /**
         * Unparceling delegates to the protected constructor, so the read order is defined there.
         */
        public static final Parcelable.Creator<PersonalInfo> CREATOR = new Parcelable.Creator<PersonalInfo>() {
            @Override
            public PersonalInfo createFromParcel(Parcel source) {
                return new PersonalInfo(source);
            }

            @Override
            public PersonalInfo[] newArray(int size) {
                return new PersonalInfo[size];
            }
        };
    }


    /**
     * Driver's cargo preference: a state, the user code, preferred lines and goods kinds. The
     * Parcel order is expectlines, state, stockkinds, usercode, which differs from declaration
     * order. The Parcel constructor follows that write order, and both must stay in step.
     */
    public static class CargoCard implements Parcelable {

        /**
         * expectlines : 期望线路
         * state : 生效状态
         * stockkinds : 货物种类
         * usercode : 用户编码
         */

        public int state;
        public String usercode;
        public List<Line> expectlines;
        public List<GoodsType> stockkinds;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each list is written with writeTypedList, so the reader rebuilds it through the
            // element type's CREATOR without class names. A null list comes back as null.
            dest.writeTypedList(this.expectlines);
            dest.writeInt(this.state);
            dest.writeTypedList(this.stockkinds);
            dest.writeString(this.usercode);
        }

        public CargoCard() {
        }

        protected CargoCard(Parcel in) {
            this.expectlines = in.createTypedArrayList(Line.CREATOR);
            this.state = in.readInt();
            this.stockkinds = in.createTypedArrayList(GoodsType.CREATOR);
            this.usercode = in.readString();
        }

        public static final Parcelable.Creator<CargoCard> CREATOR = new Parcelable.Creator<CargoCard>() {
            @Override
            public CargoCard createFromParcel(Parcel source) {
                return new CargoCard(source);
            }

            @Override
            public CargoCard[] newArray(int size) {
                return new CargoCard[size];
            }
        };
    }

    /**
     * One expected route from a source point to a target point, with a code, a name and an integer
     * type. It is parceled field by field in declaration order.
     */
    public static class Line implements Parcelable {
        /**
         * linecode : 线路编号
         * linename : 线路名称
         * linetype : 线路类型
         * sourcecode : 起始点编码
         * sourcename : 起始点名字
         * targetcode : 目的点编码
         * targetname : 目的点名字
         */

        public java.lang.String linecode;
        public java.lang.String linename;
        public int linetype;
        public java.lang.String sourcecode;
        public java.lang.String sourcename;
        public java.lang.String targetcode;
        public java.lang.String targetname;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.linecode);
            dest.writeString(this.linename);
            dest.writeInt(this.linetype);
            dest.writeString(this.sourcecode);
            dest.writeString(this.sourcename);
            dest.writeString(this.targetcode);
            dest.writeString(this.targetname);
        }

        public Line() {
        }

        protected Line(Parcel in) {
            this.linecode = in.readString();
            this.linename = in.readString();
            this.linetype = in.readInt();
            this.sourcecode = in.readString();
            this.sourcename = in.readString();
            this.targetcode = in.readString();
            this.targetname = in.readString();
        }

        public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
            @Override
            public Line createFromParcel(Parcel source) {
                return new Line(source);
            }

            @Override
            public Line[] newArray(int size) {
                return new Line[size];
            }
        };
    }

    /**
     * One goods kind as a dictionary code and display name pair, parceled in that order.
     */
    public static class GoodsType implements Parcelable {
        /**
         * dictcode : 货物编码
         * dictname : 货物名称
         */

        public java.lang.String dictcode;
        public java.lang.String dictname;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dictcode);
            dest.writeString(this.dictname);
        }

        public GoodsType() {
        }

        protected GoodsType(Parcel in) {
            this.dictcode = in.readString();
            this.dictname = in.readString();
        }

        public static final Parcelable.Creator<GoodsType> CREATOR = new Parcelable.Creator<GoodsType>() {
            @Override
            public GoodsType createFromParcel(Parcel source) {
                return new GoodsType(source);
            }

            @Override
            public GoodsType[] newArray(int size) {
                return new GoodsType[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nested object is written with its class name so the reader can locate its CREATOR, and
     * null members come back as null. memberstate goes last as a plain int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.driver, flags);
        dest.writeParcelable(this.vehicle, flags);
        dest.writeParcelable(this.commentgrade, flags);
        dest.writeParcelable(this.cargocard, flags);
        dest.writeInt(this.memberstate);
    }

    public DriverDetailInfo() {
    }

    /**
     * Reads back in the order writeToParcel wrote, resolving each nested object through its own
     * class's loader.
     */
    protected DriverDetailInfo(Parcel in) {
        this.driver = in.readParcelable(PersonalInfo.class.getClassLoader());
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.commentgrade = in.readParcelable(Grade.class.getClassLoader());
        this.cargocard = in.readParcelable(CargoCard.class.getClassLoader());
        this.memberstate = in.readInt();
    }

    /**
     * Used by readParcelable in holders that nest this type, rebuilding each instance through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<DriverDetailInfo> CREATOR = new Parcelable.Creator<DriverDetailInfo>() {
        @Override
        public DriverDetailInfo createFromParcel(Parcel source) {
            return new DriverDetailInfo(source);
        }

        @Override
        public DriverDetailInfo[] newArray(int size) {
            return new DriverDetailInfo[size];
        }
    };
}
