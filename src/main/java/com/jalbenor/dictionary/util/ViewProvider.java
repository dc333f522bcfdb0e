/*
 * Puts the context lookup and view-by-id lookup behind one type, so callers treat an activity host
 * and a fragment host the same way. Only the fragment variant can return null.
 */
package com.jalbenor.dictionary.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Gives ad controllers their host's context and views, whether the host is an activity or a fragment. */
public abstract class ViewProvider {

    public abstract Context getContext();

    public abstract View findView(int id);

    public static class ActivityViewProvider extends ViewProvider {
        private final Activity activity;

        public ActivityViewProvider(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public View findView(int id) {
            return activity.findViewById(id);
        }
    }

    public static class FragmentViewProvider extends ViewProvider {
        private final Fragment fragment;

        public FragmentViewProvider(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Context getContext() {
            // Null while the fragment is not attached.
            return fragment.getContext();
        }

        @Override
        public View findView(int id) {
            // The fragment has no view before onCreateView or after its view is destroyed; then no
            // view is found.
            View view = fragment.getView();
            return view == null ? null : view.findViewById(id);
        }
    }
}
