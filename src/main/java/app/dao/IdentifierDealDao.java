/*
 * Manages the identifier_deal table, which links a userId to a dealId, and reads it back joined
 * with bloom_filter rows. Inserts and deletes run as suspending calls inside a transaction, using
 * a shared insertion adapter and shared delete statements. getAll reads every link row and groups
 * the rows by userId into a LongSparseArray of lists. It then hands that map to the relation
 * fetch, which fills each list with the BloomFilterData whose dealId is linked to that userId. The
 * same list objects are then wrapped into the returned IdentifierWithDeals, so the fetch must run
 * before the second pass over the cursor.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.ats.model.BloomFilterData;
import com.selmemex.ats.model.Identifier;
import com.selmemex.ats.model.IdentifierDeal;
import com.selmemex.ats.model.IdentifierWithDeals;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IdentifierDealDao implements IdentifierDealStore {
  // Database that the adapter, the three shared statements and the relation query all run against.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<IdentifierDeal> __insertionAdapterOfIdentifierDeal;

  // Deletes every link for one userId.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  // Deletes the link that matches both the userId and the dealId.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserIdAndDealId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IdentifierDealDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIdentifierDeal = new EntityInsertionAdapter<IdentifierDeal>(__db) {
      @Override
      public String createQuery() {
        // Columns are bound by position, with userId at 1 and dealId at 2. A row that conflicts on
        // a key replaces the existing row.
        return "INSERT OR REPLACE INTO `identifier_deal` (`userId`,`dealId`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final IdentifierDeal entity) {
        // userId is primitive and always bound; only dealId can be NULL.
        statement.bindLong(1, entity.getUserId());
        if (entity.getDealId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDealId());
        }
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM identifier_deal WHERE identifier_deal.userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserIdAndDealId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM identifier_deal WHERE identifier_deal.userId = ? AND identifier_deal.dealId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM identifier_deal";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final IdentifierDeal identifierDeal,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid SQLite reports for the row just written, including when an older
          // conflicting row was replaced.
          final Long _result = __insertionAdapterOfIdentifierDeal.insertAndReturnId(identifierDeal);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByUserIdAndDealId(final long userId, final String dealId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserIdAndDealId.acquire();
        int _argIndex = 1;
        // Both parameters are bound before the transaction opens, with userId at index 1 and
        // dealId at index 2, matching their order in the DELETE.
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        // A null dealId binds NULL, and because = NULL is never true in SQL, such a call deletes
        // no rows.
        if (dealId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dealId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released in finally so the shared statement returns for reuse whether the delete
          // succeeds or throws.
          __preparedStmtOfDeleteByUserIdAndDealId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Clears every link row; this statement does not touch bloom_filter rows.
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
  public Object getAll(final Continuation<? super List<IdentifierWithDeals>> $completion) {
    // Every link row is read, but only the userId column is used from this cursor.
    final String _sql = "SELECT * FROM identifier_deal";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine cancels the query through this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<IdentifierWithDeals>>() {
      @Override
      public List<IdentifierWithDeals> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // Keyed by userId, with one list per key that is shared by every link row carrying that
          // userId.
          final LongSparseArray<ArrayList<BloomFilterData>> _collectionDeals = new LongSparseArray<ArrayList<BloomFilterData>>();
          // The first pass only registers distinct userIds with empty lists, so the relation fetch
          // knows which keys to query. For example, rows (7,a), (7,b) and (9,c) produce keys 7 and
          // 9.
          while (_cursor.moveToNext()) {
            final long _key = _cursor.getLong(_cursorIndexOfUserId);
            ArrayList<BloomFilterData> _tmpDealsCollection = _collectionDeals.get(_key);
            if (_tmpDealsCollection == null) {
              _tmpDealsCollection = new ArrayList<BloomFilterData>();
              _collectionDeals.put(_key, _tmpDealsCollection);
            }
          }
          // Rewinds to before the first row so that moveToNext in the second loop starts again at
          // row 0.
          _cursor.moveToPosition(-1);
          // Fills the lists in place; it must run before the second pass, which only looks the
          // lists up.
          __fetchRelationshipbloomFilterAsBloomFilterData(_collectionDeals);
          // Sized to the link row count because one item is built per row, not per distinct
          // userId. In the example above, userId 7 yields two items that share one list.
          final List<IdentifierWithDeals> _result = new ArrayList<IdentifierWithDeals>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Identifier _tmpRegular;
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            // This table supplies only userId, so the Identifier is built with every other field
            // null and userId is set afterwards.
            _tmpRegular = new Identifier(null,null,null,null,null,null,null);
            _tmpRegular.setUserId(_tmpUserId);
            final ArrayList<BloomFilterData> _tmpDealsCollection_1;
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfUserId);
            _tmpDealsCollection_1 = _collectionDeals.get(_tmpKey_1);
            final IdentifierWithDeals _item;
            // Falls back to a new empty list when the key has no entry in the map.
            _item = new IdentifierWithDeals(_tmpRegular,_tmpDealsCollection_1 != null ? _tmpDealsCollection_1 : new ArrayList<BloomFilterData>());
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs one SELECT that joins identifier_deal to bloom_filter for the userIds among the map's
  // keys, and appends each matching BloomFilterData to that key's list. It fills only the lists
  // already in the map and adds no keys.
  public final void __fetchRelationshipbloomFilterAsBloomFilterData(
      final LongSparseArray<ArrayList<BloomFilterData>> _map) {
    // An empty map leaves nothing to query, so no statement is built.
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are queried in batches of 999
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<BloomFilterData>> _tmpInnerMap = new LongSparseArray<ArrayList<BloomFilterData>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Each chunk holds the same list objects as the outer map, so filling a chunk fills the
        // caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipbloomFilterAsBloomFilterData(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<BloomFilterData>>(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial chunk; with exactly 1998 keys the counter is back at 0 and
      // nothing remains.
      if (_tmpIndex > 0) {
        __fetchRelationshipbloomFilterAsBloomFilterData(_tmpInnerMap);
      }
      // Returns here so the full key set is not also sent as one oversized statement.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `bloom_filter`.`dealId` AS `dealId`,`bloom_filter`.`filePath` AS `filePath`,`bloom_filter`.`dealName` AS `dealName`,`bloom_filter`.`status` AS `status`,`bloom_filter`.`version` AS `version`,`bloom_filter`.`expiryDate` AS `expiryDate`,`bloom_filter`.`salt` AS `salt`,`bloom_filter`.`inputSize` AS `inputSize`,`bloom_filter`.`sizeInBytes` AS `sizeInBytes`,`bloom_filter`.`dateCreated` AS `dateCreated`,`bloom_filter`.`accuracy` AS `accuracy`,`bloom_filter`.`creator` AS `creator`,_junction.`userId` FROM `identifier_deal` AS _junction INNER JOIN `bloom_filter` ON (_junction.`dealId` = `bloom_filter`.`dealId`) WHERE _junction.`userId` IN (");
    final int _inputSize = _map.size();
    // Adds one comma-separated ? per key, so the argument count equals the map size.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the map's index order, starting at parameter 1.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // These indexes are fixed by the SELECT list: the twelve bloom_filter columns sit at 0 to 11
      // and the junction userId at 12, which decides whose list receives the row.
      final int _itemKeyIndex = 12;
      final int _cursorIndexOfDealId = 0;
      final int _cursorIndexOfFilePath = 1;
      final int _cursorIndexOfDealName = 2;
      final int _cursorIndexOfStatus = 3;
      final int _cursorIndexOfVersion = 4;
      final int _cursorIndexOfExpiryDate = 5;
      final int _cursorIndexOfSalt = 6;
      final int _cursorIndexOfInputSize = 7;
      final int _cursorIndexOfSizeInBytes = 8;
      final int _cursorIndexOfDateCreated = 9;
      final int _cursorIndexOfAccuracy = 10;
      final int _cursorIndexOfCreator = 11;
      while (_cursor.moveToNext()) {
        // A userId appears once per linked deal, so one key can collect several filters.
        final long _key = _cursor.getLong(_itemKeyIndex);
        final ArrayList<BloomFilterData> _tmpRelation = _map.get(_key);
        // A null lookup means the row's userId is not among this map's keys, and the row is
        // skipped.
        if (_tmpRelation != null) {
          final BloomFilterData _item_1;
          final String _tmpDealId;
          if (_cursor.isNull(_cursorIndexOfDealId)) {
            _tmpDealId = null;
          } else {
            _tmpDealId = _cursor.getString(_cursorIndexOfDealId);
          }
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          final String _tmpDealName;
          if (_cursor.isNull(_cursorIndexOfDealName)) {
            _tmpDealName = null;
          } else {
            _tmpDealName = _cursor.getString(_cursorIndexOfDealName);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final Integer _tmpVersion;
          // getInt, getLong and getDouble would give 0 for a NULL, so isNull is checked first to
          // keep absent values null.
          if (_cursor.isNull(_cursorIndexOfVersion)) {
            _tmpVersion = null;
          } else {
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          }
          final Long _tmpExpiryDate;
          if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
            _tmpExpiryDate = null;
          } else {
            _tmpExpiryDate = _cursor.getLong(_cursorIndexOfExpiryDate);
          }
          final String _tmpSalt;
          if (_cursor.isNull(_cursorIndexOfSalt)) {
            _tmpSalt = null;
          } else {
            _tmpSalt = _cursor.getString(_cursorIndexOfSalt);
          }
          final Integer _tmpInputSize;
          if (_cursor.isNull(_cursorIndexOfInputSize)) {
            _tmpInputSize = null;
          } else {
            _tmpInputSize = _cursor.getInt(_cursorIndexOfInputSize);
          }
          final Long _tmpSizeInBytes;
          if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
            _tmpSizeInBytes = null;
          } else {
            _tmpSizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
          }
          final Long _tmpDateCreated;
          if (_cursor.isNull(_cursorIndexOfDateCreated)) {
            _tmpDateCreated = null;
          } else {
            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
          }
          final Double _tmpAccuracy;
          if (_cursor.isNull(_cursorIndexOfAccuracy)) {
            _tmpAccuracy = null;
          } else {
            _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
          }
          final String _tmpCreator;
          if (_cursor.isNull(_cursorIndexOfCreator)) {
            _tmpCreator = null;
          } else {
            _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
          }
          _item_1 = new BloomFilterData(_tmpDealId,_tmpFilePath,_tmpDealName,_tmpStatus,_tmpVersion,_tmpExpiryDate,_tmpSalt,_tmpInputSize,_tmpSizeInBytes,_tmpDateCreated,_tmpAccuracy,_tmpCreator);
          // The query sets no order, so each list holds filters in whatever order the cursor
          // returns them.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor even if building an item throws.
      _cursor.close();
    }
  }

  // No converters are needed, because every column is read as text, an int, a long, a double or
  // NULL.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
