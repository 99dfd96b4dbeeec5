/*
 * Collects the filters and paging values for a request for drivers around a place, such as time
 * range, certification state, vehicle codes, region and user type, and passes them between
 * components as a Parcelable. generateStringFromList turns the integer lists of vehicle types and
 * lengths into comma-separated strings. writeToParcel and the Parcel constructor share one order,
 * and the reader builds new lists before filling them.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

import java.util.ArrayList;
import java.util.List;

public class QueryAroundDriverCondition extends BaseRequestCondition implements Parcelable {
    public static final String AROUND_DRIVER_FLAG = "around_driver_flag";

    public long begintime;      //(long, optional): 开始时间
    public long endtime;        //(long, optional): 结束时间  . begintime,endtime  可以都为空
    public int  certifystate;   //(int32, optional): 认证状态(0:未认证 1：已认证)
    public String constructcodes;//(string, optional): 车型
    public String lengthcodes;   // (string, optional): 车长
    public int start;           // (int32, optional): 从第几行开始 ,
    public int limit;           // (int32, optional): 查多少条
    public String regioncode;   // (string, optional): 用户所在地区 ,
    public String targetcodes;  // (string, optional)
    public int usertype;        // (int32, optional): 用户类型 5：普通司机 11：车队长

    public boolean  isShaixuanOrNot;
    //(int32, optional): 车型大小总共有哪几种
    public List<Integer> vehicleConstruct;
    //(int32, optional): 车长长短有多少种
    public List<Integer> vehicleLength;

    //生成逗号分隔的字符串，列表为空时返回"0"
    public String generateStringFromList(List<Integer> list){
        // Traced through the code: [3, 5, 7] gives "3,5,7" and [4] gives "4". A null list gives
        // "0", while an empty list skips the loop and returns the empty string.
        String returnString = "";
        if (list == null){
            return "0";
        }else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++){
                // intValue unboxes each element, so a null entry throws NullPointerException.
                sb.append(list.get(i).intValue());
                // The separator is added after every element except the last, so no trailing comma
                // appears.
                if (i != list.size() - 1){
                    sb.append(",");
                }
            }
            returnString = sb.toString();
        }
        return returnString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(begintime);
        dest.writeLong(endtime);
        dest.writeInt(certifystate);
        dest.writeString(constructcodes);
        dest.writeString(lengthcodes);
        dest.writeInt(start);
        dest.writeInt(limit);
        dest.writeString(regioncode);
        dest.writeString(targetcodes);
        dest.writeInt(usertype);
        // Both lists go through writeList after the ten scalar values and before the flag, and the
        // reader expects exactly that sequence.
        dest.writeList(vehicleConstruct);
        dest.writeList(vehicleLength);
        dest.writeByte(isShaixuanOrNot ? (byte) 1 : (byte) 0);
    }

    public QueryAroundDriverCondition() {
    }

    protected QueryAroundDriverCondition(Parcel in) {
        this.begintime = in.readLong();
        this.endtime = in.readLong();
        this.certifystate = in.readInt();
        this.constructcodes = in.readString();
        this.lengthcodes = in.readString();
        this.start = in.readInt();
        this.limit = in.readInt();
        this.regioncode = in.readString();
        this.targetcodes = in.readString();
        this.usertype = in.readInt();
        // The list must exist before readList is called, because readList appends into a given
        // list rather than creating one. Integer's class loader is passed so the boxed elements
        // can be resolved.
        this.vehicleConstruct = new ArrayList<>();
        in.readList(this.vehicleConstruct, Integer.class.getClassLoader());
        this.vehicleLength = new ArrayList<>();
        in.readList(this.vehicleLength, Integer.class.getClassLoader());
        this.isShaixuanOrNot = in.readByte() != 0;
    }

    public static final Creator<QueryAroundDriverCondition> CREATOR = new Creator<QueryAroundDriverCondition>() {
        @Override
        public QueryAroundDriverCondition createFromParcel(Parcel source) {
            return new QueryAroundDriverCondition(source);
        }

        @Override
        public QueryAroundDriverCondition[] newArray(int size) {
            return new QueryAroundDriverCondition[size];
        }
    };
}
