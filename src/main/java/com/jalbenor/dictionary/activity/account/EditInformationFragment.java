/*
 * Shows a form, as a dialog or as a plain view, where a signed-in user edits given and family name
 * and sends them to the account service. Dependencies are injected in onCreate and views bound in
 * onCreateView, and the fragment listens on the event bus from onViewCreated until onDestroy. The
 * name fields are refilled from stored preferences on resume and whenever an auth event reports a
 * signed-in state. A signed-out state, found on resume or by event, dismisses the dialog on
 * tablets or otherwise asks the LayoutController to show the account view, and a successful save
 * runs the same step after reauthentication.
 */
package com.jalbenor.dictionary.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.login.MWEditText;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.fragments.BaseDialogFragment;

import app.dictionary.home.LayoutController;
import app.ui.BaseActivity;

import app.events.AuthStateEvent;
import app.events.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditInformationFragment extends BaseDialogFragment {

    /**
     * Filled by EditInformationFragment_ViewBinding when onCreateView binds the layout; null
     * before that.
     */
    @BindView(R.id.first_name) MWEditText firstName;
    @BindView(R.id.last_name) MWEditText lastName;

    /**
     * Set by the app component in onCreate; reading them earlier yields null.
     */
    @Inject public AccountClient accountClient;
    @Inject public AppPreferences2 userProfile;
    @Inject public AuthManager authManager;
    @Inject public PlayAssetDeliveryUseCase assetDeliveryUseCase;
    
    
    /**
     * Delivered by Otto only while registered on the bus, between onViewCreated and onDestroy.
     */
    @Subscribe
    public void onAuthStateChanged(AuthStateEvent authStateEvent) {
        if (!authStateEvent.isAuthenticated()) {
            dismissOrShowLogin();
        } else {
            fillNameFields();
        }
    }
    
    @OnClick(R.id.button_contact)
    public void onContactUsClicked() {
        // The feedback message carries the current subscription and the download state reported by
        // assetDeliveryUseCase.
        ToastUtils.sendFeedback(
                getContext(),
                getString(R.string.feedback_email),
                userProfile.getSubscription(),
                assetDeliveryUseCase.isDownloaded());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so the injected fields are set before
        // onCreateView, onResume or any click handler uses them.
        JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_information, container, false);
        ButterKnife.bind(this, view);
        // When shown as a dialog, the inflated view is passed through ToastUtils.setupDialogView
        // and that result is returned instead of the raw layout.
        return getShowsDialog() ? ToastUtils.setupDialogView(getDialog(), view, 0, true) : view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        fillNameFields();
        // The fields are filled first and the sign-in check follows, so a sign-out that happened
        // while the fragment was not resumed is still caught here.
        if (!authManager.isAuthenticated()) {
            dismissOrShowLogin();
        }
    }

    @OnClick(R.id.save_button)
    public void onSaveClicked() {
        String givenName = firstName.getText();
        String familyName = lastName.getText();

        // updateSettings takes the family name first, so the two values go in the reverse of the
        // order they were read.
        accountClient.updateSettings(familyName, givenName).enqueue(new Callback<BaseResponse>() {
            @Override public void onFailure(Call<BaseResponse> call, Throwable t) {
                // The callback can arrive after the fragment is detached, when getContext() would
                // be null for the toast, so it returns early.
                if (!isAdded()) return;
                Toast.makeText(getContext(), R.string.failed_toast, Toast.LENGTH_LONG).show();
            }

            @Override public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (!isAdded()) return;
                // Success needs both an HTTP success status and a body reporting success; if
                // either fails, the failure path is reused, and its toast never reads the null
                // Throwable.
                if (!(response.isSuccessful() && response.body().isSuccessful())) {
                    onFailure(call, null);
                    return;
                }
                Toast.makeText(getContext(), R.string.success_toast, Toast.LENGTH_SHORT).show();
                // Every reauthentication outcome, success or either kind of failure, leads to
                // onReauthFinished, so the screen closes even when reauthentication fails.
                authManager.reauthenticate(new AuthManager.AuthCallback() {
                    @Override
                    public void success() {
                        onReauthFinished(EditInformationFragment.this);
                    }

                    @Override
                    public void fail(String a) {
                        onReauthFinished(EditInformationFragment.this);
                    }

                    @Override
                    public void apiFail(String a) {
                        onReauthFinished(EditInformationFragment.this);
                    }
                });
            }
        });
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only once the view exists, since onAuthStateChanged writes to the bound name
        // fields.
        EventBus.register(this);
    }

    public final void dismissOrShowLogin() {
        // On tablets the fragment is dismissed; otherwise the activity, which must be a
        // BaseActivity holding a LayoutController fragment, is asked to show the account view from
        // the left.
        if (AppUtils.isTablet(getContext())) {
            dismiss();
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            LayoutController layoutController = baseActivity.findFragment(LayoutController.class);
            layoutController.showAccountFromLeft();
        }
    }

    // Called once reauthentication ends, whatever its outcome; a screen already left stays as it is.
    public static void onReauthFinished(EditInformationFragment caller) {
        if (!caller.isAdded()) return;
        caller.dismissOrShowLogin();
    }

    public final void fillNameFields() {
        // Reads the stored given and family names into the bound fields, so it needs both the
        // views and userProfile to be set.
        firstName.setText(userProfile.getGivenName());
        lastName.setText(userProfile.getFamilyName());
    }
}
