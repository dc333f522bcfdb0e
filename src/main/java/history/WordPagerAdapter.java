package history;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.model.WordRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One definition page per history record. A page belongs to its word, not to its position: when
 * the history reorders, each word keeps its page. The newest lookup's page opens at the entry and
 * section it was looked up with (a new page, when the word is looked up at another place).
 */
public class WordPagerAdapter extends FragmentPagerAdapter {

    private List<WordRecord> records = Collections.emptyList();
    private List<String> titles = Collections.emptyList();
    private HistoryState.Anchor query;

    /**
     * How often each word's page was made anew. A page id is the word's hash plus this count, so a
     * word keeps its page (and its tag in the fragment manager) across adapters and recreation.
     */
    private static final Map<String, Integer> pageRenewals = new HashMap<>();
    private HistoryState.Anchor appliedQuery;

    private final SparseArray<WordDefinitionFragment> pages = new SparseArray<>();
    private final Map<Object, Long> pageIdOfFragment = new IdentityHashMap<>();

    public WordPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<WordRecord> records, List<String> searchTerms, HistoryState.Anchor query) {
        this.records = new ArrayList<>(records);
        this.titles = new ArrayList<>(searchTerms);
        this.query = query;
        if (query != null && query != appliedQuery && query.record != null
                && (query.entryIndex >= 0 || query.section != null)) {
            // looked up at a particular place: its page is made anew so it opens there
            final String key = key(query.record);
            final Integer renewals = pageRenewals.get(key);
            pageRenewals.put(key, renewals == null ? 1 : renewals + 1);
        }
        appliedQuery = query;
        notifyDataSetChanged();
    }

    public WordRecord getRecordAt(int position) {
        return position >= 0 && position < records.size() ? records.get(position) : null;
    }

    /** The live page at the position, or null when it is not instantiated. */
    public WordDefinitionFragment getFragmentAt(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public long getItemId(int position) {
        final String key = key(records.get(position));
        final Integer renewals = pageRenewals.get(key);
        return ((long) (renewals == null ? 0 : renewals) << 32) | (key.hashCode() & 0xffffffffL);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        final WordRecord record = records.get(position);
        if (query != null && record.equals(query.record)
                && (query.entryIndex >= 0 || query.section != null)) {
            return WordDefinitionFragment.newInstanceAtSense(record, query.entryIndex, query.section);
        }
        return WordDefinitionFragment.newInstance(record);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Object item = super.instantiateItem(container, position);
        if (item instanceof WordDefinitionFragment) {
            pages.put(position, (WordDefinitionFragment) item);
        }
        pageIdOfFragment.put(item, getItemId(position));
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.valueAt(i) == object) {
                pages.removeAt(i);
            }
        }
        pageIdOfFragment.remove(object);
        super.destroyItem(container, position, object);
    }

    /** A page moves with its word; a page whose word is gone, or whose id was renewed, is dropped. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        final Long id = pageIdOfFragment.get(object);
        if (id == null) {
            return POSITION_NONE;
        }
        for (int i = 0; i < records.size(); i++) {
            if (getItemId(i) == id) {
                // keep the position lookup in step for getFragmentAt
                for (int j = pages.size() - 1; j >= 0; j--) {
                    if (pages.valueAt(j) == object) {
                        pages.removeAt(j);
                    }
                }
                if (object instanceof WordDefinitionFragment) {
                    pages.put(i, (WordDefinitionFragment) object);
                }
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }

    private static String key(WordRecord record) {
        final String word = record.getWord();
        return word == null ? String.valueOf(System.identityHashCode(record)) : word.toLowerCase(Locale.ROOT);
    }
}
