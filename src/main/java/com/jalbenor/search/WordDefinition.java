/*
 * Shows dictionary definitions in a WebView. performSearch lowercases the query, looks it up in a
 * SearchIndex that fills two reusable buffers, stores the word as a RecentSearch, and passes the
 * definition text to setDefinition, which wraps it in an HTML page and notifies the
 * SearchListener. Links in the page that use the x-mw scheme come back through the WebViewClient
 * and either play a pronunciation through WavPlayer or start a new lookup through the hosting
 * activity. The activity is cast to FragmentActivity, SearchContext and RunningActivity, so it
 * must be all three. The zoom state and the last successful query are saved in onSaveInstanceState
 * and restored in init.
 */
package com.jalbenor.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.jalbenor.App;
import com.jalbenor.AppLogger;
import com.jalbenor.L;
import com.jalbenor.R;
import com.jalbenor.WavPlayer;
import com.jalbenor.activity.RunningActivity;
import com.jalbenor.activity.SearchContext;
import com.jalbenor.data.RecentSearch;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class WordDefinition implements View.OnClickListener, WavPlayer.WavListener {

	/**
	 * Keys for the zoom flag and last query in the saved-state Bundle; onSaveInstanceState writes
	 * them and init reads them, so both must use the same keys.
	 */
	private static final String KEY_ZOOMED_IN = "com.jalbenor.activity.TabDictionary.KEY_ZOOMED_IN";
	private static final String KEY_QUERY = "com.jalbenor.activity.TabDictionary.KEY_QUERY";
	private final Activity mActivity;
	private final SearchListener mSearchListener;
	private final WebView mDefinition;
	private final ImageButton mZoom;
	private ProgressDialog mLoading;
	private SearchIndex mSearchIndex;
	private boolean mSearchIndexSaved;

	private boolean mZoomedIn;
	private String mQuery;

	/**
	 * Output buffers handed to SearchIndex.find on every lookup, shared across searches instead of
	 * allocated per call.
	 */
	private final StringBuilder mHeadwordBuffer = new StringBuilder();
	private final StringBuilder mDefinitionBuffer = new StringBuilder();

	public WordDefinition(Activity activity, WebView webView, ImageButton zoom, Bundle savedInstanceState, SearchIndex index, SearchListener searchListener) {
		mActivity = activity;
		mSearchListener = searchListener;
		mDefinition = webView;
		mZoom = zoom;
		init(savedInstanceState, index);
	}

	/**
	 * The WebView settings and clients are set first, so restoreState and any replayed search
	 * already use them. An index is created if none was passed, and loaded only if the static
	 * isLoaded check says it is not. setZoomedIn reports the initial state to the listener, and a
	 * restored query is searched again to reload its definition.
	 */
	private void init(Bundle savedInstanceState, SearchIndex index) {
		mDefinition.getSettings().setSupportZoom(true);
		mDefinition.getSettings().setBuiltInZoomControls(true);
		mDefinition.getSettings().setJavaScriptEnabled(true);
		mDefinition.setWebViewClient(mWebViewClient);
		mDefinition.setWebChromeClient(mWebChromeClient);

		mLoading = new ProgressDialog(mActivity);
		mLoading.setCancelable(false);
		mLoading.setMessage(mActivity.getText(R.string.loading_definition));

		mSearchIndex = index;

		boolean zoomedIn = false;
		if (savedInstanceState != null) {
			mDefinition.restoreState(savedInstanceState);
			if (mSearchIndex == null) {
				mSearchIndex = new SearchIndex(mActivity);
			}
			zoomedIn = savedInstanceState.getBoolean(KEY_ZOOMED_IN);
			mQuery = savedInstanceState.getString(KEY_QUERY);
		} else {
			if (mSearchIndex == null) {
				mSearchIndex = new SearchIndex(mActivity);
			}
		}

		// isLoaded is static, so one load covers every instance; the cast requires a
		// FragmentActivity.
		if (!SearchIndex.isLoaded()) {
			mSearchIndex.load((FragmentActivity) mActivity);
		}

		mZoom.setOnClickListener(this);

		// Called even when false, so the button icon and listener always match the initial state.
		setZoomedIn(zoomedIn);

		if (mQuery != null) {
			performSearch(mQuery);
		}
	}

	/**
	 * Returning true on every URL keeps the WebView on the generated page; only x-mw links trigger
	 * any action.
	 */
	private final WebViewClient mWebViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(final WebView view, String urlString) {
			try {
				final URI url = new URI(urlString);
				if ("x-mw".equals(url.getScheme())) {
					if ("play".equals(url.getHost())) {
						final String path = url.getPath();
						if (path != null) {
							// Example: path "/p1/abc01" splits into ["", "p1", "abc01"], so
							// subp[1] is the player id and subp[2] the audio name; paths with
							// fewer than three parts are ignored.
							String[] subp = path.split("/");
							if (subp.length >= 3) {
								String audio = makeAudioURL(subp[2]);
								try {
									WavPlayer pl = new WavPlayer(audio, subp[1]);
									pl.setListener(WordDefinition.this);
									pl.play();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else if ("lookup".equals(url.getHost())) {
						// Run the lookup after a short delay.
						mDefinition.postDelayed(new Runnable() {
							public void run() {
								doSearch(url.getPath().replace("/", ""));
							}
						}, 100);
					}
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return true;
		};
	};

	/**
	 * Link lookups go to the activity through SearchContext, not directly to performSearch.
	 */
	private void doSearch(String q) {
		((SearchContext) mActivity).performSearch(q);
	}

	private final WebChromeClient mWebChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			// Activity progress runs from 0 to 10000, so the WebView's 0–100 is multiplied by 100;
			// at 100 the dialog shown by setDefinition is hidden.
			mActivity.setProgress(newProgress * 100);
			if (newProgress == 100) {
				mLoading.hide();
			}
		};
	};

	/**
	 * Fixed page head placed before each definition; its stylesheet and scripts load from the
	 * app's assets.
	 */
	private static final String sPrefix = 
			  "<!DOCTYPE html><html lang=\"en\"><head>"
			+ "  <meta charset=\"utf-8\" />"
			+ "  <meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=4.0;\" />"
			+ "  <title>MW Definition</title>"
			+ "  <link rel=\"stylesheet\" href=\"file:///android_asset/main.css\" type=\"text/css\" />"
			+ "  <script type=\"text/javascript\" src=\"file:///android_asset/jquery-1.4.2.min.js\"></script>"
			+ "  <script type=\"text/javascript\" src=\"file:///android_asset/mw.js\"></script>"
			+ "</head><body>";
	private static final String sSuffix = "</body></html>";

	private static String makeDefinitionHTML(String contents) {
		// Capacity is the exact total length, so the appends never resize the buffer.
		final StringBuilder html = new StringBuilder(sPrefix.length() + contents.length() + sSuffix.length());
		html.append(sPrefix);
		html.append(contents);
		html.append(sSuffix);
		return html.toString();
	}

	/**
	 * Reads the whole stream line by line with the platform default charset, ending every line
	 * with "\n", including the last. On a read error it returns whatever was read so far. The
	 * stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}



	/**
	 * replaceFirst keeps only capture group 1 of the first matching font element. String.replace
	 * then substitutes that text for every REPLACEME in the template. If the template cannot be
	 * opened, the page is the literal text "error".
	 */
	private String makeDefinitionWotdHTML(String contents) {

		// we need to strip out a few html elements first
		String s = contents.replaceFirst(
				"<font color.*词典的每日单词 (.* ) 为:</font>", "$1");

		String html;
		try {
			InputStream is = mActivity.getAssets().open("todayTemplate.html");

			html = convertStreamToString(is).replace("REPLACEME", s);

		} catch (IOException e) {
			e.printStackTrace();
			html = "error";
		}
		return html;
	}


	/**
	 * writeUTF writes a two-byte length prefix followed by modified UTF-8; text longer than 65535
	 * encoded bytes throws UTFDataFormatException, which the IOException handler catches.
	 */
	void saveToFile(String html) {

		try {
			FileOutputStream fileOut = new FileOutputStream("/sdcard/xxx.html");
			BufferedOutputStream bufferOut = new BufferedOutputStream(fileOut);
			DataOutputStream dataOut = new DataOutputStream(bufferOut);

			// write to file
			dataOut.writeUTF(html.toString());
			dataOut.flush();

			// clean up
			dataOut.close();
			bufferOut.close();
			fileOut.close();


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Both dialogs belong to the activity window, so they are dismissed here; the index is
	 * released only when mSearchIndexSaved is false.
	 */
	public void onDestroy() {
		mLoading.dismiss();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (!mSearchIndexSaved) {
			mSearchIndex.release();
		}
	}

	/**
	 * Saves the WebView history along with the zoom flag and last query that init restores.
	 */
	public void onSaveInstanceState(Bundle outState) {
		mDefinition.saveState(outState);
		outState.putBoolean(KEY_ZOOMED_IN, mZoomedIn);
		outState.putString(KEY_QUERY, mQuery);
	}

	public SearchIndex getSearchIndex() {
		return mSearchIndex;
	}

	public void loadBlankPage() {
		mDefinition.loadUrl("about:blank");
	}

	public void setVisibility(int visibility) {
		mDefinition.setVisibility(visibility);
		mZoom.setVisibility(visibility);
	}

	public void setZoomVisibility(int visibility) {
		mZoom.setVisibility(visibility);
	}

	/**
	 * The query is lowercased with the default locale. mQuery changes only on success, so a failed
	 * search keeps the previous query for state restore. The event is logged either way, with the
	 * success flag as a string.
	 */
	public boolean performSearch(String query) {
		boolean success = false;
		final String s = query.toLowerCase();
		if (mSearchIndex.find(s, mHeadwordBuffer, mDefinitionBuffer)) {
			mQuery = s;
			new RecentSearch(s).addToDb(App.get().getWritableDB());
			setDefinition(mDefinitionBuffer.toString());
			success = true;
		} else {
			L.e("Can't find word: " + s);
		}
		AppLogger.logEvent("\u641c\u7d22 - \u8fdb\u884c\u641c\u7d22", "query", s, "success", String.valueOf(success));
		return success;
	}

	/**
	 * Zoomed in shows the zoom-out icon and vice versa; the listener is optional.
	 */
	private void setZoomedIn(boolean zoomedIn) {
		mZoomedIn = zoomedIn;
		if (zoomedIn) {
			mZoom.setImageResource(R.drawable.ic_zoom_out);
		} else {
			mZoom.setImageResource(R.drawable.ic_zoom_in);
		}
		if (mSearchListener != null) {
			mSearchListener.onZoomedIn(zoomedIn);
		}
	}

	/**
	 * Every REPLACEME in the message template becomes the error text; the asset base URL lets the
	 * template use relative asset paths.
	 */
	public void setError(String err) {
		String r = null;
		try {
			InputStream is = mActivity.getAssets().open("messageTemplate.html");
			r = convertStreamToString(is).replace("REPLACEME", err);
		} catch (IOException e) { e.printStackTrace(); }

		mDefinition.loadDataWithBaseURL("file:///android_asset/", r, "text/html", "UTF-8", null);
		mDefinition.requestFocus();
	}

	/**
	 * Shows the non-cancelable loading dialog, which onProgressChanged hides at 100% progress. The
	 * listener receives mQuery, the last successful or restored query, which can be null when this
	 * is called directly.
	 */
	public void setDefinition(String def) {		
		mLoading.show();
		mDefinition.loadDataWithBaseURL("file:///android_asset/", makeDefinitionHTML(def), "text/html", "UTF-8", null);
		if (mSearchListener != null) {
			mSearchListener.onSearchComplete(mQuery, def);
		}
		mDefinition.requestFocus();
	}

	/**
	 * Same flow as setDefinition but without the loading dialog.
	 */
	public void setDefinitionWotd(String def) {	
		mDefinition.loadDataWithBaseURL("file:///android_asset/", makeDefinitionWotdHTML(def), "text/html", "UTF-8", null);
		if (mSearchListener != null) {
			mSearchListener.onSearchComplete(mQuery, def);
		}
		mDefinition.requestFocus();
	}

	/**
	 * Examples with base B from the dictionary.media.url system property or its default: "bix01"
	 * gives B + "bix/bix01.wav", "3a" gives B + "number/3a.wav", "hello" gives B + "h/hello.wav".
	 * Null or empty input gives null.
	 */
	private static String makeAudioURL(String audio) {
		String s;
		if (audio == null || audio.length() == 0) {
			s = null;
		} else {
			StringBuilder url = new StringBuilder(System.getProperty("dictionary.media.url", "http://media.dictionary.example/soundc11/"));

			if (audio.startsWith("bix")) {
				url.append("bix/");
			} else if (audio.startsWith("gg")) {
				url.append("gg/");
			} else if (Pattern.matches("\\d+.*", audio)) {
				url.append("number/");
			} else {
				url.append(audio.charAt(0));
				url.append('/');
			}

			url.append(audio);
			url.append(".wav");

			s = url.toString();
		}
		return s;
	}

	public void onStartPlayingWav(WavPlayer player) {
		AppLogger.logEvent("\u641c\u7d22 - \u8bed\u97f3 - \u64ad\u653e");
		// Passes the player id to a page script function, inside single quotes.
		mDefinition.loadUrl("javascript:mwAudioStart('" + player.getId() + "')");
	}

	public void onStopPlayingWav(WavPlayer player) {
		mDefinition.loadUrl("javascript:mwAudioStop('" + player.getId() + "')");
		AppLogger.logEvent("\u641c\u7d22 - \u8bed\u97f3 - \u505c\u6b62");
	}

	private Dialog mDialog;

	/**
	 * The dialog is built only while the activity reports running, on the UI thread through
	 * runOnUiThread. The positive button replays the same player and the negative one just closes.
	 * It is kept in mDialog so onDestroy can dismiss it.
	 */
	public void onErrorPlayingWav(final WavPlayer player) {
		AppLogger.logEvent("\u641c\u7d22 - \u8bed\u97f3 - \u9519\u8bef");

		if (((RunningActivity) mActivity).isRunning()) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mDialog = new AlertDialog.Builder(mActivity)
					.setTitle(R.string.alert_pronouncation_error_title)
					.setMessage(R.string.alert_pronouncation_error_message)
					.setPositiveButton(R.string.alert_pronouncation_error_positive, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								player.play();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton(R.string.alert_pronouncation_error_negative, null)
					.create();
					mDialog.show();
				}
			});
		}
	}

	/**
	 * Only the zoom button is handled; each click toggles the zoom state.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.word_definition_zoom:
			setZoomedIn(!mZoomedIn);
			break;
		}
	}	

	/**
	 * onSearchComplete fires for both normal and word-of-the-day definitions; onZoomedIn fires on
	 * every zoom change, including the one during init.
	 */
	public static interface SearchListener {
		public void onZoomedIn(boolean zoomedIn);
		public void onSearchComplete(String query, String definition);
	}
}
