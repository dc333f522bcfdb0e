// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: describes which source served an ad (always the local stand-in).
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adapter=" + adapterClassName + "}";
    }
}
