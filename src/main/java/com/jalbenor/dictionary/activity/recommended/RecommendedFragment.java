package com.jalbenor.dictionary.activity.recommended;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.intents.IntentFactory;

/**
 * The publisher's other apps: the store's web listing in a web view, or, where a store app can show
 * it, the store app itself.
 */
public class RecommendedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Intent storeIntent = IntentFactory.createStoreIntent(requireContext());
        final Uri uri = storeIntent.getData();
        if (uri != null && !uri.getScheme().startsWith("http")) {
            // A store app handles the listing; this screen has nothing left to show.
            startActivity(storeIntent);
            requireActivity().finish();
            return new View(inflater.getContext());
        }
        final WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
        return webView;
    }
}
