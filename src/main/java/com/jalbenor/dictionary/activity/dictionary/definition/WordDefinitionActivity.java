/*
 * Opens one word's definition on its own screen. newIntent puts a WordRecord into the intent extra
 * "word_definition_value". onCreate sets the layout, toolbar and status bar colour, then reads
 * that same extra key back and adds a WordDefinitionFragment without highlight to the fragment
 * container.
 */
package com.jalbenor.dictionary.activity.dictionary.definition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.ContainerActivity;

import com.jalbenor.R;
import com.jalbenor.dictionary.model.WordRecord;
import com.stanfy.enroscar.views.GUIUtils;

/**
 * Hosts the definition of a single word.
 */
public class WordDefinitionActivity extends ContainerActivity {

    /**
     * Creates a new intent to open a word definition.
     *
     * @param context        Context to use.
     * @param wordDefinition The word definition to show.
     * @return Intent.
     */
    public static Intent newIntent(final Context context, final WordRecord wordDefinition) {
        return new Intent(context, WordDefinitionActivity.class)
            .putExtra("word_definition_value", wordDefinition);
    }

    @Override
    public void onBackPressed() {
        // Back ends the activity straight away through finish() instead of the default back
        // handling.
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_definition);
        final Toolbar toolbar = GUIUtils.find(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_background));
        // A missing intent or a missing extra gives null. In that case no fragment is added and
        // the screen shows only the toolbar and the empty container.
        final WordRecord wordDefinition = getIntent() == null ? null : getIntent().getParcelableExtra("word_definition_value");
        if (wordDefinition != null) {
            addFragmentIfAbsent(R.id.fragment_container, WordDefinitionFragment.newInstanceWithoutHighlight(wordDefinition));
        }
    }
}
