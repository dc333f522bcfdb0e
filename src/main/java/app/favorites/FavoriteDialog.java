/*
 * Shows a one-button alert naming a word and the collection it was saved to. newInstance stores
 * both strings in the arguments bundle, which the fragment manager keeps across recreation.
 * onCreateDialog reads them back to fill the formatted message.
 */
package app.favorites;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalbenor.R;

/**
 * Tells the user that a premium word was saved to its collection list (kids, legal or medical).
 */
public class FavoriteDialog extends DialogFragment {

    public static final String ARG_WORD = "favorite_word";
    public static final String ARG_COLLECTION = "favorite_collection";

    public static FavoriteDialog newInstance(String word, String collection) {
        final FavoriteDialog dialog = new FavoriteDialog();
        // Sized for exactly the two strings stored below.
        final Bundle args = new Bundle(2);
        args.putString(ARG_WORD, word);
        args.putString(ARG_COLLECTION, collection);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException if the dialog was built with the plain
        // constructor instead of newInstance.
        final Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.success_toast)
                .setMessage(getString(R.string.favorite_saved_to_collection,
                        args.getString(ARG_WORD), args.getString(ARG_COLLECTION)))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
