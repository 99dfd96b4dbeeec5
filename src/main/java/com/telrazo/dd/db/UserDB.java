/*
 * Keeps the logged-in user's LoginResult in ACache under the key "UserDB" and mirrors its user and
 * company in the static fields userInfo and company. Writers read the cached LoginResult, change
 * it, refresh the matching static field and write it back; when nothing is cached they change
 * nothing. Readers load from the cache only while their static field is null, so a missing entry
 * makes every read retry the cache.
 */
package com.telrazo.dd.db;

import android.content.Context;

import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.LoginResult;
import com.telrazo.dd.util.ACache;
import com.telrazo.ixlebex.bean.UserInfo;

public class UserDB {

    public static UserInfo userInfo;
    public static DDCompany company;

    public static void addLoginResult(Context context, LoginResult loginResult) {
        userInfo = loginResult.user;
        // company is derived through toDDCompany rather than stored separately, so it matches the
        // LoginResult being cached.
        company = loginResult.toDDCompany();
        ACache.get(context).put("UserDB", loginResult);
    }

    public static void deleteAll(Context context) {
        userInfo = null;
        company = null;
        ACache.get(context).remove("UserDB");
    }

    public static void updateSeesion(Context context, String sessionId) {
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject("UserDB");
        if (loginResult != null) {
            // Only user fields change here, so company is left as it was.
            loginResult.user.sessionID = sessionId;
            userInfo = loginResult.user;
            ACache.get(context).put("UserDB", loginResult);
        }
    }

    public static void updateUserMobile(Context context, String mobile) {
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject("UserDB");
        if (loginResult != null) {
            loginResult.user.userMobile = mobile;
            loginResult.user.account = mobile;
            userInfo = loginResult.user;
            ACache.get(context).put("UserDB", loginResult);
        }
    }

    public static void updateUserInfo(Context context, UserInfo user) {
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject("UserDB");
        if (loginResult != null) {
            // The user is replaced whole, and userInfo then points at the same object that gets
            // cached.
            loginResult.user = user;
            userInfo = loginResult.user;
            ACache.get(context).put("UserDB", loginResult);
        }
    }

    public static void updateCompany(Context context, DDCompany company) {
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject("UserDB");
        if (loginResult != null) {
            // The parameter hides the static field, hence UserDB.company below; the static is
            // rebuilt from the updated LoginResult instead of being set to the argument.
            loginResult.certify = company.certifyData;
            loginResult.company = company.cmpny;
            loginResult.group = company.group;
            UserDB.company = loginResult.toDDCompany();
            ACache.get(context).put("UserDB", loginResult);
        }
    }

    public static UserInfo getUserInfo(Context context) {
        if (userInfo == null) {
            initData(context);
        }
        return userInfo;
    }

    public static DDCompany getDDcompany(Context context) {
        if (company == null) {
            initData(context);
        }
        return company;
    }

    private static void initData(Context context) {
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject("UserDB");
        if (loginResult != null) {
            // A cached LoginResult without a user leaves userInfo unchanged, while company is
            // still rebuilt.
            if (loginResult.user != null) {
                userInfo = loginResult.user;
            }
            company = loginResult.toDDCompany();
        }
    }

}
