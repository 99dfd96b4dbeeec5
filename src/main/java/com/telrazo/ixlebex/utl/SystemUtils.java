package com.telrazo.ixlebex.utl;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统信息
 */
public class SystemUtils {

    /**
     * 是否小米 MIUI 系统: 系统属性 ro.miui.ui.version.name 有值
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
