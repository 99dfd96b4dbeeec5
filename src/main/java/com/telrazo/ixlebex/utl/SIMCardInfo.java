package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡信息
 */
public class SIMCardInfo {

    private TelephonyManager telephonyManager;

    public SIMCardInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 本机号码, 取不到时为 "" (没有读取电话状态的权限时抛 SecurityException)
     */
    public String getNativePhoneNumber() {
        if (telephonyManager == null) {
            return "";
        }
        String number = telephonyManager.getLine1Number();
        return number == null ? "" : number;
    }
}
