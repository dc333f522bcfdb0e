/*
 * Keeps one sidebar list in a child container and swaps it by tab index. currentTab survives
 * recreation through the saved-state bundle: it is read in onCreate and written in
 * onSaveInstanceState. onViewCreated adds the tab's list only when the container is empty, so a
 * child restored by the fragment manager is kept. setCurrentTab replaces the child and posts the
 * event only when the index actually changes.
 */
package app.dictionary.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.events.EventBus;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.AlphabeticListFragment;
import com.jalbenor.dictionary.activity.recent.FavoritesFragment;
import com.jalbenor.dictionary.activity.recent.RecentListFragment;
import com.jalbenor.dictionary.activity.wotd.WotdArchiveFragment;
import com.stanfy.enroscar.fragments.BaseFragment;

/**
 * The tablet sidebar: one list at a time, by tab index 0 dictionary (all words), 1 recents,
 * 2 favorites, 3 word of the day. A tab change is posted as {@link SidebarContentEvent}.
 */
public class SidebarFragment extends BaseFragment {

    public static final String TAG = "SidebarFragment";
    /**
     * Bundle key under which currentTab is saved and restored.
     */
    private static final String STATE_TAB = "sidebar_current_tab";

    /** Posted when the sidebar shows another tab. */
    public static class SidebarContentEvent {
        public final int tab;

        public SidebarContentEvent(int tab) {
            this.tab = tab;
        }
    }

    /**
     * Public and writable; only setCurrentTab checks the 0..3 range. createTab maps any other
     * value to the dictionary list.
     */
    public int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to tab 0 when the key is absent.
            currentTab = savedInstanceState.getInt(STATE_TAB, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is created in code rather than inflated. Giving it R.id.fragment_container
        // is what lets the child transactions and findFragmentById target it.
        final FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(R.id.fragment_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager has already restored the previous list into the
        // container. Adding again would stack a second list on top.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // commitAllowingStateLoss does not throw if the state has already been saved.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, createTab(currentTab))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the tab and onViewCreated builds that tab on a fresh
        // start.
        outState.putInt(STATE_TAB, currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the tab's list; animated only while the sidebar is on screen. */
    public void setCurrentTab(int tab, boolean animate) {
        // Out-of-range requests such as -1 or 4 are ignored entirely: no state change and no
        // event.
        if (tab < 0 || tab > 3) {
            return;
        }
        final boolean changed = tab != currentTab;
        currentTab = tab;
        // Without an attached view only the index is stored. For example, setCurrentTab(2, false)
        // before the view exists sets currentTab to 2, and onViewCreated later adds the favorites
        // list.
        if (changed && isAdded() && getView() != null) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (animate) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            }
            transaction.replace(R.id.fragment_container, createTab(tab)).commitAllowingStateLoss();
        }
        // The event is posted on every real change, even when no view exists yet to show it.
        if (changed) {
            EventBus.post(new SidebarContentEvent(tab));
        }
    }

    /**
     * Index 0 and any unknown value fall to the default branch and give the alphabetic dictionary
     * list.
     */
    public static Fragment createTab(int tab) {
        switch (tab) {
            case 1:
                return RecentListFragment.newInstance();
            case 2:
                return FavoritesFragment.newInstance();
            case 3:
                return new WotdArchiveFragment();
            default:
                return new AlphabeticListFragment();
        }
    }
}
