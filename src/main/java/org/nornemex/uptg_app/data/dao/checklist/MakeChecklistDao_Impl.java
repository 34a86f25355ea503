/*
 * Carries out the checklist writes on Room: one insertion adapter per entity turns each object
 * into an INSERT row, and one shared DELETE statement per table empties that table. All of these
 * are built once in the constructor around a single database handle and reused on every later
 * call. Each public method brackets its work with beginTransaction, setTransactionSuccessful and
 * endTransaction; sync adds an outer transaction around the parent's delete-then-insert sequence,
 * so its nested calls commit or roll back as one unit.
 */
package org.nornemex.uptg_app.data.dao.checklist;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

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
 * Each delete and insert runs in its own transaction, which joins the outer one when called from
 * sync. The inserts keep the pids given by the entities, so a repeated pid aborts the call.
 */
public class MakeChecklistDao_Impl extends MakeChecklistDao {

    /**
     * The handle whose transaction methods every write calls; the adapters and statements below
     * are bound to the same instance.
     */
    private final RoomDatabase __db;

    /**
     * Each adapter holds the INSERT text and the binding for one entity type; for a list it
     * compiles the statement once, then binds and executes it for every element in list order.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFacility;

    private final EntityInsertionAdapter __insertionAdapterOfUnit;

    private final EntityInsertionAdapter __insertionAdapterOfKIP;

    private final EntityInsertionAdapter __insertionAdapterOfEquipment;

    private final EntityInsertionAdapter __insertionAdapterOfWorkType;

    private final EntityInsertionAdapter __insertionAdapterOfTask;

    private final EntityInsertionAdapter __insertionAdapterOfQuestion;

    /**
     * Each shared statement caches one compiled DELETE; acquire hands out that cached statement
     * when no one holds it, and release frees it for the next call.
     */
    private final SharedSQLiteStatement __preparedStmtOfNukeFaciliites;

    private final SharedSQLiteStatement __preparedStmtOfNukeUnits;

    private final SharedSQLiteStatement __preparedStmtOfNukeEquipment;

    private final SharedSQLiteStatement __preparedStmtOfNukeWorkType;

    private final SharedSQLiteStatement __preparedStmtOfNukeQuestion;

    private final SharedSQLiteStatement __preparedStmtOfNukeTask;

    public MakeChecklistDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The bind positions 1 to 4 below follow the column list in this query, pid, id, name,
        // description; a column added to one must go to the same place in the other.
        this.__insertionAdapterOfFacility = new EntityInsertionAdapter<Facility>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Facility`(`pid`,`id`,`name`,`description`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Facility value) {
                stmt.bindLong(1, value.getPid());
                // bindString does not accept null, so each nullable string gets bindNull and the
                // column stores SQL NULL.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
            }
        };
        // Six columns; Description is written with a capital D, the same spelling the Unit read in
        // FacilityDao_Impl looks up.
        this.__insertionAdapterOfUnit = new EntityInsertionAdapter<Unit>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Unit`(`pid`,`facilityId`,`id`,`Description`,`number`,`dtmMotorInstall`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Unit value) {
                stmt.bindLong(1, value.getPid());
                // facilityId is bound with bindLong and has no NULL branch, so every unit row gets
                // a number; sync inserts facilities first so that this value can refer to a stored
                // facility.
                stmt.bindLong(2, value.getFacilityId());
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                if (value.getNumber() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNumber());
                }
                if (value.getDtmMotorInstall() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDtmMotorInstall());
                }
            }
        };
        // Fourteen columns and fourteen positions; the order here differs from Equipment's, for
        // example inventoryN is last at 14 here but 7 in the Equipment insert.
        this.__insertionAdapterOfKIP = new EntityInsertionAdapter<KIP>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `KIP`(`pid`,`facilityId`,`id`,`description`,`itemType`,`sn`,`brandValue`,`brandName`,`stateValue`,`stateName`,`isInstalled`,`location`,`diameter`,`inventoryN`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KIP value) {
                stmt.bindLong(1, value.getPid());
                stmt.bindLong(2, value.getFacilityId());
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                if (value.getItemType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getItemType());
                }
                if (value.getSn() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSn());
                }
                stmt.bindLong(7, value.getBrandValue());
                if (value.getBrandName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBrandName());
                }
                stmt.bindLong(9, value.getStateValue());
                if (value.getStateName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getStateName());
                }
                final int _tmp_isInstalled;
                // true is stored as 1 and false as 0; the reads in FacilityDao_Impl count any
                // nonzero value as true.
                _tmp_isInstalled = value.isInstalled() ? 1 : 0;
                stmt.bindLong(11, _tmp_isInstalled);
                if (value.getLocation() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLocation());
                }
                if (value.getDiameter() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDiameter());
                }
                if (value.getInventoryN() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getInventoryN());
                }
            }
        };
        // Thirteen columns; Equipment carries passportId and no location or diameter, unlike KIP.
        this.__insertionAdapterOfEquipment = new EntityInsertionAdapter<Equipment>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Equipment`(`pid`,`unitId`,`id`,`description`,`itemType`,`sn`,`inventoryN`,`brandValue`,`brandName`,`passportId`,`stateValue`,`stateName`,`isInstalled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Equipment value) {
                stmt.bindLong(1, value.getPid());
                // unitId, like facilityId in the Unit and KIP inserts, has no NULL branch.
                stmt.bindLong(2, value.getUnitId());
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                if (value.getItemType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getItemType());
                }
                if (value.getSn() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSn());
                }
                if (value.getInventoryN() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getInventoryN());
                }
                // brandValue and stateValue are bound as numbers, brandName and stateName as
                // separate strings; nothing ties a value to its name here.
                stmt.bindLong(8, value.getBrandValue());
                if (value.getBrandName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBrandName());
                }
                if (value.getPassportId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPassportId());
                }
                stmt.bindLong(11, value.getStateValue());
                if (value.getStateName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStateName());
                }
                final int _tmp_isInstalled;
                _tmp_isInstalled = value.isInstalled() ? 1 : 0;
                stmt.bindLong(13, _tmp_isInstalled);
            }
        };
        this.__insertionAdapterOfWorkType = new EntityInsertionAdapter<WorkType>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `WorkType`(`pid`,`id`,`name`,`equipmentType`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WorkType value) {
                stmt.bindLong(1, value.getPid());
                // WorkType's id is bound as a number, unlike the string ids of Facility, Unit,
                // KIP, Equipment and Task; getWorkTypes reads it back with getLong.
                stmt.bindLong(2, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                // equipmentType is the int that getWorkTypes filters on.
                stmt.bindLong(4, value.getEquipmentType());
            }
        };
        this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Task`(`pid`,`id`,`brandId`,`itemTypeId`,`workTypeId`,`name`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Task value) {
                stmt.bindLong(1, value.getPid());
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getBrandId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBrandId());
                }
                if (value.getItemTypeId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getItemTypeId());
                }
                // workTypeId is the one nullable number in Task: a task without it is stored with
                // NULL, and getTask's workTypeId = ? then never matches that task.
                if (value.getWorkTypeId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getWorkTypeId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
            }
        };
        // Question has no string id of its own; rows are identified by pid, the order getQuestions
        // returns them in.
        this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Question`(`pid`,`taskId`,`workTypeId`,`itemType`,`brandId`,`name`,`groupAttr`,`ord`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Question value) {
                stmt.bindLong(1, value.getPid());
                // taskId and workTypeId are bound with bindLong and no NULL branch, so every
                // question row carries both numbers.
                stmt.bindLong(2, value.getTaskId());
                stmt.bindLong(3, value.getWorkTypeId());
                if (value.getItemType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getItemType());
                }
                // A null brandId stores NULL, which getQuestions matches for any brand argument,
                // including null.
                if (value.getBrandId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBrandId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getGroupAttr() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getGroupAttr());
                }
                if (value.getOrd() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOrd());
                }
            }
        };
        // The DELETE statements take no arguments, so one cached statement per table serves every
        // call unchanged.
        this.__preparedStmtOfNukeFaciliites = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM facility";
                return _query;
            }
        };
        this.__preparedStmtOfNukeUnits = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM unit";
                return _query;
            }
        };
        this.__preparedStmtOfNukeEquipment = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM equipment";
                return _query;
            }
        };
        this.__preparedStmtOfNukeWorkType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM worktype";
                return _query;
            }
        };
        this.__preparedStmtOfNukeQuestion = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM question";
                return _query;
            }
        };
        this.__preparedStmtOfNukeTask = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM task";
                return _query;
            }
        };
    }

    @Override
    public void nukeFaciliites() {
        // Acquired before the transaction begins and released only after it ends, in finally, so
        // the cached statement is freed even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeFaciliites.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is dropped; deleting from an empty table is not an error.
            _stmt.executeUpdateDelete();
            // Success is marked only after the delete ran; if it throws, endTransaction rolls this
            // transaction back, and inside sync the failed nested transaction makes the whole
            // outer one roll back too.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // release must follow every acquire; without it the cached statement stays taken and
            // later calls compile a new one each time.
            __preparedStmtOfNukeFaciliites.release(_stmt);
        }
    }

    @Override
    public void nukeUnits() {
        // Same acquire, transaction and release order as nukeFaciliites, for the unit table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeUnits.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfNukeUnits.release(_stmt);
        }
    }

    @Override
    public void nukeEquipment() {
        // Same pattern for the equipment table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeEquipment.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfNukeEquipment.release(_stmt);
        }
    }

    @Override
    public void nukeWorkType() {
        // Same pattern for the worktype table; sync calls it right after clearing facilities.
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeWorkType.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfNukeWorkType.release(_stmt);
        }
    }

    @Override
    public void nukeQuestion() {
        // Same pattern for the question table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeQuestion.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfNukeQuestion.release(_stmt);
        }
    }

    @Override
    public void nukeTask() {
        // Same pattern for the task table; sync clears tasks before questions.
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTask.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfNukeTask.release(_stmt);
        }
    }

    @Override
    public void insertFacilities(List<Facility> facilities) {
        // The whole list goes in under one transaction: if any row fails, insert throws,
        // setTransactionSuccessful is skipped, and endTransaction drops the rows of this list
        // already written.
        __db.beginTransaction();
        try {
            // An empty list runs no INSERT and the transaction still commits.
            __insertionAdapterOfFacility.insert(facilities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertUnits(List<Unit> units) {
        __db.beginTransaction();
        try {
            // Unit rows depend on facilities, so sync calls this only after insertFacilities.
            __insertionAdapterOfUnit.insert(units);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertKIPs(List<KIP> kips) {
        __db.beginTransaction();
        try {
            // KIP rows depend on facilities, which sync has inserted before this call.
            __insertionAdapterOfKIP.insert(kips);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertEquipments(List<Equipment> equipments) {
        __db.beginTransaction();
        try {
            // Equipment rows depend on units, so insertUnits must run first, as it does in sync.
            __insertionAdapterOfEquipment.insert(equipments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertWorkTypes(List<WorkType> workTypes) {
        __db.beginTransaction();
        try {
            // Work types go in before tasks and questions in sync.
            __insertionAdapterOfWorkType.insert(workTypes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertTasks(List<Task> tasks) {
        __db.beginTransaction();
        try {
            // Tasks are inserted before questions in sync; each question carries a taskId.
            __insertionAdapterOfTask.insert(tasks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertQuestions(List<Question> questions) {
        __db.beginTransaction();
        try {
            // Last insert of sync; a failure here still rolls back every delete and insert before
            // it.
            __insertionAdapterOfQuestion.insert(questions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void sync(CheckListDb checkListDb) {
        // The deletes and inserts of super.sync join this transaction. An exception skips
        // setTransactionSuccessful, and the old data stays.
        __db.beginTransaction();
        try {
            // super.sync runs the parent's body, whose nuke and insert calls dispatch back to the
            // overrides in this class, each opening a nested transaction inside this one.
            super.sync(checkListDb);
            __db.setTransactionSuccessful();
        } finally {
            // Ends the outer transaction in every case; only here do the changes reach the
            // database, or all of them roll back.
            __db.endTransaction();
        }
    }
}
