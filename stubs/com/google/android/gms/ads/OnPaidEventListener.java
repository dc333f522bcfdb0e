// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: told the revenue of each impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
