package spanlookup;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives the paging footer row (the last row, while more pages may follow) the grid's full width;
 * every other row takes one span.
 */
public class PagingSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final int spanCount;
    private volatile boolean loading;
    private volatile int itemCount;

    public PagingSpanSizeLookup(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * The paging adapter reports true once no loading footer follows the items (end reached) and
     * false when new items bring the footer back.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The adapter's item count, footer included. */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getSpanSize(int position) {
        return !loading && itemCount > 0 && position == itemCount - 1 ? spanCount : 1;
    }
}
