/*
 * Shows the home screen as a horizontal RecyclerView of at most two cards: a word-of-the-day card
 * once an item has arrived, and a games card. onStart subscribes to wotdUnit.getCurrentWOTD() and
 * feeds each item into HomeCardsAdapter.setWotdItem, which inserts, updates or removes the card at
 * position 0. FeatureLayoutManager and FeatureItemDecoration work out padding and gaps so the
 * cards sit centred with even spacing. SnapScrollListener snaps to card 0 or card 1 when scrolling
 * stops or a card is tapped. Work that needs the root view's width, the ad slot controller and the
 * adapter hookup, waits for the first global layout.
 */
package app.dictionary.home;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.wotd.WotdFragment;
import com.jalbenor.dictionary.data.WotdUnit;
import com.jalbenor.dictionary.model.WotdItem;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.CardGradients;
import com.jalbenor.dictionary.util.DateFormats;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.stanfy.enroscar.fragments.BaseFragment;
import com.stanfy.enroscar.views.GUIUtils;

import java.time.LocalDate;

import java.io.IOException;

import androidx.core.view.ViewCompat;

public class HomeCardsFragment extends BaseFragment {

    /**
     * Nothing in this class assigns it, yet onStart dereferences it without a null check. It must
     * be filled in before the fragment starts, as by the injection in onCreate.
     */
    public WotdUnit wotdUnit;

    /**
     * One instance is shared by the RecyclerView, as its scroll listener, and by the adapter, for
     * tap snapping. Both therefore read the same scrollingForward state.
     */
    public final SnapScrollListener scrollListener = new SnapScrollListener();

    public View titleBarAd;

    /**
     * Holds the word-of-the-day subscription. In RxJava 1 an unsubscribed CompositeSubscription at
     * once unsubscribes anything added to it later, so onViewCreated puts a fresh one here after
     * each onDestroyView.
     */
    public rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public View fakeSearchLayout;

    /**
     * adController stays null until the first global layout of the view, so every use of it checks
     * for null first.
     */
    public AdsControllerFactory adFactory;
    public AdEventAdapter adController;
    public HomeCardsAdapter   cardsAdapter;

    private void openSearch(View v) {
        ((DictionaryActivity)getActivity()).getController(LayoutController.class).onSearchRequested2();
    }

    /**
     * Loads the title-bar ad only when both the controller and the ad view exist. It is called
     * from onStart and from the layout callback, so whichever of the two happens later triggers
     * the load.
     */
    public void refreshAds() {
        if (adController != null && titleBarAd != null) {
            adController.onWordLoaded(null, R.id.ad_dfp_titlebar);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // / Lifecycle methods
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated and onStart, which read adFactory and wotdUnit.
        JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dictionary_cards, container, false);
    }

    @Override
    public void onDestroyView() {
        // Ending the subscription here stops word-of-the-day results from reaching an adapter
        // whose views have been torn down.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adController != null) {
            adController.onCleared();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adController != null) {
            adController.onClose();
        }
        MWStatsManager.ScreenTracker.trackFragmentScreen(this, "Home");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The method reference captures cardsAdapter as it is now. onViewCreated has already
        // created it, so it is non-null. Each start adds one more subscription to the composite.
        subscriptions.add(
                wotdUnit.getCurrentWOTD().subscribe(
                        cardsAdapter::setWotdItem,
                        this::logWotdError
                )
        );
        refreshAds();
    }

    public final void logWotdError(Throwable throwable) {
        // A network failure while the device is offline is expected, so it goes only to the local
        // log. Any other failure is reported through MWStatsManager.
        if (throwable instanceof IOException && NetworkMonitor.isOffline()){
            timber.log.Timber.e(throwable, "Can't load WOTD");
        } else {
            MWStatsManager.error(getContext(), "Can't load WOTD", throwable);
        }
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Replaces the composite that onDestroyView unsubscribed. Reusing that one would cancel
        // the next onStart subscription at once.
        subscriptions = new rx.subscriptions.CompositeSubscription();

        titleBarAd = rootView.findViewById(R.id.ad_dfp_titlebar);

        // Waits for layout so rootView.getWidth() holds the real width the ad controller needs. If
        // the fragment has no activity yet, the listener stays registered and tries again on the
        // next layout pass. Once the controller is built, it removes itself.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() != null) {
                    adController = adFactory.createFragmentSlotController(HomeCardsFragment.this, rootView.getWidth());
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    refreshAds();
                }
            }
        });

        fakeSearchLayout = rootView.findViewById(R.id.fake_search_layout);
        if (fakeSearchLayout != null) {
            fakeSearchLayout.setOnClickListener(this::openSearch);
        }

        RecyclerView featuresView = GUIUtils.find(rootView, R.id.main_page_features);
        // FeatureItemDecoration casts the parent's layout manager to FeatureLayoutManager, so
        // these two must stay paired on this view.
        featuresView.setLayoutManager(new FeatureLayoutManager(getContext()));
        featuresView.addItemDecoration(new FeatureItemDecoration());
        featuresView.addOnScrollListener(scrollListener);

        cardsAdapter = new HomeCardsAdapter(getActivity(), scrollListener);

        // Setting the adapter waits until after the first layout pass, so the first cards are laid
        // out once getWidth() is known. getSpacing and getPaddingLeft both depend on that width.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                featuresView.setAdapter(cardsAdapter);
            }
        });
    }

    public boolean isSearchBarShown() {
        // The search bar counts as shown only when the inflated layout contains
        // fake_search_layout.
        return fakeSearchLayout != null;
    }

    /**
     * Holds one or two cards. Each view type is a layout resource id, and the item id equals the
     * view type, which gives stable ids because each type appears at most once.
     */
    public static class HomeCardsAdapter extends RecyclerView.Adapter<HomeCardsAdapter.CardHolder> {

        public static abstract class CardHolder extends RecyclerView.ViewHolder {
            public CardHolder(View itemView) { super(itemView); }
            public abstract void bind(HomeCardsAdapter adapter, int position);
        }

        public static class GamesCardHolder extends CardHolder {
            public GamesCardHolder(View itemView) { super(itemView); }

            @Override
            public void bind(HomeCardsAdapter adapter, int position) {
                itemView.setOnClickListener(adapter.clickListener);
            }
        }

        public static class WotdCardHolder extends CardHolder {

            public final TextView wotdTitle;
            public final View wotdBackground;
            public final TextView wotdDescription;
            public final TextView wotdDate;

            public WotdCardHolder(View itemView) {
                super(itemView);
                wotdTitle = GUIUtils.find(itemView, R.id.card_wotd_title);
                wotdBackground = GUIUtils.find(itemView, R.id.card_wotd_bg);
                wotdDescription = GUIUtils.find(itemView, R.id.card_wotd_description);
                wotdDate = GUIUtils.find(itemView, R.id.card_wotd_date);
            }

            @Override
            public void bind(HomeCardsAdapter adapter, int position) {
                // Assumes wotdItem is non-null. getItemViewType assigns this holder only to
                // position 0 when there are two items, and that happens only while wotdItem is
                // set.
                WotdItem wotd = adapter.wotdItem;
                wotdTitle.setText(wotd.getTitle());
                wotdDescription.setText(wotd.getShortDescription());

                LocalDate pubDate = wotd.getPubDate();
                // A missing publication date falls back to today, so the gradient and the date
                // label are still produced.
                if (pubDate == null) {
                    pubDate = LocalDate.now();
                }

                GradientDrawable gradient = CardGradients.createGradient(pubDate, GradientDrawable.Orientation.TR_BL, wotdTitle.getContext());
                ViewCompat.setBackground(wotdBackground, gradient);

                wotdDate.setText(DateFormats.format(pubDate));
                itemView.setOnClickListener(adapter.clickListener);
            }
        }

        public final FragmentActivity host;
        public final SnapScrollListener scrollListener;
        /**
         * A tap first tries to snap the tapped card into full view, with target 0 for the
         * card_wotd_wrapper view and 1 for any other. It only acts if no scroll was started. For
         * example, tapping a half-visible games card scrolls it in and returns, and a second tap
         * then opens games.
         */
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try to snap
                if (recyclerView != null) {
                    boolean startOrEnd = scrollListener.snapTo(
                            recyclerView,
                            v.getId() == R.id.card_wotd_wrapper ? 0 : 1
                    );
                    if (startOrEnd) return;
                }

                if (v.getId() == R.id.card_wotd_wrapper) {
                    // Opens the card only when ensureWotdAvailable allows it. The stats event is
                    // logged either way.
                    if (WotdFragment.ensureWotdAvailable(host)) {
                        if (host instanceof DictionaryActivity) {
                            ((DictionaryActivity) host).getController(LayoutController.class).showWotdToday();
                        } else {
                            WotdFragment.show(host);
                        }
                    }
                    MWStatsManager.event(host, "HomescreenCards-WOTD");
                } else {
                    // When the host is not a DictionaryActivity, a games tap only logs the event.
                    if (host instanceof DictionaryActivity)
                        ((DictionaryActivity) host).getController(LookupDialog.class).selectMenuItem(R.id.menu_games, false);
                    MWStatsManager.event(host, "HomescreenCards-Games");
                }
            }
        };

        public WotdItem wotdItem = null;
        public RecyclerView recyclerView = null;

        /**
         * A single Runnable instance, posted after the card is inserted at position 0.
         */
        public final Runnable scrollToTopTask = () -> scrollToTop();

        public HomeCardsAdapter(FragmentActivity host, SnapScrollListener scrollListener) {
            this.host = host;
            this.scrollListener = scrollListener;
            // Stable ids keep the games card's identity when the word-of-the-day card is inserted
            // ahead of it and moves it from position 0 to 1.
            this.setHasStableIds(true);
        }

        public final void scrollToTop() {
            RecyclerView featuresView = recyclerView;
            if (featuresView != null) {
                featuresView.smoothScrollToPosition(0);
                // Offsets depend on the item count, so FeatureItemDecoration must recompute them.
                featuresView.invalidateItemDecorations();
            }
        }

        @Override
        public int getItemCount() {
            return wotdItem == null ? 1 : 2;
        }

        @Override
        public long getItemId(int i) {
            return getItemViewType(i);
        }

        @Override
        public int getItemViewType(int i) {
            // With two items, position 0 is the word-of-the-day card and position 1 the games
            // card. With one item, position 0 is the games card.
            return getItemCount() == 2 && i == 0 ? R.layout.dictionary_card_wotd : R.layout.dictionary_card_games;
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder cardHolder, int i) {
            cardHolder.bind(this, i);
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == R.layout.dictionary_card_wotd) {
                View wotd = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_card_wotd, parent, false);
                return new WotdCardHolder(wotd);
            } else {
                View games = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_card_games, parent, false);
                return new GamesCardHolder(games);
            }
        }

        /**
         * Maps the old and new values to a change notice. Set to set updates position 0. Set to
         * null removes position 0. Null to set inserts at 0 and schedules scrollToTop. Null to
         * null refreshes everything. In every case the decorations are then invalidated, because
         * spacing differs between one and two cards.
         */
        public void setWotdItem(WotdItem item) {
            boolean removed = wotdItem != null;
            boolean added = item != null;
            wotdItem = item;
            if (removed) {
                if (added)
                    notifyItemChanged(0);
                else
                    notifyItemRemoved(0);
            } else if (added) {
                notifyItemInserted(0);
                if (recyclerView != null) {
                    // The scroll to position 0 runs 300 ms later on the RecyclerView's handler,
                    // not within this call.
                    recyclerView.postDelayed(scrollToTopTask, 300);
                }
            } else {
                notifyDataSetChanged();
            }
            if (recyclerView != null) {
                recyclerView.invalidateItemDecorations();
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            // Clears the reference only if it is the view being detached, so a detach from an old
            // RecyclerView does not drop a newer one.
            if (this.recyclerView == recyclerView) {
                this.recyclerView = null;
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////

    public static class FeatureItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            FeatureLayoutManager lm = (FeatureLayoutManager) parent.getLayoutManager();

            int dividerSize = lm.getSpacing();

            // With two cards, the outer edges get the full spacing and the inner edges get half
            // each, so the middle gap equals the spacing. For example, spacing 30 gives the first
            // card 30 on the left and 15 on the right, and the second card 15 and 30. A single
            // card gets 30 on both sides.
            if (state.getItemCount() == 2) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (params.getAbsoluteAdapterPosition() == 0) {
                    outRect.set(dividerSize, 0, dividerSize / 2, 0);
                } else {
                    outRect.set(dividerSize / 2, 0, dividerSize, 0);
                }
            } else {
                outRect.set(dividerSize, 0, dividerSize, 0);
            }
        }
    }

    public static class FeatureLayoutManager extends LinearLayoutManager {

        /**
         * True on tablets, where getSpacing always returns dividerWidth and getPaddingLeft centres
         * the cards.
         */
        public final boolean centerContent;
        public final int dividerWidth;

        public FeatureLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
            dividerWidth = context.getResources().getDimensionPixelOffset(R.dimen.feature_card_divider);
            centerContent = AppUtils.isTablet(context);
        }

        /**
         * On phones with two cards, splits the width left after both cards into three equal gaps:
         * left, middle and right. For example, width 1080 and cards 300 wide give (1080 - 600) / 3
         * = 160. The result never drops below dividerWidth, which is also used on tablets or
         * before the first child is measured.
         */
        public int getSpacing() {
            int spacing = -1;
            if (!centerContent && getItemCount() == 2) {

                View first = getItemCount() > 0 ? getChildAt(0) : null;

                if (first != null && first.getMeasuredWidth() > 0) {
                    spacing = (int) ((getWidth() - 2f * first.getMeasuredWidth()) / 3f);
                }
            }

            return (spacing >= dividerWidth) ? spacing : dividerWidth;
        }

        /**
         * Centres the content. The widest measured child is multiplied by the item count, the
         * spacing is added count + 1 times, and half of what is left becomes padding, clamped at
         * 0. For example, a tablet 1600 wide with two 300 cards and divider 24 gives 600 + 72 =
         * 672, so the padding is (1600 - 672) / 2 = 464. The view's own padding is not consulted.
         */
        @Override
        public int getPaddingLeft() {
            int total = 0;
            for (int i = 0; i < getChildCount(); i++) {
                total = Math.max(getChildAt(i).getMeasuredWidth(), total);
            }

            int itemCount = getItemCount();
            total *= itemCount;
            total += getSpacing() * (itemCount + 1);

            int free = getWidth() - total;

            int padding = Math.max(free / 2, 0);

            return padding;
        }

        @Override
        public int getPaddingRight() {
            return getPaddingLeft();
        }

        @Override
        public int getExtraLayoutSpace(RecyclerView.State state) {

            // Adds one card width plus spacing, so a card just outside the visible area is laid
            // out in advance.
            int originSpace = super.getExtraLayoutSpace(state);

            if (getChildCount() > 0) {
                View first = getChildAt(0);
                return originSpace + first.getMeasuredWidth() + getSpacing();
            } else {
                return originSpace;
            }
        }
    }

    public static class SnapScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Direction of the most recent scroll. dx equal to 0 counts as backward.
         */
        public boolean scrollingForward = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // When scrolling stops, snaps to card 1 after a forward drag and to card 0 after a
            // backward one.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snapTo(recyclerView, scrollingForward ? 1 : 0);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            scrollingForward = dx > 0;
        }

        /**
         * Needs at least two attached children; otherwise it returns false. It scrolls only if the
         * target is not already completely visible, and returns true when it started a scroll. The
         * adapter's click handler relies on that result. For example, target 1 while only card 0
         * is completely visible scrolls and returns true.
         */
        public boolean snapTo(@NonNull RecyclerView recyclerView, int target) {

            if (recyclerView.getChildCount() >= 2) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (target == 0 && lm.findFirstCompletelyVisibleItemPosition() != 0
                        ||
                        target == 1 && lm.findLastCompletelyVisibleItemPosition() != 1) {
                    recyclerView.smoothScrollToPosition(target);
                    timber.log.Timber.d("Snap to %s", target);
                    return true;
                }
            }
            return false;
        }
    }
}
