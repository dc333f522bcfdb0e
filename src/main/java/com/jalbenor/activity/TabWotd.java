/*
 * Shows a word of the day, fetched from an RSS feed, in a definition view next to an ad. getWotd
 * starts a retained headless task fragment tagged "wotd" that downloads the feed off the main
 * thread and yields its first item. setDefinition then puts that item's description into the view,
 * keeps its title as the ad keyword and marks the word as fetched. Once fetched, later getWotd
 * calls only refresh the ad. If the download fails, the task's error dialog offers a retry that
 * calls getWotd(true) on this fragment.
 */
package com.jalbenor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.jalbenor.R;
import com.jalbenor.search.WordDefinition;

import java.util.List;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;

public class TabWotd extends AdFragment implements WordDefinition.SearchListener {

	private static final String FEED_URL = "https://www.merriam-webster.com/word/index.xml";
		
	private WordDefinition mWordDefinition;
	private boolean fetched;
	private String title;
	
	/**
	 * Needs onActivityCreated to have run, since mWordDefinition is created there.
	 */
	public void setDefinition(RSSItem info) {
		title = info.getTitle();
		mWordDefinition.setDefinitionWotd(info.getDescription());
		fetched = true;
		setAdVisible(true);
		refreshAd();
		mWordDefinition.setZoomVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_tab_wotd, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mWordDefinition = new WordDefinition(getActivity(), (WebView) getView().findViewById(R.id.word_definition_webview), 
				(ImageButton) getView().findViewById(R.id.word_definition_zoom),
				savedInstanceState, 
				((SearchContext) getActivity()).getSearchIndex(), this);
		// The zoom button stays hidden until a definition has been set.
		mWordDefinition.setZoomVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		mWordDefinition.onDestroy();
		super.onDestroy();
	}

	@Override
	protected View getViewForZoom() {
		return null;
	}

	@Override
	public void onSearchComplete(String word, String html) { }
	
	/**
	 * @param forced
	 * 是否强制重新读取
	 */
	public void getWotd(boolean forced) {
		// When nothing is fetched yet, an existing "wotd" task is reused unless forced. A forced
		// call, as the retry button makes, removes that task first so a new download starts.
		if (fetched) {
			//页面已经读取过了
			refreshAd();
		}
		else {
			Fragment frg = getFragmentManager().findFragmentByTag("wotd");
			if (forced || frg == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				if (frg != null) {
					ft.remove(frg);
				}
				frg = new RssReaderTaskFragment();
				ft.add(frg, "wotd");
				ft.commit();
			}
		}
	}

	@Override
	protected String getAdKeyword() {
		return title;
	}
	
	public static class RssReaderTaskFragment extends TaskFragment<RSSItem> {
		
		private String negBtnErrDlgLabel;
		private String posBtnErrDlgLabel;
		private String busyMessage;
		private String excErrMessage;

		@Override
		public RSSItem doStuff() throws Exception {
			RSSReader reader = new RSSReader();
			List<RSSItem> list;
			try {
				// A system property named legacy.wotd.feed.url, if set, replaces the default feed
				// address.
				RSSFeed feed = reader.load(System.getProperty("legacy.wotd.feed.url", FEED_URL));
				list = feed.getItems();
			}
			catch (Exception exc) {
				// Any load failure, and an empty feed below, becomes one localized message so the
				// error dialog shows readable text.
				throw new Exception(excErrMessage);
			}
			if (list == null || list.isEmpty()) {
				throw new Exception(excErrMessage);
			}
			return list.get(0);
		}

		@Override
		protected String getNegativeButtonErrorDialogTitle() {
			return negBtnErrDlgLabel;
		}
		
		@Override
		protected String getPositiveButtonErrorDialogTitle() {
			return posBtnErrDlgLabel;
		}
		
		@Override
		protected DialogInterface.OnClickListener getErrorDialogPositiveOnClickListener() {
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FragmentManager fm = getFragmentManager();
					if (fm != null) {
						// The tab is looked up by id when the button is clicked, because this
						// retained task fragment may outlive the TabWotd instance that started it.
						Fragment frg = fm.findFragmentById(R.id.frg_wotd);
						if (frg != null) {
							((TabWotd) frg).getWotd(true);
						}
					}
				}
			};
		}
		
		@Override
		protected String getProgressTitle() {
			return null;
		}

		@Override
		protected String getProgressMessage() {
			return busyMessage;
		}
		
		@Override
		public void onAttach(Context context) {
			// Set here as well as in onCreateView because the task starts in onCreate, so doStuff
			// can need this message before the view exists.
			excErrMessage = context.getString(R.string.alert_wotd_error_message);
			super.onAttach(context);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			negBtnErrDlgLabel = getString(R.string.alert_wotd_error_negative);
			posBtnErrDlgLabel = getString(R.string.alert_wotd_error_positive);
			busyMessage = getString(R.string.busy_loading_wotd);
			excErrMessage = getString(R.string.alert_wotd_error_message);
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}
}
