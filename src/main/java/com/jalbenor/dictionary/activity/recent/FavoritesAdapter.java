/*
 * Binds favorite words into swipable list rows. A row can open the word in its dictionary or
 * thesaurus view, delete it, or be ticked for bulk actions while in selection mode. Clicks go
 * through openItem, deleteItem and toggleSelection, which forward to a FavoritesActionListener set
 * with setListener. That listener must be set before any open or delete click, because it is
 * called without a null check. Selection state lives in a SelectableAdapterStrategy keyed by
 * adapter position, and it is cleared whenever the items are replaced or the mode switches.
 */
package com.jalbenor.dictionary.activity.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.model.FavoriteRecord;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.widget.recyclerview.SelectableAdapterStrategy;
import com.jalbenor.dictionary.widget.recyclerview.swipe.BaseSwipableAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseSwipableAdapter<FavoriteRecord, FavoritesAdapter.FavoritesViewHolder> {


    /**
     * Callbacks to the host. openItem receives the source the user asked for, or the record's own
     * source for a plain row tap.
     */
    public interface FavoritesActionListener {
        public void openItem(FavoriteRecord favoriteRecord, WordRecord.WordSource source);
        public void deleteItem(FavoriteRecord favoriteRecord);
    }

    public class FavoritesViewHolder extends ViewHolder  {

        public final View itemLayout;
        public final CheckBox checkBox;
        public final TextView wordText;
        public final View deleteButton;
        public final View definitionView;
        public final View thesaurusView;
        public final View definitionThesaurusMargin;

        public FavoritesViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.item_layout);
            checkBox = (CheckBox) v.findViewById(R.id.recent_row_checkbox);
            wordText = (TextView) v.findViewById(android.R.id.text1);
            deleteButton = v.findViewById(R.id.btn_delete);
            definitionView = v.findViewById(R.id.fav_def);
            thesaurusView = v.findViewById(R.id.fav_thes);
            definitionThesaurusMargin = v.findViewById(R.id.fav_def_thes_margin);
        }
    }


    /**
     * While true, swiping is disabled, checkboxes are shown, and taps toggle selection instead of
     * opening.
     */
    public boolean inSelectionMode = false;
    public FavoritesActionListener listener;
    public SelectableAdapterStrategy selectionStrategy = new SelectableAdapterStrategy();


    public FavoritesAdapter(final Context context) {
        super(context);
    }

    @Override
    public FavoritesViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = inflater.inflate(R.layout.item_favorites, parent, false);
        return new FavoritesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoritesViewHolder holder, int position) {
        final FavoriteRecord favoriteRecord = getItem(position);
        setSwipeListener(holder);


        if (inSelectionMode) {
            holder.swipeLayout.setSwipeEnable(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked, so restoring the stored state does
            // not fire toggleSelection and flip it back. A new listener is attached afterwards.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectionStrategy.isSelected(position));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckedChanged(position, buttonView, isChecked));
        } else {
            holder.swipeLayout.setSwipeEnable(true);
            holder.checkBox.setVisibility(View.GONE);
            // Outside selection mode the checkbox is cleared with no listener attached, so a
            // recycled row keeps no tick from an earlier selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
        }

        holder.deleteButton.setOnClickListener(v -> onDeleteClick(holder, v));
        holder.itemLayout.setOnClickListener(v -> onItemClick(holder, v));

        holder.wordText.setText(favoriteRecord.getWord());

        holder.definitionView.setOnClickListener(v -> onDefinitionClick(holder, v));
        holder.thesaurusView.setOnClickListener(v -> onThesaurusClick(holder, v));

        // BOTH shows the definition and thesaurus buttons with the margin between them, and
        // DICTIONARY or THESAURUS shows just one. Any other source leaves whatever visibility the
        // recycled holder already had.
        if (WordRecord.WordSource.BOTH == favoriteRecord.getSource()) {
            holder.definitionThesaurusMargin.setVisibility(View.VISIBLE);
            holder.definitionView.setVisibility(View.VISIBLE);
            holder.thesaurusView.setVisibility(View.VISIBLE);
        } else if (WordRecord.WordSource.DICTIONARY == favoriteRecord.getSource()) {
            holder.definitionThesaurusMargin.setVisibility(View.GONE);
            holder.definitionView.setVisibility(View.VISIBLE);
            holder.thesaurusView.setVisibility(View.GONE);
        } else if (WordRecord.WordSource.THESAURUS == favoriteRecord.getSource()) {
            holder.definitionThesaurusMargin.setVisibility(View.GONE);
            holder.definitionView.setVisibility(View.GONE);
            holder.thesaurusView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setItems(List<FavoriteRecord> items) {
        // Stored positions refer to the old list, so they are dropped before the new items arrive.
        selectionStrategy.clearSelection();

        super.setItems(items);
    }

    public void selectAll() {
        selectionStrategy.selectAll(getItemCount());
    }

    public void setListener(FavoritesActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean inSelectionMode) {
        // Setting the same mode again keeps the current selection. Only an actual switch clears
        // it.
        if (this.inSelectionMode == inSelectionMode) {
            return;
        }
        this.inSelectionMode = inSelectionMode;
        selectionStrategy.clearSelection();
    }

    public void setSelectedPositions(List<Integer> positions) {
        selectionStrategy.setSelectedItemsPositions(positions);
    }

    public List<FavoriteRecord> getSelectedItems() {
        List<Integer> positions = getSelectedPositions();
        List<FavoriteRecord> items = new ArrayList<>(positions.size());

        // Positions whose item comes back null are skipped, so the result can be shorter than the
        // position list.
        for (Integer position : positions) {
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

    public final void deleteItem(final int position) {
        // A negative position, such as RecyclerView's NO_POSITION for a holder that is being
        // removed, is ignored.
        if (position < 0) {
            return;
        }
        listener.deleteItem(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    public void openItem(int position, WordRecord.WordSource source) {
        if (position < 0) {
            return;
        }
        // In selection mode every open click, including the definition and thesaurus buttons,
        // toggles the row instead. Otherwise a null source falls back to the record's own. For
        // example, a plain tap on a BOTH favorite passes BOTH, while its definition button passes
        // DICTIONARY.
        if (inSelectionMode) {
            toggleSelection(position);
        } else {
            FavoriteRecord item = getItem(position);
            listener.openItem(item, source == null ? item.getSource() : source);
        }
    }

    public final void onDefinitionClick(FavoritesViewHolder holder, View v) {
        openItem(holder.getAdapterPosition(), WordRecord.WordSource.DICTIONARY);
    }

    public final void onThesaurusClick(FavoritesViewHolder holder, View v) {
        openItem(holder.getAdapterPosition(), WordRecord.WordSource.THESAURUS);
    }

    public final void onDeleteClick(FavoritesViewHolder holder, View v) {
        deleteItem(holder.getAdapterPosition());
    }

    public final void onItemClick(FavoritesViewHolder holder, View v) {
        openItem(holder.getAdapterPosition(), null);
    }


    /**
     * The checked flag is not used. The stored state is flipped instead, and this matches the box
     * because the box was set from that state at bind time.
     */
    public final void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
        toggleSelection(position);
    }

    public final void toggleSelection(final int position) {
        if (!inSelectionMode) {
            return;
        }

        // notifyItemChanged rebinds the row so the checkbox shows the new state.
        selectionStrategy.switchSelectedState(position);

        notifyItemChanged(position);
    }

}
