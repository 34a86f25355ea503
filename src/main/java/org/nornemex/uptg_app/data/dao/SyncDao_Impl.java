/*
 * Implements SyncDao over a RoomDatabase. The constructor builds seven adapters, and each one
 * pairs a fixed SQL statement with a bind method that copies entity fields into its placeholders
 * in column order. Write methods wrap one adapter call in a transaction. Blocking reads acquire a
 * pooled query, map each cursor row onto a new entity and release the query at once. LiveData
 * reads defer the query to compute(), register a table observer on their first run and rerun after
 * every change to that table. The only state kept across calls is the database handle and the
 * adapters.
 */
package org.nornemex.uptg_app.data.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.nornemex.uptg_app.data.entity.sync.History;
import org.nornemex.uptg_app.data.entity.sync.RequestChecklist;
import org.nornemex.uptg_app.data.entity.sync.RequestIncorrectInventNumber;

public class SyncDao_Impl implements SyncDao {

    /**
     * Every adapter and query runs against this database, and the LiveData reads take their
     * invalidation tracker from it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfHistory;

    private final EntityInsertionAdapter __insertionAdapterOfRequestChecklist;

    private final EntityInsertionAdapter __insertionAdapterOfRequestIncorrectInventNumber;

    /**
     * Delete and update adapters share one type; the SQL their createQuery returns decides which
     * operation they perform.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfHistory;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfHistory;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfRequestChecklist;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfRequestIncorrectInventNumber;

    /**
     * The adapters are created once per DAO instance; each compiles its statement when first used
     * and reuses it for later calls.
     */
    public SyncDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so a new History left at id 0 lets
                // SQLite choose the key if id is an integer primary key, while id 7 is stored as
                // 7. OR ABORT makes a duplicate id throw and abort the statement.
                return "INSERT OR ABORT INTO `History`(`id`,`last_update`,`serverIp`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, History value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getLastUpdate());
                // bindString does not accept null, so a missing serverIp is written as SQL NULL
                // instead.
                if (value.getServerIp() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getServerIp());
                }
            }
        };
        this.__insertionAdapterOfRequestChecklist = new EntityInsertionAdapter<RequestChecklist>(__db) {
            @Override
            public String createQuery() {
                // As with History, a pid of 0 becomes NULL so SQLite can assign one; any other pid
                // is kept.
                return "INSERT OR ABORT INTO `RequestChecklist`(`pid`,`json`,`isKIP`,`sended`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestChecklist value) {
                stmt.bindLong(1, value.getPid());
                if (value.getJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJson());
                }
                final int _tmp;
                // SQLite has no boolean type, so flags are stored as 1 or 0 and read back as true
                // for any nonzero value.
                _tmp = value.isKIP() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isSended() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
            }
        };
        this.__insertionAdapterOfRequestIncorrectInventNumber = new EntityInsertionAdapter<RequestIncorrectInventNumber>(__db) {
            @Override
            public String createQuery() {
                // Same nullif rule on pid; here sended is the only flag.
                return "INSERT OR ABORT INTO `RequestIncorrectInventNumber`(`pid`,`json`,`sended`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestIncorrectInventNumber value) {
                stmt.bindLong(1, value.getPid());
                if (value.getJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJson());
                }
                final int _tmp;
                _tmp = value.isSended() ? 1 : 0;
                stmt.bindLong(3, _tmp);
            }
        };
        this.__deletionAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone and ignores every other field; if no row has that
                // id, nothing is deleted and nothing fails.
                return "DELETE FROM `History` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, History value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
            @Override
            public String createQuery() {
                // The id goes into both SET and WHERE with the same value, so an update never
                // moves a row to a new key. An entity whose id is absent updates zero rows
                // silently.
                return "UPDATE OR ABORT `History` SET `id` = ?,`last_update` = ?,`serverIp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, History value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getLastUpdate());
                if (value.getServerIp() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getServerIp());
                }
                // The fourth placeholder is the WHERE key, which repeats the value bound first.
                stmt.bindLong(4, value.getId());
            }
        };
        this.__updateAdapterOfRequestChecklist = new EntityDeletionOrUpdateAdapter<RequestChecklist>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten from the entity, so fields left unset on the object
                // overwrite what is stored; pid is bound again in position 5 as the WHERE key.
                return "UPDATE OR ABORT `RequestChecklist` SET `pid` = ?,`json` = ?,`isKIP` = ?,`sended` = ? WHERE `pid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestChecklist value) {
                stmt.bindLong(1, value.getPid());
                if (value.getJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJson());
                }
                final int _tmp;
                _tmp = value.isKIP() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isSended() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                stmt.bindLong(5, value.getPid());
            }
        };
        this.__updateAdapterOfRequestIncorrectInventNumber = new EntityDeletionOrUpdateAdapter<RequestIncorrectInventNumber>(__db) {
            @Override
            public String createQuery() {
                // Same pattern with three columns; the key moves to position 4.
                return "UPDATE OR ABORT `RequestIncorrectInventNumber` SET `pid` = ?,`json` = ?,`sended` = ? WHERE `pid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestIncorrectInventNumber value) {
                stmt.bindLong(1, value.getPid());
                if (value.getJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJson());
                }
                final int _tmp;
                _tmp = value.isSended() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.getPid());
            }
        };
    }

    @Override
    public void insertAll(History... histories) {
        // setTransactionSuccessful is reached only if the insert did not throw, and endTransaction
        // in finally then commits or rolls back. With three histories where the third has a
        // duplicate id, the first two are rolled back and the exception reaches the caller.
        __db.beginTransaction();
        try {
            // The array form runs the one compiled statement once per element; an empty array
            // inserts nothing and still commits.
            __insertionAdapterOfHistory.insert(histories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertRequest(RequestChecklist request) {
        __db.beginTransaction();
        try {
            // A single request is inserted in its own transaction, so a constraint failure leaves
            // the table unchanged.
            __insertionAdapterOfRequestChecklist.insert(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void incorrectInventNumberInsertRequest(RequestIncorrectInventNumber request) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfRequestIncorrectInventNumber.insert(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(History history) {
        __db.beginTransaction();
        try {
            // handle runs the DELETE once for this entity, bound by its id.
            __deletionAdapterOfHistory.handle(history);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(History... histories) {
        __db.beginTransaction();
        try {
            // handleMultiple runs one UPDATE per element inside the same transaction, so the batch
            // applies fully or not at all.
            __updateAdapterOfHistory.handleMultiple(histories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateRequest(RequestChecklist request) {
        __db.beginTransaction();
        try {
            // Rewrites json, isKIP and sended for the row with this pid; this is how a request
            // stops appearing in the sended=0 queries.
            __updateAdapterOfRequestChecklist.handle(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void incorrectInventNumberUpdateRequest(RequestIncorrectInventNumber request) {
        __db.beginTransaction();
        try {
            __updateAdapterOfRequestIncorrectInventNumber.handle(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<History> getAll() {
        final String _sql = "SELECT * FROM history";
        // The query takes no arguments. The statement comes from Room's pool and must be released,
        // which happens in finally along with closing the cursor. The query runs on the calling
        // thread, and Room by default rejects queries made on the main thread.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks a named column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
            final int _cursorIndexOfServerIp = _cursor.getColumnIndexOrThrow("serverIp");
            // Sized from the row count. An empty table yields an empty list, never null.
            final List<History> _result = new ArrayList<History>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final History _item;
                _item = new History();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpLastUpdate;
                _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                _item.setLastUpdate(_tmpLastUpdate);
                final String _tmpServerIp;
                // getString returns null for a NULL column, so a History inserted without serverIp
                // reads back with null.
                _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
                _item.setServerIp(_tmpServerIp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<History>> getAllAsync() {
        final String _sql = "SELECT * FROM history";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData calls compute on Room's background executor once the LiveData is
        // observed and again after each invalidate. The acquired statement is kept and reused
        // across all of those runs.
        return new ComputableLiveData<List<History>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<History> compute() {
                // The observer is created on the first compute and only once per LiveData
                // instance, so repeated runs do not stack observers.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("history") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any committed write to history, including inserts, updates and
                            // deletes through this DAO, schedules a fresh compute, and observers
                            // receive the new list.
                            invalidate();
                        }
                    };
                    // The tracker holds the observer weakly, so registering does not keep this
                    // LiveData alive after callers drop it.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfServerIp = _cursor.getColumnIndexOrThrow("serverIp");
                    final List<History> _result = new ArrayList<History>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final History _item;
                        _item = new History();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        _item.setLastUpdate(_tmpLastUpdate);
                        final String _tmpServerIp;
                        _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
                        _item.setServerIp(_tmpServerIp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement must survive for the next
                    // recompute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Because every compute reuses the statement, it can be released only when this
                // object is collected.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<History> getLastHistory() {
        // Newest by last_update. For rows with timestamps 100, 250 and 250, one of the two 250
        // rows is returned, and which one is not defined.
        final String _sql = "SELECT * FROM history ORDER BY last_update DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<History>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected History compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("history") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfServerIp = _cursor.getColumnIndexOrThrow("serverIp");
                    final History _result;
                    // moveToFirst fails on an empty table, so the LiveData emits null until a
                    // history row exists; callers must handle that value.
                    if(_cursor.moveToFirst()) {
                        _result = new History();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        _result.setLastUpdate(_tmpLastUpdate);
                        final String _tmpServerIp;
                        _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
                        _result.setServerIp(_tmpServerIp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<RequestChecklist>> asyncGetUndoneRequests() {
        // Only rows with sended=0 are returned. After updateRequest stores one with sended true,
        // the observer below triggers a rerun and the row leaves the list.
        final String _sql = "SELECT * FROM RequestChecklist WHERE sended=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<RequestChecklist>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<RequestChecklist> compute() {
                if (_observer == null) {
                    // The observer watches RequestChecklist only, so writes to other tables never
                    // rerun this query.
                    _observer = new InvalidationTracker.Observer("RequestChecklist") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
                    final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
                    final int _cursorIndexOfIsKIP = _cursor.getColumnIndexOrThrow("isKIP");
                    final int _cursorIndexOfSended = _cursor.getColumnIndexOrThrow("sended");
                    final List<RequestChecklist> _result = new ArrayList<RequestChecklist>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final RequestChecklist _item;
                        _item = new RequestChecklist();
                        final long _tmpPid;
                        _tmpPid = _cursor.getLong(_cursorIndexOfPid);
                        _item.setPid(_tmpPid);
                        final String _tmpJson;
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                        _item.setJson(_tmpJson);
                        final boolean _tmpIsKIP;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsKIP);
                        _tmpIsKIP = _tmp != 0;
                        // isKIP(boolean) is the setter the entity offers for this flag; it is
                        // called as it stands.
                        _item.isKIP(_tmpIsKIP);
                        final boolean _tmpSended;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSended);
                        _tmpSended = _tmp_1 != 0;
                        _item.setSended(_tmpSended);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<RequestChecklist> getUndoneChecklist() {
        // The blocking counterpart of asyncGetUndoneRequests: it reads once on the caller's thread
        // and returns a snapshot that does not follow later writes.
        final String _sql = "SELECT * FROM RequestChecklist WHERE sended=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
            final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
            final int _cursorIndexOfIsKIP = _cursor.getColumnIndexOrThrow("isKIP");
            final int _cursorIndexOfSended = _cursor.getColumnIndexOrThrow("sended");
            final List<RequestChecklist> _result = new ArrayList<RequestChecklist>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RequestChecklist _item;
                _item = new RequestChecklist();
                final long _tmpPid;
                _tmpPid = _cursor.getLong(_cursorIndexOfPid);
                _item.setPid(_tmpPid);
                final String _tmpJson;
                _tmpJson = _cursor.getString(_cursorIndexOfJson);
                _item.setJson(_tmpJson);
                final boolean _tmpIsKIP;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsKIP);
                _tmpIsKIP = _tmp != 0;
                _item.isKIP(_tmpIsKIP);
                final boolean _tmpSended;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSended);
                _tmpSended = _tmp_1 != 0;
                _item.setSended(_tmpSended);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<RequestIncorrectInventNumber>> asyncGetUndoneIncorrectInventNumberRequests() {
        // Mirrors asyncGetUndoneRequests for incorrect inventory number requests, which have no
        // isKIP column and so map three fields.
        final String _sql = "SELECT * FROM RequestIncorrectInventNumber WHERE sended=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<RequestIncorrectInventNumber>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<RequestIncorrectInventNumber> compute() {
                if (_observer == null) {
                    // Invalidation is tied to RequestIncorrectInventNumber alone; an
                    // incorrectInventNumberUpdateRequest that sets sended reruns this query and
                    // removes the row.
                    _observer = new InvalidationTracker.Observer("RequestIncorrectInventNumber") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
                    final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
                    final int _cursorIndexOfSended = _cursor.getColumnIndexOrThrow("sended");
                    final List<RequestIncorrectInventNumber> _result = new ArrayList<RequestIncorrectInventNumber>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final RequestIncorrectInventNumber _item;
                        _item = new RequestIncorrectInventNumber();
                        final long _tmpPid;
                        _tmpPid = _cursor.getLong(_cursorIndexOfPid);
                        _item.setPid(_tmpPid);
                        final String _tmpJson;
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                        _item.setJson(_tmpJson);
                        final boolean _tmpSended;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSended);
                        _tmpSended = _tmp != 0;
                        _item.setSended(_tmpSended);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when collected, for the same reason as the other LiveData queries:
                // compute reuses it on every run.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<RequestIncorrectInventNumber> getUndoneIncorrectInventNumbers() {
        // The blocking snapshot of unsent incorrect inventory number rows; an empty table yields
        // an empty list.
        final String _sql = "SELECT * FROM RequestIncorrectInventNumber WHERE sended=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
            final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
            final int _cursorIndexOfSended = _cursor.getColumnIndexOrThrow("sended");
            final List<RequestIncorrectInventNumber> _result = new ArrayList<RequestIncorrectInventNumber>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RequestIncorrectInventNumber _item;
                _item = new RequestIncorrectInventNumber();
                final long _tmpPid;
                _tmpPid = _cursor.getLong(_cursorIndexOfPid);
                _item.setPid(_tmpPid);
                final String _tmpJson;
                _tmpJson = _cursor.getString(_cursorIndexOfJson);
                _item.setJson(_tmpJson);
                final boolean _tmpSended;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSended);
                _tmpSended = _tmp != 0;
                _item.setSended(_tmpSended);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement goes back to the pool right after one read, unlike the LiveData forms,
            // which keep theirs.
            _statement.release();
        }
    }
}
