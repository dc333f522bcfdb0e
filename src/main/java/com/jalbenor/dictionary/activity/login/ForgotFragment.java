/*
 * Handles password reset: the user enters an email, and onResetClicked sends it through
 * AccountClient.resetPassword. The form stays disabled, with the button showing progress, until
 * the response arrives. On success the input layout is swapped for the finish layout. On an API
 * failure the email errors go on the field and the rest go to showError; on a transport failure a
 * toast is shown; both failures enable the form again. onCreate runs the app component's inject,
 * ForgotFragment_ViewBinding binds the views, and a keyboard listener registered from onStart to
 * onStop scrolls the reset button into view.
 */
package com.jalbenor.dictionary.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.ui.injection.MessageFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.api.account.CustomLoginCallback;
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse;
import com.jalbenor.dictionary.data.api.account.responses.ErrorResponse;
import com.jalbenor.dictionary.util.KeyboardUtils;
import com.jalbenor.dictionary.util.KeyboardUtils.KeyboardListener;
import com.jalbenor.dictionary.util.MWStatsManager;

import java.util.HashMap;

import retrofit2.Retrofit;

public class ForgotFragment extends MessageFragment implements KeyboardListener{

    @BindView(R.id.emailEditText) MWEditText emailEditText;
    @BindView(R.id.button_reset) MWLoaderButton resetButton;
    @BindView(R.id.button_back) ImageButton backButton;
    @BindView(R.id.scroll_container) ScrollView scrollContainer;
    @BindView(R.id.forgot_finish) LinearLayout forgotFinishLayout;
    @BindView(R.id.forgot_field) LinearLayout forgotFieldLayout;

    public AccountClient accountClient;
    public Retrofit loginCallback;

    /**
     * Passes the tap to the listener's onRegisterClick2; nothing happens when no listener is set.
     */
    @OnClick(R.id.button_skip) public void onSkipClicked(){
        if(listener != null){
            listener.onRegisterClick2();
        }
    }

    @OnClick(R.id.button_reset) public void onResetClicked(){
        String email = emailEditText.getText();

        // Locks the form before the request goes out. Each failure path unlocks it again, while
        // success leaves it locked because the form is then hidden.
        setFormEnabled(false);
        accountClient.resetPassword(email).enqueue(new CustomLoginCallback<BaseResponse>(getActivity(),loginCallback){
            @Override public void success(BaseResponse response) {
                super.success(response);
                // The response can arrive after the fragment is detached, so each callback stops
                // when there is no context.
                if (getContext() == null) return;

                showFinish(true);
            }

            @Override
            public void apiFail(ErrorResponse errorRoot, String error) {
                super.apiFail(errorRoot,error);
                if (getContext() == null) return;

                // Email-specific errors are shown on the field, and all remaining errors go to the
                // shared message area.
                emailEditText.setFieldError(errorRoot.getEmailErrors());

                showError(errorRoot.getAllOtherErrors());
                setFormEnabled(true);
            }

            @Override
            public void fail(String cause) {
                super.fail(cause);
                if (getContext() == null) return;
                Toast.makeText(getContext(),cause,Toast.LENGTH_LONG).show();
                setFormEnabled(true);
            }
        });

    }

    @OnClick(R.id.button_back) public void onBackButtonClicked(){
        getActivity().onBackPressed();
    }

    /**
     * Restores the starting state each time the view is created: email validation on, form
     * enabled, input layout shown.
     */
    private void resetForm(){
        emailEditText.useEmailValidation();
        setFormEnabled(true);
        showFinish(false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //inject dependencies
        JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);
        HashMap<String,String> data = new HashMap<>();

        // The ViewForgotPassword event is sent with an empty parameter map.
        MWStatsManager.event(requireContext(), MWStatsManager.Event.ViewForgotPassword, true, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetForm();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot,container,false);
    }


    @Override public void onStart() {
        super.onStart();
        KeyboardUtils.register(getActivity(),this);
    }

    @Override public void onStop() {
        super.onStop();
        KeyboardUtils.unregister(this);
    }

    /**
     * Exactly one of the two layouts is visible: true shows the finish layout, false the input
     * layout.
     */
    public final void showFinish(boolean finish){
        forgotFieldLayout.setVisibility(finish ? View.GONE : View.VISIBLE);
        forgotFinishLayout.setVisibility(finish ? View.VISIBLE : View.GONE);
    }

    /**
     * The button shows progress exactly when the form is disabled.
     */
    public final void setFormEnabled(boolean enabled){
        emailEditText.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        resetButton.setProgress(!enabled);
    }

    /**
     * Scrolls to the reset button's bottom edge when the keyboard opens, so the button stays
     * reachable.
     */
    @Override public void onKeyboardVisibilityChanged(boolean visible) {
        if(visible){
            scrollContainer.smoothScrollTo(0,resetButton.getBottom());
        }
    }
}
