/*
 * Shows the user's favorite words in a RecyclerView, loaded by a content loader from the favorites
 * URI. The list is sorted newest first or alphabetically, and a word saved from both dictionary
 * and thesaurus is merged into one row. The sort tabs set sortOrder and restart loader 476, whose
 * onCreateLoader reads that field; onLoadFinished then fills the adapter, shows the empty message
 * or the list, restores any selection saved across recreation and sets edit mode. Edit mode puts
 * the adapter into selection mode and flips the title bar. Deleting removes records through
 * FavoritesDao, queues sync actions and asks SyncManager to sync, and pull-to-refresh syncs and
 * then reloads. In popup mode the title bar carries the edit and done buttons; otherwise the
 * options menu does.
 */
package com.jalbenor.dictionary.activity.recent;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.ContentLoaderUtils;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.model.FavoriteRecord;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.ToastUtils;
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
import java.util.ListIterator;

import javax.inject.Inject;

import logging.Logger2;
import app.intents.IntentFactory;

public class FavoritesFragment extends BaseDialogFragment implements NotifyingAsyncQueryHandler.AsyncQueryListener,
    ResponseDataLoaderCallbacks<List<FavoriteRecord>>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  @Inject
  public SyncManager syncManager;
  @Inject
  public FavoritesDao favoritesDao;
  @Inject
  public SearchSuggestionsDao searchSuggestionsDao;
  @Inject
  public AuthManager authManager;
  @Inject
  public AppPreferences2 settings;
  @Inject
  public AdsControllerFactory adManagerFactory;

  public ViewFlipper titlebarFlipper;
  public boolean isPopup;
  public AdEventAdapter adController;
  /**
   * Read by onCreateLoader each time the loader is created or restarted; saved in
   * onSaveInstanceState and restored in onViewCreated.
   */
  public SortOrder sortOrder = SortOrder.CREATED;

  /**
   * Adapter positions that were selected before the fragment was recreated, read from saved state
   * in onCreate. restoreCheckedItems consumes them once and sets the field back to null.
   */
  public int[] checkedIds;
  public FavoritesAdapter adapter;

  public RecyclerView recyclerView;
  public StateView stateView;
  public TextView newestTab;
  public TextView alphabetTab;
  public SwipeRefreshLayout swipeRefresh;

  public View doneButton;
  public View editButton;

  /**
   * Created in onCreate and released in onDetach. Its operations with tokens 477 and 478 are
   * cancelled in onDestroyView, and their completion reaches onDeleteComplete.
   */
  public NotifyingAsyncQueryHandler queryHandler;

  /**
   * Static entry point used by the adapter's delete callback in onCreate to remove a single
   * record.
   */
  public static void deleteFavoritesFor(final FavoritesFragment fragment, final List<FavoriteRecord> words) {
    fragment.deleteFavorites(words);
  }

  public static void logRefreshError(Throwable throwable) {
    Logger2.error(throwable, "Error while refreshing value");
  }

  private void onNewestClicked(View view) {
    setSortOrder(SortOrder.CREATED);
  }

  private void onAlphabetClicked(View view) {
    setSortOrder(SortOrder.WORD);
  }

  public static FavoritesFragment newInstance() {
    return newInstanceWithOptions(false, false);
  }

  /**
   * Arguments are always set here, and onCreate depends on that when it reads the popup flag from
   * getArguments().
   */
  public static FavoritesFragment newInstanceWithOptions(boolean fromOverflow, boolean isPopup) {
    final FavoritesFragment fragment = new FavoritesFragment();
    final Bundle args = new Bundle();
    args.putBoolean("recent_favorite_from_overflow", fromOverflow);
    args.putBoolean("recent_favorite_is_popup", isPopup);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Used by the delete-all button. Selection mode is turned on before selecting, so confirmDelete
   * sees every position selected and takes the confirmation-dialog path.
   */
  private void selectAllItems() {
    adapter.setSelectionMode(true);
    adapter.selectAll();
    adapter.notifyDataSetChanged();
  }

  public FavoritesAdapter createAdapter() {
    return new FavoritesAdapter(getContext());
  }

  /**
   * Before onViewCreated has found the list, or after onDetach has dropped the query handler, this
   * only shows an error toast.
   */
  public void deleteMarkedFavorites() {
    if (recyclerView == null || queryHandler == null) {
      ToastUtils.showToast(getActivity(), R.string.recent_error_while_deleting);
      return;
    }
    deleteFavorites(adapter.getSelectedItems());
  }

  /**
   * Each record is deleted by its word and source, and a matching "remove" action is queued. A
   * single requestSync follows the loop, so one sync covers the whole batch; an empty list still
   * requests a sync.
   */
  public final void deleteFavorites(final List<FavoriteRecord> words) {
    final ArrayList<String> wordsToDelete = new ArrayList<String>();
    for (FavoriteRecord record: words) {
      wordsToDelete.add(record.getWord());
      favoritesDao.delete(record.getWord(), record.getSource());
      syncManager.addSyncAction("remove", record.getWord(), record.getSource());
    }
    syncManager.requestSync();
  }

  public CharSequence getEmptyMessage() {
    // Logged-out users get a different message, and onClick turns a tap on that empty view into a
    // login.
    final int messageId = authManager.isAuthenticated() ? R.string.favorite_no_words : R.string.favorite_no_words_logged_out;
    final String origin = getString(messageId);
    final Drawable favoriteIcon = getResources().getDrawable(R.drawable.ic_save_circle);
    final int iconSize = getResources().getDimensionPixelSize(R.dimen.favorite_icon_size);
    // Bounds must be set before the ImageSpan draws the drawable; both sides use the
    // favorite_icon_size dimension. The chosen string must contain the heart character, since its
    // index is the span start.
    favoriteIcon.setBounds(0, 0, iconSize, iconSize);
    final SpannableString string = new SpannableString(origin);
    // replaces the heart character with the favorite icon
    string.setSpan(new ImageSpan(favoriteIcon, ImageSpan.ALIGN_BOTTOM),
        origin.indexOf("\u2665"), origin.indexOf("\u2665") + 1,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // The underline covers exactly the six characters of "log in"; if the phrase starts at index
    // 20, the span runs from 20 to 26.
    if (origin.contains("log in")) {
      string.setSpan(new UnderlineSpan(), origin.indexOf("log in"), origin.indexOf("log in") + 6, 0);
    }
    return string;
  }

  public String getAnalyticsName() {
    return "Favorites";
  }

  public final void updateSortTabs() {
    if (sortOrder == SortOrder.WORD) {
      selectAlphabetTab();
    } else {
      selectNewestTab();
    }
  }

  /**
   * Success callback for onRefresh: reloads with the current sort order and then hides the
   * spinner.
   */
  public final void reloadAndStopRefreshing() {
    restartLoader();
    swipeRefresh.setRefreshing(false);
  }

  public final void openWordOrSearch(final FavoriteRecord record,
                                final WordRecord word) {
    // The found word opens in the app only if it is non-null, has a real id (not -1) and has the
    // same spelling ignoring case. A record "Run" matched by "run" opens in the app. A null or
    // differently spelled result instead sends a VIEW intent for the web URL, thesaurus or
    // dictionary depending on the record's source.
    if (word != null
            && word.getId() != -1L
            && word.getWord().equalsIgnoreCase(record.getWord())) {
      Logger2.debug("Word found: %s", word);
      final Intent searchIntent = IntentFactory.createSearchResultIntent(getActivity(), word);
      startActivity(searchIntent);
    } else {
      Logger2.debug("Word was now found: %s", word);
      final String term = record.getWord();

      final Intent intent = new Intent(Intent.ACTION_VIEW);
      if (record.getSource().isInThesaurusMode()) {
        intent.setData(Uri.parse(getString(R.string.DEFINITION_THESAURUS_URL, term)));
      } else {
        intent.setData(Uri.parse(getString(R.string.DEFINITION_DICTIONARY_URL, term)));
      }

      startActivity(intent);
    }
  }

  public final void onDeleteClicked(View view) {
    confirmDelete();
  }

  public final void onDeleteAllClicked(View view) {
    selectAllItems();
    confirmDelete();
  }

  public final void onDoneClicked(View view) {
    setEditMode(false);
  }

  public final void onEditClicked(View view) {
    setEditMode(true);
  }

  /**
   * State 3 is shown until the first result arrives. initLoader reuses loader 476 if it already
   * exists instead of creating a new one.
   */
  public final void startLoading() {
    stateView.setState(3, null);
    getLoaderManager().initLoader(476, null, this);
  }

  @Override
  public void onLoadFinished(Loader<ResponseData<List<FavoriteRecord>>> loader, ResponseData<List<FavoriteRecord>> data) {
    // Must be read before restoreCheckedItems, which sets checkedIds back to null.
    final boolean restoring = checkedIds != null;
    // A null or empty model shows state 1, the empty-message view configured in onViewCreated, and
    // clears the adapter.
    if (data.getModel() == null || data.getModel().isEmpty()) {
      data.setMessage(getEmptyMessage());
      stateView.setState(1, data);
      adapter.setItems(Collections.<FavoriteRecord>emptyList());
    } else {
      stateView.setState(0, null);
      adapter.setItems(data.getModel());
      restoreCheckedItems();
    }
    // A finished load ends with edit mode off, unless it restored a saved selection.
    setEditMode(restoring && adapter.isSelectionMode());
    // The title-bar edit button appears only in popup mode and only when the list has items.
    editButton.setVisibility(adapter.getItemCount() > 0 && isPopup ? View.VISIBLE : View.GONE);
  }

  /**
   * Tabs are updated first, then the restart makes onCreateLoader build a new query with the new
   * sort expression.
   */
  public final void setSortOrder(final SortOrder sortOrder) {
    this.sortOrder = sortOrder;
    updateSortTabs();
    restartLoader();
  }

  public void onFavoriteSelected(final FavoriteRecord record, WordRecord.WordSource source) {
    MWStatsManager.event(getActivity(), source == WordRecord.WordSource.THESAURUS ? MWStatsManager.Event.FavoriteThesaurusSelected : MWStatsManager.Event.FavoriteSelected);
    // findWord is asked for a thesaurus entry only when the tapped row's source is THESAURUS;
    // openWordOrSearch handles the result once the stream emits.
    searchSuggestionsDao.findWord(record.getWord(), source == WordRecord.WordSource.THESAURUS)
            .subscribe(word -> openWordOrSearch(record, word));
  }

  public void restartLoader() {
    getLoaderManager().restartLoader(476, null, this);
  }

  public final void restoreCheckedItems() {
    // Saved positions are reused only when they are not empty and their count equals the list
    // size; three saved positions against a reloaded list of five items are dropped. In both
    // branches checkedIds ends up null.
    if (checkedIds == null || adapter.getItemCount() != checkedIds.length || checkedIds.length == 0) {
      checkedIds = null;
    } else {
      adapter.setSelectionMode(true);
      final List<Integer> activePositions = new ArrayList<Integer>(checkedIds.length);
      for (Integer id : checkedIds) {
        activePositions.add(id);
      }
      adapter.setSelectedPositions(activePositions);
      adapter.notifyDataSetChanged();
      checkedIds = null;
    }
  }

  /**
   * Title bar, adapter selection mode and options menu switch together. invalidateOptionsMenu
   * makes onPrepareOptionsMenu recompute which of edit and done is visible.
   */
  public void setEditMode(boolean isEditMode) {

    setLoadingState(isEditMode);
    adapter.setSelectionMode(isEditMode);
    adapter.notifyDataSetChanged();

    getActivity().invalidateOptionsMenu();
  }

  /**
   * Both branches show child 0, the normal title bar. Outside popup mode the done and edit buttons
   * are hidden, and the options menu offers those actions instead.
   */
  public void setupTitleBar(final ViewFlipper flipper) {
    flipper.findViewById(R.id.titlebar_delete).setOnClickListener((v) -> onDeleteClicked(v));
    flipper.findViewById(R.id.titlebar_delete_all).setOnClickListener((v) -> onDeleteAllClicked(v));
    doneButton = flipper.findViewById(R.id.titlebar_done);
    doneButton.setOnClickListener((v) -> onDoneClicked(v));
    editButton = flipper.findViewById(R.id.titlebar_edit_fav);
    editButton.setOnClickListener((v) -> onEditClicked(v));
    if (isPopup) {
      flipper.setDisplayedChild(0);
    } else {
      doneButton.setVisibility(View.GONE);
      editButton.setVisibility(View.GONE);
      flipper.setDisplayedChild(0);
    }
  }

  public final void confirmDelete() {
    final List<Integer> selectedPositions = adapter.getSelectedPositions();
    // Deleting every item asks for confirmation through DeleteConfirmationDialog, while a partial
    // selection is deleted at once. With an empty list and no selection both sizes are 0, so the
    // dialog path is taken.
    if (adapter.getItemCount() == selectedPositions.size()) {
      final DeleteConfirmationDialog dialog = new DeleteConfirmationDialog();
      final Bundle bundle = new Bundle();
      bundle.putInt("EXTRA_RECENT_MODE", 1);
      dialog.setArguments(bundle);
      dialog.show(getChildFragmentManager(), "recent-delete-confirmation");
      MWStatsManager.get(getActivity()).event(getAnalyticsName() + " - Delete - All");
    } else {
      deleteMarkedFavorites();
      MWStatsManager.get(getActivity()).event(getAnalyticsName() + " - Delete - Marked");
    }
  }

  public final void selectNewestTab() {
    alphabetTab.setBackgroundResource(R.drawable.bg_switcher_blue_right_disabled);
    alphabetTab.setTextColor(ContextCompat.getColor(getContext(), R.color.recent_tab_text_color));
    newestTab.setBackgroundResource(R.drawable.bg_switcher_blue_left_enabled);
    newestTab.setTextColor(Color.WHITE);
  }

  public final void selectAlphabetTab() {
    alphabetTab.setBackgroundResource(R.drawable.bg_switcher_blue_right_enabled);
    alphabetTab.setTextColor(Color.WHITE);
    newestTab.setBackgroundResource(R.drawable.bg_switcher_blue_left_disabled);
    newestTab.setTextColor(ContextCompat.getColor(getContext(), R.color.recent_tab_text_color));
  }

  /**
   * Child 2 is the editing title bar and child 0 the normal one. Outside popup mode, entering edit
   * mode also makes the flipper visible.
   */
  public void setLoadingState(boolean flag) {
    if (flag) {
      titlebarFlipper.setDisplayedChild(2);
      if (!isPopup) {
        titlebarFlipper.setVisibility(View.VISIBLE);
      }
    } else {
      titlebarFlipper.setDisplayedChild(0);
    }
  }

  @Override
  public void onRefresh() {
    // The list reloads only after the sync completes; a failure is passed to logRefreshError.
    syncManager.requestCompletableSync().subscribe(this::reloadAndStopRefreshing, FavoritesFragment::logRefreshError);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    startLoading();
  }

  @Override
  public void onClick(View v) {
    // Registered on the empty-message view in onViewCreated; a tap opens login only for a user who
    // is not signed in.
    if (!authManager.isAuthenticated()) {
      LoginActivity.startLogin(getContext());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come first, because the DAO, sync, auth, settings and ad fields are used by
    // the code below and by later callbacks.
    JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);

    queryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
    // getArguments() is expected to be non-null, as newInstanceWithOptions sets it.
    isPopup = getArguments().getBoolean("recent_favorite_is_popup");

    // Selection saved by onSaveInstanceState; onLoadFinished applies it once data arrives.
    if (savedInstanceState != null && savedInstanceState.containsKey("recent_checked_words")) {
      checkedIds = savedInstanceState.getIntArray("recent_checked_words");
    }

    MWStatsManager.get(getActivity()).event("Open - " + getAnalyticsName());

    if (!isPopup) {
      setHasOptionsMenu(true);
    }

    adapter = createAdapter();
    adapter.setHasStableIds(true);

    adapter.setListener(new FavoritesAdapter.FavoritesActionListener() {
      @Override
      public void openItem(final FavoriteRecord record, WordRecord.WordSource source) {
        FavoritesFragment.this.onFavoriteSelected(record, source);
      }

      @Override
      public void deleteItem(FavoriteRecord record) {
        FavoritesFragment.deleteFavoritesFor(FavoritesFragment.this, Collections.singletonList(record));
      }
    });
  }

  @Override
  public Loader<ResponseData<List<FavoriteRecord>>> onCreateLoader(int id, Bundle args) {
    // Each load queries the favorites URI using sortOrder: CREATED sorts by word_created newest
    // first, WORD by word_value ignoring case. FavoriteDeduplicator then merges duplicate words in
    // that order.
    return ContentLoader.of(ContentLoaderUtils.createListLoaderFactory(FavoriteRecord.FACTORY))
            .uri(Data.uri().favorites())
            .projection(FavoriteRecord.Contract.PROJECTION)
            .sort(sortOrder == SortOrder.CREATED ? "word_created DESC" : "word_value COLLATE NOCASE ASC")
            .after(new FavoriteDeduplicator())
            .get(getActivity());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.word_list, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recents, container, false);
  }

  @Override
  public void onDeleteComplete(int token, Object cookie, int result) {
    // Only the two delete tokens trigger a change notification on the favorites URI, telling
    // observers of that URI that the data changed.
    if (token == 477 || token == 478) {
      getActivity().getContentResolver().notifyChange(Data.uri().favorites(), null, false);
    }
  }

  @Override
  public void onDestroyView() {
    if (adController != null) {
      adController.onStart();
    }

    // Pending operations with the delete tokens are cancelled so that their completion does not
    // arrive after the view is gone.
    queryHandler.cancelOperation(477);
    queryHandler.cancelOperation(478);

    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    // The listener is cleared before the handler is dropped, so no query callback reaches the
    // detached fragment.
    queryHandler.setQueryListener(null);
    queryHandler = null;

    super.onDetach();
  }

  @Override
  public void onInsertComplete(int token, Object cookie, Uri uri) {
  }

  @Override
  public void onLoaderReset(Loader<ResponseData<List<FavoriteRecord>>> loader) {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_edit) {
      setEditMode(true);
      return true;
    } else if (item.getItemId() == R.id.menu_done) {
      setEditMode(false);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    boolean isEditMode = adapter.isSelectionMode();
    // With an empty list neither item shows; otherwise exactly one of edit and done is visible,
    // depending on selection mode.
    menu.findItem(R.id.menu_edit).setVisible(!isEditMode && adapter.getItemCount() > 0);
    menu.findItem(R.id.menu_done).setVisible(isEditMode && adapter.getItemCount() > 0);
  }

  @Override
  public void onQueryComplete(int token, Object cookie, Cursor cursor) {
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume starts outside edit mode.
    setEditMode(false);
    MWStatsManager.ScreenTracker.trackFragmentScreen(this, "Favorites List");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Selected positions are saved as an int array under "recent_checked_words" only when at least
    // one is selected; onCreate reads them back into checkedIds.
    if (adapter != null
            && adapter.getSelectedPositions() != null
            && adapter.getSelectedPositions().size() > 0) {
      List<Integer> ids = adapter.getSelectedPositions();
      int[] checkedIds = new int[ids.size()];
      for (int i = 0; i < ids.size(); i++) {
        checkedIds[i] = ids.get(i);
      }
      outState.putIntArray("recent_checked_words", checkedIds);
    }
    outState.putSerializable("com.jalbenor.dictionary.KEY_SORT_ORDER", sortOrder);
  }

  @Override
  public void onUpdateComplete(int token, Object cookie, int result) {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = GUIUtils.find(view, android.R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);

    stateView = GUIUtils.find(view, R.id.stateView);
    // State 2 gets a message view with no height adjustment. State 1, used for the empty list, is
    // also centred and sends taps to onClick.
    stateView.getStateHelper().setStateViewCreator(2,
        new MessageStateViewCreator() {
          @Override
          public void configureStateViewHeight(final ViewGroup parent) { /* empty */ }
        }
    );
    stateView.getStateHelper().setStateViewCreator(1,
        new MessageStateViewCreator() {
          @Override
          public void configureStateViewHeight(final ViewGroup parent) { /* empty */ }

          @Override
          public View createView(Context context, ViewGroup parent) {
            final View v = super.createView(context, parent);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            v.setLayoutParams(params);
            v.setOnClickListener(FavoritesFragment.this);
            return v;
          }
        }
    );

    titlebarFlipper = GUIUtils.find(view, R.id.titlebar_dictionary);

    setupTitleBar(titlebarFlipper);
    // Ads are set up only on devices that are not tablets, so adController stays null on tablets.
    if (!AppUtils.isTablet(getActivity())) {
      adController = adManagerFactory.createFragmentController(this);
      adController.setupAd(null, R.id.ad_dfp_titlebar);
    }

    swipeRefresh = GUIUtils.find(view, R.id.swipe_container);
    swipeRefresh.setOnRefreshListener(this);
    // Pull-to-refresh is enabled only when the settings say the user's changes should sync.
    swipeRefresh.setEnabled(settings.isUserShouldSyncChanges());
    swipeRefresh.setColorSchemeResources(R.color.primary,
        android.R.color.holo_green_dark,
        android.R.color.holo_orange_dark,
        android.R.color.holo_blue_dark);

    newestTab = GUIUtils.find(view, R.id.favorites_sort_switcher_newest);
    newestTab.setOnClickListener((v)->onNewestClicked(v));
    alphabetTab = GUIUtils.find(view, R.id.favorites_sort_switcher_alphabet);
    alphabetTab.setOnClickListener((v)->onAlphabetClicked(v));

    recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.title_bar_background));

    // The saved sort order is restored here, before onActivityCreated starts the loader, so the
    // first query already uses it.
    if (savedInstanceState != null && savedInstanceState.containsKey("com.jalbenor.dictionary.KEY_SORT_ORDER")) {
      sortOrder = (SortOrder) savedInstanceState.getSerializable("com.jalbenor.dictionary.KEY_SORT_ORDER");
    }
    updateSortTabs();
  }

  /**
   * Merges records of the same word from dictionary and thesaurus into one record with source BOTH.
   */
  public static class FavoriteDeduplicator implements ContentLoader.PostProcessor<List<FavoriteRecord>> {

    @Override
    public List<FavoriteRecord> process(final Context context, final List<FavoriteRecord> data) {
      Logger2.debug("FAV DATA: %s", data);
      final ArrayMap<String, FavoriteRecord> map = new ArrayMap<String, FavoriteRecord>();

      final ListIterator<FavoriteRecord> iterator = data.listIterator();
      while (iterator.hasNext()) {
        FavoriteRecord record = iterator.next();
        // Keys are the exact word strings, so "Run" and "run" stay separate. The first record for
        // a word is kept and marked BOTH when another one appears, and later ones are removed;
        // dictionary "set" followed by thesaurus "set" leaves one "set" with source BOTH at the
        // first one's position.
        FavoriteRecord equalRecord = map.get(record.getWord());
        if (equalRecord == null) {
          map.put(record.getWord(), record);
          Logger2.debug("FAV DATA: add word to list: %s", record.getWord());
        } else {
          equalRecord.setSource(WordRecord.WordSource.BOTH);
          iterator.remove();
          Logger2.debug("FAV DATA: update word in list: %s", record.getWord());
        }
        Logger2.debug("FAV DATA: list after operation %s", map);
      }

      // The input list is changed in place and then returned.
      return data;
    }
  }

  /**
   * CREATED orders by creation time, newest first; WORD orders alphabetically, ignoring case.
   */
  public enum SortOrder {
    WORD, CREATED
  }
}
