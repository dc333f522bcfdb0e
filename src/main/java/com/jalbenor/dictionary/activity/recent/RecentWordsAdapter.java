/*
 * Binds recently looked-up words into swipable list rows. A row can open the word, delete it, or
 * be ticked for bulk actions while in selection mode. Taps go through openItem, deleteItem and
 * toggleSelection, which forward to a RecentActionListener. That listener must be set with
 * setListener before any click, because it is called without a null check. Selection is held per
 * adapter position in a SelectableAdapterStrategy, and it is cleared when the items are replaced
 * or the mode actually switches.
 */
package com.jalbenor.dictionary.activity.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.widget.recyclerview.SelectableAdapterStrategy;
import com.jalbenor.dictionary.widget.recyclerview.swipe.BaseSwipableAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentWordsAdapter extends BaseSwipableAdapter<WordRecord, RecentWordsAdapter.RecentViewHolder> {

    /**
     * Host callbacks. openItem gets a new record that carries only the word id, the word and a
     * resolved source.
     */
    public interface RecentActionListener {
        void openItem(WordRecord word);

        void deleteItem(WordRecord word);
    }

    public class RecentViewHolder extends ViewHolder {

        public final View itemLayout;
        public final TextView wordText;
        public final CheckBox checkBox;
        public final View deleteButton;

        public RecentViewHolder(final View recentRow) {
            super(recentRow);
            itemLayout = recentRow.findViewById(R.id.item_layout);
            checkBox = (CheckBox) recentRow.findViewById(R.id.recent_row_checkbox);
            wordText = (TextView) recentRow.findViewById(android.R.id.text1);
            deleteButton = recentRow.findViewById(R.id.btn_delete);
        }
    }

    public boolean inSelectionMode = false;
    public RecentActionListener listener;
    public SelectableAdapterStrategy selectionStrategy = new SelectableAdapterStrategy();


    public RecentWordsAdapter(final Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public RecentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = inflater.inflate(R.layout.item_recent, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecentViewHolder holder, int position) {
        final WordRecord word = getItem(position);
        setSwipeListener(holder);

        if (inSelectionMode) {
            holder.swipeLayout.setSwipeEnable(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Detaching first keeps setChecked from firing toggleSelection and reversing the
            // stored state during binding.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectionStrategy.isSelected(position));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckedChanged(position, buttonView, isChecked));
        } else {
            holder.swipeLayout.setSwipeEnable(true);
            holder.checkBox.setVisibility(View.GONE);
            // A recycled row must not keep a tick from selection mode, so the box is cleared with
            // no listener attached.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
        }

        holder.deleteButton.setOnClickListener(v -> onDeleteClick(holder, v));
        holder.itemLayout.setOnClickListener(v -> onItemClick(holder, v));

        holder.wordText.setText(word.getWord());
    }

    public void selectAll() {
        selectionStrategy.selectAll(getItemCount());
    }

    public void setListener(final RecentActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean inSelectionMode) {
        if (this.inSelectionMode == inSelectionMode) {
            return;
        }
        this.inSelectionMode = inSelectionMode;
        selectionStrategy.clearSelection();
    }

    @Override
    public void setItems(final List<WordRecord> items) {
        // Stored positions would point into the old list, so they are cleared before it is
        // replaced.
        selectionStrategy.clearSelection();

        super.setItems(items);
    }

    public void setSelectedPositions(List<Integer> positions){
        selectionStrategy.setSelectedItemsPositions(positions);
    }

    public List<WordRecord> getSelectedItems() {
        List<Integer> positions = getSelectedPositions();
        List<WordRecord> items = new ArrayList<>(positions.size());

        for (Integer position : positions) {
            // Null items are skipped, so the list may be shorter than the selected positions.
            if (getItem(position) == null) {
                continue;
            }

            items.add(getItem(position));
        }

        return items;
    }

    public List<Integer> getSelectedPositions() {
        return selectionStrategy.getSelectedItemsPositions();
    }

    public boolean isSelectionMode() {
        return inSelectionMode;
    }

    private void deleteItem(final int position) {
        // Negative positions, such as NO_POSITION for a holder that is being removed, are ignored.
        if (position < 0) {
            return;
        }
        listener.deleteItem(getItem(position));
    }

    public void openItem(final int position, WordRecord.WordSource source) {
        if (position < 0) {
            return;
        }
        if (inSelectionMode) {
            toggleSelection(position);
        } else {
            final WordRecord item = getItem(position);
            // The listener receives a fresh record built from the word id and word, not the stored
            // item, and its source is set below.
            WordRecord wordRecord = new WordRecord(item.getWordId(), item.getWord());

            if(source == null){
                // With no requested source, the fresh record's own source is checked. BOTH becomes
                // DICTIONARY, and anything else takes the stored item's source.
                source = wordRecord.getSource() == WordRecord.WordSource.BOTH
                        ? WordRecord.WordSource.DICTIONARY : item.getSource();
                wordRecord.setSource(source);
            }else{
                wordRecord.setSource(source);
            }

            // A source that is still null, for instance from a stored item without one, defaults
            // to DICTIONARY, so the listener gets a non-null source.
            if(wordRecord.getSource() == null){
                wordRecord.setSource(WordRecord.WordSource.DICTIONARY);
            }
            listener.openItem(wordRecord);
        }
    }

    private void toggleSelection(final int position) {
        // Ignored outside selection mode. Otherwise it flips the position and rebinds its row so
        // the checkbox follows.
        if (!inSelectionMode) {
            return;
        }

        selectionStrategy.switchSelectedState(position);

        notifyItemChanged(position);
    }

    public final void onDeleteClick(RecentViewHolder holder, View v) {
        deleteItem(holder.getAdapterPosition());
    }

    public final void onItemClick(RecentViewHolder holder, View v) {
        openItem(holder.getAdapterPosition(), null);
    }

    /**
     * The checked flag is unused. The stored state is flipped instead, and this matches the box
     * because the box was set from that state at bind time.
     */
    private void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
        toggleSelection(position);
    }

}
