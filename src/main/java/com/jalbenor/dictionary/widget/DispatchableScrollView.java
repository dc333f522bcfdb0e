/*
 * A ScrollView that passes a copy of every touch event it sees to the view set through
 * setDispatchToView, if one is set. Both the intercept and touch callbacks return false after
 * forwarding, so this view never takes touches from its children. It never calls ScrollView's own
 * touch handling, so touches do not scroll it. Scroll bars are switched off each time its size
 * changes.
 */
package com.jalbenor.dictionary.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view that forwards its touch events to another view instead of handling them.
 */
public class DispatchableScrollView extends ScrollView {

    private View dispatchToView;

    public DispatchableScrollView(Context context) {
        super(context);
    }

    public DispatchableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public DispatchableScrollView(Context context, AttributeSet attrs, int defStyle,
                                  int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setDispatchToView(View view) {
        dispatchToView = view;
    }

    private void dispatchEventToView(MotionEvent motionEvent) {
        if (dispatchToView != null) {
            // A copy is sent so the event this view received stays as it was.
            final MotionEvent dispatchMotionEvent = MotionEvent.obtain(motionEvent);
            dispatchToView.dispatchTouchEvent(dispatchMotionEvent);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        dispatchEventToView(ev);
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dispatchEventToView(ev);
        return false;
    }
}
