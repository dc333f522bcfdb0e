package com.jalbenor.dictionary.activity.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dagger.MembersInjector;

public final class AdEventAdapterInjector
		implements MembersInjector<AdEventAdapter>
{
	/**
	 * Assigns the field directly, so passing null clears any earlier presenter.
	 */
	public static void injectPresenter(@NonNull AdEventAdapter instance, @Nullable AbstractAdLoader presenter)
	{
		instance.presenter = presenter;
	}
}
