/*
 * Gives Room what it needs to open, create, validate and clear the single-table favorite-actions
 * database. createOpenHelper wraps a RoomOpenHelper delegate for schema version 1. The delegate
 * creates favorite_action and Room's bookkeeping table, drops the table on destructive migration,
 * checks the on-disk table against the expected columns, and forwards lifecycle events to
 * registered callbacks. The DAO is created lazily and shared per database instance, and the
 * invalidation tracker watches favorite_action for changes.
 */
package com.jalbenor.dictionary.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteActionsDatabase_Impl extends FavoriteActionsDatabase {
  // volatile so a DAO published by one thread is fully visible to threads taking the unlocked fast
  // path in favoriteActionsDao.
  private volatile FavoriteActionDao _favoriteActionDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; a file stored with another version goes through Room's
    // migration handling, for which this class supplies no auto-migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A nullable INTEGER PRIMARY KEY with AUTOINCREMENT lets inserts pass a null id and
        // receive a new rowid that is never reused; the other four columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, `word` TEXT NOT NULL, `isThesaurusWord` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row stores the identity hash that RoomOpenHelper reads back on open to judge
        // whether the schema matches, so it must equal the first string passed to the constructor
        // below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7f78e6949bd977effcce7dd2368ac84')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only favorite_action is dropped, then every registered callback is told through
        // onDestructiveMigration; mCallbacks is null when none were added.
        _db.execSQL("DROP TABLE IF EXISTS `favorite_action`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // callbacks that query find both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are dropped before migrating; this schema has no FTS tables, so
        // onPostMigrate has nothing to restore.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFavoriteAction = new HashMap<String, TableInfo.Column>(5);
        // Each Column gives name, declared type, NOT NULL flag and primary-key position; id alone
        // has position 1 and is the only nullable column, matching the CREATE statement above.
        _columnsFavoriteAction.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteAction.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteAction.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteAction.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteAction.put("isThesaurusWord", new TableInfo.Column("isThesaurusWord", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteAction = new TableInfo("favorite_action", _columnsFavoriteAction, _foreignKeysFavoriteAction, _indicesFavoriteAction);
        // TableInfo.read describes the live table the same way, so a dropped column or changed
        // nullability fails validation with a message listing both versions.
        final TableInfo _existingFavoriteAction = TableInfo.read(_db, "favorite_action");
        if (! _infoFavoriteAction.equals(_existingFavoriteAction)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite_action(com.jalbenor.dictionary.data.room.FavoriteAction).\n"
                  + " Expected:\n" + _infoFavoriteAction + "\n"
                  + " Found:\n" + _existingFavoriteAction);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f7f78e6949bd977effcce7dd2368ac84", "c9b7c8a848f4803b8133824948250325");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The concrete SQLite helper comes from the configuration's factory, so whoever builds the
    // database picks the backend, with this callback attached.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are declared; favorite_action is the only table tracked for change
    // notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorite_action");
  }

  @Override
  public void clearAllTables() {
    // Guards against running the blocking delete and VACUUM below on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favorite_action`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes the deletions into the main file;
      // VACUUM runs only when no outer transaction is still open, since SQLite rejects VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations or specs are declared, so both collections are empty.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converters it needs, an empty list here.
    _typeConvertersMap.put(FavoriteActionDao.class, FavoriteActionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public FavoriteActionDao favoriteActionsDao() {
    // Double-checked lazy creation: once the field is set the fast path skips locking, and the
    // second null check inside synchronized makes concurrent first calls share one DAO.
    if (_favoriteActionDao != null) {
      return _favoriteActionDao;
    } else {
      synchronized(this) {
        if(_favoriteActionDao == null) {
          _favoriteActionDao = new FavoriteActionDao_Impl(this);
        }
        return _favoriteActionDao;
      }
    }
  }
}
