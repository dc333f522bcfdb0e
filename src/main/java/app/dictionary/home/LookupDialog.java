package app.dictionary.home;

import android.content.Intent;

import app.ui.BaseDictionaryFragment;

import component.ActivityComponent;

/**
 * The lookup part of the main screen: the entry points the activity, the menus and the definition
 * pages call (intents, back and search keys, menu items, word lookups), each handed to the hooks
 * that the layout controllers implement.
 */
public abstract class LookupDialog extends BaseDictionaryFragment {

    /** Handles a menu item; returns false for unknown ids. */
    public abstract boolean onMenuItemSelected2(int itemId, boolean fromOverflow);

    /** Returns true if the search request has been handled. */
    public abstract boolean onSearchRequested2();

    public abstract void openMainPageDrawer2(boolean pendingHistoryReturn);

    public abstract void openWord(String word, boolean fromDeepLink, int position, String name);

    public abstract void openWordDefinition(String word, boolean fromDeepLink, int position,
            String section, boolean thesaurusSearch);

    /** A search intent (typed or voice query). */
    public abstract void onNewSearchIntent(Intent intent);

    /** A view intent: search suggestion, custom scheme or site link. */
    public abstract void handleDeepLink(Intent intent);

    public abstract boolean hasWordPager();

    public abstract void searchWord(String query);

    /**
     * Returns {@code true} if the back press has been handled. At the root nothing is left to go
     * back to, so the activity gets it.
     */
    public boolean onBackPressed2() {
        return false;
    }

    public void handleViewIntent(Intent intent) {
        handleDeepLink(intent);
    }

    public void handleSearchIntent(Intent intent) {
        onNewSearchIntent(intent);
    }

    public boolean handleBackPressed() {
        return onBackPressed2();
    }

    public boolean handleSearchRequested() {
        return onSearchRequested2();
    }

    /**
     * Goes back to the main page after a period of inactivity.
     */
    public void resetSearch(boolean pendingHistoryReturn) {
        openMainPageDrawer2(pendingHistoryReturn);
    }

    public boolean onMenuItemSelected(int itemId, boolean fromOverflow) {
        return onMenuItemSelected2(itemId, fromOverflow);
    }

    public boolean selectMenuItem(int itemId, boolean fromOverflow) {
        return onMenuItemSelected(itemId, fromOverflow);
    }

    /** Opens a cross-referenced word as a dictionary lookup, at no particular entry. */
    public void lookupWord(String word, boolean fromDeepLink) {
        openWord(word, fromDeepLink, -1, null);
    }

    /** Opens a word named by a deep link at the top of its definition. */
    public void openDeepLinkWord(String word, boolean fromDeepLink, boolean thesaurusSearch) {
        openWordDefinition(word, fromDeepLink, -1, null, thesaurusSearch);
    }

    public void search(String query, boolean fromDeepLink, int entryIndex, String senseIndex,
            boolean thesaurusSearch) {
        openWordDefinition(query, fromDeepLink, entryIndex, senseIndex, thesaurusSearch);
    }

    /**
     * Searches a submitted query. Only a query the user typed ends the first-click state; a deep
     * link keeps it.
     */
    public void onNewSearchIntent2(String query, boolean fromDeepLink) {
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        if (!fromDeepLink && getActivity() != null) {
            getDictionary().setFirstClick(false);
        }
        searchWord(query.trim());
    }

    /** True while the lookup screen is resumed and shown. */
    public boolean isActive() {
        return isResumed() && !isHidden();
    }

    /** The host activity as a component that reports its active state, or null. */
    public ActivityComponent getActivityComponent() {
        return getActivity() instanceof ActivityComponent ? (ActivityComponent) getActivity() : null;
    }
}
