/*
 * Records a ViewRegistrationComplete stats event when it is created, inflates its layout, and
 * sends taps on the skip button to the inherited LoginCallbacks listener through onRegisterClick2.
 */
package com.jalbenor.dictionary.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.MWStatsManager;

import java.util.HashMap;

import app.ui.injection.LoginCallbacks;
import app.ui.injection.MessageFragment;

public class RegistrationCompleteFragment extends MessageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so the event fires again each time the fragment is recreated.
        MWStatsManager.event(requireContext(), MWStatsManager.Event.ViewRegistrationComplete, true, new HashMap<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_registration_complete, container, false);
    }

    @OnClick(R.id.button_skip)
    public void onSkipClicked() {
        // The listener is read into a local and null-checked, so a tap does nothing when no
        // callbacks are set.
        LoginCallbacks callbacks = listener;
        if (callbacks != null) {
            callbacks.onRegisterClick2();
        }
    }

    /**
     * Only calls the superclass; nothing extra happens here once the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
