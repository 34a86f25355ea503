/*
 * Declares the app's Room database, which maps eleven entity classes to tables at schema version
 * 24. Five abstract accessors hand out DAOs that Room implements. SyncDao_Impl shows the pattern:
 * it takes this database in its constructor and runs every statement against it.
 */
package org.nornemex.uptg_app.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import org.nornemex.uptg_app.data.dao.SyncDao;
import org.nornemex.uptg_app.data.dao.UserDao;
import org.nornemex.uptg_app.data.dao.WorkDao;
import org.nornemex.uptg_app.data.dao.checklist.FacilityDao;
import org.nornemex.uptg_app.data.dao.checklist.MakeChecklistDao;
import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.data.entity.checklist.Task;
import org.nornemex.uptg_app.data.entity.checklist.Unit;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;
import org.nornemex.uptg_app.data.entity.sync.History;
import org.nornemex.uptg_app.data.entity.sync.RequestChecklist;
import org.nornemex.uptg_app.data.entity.sync.RequestIncorrectInventNumber;

/**
 * Any change to an entity's columns needs a higher version number here. On open, Room compares the
 * stored schema hash with this one and refuses to run if they differ while the version stays the
 * same.
 */
@Database(entities = {
        User.class,
        History.class,
        RequestChecklist.class,
        Facility.class,
        Unit.class,
        KIP.class,
        Equipment.class,
        WorkType.class,
        Question.class,
        Task.class,
        RequestIncorrectInventNumber.class
        }, version = 24)
public abstract class AppDatabase extends RoomDatabase {
    // Returns the DAO for the history table and the two request tables; each call works as traced
    // in SyncDao_Impl.
    public abstract SyncDao syncDao();

    public abstract UserDao userDao();

    public abstract FacilityDao facilityDao();

    public abstract MakeChecklistDao checklistDao();

    public abstract WorkDao workDao();
}
