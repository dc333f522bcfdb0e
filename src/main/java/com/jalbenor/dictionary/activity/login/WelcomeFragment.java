/*
 * Shows a welcome screen with login, register and skip buttons whose handlers forward to the
 * listener field inherited from MessageFragment, and do nothing while that listener is null. When
 * the fragment's arguments mark it as opened from a subscription, onViewCreated sets
 * fromSubscription, logs a view event, swaps the title and shows the subtitle. onSkipClicked then
 * logs a skip event with the same "subscribed" referrer before forwarding. System-bar insets
 * become top and bottom padding on the content container.
 */
package com.jalbenor.dictionary.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.MWStatsManager;

import java.util.HashMap;
import java.util.Map;

import app.ui.injection.MessageFragment;
import onboarding.StartPageFragmentArgs;

public class WelcomeFragment extends MessageFragment {

  @BindView(R.id.tvTitle)
  TextView tvTitle;
  @BindView(R.id.tvSubTitle)
  TextView tvSubTitle;
  @BindView(R.id.ll_content)
  ViewGroup container;

  /**
   * Set only in onViewCreated; onSkipClicked reads it to decide whether the skip is logged.
   */
  public boolean fromSubscription = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_welcome, container, false);
  }

  @OnClick
  public void onLoginClicked() {
    if (listener != null) {
      listener.onLoginSuccess();
    }
  }

  @OnClick
  public void onRegisterClicked() {
    if (listener != null) {
      listener.onForgotClick();
    }
  }

  @OnClick
  public void onSkipClicked() {
    if (fromSubscription) {
      Map<String, String> props = new HashMap<>();
      props.put("referrer", "subscribed");
      MWStatsManager.event(requireContext(), MWStatsManager.Event.UpgradeAccountSkip, true, props);
    }
    if (listener != null) {
      listener.onRegisterClick2();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ViewCompat.setOnApplyWindowInsetsListener(container, this::applyWindowInsets);
    final Bundle args = getArguments();
    StartPageFragmentArgs startPageFragmentArgs;
    // fromBundle is called only when arguments exist, so with no arguments the layout's title
    // stays and fromSubscription stays false.
    if (args != null && (startPageFragmentArgs = StartPageFragmentArgs.fromBundle(args)).isFromSubscription()) {
      fromSubscription = true;
      trackUpgradeViewed();
      tvTitle.setText(getString(R.string.welcome_from_subscription_title));
      tvSubTitle.setVisibility(View.VISIBLE);
    }
  }

  public final WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
    int padTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
    int padBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
    container.setPadding(0, padTop, 0, padBottom);
    // Returning CONSUMED keeps the container's children from applying the same system-bar insets a
    // second time.
    return WindowInsetsCompat.CONSUMED;
  }

  public void trackUpgradeViewed() {
    Map<String, String> props = new HashMap<>();
    props.put("referrer", "subscribed");
    MWStatsManager.event(requireContext(), MWStatsManager.Event.ViewUpgradeAccount, true, props);
  }
}
