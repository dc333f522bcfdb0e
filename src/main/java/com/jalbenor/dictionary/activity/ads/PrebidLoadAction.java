/*
 * Captures the eight arguments of a PrebidWrapper.loadBanner call when it is built, and replays
 * them when invoked. This lets the load be handed around as a Kotlin no-argument function and run
 * later. Its fields are public and final, so they hold what was given to the constructor.
 */
package com.jalbenor.dictionary.activity.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Deferred call of {@link PrebidWrapper#loadBanner} with the captured arguments.
 */
public final class PrebidLoadAction implements Function0 {
	public final String adUnitCode;
	public final PrebidWrapper.PrebidBannerSize bannerSize;
	public final String adUnitId;
	public final boolean prebidEnabled;
	public final PrebidWrapper prebidWrapper;
	public final AdManagerAdRequest adRequest;
	public final Function1 loadCallback;
	public final String placement;

	public PrebidLoadAction(String adUnitCode, PrebidWrapper.PrebidBannerSize bannerSize, String adUnitId, boolean prebidEnabled,
					 PrebidWrapper prebidWrapper, AdManagerAdRequest adRequest, Function1 loadCallback, String placement) {
		this.adUnitCode = adUnitCode;
		this.bannerSize = bannerSize;
		this.adUnitId = adUnitId;
		this.prebidEnabled = prebidEnabled;
		this.prebidWrapper = prebidWrapper;
		this.adRequest = adRequest;
		this.loadCallback = loadCallback;
		this.placement = placement;
	}

	@Override
	public final Object invoke() {
		// Each invoke starts a new load with the same captured request, callback and placement. It
		// returns Unit, as the Kotlin function type expects.
		PrebidWrapper.loadBanner(adUnitCode, bannerSize, adUnitId, prebidEnabled,
				prebidWrapper, adRequest, loadCallback, placement);
		return kotlin.Unit.INSTANCE;
	}
}
