package com.telrazo.ixlebex.utl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号校验 (GB 11643: 18 位, 或旧的 15 位)
 */
public class IDCard {

    /** 前 17 位的加权因子 */
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模 11 对应的校验码 */
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** 省级行政区代码 */
    private static final String[] AREA_CODE = {"11", "12", "13", "14", "15", "21", "22", "23", "31",
            "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
            "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};

    /**
     * 是否合法的身份证号: 位数、数字、省份代码、出生日期 (不晚于今天, 不早于 150 年前) 和 18 位的校验码.
     * 出生日期解析失败时抛 ParseException.
     */
    public boolean IDCardValidate(String IDStr) throws ParseException {
        if (IDStr == null) {
            return false;
        }
        String id = IDStr.trim().toUpperCase();
        String ai;
        if (id.length() == 18) {
            ai = id.substring(0, 17);
        } else if (id.length() == 15) {
            // 15 位: 年份只有两位, 补 19, 没有校验码
            ai = id.substring(0, 6) + "19" + id.substring(6, 15);
        } else {
            return false;
        }
        if (!ai.matches("\\d{17}")) {
            return false;
        }

        // 出生日期
        String birth = ai.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Date birthday = format.parse(birth);
        Calendar now = Calendar.getInstance();
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.YEAR, -150);
        if (birthday.after(now.getTime()) || birthday.before(earliest.getTime())) {
            return false;
        }

        // 省份
        String area = ai.substring(0, 2);
        boolean areaOk = false;
        for (String code : AREA_CODE) {
            if (code.equals(area)) {
                areaOk = true;
                break;
            }
        }
        if (!areaOk) {
            return false;
        }

        // 校验码
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHT[i];
            }
            return CHECK_CODE[sum % 11] == id.charAt(17);
        }
        return true;
    }
}
