package com.garvimex.mobile.lib;

/**
 * Stand-in for the xUtils-2 copy (com.garvimex.mobile.lib): image loader. The SDK only declares a
 * field of this type (BaseApplication.bitmapUtils) and never creates or calls one.
 */
public class BitmapUtils {
}
