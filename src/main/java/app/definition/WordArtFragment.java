/*
 * Shows art content inside a dialog-style web fragment, using one of two paths. The show method
 * stores either HTML or a URL in the fragment arguments, and onCreate copies them into fields.
 * HTML is placed into an asset template by ArtTemplateLoader in the background and loaded once
 * onLoadFinished runs. A URL is loaded straight into the WebView. In both cases ArtWebViewClient
 * handles every link: lookup links go to LookupDialog, close links dismiss the fragment, http
 * links load in place, and anything else goes to an external activity.
 */
package app.definition;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import java.io.InputStream;

import app.dictionary.home.LookupDialog;
import logging.Logger2;
import app.ui.BaseActivity;
import app.ui.DictionaryWebFragment;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ArticleHtmlUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.ObjectUtils;
import com.stanfy.enroscar.content.loader.BaseAsyncTaskLoader;
import com.stanfy.enroscar.io.IoUtils;

public class WordArtFragment extends DictionaryWebFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<String> {

    /**
     * If both html and url are given, onActivityCreated uses the HTML and ignores the URL.
     */
    @SuppressWarnings("deprecation")
    public static void show(final FragmentActivity fm, final String html, final String url){
        final WordArtFragment fragment = new WordArtFragment();
        final Bundle args = new Bundle(2);
        args.putString("base_html", html);
        args.putString("url", url);
        fragment.setArguments(args);

        fragment.show(fm.getSupportFragmentManager(), "WordArtFragment");
    }

    /**
     * Builds the final page on a background thread from the asset template and the definition
     * markup it was given.
     */
    public static class ArtTemplateLoader extends BaseAsyncTaskLoader<String> {

        public final String definition;

        public ArtTemplateLoader(Context context, String definition) {
            super(context);
            this.definition = definition;
        }

        @Override
        public String loadInBackground() {
            try {
                InputStream is = getContext().getResources().getAssets().open("html/art-template.html");
                String template = IoUtils.streamToString(is, null);
                // The definition is inserted last, so placeholders such as "{size}" that appear
                // inside the definition text are left as they are. The premium line is switched to
                // false only if it appears in the template exactly as "premium = true;".
                return ArticleHtmlUtils.hideArticleAttributes(template
                        .replace("{size}", AppUtils.isTablet(getContext()) ? "tablet" : "phone")
                        .replace("{learners_sufix}", "")
                        .replace("premium = true;", "premium = " + Boolean.toString(false) + ";")
                        .replace("<!-- definition goes here -->", definition));
            } catch (Throwable t) {
                // On any failure, including a missing asset, the error is reported and the raw
                // definition is returned without the template, so the page still shows content.
                MWStatsManager.error(getContext(), "WordArtFragment", t);
                return definition;
            }
        }
    }

    public class ArtWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            // This matters for the URL path, where onLoadFinished never runs to clear the loading
            // state set in onActivityCreated.
            if  (getStateView().getState() != 0)
                getStateView().setNormalState();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.d("shouldOverrideUrlLoading(" + url + ")");
            final BaseActivity activity = (BaseActivity) getActivity();

            // With no activity attached, returning true drops the navigation instead of letting
            // the WebView follow it.
            if (activity == null) {
                return true;
            }

            final Uri uri = Uri.parse(url);
            if (url.startsWith("x-mw://lookup/")) {
                activity.findFragment(LookupDialog.class)
                        .lookupWord(uri.getLastPathSegment(), false);
                dismiss();
                return true;
            }

            if (url.startsWith("x-mw://close")) {
                dismiss();
                return true;
            }

            // The "http" prefix also matches https links, which stay inside this WebView.
            if (url.startsWith("http")) {
                view.loadUrl(url);
                return true;
            }

            // Other schemes go to the system. If no app can handle them, the failure is only
            // logged, and every branch returns true, so the WebView never navigates on its own.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
            } catch (ActivityNotFoundException e) {
                Logger2.d("No activity for " + url);
            }

            return true;
        }
    }

    /**
     * Set in onCreate from the "url" argument, and null if the argument was absent.
     */
    public String url;
    /**
     * Set in onCreate from the "base_html" argument. A non-null value selects the template path
     * and also turns off the horizontal scrollbar.
     */
    public String baseHtml;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This loading state is cleared later by either onLoadFinished or onPageFinished.
        getStateView().setLoadingState();

        if (savedInstanceState != null) {
            // Restores the page state saved in onSaveInstanceState.
            getWebView().restoreState(savedInstanceState);
        }

        if (baseHtml != null) {
            // No loader args are passed because onCreateLoader reads the baseHtml field directly.
            getLoaderManager().initLoader(1, null, this);
        } else if (url != null) {
            getWebView().loadUrl(url);
        } else {
            // With neither value present, this finishes the whole host activity, not just this
            // fragment.
            ObjectUtils.requireNonNull(getActivity()).finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = ObjectUtils.requireNonNull(getArguments());
        baseHtml = args.getString("base_html");
        url = args.getString("url");
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new ArtTemplateLoader(getActivity(), baseHtml);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getWebView().saveState(outState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The horizontal scrollbar is shown only when a URL is loaded.
        getWebView().setHorizontalScrollBarEnabled(baseHtml == null);
        getWebView().setVerticalScrollBarEnabled(true);
        getWebView().setWebViewClient(new ArtWebViewClient());
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The asset base URL lets relative references in the template resolve against the html
        // folder in assets.
        getWebView().loadDataWithBaseURL("file:///android_asset/html/", data, "text/html", "UTF-8", null);
        getStateView().setNormalState();
    }
}
