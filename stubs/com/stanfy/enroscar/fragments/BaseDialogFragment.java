// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: the base dialog fragment.
package com.stanfy.enroscar.fragments;

import androidx.fragment.app.DialogFragment;

/** Base dialog fragment (shown as a dialog or embedded like a plain fragment). */
public class BaseDialogFragment extends DialogFragment {
}
