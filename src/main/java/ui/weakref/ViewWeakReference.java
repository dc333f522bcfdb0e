/*
 * A typed weak holder for a View: get() returns null once the View has been collected.
 */
package ui.weakref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewWeakReference extends WeakReference<View> {
    public ViewWeakReference(View view) {
        super(view);
    }
}
