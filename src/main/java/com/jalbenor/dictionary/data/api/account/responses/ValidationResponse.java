package com.jalbenor.dictionary.data.api.account.responses;

import vd.a_2;
import vd.c_2;

public class ValidationResponse {
    @a_2
    @c_2("found")
    public Boolean found;
    @a_2
    @c_2("explanation")
    public String explanation;

}
