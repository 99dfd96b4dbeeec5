package com.garvimex.mobile.lib.bitmap;

/**
 * Stand-in for the xUtils-2 copy (com.garvimex.mobile.lib): image display options. The SDK only
 * declares a field of this type (BaseApplication.bitmapDisplayoptions).
 */
public class BitmapDisplayConfig {
}
