package com.telrazo.ixlebex.utl;

import java.util.regex.Pattern;

/**
 * 注册信息校验
 */
public class RegisterCheck {

    /** 11 位手机号, 1 开头, 第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否手机号
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
