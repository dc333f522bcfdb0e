/*
 * Shows the stored recent searches in a list loaded off the main thread, and lets the user delete
 * marked entries or all entries. refresh starts loader 0 the first time; onLoadFinished then
 * builds the adapter that row clicks and the delete handlers use from then on. The Mode field
 * decides whether a row tap runs a search. Deletions write to the database and then requery the
 * adapter's cursor so the list redraws.
 */
package com.jalbenor.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalbenor.App;
import com.jalbenor.AppLogger;
import com.jalbenor.R;
import com.jalbenor.data.DBHelper;
import com.jalbenor.data.RecentSearch;
import com.jalbenor.data.RecentSearchesAdapter;

public class TabRecent extends ListFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * 普通 shows the normal bar and lets row taps run searches; 编辑 shows the delete bar and puts the
	 * adapter in edit state.
	 */
	private enum Mode { 普通, 编辑 }
	
	private ImageButton mButtonEdit;
	private ImageButton mButtonDelete;
	private ImageButton mButtonDeleteAll;
	private ImageButton mButtonCancel;
	private View mFrameNormal;
	private View mFrameDelete;
	private RecentSearchesAdapter mAdapter;
	/**
	 * Stays null until the first load finishes, so a row tap before then matches no mode and does
	 * nothing.
	 */
	private Mode mMode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.activity_tab_recent, container, false);
		mFrameNormal = v.findViewById(R.id.recent_bar_frame_normal);
		mFrameDelete = v.findViewById(R.id.recent_bar_frame_delete);
		mButtonEdit = (ImageButton) v.findViewById(R.id.recent_bar_editrecent);
		mButtonDelete = (ImageButton) v.findViewById(R.id.recent_bar_delete);
		mButtonDeleteAll = (ImageButton) v.findViewById(R.id.recent_bar_deleteall);
		mButtonCancel = (ImageButton) v.findViewById(R.id.recent_bar_cancel);
		mButtonEdit.setOnClickListener(this);
		mButtonDelete.setOnClickListener(this);
		mButtonDeleteAll.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();
	}

	@Override
	public RecentSearchesAdapter getListAdapter() {
		return (RecentSearchesAdapter) super.getListAdapter();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.recent_bar_editrecent:
				enterMode(Mode.编辑);
				break;
			case R.id.recent_bar_delete:
				SQLiteDatabase db = App.get().getWritableDB();
				// Deletes each row the adapter has marked, then requeries so the removed rows
				// leave the list without a new load.
				for (RecentSearch item : mAdapter.getMarkedForDelete()) {
					item.deleteFromDb(db);
				}
				AppLogger.logEvent("最近 - 删除 - 标记");
				mAdapter.getCursor().requery();
				break;
			case R.id.recent_bar_deleteall:
				AppLogger.logEvent("最近 - 删除 - 所有");
				RecentSearch.deleteAll(App.get().getWritableDB());
				mAdapter.getCursor().requery();
				break;
			case R.id.recent_bar_cancel:
				enterMode(Mode.普通);
				break;
		}
	}

	/**
	 * Keeps exactly one of the two button bars visible and tells the adapter whether rows are in
	 * edit state.
	 */
	private void enterMode(Mode mode) {
		mMode = mode;
		switch(mode) {
			case 普通:
				mFrameNormal.setVisibility(View.VISIBLE);
				mFrameDelete.setVisibility(View.GONE);
				mAdapter.setEdit(false);
				break;
			case 编辑:
				mFrameNormal.setVisibility(View.GONE);
				mFrameDelete.setVisibility(View.VISIBLE);
				mAdapter.setEdit(true);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (mMode == Mode.普通) {
			try {
				// The row id is the database id of the RecentSearch. A missing row is only printed
				// and the tap is ignored. The host activity must implement SearchContext.
				RecentSearch search = new RecentSearch(App.get().getReadOnlyDB(), id);
				String q = search.getQuery();
				((SearchContext) getActivity()).performSearch(q);
				AppLogger.logEvent("最近", "select", q);
			} catch (DBHelper.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void refresh() {
		// The first call starts loader 0 and forces the load, because an AsyncTaskLoader does not
		// start loading on its own. Later calls just requery the cursor already shown.
		if (getListAdapter() == null) {
			getLoaderManager().restartLoader(0, null, this).forceLoad();
		}
		else {
			getListAdapter().getCursor().requery();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle extras) {
		return new AsyncTaskLoader<Cursor>(getActivity()) {
			@Override
			public Cursor loadInBackground() {
				return RecentSearch.getAll(App.get().getReadOnlyDB());
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter = new RecentSearchesAdapter(getActivity(), data);
		setListAdapter(mAdapter);
		// Each finished load builds a fresh adapter and resets the fragment to 普通, hiding the
		// delete bar.
		enterMode(Mode.普通);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.changeCursor(null);
	}

}
