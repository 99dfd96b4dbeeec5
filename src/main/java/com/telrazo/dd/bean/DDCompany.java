/*
 * Groups a company's info, group, certification data and rating, and converts the company's
 * business cities and contact people between lists and delimited strings. Entries are separated by
 * ';' and fields within an entry by ','. Each string builder writes the format its matching parser
 * reads.
 */
package com.telrazo.dd.bean;

import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Linkers;

import java.util.ArrayList;
import java.util.List;

public class DDCompany {
	public DDCompanyInfo cmpny;
	public DDGroup group;
	public GroupCertify certifyData;//是否认证
	public Grade commentGrade;//评价

	public boolean isCertify(){
		// Only certifyState 4 counts as certified; missing certify data gives false.
		return certifyData != null && certifyData.certifyState == 4;
	}

	/**
	 * Parses "name,code;name,code", so "A,1;B,2" gives two cities. Null or empty input returns
	 * null rather than an empty list.
	 */
	public List<City> getBizCitys(String temp) {
		List<City> mBizCitys = null;
		if(temp!=null && !temp.equals("")){
			mBizCitys= new ArrayList<City>();
			String[] split = temp.split(";");
			for (int i = 0; i < split.length; i++) {
				String[] split2 = split[i].split(",");
				City city = new City();
				city.regionName = split2[0];
				city.regionCode = split2[1];
				mBizCitys.add(city);
			}
		}
		return mBizCitys;
	}

	public String getBizCityString(List<City> mBizCitys) {
		StringBuilder info = new StringBuilder();
		// A null list gives "". Null cities are skipped.
		if(mBizCitys == null){
			info.append("");
		}else{
			for (int j = 0; j < mBizCitys.size(); j++) {
				City city = mBizCitys.get(j);
				if(city != null){
					info.append(city.regionName);
					info.append(",");
					info.append(city.regionCode);
					if(mBizCitys.size() > j+1){
						info.append(";");
					}
				}
			}
		}
		return info.toString();
	}

	/**
	 * Each entry needs four comma-separated parts: name, tel, an integer type and a code. A
	 * non-numeric type throws NumberFormatException. Null or whitespace-only input returns null.
	 */
	public List<Linkers> getYeWuYuanList(String temp){
		List<Linkers> linkers = null;
		if(temp !=null && !temp.trim().equals("")){
			linkers = new ArrayList<Linkers>();
			String[] split = temp.split(";");
			for (int i = 0; i < split.length; i++) {
				String[] split2 = split[i].split(",");
				Linkers linker = new Linkers();
				linker.name = split2[0];
				linker.tel = split2[1];
				linker.type = Integer.parseInt(split2[2]);
				linker.companyLinkerCode = split2[3];
				linkers.add(linker);
			}
		}
		return linkers;
	}
	
	/**
	 * Writes the four-part entries in the order getYeWuYuanList reads them; a null list gives "".
	 */
	public String getYeWuYuanListString(List<Linkers> yewuyuanList){
		StringBuilder info = new StringBuilder();
		if(yewuyuanList == null){
			info.append("");
		}else{
			for (int j = 0; j < yewuyuanList.size(); j++) {
				info.append(yewuyuanList.get(j).name);
				info.append(",");
				info.append(yewuyuanList.get(j).tel);
				info.append(",");
				info.append(yewuyuanList.get(j).type);
				info.append(",");
				info.append(yewuyuanList.get(j).companyLinkerCode);
				if(yewuyuanList.size() > j+1){
					info.append(";");
				}
			}
		}
		return info.toString();
	}

	/**
	 * Joins only the names with commas, for example two linkers give "A,B".
	 */
	public String getYeWuYuan(List<Linkers> yewuyuanList){
		StringBuilder info = new StringBuilder();
		if(yewuyuanList == null){
			info.append("");
		}else{
			for (int j = 0; j < yewuyuanList.size(); j++) {
				info.append(yewuyuanList.get(j).name);
				if(yewuyuanList.size() > j+1){
					info.append(",");
				}
			}
		}
		return info.toString();
	}
	
}
