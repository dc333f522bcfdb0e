/*
 * Shows the search history as a list, newest first, lets the user select and delete entries, and
 * opens a word's search result on tap. onCreate injects dependencies, builds the adapter and reads
 * any saved selection. onViewCreated wires the list, state view, title bar and ads, and
 * onActivityCreated starts the loader whose result fills the adapter in onLoadFinished. Deletes
 * run through an async query handler and end with a change notification on the history URI.
 * Selection mode is shared by the adapter, the title bar flipper and the options menu, and
 * updateSelectionMode keeps all three in step.
 */
package com.jalbenor.dictionary.activity.recent;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.intents.IntentFactory;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.data.ContentLoaderUtils;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.ToastUtils;
import com.jalbenor.dictionary.widget.ItemSeparatorDecoration;
import com.jalbenor.dictionary.widget.MessageStateViewCreator;
import com.stanfy.enroscar.content.NotifyingAsyncQueryHandler;
import com.stanfy.enroscar.content.loader.ContentLoader;
import com.stanfy.enroscar.content.loader.ResponseData;
import com.stanfy.enroscar.content.loader.ResponseDataLoaderCallbacks;
import com.stanfy.enroscar.fragments.BaseDialogFragment;
import com.stanfy.enroscar.views.GUIUtils;
import com.stanfy.enroscar.views.StateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentListFragment extends BaseDialogFragment implements NotifyingAsyncQueryHandler.AsyncQueryListener,
        ResponseDataLoaderCallbacks<List<WordRecord>>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onViewCreated only on non-tablet devices and null otherwise, which onDestroyView
     * checks.
     */
    public AdEventAdapter adController;
    /**
     * Used in onViewCreated to build the ad controller, so on non-tablet devices it must be
     * non-null by then.
     */
    public AdsControllerFactory adFactory;

    public RecentWordsAdapter adapter;

    /** Selected positions restored from the saved state. */
    public int[] checkedWordIds;

    public View doneButton;
    public View editRecentButton;
    /**
     * Read from the arguments in onCreate. A popup keeps its title bar visible and gets no options
     * menu.
     */
    public boolean isPopup;

    public RecyclerView recyclerView;
    /**
     * Created in onCreate with this fragment as listener and set to null in onDetach.
     */
    public NotifyingAsyncQueryHandler queryHandler;

    public SwipeRefreshLayout swipeRefresh;
    public StateView stateView;
    public ViewFlipper titlebarFlipper;
    public SyncManager syncManager;

    /**
     * Collects the id and word string of each record, queueing one remove sync action per word
     * when sync is on, then issues a single async delete. For ids 3 and 7 the selection becomes
     * word_id IN (3,7), and the word strings travel as the cookie. An empty list does nothing: no
     * sync request and no delete.
     */
    private void deleteWords(List<WordRecord> words) {
        List<Long> ids = new ArrayList<>();
        List<String> wordValues = new ArrayList<>();
        for (WordRecord word : words) {
            ids.add(word.getWordId());
            wordValues.add(word.getWord());
            if (isSyncEnabled()) {
                syncManager.addSyncAction("remove", word.getWord(), word.getSource());
            }
        }
        if ((words.size() > 0)) {
            if (isSyncEnabled()) {
                // Sync is requested once, after every action has been queued, not once per word.
                syncManager.requestSync();
            }
            String idCriteria = new StringBuilder("word_id" + " IN ").append("(").append(TextUtils
                    .join(",", ids)).append(")").toString();
            // Token 477 lets onDeleteComplete recognise this result and lets onDestroyView cancel
            // it.
            queryHandler.startDelete(477, wordValues, getSearchHistoryUri(), idCriteria, null);
        }
    }

    private void onDoneClicked(View view) {
        updateSelectionMode(false);
    }

    private void onEditClicked(View view) {
        updateSelectionMode(true);
    }

    /**
     * initLoader reuses a surviving loader with id 476 or creates one through onCreateLoader. The
     * state view stays in state 3 until onLoadFinished replaces it.
     */
    private void startLoader() {
        stateView.setState(3, null);
        getLoaderManager().initLoader(476, null, this);
    }

    public static RecentListFragment newInstance() {
        return newInstance(false, false);
    }

    /**
     * Both flags go into the arguments bundle. onCreate reads the popup flag back and expects the
     * bundle to exist, so instances should come from these factories.
     */
    public static RecentListFragment newInstance(boolean restore, boolean isPopup) {
        RecentListFragment recent = new RecentListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("recent_favorite_from_overflow", restore);
        arguments.putBoolean("recent_favorite_is_popup", isPopup);
        recent.setArguments(arguments);
        return recent;
    }

    /**
     * checkedWordIds holds adapter positions. A restore happens only when their count equals the
     * loaded item count: with 5 items, a saved [0,1,2,3,4] re-enters selection mode with those
     * positions, while a saved [0,2] is dropped. Either way the field ends null, so a later load
     * won't reapply it.
     */
    private void restoreCheckedWords() {
        if (checkedWordIds != null) {
            // Restore only when the loaded data size still matches the saved selection
            if (adapter.getItemCount() == checkedWordIds.length && checkedWordIds.length != 0) {
                adapter.setSelectionMode(true);
                // restore positions
                List<Integer> posisitions = new ArrayList<>(checkedWordIds.length);
                for (int wordId : checkedWordIds) {
                    posisitions.add(wordId);
                }
                adapter.setSelectedPositions(posisitions);
                adapter.notifyDataSetChanged();
                // reset clicked list ids
                checkedWordIds = null;
                return;
            }
        }
        checkedWordIds = null;
    }

    private void selectAll() {
        adapter.setSelectionMode(true);
        adapter.selectAll();
        adapter.notifyDataSetChanged();
    }

    /**
     * When every item is selected, say 5 of 5, a confirmation dialog in mode 0 is shown and
     * nothing is deleted here. Otherwise, say 2 of 5, the marked rows are deleted at once. An
     * empty list with nothing selected also counts as all and shows the dialog.
     */
    private void confirmDelete() {
        final List<Integer> selected = adapter.getSelectedPositions();
        boolean deleteAll = adapter.getItemCount() == selected.size();

        if (deleteAll) {
            DeleteConfirmationDialog dialog = new DeleteConfirmationDialog();
            Bundle args = new Bundle();
            args.putInt("EXTRA_RECENT_MODE", 0);
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), "recent-delete-confirmation");
            MWStatsManager.get(getActivity()).event(getAnalyticsName() + " - Delete - All");
        } else {
            deleteMarked();
            MWStatsManager.get(getActivity()).event(getAnalyticsName() + " - Delete - Marked");
        }
    }

    /**
     * Static entry point, used by the adapter listener set up in onCreate.
     */
    public static void deleteWordsFrom(RecentListFragment fragment, List<WordRecord> words) {
        fragment.deleteWords(words);
    }

    /**
     * Needs a created view and a live query handler. After onDetach the handler is null and a
     * toast is shown instead.
     */
    public void deleteMarked() {
        if (recyclerView != null && queryHandler != null) {
            deleteWords(adapter.getSelectedItems());
        } else {
            ToastUtils.show(getActivity(), R.string.recent_error_while_deleting);
        }
    }

    /**
     * Overridable hooks follow: adapter, content URI, empty message, analytics label and sync
     * switch. Loading, deleting and change notification all go through getSearchHistoryUri.
     */
    public RecentWordsAdapter createAdapter() {
        return new RecentWordsAdapter(getContext());
    }

    public Uri getSearchHistoryUri() {
        return Data.uri().searchHistory();
    }

    public CharSequence getEmptyMessage() {
        return getString(R.string.recent_no_words);
    }

    public String getAnalyticsName() {
        return "Recent";
    }

    /**
     * deleteWords queues sync actions only when this returns true, and here it always returns
     * false.
     */
    public Boolean isSyncEnabled() {
        return false;
    }

    public final void onDeleteClicked(View v) {
        confirmDelete();
    }

    /**
     * Switches on selection and asks the adapter to select every row before confirmDelete compares
     * selected and total counts.
     */
    public final void onDeleteAllClicked(View v) {
        selectAll();
        confirmDelete();
    }

    @Override
    public void onRefresh() {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts here, after onViewCreated has found stateView, which startLoader and
        // onLoadFinished both use.
        super.onActivityCreated(savedInstanceState);
        startLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);
        queryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);

        Bundle arguments = getArguments();
        // Throws if the fragment was created without arguments; newInstance always supplies them.
        isPopup = arguments.getBoolean("recent_favorite_is_popup");

        // Picks up positions stored by onSaveInstanceState, which onLoadFinished later tries to
        // restore.
        if (savedInstanceState != null && savedInstanceState.containsKey("recent_checked_words")) {
            checkedWordIds = savedInstanceState.getIntArray("recent_checked_words");
        }

        MWStatsManager.get(getActivity()).event("Open - " + getAnalyticsName());

        // Popups get no options menu; their title bar carries the edit and done buttons instead.
        if (!isPopup) {
            setHasOptionsMenu(true);
        }

        adapter = createAdapter();
        // Stable ids let the RecyclerView keep item identity across notifyDataSetChanged calls.
        adapter.setHasStableIds(true);
        adapter.setListener(new RecentWordsAdapter.RecentActionListener() {

            @Override
            public void openItem(WordRecord word) {
                openWord(word);
            }

            @Override
            public void deleteItem(WordRecord word) {
                deleteWordsFrom(RecentListFragment.this, Collections.singletonList(word));
            }
        });
    }

    @Override
    public Loader<ResponseData<List<WordRecord>>> onCreateLoader(int id, Bundle args) {
        // Queries the history URI with the record projection, newest first by word_created, and
        // maps rows through WordRecord.FACTORY.
        return ContentLoader
                .of(ContentLoaderUtils.<WordRecord>createListLoaderFactory(WordRecord.FACTORY))
                .uri(getSearchHistoryUri()).projection(WordRecord.Contract.PROJECTION)
                .sort("word_created" + " DESC").get(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.word_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recents, container, false);
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        // Only the delete tokens trigger a change notification on the history URI, so observers of
        // that URI learn of the removal.
        if (token == 477 || token == 478) {
            getActivity().getContentResolver().notifyChange(getSearchHistoryUri(), null, false);
        }
    }

    @Override
    public void onDestroyView() {
        // No ad controller exists on tablets, hence the null check.
        if (adController != null) {
            adController.onStart();
        }

        // Drops any delete that hasn't started yet, together with its callback, before the view
        // goes away.
        queryHandler.cancelOperation(477);
        queryHandler.cancelOperation(478);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Detaches this fragment from the handler and drops the handler, after which deleteMarked
        // falls back to its error toast.
        queryHandler.setQueryListener(null);
        queryHandler = null;
        super.onDetach();
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        // do nothing
    }

    @Override
    public void onLoaderReset(Loader<ResponseData<List<WordRecord>>> loader) {
        // do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // These menu entries mirror the title bar's edit and done buttons for the non-popup case,
        // which is the only one with a menu.
        if (item.getItemId() == R.id.menu_edit) {
            updateSelectionMode(true);
            return true;
        }

        if (item.getItemId() == R.id.menu_done) {
            updateSelectionMode(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With no items both entries are hidden. Otherwise exactly one shows: edit outside
        // selection mode, done inside it.
        final boolean selectMode = adapter.isSelectionMode();
        menu.findItem(R.id.menu_edit).setVisible(!selectMode && adapter.getItemCount() > 0);
        menu.findItem(R.id.menu_done).setVisible(selectMode && adapter.getItemCount() > 0);
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts outside selection mode, with the title bar and menu reset to match.
        updateSelectionMode(false);

        MWStatsManager.ScreenTracker.trackFragmentScreen(this, "Recents List");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-empty selection is saved, as an int array that onCreate reads back under the
        // same key.
        if (adapter != null && adapter.getSelectedPositions() != null && adapter.getSelectedPositions().size() > 0) {
            final List<Integer> positions = adapter.getSelectedPositions();
            final int[] result = new int[positions.size()];
            for (int i = 0; i < positions.size(); i++) {
                result[i] = positions.get(i);
            }
            outState.putIntArray("recent_checked_words", result);
        }
    }

    public void openWord(WordRecord word) {
        // Opens the search result screen for the word, then logs the selection event.
        startActivity(IntentFactory.createSearchResultIntent(getActivity(), word));
        MWStatsManager.event(getActivity(), MWStatsManager.Event.RecentSelected);
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        // do nothing
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = GUIUtils.find(view, android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        stateView = GUIUtils.find(view, R.id.stateView);
        // Message-style views for states 2 and 1; onLoadFinished uses state 1 for the empty
        // message.
        stateView.getStateHelper().setStateViewCreator(2, new MessageStateViewCreator() {
            @Override
            public void configureStateViewHeight(ViewGroup layout) {
                // do nothing
            }
        });
        stateView.getStateHelper().setStateViewCreator(1, new MessageStateViewCreator() {
            @Override
            public void configureStateViewHeight(ViewGroup group) {
                // do nothing
            }
        });

        titlebarFlipper = GUIUtils.find(view, R.id.titlebar_dictionary);
        setupTitlebar(titlebarFlipper);

        // The ad controller is built only off tablets, and adFactory must be set by this point.
        if (!AppUtils.isTablet(getActivity())) {
            adController = adFactory.createFragmentController(this);
            adController.onWordLoaded(null, R.id.ad_dfp_titlebar);
        }

        swipeRefresh = GUIUtils.find(view, R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.primary, android.R.color.holo_green_dark, android.R.color
                .holo_orange_dark, android.R.color.holo_blue_dark);

        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fragmentBackground));
        recyclerView.addItemDecoration(new ItemSeparatorDecoration(getContext()));
    }

    /**
     * Wires the title bar buttons and picks the starting child. A popup shows child 1. Otherwise
     * the done and edit buttons and the whole flipper are hidden until selection mode.
     */
    public void setupTitlebar(ViewFlipper flipper) {
        flipper.findViewById(R.id.titlebar_delete).setOnClickListener(v -> onDeleteClicked(v));
        flipper.findViewById(R.id.titlebar_delete_all).setOnClickListener(v -> onDeleteAllClicked(v));
        doneButton = flipper.findViewById(R.id.titlebar_done);
        doneButton.setOnClickListener(v -> onDoneClicked(v));

        TextView title = flipper.findViewById(R.id.titlebar_title);
        title.setText(R.string.title_recent);

        editRecentButton = flipper.findViewById(R.id.titlebar_edit_recent);
        editRecentButton.setOnClickListener(v -> onEditClicked(v));

        if (isPopup) {
            flipper.setDisplayedChild(1);
        } else {
            doneButton.setVisibility(View.GONE);
            editRecentButton.setVisibility(View.GONE);
            flipper.setDisplayedChild(2);
            flipper.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the title bar, the adapter's selection flag and the options menu in step.
     * titlebarFlipper must already exist, so call this only after onViewCreated.
     */
    public void updateSelectionMode(boolean active) {
        updateTitlebar(active);

        adapter.setSelectionMode(active);
        adapter.notifyDataSetChanged();

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Selection mode always shows child 2. A non-popup flipper becomes visible for it and is
     * hidden again on exit, while a popup returns to child 1.
     */
    public void updateTitlebar(boolean active) {
        if (active) {
            titlebarFlipper.setDisplayedChild(2);

            if (!isPopup) {
                titlebarFlipper.setVisibility(View.VISIBLE);
            }
        } else {
            if (isPopup) {
                titlebarFlipper.setDisplayedChild(1);
            } else {
                titlebarFlipper.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onLoadFinished(Loader<ResponseData<List<WordRecord>>> loader, ResponseData<List<WordRecord>> data) {
        List<WordRecord> model = data.getModel();
        // Captured before restoreCheckedWords clears checkedWordIds. For example, a saved
        // selection covering all 4 loaded rows turns selection mode on, and restoring &&
        // isSelectionMode keeps it on. With no saved selection, or an empty result, selection mode
        // is switched off.
        final boolean restoring = checkedWordIds != null;
        // Null and empty results both show the empty message in state 1 and give the adapter an
        // empty list.
        if (model == null || data.getModel().isEmpty()) {
            data.setMessage(getEmptyMessage());
            stateView.setState(1, data);
            model = Collections.emptyList();
            adapter.setItems(model);
        } else {
            stateView.setState(0, null);
            adapter.setItems(data.getModel());
            restoreCheckedWords();
        }

        updateSelectionMode(restoring && adapter.isSelectionMode());
        // The edit button appears only in a popup with at least one row.
        editRecentButton.setVisibility(adapter.getItemCount() > 0 && isPopup ? View.VISIBLE : View.GONE);
    }
}
