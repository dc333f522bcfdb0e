/*
 * Shows the 26 letters as the fragment's main list, beside a paged list of words for the chosen
 * letter. Clicking a letter passes it to WordsAdapter.load, which clears the words and restarts
 * loader 0. Each load asks the activity's search index for up to 100 suggestions, starting at the
 * current word count. Drawing the last row asks for the next page, and loading stops once a page
 * is empty or reaches a word outside the letter.
 */
package com.jalbenor.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbenor.R;

import java.util.ArrayList;
import java.util.List;

public class AlphaFragment extends ListFragment implements AdapterView.OnItemClickListener {
    private ListView wordList;
    private WordsAdapter wordAdapter;
    private ArrayAdapter<String> alphaAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_alphas, container, false);

        wordList = (ListView) v.findViewById(R.id.word_list);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alphaAdapter = new AlphaAdapter(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1);
        setListAdapter(alphaAdapter);

        wordAdapter = new WordsAdapter();
        wordList.setAdapter(wordAdapter);
        wordList.setOnItemClickListener(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Clicking the letter already shown does nothing, because load ignores a query equal to
        // the current one.
        wordAdapter.load(alphaAdapter.getItem(position));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

    private class AlphaAdapter extends ArrayAdapter<String> {

        public AlphaAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);

            // Adds one single-letter item per character, a through z, in order.
            final String alphas = "abcdefghijklmnopqrstuvwxyz";
            for(int i = 0; i < alphas.length(); i++) {
                add(alphas.substring(i, i+1));
            }
        }

    }

    /**
     * Words are fetched in pages of PAGE; data holds what is shown, and each loader fills its own
     * list with one page.
     */
    private class WordsAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks<List<String>> {
        private static final int PAGE = 100;

        private ArrayList<String> data = new ArrayList<String>(PAGE);

        /**
         * stopped is set once the current letter's words run out. It blocks further page loads
         * until load() takes a new letter.
         */
        private boolean stopped;
        private String query;

        public WordsAdapter() {
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = View.inflate(getActivity(), android.R.layout.simple_list_item_1, null);
            }

            final TextView text = (TextView)convertView;
            text.setText(getItem(position));

            // Reaching the last row loads the next page
            if(position == data.size() - 1) fetchNext();

            return convertView;
        }

        @Override
        public Loader<List<String>> onCreateLoader(int id, Bundle args) {
            final String q = args.getString("query");
            // The offset is captured when the loader is created, so it equals the number of words
            // already shown. For example, after one full page of 100 the next request starts at
            // offset 100.
            final int offset = data.size();
            return new AsyncTaskLoader<List<String>>(getActivity()) {
                public List<String> loadInBackground() {
                    final ArrayList<String> page = new ArrayList<String>(PAGE);
                    ((SearchContext) getActivity()).getSearchIndex().getOffsetSuggestions(q, offset, PAGE, page);
                    return page;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<List<String>> loader, List<String> res) {
            final int size = res.size();

            if(size == 0) {
                // An empty page means the index returned no words past the offset.
                stopped = true;
            } else {
                // Keep only the words that still start with the selected letter
                int i = 0;
                // The prefix check ignores case. For example, with query "b" and a page whose 37th
                // word starts with "c", i stops at 36. The first 36 words are appended and stopped
                // is set, so no further page is fetched.
                final String q = query.toLowerCase();
                for(; i < size; i++) {
                    if(!res.get(i).toLowerCase().startsWith(q)) {
                        stopped = true;
                        break;
                    }
                }

                data.addAll(res.subList(0, i));
                notifyDataSetChanged();

                // subList is copied by addAll, so the loaded page can be cleared.
                res.clear();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<String>> loader) {}

        public void load(String q) {
            // A new letter resets data and stopped before loading, so offsets start again from
            // zero.
            if(!q.equals(query)) {
                data.clear();
                notifyDataSetChanged();
                stopped = false;
                query = q;
                _load();
            }
        }

        private void _load() {
            final Bundle b = new Bundle();
            b.putString("query", query);
            // Reusing id 0 replaces the previous loader. The anonymous AsyncTaskLoader does not
            // override onStartLoading, so forceLoad is what starts it.
            getLoaderManager().restartLoader(0, b, this).forceLoad();
        }

        private void fetchNext() {
            System.out.println("NEEEEEEEEEEEEEEEEEEEEXT");
            if(!stopped) {
                _load();
            }
        }
    }
}
