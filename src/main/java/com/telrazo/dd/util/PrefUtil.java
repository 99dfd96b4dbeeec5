/*
 * Static helpers that read and write single values in Android SharedPreferences, with put and get
 * methods for strings, ints, longs, floats and booleans. Each public method takes a preferences
 * file name and passes to a private overload on DEFAULT_NAME when that name is null or empty, so
 * both paths act alike apart from the file used. Writes use commit, which runs synchronously and
 * returns whether the value was saved. Getters without a default return null for strings, -1 for
 * numbers and false for booleans when the key is missing.
 */
package com.telrazo.dd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences工具
 */
public class PrefUtil {
    /**
     * File used whenever the caller passes a null or empty name; values saved under this file and
     * under an explicit name are kept apart.
     */
    public static final String DEFAULT_NAME = "USERINFO1";
    private PrefUtil() {
        // Throws, so the class cannot be instantiated even through reflection.
        throw new AssertionError();
    }
    private static boolean putString(Context context, String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE, which limits the file to this app.
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        // commit blocks until the value is written and returns false if saving failed.
        return edit.commit();
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @param value
     * @return
     */
    public static boolean putString(Context context, String name, String key, String value) {
        // A null or empty name is routed to the default file instead of creating a file with an
        // empty name.
        if (TextUtils.isEmpty(name)) {
            return putString(context, key, value);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        return edit.commit();
    }
    private static String getString(Context context, String key) {
        // Passes null as the default, so a missing key gives null rather than an empty string.
        return getString(context, key, null);
    }

    /**
     * 取string值
     * @param context
     * @param name  保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static String getStringNoDefaultValue(Context context, String name, String key) {
        // Both branches use null as the default, so the result is null whenever the key is absent,
        // whichever file is read.
        return TextUtils.isEmpty(name) ? getString(context, key) : getString(context, name, key, null);
    }
    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        return settings.getString(key, defaultValue);
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static String getString(Context context, String name, String key, String defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return getString(context, key, defaultValue);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        return settings.getString(key, defaultValue);
    }

    private static boolean putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, value);
        return edit.commit();
    }
    public static boolean putInt(Context context, String name, String key, int value) {
        if (TextUtils.isEmpty(name)) {
            // As with strings, an empty name writes to DEFAULT_NAME.
            return putInt(context, key, value);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, value);
        return edit.commit();
    }
    private static int getInt(Context context, String key) {
        // -1 marks a missing key, so callers cannot tell it apart from a stored -1.
        return getInt(context, key, -1);
    }
    public static int getInt(Context context, String name, String key) {
        // Reads the named file directly, with the same -1 default that the private overload uses.
        return TextUtils.isEmpty(name) ? getInt(context, key) : context.getSharedPreferences(name, 0).getInt(key, -1);
    }
    private static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        // SharedPreferences throws ClassCastException if the key holds a value of another type,
        // for example a string saved under the same key.
        return settings.getInt(key, defaultValue);
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static int getInt(Context context, String name, String key, int defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return getInt(context, key, defaultValue);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        return settings.getInt(key, defaultValue);
    }

    private static boolean putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putLong(key, value);
        return edit.commit();
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @param value
     * @return
     */
    public static boolean putLong(Context context, String name, String key, long value) {
        // An empty name writes the long to DEFAULT_NAME.
        if (TextUtils.isEmpty(name)) {
            return putLong(context, key, value);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
    private static long getLong(Context context, String key) {
        // -1 is the missing-key result for longs as well.
        return getLong(context, key, -1);
    }

    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static long getLong(Context context, String name, String key) {
        // Same fallback as getInt: the default file for an empty name, otherwise the named file,
        // with -1 for a missing key in both cases.
        return TextUtils.isEmpty(name) ? getLong(context, key) : context.getSharedPreferences(name, 0).getLong(key, -1);
    }
    private static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        return settings.getLong(key, defaultValue);
    }

    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static long getLong(Context context, String name, String key, long defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return getLong(context, key, defaultValue);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        return settings.getLong(key, defaultValue);
    }

    private static boolean putFloat(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putFloat(key, value);
        return edit.commit();
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @param value
     * @return
     */
    public static boolean putFloat(Context context, String name, String key, float value) {
        // An empty name writes the float to DEFAULT_NAME.
        if (TextUtils.isEmpty(name)) {
            return putFloat(context, key, value);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }
    private static float getFloat(Context context, String key) {
        // -1f is the missing-key result for floats.
        return getFloat(context, key, -1f);
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static float getFloat(Context context, String name, String key) {
        // The named-file branch uses the same -1f default as the private overload.
        return TextUtils.isEmpty(name) ? getFloat(context, key) : context.getSharedPreferences(name, 0).getFloat(key, -1f);
    }
    private static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        return settings.getFloat(key, defaultValue);
    }

    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static float getFloat(Context context, String name, String key, float defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return getFloat(context, key, defaultValue);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        return settings.getFloat(key, defaultValue);
    }

    private static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @param value
     * @return
     */
    public static boolean putBoolean(Context context, String name, String key, boolean value) {
        // An empty name writes the boolean to DEFAULT_NAME.
        if (TextUtils.isEmpty(name)) {
            return putBoolean(context, key, value);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    private static boolean getBoolean(Context context, String key) {
        // false is the missing-key result, so an absent key reads the same as a stored false.
        return getBoolean(context, key, false);
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String name, String key) {
        // Both branches return false for a missing key.
        return TextUtils.isEmpty(name) ? getBoolean(context, key) : context.getSharedPreferences(name, 0).getBoolean(key, false);
    }
    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_NAME, 0);
        return settings.getBoolean(key, defaultValue);
    }
    /**
     * @param name 保存文件的名字 为空时，取默认值
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        // Only the file changes with name; the caller's default is passed through in both
        // branches.
        if (TextUtils.isEmpty(name)) {
            return getBoolean(context, key, defaultValue);
        }
        SharedPreferences settings = context.getSharedPreferences(name, 0);
        return settings.getBoolean(key, defaultValue);
    }
}
