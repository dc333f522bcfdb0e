/*
 * Shows every dictionary word as an alphabetical list with a side index, and opens the search
 * result for a tapped word. onViewCreated builds the cursor adapter and wires the list to the
 * IndexView. onActivityCreated then starts a CursorLoader whose callbacks swap the word cursor
 * into the adapter, or show a message when the cursor is empty. After each non-empty load the
 * fragment subscribes to the word-of-the-day stream; for each word it receives, it runs a
 * background query for that word's list position and moves the index there. onDestroyView tears
 * down the subscription, the adapter cursor and the task, and later callbacks check these fields
 * for null.
 */
package com.jalbenor.dictionary.activity.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.data.strategy.AllWordsStrategy;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.DictionaryEvents;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.widget.IndexView;
import com.jalbenor.dictionary.widget.MessageStateViewCreator;
import com.stanfy.enroscar.content.loader.ResponseData;
import com.stanfy.enroscar.fragments.BaseFragment;
import com.stanfy.enroscar.views.StateView;

import app.intents.IntentFactory;

import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

public class AlphabeticListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.alphabetic_index_states) StateView stateView;
    @BindView(R.id.dictionary_index_listview) ListView listView;
    @BindView(R.id.dictionary_index_view)IndexView indexView;

    public DictionaryEvents wordOfTheDayProvider;
    public AlphabetAdapter adapter;
    /**
     * One instance per fragment, so the loader always reports back to this fragment's adapter and
     * views.
     */
    public final WordLoaderCallbacks loaderCallbacks = new WordLoaderCallbacks();
    public SearchIndexTask searchTask;
    /**
     * Built once in onCreate and shown with state 2 whenever the loaded cursor is null or empty.
     */
    public ResponseData<Object> messageResponse;
    public CompositeSubscription subscription;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so adapter, subscription and stateView exist by the time the
        // loader calls back; initLoader reuses an existing loader with this id instead of creating
        // a new one.
        getLoaderManager().initLoader(95730, null, loaderCallbacks);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageResponse = new ResponseData<>();
        messageResponse.setMessage(getString(R.string.maybe_no_free_space));
        JalbeNorDictionary.getAppComponent(getContext()).inject(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alphabetic_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onDestroyView() {
        // Stops word-of-the-day callbacks before the views they touch are cleared below.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        listView = null;
        if (adapter != null) {
            // Detaches the cursor from the adapter; swapCursor does not close it, since the loader
            // owns it.
            adapter.swapCursor(null);
        }
        adapter = null;
        indexView = null;
        if (searchTask != null){
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, and the nulled
            // indexView also guards a result that is already on its way.
            searchTask.cancel(true);
        }
        searchTask = null;
        super.onDestroyView();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (adapter != null) {
            // Column 0 is read as the word id and column 1 as the word text, the same text that
            // bindView shows.
            Cursor cursor = (Cursor)adapter.getItem(position);
            final WordRecord wordRecord = new WordRecord(cursor.getLong(0),
                    cursor.getString(1));
            startActivity(IntentFactory.createSearchResultIntent(getActivity(), wordRecord));
        }

    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh composite is needed per view, because one unsubscribed in onDestroyView
        // immediately unsubscribes anything added to it later.
        subscription = new CompositeSubscription();
        // State 2 is drawn by MessageStateViewCreator, which displays the messageResponse passed
        // from onLoadFinished.
        stateView.getStateHelper().setStateViewCreator(2, new MessageStateViewCreator());

        // Starts with no cursor; onLoadFinished supplies one.
        adapter = new AlphabetAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        indexView.setListView(listView);
        indexView.setCurrentSection(0, true);
    }

    public class WordLoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

        @Override public androidx.loader.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // The same state 0 that onLoadFinished sets after a successful load.
            stateView.setState(0, null);
            return new androidx.loader.content.CursorLoader(getActivity(), Data.uri().allWords(), null, null, null, null);
        }

        @Override public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
            if (cursor == null || cursor.getCount() == 0) {
                stateView.setState(2, messageResponse);
            } else {
                // swapCursor returns the previous cursor, so null means this is the adapter's
                // first cursor and the index is reset to its first section.
                if (adapter != null && adapter.swapCursor(cursor) == null){
                    indexView.setCurrentSection(0, true);
                }
                stateView.setState(0, null);
                // Runs on every non-empty load, and each call adds another subscription to the
                // composite.
                subscribeWotd();
            }

        }

        @Override public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
            if (adapter != null) {
                // The loader is about to close its cursor, so the adapter must stop reading it.
                adapter.swapCursor(null);
            }
        }
    }

    private void subscribeWotd(){
        // Values go to onWotdLoaded; errors are only logged.
        subscription.add(wordOfTheDayProvider.observeDefinition()
                .subscribe(this::onWotdLoaded, AlphabeticListFragment::logError));
    }

    private void clearIndexSelection(){
        if (indexView != null){
            indexView.clearSelection();
        }
    }

    public static void logError(Throwable err){
        Timber.e(err, "Error");
    }

    public final void onWotdLoaded(final WordRecord word){
        Timber.d("getCurrentWotd");
        // A null word leaves nothing to highlight, so the current index selection is cleared.
        if (word == null){
            clearIndexSelection();
        } else {
            startIndexSearch(word);
        }
    }

    public final void startIndexSearch(final WordRecord word){
        // An id of -1 or an empty word skips the search and leaves the list position unchanged.
        // Example: id 42 with "apple" runs the task with args {"42", "apple"}.
        if (word.getWordId() != -1 && !TextUtils.isEmpty(word.getWord())) {
            // Kept in the field so that onDestroyView can cancel the latest task.
            searchTask = new SearchIndexTask();
            final String[] args = {String.valueOf(word.getWordId()), word.getWord()};
            searchTask.execute(args);
        }
    }

    public class SearchIndexTask extends AsyncTask<String, Void, Integer> {

        @Override public void onPreExecute() {
            // Checked on the main thread; once the view is destroyed, adapter is null and the task
            // cancels itself, so doInBackground returns at its isCancelled check.
            if (adapter == null){
                cancel(false);
            }
        }

        // Looks up the list position of the word given as {id, word}.
        @Override public Integer doInBackground(String... params) {
            if (params == null || params.length == 0) return null;
            if (isCancelled()) return null;
            // If the fragment is no longer attached there is no context, and the method returns
            // null.
            final Context c = getActivity() == null ? null :  getActivity().getApplicationContext();
            Cursor cursor = null;
            try {
                if (c != null) {
                    // No selection string is passed; the {id, word} pair goes in as selection
                    // arguments, and the first column of the first row is taken as the position.
                    cursor = c.getContentResolver().query(Data.uri().allWords(), null, null, params, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                }
            } catch (Throwable th){
                // Any failure is reported and turns into a null result, which onPostExecute
                // ignores.
                MWStatsManager.get(getActivity()).error("AlphabeticListFragment", th);
            } finally {
                // Runs on every path, including the return from inside the try.
                AppUtils.closeCursor(cursor);
            }
            return null;
        }

        @Override public void onPostExecute(Integer integer) {
            // indexView is null after onDestroyView, so a late result is dropped.
            if (integer != null && indexView != null) {
                indexView.goToListItem(integer);
                // Cleared only when a position was found.
                searchTask = null;
            }
        }
    }

    /**
     * Binds word rows from the cursor and supplies alphabet sections to the SectionIndexer; the
     * section-to-position mapping comes from AllWordsStrategy rather than from the cursor's rows.
     */
    public static class AlphabetAdapter extends androidx.cursoradapter.widget.CursorAdapter implements SectionIndexer {

        public final String [] sections;
        public LayoutInflater inflater;

        public AlphabetAdapter(Context context, Cursor c) {
            // false turns off auto-requery, so new data arrives only through swapCursor.
            super(context, c, false);
            // Section labels come from the alphabet string array, and getSections returns this
            // same array.
            sections = context.getResources().getStringArray(R.array.alphabet);
        }

        @Override public void bindView(View view, Context context, Cursor cursor) {
            TextView textView = (TextView)view.findViewById(R.id.alphabetic_list_text);
            // Column 1 holds the word text, matching onItemClick.
            textView.setText(cursor.getString(1));
        }

        @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The inflater is created on first use and reused for all later rows.
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            return inflater.inflate(R.layout.fragment_alphabetic_list_row, parent, false);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Delegated to a static mapping, so the result does not depend on which cursor is
            // loaded.
            return AllWordsStrategy.positionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return AllWordsStrategy.sectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return sections;
        }
    }
}
