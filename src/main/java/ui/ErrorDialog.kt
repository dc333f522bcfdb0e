package ui

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.jalbenor.R

/**
 * Shows an error message in a dialog with a single OK button. Nothing is shown once the fragment
 * is detached.
 */
object ErrorDialog {
    @JvmStatic
    fun show(fragment: Fragment, message: String) {
        val context = fragment.context ?: return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
