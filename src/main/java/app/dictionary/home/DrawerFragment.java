/*
 * Drives the main screen's navigation: a row of toolbar menu items and an optional side drawer
 * that hosts a SidebarFragment with tabs 0 dictionary, 1 recents, 2 favorites and 3 word of the
 * day. Toolbar clicks, options menu picks and listener calls all pass through onMenuItemSelected,
 * which either toggles a sidebar tab through selectTab or opens another screen. drawerOpenFlag
 * decides which toolbar icon is drawn as selected. toolbarInflated guards most icon refreshes,
 * because refreshMenuIcons looks up the items that setupToolbarInsets adds. Layouts without a
 * drawer keep the flag true.
 */
package app.dictionary.home;

import app.intents.IntentFactory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.widget.Space;

import com.squareup.otto.Subscribe;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.about.AboutMWFragment;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.views.GUIUtils;

import component.ActivityComponent;

import copyright.CopyrightFragment;

import java.time.LocalDate;

import logging.Logger2;

import wotd.WordOfTheDayFragment;

import app.events.EventBus;
import events.RemoveAdsPriceEvent;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class DrawerFragment extends LayoutController implements WordPagerFragment.Listener, ActivityComponent.Listener {

  public DrawerLayout drawerLayout;
  public SidebarFragment sidebarFragment;

  /// True when drawer is open or we don't have a drawer.
  public boolean drawerOpenFlag;
  /**
   * Set once setupToolbarInsets has added the menu items; it stops them from being added twice and
   * gates most icon refreshes.
   */
  public boolean toolbarInflated;

  /**
   * One shared listener serves every toolbar item, because each item's view id is its menu id.
   */
  public final View.OnClickListener menuClickListener = this::onMenuClick;

  private void onMenuClick(View item) {
    onMenuItemSelected(item.getId(), false);
  }

  /**
   * Clears any search query first, then dispatches on the menu id. Returns true after actions that
   * open a tab, a screen or another app. Returns false for dictionary, account, upgrade, restore
   * purchases, games and unknown ids; an unknown id also shows a no-app toast.
   */
  @Override
  public boolean onMenuItemSelected(int menuId, boolean forceNewAction) {
    clearSearchQuery();
    switch (menuId) {
      case R.id.menu_recents: {
        logStatsEvent(MWStatsManager.Event.ViewRecent);
        selectTab(1);
        break;
      }

      case R.id.menu_dictionary: {
        showDictionaryTab();
        return false;
      }

      case R.id.menu_favorites: {
        logStatsEvent(MWStatsManager.Event.ViewFavorites);
        selectTab(2);
        break;
      }

      case R.id.menu_wotd: {
        showWotdToday();
        break;
      }

      case R.id.menu_account: {
        showAccount();
        return false;
      }

      case R.id.menu_share_app: {
        IntentFactory.shareApp(getActivity());
        break;
      }

      case R.id.menu_rate: {
        IntentFactory.rateApp(getActivity());
        break;
      }

      case R.id.menu_feedback: {
        // Hands the feedback address, subject, stored subscription and an empty body to
        // sendContactUs together with the asset delivery use case.
        final String email = getString(R.string.feedback_email);
        final MWSubscription subscription = preferences.getSubscription();
        final String subject = getString(R.string.feedback_subject);
        final String body = "";
        IntentFactory.sendContactUs(getActivity(), email, subscription, subject, body, playAssetDeliveryUseCase);
        break;
      }

      case R.id.menu_upgrade: {
        showUpgrade();
        return false;
      }

      case R.id.menu_about_mw: {
        logStatsEvent(MWStatsManager.Event.ViewAbout);
        addBackStackListener(new AboutMWFragment());
        break;
      }

      case R.id.menu_copyrights: {
        logStatsEvent(MWStatsManager.Event.ViewCopyright);
        addBackStackListener(new CopyrightFragment());
        break;
      }

      case R.id.menu_restore_purchases: {
        restorePurchasesWithDialog();
        return false;
      }

      case R.id.menu_recommended: {
        logStatsEvent(MWStatsManager.Event.ViewRecommendedApps);
        // createStoreIntent can return null; then nothing starts, but the item still counts as
        // handled.
        Intent intent = IntentFactory.createStoreIntent(getActivity());
        if (intent != null) {
          startActivity(intent);
        }
        break;
      }

      case R.id.menu_games: {
        showGames();
        return false;
      }

      default: {
        GUIUtils.shortToast(getActivity(), getString(R.string.no_app_to_handle_intent));
        return false;
      }
    }

    return true;
  }

  /**
   * Builds the toolbar once: a logo, then one item for each entry of four parallel resource arrays
   * read at the same index, then a fixed-width Space. The titles array sets the count, so the
   * other arrays need at least as many entries; a missing resource reads as 0.
   */
  @Override public void setupToolbarInsets(Toolbar toolbar) {
    if (toolbarInflated) return;

    LayoutInflater inflater = LayoutInflater.from(getContext());
    TypedArray titles = getResources().obtainTypedArray(R.array.menu_titles_toolbar);
    TypedArray ids = getResources().obtainTypedArray(R.array.menu_ids_toolbar);
    TypedArray icons = getResources().obtainTypedArray(R.array.menu_icons_toolbar);
    TypedArray selIcons = getResources().obtainTypedArray(R.array.menu_selected_icons_toolbar);

    View logo = inflater.inflate(R.layout.toolbar_logo, toolbar, false);
    toolbar.setContentInsetsAbsolute(0, 0);
    toolbar.addView(logo);

    for (int i = 0; i < titles.length(); i++) {
      int iconRes = icons.getResourceId(i, 0);
      int selIconRes = selIcons.getResourceId(i, 0);
      int titleRes = titles.getResourceId(i, 0);
      int id = ids.getResourceId(i, 0);

      // Already added ?
      if (toolbar.findViewById(id) != null) continue;

      View view = inflater.inflate(R.layout.toolbar_menu_item_with_icon, toolbar, false);
      TextView tv = GUIUtils.find(view, butterknife.R.id.title);
      tv.setText(titleRes);
      // The title must not take clicks or focus, so that taps reach the item view and its
      // menuClickListener.
      tv.setClickable(false);
      tv.setFocusable(false);
      setMenuTextSize(tv);
      view.setId(id);
      view.setOnClickListener(menuClickListener);
      setMenuItemIcons(view, iconRes, selIconRes);

      toolbar.addView(view);
    }

    View space = new Space(getContext());
    space.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.tablet_menu_search_space));
    toolbar.addView(space);

    titles.recycle();
    ids.recycle();
    icons.recycle();
    selIcons.recycle();
    toolbarInflated = true;

    ViewCompat.setOnApplyWindowInsetsListener(toolbar, this::applyWindowInsets);
  }

  @Override public void updateThesaurusMode(boolean isChecked) {
    super.updateThesaurusMode(isChecked);
    if (toolbarInflated) refreshMenuIcons();
  }

  @Override
  public void onActiveChanged(boolean isActive) {
    if (!isActive) return;
    closeDrawer();
  }

  public final void setMenuTextSize(TextView tv) {
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.toolbar_menu_item_text_size));
  }

  public final void closeDrawer() {
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(Gravity.START);
      drawerOpenFlag = false;
      if (toolbarInflated) refreshMenuIcons();
    }
  }

  /**
   * Redraws every toolbar icon from the current state, using isCurrentTab to choose the plain or
   * selected icon. The account item is reset to its default title each time and switched to the
   * signed-in title and icons when authManager reports authentication, so signing out reverts it
   * on the next refresh.
   */
  public final void refreshMenuIcons() {
    View toolbar = getDictionaryActivity().getToolbar();
    TypedArray icons = getResources().obtainTypedArray(R.array.menu_icons_toolbar);
    TypedArray selIcons = getResources().obtainTypedArray(R.array.menu_selected_icons_toolbar);
    TypedArray ids = getResources().obtainTypedArray(R.array.menu_ids_toolbar);

    for (int i = 0; i < ids.length(); i++) {
      int id = ids.getResourceId(i, 0);
      int iconRes = icons.getResourceId(i, 0);
      int selIconRes = selIcons.getResourceId(i, 0);
      View view = toolbar.findViewById(id);

      if (id == R.id.menu_account) {
        TextView tv = view.findViewById(butterknife.R.id.title);
        tv.setText(R.string.menu_account);

        if (authManager.isAuthenticated()) {
          tv.setText(R.string.menu_your_account);
          iconRes = R.drawable.ic_tab_acc_auth;
          selIconRes = R.drawable.ic_tab_acc_auth_sel;
        }
      }

      setMenuItemIcons(view, iconRes, selIconRes);
    }

    icons.recycle();
    selIcons.recycle();
    ids.recycle();
  }

  public final boolean isDrawerShowing() {
    return (drawerLayout == null || drawerLayout.isDrawerVisible(Gravity.START));
  }

  public final boolean isCurrentTab(int id) {
    // No tab is marked current while the drawer is closed. Example: with the drawer open on
    // sidebar tab 2, only menu_favorites returns true.
    if (!drawerOpenFlag) return false;
    if (id == R.id.menu_favorites && sidebarFragment.getCurrentTab() == 2) return true;
    else if (id == R.id.menu_dictionary && sidebarFragment.getCurrentTab() == 0) return true;
    else if (id == R.id.menu_recents && sidebarFragment.getCurrentTab() == 1) return true;
    else if (id == R.id.menu_wotd && sidebarFragment.getCurrentTab() == 3) return true;
    else return false;
  }

  /**
   * Pads the toolbar left, top and right by the system bar insets and the bottom by a fixed 4 dp.
   * The height is set to wrap_content so that the padding grows the bar. Returning CONSUMED keeps
   * the insets from reaching child views.
   */
  public final WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
    androidx.core.graphics.Insets topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
    if (layoutParams != null) {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      v.setLayoutParams(layoutParams);
    }
    v.setPadding(topInset.left, topInset.top, topInset.right, ToastUtils.dpToPx(getContext(), 4.0F));
    return WindowInsetsCompat.CONSUMED;
  }

  @Override
  public void setRecord(WordRecord record) {
    super.setRecord(record);
    closeDrawer();
  }

  @Override
  public void updateToolbarTitle(Fragment fragment) {

  }

  @Override
  public void onSearchExpandChanged(boolean isExpanded) {
    super.onSearchExpandChanged(isExpanded);
    if (isExpanded) closeDrawer();
  }

  public void showDictionaryTab() {
    // If dictionary content is already on screen, tab 0 is toggled like any other tab. Otherwise
    // the home screen is shown and the sidebar moves to tab 0 without opening the drawer.
    if (getCurrentFragment() instanceof HomeCardsFragment || getCurrentFragment() instanceof WordPagerFragment) {
      selectTab(0);
    } else {
      super.showHome();
      sidebarFragment.setCurrentTab(0, isDrawerShowing());
    }
  }

  @Override
  public void showWotdToday() {
    // Same pattern for tab 3: toggle it when the word of the day is already shown, otherwise show
    // today's entry and move the sidebar to tab 3.
    if (getCurrentFragment() instanceof WordOfTheDayFragment) {
      selectTab(3);
    } else {
      super.showWotdToday();
      sidebarFragment.setCurrentTab(3, isDrawerShowing());
    }
  }

  @Override
  public void showWotdForDate(LocalDate date) {
    super.showWotdForDate(date);
    closeDrawer();
  }

  @Override
  public void showWotdArchive() {
    selectTab(3);
  }

  public final void openDrawer() {
    if (drawerLayout != null) {
      drawerLayout.openDrawer(Gravity.START);
      drawerOpenFlag = true;
    }
  }

  public final void setMenuItemIcons(View view, int iconRes, int selIconRes) {
    ImageView iv = GUIUtils.find(view, butterknife.R.id.icon);

    // Current content ?
    if (!isCurrentTab(view.getId())) {
      // mutate keeps later changes to this drawable from affecting other drawables loaded from the
      // same resource.
      iv.setImageDrawable(androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.core.graphics.drawable.DrawableCompat.wrap(
          androidx.core.content.ContextCompat.getDrawable(getContext(), iconRes).mutate())));
    } else {
      iv.setImageDrawable(androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.core.content.ContextCompat.getDrawable(getContext(), selIconRes).mutate()));
    }

  }

  public final void selectTab(int position) {
    // Picking the tab that is already shown in a visible drawer closes the drawer; any other pick
    // switches the tab and opens it. Example: on tab 1, selectTab(1) closes the drawer, while
    // selectTab(2) switches to favorites and opens it. Without a drawer, reselecting does nothing
    // and a new pick only switches the tab.
    if (sidebarFragment.getCurrentTab() == position && isDrawerShowing())
      closeDrawer();
    else {
      sidebarFragment.setCurrentTab(position, isDrawerShowing());
      openDrawer();
    }
    refreshMenuIcons();
  }

  @Override
  public boolean onBackPressed2() {
    // Closes an open drawer and consumes the back press. The listener's onDrawerClosed then clears
    // drawerOpenFlag and refreshes the icons.
    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
      return true;
    }
    return super.onBackPressed2();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ActivityComponent component = getActivityComponent();
    if (component != null) component.addListener(this);

    drawerLayout = GUIUtils.find(getActivity(), R.id.side_content_drawer);
    // With no drawer in the layout the flag starts true, and nothing below changes it.
    drawerOpenFlag = (drawerLayout == null);

    if (drawerLayout != null) {
      // Locked closed
      drawerLayout.setDrawerLockMode(1);
      // Keeps drawerOpenFlag in step when the drawer opens or closes without going through
      // openDrawer or closeDrawer, as after onBackPressed2.
      drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
          // Refresh only on a real change. openDrawer and closeDrawer set the flag before these
          // callbacks, and closeDrawer and selectTab refresh on their own.
          if (!drawerOpenFlag) {
            drawerOpenFlag = true;
            DrawerFragment.this.refreshMenuIcons();
          }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
          if (drawerOpenFlag) {
            drawerOpenFlag = false;
            DrawerFragment.this.refreshMenuIcons();
          }
        }

        @Override public void onDrawerStateChanged(int newState) {}
        @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
      });
    }

    // A fresh start adds a new SidebarFragment to the parent fragment manager. After a restore,
    // the manager has already recreated the fragment, so it is found by tag rather than added a
    // second time. commitAllowingStateLoss lets the commit run even after state was saved.
    if (savedInstanceState == null) {
      sidebarFragment = new SidebarFragment();
      getParentFragmentManager()
          .beginTransaction()
          .add(R.id.sidebar_container, sidebarFragment, SidebarFragment.TAG)
          .commitAllowingStateLoss();
    } else {
      FragmentManager fm = getParentFragmentManager();
      sidebarFragment = (SidebarFragment) fm.findFragmentByTag(SidebarFragment.TAG);
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // We should not display the upgrade option for premium users
    MWSubscription subscription = preferences.getSubscription();
    if (subscription != null && subscription.isPremium() && subscription.isEnabled()) {
      menu.removeItem(R.id.menu_upgrade);
    }

    if (AppUtils.isAppGalleryBuild()) {
      menu.removeItem(R.id.menu_recommended);
    }

    // Items already shown on the toolbar are removed from the options menu so that they do not
    // appear twice.
    TypedArray ids = getResources().obtainTypedArray(R.array.menu_ids_toolbar);
    for (int i = 0; i < ids.length(); i++) {
      menu.removeItem(ids.getResourceId(i, 0));
    }
    ids.recycle();

    if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
      ((androidx.appcompat.view.menu.MenuBuilder) menu).setOptionalIconsVisible(true);
    }
  }

  @Override
  public void onDestroy() {
    final ActivityComponent activity = getActivityComponent();
    if (activity != null) {
      activity.removeListener(this);
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // Pairs with the registration in onViewCreated, so the bus subscription lasts only as long as
    // the view.
    EventBus.unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Logger2.log("onLowMemory()=%dMB", AppUtils.getAvailableMemoryMb());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return onMenuItemSelected(item.getItemId(), true);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    EventBus.register(this);
  }

  @Subscribe
  public void onSidebarContentChanged(SidebarFragment.SidebarContentEvent event) {
    // Refreshes only once the toolbar items exist, and swallows any exception so that this handler
    // never throws.
    if (toolbarInflated) {
      try {
        refreshMenuIcons();
      } catch (Exception ignore) {
      }
    }
  }

  @Subscribe
  public void onRemoveAdsPriceEvent(RemoveAdsPriceEvent event) {
    throw null;
  }
}
