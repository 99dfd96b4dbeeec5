/*
 * Opens the "USER_PERMISSION_DB" database lazily, as the system message helper does, and caches
 * one master and one session in static fields. Permission checks are answered from the static map
 * userPermissionCodes, which is loaded through the permission DAO on the first check that finds it
 * null. Adding and clearing permissions go straight to the DAO.
 */
package com.telrazo.dd.db;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import com.telrazo.ixlebex.bean.UserInfo;

public class UserPermissionDBHelper {

    private static final String DATABASE_NAME = "USER_PERMISSION_DB";
    private static UserPermissionDaoSession daoSession;
    private static UserPermissionDaoMaster daoMaster;

    public static HashMap<String, Boolean> userPermissionCodes;

    public static UserPermissionDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            UserPermissionDaoMaster.DevOpenHelper helper = new UserPermissionDaoMaster.DevOpenHelper(context, DATABASE_NAME, null);
            daoMaster = new UserPermissionDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static UserPermissionDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static boolean hasUserPermission(Context context, String userPermissionCode) {
        if (UserDB.getUserInfo(context) == null) {
            return false;
        }
        // A user of type USERTYPE_DDGROUP passes every check, whatever the code.
        if (UserDB.getUserInfo(context).userType == UserInfo.USERTYPE_DDGROUP) {
            return true;
        }

        HashMap<String, Boolean> userPermisssionHashMap = getPermissionHashMap(context);
        Boolean hasPermission = userPermisssionHashMap.get(userPermissionCode);
        // An empty code, an absent code or a code mapped to false all give false; only an entry
        // mapped to true passes.
        return !TextUtils.isEmpty(userPermissionCode) && hasPermission != null && hasPermission.booleanValue();
    }

    private static HashMap<String, Boolean> getPermissionHashMap(Context context) {           //获取权限数据表并转化为HASHMAP  key_code value_isPermission
        // The map is whatever queryAllUserPermission leaves in userPermissionCodes; once it is
        // non-null it is reused without another query.
        if(userPermissionCodes == null)
            getDaoSession(context).getUserPermissionDao().queryAllUserPermission();
        return userPermissionCodes;
    }

    public static void addUserPermission(Context context, HashMap<String, Boolean> hashMap) {
        getDaoSession(context).getUserPermissionDao().addUserPermission(hashMap);
    }

    public static void clearUserPermission(Context context) {
        getDaoSession(context).getUserPermissionDao().clearAllUserPermission();
    }

}
