/*
 * Collects text in one SpannableStringBuilder and attaches spans to ranges that are opened and
 * closed in stack order, so spans can nest. build closes any spans still open and returns the
 * builder itself.
 */
package com.jalbenor.dictionary.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: text appended between {@link #startSpan} and {@link #endSpan} gets the
 * span.
 */
public class SpannableTextBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Parallel stacks: the top of starts is the text length at the moment the top span was opened.
     */
    private final Deque<Object> spans = new ArrayDeque<>();
    private final Deque<Integer> starts = new ArrayDeque<>();

    public SpannableTextBuilder startSpan(Object span) {
        spans.push(span);
        starts.push(builder.length());
        return this;
    }

    public SpannableTextBuilder endSpan() {
        if (!spans.isEmpty()) {
            Object span = spans.pop();
            int start = starts.pop();
            // A span over no text is dropped. For example, startSpan at length 5 with nothing
            // appended leaves endSpan at length 5, so no span is set.
            if (builder.length() > start) {
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpannableTextBuilder append(CharSequence text) {
        builder.append(text);
        return this;
    }

    public boolean isEmpty() {
        return builder.length() == 0;
    }

    public CharSequence build() {
        while (!spans.isEmpty()) {
            endSpan();
        }
        return builder;
    }
}
