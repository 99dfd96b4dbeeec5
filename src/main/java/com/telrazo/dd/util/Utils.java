package com.telrazo.dd.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.telrazo.ixlebex.dd.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * 状态栏高度 px, 取系统的 status_bar_height, 没有时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 把文字中的数字用主题色标出, 如 "已选3个" 中的 "3"; text 为 null 时为 ""
     */
    public static CharSequence highlight(String text, Context context) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        int color = context.getResources().getColor(R.color.theme_color);
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 读取 res/raw 下的文件为 UTF-8 文字, 读不出时为 null
     */
    public static String readJsonFileFromRaw(int resId, Context context) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
