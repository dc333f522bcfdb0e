/*
 * Shows and hides the soft keyboard through the InputMethodManager, and reports whether it is
 * visible by watching the activity's content view on each layout pass. register attaches one
 * Registration per listener to that view and keeps it in a static map keyed by the listener, so
 * unregister can detach it later. Registering the same listener again first drops its old
 * registration. The add/remove pair keeps a single default listener on top of that map.
 */
package com.jalbenor.dictionary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The soft keyboard: showing and hiding it, and telling listeners when it opens or closes (seen
 * from the activity's visible area shrinking by more than a sixth of the screen).
 */
public final class KeyboardUtils {

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    /**
     * Keeps each listener's registration, and through it the content view, until unregister
     * removes the entry.
     */
    private static final Map<KeyboardListener, Registration> REGISTRATIONS = new HashMap<>();
    private static KeyboardListener defaultListener;

    private KeyboardUtils() {
    }

    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus comes first because the input method shows only for a focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Tells the listener each time the keyboard opens or closes in the activity. */
    public static void register(Activity activity, KeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        // Dropping any earlier registration keeps a single layout listener per listener, so it is
        // never told twice.
        unregister(listener);
        View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        Registration registration = new Registration(root, listener);
        // The global layout callback runs on every layout pass of the window; a keyboard opening
        // or closing triggers one.
        root.getViewTreeObserver().addOnGlobalLayoutListener(registration);
        REGISTRATIONS.put(listener, registration);
    }

    public static void unregister(KeyboardListener listener) {
        Registration registration = REGISTRATIONS.remove(listener);
        if (registration != null) {
            // The listener is removed from the same root it was added to, which is why the
            // registration keeps that root.
            registration.root.getViewTreeObserver().removeOnGlobalLayoutListener(registration);
        }
    }

    /** Registers the one listener that {@link #removeKeyboardListener()} removes. */
    public static void addKeyboardListener(Activity activity, KeyboardListener listener) {
        removeKeyboardListener();
        defaultListener = listener;
        // register ignores a null listener, so passing null leaves nothing registered.
        register(activity, listener);
    }

    public static void removeKeyboardListener() {
        if (defaultListener != null) {
            unregister(defaultListener);
            defaultListener = null;
        }
    }

    /** Same as {@link #addKeyboardListener}. */
    public static void setKeyboardVisibilityListener(Activity activity, KeyboardListener listener) {
        addKeyboardListener(activity, listener);
    }

    private static final class Registration implements ViewTreeObserver.OnGlobalLayoutListener {
        final View root;
        final KeyboardListener listener;
        /**
         * Null until the first layout pass, so the first pass always reports the state, whichever
         * it is.
         */
        private Boolean visible;

        Registration(View root, KeyboardListener listener) {
            this.root = root;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int screenHeight = root.getRootView().getHeight();
            // Example: a root height of 1920 gives a threshold of 320; a visible frame ending at
            // 1100 hides 820, so the keyboard counts as open. A height of 0, before layout, always
            // reads as closed.
            boolean nowVisible = screenHeight > 0 && screenHeight - frame.bottom > screenHeight / 6;
            // Only changes are reported; later layouts with the same state stay silent.
            if (visible == null || visible != nowVisible) {
                visible = nowVisible;
                listener.onKeyboardVisibilityChanged(nowVisible);
            }
        }
    }
}
