/*
 * Carries a goods-info result from the RopResult layer and lets it move between Android components
 * as a Parcelable, along with the nested AppointDetail record. writeToParcel and the protected
 * Parcel constructor must handle the same fields in the same order. Nested objects go through
 * writeParcelable and readParcelable with each type's class loader, distance is a double, tollFees
 * is a float, and the two booleans are single bytes. CREATOR is how Android rebuilds an instance,
 * and it delegates to the Parcel constructor. Fields inherited from RopResult are not written
 * here, so they are not part of the parcel.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.net.RopResult;

public class GoodsInfoResultZhong extends RopResult implements Parcelable {
    public Company cmpnyInfo;
    public GoodsInfo goodsInfo;

    @Deprecated
    public CityWeather destCityWeather;
    public DDZoneBean destInfo;
    public CityWeather srcCityWeather;
    public DDZoneBean srcInfo;
    public AppointDetail appointdetailrsp;
    public double distance;
    public float tollFees;
    public boolean isSelected;

    public GoodsInfoSendCountBean goodsInfoSentCount;
    public Group groupInfo;
    public AssureOrder assureOrder;


    public MyGoods watchingInfo;//在跟货的信息。

    public boolean isOpen;
    @Deprecated
    public String data;


    public GoodsInfoResultZhong() {
    }


    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with flag 0. writeParcelable records the class name ahead
        // of the data, so a null field is read back as null.
        dest.writeParcelable(this.cmpnyInfo, 0);
        dest.writeParcelable(this.goodsInfo, 0);
        dest.writeParcelable(this.destCityWeather, 0);
        dest.writeParcelable(this.destInfo, 0);
        dest.writeParcelable(this.srcCityWeather, 0);
        dest.writeParcelable(this.srcInfo, 0);
        dest.writeParcelable(this.appointdetailrsp, 0);
        dest.writeDouble(this.distance);
        dest.writeFloat(this.tollFees);
        dest.writeParcelable(this.goodsInfoSentCount, 0);
        dest.writeParcelable(this.groupInfo, 0);
        // isSelected is written after groupInfo rather than in declaration order, and the
        // constructor reads it at the same position. Moving it on only one side shifts every later
        // read.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.watchingInfo, 0);
        dest.writeParcelable(this.assureOrder, 0);
        // Booleans are encoded as byte 1 for true and byte 0 for false.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeString(this.data);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Each readParcelable receives the class
     * loader of the expected type so the platform can resolve the concrete class.
     */
    protected GoodsInfoResultZhong(Parcel in) {
        this.cmpnyInfo = in.readParcelable(Company.class.getClassLoader());
        this.goodsInfo = in.readParcelable(GoodsInfo.class.getClassLoader());
        this.destCityWeather = in.readParcelable(CityWeather.class.getClassLoader());
        this.destInfo = in.readParcelable(DDZoneBean.class.getClassLoader());
        this.srcCityWeather = in.readParcelable(CityWeather.class.getClassLoader());
        this.srcInfo = in.readParcelable(DDZoneBean.class.getClassLoader());
        this.appointdetailrsp = in.readParcelable(AppointDetail.class.getClassLoader());
        this.distance = in.readDouble();
        this.tollFees = in.readFloat();
        this.goodsInfoSentCount = in.readParcelable(GoodsInfoSendCountBean.class.getClassLoader());
        this.groupInfo = in.readParcelable(Group.class.getClassLoader());
        // Any non-zero byte reads as true, so only 0 gives false.
        this.isSelected = in.readByte() != 0;
        this.watchingInfo = in.readParcelable(MyGoods.class.getClassLoader());
        this.assureOrder = in.readParcelable(AssureOrder.class.getClassLoader());
        this.isOpen = in.readByte() != 0;
        this.data = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to size arrays of this
     * type.
     */
    public static final Creator<GoodsInfoResultZhong> CREATOR = new Creator<GoodsInfoResultZhong>() {
        @Override
        public GoodsInfoResultZhong createFromParcel(Parcel source) {
            return new GoodsInfoResultZhong(source);
        }

        @Override
        public GoodsInfoResultZhong[] newArray(int size) {
            return new GoodsInfoResultZhong[size];
        }
    };

    /**
     * A nested Parcelable that parcels a string, an int and two longs in declaration order. Its
     * only declared constructor takes a Parcel, so CREATOR is the normal way to obtain an
     * instance.
     */
    public static class AppointDetail implements Parcelable {

        public String reservationcode;
        public int appointdrivernumber;

        /*预约时间*/
        public long appointcreatetime;

        /*到达时间*/
        public long appointendtime;

        /**
         * The read order must match writeToParcel below: string, int, long, long.
         */
        protected AppointDetail(Parcel in) {
            reservationcode = in.readString();
            appointdrivernumber = in.readInt();
            appointcreatetime = in.readLong();
            appointendtime = in.readLong();


        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // If a field is added here, it must be read at the same position in the Parcel
            // constructor.
            dest.writeString(reservationcode);
            dest.writeInt(appointdrivernumber);
            dest.writeLong(appointcreatetime);
            dest.writeLong(appointendtime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AppointDetail> CREATOR = new Creator<AppointDetail>() {
            @Override
            public AppointDetail createFromParcel(Parcel in) {
                return new AppointDetail(in);
            }

            @Override
            public AppointDetail[] newArray(int size) {
                return new AppointDetail[size];
            }
        };
    }
}
