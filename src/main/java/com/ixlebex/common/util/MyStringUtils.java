/*
 * Null-tolerant helpers that return a string's encoded byte length.
 */
package com.ixlebex.common.util;

import java.io.UnsupportedEncodingException;

public class MyStringUtils {
    /**
     * 获取字符串按指定编码得到的字节长度，传入 null 字符串或编码不支持时返回 0
     */
    public static int safeGetByteLength(String content, String charsetName) {
        int result = 0;
        if (content == null) return result;
        try {
            // Counts bytes, not characters: in UTF-8 the string a中 gives 1 + 3 = 4.
            result = content.getBytes(charsetName).length;
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
    /**
     * 获取字符串按UTF-8编码得到的字节长度
     */
    public static int safeGetByteLength(String content) {
        return safeGetByteLength(content, "UTF-8");
    }
}
