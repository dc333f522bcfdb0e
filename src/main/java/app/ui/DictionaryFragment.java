/*
 * Base fragment that owns a set of rx subscriptions for its lifetime: those returned by
 * getListeners are added in onCreate, more come through addSubscription, and all are unsubscribed
 * in onDestroy. It reports the "default" tag and allows back navigation to ContainerActivity. It
 * also offers helpers that show OK-only alert dialogs and a red, long snackbar.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.util.AppUtils;
import com.stanfy.enroscar.fragments.BaseFragment;

/**
 * Dictionary version of {@link BaseFragment} with listeners and some helper methods.
 */
public class DictionaryFragment extends BaseFragment implements ContainerActivity.ContainerFragment {

	public SubscriptionManager listeners = new SubscriptionManager();
	
    public void addSubscription(rx.Subscription l) {
        listeners.add(l);
    }

    /** Same as {@link #addSubscription}: released in onDestroy. */
    public void addListener(rx.Subscription l) {
        addSubscription(l);
    }
    
    @Override
    public String getFragmentTag() {
        // Matches ContainerActivity's fallback tag, so unless a subclass overrides this, its
        // back-stack entries share the name "default".
        return "default";
    }
    
    @Override
    public boolean allowsBackNavigation() {
        // When true, ContainerActivity.onBackPressed pops this fragment; a subclass returns false
        // to make back do nothing.
        return true;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listeners.setSubscriptions(getListeners());
    }

    @Override
    public void onDestroy() {
        listeners.unsubscribeAll();
        super.onDestroy();
    }

    /**
     * @return the dictionary instance
     */
    public JalbeNorDictionary getDictionary() {
        // Returns null while the fragment is not attached to an activity.
        if (getActivity() != null) {
            return AppUtils.getDictionary(getActivity().getApplication());
        }
        return null;
    }

    /**
     * Method for performing automatic {@link #addSubscription(rx.Subscription)}.
     * @return the listeners to add
     */
    public rx.Subscription[] getListeners() {
        return null;
    }
    
    public static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
    private static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
    /**
     * Show error dialog.
     * @param errorText the text to show
     */
    public void showErrorDialog(String errorText) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder
            .setMessage(errorText)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> dismissAlert(dialog, which))
            .create()
            .show();
    }
    
    /**
     * Show alert dialog.
     * @param title      the title to show
     * @param errorText  the text to show
     */
    public void showTitledDialog(String title, String errorText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder
            .setMessage(errorText)
            .setTitle(title)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> closeDialog(dialog, which))
            .create()
            .show();
    }

    public void showSnackbar(String errorText) {
        Snackbar snackbar = Snackbar.make(getMainView(), errorText, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // The background is dark red, and the message view is found by R.id.snackbar_text, the
        // text view id in the Material snackbar layout, to set its color and font.
        snackbarView.setBackgroundColor(getResources().getColor(R.color.dark_red));

        Typeface tf = androidx.core.content.res.ResourcesCompat.getFont(requireContext(), R.font.opensans);

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTypeface(tf);

        snackbar.show();
    }
}
