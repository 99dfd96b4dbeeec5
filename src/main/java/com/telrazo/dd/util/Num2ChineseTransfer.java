package com.telrazo.dd.util;

/**
 * 金额数字转中文读法, 如 "100000" 得 "十万元", "12" 得 "十二元", "1005" 得 "一千零五元"
 */
public class Num2ChineseTransfer {

    private static final char[] DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    /** 每四位一节里的单位 */
    private static final String[] UNITS = {"", "十", "百", "千"};
    /** 节的单位 */
    private static final String[] SECTION_UNITS = {"", "万", "亿", "万亿"};

    /**
     * 整数元的中文读法; 小数部分舍去; 不是数字时原样返回
     */
    public String format(String number) {
        if (number == null) {
            return null;
        }
        String integer = number.trim();
        int dot = integer.indexOf('.');
        if (dot >= 0) {
            integer = integer.substring(0, dot);
        }
        if (integer.length() == 0 || !integer.matches("\\d+")) {
            return number;
        }
        long value;
        try {
            value = Long.parseLong(integer);
        } catch (NumberFormatException e) {
            return number;
        }
        if (value == 0) {
            return "零元";
        }
        StringBuilder sb = new StringBuilder();
        int sectionIndex = 0;
        boolean needZero = false;
        while (value > 0) {
            int section = (int) (value % 10000);
            if (needZero) {
                sb.insert(0, DIGITS[0]);
            }
            if (section != 0) {
                sb.insert(0, sectionToChinese(section) + SECTION_UNITS[sectionIndex]);
            }
            // 这一节不足千位, 或整节为零而后面一节有千位时, 前面还有数就要读 "零"
            needZero = (section < 1000 && section > 0) || (section == 0 && sb.length() > 0 && sb.charAt(0) != DIGITS[0]);
            value = value / 10000;
            sectionIndex++;
            if (value == 0) {
                needZero = false;
            }
        }
        String result = sb.toString();
        // 开头的 "一十" 读作 "十"
        if (result.startsWith("一十")) {
            result = result.substring(1);
        }
        return result + "元";
    }

    private String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        int unitPos = 0;
        boolean zero = true;
        while (section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    sb.insert(0, DIGITS[0]);
                }
            } else {
                zero = false;
                sb.insert(0, DIGITS[v] + UNITS[unitPos]);
            }
            unitPos++;
            section = section / 10;
        }
        return sb.toString();
    }
}
