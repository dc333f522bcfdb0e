/*
 * Shows a RecommendedFragment in the content container, reusing one the fragment manager already
 * holds there rather than adding a duplicate.
 */
package com.jalbenor.dictionary.activity.recommended;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.jalbenor.R;
import app.ui.BaseActivity;

public class RecommendedActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);

        getIntent();

        // Reuse the fragment restored with the activity state, if there is one
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_container);

        if (fragment == null) {
            fragment = new RecommendedFragment();
        }

        // Replace rather than add, so the container ends up holding only this fragment, whether it
        // is new or reused.
        fragmentManager.beginTransaction()
           .replace(R.id.content_container, fragment)
           .commit();
    }

}
