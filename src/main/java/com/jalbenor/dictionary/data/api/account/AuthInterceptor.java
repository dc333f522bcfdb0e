package com.jalbenor.dictionary.data.api.account;

import android.content.Context;

import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.util.AppPreferences2;

import java.io.IOException;

import app.di.AppModule2;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the requests to the account host with the user's access token, refreshing the token when
 * it has expired or the server refuses it. Requests aimed at the account host as the code names
 * it go to the configured account address ({@link ApiConstants}).
 */
public class AuthInterceptor implements Interceptor {

    private final Context context;
    private final AppModule2.AuthManagerHolder holder;

    public AuthInterceptor(Context context, AppModule2.AuthManagerHolder holder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.holder = holder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (ApiConstants.isDefaultAccountHost(url) && !ApiConstants.isAccountHost(url)) {
            HttpUrl api = HttpUrl.get(ApiConstants.getAccountApiUrl());
            url = url.newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build();
            request = request.newBuilder().url(url).build();
        }

        if (!ApiConstants.isAccountHost(url) || url.encodedPath().endsWith("/oauth/token")
                || request.header("Authorization") != null) {
            return chain.proceed(request);
        }

        AppPreferences2 preferences = AppPreferences2.getInstance(context);
        if (!preferences.hasAccessToken()) {
            return chain.proceed(request);
        }

        AuthManager authManager = holder.getAuthManager();
        if (authManager != null && preferences.isTokenExpired()) {
            authManager.reauthenticateSynchronous();
        }

        Response response = chain.proceed(signed(request, preferences));
        if (response.code() == 401 && authManager != null && preferences.hasAccessToken()) {
            response.close();
            // A failed refresh signs the user out; the request then goes without a token.
            return chain.proceed(authManager.reauthenticateSynchronous() ? signed(request, preferences) : request);
        }
        return response;
    }

    private static Request signed(Request request, AppPreferences2 preferences) {
        String token = preferences.getAccessToken();
        if (token == null) {
            return request;
        }
        return request.newBuilder().header("Authorization", "Bearer " + token).build();
    }
}
