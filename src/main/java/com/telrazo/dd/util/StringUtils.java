package com.telrazo.dd.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * 密码等输入的汉字检查: 不含汉字时为 true, 含有汉字时为 false
     * (LoginFrg 为 false 时提示 "您输入的密码含有汉字").
     */
    public static boolean hasNoChinese(String str) {
        if (str == null) {
            return true;
        }
        return !CHINESE.matcher(str).find();
    }
}
