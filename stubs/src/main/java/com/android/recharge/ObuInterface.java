package com.android.recharge;

/**
 * Stand-in for the OBU recharge library's interface (com.android.recharge.ObuInterface). The ETC
 * SDK only declares a field of this type (BaseApplication.mObuInterface) and never calls it.
 */
public interface ObuInterface {
}
