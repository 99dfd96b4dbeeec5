/*
 * Keeps a single contact tip record in a private SharedPreferences file as a pair of user code and
 * JSON content. add overwrites the pair, so only one user's record exists at a time. getData
 * parses the content into a ContactSms only when the stored user code equals the requested one.
 * read deletes the pair for that user.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telrazo.ixlebex.bean.ContactSms;

/**
 * 通讯录小广播记录
 */
public class ContactTipMessageDB {
    public static  String FileName = "ContactTipMessageDB";
    /**
     * 存数据
     * @param context
     * @param userCode
     * @param content
     */
    public static void add(Context context, String userCode, String  content) {
        SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        // commit writes synchronously; a later add for a different user replaces this user's
        // record.
        sp.edit().putString("userCode",userCode).putString("content",content).commit();
    }

    /**
     * 取数据
     * @param context
     * @param userCode
     * @return
     */
    public static ContactSms getData(Context context, String userCode) {
        SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        String code = sp.getString("userCode",null);
        String content = sp.getString("content",null);
        ContactSms data = null;
        // Returns null when nothing is stored, when the stored code belongs to another user, or
        // when content is missing; content must be JSON that Gson can map to ContactSms.
        if(code!=null&&code.equals(userCode)&&content!=null){
            //取对应用户数据
            data = new Gson().fromJson(content,ContactSms.class);
        }
        return data;
    }

    /**
     * 标记该用户记录已读
     * @param context
     * @param userCode
     */
    public static void read(Context context, String userCode) {
        SharedPreferences sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        String code = sp.getString("userCode",null);
        if(code!=null&&code.equals(userCode)){
            // The record is removed rather than flagged, so getData returns null for this user
            // afterwards; a call for another user changes nothing.
            sp.edit().remove("userCode").remove("content").commit();
        }
    }
}
