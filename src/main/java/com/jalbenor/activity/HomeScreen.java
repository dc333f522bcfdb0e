/*
 * Hosts four tabs in a TabHost, each showing a fragment already in the layout, and routes
 * searches, background task results and voice recognition results to the dictionary and
 * word-of-the-day fragments. The selected tab index lives in `tab`: it is restored in onCreate,
 * captured in onPause and saved in onSaveInstanceState, then reapplied in onResume. Voice results
 * are kept in `results` and saved too, so the choice dialog built from them can be recreated.
 * mActive is true only between onResume and onPause and backs isRunning. The ad view is built only
 * in non-debuggable builds, so getAdview returns null otherwise.
 */
package com.jalbenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalbenor.App;
import com.jalbenor.AppLogger;
import com.jalbenor.R;
import com.jalbenor.search.SearchIndex;
import com.jalbenor.search.WordDefinition;

import java.util.ArrayList;

import org.mcsoxford.rss.RSSItem;

public class HomeScreen extends FragmentActivity implements SearchContext,
		TaskFragment.OnTaskCompleteListener, TabHost.OnTabChangeListener, AdFragment.AdProvider,
		RunningActivity {
	private static final int DLG_RESULTS = 0;
	private static final String TAB_DICTIONARY = "tab_dictionary";
	private static final String TAB_RECENT = "tab_recent";
	private static final String TAB_WOTD = "tab_wotd";
	private static final String TAB_ABOUT = "tab_about";

	private TabHost tabHost;
	/**
	 * Index of the tab to select in onResume. It is restored from "tab" on recreation, kept
	 * current in onPause, and is 0 otherwise.
	 */
	private int tab;

	/**
	 * Latest speech recognition matches, read by the results dialog's title and click handler;
	 * null until a result arrives or a saved list is restored.
	 */
	private ArrayList<String> results;
	private AdView mAd;
	private boolean mActive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// App is initialised before super.onCreate, which is where saved fragments get recreated.
		App.init(this);
		super.onCreate(savedInstanceState);
		if (!App.get().isDebuggable()) {
			mAd = new AdView(this, AdSize.BANNER, "a14db8612ee8544");
		}

		setContentView(R.layout.activity_home_fragments);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Every tab step is skipped when the layout has no tabhost view, leaving tabHost null.
		if (tabHost != null) {
			tabHost.setup();
			addTab(TAB_DICTIONARY, getText(R.string.tab_dictionary),
					R.drawable.tab_dictionary, R.id.frg_dict);
			addTab(TAB_RECENT, getText(R.string.tab_recent),
					R.drawable.tab_recent, R.id.frg_recent);
			addTab(TAB_WOTD, getText(R.string.tab_wotd), R.drawable.tab_wotd,
					R.id.frg_wotd);
			addTab(TAB_ABOUT, getText(R.string.tab_about),
					R.drawable.tab_about, R.id.frg_about);
			tabHost.setOnTabChangedListener(this);
			tab = savedInstanceState != null ? savedInstanceState.getInt("tab",
					0) : 0;
		}

		if (savedInstanceState != null) {
			// Stays null when nothing was saved under "results".
			results = savedInstanceState.getStringArrayList("results");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActive = true;
		if (tabHost != null) {
			tabHost.setCurrentTab(tab);
		}
	}

	@Override
	protected void onPause() {
		// Cleared before the superclass pause so isRunning already reports false while fragments
		// pause.
		mActive = false;
		if (tabHost != null) {
			tab = tabHost.getCurrentTab();
		}
		super.onPause();
	}

	/**
	 * The tab's content is an existing view id in the inflated layout, so each tab just toggles
	 * that fragment's container; the indicator is a custom view instead of plain text.
	 */
	protected void addTab(String spec, CharSequence label, int resId,
			int contentId) {
		TabHost.TabSpec tab = tabHost.newTabSpec(spec);
		tab.setContent(contentId);
		View indicator = new MyTabIndicator(this, label, resId);
		tab.setIndicator(indicator);
		tabHost.addTab(tab);
	}

	/**
	 * Inflates tab_indicator_layout into itself; a resId below zero leaves the icon view without a
	 * background.
	 */
	static class MyTabIndicator extends LinearLayout {

		public MyTabIndicator(Context context, CharSequence label, int resId) {
			super(context);
			View tab = LayoutInflater.from(context).inflate(
					R.layout.tab_indicator_layout, this);
			TextView tv = (TextView) tab.findViewById(R.id.tab_title);
			tv.setText(label);
			if (resId > -1) {
				tab.findViewById(R.id.tab_icon).setBackgroundResource(resId);
			}
		}
	}

	@Override
	public SearchIndex getSearchIndex() {
		TabDictionary frg = (TabDictionary) getSupportFragmentManager()
				.findFragmentById(R.id.frg_dict);
		return frg.getWordDefinition().getSearchIndex();
	}

	@Override
	public WordDefinition getWordDefinition() {
		TabDictionary frg = (TabDictionary) getSupportFragmentManager()
				.findFragmentById(R.id.frg_dict);
		return frg.getWordDefinition();
	}

	@Override
	public boolean performSearch(String query) {
		// Only a successful search switches to the dictionary tab; the caller gets the same
		// boolean back.
		boolean res = this.getTabDictionary().getWordDefinition()
				.performSearch(query);
		if (res) {
			showTabDictionary();
		}
		return res;
	}

	private TabDictionary getTabDictionary() {
		return (TabDictionary) getSupportFragmentManager().findFragmentById(
				R.id.frg_dict);
	}
	
	private TabWotd getTabWotd() {
		return (TabWotd) getSupportFragmentManager().findFragmentById(R.id.frg_wotd);
	}

	@Override
	public void onTaskComplete(Fragment fragment) {
		// Dispatches on the finished fragment's type and ignores any other type. A forced index
		// load also stores 3 under "DB_VERSION" before the dictionary is told the index is ready.
		if (fragment instanceof TabWotd.RssReaderTaskFragment) {
			RSSItem item = ((TabWotd.RssReaderTaskFragment) fragment)
					.getResult();
			TabWotd tab = (TabWotd) getSupportFragmentManager().findFragmentById(R.id.frg_wotd);
			tab.setDefinition(item);
		} else if (fragment instanceof SearchIndex.LoadIndexFragment) {
			if (((SearchIndex.LoadIndexFragment) fragment).isForced()) {
				// forced reload: store the current db version
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putInt("DB_VERSION", 3).commit();
			}
			this.getTabDictionary().onIndexLoaded();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tooltip toast belongs to the dictionary tab, so it is cancelled when any other tab
		// is chosen.
		boolean isDict = false;
		if (tabId.equals(TAB_DICTIONARY)) {
			this.getTabDictionary().refreshAd();
			AppLogger.logEvent("Open - Dict");
			isDict = true;
		} else if (tabId.equals(TAB_WOTD)) {
			// The argument is passed as false.
			this.getTabWotd().getWotd(false);
			AppLogger.logEvent("Open - WOTD");
		} else if (tabId.equals(TAB_RECENT)) {
			AppLogger.logEvent("Open - Recent");
			((TabRecent) getSupportFragmentManager().findFragmentById(R.id.frg_recent)).refresh();
		} else if (tabId.equals(TAB_ABOUT)) {
			AppLogger.logEvent("Open - About");
		}
		if (!isDict) {
			this.getTabDictionary().cancelToast();
		}
	}

	@Override
	public void showTabDictionary() {
		tabHost.setCurrentTabByTag(TAB_DICTIONARY);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLogger.startSession(this);
	}

	@Override
	protected void onStop() {
		AppLogger.endSession(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only request code 10000 is handled, and only on RESULT_OK, reading the matches from
		// RecognizerIntent.EXTRA_RESULTS. One match is searched directly; with three, the dialog
		// opens titled with "#1" replaced by "3".
		case 10000:
			if (resultCode == Activity.RESULT_OK) {
				results = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (results.size() == 1) {
					performSearch(results.get(0));
				} else {
					showDialog(DLG_RESULTS);
				}
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_RESULTS) {
			// setItems needs an array, so the list is copied in order; index i of the dialog maps
			// to results.get(i).
			CharSequence[] resArray = new CharSequence[results.size()];
			int i = 0;
			for (String res : results) {
				resArray[i++] = res;
			}

			AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle(
							getText(R.string.alert_speech_results_title)
									.toString().replace("#1",
											String.valueOf(results.size())))
					.setItems(resArray, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A chosen match with no definition shows the no-match error in the
							// dictionary tab instead.
							if (!performSearch(results.get(which))) {
								getTabDictionary().showNoVoiceSearchMatch();
							}
						}
					})
					.setNegativeButton(R.string.alert_voice_search_error_negative, null).create();
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Removing the dialog on dismiss makes the next showDialog call onCreateDialog
					// again, so a new result list is not shown through a cached dialog.
					removeDialog(DLG_RESULTS);
				}
			});
			return dlg;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater f = new MenuInflater(this);
		f.inflate(R.menu.option, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tabHost != null) {
			outState.putInt("tab", tabHost.getCurrentTab());
		}
		// Saved even when null.
		outState.putStringArrayList("results", results);
	}

	public TabHost getTabHost() {
		return tabHost;
	}

	@Override
	public AdView getAdview() {
		return mAd;
	}

	@Override
	public boolean isRunning() {
		return mActive;
	}
}
