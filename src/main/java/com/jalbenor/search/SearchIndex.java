/*
 * Copies a dictionary's data files from the app's assets to external storage and then hands their
 * paths to a native search index, which answers word lookups and prefix suggestions. One native
 * handle in a static field is shared by every SearchIndex; the first constructor creates it, and
 * every query passes it to native code. load() attaches a task fragment that writes each target
 * file by joining its asset chunks, then posts a progress change to the UI thread and calls
 * native_load with the four paths. A stored preference version that differs from
 * CURRENT_DB_VERSION forces existing files to be rewritten. If that fails, dismissing the error
 * dialog clears the loaded flag and finishes the activity.
 */
package com.jalbenor.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalbenor.L;
import com.jalbenor.R;
import com.jalbenor.activity.RunningActivity;
import com.jalbenor.activity.TaskFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.Map;

public class SearchIndex {
	/**
	 * Set to true as soon as loading starts, in both load and doStuff, and cleared only when the
	 * error dialog is dismissed, so it means loading has started rather than finished.
	 */
	static boolean sLoaded = false;
	
	/**
	 * Native handle shared by all instances; 0 means none has been created yet.
	 */
	private static long sInstance = 0;
	private final Context mContext;
	
	public SearchIndex(Context context) {
		mContext = context;
		// Only the first construction creates the native object, so data loaded through it is seen
		// by every later SearchIndex.
		if (sInstance == 0) {
			sInstance = native_new_search_index();
		}
	}

	static {
		// The libraries load once, when the class is initialized, so the native methods are bound
		// before any instance calls them.
		L.i("正在加载本地库...");
		System.loadLibrary("pcre");
		System.loadLibrary("xglib");
		System.loadLibrary("sigc++");
		System.loadLibrary("glibmm");
		System.loadLibrary("sqlite3");
		System.loadLibrary("boost");
		System.loadLibrary("mw");
		L.i("所有本地库加载成功.");
	}

	public static boolean isLoaded() {
		return sLoaded;
	}
	
	public void load(FragmentActivity activity) {
		final String TAG = "load";
		// The tag check keeps a second loader fragment from being added while one is already
		// attached to this activity.
		if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			sLoaded = true;
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	        // A missing preference reads as 0, so a first run also counts as expired; for example,
	        // a stored 2 against CURRENT_DB_VERSION 3 gives true, and every deployed file is
	        // deleted and rewritten.
	        boolean expired = (prefs.getInt(LoadIndexFragment.PREF_KEY_DBVER, 0) != LoadIndexFragment.CURRENT_DB_VERSION);
	        FragmentManager fm = activity.getSupportFragmentManager();
	        fm.beginTransaction().add(LoadIndexFragment.newInstance(expired), TAG).commit();
		}
	}

	/**
	 * Native code fills the caller's two builders; the returned flag comes straight from
	 * native_find.
	 */
	public boolean find(String word, StringBuilder headword, StringBuilder html) {
		return native_find(sInstance, word, headword, html);
	}
	
	/**
	 * Matches are added to the caller's list rather than returned.
	 */
	public void getSuggestions(String prefix, int limit, List<String> all) {
		native_get_suggestions(sInstance, prefix, limit, all);
	}

	public void getOffsetSuggestions(String prefix, int offset, int limit, List<String> all) {
		native_get_offset_suggestions(sInstance, prefix, offset, limit, all);
	}

	public void release() {
		if (sInstance > 0) {
			return;
		}
		native_delete_search_index(sInstance);
		sInstance = 0;
	}
	
	/**
	 * Appends the whole input stream to the output stream and closes the input.
	 */
	static private boolean appendChunk(InputStream in, OutputStream out) {
		ReadableByteChannel inCh = null;
		try {
			inCh = Channels.newChannel(in);
			// The output stream is neither wrapped for closing nor closed here, so the caller owns
			// it and successive chunks append to the same file.
			WritableByteChannel outCh = Channels.newChannel(out);
			ByteBuffer buffer = ByteBuffer.allocateDirect(8192);
			buffer.order(ByteOrder.nativeOrder());
			// The buffer is reused: flip exposes the bytes just read for writing, clear makes it
			// ready to fill again, and the loop stops when read returns 0 or -1.
			while (inCh.read(buffer) > 0) {
				buffer.flip();
				outCh.write(buffer);
				buffer.clear();
			}
			return true;
		} catch (Exception ex) {
			L.e("Unable to write chunk");
			ex.printStackTrace();
		} finally {
			// The input is always closed, even after a failure, and errors during closing are
			// ignored.
			try { inCh.close(); } catch (Exception ex) {}
			try { in.close(); } catch (Exception ex) {}
		}
		return false;
	}
	
	/**
	 * Creates the parent directories, copies the whole stream into filePath, and returns false
	 * after logging any exception; the input and output are closed in every case.
	 */
	static private boolean writeFile(InputStream in, String filePath) {
		ReadableByteChannel inCh = null;
		WritableByteChannel outCh = null;
		try {
			inCh = Channels.newChannel(in);
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			file.createNewFile();
			outCh = Channels.newChannel(new FileOutputStream(file));
			ByteBuffer buffer = ByteBuffer.allocateDirect(8192);
			buffer.order(ByteOrder.nativeOrder());
			while (inCh.read(buffer) > 0) {
				buffer.flip();
				outCh.write(buffer);
				buffer.clear();
			}
			return true;
		} catch (Exception ex) {
			L.e("Unable to write file '" + filePath + "'");
			ex.printStackTrace();
		} finally {
			try { outCh.close(); } catch (Exception ex) {}
			try { inCh.close(); } catch (Exception ex) {}
			try { in.close(); } catch (Exception ex) {}
		}
		return false;
	}

	/**
	 * Builds one file by joining the named assets in array order. An existing file is kept unless
	 * forced is true. If any chunk fails, an IOException is thrown and the partial file is
	 * deleted, because file existence is the only check a later run makes.
	 */
	static private void deployChunkedAssets(Context context, String[] chunks, String filePath, boolean forced) throws IOException {
		L.i("Probing for: " + filePath);
		FileOutputStream outStream = null;
		File file = new File(filePath);
		if (file.exists()) {
			if (forced == false) {
				return;
			} else {
				file.delete();
			}
		}
		file.getParentFile().mkdirs();
		file.createNewFile();
		boolean complete = false;
		try {
			outStream = new FileOutputStream(file);
			for (String chunk : chunks) {
				L.i("Writing chunk: " + chunk + " to: " + filePath);
				AssetManager assetManager = context.getAssets();
				// Each chunk is a separate asset stream, which appendChunk closes; outStream stays
				// open across chunks.
				if (!appendChunk(assetManager.open(chunk), outStream)) {
					throw new IOException("Unable to write chunk: " + chunk);
				}
			}
			complete = true;
		} finally {
			if (outStream != null) outStream.close();
			if (!complete) file.delete();
		}
	}
	
	static private void deployRaw(Context context, Map<Integer, String> filePaths, String dir) {
		Resources res = context.getResources();
		// Keys are raw resource ids and values are file names relative to dir; only files that are
		// missing are written.
		for (int id : filePaths.keySet()) {
			String filePath = dir + File.separatorChar + filePaths.get(id);
			L.i("Probing for: " + filePath);
			File file = new File(filePath);
			if (file.exists() == false) {
				L.i("Writing raw file: " + filePath);
				writeFile(res.openRawResource(id), filePath);
			}
		}
	}
	
	/**
	 * Runs the deploy-then-load work as a TaskFragment, supplying its progress text, error dialog
	 * text and dismiss handling.
	 */
	public static class LoadIndexFragment extends TaskFragment<Void> {

		/**
		 * Compared with the PREF_KEY_DBVER preference in load to decide whether existing files
		 * must be redeployed.
		 */
		public static final int CURRENT_DB_VERSION = 3;

		public static final String PREF_KEY_DBVER = "DB_VERSION";
		private final String DEFINITIONS_DB = "definitions.db";
		private final String HEADWORDS_MAP = "headwordsMap.dat";
		private final String DEFINITIONS_MAP = "htmlMap.dat";
		private final String WORDS_LIST = "words.dat";

		/**
		 * The order of this array is the byte order of the rebuilt definitions.db, so entries must
		 * not be reordered.
		 */
		private final String[] CHUNKED_DEF_DB = {
			"def_db_aa",
			"def_db_ab",
			"def_db_ac",
			"def_db_ad",
			"def_db_ae",
			"def_db_af",
			"def_db_ag",
			"def_db_ah",
			"def_db_ai",
			"def_db_aj",
			"def_db_ak",
			"def_db_al",
			"def_db_am",
			"def_db_an",
			"def_db_ao",
			"def_db_ap",
			"def_db_aq",
			"def_db_ar",
			"def_db_as",
			"def_db_at",
			"def_db_au",
			"def_db_av",
			"def_db_aw",
			"def_db_ax",
			"def_db_ay",
			"def_db_az",
			"def_db_ba",
			"def_db_bb",
			"def_db_bc",
			"def_db_bd",
			"def_db_be",
			"def_db_bf",
			"def_db_bg",
			"def_db_bh",
			"def_db_bi",
			"def_db_bj",
			"def_db_bk",
			"def_db_bl",
			"def_db_bm",
			"def_db_bn",
			"def_db_bo",
			"def_db_bp",
			"def_db_bq",
			"def_db_br",
			"def_db_bs",
			"def_db_bt",
			"def_db_bu",
			"def_db_bv",
			"def_db_bw",
			"def_db_bx",
			"def_db_by",
			"def_db_bz",
			"def_db_ca",
			"def_db_cb",
			"def_db_cc",
			"def_db_cd",
			"def_db_ce",
			"def_db_cf",
			"def_db_cg",
			"def_db_ch",
			"def_db_ci",
			"def_db_cj",
			"def_db_ck",
			"def_db_cl",
			"def_db_cm",
			"def_db_cn",
			"def_db_co",
			"def_db_cp",
			"def_db_cq",
			"def_db_cr",
			"def_db_cs",
			"def_db_ct",
			"def_db_cu",
			"def_db_cv",
			"def_db_cw",
			"def_db_cx",
			"def_db_cy",
			"def_db_cz",
			"def_db_da",
			"def_db_db",
			"def_db_dc",
			"def_db_dd",
			"def_db_de",
			"def_db_df",
			"def_db_dg",
			"def_db_dh",
			"def_db_di",
			"def_db_dj",
			"def_db_dk",
			"def_db_dl",
			"def_db_dm",
			"def_db_dn",
			"def_db_do",
			"def_db_dp",
			"def_db_dq",
			"def_db_dr",
			"def_db_ds"
		};

		private final String[] CHUNKED_WORDS = {
			"words_aa",
			"words_ab",
			"words_ac"
		};

		public static LoadIndexFragment newInstance(boolean forceDeploy) {
			LoadIndexFragment fragment = new LoadIndexFragment();
			Bundle args = new Bundle();
			args.putBoolean("force", forceDeploy);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * All four deployed files live in this directory on external storage.
		 */
		private final String DEPLOY_DIR =
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar +
				"Android" + File.separatorChar + "data" + File.separatorChar + "com.jalbenor";

		private boolean forceDeploy;
		/**
		 * Holds the current stage; getProgressMessage reads it, so a rebuilt dialog shows
		 * deploying or loading as the work stands.
		 */
		int progressMsgId = R.string.busy_deploying;
		
		public boolean isForced() {
			return forceDeploy;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read from the arguments bundle, which the framework keeps when the fragment is
			// recreated.
			forceDeploy = getArguments().getBoolean("force", false);
		}

		@Override
		public Void doStuff() throws Exception {
			sLoaded = true;
			
			// Stops before touching any file when external storage is not mounted; the error
			// dialog's title and message are the external storage alert strings.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) == false) {
				L.w("Media state: " + Environment.getExternalStorageState());
				throw new RuntimeException("boza");
			}

			// Each target is deployed on its own, so a file already present and not forced is
			// skipped while the others may still be written.
			deployChunkedAssets(getActivity(), CHUNKED_DEF_DB, DEPLOY_DIR + File.separatorChar + DEFINITIONS_DB, forceDeploy);
			deployChunkedAssets(getActivity(), CHUNKED_WORDS, DEPLOY_DIR + File.separatorChar + WORDS_LIST, forceDeploy);
			deployChunkedAssets(getActivity(), new String[]{HEADWORDS_MAP}, DEPLOY_DIR + File.separatorChar + HEADWORDS_MAP, forceDeploy);
			deployChunkedAssets(getActivity(), new String[]{DEFINITIONS_MAP}, DEPLOY_DIR + File.separatorChar + DEFINITIONS_MAP, forceDeploy);

			progressMsgId = R.string.busy_loading;
			// The message change is posted to the UI thread, since dialog views may only be
			// changed there.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateProgressMessage(getString(progressMsgId));
				}
			});
			
			// Arguments follow the native signature: the headwords map goes in as prefix, then
			// words, the definitions map, and the database.
			native_load(
				SearchIndex.sInstance,
				DEPLOY_DIR + File.separatorChar + HEADWORDS_MAP,
				DEPLOY_DIR + File.separatorChar + WORDS_LIST,
				DEPLOY_DIR + File.separatorChar + DEFINITIONS_MAP,
				DEPLOY_DIR + File.separatorChar + DEFINITIONS_DB
			);

			return null;
		}

		@Override
		protected String getProgressTitle() {
			return null;
		}

		@Override
		protected String getProgressMessage() {
			return getString(progressMsgId);
		}

		@Override
		protected String getErrorDialogTitle() {
			return getString(R.string.alert_external_storage_title);
		}

		@Override
		public String getErrorMessage() {
			return getString(R.string.alert_external_storage_message);
		}

		@Override
		protected boolean isCancellable() {
			// Returning false keeps the user from cancelling deployment partway through.
			return false;
		}

		@Override
		protected OnDismissListener getErrorDialogOnDismissListener() {
			return new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing the flag lets a later load() start over, and the activity is
					// finished only if it is still running.
					sLoaded = false;
					Activity activity = getActivity();
					if (activity != null && ((RunningActivity)activity).isRunning()) {
						activity.finish();
					}
				}
			};
		}
		
	}
	
	private static native long native_new_search_index();
	private static native void native_delete_search_index(long index);
	private static native void native_load(long index, String prefix, String words, String map, String database);
	private static native boolean native_find(long index, String word, StringBuilder headWord, StringBuilder html);
	private static native void native_get_suggestions(long index, String prefix, int limit, List<String> all);
	private static native void native_get_offset_suggestions(long index, String prefix, int offset, int limit, List<String> all);
}
