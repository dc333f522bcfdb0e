/*
 * A typed weak holder for a WebView, which lets it be collected; get() then returns null.
 */
package ui.weakref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewWeakReference extends WeakReference<WebView> {
    public WebViewWeakReference(WebView view) {
        super(view);
    }
}
