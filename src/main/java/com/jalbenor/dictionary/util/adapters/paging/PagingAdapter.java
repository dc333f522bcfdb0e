/*
 * Adds one footer row after the items of a list that is loaded page by page; the row is either a
 * loading spinner or a retry prompt. getItemCount adds the row only while items exist and
 * endReached is false. getItemViewType marks the row at index items.size() as the footer, and
 * onCreateViewHolder inflates the two footer layouts. reset, setItems, showRetry, hideRetry and
 * markEndReached update the flags, report to the optional LoadingListener, then refresh the whole
 * list.
 */
package com.jalbenor.dictionary.util.adapters.paging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalbenor.R;

import java.util.List;

import baseadapter.BaseRecyclerAdapter;
import baseadapter.BaseViewHolder;

public abstract class PagingAdapter<T> extends BaseRecyclerAdapter<T, BaseViewHolder> {
    /**
     * Once true, getItemCount drops the footer row, so neither the loading nor the retry row is
     * shown.
     */
    public boolean endReached = false;
    /**
     * Chooses the footer's view type: 2 (retry) when true, 0 (loading) otherwise.
     */
    public boolean retryVisible;
    public LoadingListener loadingListener;

    public PagingAdapter(Context context) {
        super(context);
    }

    public void reset() {
        items.clear();
        endReached = false;
        notifyLoading(false);
        notifyDataSetChanged();
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void notifyLoading(boolean loading) {
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(loading);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View progressItem = inflater.inflate(R.layout.item_loading_pagination, parent, false);
                return new BaseViewHolder(progressItem);
            case 2:
                View retryItem = inflater.inflate(R.layout.item_loading_retry_pagination, parent, false);
                return new BaseViewHolder(retryItem);
            // Regular rows (type 1) are not inflated here and land in this branch, so a subclass
            // has to create them.
            default:
                throw new IllegalStateException();
        }
    }

    public void hideRetry() {
        retryVisible = false;
        notifyDataSetChanged();
    }

    public void markEndReached() {
        endReached = true;
        notifyLoading(true);
        notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    // One extra footer row (loading or retry) while more pages may follow.
    @Override
    public int getItemCount() {
        int superCount = super.getItemCount();
        return superCount > 0 && !endReached ? superCount + 1 : superCount;
    }

    // 0 = loading footer, 1 = regular item, 2 = retry footer
    @Override
    public int getItemViewType(int position) {
        // With 3 items the footer sits at position 3, one past the last item.
        if (position == items.size()) {
            return retryVisible ? 2 : 0;
        } else {
            return 1;
        }
    }

    public void showRetry() {
        retryVisible = true;
        notifyLoading(true);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<? extends T> items) {
        endReached = false;
        notifyLoading(false);
        super.setItems(items);
    }

    public interface LoadingListener {
        void onLoadingChanged(boolean loading);
    }
}
