package com.jalbenor.dictionary.data.api.account;

import android.app.Activity;

import com.jalbenor.dictionary.data.api.account.responses.ValidationResponse;

import retrofit2.Retrofit;

/**
 * The callback of the registration form's live checks (is a username or e-mail taken?).
 */
public abstract class CustomValidationCallback extends CustomLoginCallback<ValidationResponse> {

    public CustomValidationCallback(Activity activity, Retrofit retrofit) {
        super(activity, retrofit);
    }
}
