package com.telrazo.ixlebex.util;

/**
 * 通用工具
 */
public class Util {

    /** 默认的连击间隔 */
    private static final int MIN_CLICK_DELAY_TIME = 500;

    private static long lastClickTime;

    /**
     * 距上次点击不到 500 毫秒时为 true (重复点击)
     */
    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * 距上次点击不到 ms 毫秒时为 true (重复点击); 不是重复点击时记下这次点击的时间
     */
    public static synchronized boolean isFastClick(int ms) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
