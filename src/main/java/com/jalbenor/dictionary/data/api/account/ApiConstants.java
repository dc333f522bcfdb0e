package com.jalbenor.dictionary.data.api.account;

import okhttp3.HttpUrl;

/**
 * Where the account web service lives. The address is a setting: the system property
 * {@value #ACCOUNT_API_URL_PROPERTY} (or {@link #setAccountApiUrl(String)}) replaces the default,
 * e.g. to point the app at a local stand-in server.
 */
public final class ApiConstants {

    public static final String ACCOUNT_API_URL_PROPERTY = "dictionary.account.api.url";

    /** The account (single sign-on) host; the billing and promo-code APIs live there too. */
    public static final String DEFAULT_ACCOUNT_API_URL = "https://sso.dictionary.example/";

    private static volatile String accountApiUrl;

    private ApiConstants() {
    }

    public static String getAccountApiUrl() {
        String url = accountApiUrl;
        if (url == null) {
            url = System.getProperty(ACCOUNT_API_URL_PROPERTY, DEFAULT_ACCOUNT_API_URL);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setAccountApiUrl(String url) {
        accountApiUrl = url;
    }

    /** Whether the address belongs to the account host as the code names it. */
    static boolean isDefaultAccountHost(HttpUrl url) {
        return url.host().equals(HttpUrl.get(DEFAULT_ACCOUNT_API_URL).host());
    }

    /** Whether the address belongs to the account host in use. */
    static boolean isAccountHost(HttpUrl url) {
        HttpUrl api = HttpUrl.get(getAccountApiUrl());
        return url.host().equals(api.host()) && url.port() == api.port();
    }
}
