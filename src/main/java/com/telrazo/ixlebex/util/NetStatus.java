package com.telrazo.ixlebex.util;

import android.content.Context;

/**
 * 网络是否可用, 同 com.telrazo.net.NetStatus 的静态写法
 */
public class NetStatus {

    public static boolean isNetworkAvailable(Context context) {
        return new com.telrazo.net.NetStatus(context).getNetWorkStatus();
    }
}
