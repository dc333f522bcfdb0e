// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: the AdMob adapter class, named only as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
