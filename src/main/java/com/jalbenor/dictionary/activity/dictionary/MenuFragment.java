/*
 * Builds a two-screen navigation drawer inside a ViewFlipper: the first child is the main drawer
 * list and the second is a "more" screen whose RecyclerView rows come from three parallel resource
 * arrays. Every tap, from the drawer, the back button or a more row, goes through one listener to
 * handleItemId, keyed on the tapped view's id. That method either flips between the two screens or
 * asks the activity's BaseControllerFragment to navigate to that id. The username and subscription
 * shown come from the injected BillingListener. Event bus subscriptions refresh the subscription
 * after a purchase restore and rebind the more rows when the auth state changes.
 */
package com.jalbenor.dictionary.activity.dictionary;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.widget.DrawerListView;
import com.jalbenor.dictionary.widget.ItemSeparatorDecoration;

import views.ViewUtils;

import events.AuthStateEvent;
import app.events.EventBus;
import events.PurchasesRestoredEvent;
import events.RemoveAdsPriceEvent;

import billing.BillingListener;

import java.util.ArrayList;

import javax.inject.Inject;

import base.BaseFragment;

import com.squareup.otto.Subscribe;

import controller.BaseControllerFragment;

public class MenuFragment extends BaseFragment {
    /**
     * Switches only between child 0 (main drawer) and child 1 (more screen), through handleItemId
     * and setUserVisibleHint.
     */
    public ViewFlipper flipper;
    public DrawerListView drawerListView;
    public RecyclerView moreList;

    /**
     * Filled by injection in onCreate, so it is null until then; onViewCreated and
     * populateMoreMenu depend on it.
     */
    @Inject
    public BillingListener accountManager;

    /**
     * One listener serves the drawer list, the back button and every more row; this works because
     * each row's itemView id is set to its menu id in bind.
     */
    public final View.OnClickListener clickListener = this::onItemClick;

    private void onItemClick(final View view) {
        handleItemId(view.getId());
    }

    public final DictionaryActivity getDictionaryActivity() {
        return (DictionaryActivity) getActivity();
    }

    /**
     * Builds a new adapter on each call, and needs moreList to be assigned already. A null
     * username means the account row shows its logged-out form.
     */
    public final void populateMoreMenu() {
        String username = accountManager.isLoggedIn() ? accountManager.getUsername() : null;
        moreList.setAdapter(new MenuAdapter(getContext(), clickListener,
                                            R.array.menu_more_titles, R.array.menu_more_icons,
                                            R.array.menu_more_ids, username));
    }

    /**
     * A games tap is logged and then still reaches the default branch, so it also navigates. For
     * example, the menu_more id slides the more screen in from the right, and menu_more_back
     * slides it back from the left.
     */
    public final void handleItemId(final int id) {
        if (id == R.id.menu_games) {
            MWStatsManager.event(getContext(), "HamburgerMenu-GamesTapped");
        }

        // Fetched for every id, including the two ids that only flip screens.
        BaseControllerFragment controller = getDictionaryActivity().getController(BaseControllerFragment.class);

        switch (id) {
            case R.id.menu_logo:
                controller.navigate(R.id.menu_logo, false);
                break;
            case R.id.menu_more:
                //flip more screen
                flipper.setInAnimation(getContext(), R.anim.slidein_from_right);
                flipper.setOutAnimation(getContext(), R.anim.slideout_to_left);
                flipper.setDisplayedChild(1);
                break;
            case R.id.menu_more_back:
                //flip more back
                flipper.setInAnimation(getContext(), R.anim.slidein_from_left);
                flipper.setOutAnimation(getContext(), R.anim.slideout_to_right);
                flipper.setDisplayedChild(0);
                break;
            default:
                controller.navigate(id, false);
                break;
        }

    }

    /**
     * Guarded because the purchase-restored event or an outside caller can arrive before
     * onViewCreated has found the list.
     */
    public void refreshSubscription() {
        if (drawerListView != null) {
            MWSubscription subscription = accountManager.getSubscription();
            drawerListView.setSubscription(subscription);
        }
    }

    public void setSubscription(MWSubscription subscription) {
        if (drawerListView != null) {
            drawerListView.setSubscription(subscription);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before onViewCreated, which reads accountManager.
        JalbeNorDictionary.get(this).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onPause() {
        // The fragment is registered only between onResume and onPause, so a restore event that
        // fires while paused is not delivered here.
        EventBus.unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onPurchasesRestored(PurchasesRestoredEvent evt) {
        refreshSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        flipper = (ViewFlipper) ViewUtils.findView(view, R.id.menu_flipper);
        drawerListView = (DrawerListView) ViewUtils.findView(view, R.id.drawer_list_view);

        String username = accountManager.isLoggedIn() ? accountManager.getUsername() : null;

        drawerListView.setOnItemClickListener(clickListener);
        // Called only after drawerListView is assigned, so the null guard passes and the
        // subscription is shown.
        refreshSubscription();
        drawerListView.setUsername(username);

        // Pads the top by the inset from AppUtils, leaving the side and bottom padding at zero.
        flipper.setPadding(0, AppUtils.getTopInset(getContext()), 0, 0);

        //more screen back button
        view.findViewById(R.id.menu_more_back).setOnClickListener(clickListener);
        //more screen recycler view
        moreList = (RecyclerView) ViewUtils.findView(view, R.id.rv_more);
        // The layout manager and divider are set before populateMoreMenu attaches the adapter.
        moreList.setLayoutManager(new LinearLayoutManager(getContext()));
        moreList
                .addItemDecoration(new ItemSeparatorDecoration(getContext(), R.dimen.menu_divider_padding));
        populateMoreMenu();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //back to the first child without animation
        flipper.setInAnimation(null);
        flipper.setOutAnimation(null);
        flipper.setDisplayedChild(0);
    }

    /**
     * Holds one row's menu id and its title and icon resource ids.
     */
    public static class MenuItem2 {
        public final int id;
        public final int titleRes;
        public final int iconRes;

        public MenuItem2(int id, int titleRes, int iconRes) {
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Turns the resource arrays into rows. It registers itself on the event bus so the account row
     * can follow login and logout.
     */
    public static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder> {

        public ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
        public final LayoutInflater inflater;
        public final View.OnClickListener clickListener;
        public String username;

        public MenuAdapter(final Context c, final View.OnClickListener clickListener, final int titlesRes,
                           final int iconsRes, final int idsRes, String username) {
            this.username = username;

            // The three arrays line up by index and the loop length comes from ids; a missing
            // title or icon entry reads as 0.
            TypedArray titles = c.getResources().obtainTypedArray(titlesRes);
            TypedArray icons = c.getResources().obtainTypedArray(iconsRes);
            TypedArray ids = c.getResources().obtainTypedArray(idsRes);

            boolean upgraded = JalbeNorDictionary.getInstance(c).isUpgraded();
            boolean modalUpgrade = JalbeNorDictionary.getInstance(c).isUpgraded();

            for (int i = 0; i < ids.length(); i++) {
                final int id = ids.getResourceId(i, 0);
                final int titleRes = titles.getResourceId(i, 0);
                final int iconRes = icons.getResourceId(i, 0);

                // With recommended hidden, the recommended row is dropped. In both branches the
                // upgrade row is dropped once the app reports it is upgraded, so a four-entry
                // array with both rows filtered yields two items.
                if (AppUtils.shouldHideRecommended()) {
                    //hide recommended
                    if (id == R.id.menu_recommended) {
                        continue;
                    }

                    //hide upgrade if upgraded
                    if (id == R.id.menu_upgrade && modalUpgrade) {
                        continue;
                    }
                } else {
                    //hide upgrade if upgraded
                    if (id == R.id.menu_upgrade && upgraded) {
                        continue;
                    }
                }

                MenuItem2 newItem = new MenuItem2(id, titleRes, iconRes);
                items.add(newItem);
            }

            // The TypedArrays are released once every entry has been copied into MenuItem2.
            titles.recycle();
            icons.recycle();
            ids.recycle();

            this.inflater = LayoutInflater.from(c);
            this.clickListener = clickListener;

            // Stable ids use each row's menu resource id, so the ids in the array must be
            // distinct.
            setHasStableIds(true);
            EventBus.register(this);
        }

        @Override
        public void onBindViewHolder(final MenuItemViewHolder holder, final int position) {
            final MenuItem2 item = items.get(position);
            // Every row receives the username, but only the account row uses it.
            holder.bind(item.titleRes, item.iconRes, item.id, username);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public MenuItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new MenuItemViewHolder(inflater.inflate(R.layout.sliding_menu_item_with_icon, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(final int position) {
            return items.get(position).id;
        }

        @Subscribe
        public void onAuthStateEvent(AuthStateEvent evt) {
            // Rebinds every row so the account row's title, icon and subtitle match the new login
            // state.
            username = evt.getUsername();
            notifyDataSetChanged();
        }

        public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
            public final TextView title;
            public final TextView subTitle;
            public final ImageView icon;
            public final ImageView arrow;
            public final ViewGroup container;

            public MenuItemViewHolder(final View itemView) {
                super(itemView);

                title = (TextView) ViewUtils.findView(itemView, R.id.title);
                subTitle = (TextView) ViewUtils.findView(itemView, R.id.sub_title);
                icon = (ImageView) ViewUtils.findView(itemView, R.id.icon);
                arrow = (ImageView) ViewUtils.findView(itemView, R.id.menu_arrow_right);
                container = (ViewGroup) ViewUtils.findView(itemView, R.id.container);

                // Each holder registers itself and unregisters on its first RemoveAdsPriceEvent.
                EventBus.register(this);
            }

            public void bind(final int titleRes, final int iconRes, final int id, String username) {
                title.setText(titleRes);
                //fix clicking
                title.setClickable(false);
                title.setFocusable(false);

                // Reset on every bind because holders are recycled; only the signed-in account row
                // shows it again.
                subTitle.setVisibility(View.GONE);

                icon.setImageResource(iconRes);

                // New params on each bind, so a recycled holder never keeps the account row's top
                // margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //show account
                if (id == R.id.menu_account) {
                    // When logged out, the account row keeps the array's title and icon set above.
                    if (username != null) {
                        icon.setImageResource(R.drawable.ic_menu_account_auth);
                        title.setText(R.string.menu_your_account);
                        subTitle.setText(username);
                        subTitle.setVisibility(View.VISIBLE);
                    }

                    lp.setMargins(0, container.getContext().getResources().getDimensionPixelSize(R.dimen.menu_account_spacer), 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }
                container.setLayoutParams(lp);

                // Matched on the title resource, not the id, so any row titled menu_more shows the
                // arrow.
                if (titleRes == R.string.menu_more) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.GONE);
                }

                // The id lets the shared click listener map this row back to its menu item through
                // view.getId.
                itemView.setId(id);
            }

            @Subscribe
            public void onRemoveAdsPriceEvent(RemoveAdsPriceEvent evt) {
                EventBus.unregister(this);
            }
        }
    }
}
