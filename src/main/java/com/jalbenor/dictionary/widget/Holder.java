/*
 * Fills one drawer menu row from resource ids, and registers itself on the event bus when created.
 * render sets the title and icon and hides the sub-title. For the account row with a non-null
 * username it shows the signed-in icon, a fixed title and the username instead. Only the row
 * titled menu_more shows the arrow. The row's view id becomes the menu item id, so click listeners
 * can tell the rows apart.
 */
package com.jalbenor.dictionary.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import com.jalbenor.R;
import com.stanfy.enroscar.views.GUIUtils;

import app.events.EventBus;
import events.RemoveAdsPriceEvent;

class Holder {
    View itemView;
    TextView textView;
    TextView accountName;
    ImageView iconView;
    ImageView arrowView;
    ViewGroup container;

    public Holder(View itemView) {
        this.itemView = itemView;
        textView = GUIUtils.find(itemView, R.id.title);
        accountName = GUIUtils.find(itemView, R.id.sub_title);
        iconView = GUIUtils.find(itemView, R.id.icon);
        arrowView = GUIUtils.find(itemView, R.id.menu_arrow_right);
        container = GUIUtils.find(itemView, R.id.container);
        EventBus.register(this);
    }

    @Subscribe
    public void onRemoveAdsPriceEvent(RemoveAdsPriceEvent event) {
        // Leaves the bus on the first such event, without reading it.
        EventBus.unregister(this);
    }

    public void render(int titleId, int iconResId, int menuItemId, String username) {
        textView.setText(titleId);

        // The title neither takes clicks nor focus, so those reach the row.
        textView.setClickable(false);
        textView.setFocusable(false);
        accountName.setVisibility(View.GONE);

        iconView.setImageResource(iconResId);

        if (menuItemId == R.id.menu_account && username != null) {
            iconView.setImageResource(R.drawable.ic_menu_account_auth);
            textView.setText(R.string.menu_your_account);
            accountName.setText(username);
            accountName.setVisibility(View.VISIBLE);
        }

        if (titleId == R.string.menu_more) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
        itemView.setId(menuItemId);
    }
}
