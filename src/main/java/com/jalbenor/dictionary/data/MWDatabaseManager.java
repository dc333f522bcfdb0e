/*
 * Manages two SQLite databases: a user database of favorites and history that SQLiteOpenHelper
 * creates and upgrades by version, and a definitions database that a background thread finds or
 * copies out of the app's assets and then opens. After the bean container finishes,
 * onInitializationFinished starts InitializationThread. The thread checks candidate file locations
 * and reopens an existing file unless the stored data-update number has changed. Otherwise it
 * copies the asset to the location with the most free space and opens it. getDataDB blocks worker
 * threads until that thread ends and starts a new attempt if no open connection exists. The
 * connection, the favorites/recents update flag and the thread reference are shared through static
 * accessors, and InitializationState events tell subscribers when initialization is in progress or
 * has ended.
 */
package com.jalbenor.dictionary.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Looper;

import com.squareup.otto.Produce;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.cursor.InMemoryJavaCursor;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.stanfy.enroscar.beans.BeansContainer;
import com.stanfy.enroscar.beans.EnroscarBean;
import com.stanfy.enroscar.beans.InitializingBean;

import app.intents.DatabaseConstants;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import app.events.InitializationState;
import app.events.EventBus;

import logging.Logger2;

/**
 * Manages the user database (favorites, history) and the definitions database.
 */
@EnroscarBean(value = MWDatabaseManager.BEAN_NAME, contextDependent = true)
public class MWDatabaseManager extends SQLiteOpenHelper implements InitializingBean {

	/** Bean name definition. */
	public static final String BEAN_NAME = "AppDatabaseManager";

	/**
	 * Compared with the number stored under PREF_DATA_UPDATE. Any mismatch, including the default
	 * 0 on a fresh install, deletes already extracted files and forces a new extraction. The
	 * number is stored only after that extraction succeeds.
	 */
	public static final int DATA_UPDATE = 47;

	// Migration Version Declares
	/** DATABASE version. */
	public static final int DB_VERSION = 201912191;
	/** DATABASE version. */
	private static final int DB_VERSION_2017 = 201702131;

	/**
	 * Upgrades from any version below this mark favorites and recents for an update against the
	 * new definitions data.
	 */
	private static final int DB_VERSION_DATA_201411 = 14;
	/** DB version 13. */
	private static final int DB_VERSION_13 = 13;
	/** first release DATABASE version. */
	private static final int DB_VERSION_FIRST_RELEASE = 11;
	/** DATABASE version for Old application. */
	private static final int DB_VERSION_OLD_APP = 3;
	/** APP DATABASE name definition.*/
	private static final String APP_DB_NAME = "mw.db";

	/**
	 * Preference key for the last DATA_UPDATE value whose extraction and open both succeeded.
	 */
	private static final String PREF_DATA_UPDATE = "mw_data_update";
	/**
	 * Preference key for the absolute path of the last definitions file opened; it becomes the
	 * first candidate on the next start.
	 */
	private static final String PREF_DB_PATH = "mw_db_path";

	/**
	 * Serializes getDataDB callers so only one of them waits on, or restarts, initialization at a
	 * time.
	 */
	private static final Object DB_ACCESS_LOCK = new Object();

	private static MWDatabaseManager instance;

	private final JalbeNorDictionary app;
	/**
	 * Definitions connection. It is published by the init thread through setDatabase, and close()
	 * and getDataDB set it to null.
	 */
	private SQLiteDatabase dataDB;
	private final DBMigrationUtils migration;

	/**
	 * Set by onUpgrade for old user-database versions, or by the init thread when DATA_UPDATE
	 * changed; openDatabase reads it to decide whether to rewrite favorites and recents.
	 */
	private boolean needUpdateFavoriteRecent = false;
	/**
	 * Volatile so produceInitializationState sees the current thread from any thread; null when no
	 * initialization is running or after it has been joined.
	 */
	private volatile InitializationThread initializationThread;



	private MWDatabaseManager(final Context context) {
		super(context, APP_DB_NAME, null, DB_VERSION);
		this.app = AppUtils.getDictionary(context.getApplicationContext());
		this.migration = new DBMigrationUtils(this, app);
	}

	// =====================================================================================================
	/**
	 * Static getter for creating only one instance of the class.
	 * @param context Context object for creating
	 * @return static instance of the object.
	 */
	public synchronized static MWDatabaseManager getHelper(final Context context) {
		// Only the first caller's context is used; later contexts are ignored once the instance
		// exists.
		if (instance == null) {
			instance = new MWDatabaseManager(context);
		}
		return instance;
	}

	@Override
	public void onCreate(final SQLiteDatabase database) {
		// SQLiteOpenHelper calls this only when the user database file does not exist yet;
		// onUpgrade also calls it to rebuild versions below 11.
		database.execSQL(app.getString(R.string.sql_create_table_favorites));
		database.execSQL(app.getString(R.string.sql_create_table_history));
	}

	@Override
	public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
		// The version checks below are separate ifs rather than else-ifs, so every step that
		// applies runs in order. For example, oldVersion 12 sets the update flag, copies legacy
		// favorites and then runs updateFavoritesTable. oldVersion 3 sets the flag, rebuilds both
		// tables, deletes legacy files and then runs updateFavoritesTable.
		Logger2.debug("upgrade " + oldVersion + " -> " + newVersion);
		// update favorites and recents on data switch
		if (oldVersion < DB_VERSION_DATA_201411) {
			needUpdateFavoriteRecent = true;
		}
		// Versions 11 and 12 keep their favorites by copying them across; anything older is
		// rebuilt empty.
		if (oldVersion < DB_VERSION_13) {
			if (oldVersion >= DB_VERSION_FIRST_RELEASE) {
				// Runs the same favorites-table SQL as onCreate before any legacy rows are copied.
				database.execSQL(app.getString(R.string.sql_create_table_favorites));
				boolean oldTableExists = false;
				Cursor cursor = null;
				try {
					cursor = database.rawQuery(
							"SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{"favorite"});
					// A failed lookup leaves oldTableExists false, so the copy is skipped rather
					// than aborting the upgrade.
					oldTableExists = cursor.moveToFirst() && cursor.getInt(0) > 0;
				}
				catch (final Throwable ignored) {
				}
				finally {
					AppUtils.closeCursor(cursor);
				}
				// copy old records
				database.execSQL("DROP TABLE IF EXISTS favorites");
				// A failed copy is swallowed, and the legacy table is dropped below in any case,
				// so those favorites are then gone.
				if (oldTableExists) {
					try {
						database.execSQL("INSERT INTO search_favorites" +
								"(word_id, word_source, word_value, word_created)" +
								" SELECT word_id, word_source, word_value, word_created FROM favorite");
					}
					catch (final Throwable ignored) {
						// too bad, users will lose their favorites...
					}
				}
				database.execSQL("DROP TABLE IF EXISTS favorite");
			}
			else {
				database.execSQL("DROP TABLE IF EXISTS search_history");
				database.execSQL("DROP TABLE IF EXISTS search_favorites");
				// Below version 11, history and favorites are discarded and recreated empty.
				onCreate(database);

				// if old version is 3 or below that means user have old application installed
				// so we have to delete old files
				if (DB_VERSION_OLD_APP >= oldVersion) {
					Logger2.debug("Upgrading old application");
					// Legacy files lived under external storage in Android/data/<package>, either
					// directly or in its "7" subdirectory.
					final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
					final String dataDir =
							externalDir + File.separatorChar + "Android" + File.separatorChar + "data" + File.separatorChar + getApp().getPackageName();
					final File oldMapsDir = new File(dataDir + File.separatorChar + "7");
					final String[] arr = {
							"definitions.db",
							"headwordsMap.dat",
							"htmlMap.dat",
							"words.dat"
					};
					for (int i = 0, l = arr.length; i < l; ++i) {
						// File.delete returns false instead of throwing, so the copy in the "7"
						// directory is tried only when the top-level file could not be deleted.
						if (!new File(dataDir + File.separatorChar + arr[i]).delete()) {
							new File(oldMapsDir, arr[i]).delete();
						}
					}
					// File.delete removes a directory only when it is empty, so this succeeds only
					// if every legacy file inside it is gone.
					oldMapsDir.delete();
				}
			}
		}
		// Uses <= so an upgrade from exactly DB_VERSION_2017 also runs this step.
		if (oldVersion <= DB_VERSION_2017) {
			Logger2.debug("Remove wordId in migration");
			migration.updateFavoritesTable(database);
		}
	}

	/**
	 * get application.
	 * @return application as {@link JalbeNorDictionary}
	 */
	public JalbeNorDictionary getApp() {
		return app;
	}

	public Context getContext() {
		return app;
	}

	@Override
	public synchronized void close() {
		// Closes the user database, then the definitions connection, then the in-memory cursor
		// data. Because dataDB becomes null, the next getDataDB call starts a new initialization.
		super.close();
		closeQuietly(dataDB);
		dataDB = null;
		InMemoryJavaCursor.destroy();
	}

	/**
	 * Get database connection for reading definitions.
	 * @return connection
	 */
	public SQLiteDatabase getDataDB() {
		// Rejected on the main thread because the call may block on a thread join and on a full
		// asset extraction.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IllegalStateException("This method can't be executed from main thread");
		}
		synchronized (DB_ACCESS_LOCK) {
			if (initializationThread != null) {
				Logger2.warn("Requested definitions database while it still initializing");
				waitForInitializationThread();
			}
			// The connection is missing or closed, for example after a failed initialization or
			// close(). This starts a fresh attempt and blocks until it ends; if that attempt also
			// fails, null is returned.
			if (dataDB == null || !dataDB.isOpen()) {
				Logger2.warn("Definitions database is NULL - initialization failed ?");
				dataDB = null;
				startInitializationThread();
				waitForInitializationThread();
			}
		}
		return dataDB;
	}

	@Override
	public void onInitializationFinished(final BeansContainer container) {
		Logger2.debug("onInitializationFinished()");
		// Starts initialization without waiting; getDataDB callers block on it later if it is
		// still running.
		startInitializationThread();
	}

	private void startInitializationThread() {
		initializationThread = new InitializationThread(this);
		initializationThread.start();
		// Registering with the Otto bus lets the @Produce method hand the current in-progress
		// state to subscribers.
		EventBus.register(this);
	}

	private void waitForInitializationThread() {
		if (initializationThread != null) {
			try {
				initializationThread.join();
			}
			catch (final Throwable e) {
				Logger2.error(e, "Caught error while initializing database");
			}
			// Cleared even if join was interrupted, so produceInitializationState reports not in
			// progress and later getDataDB calls skip the wait.
			initializationThread = null;
		}
		EventBus.unregister(this);
	}

	/**
	 * Background thread that locates, extracts and opens the definitions database.
	 */
	public static class InitializationThread extends Thread {

		private final MWDatabaseManager dbManager;

		private volatile boolean finished = false;
		/**
		 * Candidate currently being tried or extracted to; null means none is chosen. cleanup()
		 * deletes whatever file it points at.
		 */
		private File dataDBFile = null;

		private InitializationThread(final MWDatabaseManager dbManager) {
			super("database-initialization");
			this.dbManager = dbManager;
		}

		@Override
		public void run() {
			final long start = System.currentTimeMillis();
			FirebaseCrashlytics.getInstance().setCustomKey("dbLoaded", false);
			try {
				// An interrupt here is logged and reported, but initialization continues.
				dbManager.getApp().awaitInit();
			}
			catch (final InterruptedException e) {
				Logger2.error(e, "Error during waiting for application init");
				MWStatsManager.get(dbManager.getApp()).error(BEAN_NAME, e);
			}
			final Collection<File> possibleDbFiles = getDataDatabaseFiles(dbManager.getApp());
			Logger2.debug("possible: %s", possibleDbFiles);
			FirebaseCrashlytics.getInstance().setCustomKey("possible", possibleDbFiles.size());
			// Example: a stored 46 or a missing value (0) against DATA_UPDATE 47 gives true.
			final boolean update = dbManager.getApp().peekPrefs().getInt(PREF_DATA_UPDATE, 0) != DATA_UPDATE;
			// try opening already extracted database
			for (final File existingDbFile : possibleDbFiles) {
				// The first existing candidate that opens wins. When update is true, every
				// existing candidate is deleted instead of opened, so extraction always follows. A
				// failed open deletes that file through cleanup.
				dataDBFile = existingDbFile;
				if (!dataDBFile.exists()) {
					dataDBFile = null;
					continue;
				}
				if (update) {
					dataDBFile.delete();
					dataDBFile = null;
					continue;
				}
				try {
					openDatabase();
					break;
				}
				catch (final Throwable e) {
					Logger2.error(e, "Cannot access DB");
					cleanup();
					dataDBFile = null;
				}
			}
			// Makes openDatabase, after extraction, run the favorites and recents update against
			// the new data.
			if (update) {// if data update exists set migration flags
				MWDatabaseManager.setNeedUpdateFavoriteRecent(dbManager, true);
			}
			// if can't access any DB - extract it somewhere
			if (getDatabaseOf(dbManager) == null) {
				try {
					// pick the location with the most free space
					for (final File possibleDbFile : possibleDbFiles) {
						// dataDBFile is null here, so the first candidate is taken and replaced
						// only by a later one with strictly more free space. Ties keep the earlier
						// entry. Example: 2,000,000,000 free bytes in external storage against
						// 500,000,000 in internal storage selects external.
						if (dataDBFile == null) {
							dataDBFile = possibleDbFile;
						} else {
							final long fsElementDBfile = getFreeSpaceFromFile(dataDBFile);
							final long fsPossibleDBfile = getFreeSpaceFromFile(possibleDbFile);
							if (fsElementDBfile < fsPossibleDBfile) {
								dataDBFile = possibleDbFile;
								Logger2.debug("Was " + fsElementDBfile + " bytes in " + dataDBFile.getAbsolutePath());
								Logger2.debug("Got " + fsPossibleDBfile + " bytes in " + possibleDbFile.getAbsolutePath());
							} else {
								Logger2.debug("Has " + fsElementDBfile + " bytes in " + dataDBFile.getAbsolutePath());
								Logger2.debug("Propose " + fsPossibleDBfile + " bytes in " + possibleDbFile.getAbsolutePath());
							}
						}
					}
					// Deletes any partial file left at the chosen location and drops in-memory
					// cursor data before copying.
					cleanup();
					extractDatabase();
					openDatabase();
					// Stored only after a successful extraction and open, so a failed extraction
					// is treated as a data update again on the next start.
					dbManager.getApp().peekPrefs().edit().putInt(PREF_DATA_UPDATE, DATA_UPDATE).apply();
					dbManager.getApp().runLater(R.string.init_db_finished);
					dbManager.getApp().onReady();
				}
				catch (final Throwable t) {
					// On failure the file is deleted and the connection stays null, so getDataDB
					// retries later; PREF_DATA_UPDATE is not stored, so the next start treats the
					// data as updated again.
					MWStatsManager.get(dbManager.getApp()).error(BEAN_NAME, t);
					Logger2.error(t, "DB initialization failed");
					cleanup();
					final JalbeNorDictionary app = dbManager.getApp();
					app.runLater(R.string.maybe_no_free_space);
				} finally {
					// Posted whether extraction succeeded or failed, so subscribers learn that
					// initialization ended.
					EventBus.post(new InitializationState());
				}
			} else {
				EventBus.post(new InitializationState());
			}
			// The path is saved only when a connection is open and its file is known.
			if (getDatabaseOf(dbManager) != null && dataDBFile != null) {
				getApplicationOf(dbManager).peekPrefs().edit().putString(PREF_DB_PATH, dataDBFile.getAbsolutePath()).apply();
				FirebaseCrashlytics.getInstance().setCustomKey(PREF_DB_PATH, dataDBFile.getAbsolutePath());
			}
			Logger2.debug("DB initialize time: %s", System.currentTimeMillis() - start);
			FirebaseCrashlytics.getInstance().setCustomKey("dbLoaded", true);
			// Set last, so produceInitializationState keeps reporting progress until every step
			// above has run.
			this.finished = true;
		}

		/**
		 * Collects candidate locations for the definitions database: the saved path,
		 * writable external files directories and the internal database path.
		 */
		private Collection<File> getDataDatabaseFiles(final Context context) {
			// Keyed by absolute path, so a location found twice keeps its first position. The
			// saved path therefore stays at the front even when it matches an external candidate.
			final LinkedHashMap<String, File> candidates = new LinkedHashMap<>();
			final String savedPath = getApplicationOf(dbManager).peekPrefs().getString(PREF_DB_PATH, null);
			if (savedPath != null) {
				final File savedFile = new File(savedPath);
				if (savedFile.exists()) {
					candidates.put(savedPath, savedFile);
				}
			}
			final File[] externalDirs = ContextCompat.getExternalFilesDirs(context, null);
			if (externalDirs.length > 0) {
				for (final File externalDir : externalDirs) {
					// ContextCompat returns null entries for storage that is currently
					// unavailable; those entries are skipped.
					if (externalDir != null) {
						final String path = externalDir.getAbsolutePath() + "/databases/" + DatabaseConstants.getDataDbName();
						final File candidate = new File(path);
						Logger2.debug("Probing: %s", path);
						if (candidate.exists()) {
							// An existing file is accepted whatever the free space.
							candidates.put(path, candidate);
						} else if (externalDir.getFreeSpace() >= 30000000L) {
							// check that the directory is writable
							try {
								if (!candidate.getParentFile().exists()) {
									candidate.getParentFile().mkdirs();
								}
								// Directories with at least 30,000,000 free bytes are checked by
								// creating and deleting the target file. Any exception leaves that
								// directory out of the candidates.
								candidate.createNewFile();
								candidate.delete();
								candidates.put(path, candidate);
							}
							catch (final Throwable e) {
								Logger2.warnWithCause(e, "Directory is not writable %s", candidate.getAbsolutePath());
								FirebaseCrashlytics.getInstance().log("W/AppDatabaseManagerDirectory is not writable " + candidate.getAbsolutePath());
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						} else {
							// Directories with less free space than that are left out and only
							// logged.
							Logger2.debug("Was only " + externalDir.getFreeSpace() + " bytes in " + externalDir.getAbsolutePath());
							FirebaseCrashlytics.getInstance().log("Was only " + externalDir.getFreeSpace() + " bytes in " + externalDir.getAbsolutePath());
						}
					}
				}
			}
			final File databasePath = context.getDatabasePath(DatabaseConstants.getDataDbName());
			// The internal database path is always added last, so the collection is never empty
			// and internal storage is the fallback.
			candidates.put(databasePath.getAbsolutePath(), databasePath);
			return candidates.values();
		}

		/**
		 * Walks up through parent paths until an existing directory is reached and returns its
		 * free space. A null file, or reaching the root without finding one, gives 0. For example,
		 * a not-yet-created .../databases/x.db is measured at .../databases if that directory
		 * exists.
		 */
		private static long getFreeSpaceFromFile(final File check) {
			if (check == null) {
				return 0;
			}
			if (check.isDirectory() && check.exists()) {
				return check.getFreeSpace();
			} else {
				final File parentFile = check.getParentFile();
				if (parentFile != null) {
					return getFreeSpaceFromFile(parentFile);
				} else {
					return 0;
				}
			}
		}

		/**
		 * Used before extraction and after a failed open: drops cursor data, closes and
		 * unpublishes the connection, and deletes the candidate file.
		 */
		private void cleanup() {
			Logger2.debug("cleanup()");
			InMemoryJavaCursor.destroy();
			if (MWDatabaseManager.getDatabaseOf(dbManager) != null) {
				closeDatabase(getDatabaseOf(dbManager));
				MWDatabaseManager.setDatabase(dbManager, null);
			}
			if (dataDBFile != null) {
				dataDBFile.delete();
			}
		}

		private void extractDatabase() throws IOException {
			Logger2.debug("extractDatabase()");
			final long startExtract = System.currentTimeMillis();
			if (!dataDBFile.getParentFile().exists()) {
				dataDBFile.getParentFile().mkdirs();
			}
			// If the output stream cannot be created, the input stream is closed before the
			// exception is rethrown to run().
			final BufferedInputStream is = new BufferedInputStream(dbManager.getApp().getAssets().open(DatabaseConstants.getDataDbPath()));
			final BufferedOutputStream os;
			try {
				os = new BufferedOutputStream(new FileOutputStream(dataDBFile));
			}
			catch (final IOException e) {
				is.close();
				throw e;
			}
			AppUtils.copyStreamAndClose(is, os);
			Logger2.info("DB extracted to [" + dataDBFile.getAbsolutePath() + "] in "
					+ TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startExtract) + "s");
		}

		private void openDatabase() {
			Logger2.debug("Open database");
			SQLiteDatabase db = null;
			try {
				// NO_LOCALIZED_COLLATORS opens the file without the android_metadata locale table
				// that localized collation would otherwise require.
				db = SQLiteDatabase.openDatabase(dataDBFile.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// test statement to check DB
				Logger2.debug("Test connection");
				// Fails fast when the file is unreadable or lacks a words_h table that supports
				// MATCH; the exception reaches the catch below.
				db.rawQuery("SELECT * FROM words_h WHERE value MATCH ? LIMIT 1", new String[]{"hip*"}).close();
				Logger2.debug("Should build alphabet index ? %s", dbManager.getApp().isLargeHeapEnabled());
				// The in-memory cursor is filled only when large heap is enabled; otherwise any
				// earlier cursor data is dropped.
				if (dbManager.getApp().isLargeHeapEnabled()) {
					final long startCursor = System.currentTimeMillis();
					if (InMemoryJavaCursor.tryToFill(dbManager.getApp())) {
						FirebaseCrashlytics.getInstance().setCustomKey("cursor", "java-serialized");
						Logger2.debug("Using deserialized cursor");
					} else {
						InMemoryJavaCursor.fillIfNeeded(db);
						FirebaseCrashlytics.getInstance().setCustomKey("cursor", "java");
						Logger2.debug("Using java cursor");
					}
					Logger2.debug("Cursor initialize time: %s", System.currentTimeMillis() - startCursor);
				} else { // if at runtime user will disable highRam mode we must drop caches ?
					FirebaseCrashlytics.getInstance().setCustomKey("cursor", null);
					InMemoryJavaCursor.destroy();
				}
				// The old favorites and recents are fetched on every open; the rewrite below runs
				// only when the update flag is set.
				getMigrationOf(dbManager).fetchOldFavorites(db);
				getMigrationOf(dbManager).fetchOldRecents(db);
				if (needsFavoriteRecentUpdate(dbManager)) {
					getMigrationOf(dbManager).updateFavorites(db);
					getMigrationOf(dbManager).updateRecent(db);
				}
				// The connection is published only after every step succeeds. Any failure closes
				// it and rethrows as a RuntimeException for run() to handle.
				MWDatabaseManager.setDatabase(dbManager, db);
			}
			catch (final Throwable t) {
				closeDatabase(db);
				throw new RuntimeException(t);
			}
		}

		public static boolean isFinished(final InitializationThread input) {
			return input.finished;
		}
	}

	/**
	 * Close the given connection.
	 * @param database connection to close
	 */
	private static void closeQuietly(final SQLiteDatabase database) {
		if (database != null) {
			try {
				database.close();
			}
			catch (final RuntimeException e) {
				// Unchecked exceptions still propagate to the caller; only checked ones are
				// ignored.
				throw e;
			}
			catch (final Exception ignored) {
				// what else can we do ?
			}
		}
	}

	@Produce
	public InitializationState produceInitializationState() {
		// Copied to a local so the null check and the later calls all see the same thread.
		final InitializationThread it = initializationThread;
		// Reports progress, with the init_db message, only while a thread is set, has not finished
		// and is not interrupted; otherwise it returns an empty state.
		if (it != null && !InitializationThread.isFinished(it) && !it.isInterrupted()) {
			return new InitializationState(app.getString(R.string.init_db));
		} else {
			return new InitializationState();
		}
	}

	/**
	 * Getter for the application.
	 * @param database target element
	 * @return value of {@link JalbeNorDictionary}.
	 */
	public static JalbeNorDictionary getApplicationOf(final MWDatabaseManager database) {
		return database.app;
	}

	/**
	 * Getter for database value.
	 * @param database target element
	 * @return value of {@link SQLiteDatabase}.
	 */
	public static SQLiteDatabase getDatabaseOf(final MWDatabaseManager database) {
		return database.dataDB;
	}

	/**
	 * Getter for Migration value object.
	 * @param database target element
	 * @return value of  {@link DBMigrationUtils}.
	 */
	public static DBMigrationUtils getMigrationOf(final MWDatabaseManager database) {
		return database.migration;
	}

	/**
	 * if favoriteRecent should update after creation.
	 * @param database target element
	 * @return boolean value to use.
	 */
	public static boolean needsFavoriteRecentUpdate(final MWDatabaseManager database) {
		return database.needUpdateFavoriteRecent;
	}

	/**
	 * for updating current {@link SQLiteDatabase}.
	 * @param database target element
	 * @param dataDB  updating value of {@link SQLiteDatabase}.
	 */
	public static void setDatabase(final MWDatabaseManager database, final SQLiteDatabase dataDB) {
		// Setting null does not close the old connection; callers such as cleanup close it first.
		database.dataDB = dataDB;
	}

	/**
	 * Set whether favorites and recents need an update.
	 * @param database target element
	 * @param needUpdateFavoriteRecent boolean value to set.
	 */
	public static void setNeedUpdateFavoriteRecent(final MWDatabaseManager database, final boolean needUpdateFavoriteRecent) {
		database.needUpdateFavoriteRecent = needUpdateFavoriteRecent;
	}

	/**
	 * close {@link SQLiteDatabase}.
	 * @param database target database object
	 */
	public static void closeDatabase(final SQLiteDatabase database) {
		closeQuietly(database);
	}
	/**
	 * Returns the stored data update version.
	 * @return stored data update version as integer
	 */
	public int getDataUpdatedPref() {
		// Returns 0 when nothing has been stored; it equals DATA_UPDATE only after a successful
		// extraction and open.
		return getApp().peekPrefs().getInt(PREF_DATA_UPDATE, 0);
	}
}
