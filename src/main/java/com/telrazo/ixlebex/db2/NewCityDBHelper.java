/*
 * Opens three city databases on first use and keeps their masters and sessions in static fields:
 * CITY_DB at version 8 for the main records, CITY_DB_More at version 13, filled by initDBFromTxt
 * from a text asset, and CITY_DB_History at version 8 for recent choices. addHistoryCitys copies a
 * record from the main database into history, replacing any entry returned for the same code.
 * getHistoryCitys reads history newest first and trims it to four rows. Each method needs its
 * Context only to open a database the first time.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;

import de.greenrobot.dao.query.Query;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class NewCityDBHelper {
private static NewCityDaoMaster daoMaster;
private static NewCityDaoSession daoSession;

private static NewCityDaoMaster daoMaster2;
private static NewCityDaoSession daoSession2;

private static NewCityDaoMaster historydaoMaster;
private static NewCityDaoSession historydaoSession;

public static final int VERSION2 = 13;
public static final int VERSION = 8;
public static final int History_VERSION = 8;
public static final String DataBase_NAME = "CITY_DB";
public static final String DataBase_NAME2 = "CITY_DB_More";
public static final String DataBase_History_NAME = "CITY_DB_History";

/**
 * Opens the database once; later calls return the same master and ignore context.
 */
public static NewCityDaoMaster getDaoMaster(Context context){
        if(daoMaster == null){
            NewCityDaoMaster.DevOpenHelper helper = new NewCityDaoMaster.DevOpenHelper(context,DataBase_NAME,null,VERSION);
            daoMaster = new NewCityDaoMaster(helper.getWritableDatabase(),VERSION);
        }
        return daoMaster;
}

/**
 * The session is created from the master on first use and reused afterwards, so all callers share
 * one session.
 */
public static NewCityDaoSession getDaoSession(Context context){
        if(daoSession == null){
            if(daoMaster == null){
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
}

public static NewCityDaoMaster getDaoMaster2(Context context){
    if(daoMaster2 == null){
        NewCityDaoMaster.DevOpenHelper helper = new NewCityDaoMaster.DevOpenHelper(context,DataBase_NAME2,null,VERSION2);
        daoMaster2 = new NewCityDaoMaster(helper.getWritableDatabase(),VERSION2);
    }
    return daoMaster2;
}

public static NewCityDaoSession getDaoSession2(Context context){
    if(daoSession2 == null){
        if(daoMaster2 == null){
        	daoMaster2 = getDaoMaster2(context);
        }
        daoSession2 = daoMaster2.newSession();
    }
    return daoSession2;
}

public static NewCityDaoMaster getDaoMasterHistory(Context context){
    if(historydaoMaster == null){
        NewCityDaoMaster.DevOpenHelper helper = new NewCityDaoMaster.DevOpenHelper(context,DataBase_History_NAME,null,History_VERSION);
        historydaoMaster = new NewCityDaoMaster(helper.getWritableDatabase(),History_VERSION);
    }
    return historydaoMaster;
}

public static NewCityDaoSession getDaoSessionHistory(Context context){
    if(historydaoSession == null){
        if(historydaoMaster == null){
        	historydaoMaster = getDaoMasterHistory(context);
        }
        historydaoSession = historydaoMaster.newSession();
    }
    return historydaoSession;
}

public static List<NewCity> getHistoryCitys(Context context){
	return getHistoryCitys(context,true);
}

/**
 * The raw text is appended to the DAO's select statement. With hasProvince false, rows whose
 * REGION_LEVEL is 'c0' are left out, so they are neither returned nor trimmed.
 */
public static List<NewCity> getHistoryCitys(Context context,boolean hasProvince){

	Query<NewCity> query = getDaoSessionHistory(context).getCityDao().queryRawCreate(hasProvince?"Order By _id DESC":"WHERE REGION_LEVEL <> 'c0' Order By _id DESC");
	List<NewCity> list = query.list();
	// Rows after the fourth are deleted, one transaction each, and the returned list is a subList
	// view of the first four. For example, six history rows give back the four with the largest
	// _id and delete the other two.
	if(list != null && list.size() > 4){
		for(int i=4;i<list.size();i++){
			getDaoSessionHistory(context).getCityDao().deleteInTx(list.get(i));
		}
		list = list.subList(0, 4);

	}
	return list;
}

public static void addHistoryCitys(Context context,long code){
	// Nothing is recorded unless the main session's getCity returns a record for code.
	NewCity city = getDaoSession(context).getCityDao().getCity(code);
	if(city != null)
	{
		NewCity c = getDaoSessionHistory(context).getCityDao().getCity(code);
		// Removing the old entry first keeps one history row for that code, which then moves to
		// the top.
		if(c != null)
		{
			getDaoSessionHistory(context).getCityDao().delete(c);
		}
		NewCity newCity = city.cloneCity();
		newCity.parentCode = city.parentCode;
		// The insertion time becomes the primary key, so the newest entry sorts first under the
		// descending _id order of getHistoryCitys.
		newCity.id = System.currentTimeMillis();
		getDaoSessionHistory(context).getCityDao().insertInTx(newCity);
	}
}

public static void initDBFromTxt(Context context)
{
	InputStream in = null;
	try {  
        String encoding="UTF-8";  
        in=context.getAssets().open("dictCode.txt");  
        List<NewCity> citys = new ArrayList<NewCity>(20000);
        InputStreamReader read = new InputStreamReader(in,encoding);
        BufferedReader bufferedReader = new BufferedReader(read);  
        String lineTxt = null;  
        int id = 0;
        while((lineTxt = bufferedReader.readLine()) != null){  
        	NewCity cityName = new NewCity();
        	// Each line must hold a name and a numeric code separated by a comma. A shorter line
        	// or a non-numeric code throws, the catch below logs it, and no rows are inserted
        	// because the insert runs only after the whole file is read.
        	String[] contents = lineTxt.split(",");
        	cityName.regionName = contents[0];
        	cityName.regionCode = Long.parseLong(contents[1]);
        	// ids are assigned in line order starting from 0.
        	cityName.id = id;
        	id++;
        	citys.add(cityName);
        }  
        read.close();
        getDaoSession2(context).getCityDao().insertInTx(citys,true);
    } catch (Exception e) {  
        System.out.println("读取文件内容出错");  
        e.printStackTrace();  
    } finally {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}

}
