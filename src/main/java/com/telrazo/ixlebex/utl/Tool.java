package com.telrazo.ixlebex.utl;

import android.content.Context;

/**
 * 工具
 */
public class Tool {

    /**
     * 状态栏高度 px, 取系统的 status_bar_height, 没有时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
