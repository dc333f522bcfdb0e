package com.jalbenor.dictionary.util;

import android.view.View;
import android.view.ViewTreeObserver;

/** Shows a shadow view while the scrolled view is not at its top. */
public class ShadowScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    private final View scrollingView;
    private final View shadowView;

    public ShadowScrollListener(View scrollingView, View shadowView) {
        this.scrollingView = scrollingView;
        this.shadowView = shadowView;
    }

    @Override
    public void onScrollChanged() {
        shadowView.setVisibility(scrollingView.getScrollY() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
