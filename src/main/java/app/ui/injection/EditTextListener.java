/*
 * Callback that receives the text entered in an MWEditText together with that view.
 */
package app.ui.injection;

import com.jalbenor.dictionary.activity.login.MWEditText;

public interface EditTextListener {
    void onTextEntered(String enteredText, MWEditText view);
}
