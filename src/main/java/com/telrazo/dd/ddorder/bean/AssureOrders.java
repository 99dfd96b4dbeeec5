package com.telrazo.dd.ddorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;

/**
 * Bundles one AssureOrder with the group, company, user, vehicle, goods and grade objects shown
 * with it, and parcels each one as a nested Parcelable so the whole set can be passed between
 * screens.
 */
public class AssureOrders implements Parcelable {

    public AssureOrder assureOrderDTO;
    public Group groupRspDTO;
    public DDCompanyInfo cmpnyInfo;
    public UserInfo userRspDTO;
    public Vehicle vehicleRspDTO;
    public GoodsInfo stockRspDTO;
    public Grade commentGrade;
    /**
     * 客户端标记单子是否被选中
     */
    public boolean isSelected;


    public AssureOrders() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cmpnyInfo is written before groupRspDTO, the reverse of their declaration order; the
        // constructor reads them in this same order. isSelected is not written, so an unparcelled
        // copy always starts unselected.
        dest.writeParcelable(this.assureOrderDTO, flags);
        dest.writeParcelable(this.cmpnyInfo, flags);
        dest.writeParcelable(this.groupRspDTO, flags);
        dest.writeParcelable(this.userRspDTO, flags);
        dest.writeParcelable(this.vehicleRspDTO, flags);
        dest.writeParcelable(this.stockRspDTO, flags);
        dest.writeParcelable(this.commentGrade, flags);
    }

    /**
     * Each nested object is read with its own class's loader, in the order writeToParcel used.
     */
    protected AssureOrders(Parcel in) {
        this.assureOrderDTO = in.readParcelable(AssureOrder.class.getClassLoader());
        this.cmpnyInfo = in.readParcelable(DDCompanyInfo.class.getClassLoader());
        this.groupRspDTO = in.readParcelable(Group.class.getClassLoader());
        this.userRspDTO = in.readParcelable(UserInfo.class.getClassLoader());
        this.vehicleRspDTO = in.readParcelable(Vehicle.class.getClassLoader());
        this.stockRspDTO = in.readParcelable(GoodsInfo.class.getClassLoader());
        this.commentGrade = in.readParcelable(Grade.class.getClassLoader());
    }

    public static final Parcelable.Creator<AssureOrders> CREATOR = new Parcelable.Creator<AssureOrders>() {
        @Override
        public AssureOrders createFromParcel(Parcel source) {
            return new AssureOrders(source);
        }

        @Override
        public AssureOrders[] newArray(int size) {
            return new AssureOrders[size];
        }
    };
}
