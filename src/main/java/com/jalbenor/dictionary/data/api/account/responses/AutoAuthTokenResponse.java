package com.jalbenor.dictionary.data.api.account.responses;

import vd.a_2;
import vd.c_2;

/**
 * Holds the token fields labelled "auto-auth", plus whatever BaseResponse carries.
 */
public class AutoAuthTokenResponse extends BaseResponse {

    @a_2
    @c_2("auto-auth")
    public TokenResponse autoAuth;
}
