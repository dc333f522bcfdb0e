/*
 * Dialog fragment that hosts a WebView inside a StateView. onCreateView builds both views with
 * fixed ids, and onViewCreated finds them again by those ids, stores them in the fields and
 * applies configureWebView. The pause, resume, destroy-view and detach callbacks forward to the
 * stored WebView; the detach callback destroys it and clears the field. Console output from page
 * scripts goes to the log by level.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.ToastUtils;
import com.jalbenor.dictionary.widget.MessageStateViewCreator;
import com.stanfy.enroscar.fragments.BaseDialogFragment;
import com.stanfy.enroscar.views.GUIUtils;
import com.stanfy.enroscar.views.StateView;

import timber.log.Timber;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class DictionaryWebFragment extends BaseDialogFragment {

  public WebView webView;
  public StateView stateView;

  /**
   * Shared setup for any WebView: scripts on, no zoom, cache preferred over network, no DOM or
   * database storage, and script console messages logged through ConsoleLogClient.
   */
  @SuppressLint("SetJavaScriptEnabled")
  public static void configureWebView(WebView wv, Context ctx) {
    wv.setVerticalScrollBarEnabled(true);
    wv.setHorizontalScrollBarEnabled(false);
    wv.setScrollbarFadingEnabled(true);
    wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    wv.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
    wv.setWebChromeClient(new ConsoleLogClient());

    wv.setBackgroundColor(Color.WHITE);

    WebSettings settings = wv.getSettings();

    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);

    settings.setDefaultTextEncodingName("UTF-8");
    settings.setLoadWithOverviewMode(true);
    settings.setDisplayZoomControls(false);
    settings.setBuiltInZoomControls(false);
    settings.setSupportZoom(false);
    settings.setUseWideViewPort(true);
    // Cached content is used whenever present, even if stale, so the network is used only on a
    // cache miss.
    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    settings.setDomStorageEnabled(false);
    settings.setDatabaseEnabled(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final WebView wv = new WebView(getActivity());
    wv.setId(R.id.webView);
    wv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    // The WebView is nested in the StateView, and the ids set here are how onViewCreated finds
    // both views again.
    StateView sv = new StateView(getActivity());
    sv.setId(R.id.stateView);
    sv.addView(wv);
    sv.setState(3, null);
    return ToastUtils.q(getDialog(), sv, 0, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (webView != null) webView.stopLoading();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (webView != null) {
      webView.destroy();
      if (webView.getParent() != null & webView.getParent() instanceof ViewGroup) {
        ((ViewGroup) webView.getParent()).removeViewInLayout(webView);
      }
      webView = null;
    }
  }

  /**
   * Pauses the WebView together with the fragment and relies on webView having been set in
   * onViewCreated.
   */
  @Override public void onPause() {
    super.onPause();
    webView.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    webView.onResume();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    webView = (WebView) GUIUtils.find(view, R.id.webView);
    stateView = (StateView) GUIUtils.find(view, R.id.stateView);
    stateView.getStateHelper().setStateViewCreator(2, new MessageStateViewCreator());
    configureWebView(webView, getActivity());
  }

  public StateView getStateView() {
    return stateView;
  }

  public WebView getWebView() {
    return webView;
  }

  public static class ConsoleLogClient extends WebChromeClient {
    /**
     * Logs each message with its level and line number: warnings and errors at their own log level
     * and all others at debug. Returning true marks the message as handled.
     */
    @Override public boolean onConsoleMessage(ConsoleMessage cm) {
      switch (cm.messageLevel()) {
        case WARNING:
          Timber.w("[WEBVIEW] " + cm.messageLevel() + " " + cm.lineNumber() + ": " + cm.message());
          break;
        case ERROR:
          Timber.e("[WEBVIEW] " + cm.messageLevel() + " " + cm.lineNumber() + ": " + cm.message());
          break;
        default:
          Timber.d("[WEBVIEW] " + cm.messageLevel() + " " + cm.lineNumber() + ": " + cm.message());
      }

      return true;
    }
  }
}
