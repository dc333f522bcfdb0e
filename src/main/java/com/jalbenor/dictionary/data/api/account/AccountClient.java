package com.jalbenor.dictionary.data.api.account;

import com.jalbenor.dictionary.data.api.account.requests.SyncFreshRequest;
import com.jalbenor.dictionary.data.api.account.requests.SyncRequest;
import com.jalbenor.dictionary.data.api.account.responses.AutoAuthTokenResponse;
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse;
import com.jalbenor.dictionary.data.api.account.responses.PasswordValidationResponse;
import com.jalbenor.dictionary.data.api.account.responses.SyncResponse;
import com.jalbenor.dictionary.data.api.account.responses.TokenResponse;
import com.jalbenor.dictionary.data.api.account.responses.ValidationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account web service (base {@link ApiConstants#getAccountApiUrl()}): OAuth tokens, the
 * user's account and the favourites sync. Calls for the signed-in user carry its access token
 * (see {@link AuthInterceptor}).
 */
public interface AccountClient {

    /** OAuth token: grant "password" (username, password) or "refresh_token" (refresh token). */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<TokenResponse> getToken(@Field("username") String username,
                                 @Field("password") String password,
                                 @Field("refresh_token") String refreshToken,
                                 @Field("grant_type") String grantType,
                                 @Field("client_id") String clientId,
                                 @Field("client_secret") String clientSecret,
                                 @Field("scope") String scope);

    /** Registers and signs the new user in at once: the answer carries the tokens. */
    @FormUrlEncoded
    @POST("api/v1/users")
    Call<AutoAuthTokenResponse> createUser(@Field("username") String username,
                                           @Field("password") String password,
                                           @Field("email") String email,
                                           @Field("wotd") Boolean wotd,
                                           @Field("auto_auth") boolean autoAuth,
                                           @Field("client_id") String clientId);

    /** Registers without signing in. */
    @FormUrlEncoded
    @POST("api/v1/users")
    Call<BaseResponse> createUser(@Field("username") String username,
                                  @Field("password") String password,
                                  @Field("email") String email,
                                  @Field("wotd") Boolean wotd);

    @GET("api/v1/users/check-username")
    Call<ValidationResponse> checkUsername(@Query("username") String username);

    @GET("api/v1/users/check-email")
    Call<ValidationResponse> checkEmail(@Query("email") String email);

    @FormUrlEncoded
    @POST("api/v1/users/check-password")
    Call<PasswordValidationResponse> checkPassword(@Field("password") String password);

    @FormUrlEncoded
    @POST("api/v1/users/reset-password")
    Call<BaseResponse> resetPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/v1/users/resend-confirmation")
    Call<BaseResponse> resendConfirmationEmail(@Field("email") String email);

    @POST("api/v1/users/me/first-login")
    Call<BaseResponse> markFirstLoginComplete();

    @FormUrlEncoded
    @POST("api/v1/users/me/settings")
    Call<BaseResponse> updateSettings(@Field("family_name") String familyName,
                                      @Field("given_name") String givenName);

    @DELETE("api/v1/users/me")
    Call<BaseResponse> removeAccount();

    /** Sends the favourites changed since the last sync and gets the server's changes back. */
    @POST("api/v1/favorites/sync")
    Call<SyncResponse> syncWordlist(@Body SyncRequest request);

    /** First sync after signing in: sends every local favourite, gets the whole list back. */
    @POST("api/v1/favorites/sync-fresh")
    Call<SyncResponse> syncFresh(@Body SyncFreshRequest request);
}
