package com.ralrilin.privacy;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 将格式化后的字符串按片段保存，便于为文字和变量值分别设置颜色。
 */
public final class SpannableFormatter {
    /**
     * 显示到 TextView 上的 SpannableString list
     */
    private List<SpannableString> spans;
    /**
     * 需要替换的变量值
     */
    private Object[] args;

    public SpannableFormatter(final String format, Object... args) {
        this(Locale.getDefault(), format, args);
    }

    /**
     * A null format or no args leaves spans null, and build then cannot iterate.
     */
    private SpannableFormatter(final Locale locale, String format, Object... args) {
        if ((null == format) || (null == args) || (0 >= args.length)) {
            return;
        }
        this.args = args;
        SpannableFormatter.SpanCollector spanCollector = new SpanCollector();
        // 配合重写 Appendable 方法，实现分段存取
        Formatter formatter = new Formatter(spanCollector, locale);
        formatter.format(format, args);
        spans = spanCollector.parts;
    }

    /**
     * 返回格式化后的字符串序列
     */
    public SpannableStringBuilder build() {
        SpannableStringBuilder ret = new SpannableStringBuilder();
        for (SpannableString s : spans) {
            ret.append(s);
        }
        return ret;
    }

    /**
     * 设定颜色：所有片段设为 text 颜色，与变量值相同的片段设为 args 中对应的颜色。
     * 仅在只有一个变量值时生效。
     */
    public SpannableFormatter colorize(int text, int... args) {
        // Works only with exactly one arg; otherwise nothing is colored.
        if ((null == spans) || (1 != this.args.length)) {
            return this;
        }
        for (SpannableString s : spans) { // 循环时默认认为同颜色
            s.setSpan(new ForegroundColorSpan(text), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (int i = 0; i < this.args.length; i++) { // 双循环判定是否单个变量段需要特殊设置
                // A piece is matched by equal text, so literal text that equals the arg value also
                // gets the arg color.
                if (TextUtils.equals(s, this.args[i].toString())) {
                    s.setSpan(new ForegroundColorSpan(args[i]), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return this;
    }

    final class SpanCollector implements Appendable {
        List<SpannableString> parts;

        private SpanCollector() {
            parts = new ArrayList<>();
        }

        @Override
        public Appendable append(CharSequence csq) {
            // Only String pieces are kept, and other CharSequence types are dropped; chars come in
            // through append(char) as Strings.
            if (csq instanceof String) {
                parts.add(new SpannableString(csq));
            }
            return null;
        }

        @Override
        public Appendable append(char c) {
            append(String.valueOf(c));
            return null;
        }

        @Override
        public Appendable append(CharSequence csq, int start, int end) {
            append(csq.subSequence(start, end));
            return null;
        }
    }
}
