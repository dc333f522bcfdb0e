/*
 * Runs the licence check on a background task each time the fragment starts, and turns the result
 * into screens: a progress bar while checking, then a retry message, a ban message with a store
 * button, or only a listener call when access is allowed. The parent's doCheck builds the checker.
 * This class's callback then uses runOnUiThread to switch views and to inform the LicenceListener
 * that accepts() stored. The view fields are looked up in onViewCreated and must exist before
 * showProgress, showButtons, showRetry or showBanned run.
 */
package com.jalbenor.dictionary.activity.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.DictionaryListener;
import app.ui.FragmentFilter;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.LicenceUtils.LicenceListener;
import com.stanfy.enroscar.views.GUIUtils;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Licensing worker that also shows the check progress and the retry and ban screens.
 */
public class LicensingFragment extends LicensingFragmentNoGui implements FragmentFilter {

  private static final String TAG = "LicensingFragment";

  /**
   * Looked up in onViewCreated; the first three are set back to null in onDestroyView.
   */
  public View retryButton;
  public View playButton;
  public TextView messageView;
  /**
   * Set by accepts() when the host offers a LicenceListener; every use checks it for null, so the
   * fragment also runs with none.
   */
  public LicenceListener licenceListener;
  public View licencingButtons;
  public View licencingProgressBar;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_license_checking, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    retryButton = null;
    playButton = null;
    messageView = null;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The check runs off the main thread; doCheck itself posts showProgress back to the UI thread,
    // and the verdict arrives later through the callback.
    new AsyncTask<Void, Void, Void>() {
      @Override public Void doInBackground(final Void... params) {
        doCheck(getActivity());
        return null;
      };
    }.execute();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    messageView = GUIUtils.find(view, R.id.message);
    retryButton = GUIUtils.find(view, R.id.retry_button);
    playButton = GUIUtils.find(view, R.id.play_button);

    // Shows progress and disables both buttons before telling the listener and starting a new
    // background check, so this button cannot start a second check while one is shown as running.
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        showProgress();
        if (licenceListener != null) {
          licenceListener.onRetry();
        }
        new AsyncTask<Void, Void, Void>() {
          @Override public Void doInBackground(final Void... params) {
            doCheck(getActivity());
            return null;
          };
        }.execute();
      }
    });

    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Builds the store address as the market_base_url string with the package name appended
        // directly, with no separator added.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.market_base_url) + getActivity().getPackageName())));
      }
    });

    licencingButtons = view.findViewById(R.id.licencing_buttons);
    licencingProgressBar = view.findViewById(R.id.licencing_progressbar);
  }

  public final void showContent() {
    // Making the root view visible is what reveals the retry or ban screen; showRetry and
    // showBanned both end here.
    getView().setVisibility(View.VISIBLE); // this is a tricky way to show the content
    if (licenceListener != null) {
      licenceListener.onContentShown();
    }
  }

  /**
   * Disables both buttons while a check runs; showRetry and showBanned enable them again.
   */
  public final void showProgress() {
    licencingButtons.setVisibility(View.GONE);
    licencingProgressBar.setVisibility(View.VISIBLE);
    retryButton.setEnabled(false);
    playButton.setEnabled(false);
  }

  public final void showButtons() {
    licencingButtons.setVisibility(View.VISIBLE);
    licencingProgressBar.setVisibility(View.GONE);
  }

  /**
   * Retry screen: the store button is hidden so only retry is offered; dontAllow calls showButtons
   * first so the button row is visible.
   */
  public final void showRetry() {
    playButton.setEnabled(true);
    retryButton.setEnabled(true);
    playButton.setVisibility(View.GONE);
    messageView.setText(R.string.licence_retry);

    showContent();
  }

  /**
   * Ban screen: unlike showRetry, the store button is visible alongside retry.
   */
  public final void showBanned() {
    playButton.setEnabled(true);
    retryButton.setEnabled(true);
    playButton.setVisibility(View.VISIBLE);
    messageView.setText(R.string.licence_ban);
    showContent();
  }

  /**
   * Starts the parent's check first, then posts showProgress to the UI thread only while a view
   * exists; this runs on background tasks, so it must not touch views directly.
   */
  @Override
  public void doCheck(final Context context) {
    super.doCheck(context);
    if (getView() != null) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          showProgress();
        }
      });
    }
  }

  /** The check is started from onStart instead. */
  @Override
  public void doCheckOnCreate(final Context context) { }

  /**
   * A callback that handles check result and updates UI.
   * @return the callback
   */
  @Override
  public LicenseCheckerCallback getLicenceCheckerCallback() {
    // Replaces the parent's callback, so this version does not record the licence result itself;
    // it only updates the screen or tells the listener.
    return new LicenseCheckerCallback() {
      @Override
      public void allow(final int reason) {
        Log.i(TAG, "Licence OK");
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (licenceListener != null) {
              licenceListener.onLicenceOk();
            }
          }
        });
      }

      @Override
      public void applicationError(final int errorCode) {
        Log.e(TAG, "License applicationError: " + errorCode);
        // Every application error, whatever its code, leads to the ban screen with retry and store
        // buttons.
        runOnUiThread(new Runnable() {
          @Override public void run() {
            showButtons();
            showBanned();
          }
        });
      }

      @Override
      public void dontAllow(final int reason) {
        Log.w(TAG, "License dontAllow: " + reason);
        runOnUiThread(new Runnable() {
          @Override public void run() {
            // The verdict can arrive after the view is destroyed, so the screen update is skipped
            // then.
            if (getView() == null) {
              return;
            }

            showButtons();
            // 291: communication error, the check can be retried
            if (reason == 291) {
              showRetry();
            } else {
              showBanned();
            }
          }
        });
      }
    };
  }


  @Override
  public boolean accepts(DictionaryListener listener) {
    // Only a LicenceListener is kept, and a later one replaces an earlier one; other listener
    // types get false and leave the field unchanged.
    if (listener instanceof LicenceListener) {
      this.licenceListener = (LicenceListener) listener;
      return true;
    }
    return false;
  }



}
