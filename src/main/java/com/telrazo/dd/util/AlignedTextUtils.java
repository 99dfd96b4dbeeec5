/*
 * Builds a SpannableString in which a short label is stretched to the width of a longer one, so
 * labels of different lengths line up at both ends. formatStr puts a filler character between the
 * letters and records counts in static fields. formatText then scales the fillers with
 * RelativeSizeSpan, hides them with a transparent colour, and resets the counts through
 * clearInitData. Because this intermediate state is static and shared, the two methods have to run
 * one call at a time.
 */
package com.telrazo.dd.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class AlignedTextUtils {
    /**
     * Text length after padding starts, shared from formatStr to formatText.
     */
    private static int strLength = 0;
    /**
     * Number of fillers added by the loop in formatStr; formatText divides the missing width by
     * it.
     */
    private static int insertCount = 0;
    private static SpannableString spannableString;
    private static float multiple = 0;

    /**
     * 要调整的字数
     *
     * @param str
     * @param length
     * @return
     */
    private static String formatStr(String str, int length) {
        // Empty input returns an empty string without touching the counters.
        if (TextUtils.isEmpty(str)) return "";
        String ss = str;
        strLength = ss.length();
        if (strLength < length) {
            StringBuilder sBuilder = new StringBuilder(str);
            // A two-letter text first gets one extra middle filler, which is counted as a letter,
            // so "AB" becomes A, filler, B and strLength becomes 3.
            if (strLength == 2) {
                sBuilder.insert(1, "囧");
                strLength += 1;
            }
            // Inserts a filler before each letter except the first, working from the end so the
            // lower indices stay valid; "ABC" becomes A, filler, B, filler, C with insertCount 2.
            for (int i = strLength - 1; i > 0; i--) {
                sBuilder.insert(i, "囧");
                insertCount++;
            }

            ss = sBuilder.toString();
        }
        return ss;
    }

    /**
     * 对齐两端的字
     *
     * @param str
     * @param length
     */
    public static SpannableString formatText(String str, int length) {
        if (TextUtils.isEmpty(str)) return null;
        String ss = formatStr(str, length);
        // Text already as long as the target comes back unchanged and without spans.
        if (strLength >= length) {
            return SpannableString.valueOf(ss);
        }
        spannableString = new SpannableString(ss);
        // Size factor for each filler, so that all fillers together fill the missing width. "ABC"
        // to 4 gives (4-3)/2 = 0.5; "AB" to 4 also gives 0.5, after its middle filler is counted
        // as one letter.
        multiple = (length - strLength) * 1.0f / insertCount;
        for (int i = 0; i < ss.length() - 1; i++) {
            // Odd indices hold the fillers added by the loop, so they get the scaled size and a
            // transparent colour.
            if ((i + 1) % 2 == 0) {
                spannableString.setSpan(new RelativeSizeSpan(multiple),
                        i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0x00000000),
                        i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // At even indices only the extra middle filler of a two-letter text matches; it
                // keeps full size but is hidden.
                if (ss.charAt(i) == '囧') {
                    spannableString.setSpan(new ForegroundColorSpan(0x00000000),
                            i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Resets the shared counters so the next call starts from zero.
        clearInitData();
        return spannableString;
    }

    private static void clearInitData() {
        strLength = 0;
        insertCount = 0;
        multiple = 0;
    }
}
