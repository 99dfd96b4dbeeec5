/*
 * Carries a nearby-driver query: location, paging start and limit, lines, vehicle, region,
 * province, cargo types and user code. writeToParcel writes these eleven fields in a fixed order
 * that CREATOR reads back in the same sequence. getTypeString joins the cargo type names with "/".
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.addressbook.frg.DDAroundDriver_newFrg;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.GoodsType;
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.bean.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近（地图）的司机查询条件 请求附近信息 
 * 
 */
@Deprecated
public class DDReqeustArroundDriverCondition extends BaseRequestCondition
		implements Parcelable {

	public DDAroundDriver_newFrg.ArroundLocation location;// 地理位置信息
	public int start;// 开始位置
	public int limit;// 要加载多少数据
	public List<Line> lines;// 线路（可能有多个目的地）
	public Vehicle vehicle;// 车型
	public String regionCode;// 地区编号
	public List<GoodsType> cargoTypes;// 货物类型（可能有多个货物类型）
	public String userCode;//当前用户编码
	public String regionName;//地区名称
	public String provinceCode;//省份代码
	public String provinceName;//省名称
	
	/**获取货物类型的文字串</br>示例：文字/文字2*/
	public String getTypeString() {
		String type = "";
		if (cargoTypes != null && cargoTypes.size() > 0) {
			// Appends "/" after every name except the last, so a single name stands alone and a
			// null or empty list leaves the result "". A null name is appended as the text "null".
			for (int i = 0; i < cargoTypes.size(); i++) {
				if (i == cargoTypes.size() - 1) {
					type += cargoTypes.get(i).name;
				} else {
					type += cargoTypes.get(i).name + "/";
				}
			}
		}
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format read by createFromParcel. lines and cargoTypes go
		// through writeList, which tags each element with its type and writes a null list as a
		// null marker.
		dest.writeParcelable(this.location, flags);
		dest.writeInt(this.start);
		dest.writeInt(this.limit);
		dest.writeList(this.lines);
		dest.writeParcelable(this.vehicle, flags);
		dest.writeString(this.regionCode);
		dest.writeList(this.cargoTypes);
		dest.writeString(userCode);
		dest.writeString(regionName);
		dest.writeString(provinceCode);
		dest.writeString(provinceName);
	}

	public static Parcelable.Creator<DDReqeustArroundDriverCondition> CREATOR = new Parcelable.Creator<DDReqeustArroundDriverCondition>() {
		@Override
		public DDReqeustArroundDriverCondition createFromParcel(Parcel source) {
			// Creates the instance with the implicit no-arg constructor and fills its fields in
			// writeToParcel order.
			DDReqeustArroundDriverCondition con = new DDReqeustArroundDriverCondition();
			con.lines = new ArrayList<Line>();
			con.cargoTypes = new ArrayList<GoodsType>();
			con.location = source
					.readParcelable(DDAroundDriver_newFrg.ArroundLocation.class.getClassLoader());
			con.start = source.readInt();
			con.limit = source.readInt();
			// readArrayList returns null when a null list was written, so lines and cargoTypes can
			// be null after unparceling even though empty lists were assigned just before.
			con.lines = source.readArrayList(City.class.getClassLoader());
			con.vehicle = source.readParcelable(Vehicle.class.getClassLoader());
			con.regionCode = source.readString();
			con.cargoTypes = source
					.readArrayList(GoodsType.class.getClassLoader());
			con.userCode = source.readString();
			con.regionName = source.readString();
			con.provinceCode = source.readString();
			con.provinceName = source.readString();
			return con;
		}

		@Override
		public DDReqeustArroundDriverCondition[] newArray(int size) {
			return new DDReqeustArroundDriverCondition[size];
		}
	};
}
