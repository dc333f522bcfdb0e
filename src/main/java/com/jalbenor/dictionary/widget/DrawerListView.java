/*
 * Fills a drawer's top and bottom menu sections from parallel resource arrays of titles, icons and
 * item ids. Each rebuild skips the upgrade entry depending on the subscription, and also skips the
 * recommended entry in the top section for one build kind. For every remaining entry it adds a row
 * and a separator and lets a Holder fill in the row. Row clicks and the logo click go to the
 * single listener given to setOnItemClickListener. Both the setters and auth events rebuild
 * everything through bind.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import com.jalbenor.R;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.util.AppUtils;
import com.stanfy.enroscar.views.GUIUtils;

import java.util.Calendar;

import app.events.AuthStateEvent;
import app.events.EventBus;

public class DrawerListView extends LinearLayout {

    ViewGroup menuTop;
    ViewGroup menuBottom;

    private OnClickListener onItemClickListener;
    private MWSubscription subscription;
    /**
     * Starts empty, not null: Holder.render treats any non-null username, even this empty one, as
     * signed in for the account row.
     */
    private String username = "";

    public DrawerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_drawer, this);
        menuTop = (ViewGroup) findViewById(R.id.menu_top);
        menuBottom = (ViewGroup) findViewById(R.id.menu_bottom);

        Calendar calendar = Calendar.getInstance();
        TextView textView = GUIUtils.find(this, R.id.menu_copyrights);
        textView.setText(context.getString(R.string.copyright_label, calendar.get(Calendar.YEAR)));

        // The first build has no subscription and the empty username; the setters rebuild later.
        bind();
    }

    public DrawerListView(Context context) {
        this(context, null);
    }

    public DrawerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static OnClickListener getOnItemClickListener(DrawerListView view) {
        return view.onItemClickListener;
    }

    /**
     * Rebuilds both menu sections. It runs on every change to the subscription, the username or
     * the auth state. The view is on the event bus while it is attached to a window.
     */
    public void bind() {
        createTopItems();
        createBottomItems();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /** Each item's holder, kept as its tag, leaves the event bus with the item. */
    private static void releaseHolders(ViewGroup section) {
        for (int i = 0; i < section.getChildCount(); i++) {
            EventBus.unregister(section.getChildAt(i).getTag());
        }
    }

    public void createBottomItems() {
        // Old holders leave the bus before their rows are dropped, since each Holder registers
        // itself when built.
        releaseHolders(menuBottom);
        menuBottom.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The three arrays are read by the same index, so their entries must line up. The loop
        // length comes from the id array, and an entry that is not a resource reads as 0.
        final TypedArray menuTitleIds = getContext().getResources().obtainTypedArray(R.array.menu_titles_bottom);
        final TypedArray menuIcons = getContext().getResources().obtainTypedArray(R.array.menu_icons_bottom);
        final TypedArray menuItemIds = getContext().getResources().obtainTypedArray(R.array.menu_ids_bottom);
        // isPremium implies isSubscriptionEnabled. Example: an enabled, non-premium subscription
        // keeps the upgrade row in the default build but hides it in the build kind AppUtils
        // checks for.
        final boolean isSubscriptionEnabled = subscription != null && subscription.isEnabled();
        final boolean isPremium = subscription != null && subscription.isEnabled() && subscription.isPremium();

        for (int i = 0; i < menuItemIds.length(); i++) {
            int menuItemId = menuItemIds.getResourceId(i, 0);
            int titleId = menuTitleIds.getResourceId(i, 0);
            int iconResId = menuIcons.getResourceId(i, 0);

            if (AppUtils.isAppGalleryBuild()) {
                if (isSubscriptionEnabled && menuItemId == R.id.menu_upgrade) {
                    continue;
                }
            }
            else {
                if (isPremium && menuItemId == R.id.menu_upgrade) {
                    continue;
                }
            }

            View item = inflater.inflate(R.layout.sliding_menu_item_with_icon, menuTop, false);

            // The listener is looked up at click time, so rows use whichever listener is set then,
            // and a click does nothing while none is set.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener(DrawerListView.this) != null) {
                        getOnItemClickListener(DrawerListView.this).onClick(v);
                    }
                }
            });

            // Each entry adds two children, the row and then a separator.
            menuBottom.addView(item);

            View separator = inflater.inflate(R.layout.view_drawer_separator, menuBottom, false);
            menuBottom.addView(separator);

            // The Holder is kept as the row's tag so that releaseHolders finds it on the next
            // rebuild.
            Holder holder = new Holder(item);
            item.setTag(holder);
            holder.render(titleId, iconResId, menuItemId, username);
        }

        menuTitleIds.recycle();
        menuIcons.recycle();
        menuItemIds.recycle();
    }

    public void createTopItems() {
        releaseHolders(menuTop);
        menuTop.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final TypedArray menuTitleIds = getContext().getResources().obtainTypedArray(R.array.menu_titles_top);
        final TypedArray menuIcons = getContext().getResources().obtainTypedArray(R.array.menu_icons_top);
        final TypedArray menuItemIds = getContext().getResources().obtainTypedArray(R.array.menu_ids_top);
        final boolean isSubscriptionEnabled = subscription != null && subscription.isEnabled();
        final boolean isPremium = subscription != null && subscription.isEnabled() && subscription.isPremium();

        for (int i = 0; i < menuItemIds.length(); i++) {
            int menuItemId = menuItemIds.getResourceId(i, 0);
            int titleId = menuTitleIds.getResourceId(i, 0);
            int iconResId = menuIcons.getResourceId(i, 0);

            if (AppUtils.isAppGalleryBuild()) {
                // In that build kind the recommended entry is hidden from the top section,
                // whatever the subscription.
                if (menuItemId == R.id.menu_recommended || (isSubscriptionEnabled && menuItemId == R.id.menu_upgrade)) {
                    continue;
                }
            } else {
                if (isPremium && menuItemId == R.id.menu_upgrade) {
                    continue;
                }
            }

            View item = inflater.inflate(R.layout.sliding_menu_item_with_icon, menuTop, false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener(DrawerListView.this) != null) getOnItemClickListener(DrawerListView.this).onClick(v);
                }
            });

            menuTop.addView(item);
            View separator = inflater.inflate(R.layout.view_drawer_separator, menuTop, false);
            menuTop.addView(separator);
            Holder holder = new Holder(item);
            item.setTag(holder);
            holder.render(titleId, iconResId, menuItemId, username);
        }

        menuTitleIds.recycle();
        menuIcons.recycle();
        menuItemIds.recycle();
    }

    @Subscribe
    public void onAuthStateEvent(AuthStateEvent event) {
        // A null username makes the account row fall back to its plain title and icon.
        username = event.getUsername();
        bind();
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // The logo gets the listener directly; rows read it at click time, so no rebuild is needed
        // here.
        findViewById(R.id.menu_logo).setOnClickListener(onItemClickListener);
    }

    public void setSubscription(MWSubscription subscription) {
        // Both setters rebuild both sections right away.
        this.subscription = subscription;
        bind();
    }

    public void setUsername(String username) {
        this.username = username;
        bind();
    }


}
