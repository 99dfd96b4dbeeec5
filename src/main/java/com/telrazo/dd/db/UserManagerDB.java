/*
 * Persists one UserManagger under the ACache key "UserManagger", reading it, changing it and
 * writing the whole object back on each add or del.
 */
package com.telrazo.dd.db;

import android.content.Context;

import com.telrazo.dd.me.bean.UserLocal;
import com.telrazo.dd.me.bean.UserManagger;
import com.telrazo.dd.util.ACache;

public class UserManagerDB {

    public static void add(Context context, UserLocal userLocal) {
        UserManagger userManagger = getManagger(context);
        if (userManagger != null) {
            // Removing before adding drops an existing matching entry, so the new one is not
            // stored twice.
            userManagger.remove(userLocal);
            userManagger.add(userLocal);
        }
        ACache.get(context).put("UserManagger", userManagger);
    }

    public static void del(Context context, UserLocal userLocal) {
        UserManagger userManagger = getManagger(context);
        if (userManagger != null) {
            userManagger.remove(userLocal);
        }
        // getManagger never returns null, so the null checks always pass and the save always runs.
        ACache.get(context).put("UserManagger", userManagger);
    }

    public static void deleteAll(Context context) {
        ACache.get(context).remove("UserManagger");
    }

    public static UserManagger getManagger(Context context) {
        UserManagger userManagger = (UserManagger) ACache.get(context).getAsObject("UserManagger");
        if (userManagger == null) {
            // A missing entry reads as an empty manager, and deleteAll returns callers to that
            // state.
            userManagger = new UserManagger();
        }
        return userManagger;
    }

}
