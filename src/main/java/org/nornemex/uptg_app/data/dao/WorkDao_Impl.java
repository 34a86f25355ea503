/*
 * Serves the checklist reads from the Room database: each public method binds its arguments into a
 * pooled query, walks the resulting cursor and turns each row into a new entity through a private
 * converter that looks columns up by name. The methods share only the database handle, so they
 * need no call order; getTask and getQuestions take the same work type, item type and brand values
 * and filter them with the same brand rule.
 */
package org.nornemex.uptg_app.data.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.data.entity.checklist.Task;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;

/**
 * One-shot reads: each builds fresh entity objects from the cursor and releases the pooled
 * statement after the cursor is closed. getTask gives null when no task matches.
 */
public class WorkDao_Impl implements WorkDao {

    /**
     * Handle passed in at construction; every query in this class runs through it.
     */
    private final RoomDatabase __db;

    public WorkDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<WorkType> getWorkTypes(int equipmentType) {
        final String _sql = "SELECT * FROM worktype WHERE equipmentType = ?";
        // Takes a query object from Room's pool with room for one argument; the finally block
        // returns it with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex;
        _argIndex = 1;
        // SQLite arguments are numbered from 1; the int is widened to a long for binding.
        _statement.bindLong(_argIndex, equipmentType);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The row count only presizes the list; no matching rows gives an empty list.
            final List<WorkType> _result = new ArrayList<WorkType>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row; with no
            // ORDER BY the order is whatever SQLite returns.
            while(_cursor.moveToNext()) {
                final WorkType _item;
                _item = __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistWorkType(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Close comes before release, and both sit in finally so they run even when a
            // converter throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Task getTask(long workTypeId, String itemType, String brandId) {
        final String _sql = "SELECT * FROM task WHERE workTypeId = ? AND itemTypeId = ? AND (brandId = ? OR brandId IS NULL) LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex;
        _argIndex = 1;
        _statement.bindLong(_argIndex, workTypeId);
        _argIndex = 2;
        // bindString does not accept null, so null is bound as SQL NULL; itemTypeId = NULL is
        // never true, so a null itemType always yields null here.
        if (itemType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, itemType);
        }
        _argIndex = 3;
        // With brandId null, brandId = ? is true for no row and only the brandId IS NULL rows
        // remain: "B" matches rows with "B" or NULL, while null matches only the NULL rows.
        if (brandId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, brandId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final Task _result;
            // With LIMIT 1 and no ORDER BY, when a brand row and a NULL-brand row both match, the
            // query does not fix which one moveToFirst lands on.
            if(_cursor.moveToFirst()) {
                _result = __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistTask(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Question> getQuestions(long workTypeId, String itemType, String brandId) {
        final String _sql = "SELECT * FROM question WHERE workTypeId = ? AND itemType = ? AND (brandId = ? OR brandId IS NULL) ORDER BY pid";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex;
        _argIndex = 1;
        _statement.bindLong(_argIndex, workTypeId);
        _argIndex = 2;
        // Same rule as in getTask: a null itemType gives an empty list, and a null brandId keeps
        // only the NULL-brand questions.
        if (itemType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, itemType);
        }
        _argIndex = 3;
        if (brandId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, brandId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Brand and NULL-brand questions come back interleaved in pid order.
            final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Question _item;
                _item = __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistQuestion(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the query result lacks the named
     * column, and the lookup is redone for every row.
     */
    private WorkType __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistWorkType(Cursor cursor) {
        final WorkType _entity;
        _entity = new WorkType();
        _entity.setPid(cursor.getLong(cursor.getColumnIndexOrThrow("pid")));
        _entity.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        _entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        _entity.setEquipmentType(cursor.getInt(cursor.getColumnIndexOrThrow("equipmentType")));
        return _entity;
    }

    private Task __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistTask(Cursor cursor) {
        final Task _entity;
        _entity = new Task();
        _entity.setPid(cursor.getLong(cursor.getColumnIndexOrThrow("pid")));
        _entity.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        _entity.setBrandId(cursor.getString(cursor.getColumnIndexOrThrow("brandId")));
        _entity.setItemTypeId(cursor.getString(cursor.getColumnIndexOrThrow("itemTypeId")));
        // Only workTypeId is tested with isNull, so a NULL column becomes a null Long rather than
        // a number.
        final int _cursorIndexOfWorkTypeId = cursor.getColumnIndexOrThrow("workTypeId");
        _entity.setWorkTypeId(cursor.isNull(_cursorIndexOfWorkTypeId) ? null : cursor.getLong(_cursorIndexOfWorkTypeId));
        _entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        return _entity;
    }

    private Question __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistQuestion(Cursor cursor) {
        final Question _entity;
        _entity = new Question();
        _entity.setPid(cursor.getLong(cursor.getColumnIndexOrThrow("pid")));
        _entity.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        _entity.setWorkTypeId(cursor.getLong(cursor.getColumnIndexOrThrow("workTypeId")));
        _entity.setItemType(cursor.getString(cursor.getColumnIndexOrThrow("itemType")));
        _entity.setBrandId(cursor.getString(cursor.getColumnIndexOrThrow("brandId")));
        _entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        _entity.setGroupAttr(cursor.getString(cursor.getColumnIndexOrThrow("groupAttr")));
        // ord is kept as text; it plays no part in the ORDER BY pid of getQuestions.
        _entity.setOrd(cursor.getString(cursor.getColumnIndexOrThrow("ord")));
        return _entity;
    }
}
