/*
 * Implements favorite-action storage on a Room database: it inserts one row, deletes a list of
 * rows by id, deletes every row, and reads all rows sorted by timeStamp. The constructor builds
 * two entity adapters and one reusable delete-all statement once. Each write method wraps its
 * statement in a transaction that commits only if no exception escapes. getAll maps each cursor
 * row back into a FavoriteAction by column name.
 */
package com.jalbenor.dictionary.data.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteActionDao_Impl implements FavoriteActionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteAction> __insertionAdapterOfFavoriteAction;

  private final EntityDeletionOrUpdateAdapter<FavoriteAction> __deletionAdapterOfFavoriteAction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoriteActionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteAction = new EntityInsertionAdapter<FavoriteAction>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a row whose id already exists fail with a constraint error instead
        // of replacing it; the five placeholders are bound by index in bind below.
        return "INSERT OR ABORT INTO `favorite_action` (`id`,`action`,`timeStamp`,`word`,`isThesaurusWord`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteAction value) {
        // A null id is bound as NULL so the AUTOINCREMENT primary key assigns one; the schema
        // declares action and word NOT NULL, so null there fails the insert.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getAction() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getAction());
        }
        statement.bindLong(3, value.getTimeStamp());
        if (value.getWord() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getWord());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; getAll reads any nonzero
        // value back as true.
        final int _tmp = value.isThesaurusWord() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfFavoriteAction = new EntityDeletionOrUpdateAdapter<FavoriteAction>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id only; an entity with a null id binds NULL, and since id = NULL is
        // never true in SQL, that entity deletes nothing.
        return "DELETE FROM `favorite_action` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteAction value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    // Compiled once and shared: acquire hands out the statement, and release must return it, which
    // deleteAll does in its outer finally.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from favorite_action";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final FavoriteAction favoriteAction) {
    // Calling setTransactionSuccessful only after insert returns means an exception skips it, and
    // endTransaction then rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteAction.insert(favoriteAction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // is returned even when the delete or commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final List<FavoriteAction> favoriteActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per list element inside this single transaction, so
      // either all listed rows go or, on an exception, none do.
      __deletionAdapterOfFavoriteAction.handleMultiple(favoriteActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteAction> getAll() {
    // Ascending timeStamp order puts the oldest action first; acquire with 0 arguments takes a
    // pooled query object that the finally releases.
    final String _sql = "select * from favorite_action order by favorite_action.timeStamp ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once before the loop; a column missing from the result throws
      // IllegalArgumentException instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfIsThesaurusWord = CursorUtil.getColumnIndexOrThrow(_cursor, "isThesaurusWord");
      // getCount presizes the list; an empty table yields an empty list, never null.
      final List<FavoriteAction> _result = new ArrayList<FavoriteAction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteAction _item;
        final Integer _tmpId;
        // isNull is checked first because getInt would turn a NULL id into 0 rather than a null
        // Integer.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpAction;
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _tmpAction = null;
        } else {
          _tmpAction = _cursor.getString(_cursorIndexOfAction);
        }
        final long _tmpTimeStamp;
        // timeStamp and isThesaurusWord are primitives read without a null check; the schema
        // declares both NOT NULL.
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpWord;
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _tmpWord = null;
        } else {
          _tmpWord = _cursor.getString(_cursorIndexOfWord);
        }
        final boolean _tmpIsThesaurusWord;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsThesaurusWord);
        _tmpIsThesaurusWord = _tmp != 0;
        _item = new FavoriteAction(_tmpId,_tmpAction,_tmpTimeStamp,_tmpWord,_tmpIsThesaurusWord);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to its pool even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
