/*
 * Connects an AccountFragment to the views of its layout and wires its click handlers, then undoes
 * both on request. The constructor looks up each view by id in the source view and stores it into
 * a field of the target fragment. Clickable views also get a debouncing listener that forwards the
 * click to a fragment method, and views that only need a listener are held only in this object's
 * view fields. unbind may be called once after construction: it clears the fragment's view fields
 * and detaches every listener through those kept references.
 */
package com.jalbenor.dictionary.activity.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.SettingsSubscriptionWidget;
import com.jalbenor.dictionary.widget.TypefaceSwitch;
import com.jalbenor.dictionary.widget.TypefaceTextView;

/**
 * Implements the ButterKnife Unbinder contract, so the owner can release every binding made here
 * with one unbind call.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  public AccountFragment target;

  /**
   * Each view* field holds a clickable view only so unbind can remove its listener; for the
   * register, login, restore and edit-info buttons this is the only reference, since the fragment
   * gets no field for them.
   */
  public View viewButtonLogout;

  public View viewDeleteMyAccount;

  public View viewLoginNag;

  public View viewResendConfirmationEmail;

  public View viewContactLabel;

  public View viewButtonRegister;

  public View viewButtonLogin;

  public View viewRestorePurchases;

  public View viewButtonEditInfo;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView* lookup throws IllegalStateException if the id is absent from source,
    // and the AsType variant also throws when the view is not of the given class; the quoted
    // string names the field or method in that message, so a layout missing one of these ids fails
    // here rather than with a later null.
    target.authenticateButtonsViewGroup = Utils.findRequiredViewAsType(source, R.id.authenticate_buttons, "field 'authenticateButtonsViewGroup'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_logout, "field 'buttonLogout' and method 'onLogoutClicked'");
    target.buttonLogout = view;
    viewButtonLogout = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a quick
    // double tap reaches the logout handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_my_account, "field 'buttonDeleteMyAccount' and method 'onDeleteMyAccountClicked'");
    target.buttonDeleteMyAccount = view;
    viewDeleteMyAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeleteMyAccountClicked();
      }
    });
    target.subscriptionWidget = Utils.findRequiredViewAsType(source, R.id.subscriptionWidget, "field 'subscriptionWidget'", SettingsSubscriptionWidget.class);
    target.logoutSeparator = Utils.findRequiredView(source, R.id.logout_separator, "field 'logoutSeparator'");
    target.helloTextView = Utils.findRequiredViewAsType(source, R.id.hello_username, "field 'helloTextView'", TextView.class);
    target.firstNameTextView = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameTextView'", TextView.class);
    target.lastNameTextView = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastNameTextView'", TextView.class);
    // login_nag is looked up once: the plain View is kept for the listener and the same view is
    // cast to TypefaceTextView for the field, where castView throws on any other type. Both this
    // view and button_login route to onLoginClicked.
    view = Utils.findRequiredView(source, R.id.login_nag, "field 'loginNag' and method 'onLoginClicked'");
    target.loginNag = Utils.castView(view, R.id.login_nag, "field 'loginNag'", TypefaceTextView.class);
    viewLoginNag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginClicked();
      }
    });
    target.confirmEmailNag = Utils.findRequiredViewAsType(source, R.id.confirm_email_nag, "field 'confirmEmailNag'", TextView.class);
    // restorePurchase is bound to the container id only; the separate restore_purchases id gets
    // the click listener further down.
    target.restorePurchase = Utils.findRequiredView(source, R.id.restore_purchases_container, "field 'restorePurchase'");
    view = Utils.findRequiredView(source, R.id.resend_confirmation_email, "field 'resendConfirmationEmail' and method 'onResendClicked'");
    target.resendConfirmationEmail = Utils.castView(view, R.id.resend_confirmation_email, "field 'resendConfirmationEmail'", TextView.class);
    viewResendConfirmationEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResendClicked();
      }
    });
    target.toggleViewGroup = Utils.findRequiredViewAsType(source, R.id.toggle_section, "field 'toggleViewGroup'", ViewGroup.class);
    target.editInformationGroup = Utils.findRequiredViewAsType(source, R.id.edit_information_section, "field 'editInformationGroup'", ViewGroup.class);
    target.syncSwitch = Utils.findRequiredViewAsType(source, R.id.sync_toggle, "field 'syncSwitch'", TypefaceSwitch.class);
    target.pushSwitch = Utils.findRequiredViewAsType(source, R.id.push_toggle, "field 'pushSwitch'", TypefaceSwitch.class);
    target.wotdSwitch = Utils.findRequiredViewAsType(source, R.id.wotd_toggle, "field 'wotdSwitch'", TypefaceSwitch.class);
    target.gameSwitch = Utils.findRequiredViewAsType(source, R.id.game_toggle, "field 'gameSwitch'", TypefaceSwitch.class);
    target.trendingSwitch = Utils.findRequiredViewAsType(source, R.id.trending_toggle, "field 'trendingSwitch'", TypefaceSwitch.class);
    target.limitUpgradeBannerSwitch = Utils.findRequiredViewAsType(source, R.id.limit_upgrade_banner_toggle, "field 'limitUpgradeBannerSwitch'", TypefaceSwitch.class);
    view = Utils.findRequiredView(source, R.id.contact_label, "field 'contactLabel' and method 'onContactUsClicked'");
    target.contactLabel = Utils.castView(view, R.id.contact_label, "field 'contactLabel'", TextView.class);
    viewContactLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContactUsClicked();
      }
    });
    target.restorePurchasesProgressBar = Utils.findRequiredViewAsType(source, R.id.restore_purchases_progress_bar, "field 'restorePurchasesProgressBar'", ProgressBar.class);
    // From here on the views get no fragment field, so the description names only the method and
    // the View is kept in this binding alone.
    view = Utils.findRequiredView(source, R.id.button_register, "method 'onRegisterClicked'");
    viewButtonRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "method 'onLoginClicked'");
    viewButtonLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.restore_purchases, "method 'onRestoreClicked'");
    viewRestorePurchases = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRestoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_edit_info, "method 'onEditInformationClicked'");
    viewButtonEditInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEditInformationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before any clearing, so a repeat call
    // hits the null check and throws instead of clearing twice.
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point any fragment code reading these view fields sees null.
    target.authenticateButtonsViewGroup = null;
    target.buttonLogout = null;
    target.buttonDeleteMyAccount = null;
    target.subscriptionWidget = null;
    target.logoutSeparator = null;
    target.helloTextView = null;
    target.firstNameTextView = null;
    target.lastNameTextView = null;
    target.loginNag = null;
    target.confirmEmailNag = null;
    target.restorePurchase = null;
    target.resendConfirmationEmail = null;
    target.toggleViewGroup = null;
    target.editInformationGroup = null;
    target.syncSwitch = null;
    target.pushSwitch = null;
    target.wotdSwitch = null;
    target.gameSwitch = null;
    target.trendingSwitch = null;
    target.limitUpgradeBannerSwitch = null;
    target.contactLabel = null;
    target.restorePurchasesProgressBar = null;

    // Listeners are removed through the views kept in this binding, because the fragment fields
    // are already cleared and some of these views never had one; removing each anonymous listener
    // also drops its captured reference to target.
    viewButtonLogout.setOnClickListener(null);
    viewButtonLogout = null;
    viewDeleteMyAccount.setOnClickListener(null);
    viewDeleteMyAccount = null;
    viewLoginNag.setOnClickListener(null);
    viewLoginNag = null;
    viewResendConfirmationEmail.setOnClickListener(null);
    viewResendConfirmationEmail = null;
    viewContactLabel.setOnClickListener(null);
    viewContactLabel = null;
    viewButtonRegister.setOnClickListener(null);
    viewButtonRegister = null;
    viewButtonLogin.setOnClickListener(null);
    viewButtonLogin = null;
    viewRestorePurchases.setOnClickListener(null);
    viewRestorePurchases = null;
    viewButtonEditInfo.setOnClickListener(null);
    viewButtonEditInfo = null;
  }
}
