// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: view lookup, keyboard and toast helpers.
package com.stanfy.enroscar.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/** GUI helpers. */
public final class GUIUtils {

  private GUIUtils() { }

  /** @return the view with the id inside the given view, cast to the expected type */
  @SuppressWarnings("unchecked")
  public static <T extends View> T find(final View view, final int id) {
    return (T) view.findViewById(id);
  }

  /** @return the view with the id in the activity's content, cast to the expected type */
  @SuppressWarnings("unchecked")
  public static <T extends View> T find(final Activity activity, final int id) {
    return (T) activity.findViewById(id);
  }

  /** Hides the soft keyboard shown for the view's window. */
  public static void hideSoftInput(final View view) {
    final InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /** Shows a short toast. */
  public static void shortToast(final Context context, final CharSequence text) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  /** Shows a long toast. */
  public static void longToast(final Context context, final CharSequence text) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
  }

}
