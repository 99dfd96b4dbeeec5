/*
 * Opens TUI_JIAN_GOODS_DB once and hands out one shared master and session from static fields,
 * creating the session from the master on first use.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;

public class TuijianGoodsDBHelper {
private static TuijianGoodsDaoMaster daoMaster;
private static TuijianGoodsDaoSession daoSession;

public static final String DataBase_NAME = "TUI_JIAN_GOODS_DB";
public static TuijianGoodsDaoMaster getDaoMaster(Context context){
        if(daoMaster == null){
            // The helper's onUpgrade decides whether stored goods survive a schema version change.
            TuijianGoodsDaoMaster.DevOpenHelper helper = new TuijianGoodsDaoMaster.DevOpenHelper(context,DataBase_NAME,null);
            daoMaster = new TuijianGoodsDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
        }

public static TuijianGoodsDaoSession getDaoSession(Context context){
        if(daoSession == null){
            if(daoMaster == null){
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
}

}
