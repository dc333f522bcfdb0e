/*
 * Drives the navigation drawer: a ViewFlipper whose child 0 is the main DrawerListView and child 1
 * the "more" RecyclerView. Clicks from both lists and the back button go through one listener into
 * handleMenuItem. That method flips pages for the more and back ids and passes every other id to
 * the host DictionaryActivity's LookupDialog controller. The session supplies the username and
 * subscription. The fragment listens on the EventBus only while resumed, whereas MenuAdapter and
 * its holders register when they are created and are unregistered through release in
 * onDestroyView.
 */
package app.dictionary.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DictionaryFragment;

import com.squareup.otto.Subscribe;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.widget.DrawerListView;
import com.jalbenor.dictionary.widget.ItemSeparatorDecoration;
import com.stanfy.enroscar.views.GUIUtils;

import java.util.ArrayList;

import app.events.EventBus;
import app.events.AuthStateEvent;
import app.events.PurchasesRestoredEvent;
import events.RemoveAdsPriceEvent;

public class MenuFragment extends DictionaryFragment {
    /**
     * Read in onViewCreated and setupMoreAdapter without a null check, so it must be injected in
     * onCreate first.
     */
    public AppPreferences2 session;

    public ViewFlipper menuFlipper;
    public DrawerListView drawerListView;
    public RecyclerView moreRecyclerView;

    /**
     * A single listener serves all rows. It works because every row's view id is its menu id;
     * MenuItemHolder.bind sets that id.
     */
    public final View.OnClickListener itemClickListener = this::onItemClick;

    private DictionaryActivity getDictionaryActivity() {
        return (DictionaryActivity) getActivity();
    }

    public final void setupMoreAdapter() {

        // Without an access token the username is null, and the account row keeps its signed-out
        // look.
        String username = session.hasAccessToken() ? session.getUsername() : null;

        // The new adapter registers itself on the EventBus in its constructor. onDestroyView
        // unregisters it through release.
        MenuAdapter adapter = new MenuAdapter(
                getContext(),
                itemClickListener,
                R.array.menu_more_titles,
                R.array.menu_more_icons,
                R.array.menu_more_ids,
                username
        );
        moreRecyclerView.setAdapter(adapter);
    }

    public final void onItemClick(@NonNull final View view) {
        handleMenuItem(view.getId());
    }

    /**
     * Animations are cleared first, so the jump back to page 0 happens with no slide.
     */
    public void resetFlipper() {
        menuFlipper.setInAnimation(null);
        menuFlipper.setOutAnimation(null);
        menuFlipper.setDisplayedChild(0);
    }

    /**
     * Games taps are logged before dispatch. The more and back ids flip pages with slide
     * animations in opposite directions. Every other id, menu_logo included, goes to
     * selectMenuItem with false.
     */
    public final void handleMenuItem(@IdRes final int itemId) {
        if (itemId == R.id.menu_games) {
            MWStatsManager.event(getContext(), "HamburgerMenu-GamesTapped");
        }
        LookupDialog lookupDialog = getDictionaryActivity().getController(LookupDialog.class);
        switch (itemId) {
            case R.id.menu_more:
                menuFlipper.setInAnimation(getContext(), R.anim.slidein_from_right);
                menuFlipper.setOutAnimation(getContext(), R.anim.slideout_to_left);
                menuFlipper.setDisplayedChild(1);
                break;
            case R.id.menu_more_back:
                menuFlipper.setInAnimation(getContext(), R.anim.slidein_from_left);
                menuFlipper.setOutAnimation(getContext(), R.anim.slideout_to_right);
                menuFlipper.setDisplayedChild(0);
                break;
            case R.id.menu_logo:
                lookupDialog.selectMenuItem(R.id.menu_logo, false);
                break;
            default:
                lookupDialog.selectMenuItem(itemId, false);
        }
    }

    public void refreshSubscription() {
        // drawerListView is null until onViewCreated. This method re-reads the subscription from
        // the session, while setSubscription passes on whatever value it is given, null included.
        if (drawerListView != null) {
            final MWSubscription subscription = session.getSubscription();
            drawerListView.setSubscription(subscription);
        }
    }

    public void setSubscription(final @Nullable MWSubscription subscription) {
        if (drawerListView != null) {
            drawerListView.setSubscription(subscription);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // / Lifecycle methods
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        return li.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onPause() {
        // Matches the register call in onResume, so PurchasesRestoredEvent reaches this fragment
        // only while it is resumed.
        EventBus.unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onPurchasesRestored(PurchasesRestoredEvent purchasesRestoredEvent) {
        refreshSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter's and holders' bus registrations before the view goes away. The
        // instanceof check also covers a missing adapter.
        if (moreRecyclerView != null && moreRecyclerView.getAdapter() instanceof MenuAdapter) {
            ((MenuAdapter) moreRecyclerView.getAdapter()).release();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);

        menuFlipper = GUIUtils.find(view, R.id.menu_flipper);
        drawerListView = GUIUtils.find(view, R.id.drawer_list_view);

        String username = session.hasAccessToken() ?
                session.getUsername() :
                null;

        drawerListView.setOnItemClickListener(itemClickListener);
        refreshSubscription();
        drawerListView.setUsername(username);

        // Top padding equal to the status bar height keeps the menu content below the status bar.
        menuFlipper.setPadding(0, AppUtils.getStatusBarHeight(getContext()), 0, 0);

        // The back button shares the row listener. Its id, menu_more_back, flips back to page 0.
        view.findViewById(R.id.menu_more_back).setOnClickListener(itemClickListener);

        moreRecyclerView = GUIUtils.find(view, R.id.rv_more);
        moreRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        moreRecyclerView.addItemDecoration(new ItemSeparatorDecoration(getContext(), R.dimen.menu_divider_padding));

        // Called last, because it needs moreRecyclerView to be assigned.
        setupMoreAdapter();
    }

    /**
     * Menu adapter
     */
    @SuppressWarnings("WeakerAccess")
    public static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemHolder> {
        /**
         * Built once from three parallel typed arrays: index i in the titles, icons and ids arrays
         * describes one row. The titles and icons arrays must have at least as many entries as
         * ids.
         */
        public ArrayList<MenuItem2> items = new ArrayList<>();
        public final LayoutInflater inflater;
        public final View.OnClickListener clickListener;
        public       String             username;
        private final ArrayList<MenuItemHolder> holders = new ArrayList<>();

        public MenuAdapter(final Context context, final View.OnClickListener clickListener,
                    @ArrayRes final int titlesRes, @ArrayRes final int iconsRes,
                    @ArrayRes final int idRes, final String username) {
            this.username = username;
            TypedArray titles = context.getResources().obtainTypedArray(titlesRes);
            TypedArray icons = context.getResources().obtainTypedArray(iconsRes);
            TypedArray ids = context.getResources().obtainTypedArray(idRes);

            boolean hasSubscription = JalbeNorDictionary.from(context).hasActiveSubscription();
            boolean hasActiveSubscription = JalbeNorDictionary.from(context).hasActiveSubscription();

            // AppGallery builds always drop menu_recommended, and drop menu_upgrade while a
            // subscription is active. Other builds drop only menu_upgrade while subscribed. For
            // example, a subscriber on an AppGallery build sees neither row.
            for (int i = 0; i < ids.length(); i++) {
                // A missing entry reads as 0.
                int id = ids.getResourceId(i, 0);

                int titleResourceId = titles.getResourceId(i, 0);
                int iconResourceId = icons.getResourceId(i, 0);

                if (AppUtils.isAppGalleryBuild()) {
                    if (id != R.id.menu_recommended && (!hasActiveSubscription || id != R.id.menu_upgrade)) {
                        MenuItem2 item = new MenuItem2(id, titleResourceId, iconResourceId);
                        items.add(item);
                    }
                } else {
                    if (!hasSubscription || id != R.id.menu_upgrade) {
                        MenuItem2 item = new MenuItem2(id, titleResourceId, iconResourceId);
                        items.add(item);
                    }
                }
            }
            // TypedArrays are recycled once every value has been copied into MenuItem2 objects.
            titles.recycle();
            icons.recycle();
            ids.recycle();

            inflater = LayoutInflater.from(context);
            this.clickListener = clickListener;

            setHasStableIds(true);
            // Registered for AuthStateEvent. This must be balanced by release(), which
            // MenuFragment calls in onDestroyView.
            EventBus.register(this);
        }

        @Override
        public void onBindViewHolder(final MenuItemHolder holder, final int position) {
            final MenuItem2 item = items.get(position);
            holder.bind(item.titleRes, item.iconRes, item.menuId, username);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public MenuItemHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            MenuItemHolder holder = new MenuItemHolder(inflater.inflate(R.layout.sliding_menu_item_with_icon, parent, false));
            // Each holder registers itself on the bus in its constructor. It is tracked here so
            // release can unregister it.
            holders.add(holder);
            return holder;
        }

        @Override
        public int getItemCount() { return items.size(); }

        /**
         * The stable id is the menu id, which assumes no id repeats in the ids array.
         */
        @Override
        public long getItemId(final int position) { return items.get(position).menuId; }

        @Subscribe
        public void onAuthStateEvent(AuthStateEvent authStateEvent) {
            // Rebinding every row lets the account row switch between its signed-in and signed-out
            // forms. A null username gives the signed-out form.
            username = authStateEvent.getUsername();
            notifyDataSetChanged();
        }

        private void release() {
            EventBus.unregister(this);
            // Unregisters every holder ever created by this adapter, then forgets them.
            for (MenuItemHolder holder : holders) {
                EventBus.unregister(holder);
            }
            holders.clear();
        }

        public static class MenuItemHolder extends RecyclerView.ViewHolder {
            public final TextView  title;
            public final TextView  subTitle;
            public final ImageView icon;
            public final ImageView arrow;
            public final ViewGroup container;

            public MenuItemHolder(View view) {
                super(view);
                title = GUIUtils.find(view, butterknife.R.id.title);
                subTitle = GUIUtils.find(view, R.id.sub_title);
                icon = GUIUtils.find(view, butterknife.R.id.icon);
                arrow = GUIUtils.find(view, R.id.menu_arrow_right);
                container = GUIUtils.find(view, R.id.container);
                // Stays registered until the first RemoveAdsPriceEvent arrives or the adapter
                // calls release.
                EventBus.register(this);
            }

            public void bind(@StringRes final int titleRes,
                             @DrawableRes final int iconRes,
                             @IdRes final int id,
                             final String username) {
                title.setText(titleRes);
                title.setClickable(false);
                title.setFocusable(false);
                // The subtitle is hidden and a new LayoutParams is built on every bind. Holders
                // are recycled, so the account row's subtitle and spacer must not carry over to
                // other rows.
                subTitle.setVisibility(View.GONE);
                icon.setImageResource(iconRes);

                RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The account row always gets the top spacer. When signed in, its icon, title and
                // subtitle switch to show the username.
                if (id == R.id.menu_account) {
                    if (username != null) {
                        icon.setImageResource(R.drawable.ic_menu_account_auth);
                        title.setText(R.string.menu_your_account);
                        subTitle.setText(username);
                        subTitle.setVisibility(View.VISIBLE);
                    }
                    Context context = container.getContext();
                    containerLayoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.menu_account_spacer), 0, 0);
                } else {
                    containerLayoutParams.setMargins(0, 0, 0, 0);
                }
                container.setLayoutParams(containerLayoutParams);

                // The arrow is keyed on the title resource, not the menu id.
                if (titleRes == R.string.menu_more) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.GONE);
                }
                // Sets the row's id to the menu id, which onItemClick later reads back.
                itemView.setId(id);
            }

            @Subscribe
            public void onRemoveAdsPriceEvent(RemoveAdsPriceEvent event) {
                // Unregisters on the first event and does nothing else.
                EventBus.unregister(this);
            }
        }
    }

    public static class MenuItem2 {
        public final int menuId;
        public final @StringRes int titleRes;
        public final @DrawableRes int iconRes;

        public MenuItem2(@IdRes final int menuId, @StringRes int titleRes,
                  @DrawableRes int iconRes) {
            this.menuId = menuId;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }
}
