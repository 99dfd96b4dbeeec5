/*
 * Keeps one tip counter in private SharedPreferences, tagged with the user code that last wrote
 * it. getCount treats a counter stored for another user, or no stored user, as 0, and every write
 * replaces the stored user code.
 */
package com.telrazo.dd.db;

import android.content.Context;
import android.content.SharedPreferences;

public class MemberTipMessageDB {
	public static String FileName = "MemberTipMessageDB";

	public static void setCount(Context context, String userCode, int count) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("count", count).putString("userCode", userCode).commit();
	}

	public static int addCount(Context context, String userCode) {
		// Example: after setCount(ctx, "u1", 3), addCount(ctx, "u2") reads 0, stores 1 under "u2"
		// and returns 1, discarding u1's count.
		int count = getCount(context, userCode) + 1;
		setCount(context, userCode, count);
		return count;
	}

	public static int getCount(Context context, String userCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		int count = sharedPreferences.getInt("count", 0);
		String localCode = sharedPreferences.getString("userCode", null);
		if (localCode != null) {
			if (!localCode.equals(userCode)) {
				count = 0;
			}
		} else {
			count = 0;
		}
		return count;
	}

	public static void clear(Context context, String userCode) {
		setCount(context, userCode, 0);
	}

}
