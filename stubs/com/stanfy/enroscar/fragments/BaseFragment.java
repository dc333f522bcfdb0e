// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: the base fragment with small conveniences.
package com.stanfy.enroscar.fragments;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Base fragment. */
public class BaseFragment extends Fragment {

  /** @return the fragment's root view (null before onCreateView and after onDestroyView) */
  public View getMainView() {
    return getView();
  }

  /** Runs the action on the main thread: at once if called there, else posted. */
  public void runOnUiThread(final Runnable action) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      action.run();
    } else {
      new Handler(Looper.getMainLooper()).post(action);
    }
  }

}
