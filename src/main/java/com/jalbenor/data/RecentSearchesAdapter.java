/*
 * Shows recent searches from a cursor, each row with a checkbox for marking it for deletion while
 * edit mode is on. bindView builds a RecentSearch for each row and checks the box when that search
 * is in the marked set. Toggling a box adds or removes the row's search from that set. The set
 * works across rebinds because RecentSearch equality compares id and query. When the cursor
 * content changes, marks for rows that no longer exist are dropped.
 */
package com.jalbenor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.jalbenor.App;
import com.jalbenor.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RecentSearchesAdapter extends CursorAdapter implements CompoundButton.OnCheckedChangeListener {

	private static class ViewHolder {
		public TextView query;
		public CheckBox delete;
	}

	private boolean mEdit;
	private final Set<RecentSearch> mDelete;

	public RecentSearchesAdapter(Context context, Cursor c) {
		// autoRequery is true, so database changes on the cursor reach onContentChanged.
		super(context, c, true);
		mDelete = new HashSet<RecentSearch>();
		setEdit(false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		RecentSearch search = new RecentSearch(cursor);
		holder.query.setText(search.getQuery());
		holder.delete.setVisibility(mEdit ? View.VISIBLE : View.GONE);

		// The listener is detached while the box is set to its stored state. Otherwise restoring a
		// recycled view would add or remove searches from mDelete as a side effect.
		holder.delete.setOnCheckedChangeListener(null);
		holder.delete.setChecked(mDelete.contains(search));
		holder.delete.setOnCheckedChangeListener(this);
		// onCheckedChanged reads the row's search from this tag, so the tag must describe the row
		// currently bound.
		holder.delete.setTag(search);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_recent_search, null);
		ViewHolder holder = new ViewHolder();
		holder.query = (TextView) view.findViewById(R.id.item_recent_search_query);
		holder.delete = (CheckBox) view.findViewById(R.id.item_recent_search_delete);
		holder.delete.setOnCheckedChangeListener(this);
		view.setTag(holder);
		return view;
	}

	public void setEdit(boolean edit) {
		if (mEdit != edit) {
			// Triggers a rebind so checkbox visibility follows the new mode. Marks in mDelete are
			// kept when edit mode is switched off.
			notifyDataSetChanged();
			mEdit = edit;
		}
	}

	public Set<RecentSearch> getMarkedForDelete() {
		// A read-only view of the live set, so it reflects later marks and unmarks.
		return Collections.unmodifiableSet(mDelete);
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		if (isChecked) {
			mDelete.add((RecentSearch) cb.getTag());
		} else {
			mDelete.remove((RecentSearch) cb.getTag());
		}
	}

	@Override
	protected void onContentChanged() {
		SQLiteDatabase db = App.get().getReadOnlyDB();
		Set<RecentSearch> toRemove = new HashSet<RecentSearch>();
		// Each marked search is checked against the database by id. Rows deleted elsewhere are
		// collected first and removed after the loop, which avoids changing the set while
		// iterating it.
		for (RecentSearch search : mDelete) {
			if (!search.isPresent(db)) {
				toRemove.add(search);
			}
		}
		mDelete.removeAll(toRemove);
		super.onContentChanged();
	}
}
