/*
 * Dagger members injector that fills the public presenter field of an AdEventAdapter.
 * injectMembers asks the provider for an AbstractAdLoader on each call and writes it through the
 * static injectPresenter, which also accepts a null presenter.
 */
package com.jalbenor.dictionary.activity.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AdEventAdapterInjector
		implements MembersInjector<AdEventAdapter>
{
	private final Provider<AbstractAdLoader> presenterProvider;

	public AdEventAdapterInjector(Provider<AbstractAdLoader> presenterProvider)
	{
		this.presenterProvider = presenterProvider;
	}

	@Override
	public void injectMembers(AdEventAdapter instance)
	{
		injectPresenter(instance, presenterProvider.get());
	}

	public static void injectPresenter(@NonNull AdEventAdapter instance, @Nullable AbstractAdLoader presenter)
	{
		instance.presenter = presenter;
	}
}
