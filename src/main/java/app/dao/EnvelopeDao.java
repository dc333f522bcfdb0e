/*
 * Stores and reads rows of the envelope table through a Room database, and exposes each operation
 * as a suspending call that CoroutinesRoom runs away from the caller's thread. The constructor
 * builds one insertion adapter, one update adapter and three shared delete statements, all bound
 * to the same database. Each write method borrows one of these inside a transaction, so a failure
 * rolls the write back. Writes bind the entity's fields to positional parameters in a fixed order:
 * userId, five text fields, two long fields, then id. The read path maps columns back into an
 * EnvelopeData and returns at most one row.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.ats.model.EnvelopeData;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EnvelopeDao implements EnvelopeStore {
  // Database that every adapter and statement below is bound to; each method runs its work against
  // it.
  public final RoomDatabase __db;

  // Writes an EnvelopeData with INSERT OR REPLACE, so a row that collides on a unique or primary
  // key is removed and the new row takes its place.
  public final EntityInsertionAdapter<EnvelopeData> __insertionAdapterOfEnvelopeData;

  // Changes an existing row matched by id, binding the id twice: once for the SET list and once
  // for the WHERE clause.
  public final EntityDeletionOrUpdateAdapter<EnvelopeData> __updateAdapterOfEnvelopeData;

  // Compiled once and reused across calls; every acquire must be paired with a release so the
  // statement can be borrowed again.
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes all envelope rows whose userId equals the bound value.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public EnvelopeDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnvelopeData = new EntityInsertionAdapter<EnvelopeData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is inserted
        // without an explicit key; any other id is written as given.
        return "INSERT OR REPLACE INTO `envelope` (`userId`,`envelope19`,`envelope24`,`envelope25`,`envelope26`,`envelope27`,`lastRefreshTime`,`createdAt`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EnvelopeData entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getUserId());
        }
        if (entity.getEnvelope19() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEnvelope19());
        }
        if (entity.getEnvelope24() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEnvelope24());
        }
        if (entity.getEnvelope25() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEnvelope25());
        }
        if (entity.getEnvelope26() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEnvelope26());
        }
        if (entity.getEnvelope27() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEnvelope27());
        }
        if (entity.getLastRefreshTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getLastRefreshTime());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCreatedAt());
        }
        // id is a primitive long and is never bound as NULL here; the 0 case is handled by nullif
        // in the SQL.
        statement.bindLong(9, entity.getId());
      }
    };
    this.__updateAdapterOfEnvelopeData = new EntityDeletionOrUpdateAdapter<EnvelopeData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo only this statement. When no row has
        // the given id, the update changes nothing and raises no error.
        return "UPDATE OR ABORT `envelope` SET `userId` = ?,`envelope19` = ?,`envelope24` = ?,`envelope25` = ?,`envelope26` = ?,`envelope27` = ?,`lastRefreshTime` = ?,`createdAt` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EnvelopeData entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getUserId());
        }
        if (entity.getEnvelope19() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEnvelope19());
        }
        if (entity.getEnvelope24() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEnvelope24());
        }
        if (entity.getEnvelope25() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEnvelope25());
        }
        if (entity.getEnvelope26() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEnvelope26());
        }
        if (entity.getEnvelope27() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEnvelope27());
        }
        if (entity.getLastRefreshTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getLastRefreshTime());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCreatedAt());
        }
        // Parameter 9 sets id to its own value and parameter 10 selects the row, so an update
        // never moves a row to a different id.
        statement.bindLong(9, entity.getId());
        statement.bindLong(10, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelope WHERE envelope.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelope";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelope WHERE envelope.userId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert2(final EnvelopeData envelope, final Continuation<? super Unit> $completion) {
    // The true flag makes CoroutinesRoom run the block on the database's transaction executor and
    // suspend the caller until it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction commits only if setTransactionSuccessful was reached, so an exception
        // thrown by insert rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEnvelopeData.insert(envelope);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final EnvelopeData envelope, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE; its affected-row count is discarded, so
          // updating a missing id returns normally.
          __updateAdapterOfEnvelopeData.handle(envelope);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // Deleting an id that has no row removes nothing and still completes with Unit.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release sits in finally so the shared statement goes back for reuse whether the delete
          // succeeds or throws.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There are no arguments to bind; the statement removes every envelope row in a single
        // transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getEnvelope(final Continuation<? super EnvelopeData> $completion) {
    // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first; on an empty table the
    // method completes with null.
    final String _sql = "SELECT * FROM envelope LIMIT 1";
    // Pooled query holder with zero bound arguments; the finally block releases it after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancellation of the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EnvelopeData>() {
      @Override
      public EnvelopeData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so a missing column throws before any row is
          // read instead of producing misplaced values.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfEnvelope19 = CursorUtil.getColumnIndexOrThrow(_cursor, "envelope19");
          final int _cursorIndexOfEnvelope24 = CursorUtil.getColumnIndexOrThrow(_cursor, "envelope24");
          final int _cursorIndexOfEnvelope25 = CursorUtil.getColumnIndexOrThrow(_cursor, "envelope25");
          final int _cursorIndexOfEnvelope26 = CursorUtil.getColumnIndexOrThrow(_cursor, "envelope26");
          final int _cursorIndexOfEnvelope27 = CursorUtil.getColumnIndexOrThrow(_cursor, "envelope27");
          final int _cursorIndexOfLastRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshTime");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final EnvelopeData _result;
          // moveToFirst is false only when the query returned no rows.
          if (_cursor.moveToFirst()) {
            final Long _tmpUserId;
            // Each nullable column is checked with isNull first, because getLong on a NULL would
            // give 0 rather than null.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final String _tmpEnvelope19;
            if (_cursor.isNull(_cursorIndexOfEnvelope19)) {
              _tmpEnvelope19 = null;
            } else {
              _tmpEnvelope19 = _cursor.getString(_cursorIndexOfEnvelope19);
            }
            final String _tmpEnvelope24;
            if (_cursor.isNull(_cursorIndexOfEnvelope24)) {
              _tmpEnvelope24 = null;
            } else {
              _tmpEnvelope24 = _cursor.getString(_cursorIndexOfEnvelope24);
            }
            final String _tmpEnvelope25;
            if (_cursor.isNull(_cursorIndexOfEnvelope25)) {
              _tmpEnvelope25 = null;
            } else {
              _tmpEnvelope25 = _cursor.getString(_cursorIndexOfEnvelope25);
            }
            final String _tmpEnvelope26;
            if (_cursor.isNull(_cursorIndexOfEnvelope26)) {
              _tmpEnvelope26 = null;
            } else {
              _tmpEnvelope26 = _cursor.getString(_cursorIndexOfEnvelope26);
            }
            final String _tmpEnvelope27;
            if (_cursor.isNull(_cursorIndexOfEnvelope27)) {
              _tmpEnvelope27 = null;
            } else {
              _tmpEnvelope27 = _cursor.getString(_cursorIndexOfEnvelope27);
            }
            final Long _tmpLastRefreshTime;
            if (_cursor.isNull(_cursorIndexOfLastRefreshTime)) {
              _tmpLastRefreshTime = null;
            } else {
              _tmpLastRefreshTime = _cursor.getLong(_cursorIndexOfLastRefreshTime);
            }
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _result = new EnvelopeData(_tmpUserId,_tmpEnvelope19,_tmpEnvelope24,_tmpEnvelope25,_tmpEnvelope26,_tmpEnvelope27,_tmpLastRefreshTime,_tmpCreatedAt);
            // id is not a constructor argument, so it is set after construction from the id
            // column.
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns no classes, because every column here is bound or read as a long, a string or NULL, so
  // no type converter is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
