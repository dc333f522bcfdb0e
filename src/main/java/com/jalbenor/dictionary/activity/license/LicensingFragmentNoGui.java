package com.jalbenor.dictionary.activity.license;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.stanfy.enroscar.fragments.BaseFragment;
import com.stanfy.enroscar.io.IoUtils;

import java.util.UUID;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * Basic licensing worker. This version uses only Google Play licensing service.
 *
 */
public class LicensingFragmentNoGui extends BaseFragment {

  /** Log tag. */
  private static final String TAG = "LicensingFragmentNoGui";

  /** Salt to generate obfuscator for preferences (placeholder value). */
  private static final byte[] SALT = {
    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained fragment does not get onCreate again when the activity is recreated, so the check
    // is not restarted on every rotation.
    setRetainInstance(true);
    doCheckOnCreate(getActivity());
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Returns no view, so this fragment works with no screen of its own.
    return null;
  }


  private String getDeviceId() {
    // Needs an attached fragment; any exception from a missing context is caught in doCheck.
    final Context context = getActivity();
    final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    final UUID fallbackUuid = UUID.nameUUIDFromBytes(
            mergeStrings(
                    Build.BOARD,
                    Build.BRAND,
                    Build.CPU_ABI,
                    Build.DEVICE,
                    Build.DISPLAY,
                    Build.HOST,
                    Build.ID,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Build.PRODUCT,
                    Build.TAGS,
                    Build.TYPE,
                    Build.USER)
                    .getBytes(IoUtils.UTF_8)
    );
    return mergeStrings(androidId, Build.SERIAL, fallbackUuid.toString());
  }
  /**
   * Joins with no separator and puts the fixed text "mw-dictionary" in place of each null, e.g.
   * ("a", null, "b") gives "amw-dictionaryb".
   */
  private static String mergeStrings(final String... strings) {
    final StringBuilder sb = new StringBuilder();
    for (String s: strings) {
      sb.append(s != null ? s : "mw-dictionary");
    }
    return sb.toString();
  }


  /**
   * Runs the licence check.
   * @param context context used for the check
   */
  public void doCheck(final Context context) {
    final ServerManagedPolicy store;

    // Any failure while building or starting the checker is logged and reported to MWStatsManager
    // rather than thrown, so the background task ends quietly and nothing is recorded here.
    try {
      final String accId = getDeviceId();
      final AESObfuscator obf = new AESObfuscator(SALT, context.getPackageName(), accId);
      store = new ServerManagedPolicy(context, obf);
      // Built with getActivity() rather than the context parameter, so the fragment must still be
      // attached even when a context is passed in.
      LicenseChecker checker = new LicenseChecker(getActivity(), store, getString(R.string.licence_base64_public_key));
      checker.checkAccess(getLicenceCheckerCallback());
    } catch (final Exception e) {
      Log.e(TAG, "License error", e);
      MWStatsManager.error(context, TAG, e);
    }
  }

  /**
   * Starts the check in the background; called on creation.
   * @param context to be used for calling doCheck
   */
  public void doCheckOnCreate(final Context context) {
    // The context is captured when this is called and used later on the background thread.
    new AsyncTask<Void, Void, Void>() {
      @Override
      public Void doInBackground(final Void... params) {
        doCheck(context);
        return null;
      }
    }.execute();
  }

  /**
   * A callback that stores the check result.
   * @return the callback
   */
  public LicenseCheckerCallback getLicenceCheckerCallback() {
    // allow marks the licence valid; applicationError 3 and any dontAllow reason other than 291
    // mark it invalid. Other application errors and reason 291 leave the stored value as it was,
    // so a later check can decide.
    return new LicenseCheckerCallback() {
      @Override
      public void allow(final int reason) {
        Log.i(TAG, "License OK(" + reason + ")");
                AppUtils.getDictionary(getActivity().getApplication()).setLicenseValid(true);
      }

      @Override
      public void applicationError(final int errorCode) {
        // 3: not market managed
        if (errorCode == 3) {
          Log.w(TAG, "License applicationError: NOT MARKET MANAGED -> License dontAllow");
                    AppUtils.getDictionary(getActivity().getApplication()).setLicenseValid(false);
        } else {
          Log.e(TAG, "License applicationError: " + errorCode);
        }
      }

      @Override
      public void dontAllow(final int reason) {
        // 291: communication error
        if (reason == 291) {
          Log.w(TAG, "License dontAllow: It's a communication error - postpone license check");
        } else {
          Log.w(TAG, "License dontAllow: " + reason);
                    AppUtils.getDictionary(getActivity().getApplication()).setLicenseValid(false);
        }
      }
    };
  }


}
