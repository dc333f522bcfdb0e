/*
 * Asks the user to confirm deleting the marked words, and on yes hands the deletion to whichever
 * host fragment it finds. The message depends on an int mode that onCreate reads from the fragment
 * arguments, and onCreateDialog runs after that to build the dialog. One inner listener serves
 * both buttons.
 */
package com.jalbenor.dictionary.activity.recent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.fragments.BaseDialogFragment;

public class DeleteConfirmationDialog extends BaseDialogFragment {

    public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle. Mode 1 picks the favorites
        // wording, and any other value, including 0 when the key is absent, picks the recent-words
        // wording.
        mode = bundle.getInt("EXTRA_RECENT_MODE");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A single listener instance handles both buttons and tells them apart by the which
        // argument.
        DeleteClickListener listener = new DeleteClickListener();
        return new AlertDialog.Builder(getActivity())
                .setMessage(mode == 1 ? R.string.favorite_delete_confirmation : R.string.recent_delete_confirmation)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .create();
    }

    public class DeleteClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE: {
                    dialog.dismiss();
                    break;
                }
                case DialogInterface.BUTTON_POSITIVE: {
                    FavoritesFragment favoritesFragment = AppUtils.findParentOrActivity(DeleteConfirmationDialog.this, FavoritesFragment.class);
                    RecentListFragment recentListFragment = AppUtils.findParentOrActivity(DeleteConfirmationDialog.this, RecentListFragment.class);

                    // Both hosts are looked up, and favorites wins if both are found. If neither
                    // is found, nothing is deleted and an error toast is shown, but the dialog is
                    // still dismissed.
                    if (favoritesFragment != null) {
                        favoritesFragment.deleteMarkedFavorites();
                    } else if (recentListFragment != null) {
                        recentListFragment.deleteMarked();
                    } else {
                        ToastUtils.showMessage(getActivity(), R.string.recent_error_while_deleting);
                    }
                    dialog.dismiss();
                }
            }
        }
    }
}
