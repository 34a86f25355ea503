/*
 * Answers the object-tree reads from the Room database: facilities sorted by name, the units of
 * one facility sorted by number, the equipment of one unit with a given item type, and the KIPs of
 * one facility. Each public method binds its ids into a statement from Room's pool, copies every
 * cursor row into a new entity through a private converter keyed by column name, then closes the
 * cursor and returns the statement. The methods share only the database handle and can be called
 * in any order.
 */
package org.nornemex.uptg_app.data.dao.checklist;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.Unit;

/**
 * One-shot reads: each builds fresh entity objects from the cursor and releases the pooled
 * statement after the cursor is closed. An empty result is an empty list, never null.
 */
public class FacilityDao_Impl implements FacilityDao {

    /**
     * Handle given at construction and used by every query here.
     */
    private final RoomDatabase __db;

    public FacilityDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<Facility> getAll() {
        final String _sql = "SELECT * FROM facility ORDER BY name";
        // No placeholders in the SQL, so the pooled entry is sized for zero arguments and nothing
        // is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The row count presizes the list; each converter call reads the row the cursor
            // currently sits on.
            final List<Facility> _result = new ArrayList<Facility>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Facility _item;
                _item = __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistFacility(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both steps are in finally, so an exception from a converter still closes the cursor
            // and returns the statement.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Unit> getUnits(long facilityId) {
        final String _sql = "SELECT * FROM unit WHERE facilityId = ? ORDER BY number";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex;
        _argIndex = 1;
        // facilityId fills the only placeholder, numbered 1 as SQLite counts.
        _statement.bindLong(_argIndex, facilityId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Unit> _result = new ArrayList<Unit>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Unit _item;
                _item = __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistUnit(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Equipment> getEquipments(long unitId, String itemType) {
        final String _sql = "SELECT * FROM equipment WHERE unitId = ? AND itemType = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex;
        _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);
        _argIndex = 2;
        // A null itemType is bound as SQL NULL, and itemType = NULL is never true, so the result
        // is then an empty list, not the equipment lacking an item type.
        if (itemType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, itemType);
        }
        // Both filters must hold: unitId 5 with item type "X" returns only unit 5's rows whose
        // itemType is "X".
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Equipment> _result = new ArrayList<Equipment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Equipment _item;
                _item = __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistEquipment(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<KIP> getKIPs(long facilityId) {
        // No ORDER BY, so KIPs come back in whatever order SQLite returns.
        final String _sql = "SELECT * FROM kip WHERE facilityId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex;
        _argIndex = 1;
        _statement.bindLong(_argIndex, facilityId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<KIP> _result = new ArrayList<KIP>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final KIP _item;
                _item = __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistKIP(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private Facility __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistFacility(Cursor cursor) {
        final Facility _entity;
        _entity = new Facility();
        // Columns are found by name with getColumnIndexOrThrow, which throws
        // IllegalArgumentException if the result lacks one; the lookups repeat per row.
        _entity.setPid(cursor.getLong(cursor.getColumnIndexOrThrow("pid")));
        _entity.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        _entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        _entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        return _entity;
    }

    private Unit __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistUnit(Cursor cursor) {
        final Unit _entity;
        _entity = new Unit();
        _entity.setPid(cursor.getLong(cursor.getColumnIndexOrThrow("pid")));
        _entity.setFacilityId(cursor.getLong(cursor.getColumnIndexOrThrow("facilityId")));
        _entity.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        // The column name is spelled "Description" here, the same spelling the Unit insert in
        // MakeChecklistDao_Impl uses.
        _entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
        _entity.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
        _entity.setDtmMotorInstall(cursor.getString(cursor.getColumnIndexOrThrow("dtmMotorInstall")));
        return _entity;
    }

    private Equipment __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistEquipment(Cursor cursor) {
        final Equipment _entity;
        _entity = new Equipment();
        _entity.setPid(cursor.getLong(cursor.getColumnIndexOrThrow("pid")));
        _entity.setUnitId(cursor.getLong(cursor.getColumnIndexOrThrow("unitId")));
        _entity.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        _entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        _entity.setItemType(cursor.getString(cursor.getColumnIndexOrThrow("itemType")));
        _entity.setSn(cursor.getString(cursor.getColumnIndexOrThrow("sn")));
        _entity.setInventoryN(cursor.getString(cursor.getColumnIndexOrThrow("inventoryN")));
        // Brand and state each arrive as an int value and a separate name string; both are copied
        // as stored, with no lookup between them.
        _entity.setBrandValue(cursor.getInt(cursor.getColumnIndexOrThrow("brandValue")));
        _entity.setBrandName(cursor.getString(cursor.getColumnIndexOrThrow("brandName")));
        _entity.setPassportId(cursor.getString(cursor.getColumnIndexOrThrow("passportId")));
        _entity.setStateValue(cursor.getInt(cursor.getColumnIndexOrThrow("stateValue")));
        _entity.setStateName(cursor.getString(cursor.getColumnIndexOrThrow("stateName")));
        // isInstalled is an integer column; any nonzero value reads as true, matching the 1 or 0
        // the inserts write.
        _entity.setInstalled(cursor.getInt(cursor.getColumnIndexOrThrow("isInstalled")) != 0);
        return _entity;
    }

    /**
     * KIP shares most Equipment columns but hangs off a facility instead of a unit, has no
     * passportId, and adds location and diameter.
     */
    private KIP __entityCursorConverter_orgNornemexUptgAppDataEntityChecklistKIP(Cursor cursor) {
        final KIP _entity;
        _entity = new KIP();
        _entity.setPid(cursor.getLong(cursor.getColumnIndexOrThrow("pid")));
        _entity.setFacilityId(cursor.getLong(cursor.getColumnIndexOrThrow("facilityId")));
        _entity.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        _entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        _entity.setItemType(cursor.getString(cursor.getColumnIndexOrThrow("itemType")));
        _entity.setSn(cursor.getString(cursor.getColumnIndexOrThrow("sn")));
        _entity.setBrandValue(cursor.getInt(cursor.getColumnIndexOrThrow("brandValue")));
        _entity.setBrandName(cursor.getString(cursor.getColumnIndexOrThrow("brandName")));
        _entity.setStateValue(cursor.getInt(cursor.getColumnIndexOrThrow("stateValue")));
        _entity.setStateName(cursor.getString(cursor.getColumnIndexOrThrow("stateName")));
        // Same nonzero-is-true rule as for Equipment.
        _entity.setInstalled(cursor.getInt(cursor.getColumnIndexOrThrow("isInstalled")) != 0);
        _entity.setLocation(cursor.getString(cursor.getColumnIndexOrThrow("location")));
        _entity.setDiameter(cursor.getString(cursor.getColumnIndexOrThrow("diameter")));
        _entity.setInventoryN(cursor.getString(cursor.getColumnIndexOrThrow("inventoryN")));
        return _entity;
    }
}
