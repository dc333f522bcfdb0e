/*
 * Shows a WordRecord's definition in a dialog by hosting a WordDefinitionFragment as a child. The
 * show method places the record in the arguments. onCreateView builds a white, full-size frame
 * with the container id and returns it wrapped by ToastUtils.wrapDialogContent. onViewCreated then
 * fills that frame with the definition fragment.
 */
package app.definition;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.ObjectUtils;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.fragments.BaseDialogFragment;

public class WordDefinitionDialog extends BaseDialogFragment {

    /**
     * The dialog is returned so the caller can keep a reference to it, for example to call
     * getRecord.
     */
    public static WordDefinitionDialog show(FragmentActivity fm, WordRecord wr) {
        WordDefinitionDialog dialog = new WordDefinitionDialog();
        Bundle args = new Bundle(1);
        args.putParcelable("word_value", wr);
        dialog.setArguments(args);
        dialog.show(fm.getSupportFragmentManager(), "WordDefinitionDialogFragment");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = ObjectUtils.requireNonNull(getContext());
        FrameLayout frame = new FrameLayout(context);
        // The child transaction in onViewCreated targets this id, so the frame must carry it.
        frame.setId(R.id.fragment_container);
        frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setBackgroundColor(Color.WHITE);
        return ToastUtils.wrapDialogContent(getDialog(), frame, 0, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WordRecord wr = getRecord();
        // Without a record, the dialog stays as an empty white frame.
        if (wr != null) {
            WordDefinitionFragment fragment = WordDefinitionFragment.newInstanceWithoutHighlight(wr);
            // Using the child fragment manager ties the definition fragment's lifetime to this
            // dialog.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    public WordRecord getRecord() {
        // Returns null when there are no arguments. A "word_value" entry that is not a WordRecord
        // would throw ClassCastException here.
        return getArguments() == null ? null : (WordRecord) getArguments().get("word_value");
    }
}
