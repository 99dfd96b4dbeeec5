/*
 * Gives two separate stores for the startup advertisement. One is a lazily created static greenDAO
 * master and session over the SQLite database ADVERTISEMENT_DB. The other is a SharedPreferences
 * file named "advertisement" that getAdvertisement and addAdvertisement read and write. The
 * preference methods never touch the database, and they save only five of the advertisement's
 * fields.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrazo.ixlebex.bean.Advertisement;

/**
 * 开机广告存储操作类
 */
public class AdvertisementDB {
    /**
     * 开机广告数据库名
     */
    public static final String DataBase_NAME = "ADVERTISEMENT_DB";
    /**
     * 开机广告数据库操作主类
     */
    private static AdvertisementDaoMaster daoMaster;
    /**
     * 开机广告数据库连接类
     */
    private static AdvertisementDaoSession daoSession;

    /**
     * Opens the database on the first call and reuses that master afterwards; the Context passed
     * on later calls is ignored.
     */
    public static AdvertisementDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            AdvertisementDaoMaster.DevOpenHelper helper = new AdvertisementDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new AdvertisementDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Creates the session from the shared master on first use, opening the database first if
     * needed.
     */
    public static AdvertisementDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static Advertisement getAdvertisement(Context context) {
        Advertisement advertisement = new Advertisement();
        SharedPreferences spfs = context.getSharedPreferences("advertisement", Context.MODE_PRIVATE);
        // Missing keys fall back to 0 or empty strings, so a fresh install still gets a non-null
        // Advertisement with advcode 0.
        advertisement.advcode = spfs.getInt("advcode", 0);
        advertisement.filePath = spfs.getString("filePath", "");
        advertisement.fileurl = spfs.getString("fileurl", "");
        advertisement.showTime = spfs.getLong("showTime", 0);
        advertisement.siteurl = spfs.getString("siteurl", "");
        return advertisement;
    }

    public static void addAdvertisement(Context context, Advertisement advertisement) {
        SharedPreferences spfs = context.getSharedPreferences("advertisement", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spfs.edit();
        edit.putString("filePath", advertisement.filePath);
        edit.putInt("advcode", advertisement.advcode);
        edit.putString("fileurl", advertisement.fileurl);
        edit.putLong("showTime", advertisement.showTime);
        edit.putString("siteurl", advertisement.siteurl);
        // commit writes to disk synchronously before returning.
        edit.commit();
    }
}
