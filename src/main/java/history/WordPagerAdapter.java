package history;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.model.WordRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One definition page per history record. The newest lookup's page opens at the entry and section
 * it was looked up with; other pages open at the top.
 */
public class WordPagerAdapter extends FragmentStatePagerAdapter {

    private List<WordRecord> records = Collections.emptyList();
    private List<String> titles = Collections.emptyList();
    private HistoryState.Anchor query;

    private final SparseArray<WordDefinitionFragment> pages = new SparseArray<>();
    private final Map<Object, WordRecord> pageRecords = new IdentityHashMap<>();

    public WordPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<WordRecord> records, List<String> searchTerms, HistoryState.Anchor query) {
        this.records = new ArrayList<>(records);
        this.titles = new ArrayList<>(searchTerms);
        this.query = query;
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

    @NonNull
    @Override
    public Fragment getItem(int position) {
        final WordRecord record = records.get(position);
        final WordDefinitionFragment fragment;
        if (query != null && record.equals(query.record)
                && (query.entryIndex >= 0 || query.section != null)) {
            fragment = WordDefinitionFragment.newInstanceAtSense(record, query.entryIndex, query.section);
        } else {
            fragment = WordDefinitionFragment.newInstance(record);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Object item = super.instantiateItem(container, position);
        if (item instanceof WordDefinitionFragment) {
            pages.put(position, (WordDefinitionFragment) item);
        }
        pageRecords.put(item, records.get(position));
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (pages.get(position) == object) {
            pages.remove(position);
        }
        pageRecords.remove(object);
        super.destroyItem(container, position, object);
    }

    /** A page keeps its place only while its record is still at the same position. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        final WordRecord record = pageRecords.get(object);
        if (record == null) {
            return POSITION_NONE;
        }
        final int index = records.indexOf(record);
        if (index < 0 || pages.get(index) != object) {
            return POSITION_NONE;
        }
        return index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
