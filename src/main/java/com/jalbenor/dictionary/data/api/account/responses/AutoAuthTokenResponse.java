/*
 * Holds the token set the server returns under the "auto-auth" JSON key, along with the fields
 * inherited from BaseResponse.
 */
package com.jalbenor.dictionary.data.api.account.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoAuthTokenResponse extends BaseResponse {

    @Expose
    @SerializedName("auto-auth")
    public TokenResponse autoAuth;
}
