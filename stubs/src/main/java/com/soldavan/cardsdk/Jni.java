package com.soldavan.cardsdk;

/**
 * Stand-in for the vendor card SDK's (com.soldavan.cardsdk) JNI DES. The native library is not
 * here, so both calls answer "", which the callers (utils.DES) report as a failed encryption or
 * decryption.
 */
public class Jni {

    public static String EncryptDES(String data, int length) {
        return "";
    }

    public static String DecryptDES(String data, int length) {
        return "";
    }
}
