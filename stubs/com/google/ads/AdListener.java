// Stand-in for the legacy AdMob SDK (com.google.ads), which the registry does not serve: listener of an ad view's events.
package com.google.ads;

/** Ad events. */
public interface AdListener {

  void onReceiveAd(Ad ad);

  void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

  void onPresentScreen(Ad ad);

  void onDismissScreen(Ad ad);

  void onLeaveApplication(Ad ad);

}
