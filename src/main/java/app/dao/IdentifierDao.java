/*
 * Holds the write side of the identifier table: an insertion adapter that writes an Identifier
 * with INSERT OR REPLACE, and shared statements that delete rows by sha1 or clear the whole table.
 * deleteAll runs as a suspending call inside a transaction, borrowing and then returning the
 * shared statement.
 */
package app.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.ats.model.Identifier;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IdentifierDao implements IdentifierStore {
  // Database that the adapter and both statements are bound to.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Identifier> __insertionAdapterOfIdentifier;

  public final SharedSQLiteStatement __preparedStmtOfDeleteBySha1;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IdentifierDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIdentifier = new EntityInsertionAdapter<Identifier>(__db) {
      @Override
      public String createQuery() {
        // userId is the last column and passes through nullif, so a userId of 0 is stored as NULL
        // and any other value is stored as given. A conflicting key replaces the stored row.
        return "INSERT OR REPLACE INTO `identifier` (`sha1`,`sha256`,`md5`,`customId`,`type`,`usedForRegularAts`,`usedForOnDeviceAts`,`userId`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Identifier entity) {
        if (entity.getSha1() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSha1());
        }
        if (entity.getSha256() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSha256());
        }
        if (entity.getMd5() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMd5());
        }
        if (entity.getCustomId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCustomId());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getType());
        }
        if (entity.getUsedForRegularAts() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getUsedForRegularAts());
        }
        if (entity.getUsedForOnDeviceAts() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getUsedForOnDeviceAts());
        }
        // userId is read as a primitive, so it is never null here; 0 becomes NULL through nullif.
        statement.bindLong(8, entity.getUserId());
      }
    };
    this.__preparedStmtOfDeleteBySha1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows by exact sha1 text, so one bound value deletes every row carrying that
        // hash.
        final String _query = "DELETE FROM identifier WHERE identifier.sha1 = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM identifier";
        return _query;
      }
    };
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // The true flag runs the delete on the transaction executor and suspends the caller until it
    // completes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row; calling this on an already empty table is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released in finally so the shared statement can be borrowed again even after a failed
          // delete.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empty, because every column binds as a string, a long or NULL.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
