/*
 * A dialog fragment that shows a list of words from its arguments and, when one is tapped, passes
 * that word to the host's lookup dialog before closing. newInstance stores the array under
 * ARG_RESULTS, and onCreateDialog reads it back each time the dialog is built. onResultPicked does
 * the handoff.
 */
package eg;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.dictionary.home.LookupDialog;
import app.ui.BaseActivity;

import com.jalbenor.R;

/**
 * Lists the words a voice search may have meant; the one picked is searched.
 */
public class DidYouMeanDialog extends DialogFragment {

    public static final String ARG_RESULTS = "did_you_mean_results";

    public static DidYouMeanDialog newInstance(String[] results) {
        final DidYouMeanDialog dialog = new DidYouMeanDialog();
        final Bundle args = new Bundle(1);
        args.putStringArray(ARG_RESULTS, results);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The array comes from the arguments, not a field, so it is back after the fragment is
        // recreated; the click lambda indexes this same array, which keeps the tapped row and the
        // word in step.
        final String[] results = requireArguments().getStringArray(ARG_RESULTS);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.did_you_mean_title)
                .setItems(results, (dialog, which) -> onResultPicked(results[which]))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    public final void onResultPicked(String word) {
        final FragmentActivity activity = getActivity();
        // Only a BaseActivity host can find the lookup dialog; with any other host, or with no
        // lookup dialog present, the pick is dropped and the dialog just closes.
        if (activity instanceof BaseActivity) {
            final LookupDialog lookupDialog = ((BaseActivity) activity).findFragment(LookupDialog.class);
            if (lookupDialog != null) {
                lookupDialog.searchWord(word);
            }
        }
        // Allowing state loss keeps the dismiss from throwing when the host has already saved its
        // state.
        dismissAllowingStateLoss();
    }
}
