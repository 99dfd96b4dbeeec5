/*
 * Wraps the native DES routines in Jni with a text encoding. Encryption passes the native output
 * through StringTools.ASCII_To_BCD, Base64-encodes the bytes, then swaps '+' and '/' for '-' and
 * '_'. Decryption undoes those steps in reverse order before calling the native decrypt. Both key
 * parameters are ignored.
 */
package com.soldavan.cardsdk.utils;

import android.util.Log;

import com.soldavan.cardsdk.Jni;

import java.security.GeneralSecurityException;
import java.util.StringTokenizer;

public class DES {

    private static final String TAG = "DES";

    /**
     * 加密
     *
     * @param encryptString 待加密的字符串
     * @param encryptKey    未使用
     * @return 返回通过base64编码后的字符串
     */
    public static String encryptDES(String encryptString, String encryptKey) throws GeneralSecurityException {
        String temp_enc = Jni.EncryptDES(encryptString, encryptString.length());
        // The native call reports failure with an empty string, so failure is logged and "" is
        // returned instead of an exception being thrown.
        if (temp_enc.equals("")) {
            Log.e(TAG, "Jni.EncryptDES Failed");
            return "";
        } else {
            byte[] encryptedData = StringTools.ASCII_To_BCD(temp_enc.getBytes(), temp_enc.length());
            String s0 = Base64.encode(encryptedData);
            // Swapping '+' for '-' and '/' for '_' gives the URL-safe Base64 alphabet; decryptDES
            // maps them back before decoding.
            String s1 = str_replace("+", "-", s0);
            String s2 = str_replace("/", "_", s1);
            return s2;
        }
    }

    /**
     * 解密
     *
     * @param decryptString 待解密的字符串
     * @param decryptKey    未使用
     * @return 返回解密后的字符串
     */
    public static String decryptDES(String decryptString, String decryptKey) throws GeneralSecurityException {
        String decryptedData = "";
        // A null or empty input skips the native call and returns "".
        if (decryptString != null && !decryptString.equals("")) {
            String s0 = str_replace("-", "+", decryptString);
            String s1 = str_replace("_", "/", s0);
            Base64 oBase64 = new Base64();
            byte[] cipherData = oBase64.decode(s1);
            String strCipherData = StringTools.bcd2Str(cipherData);
            decryptedData = Jni.DecryptDES(strCipherData, strCipherData.length());
            if (decryptedData.equals("")) {
                Log.e(TAG, "Jni.DecryptDES Failed");
            }
        }
        return decryptedData;
    }

    /**
     * 替换所有子串
     *
     * @param from   要替换的子串
     * @param to     替换成
     * @param source 源字符串
     * @return 结果
     */
    public static String str_replace(String from, String to, String source) {
        StringBuffer bf = new StringBuffer("");
        // With returnDelims set to true, each delimiter comes back as its own token, so
        // str_replace("+", "-", "a+b") yields "a", "+", "b" and builds "a-b".
        StringTokenizer st = new StringTokenizer(source, from, true);
        while (st.hasMoreTokens()) {
            String tmp = st.nextToken();

            if (tmp.equals(from)) {
                bf.append(to);
            } else
                bf.append(tmp);
        }
        return bf.toString();
    }

}
