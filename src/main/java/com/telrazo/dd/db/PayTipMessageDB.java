/*
 * Keeps, in the private SharedPreferences file named by FileName, one set of string ids under the
 * key "ids" and the single user code that owns it under "userCode". Every method compares the
 * caller's user code with the stored owner. A match works on the set; a mismatch discards the
 * previous owner's ids, so ids never carry over from one user to another.
 */
package com.telrazo.dd.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PayTipMessageDB {
	public static String FileName = "PayTipMessageDB";

	/**
	 * An empty userCode is ignored. When userCode differs from the stored owner, the set is
	 * cleared to hold only id and the owner switched to userCode.
	 */
	public static void add(Context context, String userCode, String id) {
		if (TextUtils.isEmpty(userCode)) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		// Copies the stored set, since the instance getStringSet returns must not be modified.
		// Example: owner "A" holding {"1","2"}, then add(ctx, "B", "3"), leaves owner "B" holding
		// {"3"}.
		Set<String> ids = new HashSet<String>(sp.getStringSet("ids", new HashSet<String>()));
		String code = sp.getString("userCode", null);
		if (userCode.equals(code)) {
			ids.add(id);
		} else {
			ids.clear();
			ids.add(id);
		}
		sp.edit().putString("userCode", userCode).putStringSet("ids", ids).commit();
	}

	public static void remove(Context context, String userCode, String id) {
		SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		Set<String> ids = new HashSet<String>(sp.getStringSet("ids", new HashSet<String>()));
		String code = sp.getString("userCode", null);
		// With no owner stored nothing is written, so remove never creates the first owner;
		// userCode must be non-null once an owner exists.
		if (code != null) {
			if (userCode.equals(code)) {
				ids.remove(id);
			} else {
				ids.clear();
			}
			sp.edit().putString("userCode", userCode).putStringSet("ids", ids).commit();
		}
	}

	public static void remove(Context context, String userCode, List<String> idList) {
		SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		Set<String> ids = new HashSet<String>(sp.getStringSet("ids", new HashSet<String>()));
		String code = sp.getString("userCode", null);
		if (code != null) {
			if (userCode.equals(code)) {
				if (idList != null) {
					// A null idList still rewrites the unchanged set and the owner.
					ids.removeAll(idList);
				}
			} else {
				ids.clear();
			}
			sp.edit().putString("userCode", userCode).putStringSet("ids", ids).commit();
		}
	}

	public static int count(Context context, String userCode) {
		if (TextUtils.isEmpty(userCode)) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		Set<String> ids = sp.getStringSet("ids", new HashSet<String>());
		String code = sp.getString("userCode", null);
		if (code == null) {
			return 0;
		} else {
			if (userCode.equals(code)) {
				return ids.size();
			} else {
				// A mismatch removes only the ids and leaves the old owner stored, so a later add
				// by the other user clears again and takes ownership.
				sp.edit().remove("ids").commit();
			}
		}
		return 0;
	}

	public static Set<String> getIds(Context context, String userCode) {
		SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		Set<String> ids = sp.getStringSet("ids", new HashSet<String>());
		String code = sp.getString("userCode", null);
		if (code == null) {
			return null;
		} else {
			if (userCode.equals(code)) {
				// The set comes straight from getStringSet, so callers copy it before changing it;
				// null, not an empty set, means no owner or a different owner.
				return ids;
			} else {
				sp.edit().remove("ids").commit();
			}
		}
		return null;
	}

}
