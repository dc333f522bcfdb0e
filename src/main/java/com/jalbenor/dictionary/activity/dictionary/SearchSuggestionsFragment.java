/*
 * Shows search suggestions for an MWSearchView in a RecyclerView, with a switcher between
 * definition and thesaurus mode. loadSuggestions asks SearchSuggestionsDao for records through an
 * RxJava subscription, and the results go through showSuggestions into
 * SuggestionAdapter.updateItems. updateItems sorts the records and either lists them or shows a
 * message. A query that arrives while the fragment has no context or is being removed is kept in
 * pendingQuery and replayed in onActivityCreated. The mode lives both on the fragment and on the
 * adapter, and setThesaurusMode keeps the two in step. On tablets the root view acts as a
 * dialog-like frame: a touch outside the suggestion box collapses the search view.
 */
package com.jalbenor.dictionary.activity.dictionary;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.widget.ItemSeparatorDecoration;
import com.jalbenor.dictionary.widget.MWSearchView;
import com.stanfy.enroscar.fragments.BaseDialogFragment;
import com.stanfy.enroscar.views.GUIUtils;

import app.events.SearchModeChangedEvent;
import androidx.core.content.ContextCompat;
import app.intents.IntentFactory;
import app.events.EventBus;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class SearchSuggestionsFragment extends BaseDialogFragment implements View.OnTouchListener {

    /**
     * Injected from the app component in onCreate.
     */
    @Inject public SearchSuggestionsDao searchSuggestionsDao;

    /**
     * Created in onCreateView. showSuggestions, onLoadError and setThesaurusMode all dereference
     * it, so they need the view to exist.
     */
    public SuggestionAdapter adapter;

    public View switcherView;

    public View switcherWrapper;

    public MWSearchView searchView;

    public TextView messageView;

    public PopupWindow popupWindow;

    /**
     * Set when loadSuggestions is called while the fragment is removing or detached. It is
     * replayed in onActivityCreated and cleared in onDestroyView.
     */
    public String pendingQuery = null;

    /**
     * Picks the DAO query kind in loadSuggestions and is handed to the adapter on each update. It
     * is a plain field, so it outlives a view; onCreateView re-applies the thesaurus style from
     * it.
     */
    public boolean thesaurusMode = false;

    /**
     * Holds at most the current load, because loadSuggestions clears it before adding.
     * onDestroyView unsubscribes it, and an unsubscribed CompositeSubscription unsubscribes
     * anything added later, so onCreateView replaces it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionHolder> {

        public final Context context;

        /**
         * The adapter's copy of the mode, written by updateItems and setThesaurusMode. It decides
         * each row's background and the WordSource stamped on a clicked record.
         */
        public boolean thesaurusMode = false;

        public final List<WordRecord> items = new ArrayList<>();

        public SuggestionAdapter(Context context) {
            this.context = context;
        }

        public WordRecord getItem(int position) {
            return items.get(position);
        }

        public final void onItemClick(final WordRecord record, View clickedView) {
            // Mutates the record held in items before it is passed to the search result intent.
            record.setSource(thesaurusMode ? WordRecord.WordSource.THESAURUS : WordRecord.WordSource.DICTIONARY);
            context.startActivity(IntentFactory.createSearchResultIntent(context, record));
        }

        @Override public void onBindViewHolder(SuggestionHolder holder, int position) {
            final WordRecord wordRecord = getItem(position);
            holder.label.setText(wordRecord.getWord());
            holder.itemView.setOnClickListener(clickedView -> onItemClick(wordRecord, clickedView));
            holder.itemView.setBackgroundResource(thesaurusMode ? R.drawable.bg_list_item_thesaurus : R.drawable.bg_list_item);
        }

        @Override public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion, parent, false);
            return new SuggestionHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override public long getItemId(int position) {
            return getItem(position).getWordId();
        }

        /**
         * Replaces the whole list. When the list is null or empty, the message reads "no match" if
         * the search view has text, or "start typing" otherwise. A non-empty list is sorted in
         * place, so it must be mutable. The empty list from onLoadError never reaches the sort.
         * messageView must already be set by onCreateView.
         */
        public void updateItems(final List<WordRecord> items, boolean thesaurus) {
            this.items.clear();

            thesaurusMode = thesaurus;

            if (items == null || items.isEmpty()) {
                int text;
                if (searchView != null && !TextUtils.isEmpty(searchView.getQuery())) {
                    text = R.string.search_suggestions_no_match_found;
                } else {
                    text = R.string.search_suggestions_start_typing;
                }

                messageView.setText(text);
                messageView.setVisibility(View.VISIBLE);
            } else {
                // sort alphabetically by word ignoring special characters
                final Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                // NFD splits an accented letter into its base letter plus a combining mark, and
                // the pattern then strips the mark. So "café" compares as "cafe", and "co-op"
                // compares as "coop". Words that differ only in stripped characters compare equal
                // and keep their incoming order, since Collections.sort is stable.
                Collections.sort(items, (record1, record2) -> {
                    String word1 = Normalizer.normalize(record1.getWord(), Normalizer.Form.NFD);
                    String word2 = Normalizer.normalize(record2.getWord(), Normalizer.Form.NFD);
                    word1 = pattern.matcher(word1).replaceAll("");
                    word2 = pattern.matcher(word2).replaceAll("");
                    return word1.compareToIgnoreCase(word2);
                });

                this.items.addAll(items);

                messageView.setVisibility(View.GONE);
            }

            // A full refresh, because both the rows and the mode-dependent backgrounds may have
            // changed.
            notifyDataSetChanged();
        }

        /**
         * Rebinds every row so the backgrounds switch colour without reloading data.
         */
        public void setThesaurusMode(boolean thesaurusMode) {
            this.thesaurusMode = thesaurusMode;
            notifyDataSetChanged();
        }
    }

    public static class SuggestionHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by SearchSuggestionsFragment$SuggestionHolder_ViewBinding during
         * ButterKnife.bind.
         */
        @BindView(android.R.id.text1) TextView label;

        public SuggestionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setSearchView(MWSearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Success callback of the DAO load. It passes the fragment's mode at delivery time, not the
     * mode the query was issued with.
     */
    public final void showSuggestions(final List<WordRecord> records) {
        adapter.updateItems(records, thesaurusMode);
    }

    /**
     * A failure is shown as an empty result, so the user sees the "no match" or "start typing"
     * message rather than an error.
     */
    public final void onLoadError(Throwable error) {
        Timber.e(error, "Can't load suggestions");
        adapter.updateItems(Collections.emptyList(), thesaurusMode);
    }

    public final void onDefinitionClick(View view) {
        setThesaurusMode(false);
    }

    public final void onThesaurusClick(View view) {
        setThesaurusMode(true);
    }

    /**
     * When it can run, it first clears the previous subscription, so a slower, older load cannot
     * overwrite a newer result. The SearchableInfo comes from DictionaryActivity's searchable
     * configuration.
     */
    public void loadSuggestions(String query) {
        if (isRemoving() || getContext() == null) {
            pendingQuery = query;
        } else {
            pendingQuery = null;

            final SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
            final SearchableInfo searchableInfo = searchManager.getSearchableInfo(
                    new ComponentName(getContext(), DictionaryActivity.class));

            subscriptions.clear();
            subscriptions.add(searchSuggestionsDao.loadSuggestions(searchableInfo, query, thesaurusMode)
                    .subscribe(
                            this::showSuggestions,
                            this::onLoadError
                    )
            );
        }

        // Hides the message as soon as the query has text, even when the load was deferred.
        // messageView is null until onCreateView.
        if (!TextUtils.isEmpty(query) && messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Both style methods recolour the wrapper, the switcher and its two tabs. They need the views
     * found in onCreateView.
     */
    public final void applyDefinitionStyle() {
        switcherWrapper.setBackgroundColor(getResources().getColor(R.color.darkSlateBlue));
        switcherView.setBackgroundColor(getResources().getColor(R.color.darkSlateBlue));
        TextView definitionSwitcher = switcherView.findViewById(R.id.search_suggestion_switcher_def);
        definitionSwitcher.setBackgroundResource(R.drawable.bg_switcher_enabled_blue);
        TextView thesaurusSwitcher = switcherView.findViewById(R.id.search_suggestion_switcher_thes);
        thesaurusSwitcher.setBackgroundResource(R.drawable.bg_switcher_disabled_blue);
    }

    public final void applyThesaurusStyle() {
        switcherWrapper.setBackgroundColor(getResources().getColor(R.color.rustBrown));
        switcherView.setBackgroundColor(getResources().getColor(R.color.rustBrown));
        TextView definitionSwitcher = switcherView.findViewById(R.id.search_suggestion_switcher_def);
        definitionSwitcher.setBackgroundResource(R.drawable.bg_switcher_disabled_orange);
        TextView thesaurusSwitcher = switcherView.findViewById(R.id.search_suggestion_switcher_thes);
        thesaurusSwitcher.setBackgroundResource(R.drawable.bg_switcher_enabled_orange);
    }

    /**
     * The mode must be stored before loadSuggestions runs, because the load reads thesaurusMode.
     * The SearchModeChangedEvent is posted even when there is no search view to reload from.
     */
    public final void setThesaurusMode(boolean turnOn) {
        thesaurusMode = turnOn;
        adapter.setThesaurusMode(turnOn);

        if (turnOn) {
            applyThesaurusStyle();
        } else {
            applyDefinitionStyle();
        }

        // An empty but non-null query still triggers a reload and a stats event.
        if (searchView != null && searchView.getQuery() != null) {
            loadSuggestions(searchView.getQuery().toString());

            String label = "Switch search - " + (turnOn ? "Thesaurus" : "Definition");
            MWStatsManager.get(getActivity()).event(label, new String[][]{{"query", String.valueOf(searchView.getQuery())}});
        }
        EventBus.post(new SearchModeChangedEvent(turnOn));
    }

    /**
     * A deferred query takes precedence. Otherwise the search view's text is loaded only when it
     * is non-empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingQuery != null) {
            loadSuggestions(pendingQuery);
        } else if (searchView != null && !TextUtils.isEmpty(searchView.getQuery())) {
            loadSuggestions(searchView.getQuery().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalbeNorDictionary.getAppComponent(getContext()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed because onDestroyView leaves the previous container unsubscribed.
        subscriptions = new CompositeSubscription();

        final View view = inflater.inflate(R.layout.fragment_search_suggestions, container, false);

        final LinearLayout suggestionBox = view.findViewById(R.id.search_suggestion_box);

        if (AppUtils.isTablet(getContext())) {
            final Resources resources = getResources();
            // When the search view is in the toolbar, the box takes half of the height weight and
            // starts at the search view's x position.
            if (searchView != null && searchView.isInToolbar()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) suggestionBox.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = 0;
                layoutParams.weight = 0.50f;
                suggestionBox.setLayoutParams(layoutParams);
                suggestionBox.setX(searchView.getX());
                suggestionBox.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_recent_dialog));

                // After the first layout, the box is shifted left if it would run past the screen
                // edge. For example, with a screen width of 1280, x of 900 and width of 500, the
                // sum 1400 exceeds 1280, so x becomes 780. The listener removes itself, so this
                // runs once.
                suggestionBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (suggestionBox.getX() + suggestionBox.getWidth() > getContext().getResources().getDisplayMetrics().widthPixels) {
                            suggestionBox.setX(getContext().getResources().getDisplayMetrics().widthPixels - suggestionBox.getWidth());
                        }

                        suggestionBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) suggestionBox.getLayoutParams();
                int m = resources.getDimensionPixelOffset(R.dimen.search_suggestion_horizontal_margin);
                layoutParams.setMargins(m, 0, m, 0);
                layoutParams.height = 0;
                layoutParams.weight = 0.50f;
                suggestionBox.setLayoutParams(layoutParams);
            }

            // A clickable box consumes touches inside it, so the root's onTouch sees only touches
            // outside the box.
            suggestionBox.setClickable(true);

            // onTouch reacts only to a view with this id.
            view.setId(R.id.dialog_like_frame_id);
            view.setOnTouchListener(this);
        }

        switcherView = view.findViewById(R.id.search_suggestion_switcher);

        switcherWrapper = view.findViewById(R.id.search_suggestion_switcher_wrapper);
        switcherWrapper.setVisibility(View.VISIBLE);

        switcherView.findViewById(R.id.search_suggestion_switcher_def).setOnClickListener(this::onDefinitionClick);
        switcherView.findViewById(R.id.search_suggestion_switcher_thes).setOnClickListener(this::onThesaurusClick);

        // Restores the thesaurus styling when the mode survived from an earlier view. When the
        // mode is false, no style method is called here.
        if (thesaurusMode) {
            applyThesaurusStyle();
        }

        messageView = GUIUtils.find(view, R.id.search_suggestion_message);

        // A fresh adapter starts empty until a load delivers results.
        adapter = new SuggestionAdapter(getContext());

        final RecyclerView list = GUIUtils.find(view, android.R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new ItemSeparatorDecoration(getContext()));
        list.setAdapter(adapter);
        list.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.fragmentBackground));

        return view;
    }

    /**
     * Dismisses the popup, drops any deferred query and unsubscribes, so no late load result
     * reaches the adapter or views after teardown.
     */
    @Override
    public void onDestroyView() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        pendingQuery = null;

        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the tablet root frame carries this id.
        if (v.getId() != R.id.dialog_like_frame_id) {
            return false;
        }

        if (searchView != null) {
            // A touch outside the suggestion box collapses the search view and is consumed.
            searchView.collapse(true);
        }

        return true;
    }
}
