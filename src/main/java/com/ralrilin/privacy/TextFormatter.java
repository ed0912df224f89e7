package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.SpannableString;

/**
 * 文字片段 span 设置与本地化格式化工具。
 */
public final class TextFormatter {
    /**
     * 为字符串中首次出现的目标片段设置 span
     */
    public static SpannableString highlight(final String sourceStr,
                                            final String targetStr, Object targetSpan,
                                            int spanFlags) {
        SpannableString styled = new SpannableString(sourceStr);
        // Only the first occurrence is styled, and the source is returned unchanged when the
        // target is absent.
        int targetLocation = sourceStr.indexOf(targetStr);
        if (targetLocation >= 0) {
            int endLocation = targetLocation + targetStr.length();
            styled.setSpan(targetSpan, targetLocation, endLocation, spanFlags);
        }
        return styled;
    }

    /**
     * Applies every span to the same first occurrence of the target; later occurrences are left
     * unstyled.
     */
    public static SpannableString highlightAll(final String sourceStr,
                                               final String targetStr,
                                               Object[] spans,
                                               int spanFlags) {
        SpannableString spannableString = new SpannableString(sourceStr);
        final int start = sourceStr.indexOf(targetStr);
        if (start >= 0) {
            final int end = start + targetStr.length();
            for (Object span : spans) {
                spannableString.setSpan(span, start, end, spanFlags);
            }
        }
        return spannableString;
    }

    /**
     * 支持本地化格式化输出。
     */
    public static String formatLocalized(Context context, String format, Object... args) {
        // Without a context, or if reading the configuration fails, the default locale is used.
        if (context == null) {
            return String.format(format, args);
        }
        try {
            Configuration configuration = context.getResources().
                    getConfiguration();
            // From API 24 the first locale in the list is used; older versions read the single
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return String.format(configuration.getLocales().get(0), format, args);
            } else {
                return String.format(configuration.locale, format, args);
            }
        } catch (Exception e) {
            return String.format(format, args);
        }
    }
}
