/*
 * Links a PagingAdapter to a GridLayoutManager so the grid's PagingSpanSizeLookup tracks the
 * adapter's item count and loading state. Both setAdapter and setLayoutManager call
 * attachDataObserver, which does nothing until the adapter is a PagingAdapter and the layout is a
 * GridLayoutManager, so the two setters can be called in either order. Once both are present, it
 * reuses or creates the span lookup and routes the adapter's loading callbacks into it. It then
 * registers a PagingDataObserver that pushes the item count after each change, and installs the
 * lookup on the manager.
 */
package com.jalbenor.dictionary.util.adapters.paging;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import spanlookup.PagingSpanSizeLookup;

public class PagingRecyclerView extends RecyclerView {
    /**
     * The one observer currently registered on the adapter, kept so it can be unregistered before
     * another is added.
     */
    public RecyclerView.AdapterDataObserver dataObserver;

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Must run before super.setAdapter, while getAdapter still returns the outgoing adapter;
        // afterwards the old registration could no longer be reached.
        detachDataObserver();
        super.setAdapter(adapter);
        attachDataObserver();
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        attachDataObserver();
    }

    public final void detachDataObserver() {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null && dataObserver != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
    }

    // Keeps the grid's span lookup in sync with the paging adapter's item count and footer state.
    public final void attachDataObserver() {
        RecyclerView.Adapter adapter = getAdapter();
        RecyclerView.LayoutManager layout = getLayoutManager();

        if (adapter == null || layout == null || !(adapter instanceof PagingAdapter) || !(layout instanceof GridLayoutManager)) {
            return;
        }

        PagingAdapter pagingAdapter = (PagingAdapter) adapter;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;

        PagingSpanSizeLookup spanSizeLookup;
        GridLayoutManager.SpanSizeLookup spanSizeLookupFromManager = gridLayoutManager.getSpanSizeLookup();
        // Reusing an installed lookup keeps its state when attach runs again, as it does after
        // both setAdapter and setLayoutManager.
        if (spanSizeLookupFromManager instanceof PagingSpanSizeLookup) {
            spanSizeLookup = (PagingSpanSizeLookup) spanSizeLookupFromManager;
        } else {
            // A new lookup takes the manager's span count at this moment, e.g. 3 for a
            // three-column grid.
            int spanCount = gridLayoutManager.getSpanCount();
            spanSizeLookup = new PagingSpanSizeLookup(spanCount);
        }

        Objects.requireNonNull(spanSizeLookup);
        // Replaces any LoadingListener already on the adapter, since the adapter holds a single
        // listener.
        pagingAdapter.setLoadingListener(loading -> spanSizeLookup.setLoading(loading));

        // Stops a second observer from being registered when attach runs more than once.
        detachDataObserver();
        this.dataObserver = new PagingDataObserver(pagingAdapter, spanSizeLookup);
        adapter.registerAdapterDataObserver(dataObserver);

        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
    }

    public class PagingDataObserver extends RecyclerView.AdapterDataObserver {
        public final PagingAdapter adapter;
        public final PagingSpanSizeLookup spanSizeLookup;

        public PagingDataObserver(PagingAdapter adapter, PagingSpanSizeLookup spanSizeLookup) {
            this.adapter = adapter;
            this.spanSizeLookup = spanSizeLookup;
        }

        /**
         * Each change callback, whole-list or ranged, ends in syncItemCount, so the lookup's count
         * stays current however the adapter reports changes.
         */
        @Override
        public void onChanged() {
            super.onChanged();
            syncItemCount();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            syncItemCount();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            syncItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            syncItemCount();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            syncItemCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            syncItemCount();
        }

        public void syncItemCount() {
            // Includes the footer row when the adapter adds one, e.g. 20 items not yet at the end
            // give 21.
            final int itemCount = adapter.getItemCount();
            spanSizeLookup.setItemCount(itemCount);
        }
    }
}
