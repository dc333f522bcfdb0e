package com.jalbenor.dictionary.data.api.account.responses;

import vd.a_2;
import vd.c_2;

public class TokenResponse {
    @a_2
    @c_2("access_token")
    public String accessToken;
    @a_2
    @c_2("token_type")
    public String tokenType;
    /**
     * Boxed Integer, so it can be null rather than 0.
     */
    @a_2
    @c_2("expires_in")
    public Integer expiresIn;
    @a_2
    @c_2("refresh_token")
    public String refreshToken;
    @a_2
    @c_2("id_token")
    public String idToken;


}
