/*
 * Static entry point that returns the AdProvider instance for the given context.
 */
package com.jalbenor.dictionary.activity.ads;

import android.content.Context;

import androidx.annotation.NonNull;

public class AdsProvider {

	@NonNull
	public static AdProvider getInstance(Context context) {
		return AdProvider.getInstance(context);
	}
}
