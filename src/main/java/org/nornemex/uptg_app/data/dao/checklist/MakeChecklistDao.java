package org.nornemex.uptg_app.data.dao.checklist;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import java.util.List;

import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.data.entity.checklist.Task;
import org.nornemex.uptg_app.data.entity.checklist.Unit;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;
import org.nornemex.uptg_app.util.CheckListDb;

/**
 * Writes the synchronized checklist data. Deleting facilities also deletes their units, KIPs and
 * the units' equipment through the foreign-key cascades.
 */
@Dao
public abstract class MakeChecklistDao {
    @Query("DELETE FROM facility")
    public abstract void nukeFaciliites();

    @Query("DELETE FROM unit")
    public abstract void nukeUnits();

    @Query("DELETE FROM equipment")
    public abstract void nukeEquipment();

    @Query("DELETE FROM worktype")
    public abstract void nukeWorkType();

    @Query("DELETE FROM question")
    public abstract void nukeQuestion();

    @Query("DELETE FROM task")
    public abstract void nukeTask();

    @Insert
    public abstract void insertFacilities(List<Facility> facilities);

    @Insert
    public abstract void insertUnits(List<Unit> units);

    @Insert
    public abstract void insertKIPs(List<KIP> kips);

    @Insert
    public abstract void insertEquipments(List<Equipment> equipments);

    @Insert
    public abstract void insertWorkTypes(List<WorkType> workTypes);

    @Insert
    public abstract void insertTasks(List<Task> tasks);

    @Insert
    public abstract void insertQuestions(List<Question> questions);

    /**
     * Replaces all stored checklist data with the new set. Parents are inserted before their
     * children, as the foreign keys require. Room runs this in one transaction, so a failure keeps
     * the old data.
     */
    @Transaction
    public void sync(CheckListDb checkListDb) {
        nukeFaciliites();
        nukeWorkType();
        nukeTask();
        nukeQuestion();

        insertFacilities(checkListDb.getFacilities());
        insertUnits(checkListDb.getUnits());
        insertEquipments(checkListDb.getEquipments());
        insertKIPs(checkListDb.getKIPs());
        insertWorkTypes(checkListDb.getWorkTypes());
        insertTasks(checkListDb.getTasks());
        insertQuestions(checkListDb.getQuestions());
    }
}
