/*
 * Shows paged word-of-the-day items in a list, inflating item rows for view type 1 and leaving
 * other types, including the footer, to the superclass. Binding shows each item's title and
 * publication date, and marks the row selected through the shared selection strategy, which
 * selectDate and clearSelection change before redrawing everything. Clicks on rows and on the
 * footer go to the registered ItemListener, if one is set.
 */
package com.jalbenor.dictionary.activity.wotd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbenor.R;
import com.jalbenor.dictionary.model.WotdItem;
import com.jalbenor.dictionary.util.DateFormats;
import com.jalbenor.dictionary.util.adapters.paging.PagingAdapter;
import com.jalbenor.dictionary.widget.Typeface;
import com.jalbenor.dictionary.widget.recyclerview.SelectableAdapterStrategy;

import java.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import baseadapter.BaseViewHolder;

public class WotdArchiveAdapter extends PagingAdapter<WotdItem> {

	private static final int VIEW_TYPE_LOADING_FOOTER = 2;
	private static final int VIEW_TYPE_ITEM = 1;

	/**
	 * The pattern gives an abbreviated month and a two-digit day in US English, and
	 * bindItemViewHolder uppercases the result.
	 */
	public final SimpleDateFormat dateFormat;

	public final LayoutInflater inflater;

	public SelectableAdapterStrategy selectionStrategy = new SelectableAdapterStrategy();

	public interface ItemListener {
		void onItemClick(WotdItem item, int position);

		void onLoadNewer();
	}

	public ItemListener listener;

	public void setListener(ItemListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends BaseViewHolder {

		@BindView(R.id.item_word)
		TextView word;

		@BindView(R.id.item_date)
		TextView date;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}

	public WotdArchiveAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("MMM dd", Locale.US);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_ITEM) {
			View view = inflater.inflate(R.layout.item_wotd_archive, parent, false);
			return new ViewHolder(view);
		}
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public long getItemId(int position) {
		if (getItemViewType(position) == VIEW_TYPE_ITEM) {
			return DateFormats.toEpochMillis(items.get(position).getPubDate());
		}
		return super.getItemId(position);
	}

	public final void bindItemViewHolder(ViewHolder holder, int position) {
		WotdItem item = items.get(position);
		// bind item

		holder.word.setText(item.getTitle());
		holder.date.setText(dateFormat.format(new Date(DateFormats.toEpochMillis(item.getPubDate()))).toUpperCase());

		// The lambda captures the position at bind time, and that is the position the listener
		// receives.
		holder.itemView.setOnClickListener(view -> onItemClicked(item, position, view));
		boolean selected = selectionStrategy.isSelected(position);
		holder.itemView.setSelected(selected);

		// Selected rows get the semibold face and all others the regular one, so a recycled holder
		// never keeps the previous row's weight.
		holder.word.setTypeface(selected ? Typeface.OpenSansSemibold.getTypeface(context) : Typeface.OpenSansRegular.getTypeface(context));
	}

	public final void bindFooterViewHolder(BaseViewHolder holder) {
		holder.itemView.setOnClickListener(this::onFooterClicked);
	}

	public void clearSelection() {
		selectionStrategy.clearSelection();
		notifyDataSetChanged();
	}

	public final void onItemClicked(WotdItem item, int position, View v) {
		if (listener != null) {
			listener.onItemClick(item, position);
		}
	}

	public final void onFooterClicked(View v) {
		if (listener != null) {
			listener.onLoadNewer();
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case VIEW_TYPE_ITEM:
				bindItemViewHolder((ViewHolder) holder, position);
				break;
			case VIEW_TYPE_LOADING_FOOTER:
				bindFooterViewHolder(holder);
				break;
		}
	}

	/**
	 * Selects only the first item whose publication date equals the given date, clearing any
	 * earlier selection first; if nothing matches, the selection is left as it was and nothing is
	 * redrawn.
	 */
	public void selectDate(LocalDate date) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPubDate().isEqual(date)) {
				selectionStrategy.clearSelection();
				selectionStrategy.switchSelectedState(i);
				notifyDataSetChanged();
				return;
			}
		}
	}

}
