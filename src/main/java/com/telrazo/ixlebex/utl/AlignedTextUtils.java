/*
 * Pads short names so they line up with four-character names: formatStr inserts 囧 placeholder
 * characters between the characters, and formatText (with a trailing colon) or formatTextNotSign
 * (without) shrink and hide those placeholders with spans. The methods pass values through static
 * fields: formatStr leaves the working length in n and the placeholder count in insertCount, the
 * span methods read them, and clearInitData resets them. Calls must therefore not interleave
 * across threads.
 */
package com.telrazo.ixlebex.utl;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 名字两端对齐的工具类，主要思想是在字与字之间插入占位字符，然后将占位字符设置为透明色；如果名字长度达到最大长度，则直接加冒号
 */

public class AlignedTextUtils {

    private static SpannableString spannableString;
    /**
     * 字符串的长度
     */
    private static int n = 0;
    /**
     * 字符串插入占位字符的数量
     */
    private static int insertCount = 0;
    /**
     * 占位字符缩放倍数
     */
    private static float multiple = 0;
    /**
     * 名字最大长度，达到该长度的不再增加占位字符
     */
    private static final int MAX_LENGTH = 4;

    /**
     * 在名字的字与字之间插入占位字符
     */
    public static String formatStr(final String str) {
        String name = str;
        // 字符串为空或者null
        if (TextUtils.isEmpty(str))
            name = "";
            // 字符串不为空
        else {
            n = name.length();
            if (n < MAX_LENGTH) {
                StringBuilder sb = new StringBuilder(name);

                // Example: 张三 becomes 张囧三 with n now 3; the loop below then gives 张囧囧囧三 while
                // counting only 2 insertions.
                if (n == 2) {
                    sb.insert(1, "囧"); // 长度为2时先插入一个占位字符，长度变为3
                    n += 1;
                }
                // 除了第一个字符，在每个字符前面增加一个占位字符
                for (int i = n - 1; i > 0; i--) {
                    // For 王小明 the loop inserts at index 2 and then at index 1, giving 王囧小囧明. A
                    // one-character name runs no iterations.
                    sb.insert(i, "囧");
                    insertCount++; // 记录字符串中加入占位字符的个数
                }
                name = sb.toString();
            }
        }
        return name;
    }

    /**
     * 上下文显示的名字默认需要加冒号
     */
    public static SpannableString formatText(final String str) {
        SpannableString names = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String name = formatStr(str);
        if (n >= MAX_LENGTH) {
            names = SpannableString.valueOf(name + ":");

        } else {

            spannableString = new SpannableString(name + ":");
            // Odd-index placeholders are shrunk so that together they fill the gap. For 王囧小囧明 each
            // is (4 - 3) / 2 = 0.5 wide, one character in all. For 张囧囧囧三 the middle placeholder
            // sits at an even index and keeps full size, so 0.5 + 1 + 0.5 = 2. With one character
            // insertCount is 0, but the loop below then runs zero times, so the quotient is never
            // applied.
            multiple = ((MAX_LENGTH - n) * 1.0f) / insertCount;
            for (int i = 0; i < name.length() - 1; i++) {
                if ((i + 1) % 2 == 0) {
                    spannableString.setSpan(new RelativeSizeSpan(multiple), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 对字符串中的占位字符设置透明字体颜色，以便看不见
                    spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Even-index characters are real text, except the extra full-size placeholder
                    // of a two-character name, which is only made invisible.
                    if (name.charAt(i) == '囧')
                        spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }

            // Resets the counters so the next name starts from zero insertions; insertCount only
            // ever grows inside formatStr.
            clearInitData();

            names = spannableString;

        }
        return names;
    }

    /**
     * 上下文显示的名字默认 不需要加冒号
     */
    public static SpannableString formatTextNotSign(final String str) {
        SpannableString names = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String name = formatStr(str);
        // Same padding and spans as formatText, minus the colon.
        if (n >= MAX_LENGTH) {

            names = SpannableString.valueOf("" + name);
        } else {

            spannableString = new SpannableString("" + name);
            multiple = ((MAX_LENGTH - n) * 1.0f) / insertCount;
            for (int i = 0; i < name.length() - 1; i++) {
                if ((i + 1) % 2 == 0) {
                    spannableString.setSpan(new RelativeSizeSpan(multiple), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 对字符串中的占位字符设置透明字体颜色，以便看不见
                    spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    if (name.charAt(i) == '囧')
                        spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }

            clearInitData();
            names = spannableString;
        }

        return names;
    }

    private static void clearInitData() {
        n = 0;
        insertCount = 0;
        multiple = 0;

    }

}
