package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled down comes within a few items of its end. No new
 * request is made until {@link #setLoading(boolean)} reports the last one finished.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static final int VISIBLE_THRESHOLD = 5;

    private final LoadMoreListener listener;
    private boolean loading;

    public EndlessScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || loading) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        final int total = layoutManager.getItemCount();
        final int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (total > 0 && lastVisible + VISIBLE_THRESHOLD >= total) {
            loading = true;
            listener.onLoadMore();
        }
    }
}
