/*
 * Drives the account settings screen. onCreate injects dependencies, builds the asset-delivery
 * view model and a billing-backed subscription fetcher. Each onResume and each auth-state bus
 * event re-runs bindState, which repaints names, switches, login and logout sections, the
 * subscription widget and the restore row from preferences and AuthManager. Clicks lead to login,
 * registration, logout (guarded by an unsynced-changes prompt), account deletion,
 * confirmation-email resend and purchase restore. Deletion progress and results arrive through
 * view-model LiveData, and restore results arrive through an Rx subscription held in disposables,
 * which onDestroy clears together with the bus registration and view bindings.
 */
package com.jalbenor.dictionary.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.bean.MWBilling;
import com.jalbenor.dictionary.bean.MWBillingExtensionsKt;
import com.jalbenor.dictionary.bean.MWBillingQueryException;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse;
import com.jalbenor.dictionary.domain.usecases.FetchSubscriptionUseCase;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ToastUtils;
import com.jalbenor.dictionary.widget.SettingsSubscriptionWidget;
import com.jalbenor.dictionary.widget.TypefaceSwitch;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import androidx.core.content.ContextCompat;

import app.di.ViewModelFactory;

import app.events.AuthStateEvent;
import app.events.PurchasesRestoredEvent;

import app.dictionary.home.LayoutController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import javax.inject.Inject;

import logging.Logger2;

import app.events.EventBus;

import rx.Subscriber;

import rx.schedulers.Schedulers;

import rx.subscriptions.CompositeSubscription;

import rx.android.schedulers.AndroidSchedulers;

import app.ui.BaseActivity;
import app.ui.DictionaryFragment;

import app.account.AssetDeliveryViewModel;
import app.account.DeleteAccountFailure;
import app.account.DeleteAccountSuccess;

public class AccountFragment extends DictionaryFragment implements CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.hello_username) TextView helloTextView;
  @BindView(R.id.confirm_email_nag) TextView confirmEmailNag;
  @BindView(R.id.resend_confirmation_email) TextView resendConfirmationEmail;
  @BindView(R.id.first_name) TextView firstNameTextView;
  @BindView(R.id.last_name) TextView lastNameTextView;
  @BindView(R.id.sync_toggle) TypefaceSwitch syncSwitch;
  @BindView(R.id.push_toggle) TypefaceSwitch pushSwitch;
  @BindView(R.id.wotd_toggle) TypefaceSwitch wotdSwitch;
  @BindView(R.id.game_toggle) TypefaceSwitch gameSwitch;
  @BindView(R.id.trending_toggle) TypefaceSwitch trendingSwitch;
  @BindView(R.id.logout_separator) View logoutSeparator;
  @BindView(R.id.subscriptionWidget) SettingsSubscriptionWidget subscriptionWidget;
  @BindView(R.id.login_nag) TypefaceTextView loginNag;
  @BindView(R.id.contact_label) TextView contactLabel;
  @BindView(R.id.authenticate_buttons) ViewGroup authenticateButtonsViewGroup;
  @BindView(R.id.toggle_section) ViewGroup toggleViewGroup;
  @BindView(R.id.edit_information_section) ViewGroup editInformationGroup;
  @BindView(R.id.button_logout) View buttonLogout;
  @BindView(R.id.delete_my_account) View buttonDeleteMyAccount;

  @BindView(R.id.restore_purchases_container) View restorePurchase;
  @BindView(R.id.restore_purchases_progress_bar) ProgressBar restorePurchasesProgressBar;
  @BindView(R.id.limit_upgrade_banner_toggle) TypefaceSwitch limitUpgradeBannerSwitch;

  @Inject public AccountClient accountClient;
  @Inject public AuthManager authManager;
  @Inject public SyncManager syncManager;
  @Inject public AppPreferences2 preferences;
  @Inject public ValidateReceiptUseCase validateReceiptUseCase;
  @Inject public PlayAssetDeliveryUseCase playAssetDeliveryUseCase;
  @Inject public ViewModelFactory viewModelFactory;

  /**
   * Holds download status, deletion progress and deletion results; observed both with the view
   * lifecycle and with the fragment lifecycle.
   */
  public AssetDeliveryViewModel viewModel;
  /**
   * The non-cancelable progress dialog shown while deletion runs; kept so the next false from
   * getDeleting can dismiss it.
   */
  public AlertDialog dialog;
  public MWBilling billing;
  public FetchSubscriptionUseCase fetchSubscriptionUseCase;
  /**
   * Holds the restore-purchase subscription so that onDestroy can cancel it.
   */
  public CompositeSubscription disposables = new CompositeSubscription();

  public Unbinder unbinder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection must run first: viewModelFactory, preferences and validateReceiptUseCase used on
    // the next lines are only set by it.
    JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);
    viewModel = new ViewModelProvider(this, viewModelFactory).get(AssetDeliveryViewModel.class);
    // The billing client is created once per fragment instance and shared through
    // fetchSubscriptionUseCase for restore.
    billing = MWBillingExtensionsKt.getBillingClientInstance(this, null, preferences, validateReceiptUseCase);
    fetchSubscriptionUseCase = new FetchSubscriptionUseCase(billing);
    // Observes with the fragment lifecycle, so LiveData delivers only once the fragment is
    // started, after onViewCreated has bound subscriptionWidget.
    observeReferenceState();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_account, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    unbinder = ButterKnife.bind(this, view);
    // Paired with EventBus.unregister(this) in onDestroy.
    EventBus.register(this);

    subscriptionWidget.setListener(new SettingsSubscriptionWidget.Listener() {
      @Override
      public void onDownloadReferencesClick() {
        // Download progress comes back through getDownloaded, observed in observeReferenceState.
        viewModel.startDownload();
      }
    });
    viewModel.getDeleting().observe(getViewLifecycleOwner(), this::onDeleteMyAccountClickedPlaceholder);
    viewModel.getActions().observe(getViewLifecycleOwner(), this::onDeleteResult);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Rebinding on every resume picks up changes made elsewhere, such as an edit-information
    // screen or a login finished in another activity.
    bindState();
    viewModel.loadDownloadStatus();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Null when onViewCreated never ran, so there is nothing to unbind.
    if (unbinder != null) {
      unbinder.unbind();
    }
    EventBus.unregister(this);
    // clear cancels a pending restore so its callbacks do not touch released views.
    disposables.clear();
  }

  /**
   * Reads all displayed state from preferences and AuthManager each call; it runs from onResume,
   * auth events and a successful restore.
   */
  private void bindState() {
    helloTextView.setText(getString(R.string.hello_username, preferences.getUsername()));

    preferences.getFamilyName();
    String lastName = preferences.getFamilyName();
    String firstName = preferences.getGivenName();

    // Last Name
    if (TextUtils.isEmpty(lastName)) {
      lastNameTextView.setText(R.string.unknown);
      lastNameTextView.setTextColor(getResources().getColor(R.color.textLabelBoldGrey));
    } else {
      lastNameTextView.setText(lastName);
      lastNameTextView.setTextColor(getResources().getColor(R.color.account_information_filed_color));
    }

    // First Name
    if (TextUtils.isEmpty(firstName)) {
      firstNameTextView.setText(R.string.unknown);
      firstNameTextView.setTextColor(getResources().getColor(R.color.textLabelBoldGrey));
    } else {
      firstNameTextView.setText(firstName);
      firstNameTextView.setTextColor(getResources().getColor(R.color.account_information_filed_color));
    }

    // Toggles
    syncSwitch.setChecked(preferences.isUserShouldSyncChanges());
    pushSwitch.setChecked(true);
    wotdSwitch.setChecked(true);
    gameSwitch.setChecked(true);
    trendingSwitch.setChecked(true);

    // On the first call the switches are set before listeners exist, so nothing is written. On
    // later calls setChecked fires onCheckedChanged, which only stores back the sync or banner
    // value just read.
    syncSwitch.setOnCheckedChangeListener(this);
    pushSwitch.setOnCheckedChangeListener(this);
    wotdSwitch.setOnCheckedChangeListener(this);
    gameSwitch.setOnCheckedChangeListener(this);
    trendingSwitch.setOnCheckedChangeListener(this);

    limitUpgradeBannerSwitch.setChecked(preferences.isLimitUpgradeBanner());
    limitUpgradeBannerSwitch.setOnCheckedChangeListener(this);
    limitUpgradeBannerSwitch.setVisibility(View.VISIBLE);

    // Auth visibility is applied before email-confirmation state; both read AuthManager at this
    // moment.
    updateAuthUi(authManager.isAuthenticated());
    updateEmailConfirmationUi(authManager.isEmailConfirmed(), authManager.isAuthenticated());

    MWSubscription lastCachedSubscription = preferences.getSubscription();
    // The widget appears only for a cached subscription that reports isEnabled; a null or disabled
    // one hides it.
    if (lastCachedSubscription != null && lastCachedSubscription.isEnabled()) {
      subscriptionWidget.setVisibility(View.VISIBLE);
      subscriptionWidget.setSubscription(lastCachedSubscription);
    } else {
      subscriptionWidget.setVisibility(View.GONE);
    }

    boolean hasActiveSubscription = JalbeNorDictionary.from(getContext()).hasActiveSubscription();
    // Restore is offered only while the app reports no active subscription.
    if (hasActiveSubscription) {
      restorePurchase.setVisibility(View.GONE);
    } else {
      restorePurchase.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Called by the bus for each AuthStateEvent while registered, that is between onViewCreated and
   * onDestroy.
   */
  @Subscribe
  public void onAuthStateChanged(AuthStateEvent event) {
    bindState();
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    if (compoundButton == syncSwitch) {
      preferences.setUserShouldSyncChanges(b);
    } else if (compoundButton == limitUpgradeBannerSwitch) {
      preferences.setLimitUpgradeBanner(b);
    }
  }

  @OnClick
  public void onEditInformationClicked() {
    // Tablets show the editor as a dialog, while phones ask the activity's LayoutController to
    // navigate to it.
    if (AppUtils.isTablet(getContext())) {
      EditInformationFragment fragment = new EditInformationFragment();
      fragment.setShowsDialog(true);
      fragment.show(getFragmentManager(), "dialog");
    } else {
      ((BaseActivity) getActivity()).findFragment(LayoutController.class).showEditInformation();
    }
  }

  @OnClick
  public void onRegisterClicked() {
    LoginActivity.startRegister(getContext());
  }

  @OnClick
  public void onLoginClicked() {
    LoginActivity.startLogin(getContext());
  }

  @OnClick
  public void onLogoutClicked() {
    // With pending sync changes, the positive button explains the detail without logging out, and
    // only the negative button logs out; otherwise logout is immediate.
    if (syncManager.isSyncNeeded()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(R.string.unsynced_alert);
      builder.setPositiveButton(R.string.unsynced_yes, (d, which) -> {
        AccountFragment.this.showUnsyncedDetail(d, which);
      });
      builder.setNegativeButton(R.string.unsynced_no, (dd, i) -> logoutAndDismiss(dd, i));
      builder.create().show();
    } else {
      authManager.logout();
    }
  }

  public final void logoutAndDismiss(DialogInterface d, int which) {
    authManager.logout();
    d.dismiss();
  }

  /**
   * Closes the unsynced prompt after showing the detail dialog, so the user stays logged in.
   */
  public final void showUnsyncedDetail(DialogInterface d, int which) {
    new AlertDialog.Builder(getContext())
        .setMessage(R.string.unsynced_detail)
        .setCancelable(true)
        .setPositiveButton("OK", null)
        .show();
    d.dismiss();
  }

  @OnClick
  public void onDeleteMyAccountClicked() {
    // A stored subscription of any state adds a neutral button leading to the store's subscription
    // management page.
    MWSubscription subscription = preferences.getSubscription();

    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
        .setMessage(R.string.delete_my_account_dialog_message)
        .setTitle(R.string.delete_my_account_dialog_title)
        .setPositiveButton(R.string.delete_my_account_dialog_pos_btn, (d, i) -> {
          AccountFragment.this.confirmDeleteAccount(d, i);
        })
        .setNegativeButton(R.string.delete_my_account_dialog_neg_btn, (d, i) -> {
          AccountFragment.dismissDialog(d, i);
        });

    if (subscription != null) {
      builder.setNeutralButton(R.string.delete_my_account_dialog_neutral_btn, (dialog, which) -> AccountFragment.this.openSubscriptionsPage(dialog, which));
    }

    AlertDialog alertDialog = builder.create();
    // Button colours are set in the show listener because AlertDialog creates its buttons only
    // when shown.
    alertDialog.setOnShowListener(d -> styleDialogButtons(alertDialog, d));
    alertDialog.show();
  }

  @OnClick
  public void onContactUsClicked() {
    ToastUtils.openFeedbackEmail(getContext(), getString(R.string.feedback_email), preferences.getSubscription(), playAssetDeliveryUseCase.isDownloaded());
  }

  public static void dismissDialog(DialogInterface d, int which) {
    d.dismiss();
  }

  public final void openSubscriptionsPage(DialogInterface dialog, int which) {
    Intent playPurchases = new Intent(Intent.ACTION_VIEW);
    // Builds the Play Store subscriptions URL with this app's package name as the query value.
    playPurchases.setData(Uri.parse("https://play.google.com/store/account/subscriptions?package=" + requireContext().getPackageName()));
    // The new-task flag lets the store open as its own task.
    playPurchases.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(playPurchases);
  }

  public final void styleDialogButtons(AlertDialog alertDialog, DialogInterface d) {
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_red));
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.blueSecondary));
    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(requireContext(), R.color.blueSecondary));
  }

  /**
   * The dialog is closed before deletion starts, so the progress dialog from getDeleting is not
   * stacked on top of it.
   */
  public final void confirmDeleteAccount(DialogInterface dialog, int which) {
    dialog.dismiss();
    viewModel.deleteMyAccount();
  }

  /**
   * Receives getDeleting values: true shows a blocking progress dialog, false dismisses the last
   * one if any.
   */
  public final void onDeleteMyAccountClickedPlaceholder(Boolean loading) {
    if (loading) {
      dialog = new AlertDialog.Builder(requireContext())
          .setMessage(R.string.delete_my_account_dialog_loading)
          .setCancelable(false)
          .create();
      dialog.show();
    } else {
      if (dialog != null) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Success logs out locally and tells the user; failure shows a snackbar; any other value is
   * ignored.
   */
  public final void onDeleteResult(Object r) {
    if (r instanceof DeleteAccountSuccess) {
      authManager.logout();
      showTitledDialog(getString(R.string.delete_my_account_dialog_success_title), getString(R.string.delete_my_account_dialog_success_message));
    } else if (r instanceof DeleteAccountFailure) {
      showSnackbar(getString(R.string.delete_my_account_snack_bar_error));
    }
  }

  public void observeReferenceState() {
    viewModel.getDownloaded().observe(this, this::onReferencesDownloaded);
  }

  /**
   * The value is passed straight to the widget as its downloaded flag.
   */
  public final void onReferencesDownloaded(Boolean loading) {
    subscriptionWidget.setReferencesDownloaded(loading);
  }

  /**
   * Unconfirmed email dims the toggle section to 0.1 alpha and disables every switch. The nag and
   * resend link appear only for a signed-in user; for example, confirmed=false and
   * authenticated=false give a dimmed section with no nag.
   */
  public final void updateEmailConfirmationUi(Boolean confirmed, Boolean authenticated) {
    toggleViewGroup.setAlpha(confirmed ? 1.0F : 0.1F);
    confirmEmailNag.setVisibility((!confirmed && authenticated) ? View.VISIBLE : View.GONE);
    resendConfirmationEmail.setVisibility((!confirmed && authenticated) ? View.VISIBLE : View.GONE);
    syncSwitch.setEnabled(confirmed);
    pushSwitch.setEnabled(confirmed);
    wotdSwitch.setEnabled(confirmed);
    gameSwitch.setEnabled(confirmed);
    trendingSwitch.setEnabled(confirmed);
    syncSwitch.setClickable(confirmed);
    pushSwitch.setClickable(confirmed);
    wotdSwitch.setClickable(confirmed);
    gameSwitch.setClickable(confirmed);
    trendingSwitch.setClickable(confirmed);
    limitUpgradeBannerSwitch.setEnabled(confirmed);
    limitUpgradeBannerSwitch.setClickable(confirmed);
  }

  /**
   * Signed-in users see greeting, edit, logout and delete controls; signed-out users see the login
   * and register buttons and the login nag instead.
   */
  public final void updateAuthUi(Boolean authenticated) {
    authenticateButtonsViewGroup.setVisibility(authenticated ? View.GONE : View.VISIBLE);
    helloTextView.setVisibility(authenticated ? View.VISIBLE : View.GONE);
    editInformationGroup.setVisibility(authenticated ? View.VISIBLE : View.GONE);
    buttonLogout.setVisibility(authenticated ? View.VISIBLE : View.GONE);
    buttonDeleteMyAccount.setVisibility(authenticated ? View.VISIBLE : View.GONE);
    logoutSeparator.setVisibility(authenticated ? View.VISIBLE : View.GONE);
    loginNag.setVisibility(authenticated ? View.GONE : View.VISIBLE);
  }

  @OnClick
  public void onResendClicked() {
    // The callback reports through a dialog on a 2xx response, and through a generic snackbar on
    // an HTTP error or a network failure.
    accountClient.resendConfirmationEmail(preferences.getEmail()).enqueue(new Callback<BaseResponse>() {
      @Override
      public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
          String message = getString(R.string.resend_email_success_dialog, preferences.getEmail());
          // showErrorDialog is used here to show the success message naming the email address.
          AccountFragment.this.showErrorDialog(message);
        } else {
          showSnackbar(getString(R.string.generic_error));
        }
      }

      @Override
      public void onFailure(Call<BaseResponse> call, Throwable t) {
        showSnackbar(getString(R.string.generic_error));
      }
    });
  }

  @OnClick
  public void onRestoreClicked() {
    // Billing work runs on the io scheduler and results come back on the main thread; every
    // terminal path hides the progress bar.
    restorePurchasesProgressBar.setVisibility(View.VISIBLE);
    disposables.add(
        fetchSubscriptionUseCase.fetchSubscription()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<MWSubscription>() {
              @Override
              public void onCompleted() {
                restorePurchasesProgressBar.setVisibility(View.GONE);
              }

              @Override
              public void onNext(MWSubscription subscription) {
                // A found subscription notifies bus listeners, repaints this screen, which can now
                // hide the restore row, and confirms to the user.
                restorePurchasesProgressBar.setVisibility(View.GONE);
                EventBus.post(new PurchasesRestoredEvent());
                bindState();
                showTitledDialog(
                    getString(R.string.restore_purchase_success_title),
                    getString(R.string.restore_purchase_success)
                );
              }

              @Override
              public void onError(Throwable throwable) {
                restorePurchasesProgressBar.setVisibility(View.GONE);
                // Each restore failure is sent to Crashlytics and the local logger before the user
                // sees a dialog.
                FirebaseCrashlytics.getInstance().recordException(throwable);
                Logger2.error(throwable);
                String rawMessage;
                String code;
                if (throwable instanceof MWBillingQueryException) {
                  // For billing failures the numeric code is shown in the error text; for example,
                  // code 7 formats "7" into restore_purchase_error.
                  code = String.valueOf(((MWBillingQueryException) throwable).getCode());
                  // code 101 means there is no subscription to restore
                  if (((MWBillingQueryException) throwable).getCode() != 101) {
                    rawMessage = String.format(getString(R.string.restore_purchase_error), code);
                    showTitledDialog(
                        getString(R.string.restore_purchase_error_title),
                        rawMessage
                    );
                  } else {
                    showTitledDialog(
                        getString(R.string.restore_purchase_no_subscription_title),
                        ""
                    );
                  }
                } else {
                  // Failures other than billing-query ones format the same error text without a
                  // code.
                  rawMessage = String.format(getString(R.string.restore_purchase_error), "");
                  showTitledDialog(
                      getString(R.string.restore_purchase_error_title),
                      rawMessage
                  );
                }
              }
            })
    );
  }
}
