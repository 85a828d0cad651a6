package com.elrato.mochi.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text section by section: SpanUtil.create(), add sections, then
 * getSpanStrBuilder() for TextView.setText.
 */
public class SpanUtil {

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    public static class SpanBuilder {

        private final SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder();
        // Start of the section added last, for setAbsSize.
        private int lastStart;

        private SpanBuilder() {
        }

        /**
         * Appends text and returns the start index it was added at.
         */
        private int append(String text) {
            lastStart = spanStrBuilder.length();
            spanStrBuilder.append(text);
            return lastStart;
        }

        private void span(Object what, int start, int end) {
            spanStrBuilder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Plain text.
         */
        public SpanBuilder addSection(String text) {
            append(text);
            return this;
        }

        /**
         * Text drawn at size dp.
         */
        public SpanBuilder addAbsSizeSection(String text, int size) {
            int start = append(text);
            span(new AbsoluteSizeSpan(size, true), start, spanStrBuilder.length());
            return this;
        }

        /**
         * Text in textColor over a rounded rectangle of backColor with corner radius radius.
         */
        public SpanBuilder addRoundBackColorSection(String text, int backColor, int textColor, int radius) {
            int start = append(text);
            span(new RoundBackgroundColorSpan(backColor, textColor, radius), start, spanStrBuilder.length());
            return this;
        }

        /**
         * Struck-out text.
         */
        public SpanBuilder addStrickoutSection(String text) {
            int start = append(text);
            span(new StrikethroughSpan(), start, spanStrBuilder.length());
            return this;
        }

        /**
         * The drawable resId, drawn in place of one character.
         */
        public SpanBuilder addImage(Context context, int resId) {
            int start = append(" ");
            span(new ImageSpan(context, resId), start, spanStrBuilder.length());
            return this;
        }

        /**
         * Draws the section added last at size dp.
         */
        public SpanBuilder setAbsSize(int size) {
            span(new AbsoluteSizeSpan(size, true), lastStart, spanStrBuilder.length());
            return this;
        }

        /**
         * A Typeface style (e.g. Typeface.BOLD) on the characters start to end (exclusive).
         */
        public SpanBuilder setStyle(int style, int start, int end) {
            span(new StyleSpan(style), start, end);
            return this;
        }

        /**
         * A text colour on the characters start to end (exclusive).
         */
        public SpanBuilder setForeColor(int color, int start, int end) {
            span(new ForegroundColorSpan(color), start, end);
            return this;
        }

        public SpannableStringBuilder getSpanStrBuilder() {
            return spanStrBuilder;
        }
    }
}
