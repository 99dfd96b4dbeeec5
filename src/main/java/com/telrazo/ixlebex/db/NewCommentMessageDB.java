/*
 * Keeps at most one user code in a private SharedPreferences file as a pending marker: add stores
 * it, isTip reports whether the stored code equals a given one, and read clears it only on a
 * match.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;
import android.content.SharedPreferences;

public class NewCommentMessageDB{
	public static String FileName = "CommentMessageDB";
	
	public static void add(Context context,String userCode){
		SharedPreferences sp = context.getSharedPreferences(FileName,Context.MODE_PRIVATE);
		// Overwrites any earlier code, so only the most recent add counts.
		sp.edit().putString("userCode", userCode).commit();
	}
	
	public static boolean isTip(Context context,String userCode){
		String result;
    	SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
    	result = sp.getString("userCode", null);
    	if(result != null){
    		return result.equals(userCode);
    	}else{
    		return false;
    	}
	}
	
	public static void read(Context context,String userCode){
		SharedPreferences sp = context.getSharedPreferences(FileName,Context.MODE_PRIVATE);
		String result = sp.getString("userCode", null);
		if(result != null && result.equals(userCode)){
			sp.edit().remove("userCode").commit();
		}
	}
}
