package com.jalbenor.dictionary.data.api.account;

import com.jalbenor.dictionary.data.api.account.responses.TokenResponse;

/**
 * The callback of the OAuth token endpoint (sign-in). Error bodies are read with a plain Gson.
 */
public abstract class CustomOauthCallback extends CustomLoginCallback<TokenResponse> {

    public CustomOauthCallback() {
        super(null, null);
    }
}
