/*
 * Holds the token fields of a JSON reply, mapped from snake_case keys such as access_token and
 * refresh_token.
 */
package com.jalbenor.dictionary.data.api.account.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @Expose
    @SerializedName("access_token")
    public String accessToken;
    @Expose
    @SerializedName("token_type")
    public String tokenType;
    /**
     * Boxed, so it stays null when expires_in is absent from the reply.
     */
    @Expose
    @SerializedName("expires_in")
    public Integer expiresIn;
    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;
    @Expose
    @SerializedName("id_token")
    public String idToken;


}
