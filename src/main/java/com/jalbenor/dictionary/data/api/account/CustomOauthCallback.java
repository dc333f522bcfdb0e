package com.jalbenor.dictionary.data.api.account;

import com.jalbenor.dictionary.data.api.account.responses.ErrorResponse;
import com.jalbenor.dictionary.data.api.account.responses.TokenResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The callback of the OAuth token endpoint (sign-in). Error bodies are read with a plain Gson.
 * A refused sign-in (a 4xx answer: wrong credentials, an expired refresh token) goes to
 * {@link #fail} with the server's message, which the login form shows; {@link #apiFail} is left
 * for a failing server (5xx).
 */
public abstract class CustomOauthCallback extends CustomLoginCallback<TokenResponse> {

    public CustomOauthCallback() {
        super(null, null);
    }

    @Override
    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
        if (response.isSuccessful() || response.code() >= 500) {
            super.onResponse(call, response);
            return;
        }
        ErrorResponse error = parseError(response.errorBody());
        fail(error != null && error.containsErrorMessages() ? join(error.messages) : "Error " + response.code());
    }
}
