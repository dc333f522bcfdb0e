package com.jalbenor.dictionary.activity.ads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jalbenor.R;

/**
 * The ad unit of each ad slot, as the string resource that holds the unit path. Callers resolve
 * the id with getString just before a load, and compare ids to tell slots apart.
 */
public class AdProvider {

    private static AdProvider instance;

    @NonNull
    public static synchronized AdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AdProvider();
        }
        return instance;
    }

    /** The banner in the title bar of the home, list and game screens. */
    @StringRes
    public int getBannerUnitId() {
        return R.string.ad_banner_unit_id;
    }

    /** The native banner inside a definition. */
    @StringRes
    public int getNativeAdUnitId() {
        return R.string.ad_banner_native;
    }

    @StringRes
    public int nativeAdUnitId() {
        return getNativeAdUnitId();
    }

    /** The native banner below a definition. */
    @StringRes
    public int bottomNativeAdUnitId() {
        return R.string.ad_bottom_banner_native;
    }

    /** The interstitial between words. */
    @StringRes
    public int getInterstitialAdUnitId() {
        return R.string.ad_interstitial_unit_id;
    }

    /** The interstitial after a game. */
    @StringRes
    public int getInterstitialAdId() {
        return R.string.quiz_result_ad_interstitial_unit_id;
    }

    /** The banner while a game is played. */
    @StringRes
    public int getGamePlayAdId() {
        return getBannerUnitId();
    }

    /** The banner on a game's result. */
    @StringRes
    public int getGameResultAdId() {
        return getBannerUnitId();
    }
}
