/*
 * Keeps track of whether a user is signed in. It gets tokens from AccountClient by password login,
 * by registration or by refresh token, stores them through AppPreferences2, and posts each change
 * of state as an AuthStateEvent on the EventBus. The four collaborator fields are set by injection
 * after the constructor runs, so no method may be called before injection has finished. A
 * successful login or registration also starts a fresh sync, tells the server when a first login
 * is done, and identifies the user with SelmeMexController. A failed refresh falls through to
 * logout, which clears tokens, stops and empties sync, and resets that controller.
 */
package com.jalbenor.dictionary.data;

import android.app.Activity;

import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.api.account.CustomLoginCallback;
import com.jalbenor.dictionary.data.api.account.CustomOauthCallback;
import com.jalbenor.dictionary.data.api.account.responses.AutoAuthTokenResponse;
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse;
import com.jalbenor.dictionary.data.api.account.responses.ErrorResponse;
import com.jalbenor.dictionary.data.api.account.responses.TokenResponse;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Inject;

import app.events.AuthStateEvent;
import app.events.EventBus;

import app.di.AppModule2;

import logging.Logger2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;

public class AuthManager {

    /**
     * The instance is handed to the holder inside the constructor, before any injected field is
     * set, so whoever reads it from the holder must wait until injection is complete.
     */
    public AuthManager(AppModule2.AuthManagerHolder holder) {
        holder.setAuthManager(this);
    }

    /**
     * AuthManager_MembersInjector assigns these fields directly, which needs them to be
     * non-private; they stay null until it runs.
     */
    @Inject
    AppPreferences2   preferenceManager;
    @Inject AccountClient accountClient;
    @Inject SyncManager syncManager;
    @Inject
    SelmeMexController selmeMexManager;

    /**
     * Every success branch of login, registration and refresh stores tokens through this one
     * method, reached via applyTokenResponse.
     */
    private void processResponse(TokenResponse response) {
        preferenceManager.saveTokens(response);
    }

    public String getEmail() {
        return preferenceManager.getEmail();
    }

    /**
     * Only checks that an access token is stored, not whether it has expired; expiry is handled by
     * reauthenticateIfNeeded.
     */
    public boolean isAuthenticated() {
        return preferenceManager.hasAccessToken();
    }

    public boolean isEmailConfirmed() {
        return preferenceManager.isEmailVerified();
    }

    /**
     * Fire-and-forget: both the server response and any failure are ignored.
     */
    private void markFirstLoginComplete() {
        accountClient.markFirstLoginComplete().enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // NOP
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // NOP
            }
        });
    }

    /**
     * Starts an asynchronous refresh with no callback, and only when the stored token is reported
     * expired, so the result shows up only as AuthStateEvents.
     */
    public void reauthenticateIfNeeded() {
        Logger2.debug("reauthenticateIfNeeded");
        if (preferenceManager.isTokenExpired())
            reauthenticate(null);
    }

    /**
     * Blocking form of reauthenticate built on execute(), so the calling thread waits for the
     * network. It returns true after storing the new tokens. Any unsuccessful response or any
     * exception logs out, posts a failure event carrying the email and returns false.
     */
    public boolean reauthenticateSynchronous() {
        Logger2.debug("Reauthentication requested");
        final String username = preferenceManager.getEmail();

        try {
            String refreshToken = preferenceManager.getRefreshToken();
            // The password is empty and the grant type is refresh_token, so the request relies on
            // the stored refresh token alone.
            final Response<TokenResponse> response = accountClient.getToken(username, "", refreshToken,
                   "refresh_token", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                   "openid email username is_first_login profile remember_recents").execute();

            boolean isSuccessful = response.isSuccessful();

            if (!isSuccessful) {
                // Reading the error body can throw, which sends control to the catch block below
                // and ends in the same logout.
                String errorResponse = response.errorBody() != null ? response.errorBody().string() : "null";
                Logger2.debug("Reauthentication failed with error: %s", errorResponse);
                logout();
                // Refresh failures use the four-argument event form, which also carries the email
                // in use; login and registration failures use the two-argument form.
                EventBus.post(new AuthStateEvent(false, null, true, username));
                return false;
            } else {
                processResponse(response.body());
                Logger2.debug("reauth success");
                EventBus.post(new AuthStateEvent(true, preferenceManager.getUsername()));
                return true;
            }

        } catch (Exception e) {
            Logger2.debug("reauth failed %s", e.getLocalizedMessage());
            Logger2.error(e);
            logout();
            EventBus.post(new AuthStateEvent(false, null, true, username));
            return false;
        }
    }

    /**
     * Password-grant login. On success the tokens are saved first, so isFirstLogin and getUsername
     * are read after storage. A null authCallback is allowed, in which case only the event is
     * posted.
     */
    public void login(String username, String password, final AuthCallback authCallback) {
        Call<TokenResponse> loginCall = accountClient.getToken(username, password, "",
                "password", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "openid email username is_first_login profile remember_recents");
        loginCall.enqueue(new CustomOauthCallback() {

            @Override
            public void success(TokenResponse tokenResponse) {
                applyTokenResponse(AuthManager.this, tokenResponse);

                syncManager.requestSyncFresh();

                // The server is told that the first login is complete only when the preference
                // flag, read after saveTokens, says so.
                if (preferenceManager.isFirstLogin()) {
                    completeFirstLogin(AuthManager.this);
                }
                EventBus.post(new AuthStateEvent(true, preferenceManager.getUsername()));
                selmeMexManager.identifyUser(getEmail());
                if (authCallback != null) {
                    authCallback.success();
                }
            }

            @Override
            public void fail(String message) {
                // Neither login failure path calls logout, so tokens stored earlier remain; only a
                // failed refresh clears them.
                EventBus.post(new AuthStateEvent(false, null));
                if (authCallback != null) {
                    authCallback.fail(message);
                }
            }

            @Override
            public void apiFail(ErrorResponse error, String s) {
                EventBus.post(new AuthStateEvent(false, null));
                if (authCallback != null) {
                    authCallback.apiFail(s);
                }
            }
        });
    }

    /**
     * Static entry points that let the anonymous callbacks reach the private methods of the given
     * manager.
     */
    public static void applyTokenResponse(AuthManager manager, TokenResponse tokenResponse) {
        manager.processResponse(tokenResponse);
    }

    public static void completeFirstLogin(AuthManager manager) {
        manager.markFirstLoginComplete();
    }

    /**
     * Registration that signs the user in at once. The response's autoAuth tokens go through the
     * same steps as a password login. The activity and apiConfig are only passed on to
     * CustomLoginCallback, and apiFail here also receives the ErrorResponse.
     */
    public void registerAndLogin(final String username, String password, final String originHash,
                Boolean age, final Activity activity, Retrofit apiConfig, final AuthRegistrationCallback authCallback) {
        Call<AutoAuthTokenResponse> registerCall = accountClient.createUser(username, password,
                originHash, age, true, "YOUR_CLIENT_ID");
        registerCall.enqueue(new CustomLoginCallback<AutoAuthTokenResponse>(activity, apiConfig) {
            @Override
            public void success(AutoAuthTokenResponse autoAuthResponse) {
                applyTokenResponse(AuthManager.this, autoAuthResponse.autoAuth);
                syncManager.requestSyncFresh();

                if (preferenceManager.isFirstLogin()) {
                    completeFirstLogin(AuthManager.this);
                }

                EventBus.post(new AuthStateEvent(true, preferenceManager.getUsername()));
                selmeMexManager.identifyUser(getEmail());
                if (authCallback != null) {
                    authCallback.success();
                }
            }

            @Override
            public void fail(String message) {
                EventBus.post(new AuthStateEvent(false, null));
                if (authCallback != null) {
                    authCallback.fail(message);
                }
            }

            @Override
            public void apiFail(ErrorResponse error, String message) {
                EventBus.post(new AuthStateEvent(false, null));
                if (authCallback != null) {
                    authCallback.apiFail(error, message);
                }
            }

        });
    }

    /**
     * Tokens are cleared before the event is posted, so listeners that check isAuthenticated see
     * false. Sync is stopped before its queue and favorites are cleared.
     */
    public void logout() {
        preferenceManager.clearTokens();
        syncManager.stopSync();
        syncManager.clearSyncQueue();
        syncManager.clearFavorites();
        EventBus.post(new AuthStateEvent(false, null));
        selmeMexManager.resetSdk();
    }

    /**
     * Requests a new token with the stored refresh token and reports the result to the
     * {@code authCallback}.
     *
     * @param authCallback the callback to notify about the result.
     */

    public void reauthenticate(final AuthCallback authCallback) {
        // The email and refresh token are read once, before the call is queued; the email is
        // captured for the failure events.
        Logger2.debug("Reauthentication requested");
        final String username = preferenceManager.getEmail();
        String refreshToken = preferenceManager.getRefreshToken();

        Call<TokenResponse> loginCall = accountClient.getToken(username, "", refreshToken,
                "refresh_token", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "openid email username is_first_login profile remember_recents");
        loginCall.enqueue(new Callback<TokenResponse>() {

            @Override
            public void onResponse(final Call<TokenResponse> apiCall, final Response<TokenResponse> response) {
                try {
                    // Success stores the tokens and posts an authenticated event. Every other
                    // outcome logs out and posts the failure event with the email, including an
                    // exception thrown while storing tokens or inside the callback.
                    if (response.isSuccessful() && response.code() != 500) {
                        applyTokenResponse(AuthManager.this, response.body());
                        EventBus.post(new AuthStateEvent(true, preferenceManager.getUsername()));
                        if (authCallback != null) {
                            authCallback.success();
                        }
                    } else {
                        String errorResponse = "";
                        try {
                            // A failure to read the error body is swallowed so that logout still
                            // runs. errorResponse stays empty in that case, while a missing body
                            // gives the text "null".
                            errorResponse = response.errorBody() != null ? response.errorBody().string() : "null";
                        } catch (Exception ignored) {
                            //NOP
                        }
                        Logger2.debug("Reauthentication failed with error: %s", errorResponse);
                        logout();
                        EventBus.post(new AuthStateEvent(false, null, true, username));
                        if (authCallback != null) {
                            authCallback.apiFail(errorResponse);
                        }
                    }
                } catch (Exception e){
                    logout();
                    EventBus.post(new AuthStateEvent(false, null, true, username));
                    if (authCallback != null) {
                        authCallback.fail(e.getLocalizedMessage());
                    }
                }

            }

            // A transport failure takes the same logout path as a rejected refresh, but the
            // callback gets fail with the cause's message instead of apiFail.
            @Override
            public void onFailure(final Call<TokenResponse> apiCall, Throwable cause) {
                logout();
                EventBus.post(new AuthStateEvent(false, null, true, username));
                if (authCallback != null) {
                    authCallback.fail(cause.getLocalizedMessage());
                }
            }

        });

    }


    /**
     * Results of login and reauthenticate. In reauthenticate, apiFail receives the error body text
     * and fail receives an exception message.
     */
    public interface AuthCallback {
        void success();
        void fail(String message);
        void apiFail(String message);
    }

    /**
     * Results of registerAndLogin; unlike AuthCallback, apiFail also carries the parsed
     * ErrorResponse.
     */
    public interface AuthRegistrationCallback {
        void success();
        void fail(String message);
        void apiFail(ErrorResponse error, String message);
    }
}
