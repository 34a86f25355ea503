/*
 * Implements UserDao on a RoomDatabase. The three writes go through Room adapters whose SQL and
 * binding are set up in the constructor. Insert and update share __bindUser, so its slot order
 * must match both column lists. Reads turn rows into User objects with one converter.
 * getRemembered and asyncFindByLogin return LiveData that recomputes whenever the user table
 * changes, while getAll queries at once on the calling thread.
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

import org.nornemex.uptg_app.data.entity.User;

/**
 * Each write runs in its own transaction. The nullable settings columns are read back as null
 * when the stored value is NULL, and booleans are stored as 1 or 0.
 */
public class UserDao_Impl implements UserDao {

    /**
     * The database every statement runs on; the write methods open their transactions on it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfUser;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // uid 0 becomes NULL, so SQLite assigns the next key.
                return "INSERT OR ABORT INTO `User`(`uid`,`login`,`first_name`,`last_name`,`password`,`full_name`,`mail`,`rememberMe`,`checkPeriod`,`autoSync`,`syncPeriod`,`syncJournal`,`cookie`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                __bindUser(stmt, value);
            }
        };
        this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `User` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Delete binds only uid; the other fields of the passed User play no part.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // The SET list repeats all thirteen columns, uid included, so an update rewrites
                // the whole row.
                return "UPDATE OR ABORT `User` SET `uid` = ?,`login` = ?,`first_name` = ?,`last_name` = ?,`password` = ?,`full_name` = ?,`mail` = ?,`rememberMe` = ?,`checkPeriod` = ?,`autoSync` = ?,`syncPeriod` = ?,`syncJournal` = ?,`cookie` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                __bindUser(stmt, value);
                // Slot 14 is the WHERE key and carries the same uid as slot 1.
                stmt.bindLong(14, value.getId());
            }
        };
    }

    /**
     * Binds the thirteen columns in table order to slots 1 to 13. Null strings and null settings
     * are bound with bindNull.
     */
    private static void __bindUser(SupportSQLiteStatement stmt, User value) {
        // Slot order follows the column lists of the INSERT and UPDATE above; moving a column in
        // one means moving it here.
        stmt.bindLong(1, value.getId());
        __bindString(stmt, 2, value.getLogin());
        __bindString(stmt, 3, value.getFirstName());
        __bindString(stmt, 4, value.getLastName());
        __bindString(stmt, 5, value.getPassword());
        __bindString(stmt, 6, value.getFullName());
        __bindString(stmt, 7, value.getMail());
        __bindBoolean(stmt, 8, value.getRememberMe());
        __bindInteger(stmt, 9, value.getCheckPeriod());
        __bindBoolean(stmt, 10, value.getAutoSync());
        __bindInteger(stmt, 11, value.getSyncPeriod());
        __bindBoolean(stmt, 12, value.getSyncJournal());
        __bindString(stmt, 13, value.getCookie());
    }

    /**
     * A null value becomes SQL NULL instead of being passed to bindString.
     */
    private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    private static void __bindInteger(SupportSQLiteStatement stmt, int index, Integer value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value);
        }
    }

    /**
     * true is stored as 1 and false as 0, which is what the rememberMe = 1 filter of getRemembered
     * matches.
     */
    private static void __bindBoolean(SupportSQLiteStatement stmt, int index, Boolean value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value ? 1 : 0);
        }
    }

    @Override
    public void insertAll(User... users) {
        // setTransactionSuccessful is reached only if every insert succeeds. endTransaction in
        // finally then commits, and after a throw it rolls back. A batch is therefore stored whole
        // or not at all: a conflict on the third of three users leaves none stored.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUser.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(User... users) {
        __db.beginTransaction();
        try {
            // Rows are matched by uid. A User whose uid is not stored updates nothing.
            __updateAdapterOfUser.handleMultiple(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(User user) {
        __db.beginTransaction();
        try {
            // A User whose uid matches no row deletes nothing.
            __deletionAdapterOfUser.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<User> getRemembered() {
        final String _sql = "SELECT * FROM user WHERE rememberMe = 1 LIMIT 1";
        // There are no arguments to bind, so the statement is acquired with 0 slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __singleUserLiveData(_statement);
    }

    @Override
    public LiveData<User> asyncFindByLogin(String login) {
        final String _sql = "SELECT * FROM user WHERE login = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null login is bound as NULL. Since login = NULL is never true in SQL, the LiveData
        // then holds null.
        if (login == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, login);
        }
        return __singleUserLiveData(_statement);
    }

    /**
     * Re-runs the statement whenever the user table changes. The value is null while no row
     * matches.
     */
    private LiveData<User> __singleUserLiveData(final RoomSQLiteQuery _statement) {
        return new ComputableLiveData<User>() {
            // Created on the first compute and held in this field. The tracker keeps only a weak
            // reference, so this field keeps the observer alive as long as this holder lives.
            private InvalidationTracker.Observer _observer;

            @Override
            protected User compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("user") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the value stale so it is computed again. For example, after
                            // updateAll clears rememberMe, getRemembered recomputes and holds null
                            // if no other row has rememberMe = 1.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor is closed in finally even when reading the row throws.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final User _result;
                    // Only the first row is read; the queries already say LIMIT 1.
                    if(_cursor.moveToFirst()) {
                        _result = __entityCursorConverter_orgNornemexUptgAppDataEntityUser(_cursor);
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
                // Released only when this holder is collected, because compute runs the same
                // statement on every recompute.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<User> getAll() {
        final String _sql = "SELECT * FROM user";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // An empty table gives an empty list, not null.
            final List<User> _result = new ArrayList<User>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final User _item;
                _item = __entityCursorConverter_orgNornemexUptgAppDataEntityUser(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData reads, the statement is released at once because it is not run
            // again.
            _statement.release();
        }
    }

    private User __entityCursorConverter_orgNornemexUptgAppDataEntityUser(Cursor cursor) {
        final User _entity;
        _entity = new User();
        // getColumnIndexOrThrow throws if the result lacks a column, so the converter needs the
        // full user row from SELECT *.
        _entity.setId(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
        _entity.setLogin(cursor.getString(cursor.getColumnIndexOrThrow("login")));
        _entity.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("first_name")));
        _entity.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("last_name")));
        _entity.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
        _entity.setFullName(cursor.getString(cursor.getColumnIndexOrThrow("full_name")));
        _entity.setMail(cursor.getString(cursor.getColumnIndexOrThrow("mail")));
        final Integer _tmpRememberMe = __getInteger(cursor, "rememberMe");
        // NULL stays null, 0 becomes false and any other number true; for example, a stored 1
        // reads back as true.
        _entity.setRememberMe(_tmpRememberMe == null ? null : _tmpRememberMe != 0);
        // Integer settings keep NULL as null instead of 0.
        _entity.setCheckPeriod(__getInteger(cursor, "checkPeriod"));
        final Integer _tmpAutoSync = __getInteger(cursor, "autoSync");
        _entity.setAutoSync(_tmpAutoSync == null ? null : _tmpAutoSync != 0);
        _entity.setSyncPeriod(__getInteger(cursor, "syncPeriod"));
        final Integer _tmpSyncJournal = __getInteger(cursor, "syncJournal");
        _entity.setSyncJournal(_tmpSyncJournal == null ? null : _tmpSyncJournal != 0);
        _entity.setCookie(cursor.getString(cursor.getColumnIndexOrThrow("cookie")));
        return _entity;
    }

    private static Integer __getInteger(Cursor cursor, String column) {
        final int _index = cursor.getColumnIndexOrThrow(column);
        // isNull is checked first so a NULL column is not confused with a stored 0.
        return cursor.isNull(_index) ? null : cursor.getInt(_index);
    }
}
