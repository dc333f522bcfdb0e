package baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A plain view holder for adapters that need no view lookups of their own. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
