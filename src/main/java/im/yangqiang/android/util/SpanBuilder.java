/*
 * Fluent helper that adds text-size and foreground-colour spans to one SpannableString. Range
 * methods span [start, end) with SPAN_EXCLUSIVE_EXCLUSIVE; the methods ending in Of find the first
 * occurrence of a target's text with indexOf and apply the same spans there, doing nothing when it
 * is absent. Every setter returns this, so calls chain, and getSpannable returns the same styled
 * object.
 */
package im.yangqiang.android.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 对象设置样式
 */
public class SpanBuilder {

    /**
     * The string this builder styles; each of() makes a builder of its own.
     */
    private SpannableString spannable;

    private SpanBuilder() {
    }

    public static SpanBuilder of(SpannableString base) {
        SpanBuilder builder = create();
        // The given object is styled in place, so its owner sees every span added.
        builder.spannable = base;
        return builder;
    }

    public static SpanBuilder of(String base) {
        SpannableString spannable = new SpannableString(base);
        return of(spannable);
    }

    private static SpanBuilder create() {
        return new SpanBuilder();
    }

    public SpannableString getSpannable() {
        return spannable;
    }

    /**
     * 设置字体大小
     */
    public SpanBuilder setAbsoluteSize(int size, int start, int end) {
        // The one-argument AbsoluteSizeSpan reads size as pixels.
        spannable.setSpan(new AbsoluteSizeSpan(size), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder setSizeAndColor(int color, int size, int start, int end) {
        // Both spans cover the same range; setColor's return gives back this.
        setAbsoluteSize(size, start, end);
        return setColor(color, start, end);
    }

    /**
     * 设置目标字符串字体大小和颜色
     */
    public SpanBuilder setSizeOf(int color, int size, SpannableString target) {
        String spannableString = spannable.toString();
        String targetString = target.toString();
        // Only the first occurrence is styled. If target is absent, nothing is styled.
        int start = spannableString.indexOf(targetString);
        // Example: base "Total: 42", target "42" gives start 7, end 9. An empty target matches at
        // 0, giving a zero-length range.
        int end = start + target.length();
        return start < 0 ? this : setSizeAndColor(color, size, start, end);
    }

    /**
     * 设置目标字符串字体大小和颜色
     */
    public SpanBuilder setSizeOf(int color, int size, String target) {
        // Only the target's text is compared, so any spans on it are ignored.
        SpannableString targetString = new SpannableString(target);
        return setSizeOf(color, size, targetString);
    }

    /**
     * 设置目标字符串字体大小
     */
    public SpanBuilder setSizeOf(int size, SpannableString target) {
        String spannableString = spannable.toString();
        String targetString = target.toString();
        int start = spannableString.indexOf(targetString);
        int end = start + target.length();
        // Same lookup as the colour-and-size overload, but only the size span is added.
        return start < 0 ? this : setAbsoluteSize(size, start, end);
    }

    /**
     * 设置目标字符串字体大小
     */
    public SpanBuilder setSizeOf(int size, String target) {
        SpannableString targetString = new SpannableString(target);
        return setSizeOf(size, targetString);
    }

    /**
     * 设置字体颜色
     */
    public SpanBuilder setColor(int color, int start, int end) {
        // color is a packed ARGB int, so a value without alpha bits draws fully transparent.
        spannable.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }


    /**
     * 设置目标字符串颜色
     */
    public SpanBuilder setColorOf(int color, SpannableString target) {
        String spannableString = spannable.toString();
        String targetString = target.toString();
        int start = spannableString.indexOf(targetString);
        int end = start + target.length();
        // Same first-occurrence lookup; only the colour span is added.
        return start < 0 ? this : setColor(color, start, end);
    }

    /**
     * 设置目标字符串颜色
     */
    public SpanBuilder setColorOf(int color, String target) {
        SpannableString targetString = new SpannableString(target);
        return setColorOf(color, targetString);
    }

}
