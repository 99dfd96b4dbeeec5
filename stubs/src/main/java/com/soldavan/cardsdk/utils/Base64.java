package com.soldavan.cardsdk.utils;

/**
 * Stand-in for the vendor card SDK's (com.soldavan.cardsdk) Base64: standard alphabet, no line
 * breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
