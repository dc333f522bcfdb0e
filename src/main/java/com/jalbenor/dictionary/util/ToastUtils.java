/*
 * Static UI helpers that share one piece of state, a weak reference to the last toast, so each new
 * toast first cancels the previous one. Toasts are built from the application context. The
 * feedback flow appends app, device, subscription and download details to the body. It then hands
 * the message to an app that handles mailto links, and shows a toast when no app does.
 */
package com.jalbenor.dictionary.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.jalbenor.R;
import com.jalbenor.dictionary.bean.MWSubscription;

import java.lang.ref.WeakReference;

/**
 * Small UI helpers: toasts (one at a time), the keyboard, fades, dialog content, and the feedback
 * e-mail.
 */
public final class ToastUtils {

    /**
     * Weak so these helpers do not keep a toast alive themselves. It is null when nothing has been
     * shown or after cancel.
     */
    private static WeakReference<Toast> currentToast;

    private ToastUtils() {
    }

    // ---- toasts ---------------------------------------------------------------------------------

    public static void show(Context context, @StringRes int message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * showMessage, showToast(context, message) and toast are aliases of show; each gives a short
     * toast.
     */
    public static void showMessage(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void showToast(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void toast(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void showLongToast(Context context, @StringRes int message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, @StringRes int message, int duration) {
        // A null context shows nothing and leaves the current toast as it is.
        if (context == null) {
            return;
        }
        // Cancelling first keeps at most one toast from these helpers on screen.
        cancel(context);
        // The application context keeps the toast from referring to the caller's activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        currentToast = new WeakReference<>(toast);
        toast.show();
    }

    /** Hides the toast shown by these helpers, if any. */
    public static void cancel(Context context) {
        Toast toast = currentToast != null ? currentToast.get() : null;
        if (toast != null) {
            toast.cancel();
        }
        // Cleared even when the toast was already collected, so the next cancel does nothing.
        currentToast = null;
    }

    // ---- views ----------------------------------------------------------------------------------

    public static int dpToPx(Context context, float dp) {
        // Scales by display density and rounds to the nearest pixel; for example, 8dp at density
        // 2.0 gives 16px, and at 1.5 gives 12px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus comes first because the input method shows the keyboard for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** @return whether the keyboard was shown and is now hidden */
    public static boolean hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // False when there is no input method manager or when the system reports that nothing was
        // hidden.
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void fadeIn(final View view, long duration) {
        // Cancelling stops a running fade-out, whose end action runs only when it finishes, so
        // that action cannot hide the view during this fade-in.
        view.animate().cancel();
        // Only a hidden view starts from transparent; a visible one fades from its current alpha,
        // so repeated calls do not flicker.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        // Clears any listener left on the view's shared animator.
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    public static void fadeOut(final View view, long duration) {
        // A view that is already invisible or gone is left as it is.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // After the fade the view leaves the layout and its alpha is restored, so a later
                // setVisibility(VISIBLE) shows it opaque.
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }

    // ---- dialog content -------------------------------------------------------------------------

    /**
     * Prepares a fragment's view for showing in its dialog: sets the dialog's title (none when
     * {@code titleRes} is 0) and whether a touch outside closes it. Without a dialog the view is
     * returned as it is.
     */
    public static View wrapDialogContent(Dialog dialog, View content, @StringRes int titleRes, boolean cancelOnTouchOutside) {
        if (dialog != null) {
            if (titleRes != 0) {
                dialog.setTitle(titleRes);
            }
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
        return content;
    }

    /**
     * wrapInDialog, setupDialogView, createDialogView and q all forward their arguments unchanged
     * to wrapDialogContent.
     */
    public static View wrapInDialog(Dialog dialog, View content, @StringRes int titleRes, boolean cancelOnTouchOutside) {
        return wrapDialogContent(dialog, content, titleRes, cancelOnTouchOutside);
    }

    public static View setupDialogView(Dialog dialog, View content, @StringRes int titleRes, boolean cancelOnTouchOutside) {
        return wrapDialogContent(dialog, content, titleRes, cancelOnTouchOutside);
    }

    public static View createDialogView(Dialog dialog, View content, @StringRes int titleRes, boolean cancelOnTouchOutside) {
        return wrapDialogContent(dialog, content, titleRes, cancelOnTouchOutside);
    }

    public static View q(Dialog dialog, View content, @StringRes int titleRes, boolean cancelOnTouchOutside) {
        return wrapDialogContent(dialog, content, titleRes, cancelOnTouchOutside);
    }

    // ---- feedback -------------------------------------------------------------------------------

    /**
     * Opens the user's e-mail app with a message to {@code email}; the body ends with what support
     * needs to know (app and device versions, subscription, downloaded references).
     */
    public static void openContactUs(Context context, String email, MWSubscription subscription,
                                     String subject, String body, boolean referencesDownloaded) {
        // A null body becomes empty, so the footer always follows two newlines and a separator.
        StringBuilder text = new StringBuilder(body == null ? "" : body);
        text.append("\n\n----\n");
        text.append("App: ").append(appVersion(context)).append('\n');
        text.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        text.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        // Without a subscription the line reads none; otherwise it gives the id and whether
        // isEnabled is true.
        if (subscription != null) {
            text.append("Subscription: ").append(subscription.getId())
                    .append(subscription.isEnabled() ? " (active)" : " (expired)").append('\n');
        } else {
            text.append("Subscription: none\n");
        }
        text.append("References downloaded: ").append(referencesDownloaded).append('\n');

        // ACTION_SENDTO with a bare mailto URI limits handlers to e-mail apps, and the recipient
        // travels in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            show(context, R.string.no_app_to_handle_intent);
        }
    }

    /** The feedback e-mail with the default subject. */
    public static void sendFeedback(Context context, String email, MWSubscription subscription, boolean referencesDownloaded) {
        // The empty body means the message holds only the footer.
        openContactUs(context, email, subscription, context.getString(R.string.feedback_subject), "", referencesDownloaded);
    }

    /**
     * Alias of sendFeedback.
     */
    public static void openFeedbackEmail(Context context, String email, MWSubscription subscription, boolean referencesDownloaded) {
        sendFeedback(context, email, subscription, referencesDownloaded);
    }

    private static String appVersion(Context context) {
        try {
            // Any failure gives "unknown" rather than stopping the feedback e-mail.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }
}
