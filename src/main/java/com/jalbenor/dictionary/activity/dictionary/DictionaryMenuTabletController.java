/*
 * Tablet dictionary controller that adds toolbar menu items and drives a sidebar of four tabs: 0
 * dictionary, 1 recents, 2 favorites, 3 word of the day. setupToolbar builds the item views once
 * from four parallel resource arrays, and updateMenuIcons later finds them again by id to refresh
 * their icons. Clicks from those views and from the options menu both go through
 * onMenuItemSelected, which opens screens or calls selectTab. sidebarOpen is shared state, set by
 * openSidebar, closeSidebar and the drawer listener, and it decides whether a toolbar item shows
 * its selected icon. The controller registers on two buses, getBus() and EventBus, each paired
 * with its own unregister callback.
 */
package com.jalbenor.dictionary.activity.dictionary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.widget.Space;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.about.AboutMWFragment;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;

import app.events.EventBus;
import events.RemoveAdsPriceEvent;

import com.jalbenor.dictionary.activity.wotd.WotdArchiveFragment;

import logging.Logger2;

import java.time.LocalDate;

import sharing.ShareUtils;

import copyright.CopyrightFragment;

import com.squareup.otto.Subscribe;

import controller.ControllerFragment;

import ui.ViewUtils;

public class DictionaryMenuTabletController extends DictionaryPhoneController
        implements ActionBar.OnMenuVisibilityListener {

    /**
     * Created and added on a fresh start; after a state restore it is looked up again by its tag,
     * so it is non-null once onActivityCreated has run.
     */
    public SidebarMenuFragment sidebarFragment;
    public DrawerLayout drawerLayout;
    /**
     * Set at the end of setupToolbar; guards repeat setup and icon refreshes before the toolbar
     * item views exist.
     */
    public boolean toolbarInitialized;
    /**
     * True for good when the layout has no drawer; otherwise it tracks the drawer through
     * openSidebar, closeSidebar and the drawer listener.
     */
    public boolean sidebarOpen;

    @Override
    public void updateThesaurusMode2(boolean isThesaurusMode) {
        super.updateThesaurusMode2(isThesaurusMode);
        // updateMenuIcons finds views by id, so it waits until setupToolbar has added them.
        if (toolbarInitialized) {
            updateMenuIcons();
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        // Runs once; later calls leave the toolbar as it is.
        if (toolbarInitialized) return;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The four arrays are read at the same index for one item, so they must list items in the
        // same order; the loop is bounded by the titles array's length.
        final TypedArray titles = getResources().obtainTypedArray(R.array.menu_titles_toolbar);
        final TypedArray menuIds = getResources().obtainTypedArray(R.array.menu_ids_toolbar);
        final TypedArray icons = getResources().obtainTypedArray(R.array.menu_icons_toolbar);
        final TypedArray selectedIcons =
                getResources().obtainTypedArray(R.array.menu_selected_icons_toolbar);
        final View logoView = inflater.inflate(R.layout.toolbar_logo, toolbar, false);
        // Zero insets let the logo sit flush against the toolbar's start edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.addView(logoView);

        for (int itemIndex = 0; itemIndex < titles.length(); itemIndex++) {
            final int iconRes = icons.getResourceId(itemIndex, 0);
            final int iconSelectedRes = selectedIcons.getResourceId(itemIndex, 0);
            final int titleRes = titles.getResourceId(itemIndex, 0);
            final int menuId = menuIds.getResourceId(itemIndex, 0);
            // An item whose id is already in the toolbar is skipped, so no duplicate views are
            // added.
            if (toolbar.findViewById(menuId) != null) continue;

            final View menuItemView = inflater.inflate(R.layout.toolbar_menu_item_with_icon, toolbar, false);
            final TextView title = (TextView) ViewUtils.findChild(menuItemView, R.id.title);
            title.setText(titleRes);
            // The title neither takes clicks nor focus, so a tap reaches the item view, which
            // holds menuClickListener.
            title.setClickable(false);
            title.setFocusable(false);
            menuItemView.setId(menuId);
            menuItemView.setOnClickListener(menuClickListener);
            setMenuItemIcons(menuItemView, iconRes, iconSelectedRes);
            toolbar.addView(menuItemView);
        }

        // Fixed-width gap after the items, sized by the tablet_menu_search_space dimension.
        final Space space = new Space(getContext());
        space.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.tablet_menu_search_space));
        toolbar.addView(space);

        // TypedArrays are shared resources and are recycled once all reads are done.
        titles.recycle();
        menuIds.recycle();
        icons.recycle();
        selectedIcons.recycle();
        toolbarInitialized = true;
    }

    public void showDictionaryTab() {
        // While dictionary content is shown, selectTab(0) toggles the sidebar; otherwise the main
        // page opens and tab 0 is selected in the sidebar.
        if (getCurrentFragment() instanceof ControllerFragment ||
                getCurrentFragment() instanceof WordPagerFragment) {
            selectTab(0);
        } else {
            super.openMainPage();
            sidebarFragment.setSelectedTab(0, isSidebarClosed());
        }
    }

    /**
     * Re-applies each toolbar item's normal or selected icon, using the view the activity returns
     * from getMenuView.
     */
    public final void updateMenuIcons() {
        View menuView = getDictionaryActivity().getMenuView();
        final TypedArray icons = getResources().obtainTypedArray(R.array.menu_icons_toolbar);
        final TypedArray selectedIcons =
                getResources().obtainTypedArray(R.array.menu_selected_icons_toolbar);
        final TypedArray menuIds = getResources().obtainTypedArray(R.array.menu_ids_toolbar);

        for (int itemIndex = 0; itemIndex < menuIds.length(); itemIndex++) {
            int menuItemId = menuIds.getResourceId(itemIndex, 0);
            int menuItemIconRes = icons.getResourceId(itemIndex, 0);
            int menuItemIconSelectedRes = selectedIcons.getResourceId(itemIndex, 0);
            final View menuItemView = menuView.findViewById(menuItemId);

            // The account item resets its title each pass, then switches title and icons to the
            // signed-in variants when authManager reports authentication.
            if (menuItemId == R.id.menu_account) {
                final TextView title = (TextView) menuItemView.findViewById(R.id.title);
                title.setText(R.string.menu_account);
                if (authManager.isAuthenticated()) {
                    title.setText(R.string.menu_your_account);
                    menuItemIconRes = R.drawable.ic_tab_acc_auth;
                    menuItemIconSelectedRes = R.drawable.ic_tab_acc_auth_sel;
                }
            }

            setMenuItemIcons(menuItemView, menuItemIconRes, menuItemIconSelectedRes);
        }

        icons.recycle();
        selectedIcons.recycle();
        menuIds.recycle();
    }

    public final boolean isSidebarClosed() {
        return drawerLayout == null || drawerLayout.isDrawerVisible(Gravity.START);
    }

    /**
     * Only true while the sidebar is open and its selected tab matches the item: dictionary 0,
     * recents 1, favorites 2, word of the day 3.
     */
    public final boolean isTabSelected(int menuId) {
        if (!sidebarOpen) return false;
        if (menuId == R.id.menu_favorites && sidebarFragment.getSelectedTab() == 2) {
            return true;
        } else if (menuId == R.id.menu_dictionary && sidebarFragment.getSelectedTab() == 0) {
            return true;
        } else if (menuId == R.id.menu_recents && sidebarFragment.getSelectedTab() == 1) {
            return true;
        } else return menuId == R.id.menu_wotd && sidebarFragment.getSelectedTab() == 3;
    }

    /**
     * Example: if tab 2 is already selected and isSidebarClosed() is false, the sidebar closes;
     * otherwise tab 2 is selected and the sidebar opens. Icons are refreshed in both cases.
     */
    public final void selectTab(int tab) {
        final boolean selected = sidebarFragment.getSelectedTab() == tab;
        if (!selected || !isSidebarClosed()) {
            sidebarFragment.setSelectedTab(tab, isSidebarClosed());
            openSidebar();
        } else {
            closeSidebar();
        }
        updateMenuIcons();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open drawer first and consumes the press; otherwise the parent handles
        // it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBus().register(this);
        drawerLayout = (DrawerLayout) ViewUtils.findView(getActivity(), R.id.side_content_drawer);
        // With no drawer the sidebar is always shown, so it counts as open.
        sidebarOpen = drawerLayout == null;
        if (drawerLayout != null) {
            // Locked closed blocks opening by swipe; openSidebar can still open it from code.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // openSidebar sets sidebarOpen before this callback, so the refresh here only
                    // runs when the drawer opened by another path.
                    if (!sidebarOpen) {
                        sidebarOpen = true;
                        updateMenuIcons();
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (sidebarOpen) {
                        sidebarOpen = false;
                        updateMenuIcons();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }
        // A fresh start adds the sidebar fragment; a restore reuses the one the fragment manager
        // already holds.
        if (savedInstanceState == null) {
            sidebarFragment = new SidebarMenuFragment();
            getFragmentManager().beginTransaction().add(R.id.sidebar_container, sidebarFragment,
                    SidebarMenuFragment.TAG).commit();
        } else {
            sidebarFragment = (SidebarMenuFragment) getFragmentManager()
                    .findFragmentByTag(SidebarMenuFragment.TAG);
        }
    }

    @Subscribe
    public void onRemoveAdsPriceEvent(RemoveAdsPriceEvent event) {
        throw null;
    }

    @Override
    public boolean onMenuItemSelected(int itemId, boolean fromOptionsMenu) {
        // Called before every item, including unknown ids.
        beforeMenuAction();
        // Returns true for items handled here in full; account, dictionary, games, restore
        // purchases, upgrade and unknown ids fall through to return false.
        switch (itemId) {
            case R.id.menu_about_mw:
                trackEvent(MWStatsManager.Event.ViewAbout);
                showFragment(new AboutMWFragment());
                return true;
            case R.id.menu_account:
                openAccount();
                break;
            case R.id.menu_copyrights:
                trackEvent(MWStatsManager.Event.ViewCopyright);
                showFragment(new CopyrightFragment());
                return true;
            case R.id.menu_dictionary:
                showDictionaryTab();
                break;
            case R.id.menu_favorites:
                trackEvent(MWStatsManager.Event.ViewFavorites);
                selectTab(2);
                return true;
            case R.id.menu_feedback:
                // Sends feedback with the current subscription and feedbackDetails, using an empty
                // string as the fourth text argument.
                ShareUtils.sendFeedback(getActivity(), getString(R.string.feedback_email),
                        billingListener.getSubscription(), getString(R.string.feedback_subject),
                        "", feedbackDetails);
                return true;
            case R.id.menu_games:
                openGames();
                break;
            case R.id.menu_rate:
                ShareUtils.rateApp(getActivity());
                return true;
            case R.id.menu_recents:
                trackEvent(MWStatsManager.Event.ViewRecent);
                selectTab(1);
                return true;
            case R.id.menu_recommended: {
                trackEvent(MWStatsManager.Event.ViewRecommendedApps);
                final Intent intent = ShareUtils.getRecommendedAppsIntent(getActivity());
                // No recommended-apps intent means nothing is started, but the item still counts
                // as handled.
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            }
            case R.id.menu_restore_purchases:
                restorePurchases();
                break;
            case R.id.menu_share_app:
                ShareUtils.shareApp(getActivity());
                return true;
            case R.id.menu_upgrade:
                openUpgrade();
                break;
            case R.id.menu_wotd:
                openWotdToday();
                return true;
            default:
                ViewUtils.showMessage(getActivity(), getString(R.string.no_app_to_handle_intent));
                break;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options-menu items pass fromOptionsMenu as true; toolbar views pass false.
        return onMenuItemSelected(item.getItemId(), true);
    }

    /**
     * One listener shared by every toolbar item view; it passes the clicked view's id as the item
     * id.
     */
    public final View.OnClickListener menuClickListener = this::onMenuItemClick;

    private void onMenuItemClick(View menuItem) {
        onMenuItemSelected(menuItem.getId(), false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final MWSubscription subscription = billingListener.getSubscription();
        // The upgrade item is removed only when a subscription exists and is both premium and
        // enabled.
        if (subscription != null && subscription.isPremium() && subscription.isEnabled()) {
            menu.removeItem(R.id.menu_upgrade);
        }
        if (AppUtils.shouldHideRecommendedApps()) {
            menu.removeItem(R.id.menu_recommended);
        }
        // Items already shown in the toolbar are removed from the options menu so they do not
        // appear twice.
        final TypedArray menuIds = getResources().obtainTypedArray(R.array.menu_ids_toolbar);
        for (int i = 0; i < menuIds.length(); i++) {
            menu.removeItem(menuIds.getResourceId(i, 0));
        }
        menuIds.recycle();

        // MenuBuilder is a restricted AppCompat class, hence the lint suppression; it makes item
        // icons show in the overflow list.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the getBus() registration in onActivityCreated.
        getBus().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger2.d("onLowMemory()=%dMB", AppUtils.getMemoryMb());
    }

    @Override
    public void onFragmentChanged(Fragment fragment) {
    }

    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        // Opening the options menu closes the sidebar; hiding it does nothing.
        if (!isVisible) return;
        closeSidebar();
    }

    @Subscribe
    public void onSidebarContentChanged(SidebarMenuFragment.ContentChangedEvent event) {
        if (toolbarInitialized) {
            // Exceptions from the refresh are swallowed, so a sidebar change never fails because
            // of the toolbar.
            try {
                updateMenuIcons();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The EventBus registration follows the view's lifetime, unlike the getBus() one.
        EventBus.register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSearchExpandChanged(boolean isExpanded) {
        super.onSearchExpandChanged(isExpanded);
        // Expanding search closes the sidebar; collapsing it leaves the sidebar as it is.
        if (isExpanded) {
            closeSidebar();
        }
    }

    @Override
    public void openWotdPage() {
        // Toggles the word-of-the-day tab with the same rules as selectTab.
        selectTab(3);
    }

    @Override
    public void openWotdToday() {
        // When the archive is already shown, tab 3 is toggled; otherwise today's word opens and
        // tab 3 is selected in the sidebar.
        if (getCurrentFragment() instanceof WotdArchiveFragment) {
            selectTab(3);
        } else {
            super.openWotdToday();
            sidebarFragment.setSelectedTab(3, isSidebarClosed());
        }
    }

    @Override
    public void openWotdForDate(LocalDate date) {
        // Opening a specific date or a new current word closes the sidebar.
        super.openWotdForDate(date);
        closeSidebar();
    }

    @Override
    public void onCurrentWordChanged(WordRecord word) {
        super.onCurrentWordChanged(word);
        closeSidebar();
    }

    public final void setMenuItemIcons(View menuItemView, int iconRes, int iconSelectedRes) {
        final ImageView icon = (ImageView) ViewUtils.findChild(menuItemView, R.id.icon);
        // The selected icon is used only when isTabSelected holds, which needs sidebarOpen; each
        // drawable is mutated before wrapping.
        if (!isTabSelected(menuItemView.getId())) {
            icon.setImageDrawable(DrawableCompat.wrap(DrawableCompat.wrap(
                    ContextCompat.getDrawable(getContext(), iconRes).mutate())));
        } else {
            icon.setImageDrawable(DrawableCompat.wrap(
                    ContextCompat.getDrawable(getContext(), iconSelectedRes).mutate()));
        }
    }

    public final void openSidebar() {
        // Without a drawer this is a no-op and sidebarOpen stays true.
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
            sidebarOpen = true;
        }
    }

    public final void closeSidebar() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
            sidebarOpen = false;
        }
    }
}
