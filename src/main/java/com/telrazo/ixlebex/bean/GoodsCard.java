/*
 * Holds a card's route lines, cargo types and three status ints, builds display text from them and
 * carries them across a Parcel. getLuXian may reorder lines before joining their route labels, and
 * getQiwang joins cargo-type names with slashes. The Parcel constructor reads the five fields in
 * the order writeToParcel writes them.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoodsCard extends BaseRequestCondition implements Parcelable{
	public List<Line> lines;
	@SerializedName("cargoTypes")
	public List<GoodsType> cargoTypes;
	public int state;// 激活状态
	public int onOff;// 卡片状态
	public int aroundState;
	
	public static final Parcelable.Creator<GoodsCard> CREATOR = new Creator<GoodsCard>() {
		public GoodsCard createFromParcel(Parcel source) {
			return new GoodsCard(source);
		}

		public GoodsCard[] newArray(int size) {
			return new GoodsCard[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Lists go first, then the three ints; the private constructor must read them in this same
		// order.
		dest.writeList(lines);
		dest.writeList(cargoTypes);
		dest.writeInt(state);
		dest.writeInt(onOff);
		dest.writeInt(aroundState);
	}

	private GoodsCard(Parcel source) {
		super();
		lines = new ArrayList<Line>();
		cargoTypes = new ArrayList<GoodsType>();
		// A list written as null comes back null, so lines and cargoTypes can be null after
		// unparceling; both display methods check for that.
		lines = source.readArrayList(Line.class.getClassLoader());
		cargoTypes = source.readArrayList(GoodsType.class.getClassLoader());
		state = source.readInt();
		onOff = source.readInt();
		aroundState = source.readInt();
	}
	
	public GoodsCard() {
		super();
	}
	
	// 获取路线 抢单、发送界面用
	public String getLuXian(int count, final String ygregionCode) {
		String re = "";
		if(!TextUtils.isEmpty(ygregionCode)&&! ygregionCode.equals("null")){
			//市下拉表规则：优先显示同省同市，其次按hashCode排序
			if(lines!=null){
			// Sorts the lines field in place, so the new order outlasts this call. Lines matching
			// the region come first, and ties are ordered by lower hashCode.
			Collections.sort(lines, new Comparator<Line>() { 
			    public int compare(Line arg0,Line arg1){
			    	int re = -1;
			    		   if(arg0.isEqualsRegionCode(ygregionCode) && !arg1.isEqualsRegionCode(ygregionCode)){
			    			   re = -1;
			    		   }else if(!arg0.isEqualsRegionCode(ygregionCode) && arg1.isEqualsRegionCode(ygregionCode)){
			    			   re = 1;
			    		   }else if((arg0.isEqualsRegionCode(ygregionCode) && arg1.isEqualsRegionCode(ygregionCode))||
			    				   (!arg0.isEqualsRegionCode(ygregionCode) && !arg1.isEqualsRegionCode(ygregionCode))
			    				  ){ 
			    			  if(arg0.hashCode() < arg1.hashCode()){
					    			   re = -1;
			    			   }else if(arg0.hashCode() > arg1.hashCode()){
					    			   re = 1;
			    			   }else{
					    			   re = 0;
			    			   }
			    		   }
			       return re; 
			    } 
			});
				}
			}
		if(lines!=null){
			for(int i = 0; i<lines.size(); i++){
				// count 0 takes every line, otherwise only the first count. Labels longer than 2
				// chars get a trailing space: labels ab, cdef, ghi with count 2 give abcdef after
				// the final trim.
				if(count == 0 || i <= count -1){
					String ys = lines.get(i).getLuXianhengxian();
					if(ys !=null && ys.length()>2){
						re += ys+" ";
					}else if(ys != null){
						re += ys;
					}
				}
			}
		}
		return re.trim();
	}
	public String getQiwang(int count){
		String re = "";
		if(cargoTypes != null){
			for(int i = 0; i<cargoTypes.size(); i++){
				if(count == 0 || i <= count -1){
					String ys = cargoTypes.get(i).name;
					// The last item taken gets no slash. If its name is null or the text null, the
					// slash left by the previous item is cut: names A, null, C with count 2 give
					// A.
					if(i == cargoTypes.size()-1 || i == count -1){
						if(ys!=null && !ys.trim().equals("null")){
							re += ys;
						}else if(re.endsWith("/")){
							re = re.substring(0, re.length()-1);
						}
					}else if(ys!=null && !ys.trim().equals("null")){
						re += ys+"/";
					}
					
				}
			}
			if(re.trim().equals("null")){
				re = "";
				}
		}
		return re.trim();
	}
}
