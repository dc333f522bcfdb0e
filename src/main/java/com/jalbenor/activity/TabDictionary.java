/*
 * Fragment for the dictionary tab that shows either a logo screen or a word definition page, with
 * a search box whose drop-down suggestions come from the search index. enterMode switches between
 * the two Mode values and does nothing when the mode is unchanged; the mode's ordinal is saved and
 * restored. onSearchComplete fills the search box with the query, switches to definition mode and
 * hides the keyboard while the host activity is running. A tooltip toast next to the audio button
 * is shown once, half a second after the first resume, and that once-only flag survives
 * recreation.
 */
package com.jalbenor.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbenor.R;
import com.jalbenor.search.SearchBar;
import com.jalbenor.search.WordDefinition;

import java.util.LinkedList;
import java.util.List;

public class TabDictionary extends AdFragment implements AdapterView.OnItemClickListener {
	private static final String KEY_MODE = "com.jalbenor.activity.TabDictionary.KEY_MODE";

	/**
	 * Stored in the bundle by ordinal, so reordering these constants changes how already saved
	 * states are read back.
	 */
	private enum Mode {
		图标, 定义
	}

	private ImageView mLogo;
	private View copyLeft;
	private SearchBar mSearchBarController;
	private View mSearchBar;

	private WordDefinition mWordDefinition;

	/**
	 * Null until the first enterMode call, so that first call always applies a mode.
	 */
	private Mode mMode;
	private Toast toast;
	private MyAdapter adapter;
	private boolean showToolTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True on a fresh start so the tooltip is shown; a saved value keeps it from showing again
		// after recreation.
		showToolTip = savedInstanceState != null ? savedInstanceState.getBoolean("tooltip",
				true) : true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_tab_dictionary, container, false);
		mLogo = (ImageView) v.findViewById(R.id.tab_dictionary_logo);
		copyLeft = v.findViewById(R.id.tab_copyleft);
		System.out.println("----------> " + v.findViewById(R.id.ad_holder));
		mSearchBar = v.findViewById(R.id.tab_dictionary_search_bar);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WebView wv = (WebView) getView().findViewById(R.id.word_definition_webview);

		// The saved state is passed in so WordDefinition can restore what it writes in
		// onSaveInstanceState.
		mWordDefinition = new WordDefinition(getActivity(), wv,
				(ImageButton) getView().findViewById(R.id.word_definition_zoom),
				savedInstanceState, null, this);
		mSearchBarController = new SearchBar(getActivity(), wv);
		adapter = new MyAdapter();
		mSearchBarController.getInputBox().setAdapter(adapter);
		mSearchBarController.getInputBox().setOnItemClickListener(this);

		refreshAd();

		// Starts on the logo screen unless a saved ordinal names another mode.
		Mode mode = Mode.图标;
		if (savedInstanceState != null) {
			mode = Mode.values()[savedInstanceState.getInt(KEY_MODE)];
		}
		enterMode(mode);
	}

	@Override
	public void onDestroy() {
		mSearchBarController.getInputBox().dismissDropDown();
		mWordDefinition.onDestroy();
		super.onDestroy();
	}

	public WordDefinition getWordDefinition() {
		return mWordDefinition;
	}

	/**
	 * Shown only when the audio button is visible and the fragment is attached. The offsets centre
	 * the tooltip on the button and shift it 20 px right: with a 200 px wide, 100 px tall tooltip
	 * and a 48 px button at (400, 300), x = 400 - (124 - 20) = 296 and y = 300 - 74 = 226.
	 */
	private void showTooltip() {
		ImageButton audiob = mSearchBarController.getAudioButton();
		Activity activity = getActivity();
		if (audiob.getVisibility() == View.VISIBLE && activity != null) {
			ImageView img = new ImageView(activity);
			img.setImageResource(R.drawable.tooltip);
			// Kept in a field so cancelToast can dismiss it on pause or tab change.
			toast = new Toast(activity);
			toast.setView(img);
			toast.setDuration(Toast.LENGTH_LONG);
			int loc[] = new int[2];
			audiob.getLocationOnScreen(loc);
			loc[0] -= (((float) img.getDrawable().getIntrinsicWidth() + audiob.getWidth()) * 0.5f - 20f);
			loc[1] -= ((float) img.getDrawable().getIntrinsicHeight() + audiob.getHeight()) * 0.5f;
			toast.setGravity(Gravity.TOP | Gravity.LEFT, loc[0], loc[1]);
			toast.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (showToolTip) {

			// The 500 ms delay lets the audio button finish layout, so its screen position and
			// size are set when they are read.
			mLogo.postDelayed(new Runnable() {
				@Override
				public void run() {
					showTooltip();
				}
			}, 500l);
			// Cleared right away, so later resumes and the saved state no longer trigger the
			// tooltip.
			showToolTip = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelToast();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_MODE, mMode.ordinal());
		outState.putBoolean("tooltip", showToolTip);
		mWordDefinition.onSaveInstanceState(outState);
	}

	public void enterDefinitionMode() {
		enterMode(Mode.定义);
	}

	/**
	 * setText with false skips filtering, so filling the box does not reopen suggestions; the
	 * caret goes to the end and the ad is refreshed because its keyword is the box text.
	 */
	public void setWord(String query) {
		mSearchBarController.getInputBox().setText(query, false);
		mSearchBarController.getInputBox().setSelection(query.length());
		mSearchBarController.getInputBox().dismissDropDown();
		refreshAd();
	}

	private void enterMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			switch (mode) {
			case 图标:
				mLogo.setImageResource(R.drawable.img_logo);
				mLogo.setVisibility(View.VISIBLE);
				copyLeft.setVisibility(View.VISIBLE);
				// The definition page is blanked as well as hidden, so an old definition does not
				// remain in the WebView.
				mWordDefinition.loadBlankPage();
				mWordDefinition.setVisibility(View.INVISIBLE);
				setAdVisible(false);
				getView().setBackgroundResource(R.drawable.bg_tab_dictionary);
				break;
			case 定义:
				setAdVisible(true);
				copyLeft.setVisibility(View.INVISIBLE);
				mLogo.setImageDrawable(null);
				mLogo.setVisibility(View.INVISIBLE);
				mWordDefinition.setVisibility(View.VISIBLE);
				getView().setBackgroundDrawable(null);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the no-match placeholder row are ignored.
		if (!adapter.isFilled((Cursor) adapter.getItem(position))) {
			return;
		}
		String query = adapter.getText(position);
		mWordDefinition.performSearch(query);
		mSearchBarController.getInputBox().dismissDropDown();
		mSearchBarController.getInputBox().focusSearch(View.FOCUS_RIGHT);
	}

	@Override
	public void onSearchComplete(String query, String definition) {
		// Guards calls that arrive before onActivityCreated has built the WordDefinition.
		if (mWordDefinition != null) {
			setWord(query);
			enterDefinitionMode();
			Activity activity = getActivity();
			// hide keyboard
			if (activity != null && ((RunningActivity) activity).isRunning()) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchBarController.getInputBox().getWindowToken(),
						0);
			}
		}
	}

	/**
	 * Rows have columns _id and word; an _id of -1 marks the single no-match placeholder, and real
	 * suggestions get ids from 0 upward.
	 */
	private class MyAdapter extends CursorAdapter implements Filterable {
		private String noMatch = getActivity().getString(R.string.no_match_found);

		public MyAdapter() {
			super(getActivity(), newCursor());
		}

		public String getText(int position) {
			return ((Cursor) getItem(position)).getString(1);
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			TextView tv = (TextView) v.findViewById(android.R.id.text1);
			tv.setText(c.getString(1));
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
			TextView tv = (TextView) View.inflate(context,
					com.jalbenor.R.layout.simple_dropdown_item_1line, null);
			if (!isFilled(c)) {
				tv.setTextColor(Color.GRAY);
			}
			return tv;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			MatrixCursor c;
			if (constraint == null) {
				c = null;
			} else {
				c = newCursor();
				List<String> suggestions = new LinkedList<String>();
				mWordDefinition.getSearchIndex().getSuggestions(constraint.toString(), 10,
						suggestions);
				int L = suggestions.size();
				if (L == 0) {
					c.addRow(new Object[] { -1, noMatch });
				} else {
					for (int i = 0; i < L; i++) {
						c.addRow(new Object[] { i, suggestions.get(i) });
					}
				}
			}
			return c;
		}

		@Override
		public CharSequence convertToString(Cursor cursor) {
			// The placeholder converts to null, so picking it puts no text in the box.
			return isFilled(cursor) ? cursor.getString(1) : null;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep grey placeholder views apart from normal ones, so a recycled
			// grey view is never reused for a real suggestion.
			return 2;
		}

		private boolean isFilled(Cursor c) {
			return c.getLong(0) >= 0;
		}

		@Override
		public int getItemViewType(int position) {
			return isFilled((Cursor) getItem(position)) ? 0 : 1;
		}

	}

	private static MatrixCursor newCursor() {
		// CursorAdapter requires the "_id" column; "word" holds the text read by index 1.
		return new MatrixCursor(new String[] { "_id", "word" });
	}

	@Override
	protected String getAdKeyword() {
		return getInputText();
	}

	private String getInputText() {
		return mSearchBarController.getInputBox().getText().toString();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected View getViewForZoom() {
		return mSearchBar;
	}

	public void showNoVoiceSearchMatch() {
		enterDefinitionMode();
		mWordDefinition.setError(getActivity().getString(R.string.sorry_no_match_found));
	}

	/**
	 * Searches again for the current box text once the index is ready; an empty box does nothing.
	 */
	public void onIndexLoaded() {
		String s = getInputText();
		if (!TextUtils.isEmpty(s)) {
			getWordDefinition().performSearch(s);
		}
	}

}
