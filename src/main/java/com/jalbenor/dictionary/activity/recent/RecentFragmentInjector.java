/*
 * Fills the recent list fragment's ad factory and sync manager fields. The static methods assign
 * each field directly, and injectMembers hands the whole fragment to the application component.
 */
package com.jalbenor.dictionary.activity.recent;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.data.SyncManager;

import dagger.MembersInjector;

public final class RecentFragmentInjector implements MembersInjector<RecentListFragment> {

  public static void injectAdFactory(RecentListFragment fragment, AdsControllerFactory adFactory) {
    fragment.adFactory = adFactory;

  }

  public static void injectSyncManager(RecentListFragment fragment, SyncManager syncManager) {
    fragment.syncManager = syncManager;

  }

  @Override
  public void injectMembers(RecentListFragment instance) {
    // requireContext throws unless the fragment is attached to a context.
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
