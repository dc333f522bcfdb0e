package com.jalbenor.dictionary.activity.about;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbenor.R;
import com.jalbenor.dictionary.domain.usecases.CMPChangeConsentUseCase;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.fragments.BaseDialogFragment;

import java.util.Calendar;

public class AboutMWFragment extends BaseDialogFragment {

  public CMPChangeConsentUseCase consentUseCase;

  @BindView(R.id.about_mw_privacy_policy_btn) TextView privacyButton;
  @BindView(R.id.about_mw_terms_of_use_btn) TextView termsButton;
  @BindView(R.id.about_mw_manage_privacy_options) TextView privacyOptions;

  @BindView(R.id.copyright_textview) TextView copyright;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_about_mw, container, false);
    ButterKnife.bind(this, view);
    // In dialog mode the inflated layout is handed to ToastUtils.createDialogView, and the view it
    // returns is used in place of the raw layout.
    if (getShowsDialog()) {
      return ToastUtils.createDialogView(getDialog(), view, 0, true);
    }
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Built here rather than as a field initializer because it needs the hosting activity, which
    // requireActivity only guarantees once the view exists.
    consentUseCase = new CMPChangeConsentUseCase(requireActivity());

    privacyButton.setOnClickListener(this::onPrivacyClicked);
    termsButton.setOnClickListener(this::onTermsClicked);

    if (consentUseCase.isPrivacySettingsButtonEnabled()) {
      privacyOptions.setVisibility(View.VISIBLE);
      privacyOptions.setOnClickListener(this::onPrivacyOptionsClicked);
    } else {
      privacyOptions.setVisibility(View.GONE);
    }

    Calendar rightNow = Calendar.getInstance();
    int year = rightNow.get(Calendar.YEAR);
    copyright.setText(getString(R.string.copyright_label, year));
  }

  public final void onPrivacyOptionsClicked(View view) {
    // Starts the consent flow with an empty completion callback, so nothing on this screen changes
    // afterwards.
    consentUseCase.run(() -> {});
  }

  public final void onPrivacyClicked(View view) {
    openUrl(getContext(), getString(R.string.url_privacy_policy));
  }

  public final void onTermsClicked(View view) {
    openUrl(getContext(), getString(R.string.url_terms_of_use));
  }

  /**
   * Opens the URL in a Custom Tab with the page title hidden and the default share item in its
   * menu.
   */
  public final void openUrl(Context context, String url) {
    new CustomTabsIntent.Builder()
        .setShowTitle(false)
        .addDefaultShareMenuItem()
        .build()
        .launchUrl(context, Uri.parse(url));
  }
}
