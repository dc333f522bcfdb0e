/*
 * Stores selected positions in a list kept free of duplicates, so the order of selection is
 * preserved. Each check scans the list.
 */
package com.jalbenor.dictionary.widget.recyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps which adapter positions are selected, in the order they were selected.
 */
public class SelectableAdapterStrategy {

    private final List<Integer> selectedPositions = new ArrayList<>();

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    /** Selects the position if it is not selected, else deselects it. */
    public void switchSelectedState(int position) {
        // Integer.valueOf selects remove(Object); remove(int) would remove by index. For example,
        // with [5, 2], switching 2 removes the value 2 rather than the entry at index 2.
        if (!selectedPositions.remove(Integer.valueOf(position))) {
            selectedPositions.add(position);
        }
    }

    public void selectAll(int itemCount) {
        selectedPositions.clear();
        for (int i = 0; i < itemCount; i++) {
            selectedPositions.add(i);
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    public List<Integer> getSelectedItemsPositions() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedPositions);
    }

    public void setSelectedItemsPositions(List<Integer> positions) {
        selectedPositions.clear();
        if (positions != null) {
            for (Integer position : positions) {
                // Nulls and repeats are skipped; for example, [3, null, 3, 1] becomes [3, 1].
                if (position != null && !selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                }
            }
        }
    }
}
