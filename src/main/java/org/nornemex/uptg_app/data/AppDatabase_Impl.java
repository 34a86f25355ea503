/*
 * Implements the app's Room database over eleven tables: User, History, RequestChecklist,
 * Facility, Unit, KIP, Equipment, WorkType, Question, Task and RequestIncorrectInventNumber. Room
 * calls createOpenHelper, which wraps a RoomOpenHelper delegate in a SQLite open helper. The
 * delegate creates, drops and checks those tables, and turns on foreign keys each time a
 * connection opens. clearAllTables empties every table in one transaction on a worker thread,
 * while createInvalidationTracker names the same tables so observers learn of changes. The five
 * DAO getters each build their DAO once, on first call, passing this database in, and return that
 * instance afterwards.
 */
package org.nornemex.uptg_app.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.nornemex.uptg_app.data.dao.SyncDao;
import org.nornemex.uptg_app.data.dao.SyncDao_Impl;
import org.nornemex.uptg_app.data.dao.UserDao;
import org.nornemex.uptg_app.data.dao.UserDao_Impl;
import org.nornemex.uptg_app.data.dao.WorkDao;
import org.nornemex.uptg_app.data.dao.WorkDao_Impl;
import org.nornemex.uptg_app.data.dao.checklist.FacilityDao;
import org.nornemex.uptg_app.data.dao.checklist.FacilityDao_Impl;
import org.nornemex.uptg_app.data.dao.checklist.MakeChecklistDao;
import org.nornemex.uptg_app.data.dao.checklist.MakeChecklistDao_Impl;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter. Being volatile, a thread
   * that reads a non-null value without the lock sees a DAO that has been fully constructed.
   */
  private volatile UserDao userDao;

  private volatile MakeChecklistDao makeChecklistDao;

  private volatile FacilityDao facilityDao;

  private volatile SyncDao syncDao;

  private volatile WorkDao workDao;

  /**
   * Room calls this once while setting the database up; every open, create, migrate and validate
   * step below runs through the callback built here.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 24, and the same identity hash is passed last.
    // RoomOpenHelper compares that hash with the row stored in room_master_table when it opens, so
    // the value here and the one inserted in createAllTables must stay identical.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(24) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The User columns other than uid have no NOT NULL, so they accept null. uid uses
        // AUTOINCREMENT, so SQLite hands out new, never reused keys when the row's uid is left for
        // it to assign.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `login` TEXT, `first_name` TEXT, `last_name` TEXT, `password` TEXT, `full_name` TEXT, `mail` TEXT, `rememberMe` INTEGER, `checkPeriod` INTEGER, `autoSync` INTEGER, `syncPeriod` INTEGER, `syncJournal` INTEGER, `cookie` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `last_update` INTEGER NOT NULL, `serverIp` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestChecklist` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `isKIP` INTEGER NOT NULL, `sended` INTEGER NOT NULL)");
        // Facility is the parent for Unit and KIP; its pid has no AUTOINCREMENT, so ids come from
        // the inserted rows themselves.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Facility` (`pid` INTEGER NOT NULL, `id` TEXT, `name` TEXT, `description` TEXT, PRIMARY KEY(`pid`))");
        // Deleting a Facility row removes its Unit rows, and through the Equipment key below their
        // Equipment rows too, but only while foreign_keys is ON, which onOpen ensures.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Unit` (`pid` INTEGER NOT NULL, `facilityId` INTEGER NOT NULL, `id` TEXT, `Description` TEXT, `number` TEXT, `dtmMotorInstall` TEXT, PRIMARY KEY(`pid`), FOREIGN KEY(`facilityId`) REFERENCES `Facility`(`pid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // There is no IF NOT EXISTS here; this is fine on a fresh file, and after dropAllTables
        // because dropping a table also drops its indices.
        _db.execSQL("CREATE  INDEX `index_Unit_facilityId` ON `Unit` (`facilityId`)");
        // KIP rows hang directly off Facility, like Unit, and are removed with their facility by
        // the same cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KIP` (`pid` INTEGER NOT NULL, `facilityId` INTEGER NOT NULL, `id` TEXT, `description` TEXT, `itemType` TEXT, `sn` TEXT, `brandValue` INTEGER NOT NULL, `brandName` TEXT, `stateValue` INTEGER NOT NULL, `stateName` TEXT, `isInstalled` INTEGER NOT NULL, `location` TEXT, `diameter` TEXT, `inventoryN` TEXT, PRIMARY KEY(`pid`), FOREIGN KEY(`facilityId`) REFERENCES `Facility`(`pid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_KIP_facilityId` ON `KIP` (`facilityId`)");
        // Equipment is the third level of the Facility, Unit and Equipment chain; unitId must name
        // an existing Unit.pid while foreign keys are enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Equipment` (`pid` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, `id` TEXT, `description` TEXT, `itemType` TEXT, `sn` TEXT, `inventoryN` TEXT, `brandValue` INTEGER NOT NULL, `brandName` TEXT, `passportId` TEXT, `stateValue` INTEGER NOT NULL, `stateName` TEXT, `isInstalled` INTEGER NOT NULL, PRIMARY KEY(`pid`), FOREIGN KEY(`unitId`) REFERENCES `Unit`(`pid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_Equipment_unitId` ON `Equipment` (`unitId`)");
        // WorkType, Question and Task have no foreign keys, so ids such as Question.taskId or
        // Question.workTypeId are not checked by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkType` (`pid` INTEGER NOT NULL, `id` INTEGER NOT NULL, `name` TEXT, `equipmentType` INTEGER NOT NULL, PRIMARY KEY(`pid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Question` (`pid` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `workTypeId` INTEGER NOT NULL, `itemType` TEXT, `brandId` TEXT, `name` TEXT, `groupAttr` TEXT, `ord` TEXT, PRIMARY KEY(`pid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Task` (`pid` INTEGER NOT NULL, `id` TEXT, `brandId` TEXT, `itemTypeId` TEXT, `workTypeId` INTEGER, `name` TEXT, PRIMARY KEY(`pid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestIncorrectInventNumber` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `sended` INTEGER NOT NULL)");
        // Room's bookkeeping table holds a single row, with id 42, storing the schema identity
        // hash; INSERT OR REPLACE overwrites that row rather than adding one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6732cc712646e3618cece725f7cf41ab\")");
      }

      // Removes every app table but leaves room_master_table in place; createAllTables then
      // rebuilds the tables and rewrites the hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `History`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestChecklist`");
        _db.execSQL("DROP TABLE IF EXISTS `Facility`");
        _db.execSQL("DROP TABLE IF EXISTS `Unit`");
        _db.execSQL("DROP TABLE IF EXISTS `KIP`");
        _db.execSQL("DROP TABLE IF EXISTS `Equipment`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkType`");
        _db.execSQL("DROP TABLE IF EXISTS `Question`");
        _db.execSQL("DROP TABLE IF EXISTS `Task`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestIncorrectInventNumber`");
      }

      // Runs after createAllTables on a brand-new file, forwarding the event in registration order
      // to any callbacks added when the database was built.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters: mDatabase must be set and foreign keys enabled before the tracker and user
      // callbacks touch the connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each new connection, so without this line
        // the ON DELETE CASCADE rules above would not fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after migrations run. For each table, it builds the expected TableInfo, reads the
      // real one from the file with TableInfo.read, and throws IllegalStateException on the first
      // table that differs, giving both descriptions. In each Column, the third argument is the
      // not-null flag and the fourth is the position in the primary key. For example, uid is
      // ("INTEGER", true, 1): not null and the first key column. login is ("TEXT", false, 0):
      // nullable and not part of the key.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 13 equals the number of User columns put below.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(13);
        _columnsUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsUser.put("login", new TableInfo.Column("login", "TEXT", false, 0));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsUser.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsUser.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0));
        _columnsUser.put("mail", new TableInfo.Column("mail", "TEXT", false, 0));
        _columnsUser.put("rememberMe", new TableInfo.Column("rememberMe", "INTEGER", false, 0));
        _columnsUser.put("checkPeriod", new TableInfo.Column("checkPeriod", "INTEGER", false, 0));
        _columnsUser.put("autoSync", new TableInfo.Column("autoSync", "INTEGER", false, 0));
        _columnsUser.put("syncPeriod", new TableInfo.Column("syncPeriod", "INTEGER", false, 0));
        _columnsUser.put("syncJournal", new TableInfo.Column("syncJournal", "INTEGER", false, 0));
        _columnsUser.put("cookie", new TableInfo.Column("cookie", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        // The comparison covers columns, foreign keys and indices, so a migration that, say, drops
        // the cookie column or makes mail NOT NULL fails here on open.
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle User(org.nornemex.uptg_app.data.entity.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHistory.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0));
        _columnsHistory.put("serverIp", new TableInfo.Column("serverIp", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "History");
        if (! _infoHistory.equals(_existingHistory)) {
          throw new IllegalStateException("Migration didn't properly handle History(org.nornemex.uptg_app.data.entity.sync.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsRequestChecklist = new HashMap<String, TableInfo.Column>(4);
        _columnsRequestChecklist.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsRequestChecklist.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        _columnsRequestChecklist.put("isKIP", new TableInfo.Column("isKIP", "INTEGER", true, 0));
        _columnsRequestChecklist.put("sended", new TableInfo.Column("sended", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestChecklist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestChecklist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestChecklist = new TableInfo("RequestChecklist", _columnsRequestChecklist, _foreignKeysRequestChecklist, _indicesRequestChecklist);
        final TableInfo _existingRequestChecklist = TableInfo.read(_db, "RequestChecklist");
        if (! _infoRequestChecklist.equals(_existingRequestChecklist)) {
          throw new IllegalStateException("Migration didn't properly handle RequestChecklist(org.nornemex.uptg_app.data.entity.sync.RequestChecklist).\n"
                  + " Expected:\n" + _infoRequestChecklist + "\n"
                  + " Found:\n" + _existingRequestChecklist);
        }
        final HashMap<String, TableInfo.Column> _columnsFacility = new HashMap<String, TableInfo.Column>(4);
        _columnsFacility.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsFacility.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsFacility.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFacility.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFacility = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFacility = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFacility = new TableInfo("Facility", _columnsFacility, _foreignKeysFacility, _indicesFacility);
        final TableInfo _existingFacility = TableInfo.read(_db, "Facility");
        if (! _infoFacility.equals(_existingFacility)) {
          throw new IllegalStateException("Migration didn't properly handle Facility(org.nornemex.uptg_app.data.entity.checklist.Facility).\n"
                  + " Expected:\n" + _infoFacility + "\n"
                  + " Found:\n" + _existingFacility);
        }
        final HashMap<String, TableInfo.Column> _columnsUnit = new HashMap<String, TableInfo.Column>(6);
        _columnsUnit.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsUnit.put("facilityId", new TableInfo.Column("facilityId", "INTEGER", true, 0));
        _columnsUnit.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        // The key "Description" is capitalised exactly as in the Unit CREATE statement; column
        // names here must match the file as written.
        _columnsUnit.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        _columnsUnit.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsUnit.put("dtmMotorInstall", new TableInfo.Column("dtmMotorInstall", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnit = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUnit.add(new TableInfo.ForeignKey("Facility", "CASCADE", "NO ACTION",Arrays.asList("facilityId"), Arrays.asList("pid")));
        final HashSet<TableInfo.Index> _indicesUnit = new HashSet<TableInfo.Index>(1);
        _indicesUnit.add(new TableInfo.Index("index_Unit_facilityId", false, Arrays.asList("facilityId")));
        final TableInfo _infoUnit = new TableInfo("Unit", _columnsUnit, _foreignKeysUnit, _indicesUnit);
        final TableInfo _existingUnit = TableInfo.read(_db, "Unit");
        if (! _infoUnit.equals(_existingUnit)) {
          throw new IllegalStateException("Migration didn't properly handle Unit(org.nornemex.uptg_app.data.entity.checklist.Unit).\n"
                  + " Expected:\n" + _infoUnit + "\n"
                  + " Found:\n" + _existingUnit);
        }
        final HashMap<String, TableInfo.Column> _columnsKIP = new HashMap<String, TableInfo.Column>(14);
        _columnsKIP.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsKIP.put("facilityId", new TableInfo.Column("facilityId", "INTEGER", true, 0));
        _columnsKIP.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsKIP.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsKIP.put("itemType", new TableInfo.Column("itemType", "TEXT", false, 0));
        _columnsKIP.put("sn", new TableInfo.Column("sn", "TEXT", false, 0));
        _columnsKIP.put("brandValue", new TableInfo.Column("brandValue", "INTEGER", true, 0));
        _columnsKIP.put("brandName", new TableInfo.Column("brandName", "TEXT", false, 0));
        _columnsKIP.put("stateValue", new TableInfo.Column("stateValue", "INTEGER", true, 0));
        _columnsKIP.put("stateName", new TableInfo.Column("stateName", "TEXT", false, 0));
        _columnsKIP.put("isInstalled", new TableInfo.Column("isInstalled", "INTEGER", true, 0));
        _columnsKIP.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsKIP.put("diameter", new TableInfo.Column("diameter", "TEXT", false, 0));
        _columnsKIP.put("inventoryN", new TableInfo.Column("inventoryN", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKIP = new HashSet<TableInfo.ForeignKey>(1);
        // KIP's key mirrors Unit's: facilityId points to Facility.pid with CASCADE on delete and
        // NO ACTION on update.
        _foreignKeysKIP.add(new TableInfo.ForeignKey("Facility", "CASCADE", "NO ACTION",Arrays.asList("facilityId"), Arrays.asList("pid")));
        final HashSet<TableInfo.Index> _indicesKIP = new HashSet<TableInfo.Index>(1);
        _indicesKIP.add(new TableInfo.Index("index_KIP_facilityId", false, Arrays.asList("facilityId")));
        final TableInfo _infoKIP = new TableInfo("KIP", _columnsKIP, _foreignKeysKIP, _indicesKIP);
        final TableInfo _existingKIP = TableInfo.read(_db, "KIP");
        if (! _infoKIP.equals(_existingKIP)) {
          throw new IllegalStateException("Migration didn't properly handle KIP(org.nornemex.uptg_app.data.entity.checklist.KIP).\n"
                  + " Expected:\n" + _infoKIP + "\n"
                  + " Found:\n" + _existingKIP);
        }
        final HashMap<String, TableInfo.Column> _columnsEquipment = new HashMap<String, TableInfo.Column>(13);
        _columnsEquipment.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsEquipment.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0));
        _columnsEquipment.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsEquipment.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsEquipment.put("itemType", new TableInfo.Column("itemType", "TEXT", false, 0));
        _columnsEquipment.put("sn", new TableInfo.Column("sn", "TEXT", false, 0));
        _columnsEquipment.put("inventoryN", new TableInfo.Column("inventoryN", "TEXT", false, 0));
        _columnsEquipment.put("brandValue", new TableInfo.Column("brandValue", "INTEGER", true, 0));
        _columnsEquipment.put("brandName", new TableInfo.Column("brandName", "TEXT", false, 0));
        _columnsEquipment.put("passportId", new TableInfo.Column("passportId", "TEXT", false, 0));
        _columnsEquipment.put("stateValue", new TableInfo.Column("stateValue", "INTEGER", true, 0));
        _columnsEquipment.put("stateName", new TableInfo.Column("stateName", "TEXT", false, 0));
        _columnsEquipment.put("isInstalled", new TableInfo.Column("isInstalled", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipment = new HashSet<TableInfo.ForeignKey>(1);
        // Equipment points to Unit rather than Facility, so a facility reaches its equipment only
        // through its units.
        _foreignKeysEquipment.add(new TableInfo.ForeignKey("Unit", "CASCADE", "NO ACTION",Arrays.asList("unitId"), Arrays.asList("pid")));
        final HashSet<TableInfo.Index> _indicesEquipment = new HashSet<TableInfo.Index>(1);
        _indicesEquipment.add(new TableInfo.Index("index_Equipment_unitId", false, Arrays.asList("unitId")));
        final TableInfo _infoEquipment = new TableInfo("Equipment", _columnsEquipment, _foreignKeysEquipment, _indicesEquipment);
        final TableInfo _existingEquipment = TableInfo.read(_db, "Equipment");
        if (! _infoEquipment.equals(_existingEquipment)) {
          throw new IllegalStateException("Migration didn't properly handle Equipment(org.nornemex.uptg_app.data.entity.checklist.Equipment).\n"
                  + " Expected:\n" + _infoEquipment + "\n"
                  + " Found:\n" + _existingEquipment);
        }
        final HashMap<String, TableInfo.Column> _columnsWorkType = new HashMap<String, TableInfo.Column>(4);
        _columnsWorkType.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsWorkType.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsWorkType.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsWorkType.put("equipmentType", new TableInfo.Column("equipmentType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkType = new TableInfo("WorkType", _columnsWorkType, _foreignKeysWorkType, _indicesWorkType);
        final TableInfo _existingWorkType = TableInfo.read(_db, "WorkType");
        if (! _infoWorkType.equals(_existingWorkType)) {
          throw new IllegalStateException("Migration didn't properly handle WorkType(org.nornemex.uptg_app.data.entity.checklist.WorkType).\n"
                  + " Expected:\n" + _infoWorkType + "\n"
                  + " Found:\n" + _existingWorkType);
        }
        final HashMap<String, TableInfo.Column> _columnsQuestion = new HashMap<String, TableInfo.Column>(8);
        _columnsQuestion.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsQuestion.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0));
        _columnsQuestion.put("workTypeId", new TableInfo.Column("workTypeId", "INTEGER", true, 0));
        _columnsQuestion.put("itemType", new TableInfo.Column("itemType", "TEXT", false, 0));
        _columnsQuestion.put("brandId", new TableInfo.Column("brandId", "TEXT", false, 0));
        _columnsQuestion.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsQuestion.put("groupAttr", new TableInfo.Column("groupAttr", "TEXT", false, 0));
        _columnsQuestion.put("ord", new TableInfo.Column("ord", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestion = new TableInfo("Question", _columnsQuestion, _foreignKeysQuestion, _indicesQuestion);
        final TableInfo _existingQuestion = TableInfo.read(_db, "Question");
        if (! _infoQuestion.equals(_existingQuestion)) {
          throw new IllegalStateException("Migration didn't properly handle Question(org.nornemex.uptg_app.data.entity.checklist.Question).\n"
                  + " Expected:\n" + _infoQuestion + "\n"
                  + " Found:\n" + _existingQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(6);
        _columnsTask.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsTask.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsTask.put("brandId", new TableInfo.Column("brandId", "TEXT", false, 0));
        _columnsTask.put("itemTypeId", new TableInfo.Column("itemTypeId", "TEXT", false, 0));
        _columnsTask.put("workTypeId", new TableInfo.Column("workTypeId", "INTEGER", false, 0));
        _columnsTask.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTask = new TableInfo("Task", _columnsTask, _foreignKeysTask, _indicesTask);
        final TableInfo _existingTask = TableInfo.read(_db, "Task");
        if (! _infoTask.equals(_existingTask)) {
          throw new IllegalStateException("Migration didn't properly handle Task(org.nornemex.uptg_app.data.entity.checklist.Task).\n"
                  + " Expected:\n" + _infoTask + "\n"
                  + " Found:\n" + _existingTask);
        }
        final HashMap<String, TableInfo.Column> _columnsRequestIncorrectInventNumber = new HashMap<String, TableInfo.Column>(3);
        _columnsRequestIncorrectInventNumber.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsRequestIncorrectInventNumber.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        _columnsRequestIncorrectInventNumber.put("sended", new TableInfo.Column("sended", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestIncorrectInventNumber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestIncorrectInventNumber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestIncorrectInventNumber = new TableInfo("RequestIncorrectInventNumber", _columnsRequestIncorrectInventNumber, _foreignKeysRequestIncorrectInventNumber, _indicesRequestIncorrectInventNumber);
        final TableInfo _existingRequestIncorrectInventNumber = TableInfo.read(_db, "RequestIncorrectInventNumber");
        if (! _infoRequestIncorrectInventNumber.equals(_existingRequestIncorrectInventNumber)) {
          throw new IllegalStateException("Migration didn't properly handle RequestIncorrectInventNumber(org.nornemex.uptg_app.data.entity.sync.RequestIncorrectInventNumber).\n"
                  + " Expected:\n" + _infoRequestIncorrectInventNumber + "\n"
                  + " Found:\n" + _existingRequestIncorrectInventNumber);
        }
      }
    }, "6732cc712646e3618cece725f7cf41ab");
    // The file name comes from the Room configuration, and the callback built above receives the
    // helper's create, open and upgrade events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides which SQLite helper class is used; this
    // method only hands it the settings.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties all eleven tables but keeps their schema; it must be called from a worker thread,
   * since assertNotMainThread throws otherwise.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys is used from API 21 (LOLLIPOP) on; older releases instead turn foreign
    // keys off for the duration of the clear.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      // SQLite ignores foreign_keys changes inside a transaction, so this runs before
      // beginTransaction.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      // defer_foreign_keys lasts only for the current transaction, so it is set after
      // beginTransaction. With it on, key checks wait until commit, when every table is empty, so
      // the order of the deletes below cannot trip a constraint.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `History`");
      _db.execSQL("DELETE FROM `RequestChecklist`");
      _db.execSQL("DELETE FROM `Facility`");
      _db.execSQL("DELETE FROM `Unit`");
      _db.execSQL("DELETE FROM `KIP`");
      _db.execSQL("DELETE FROM `Equipment`");
      _db.execSQL("DELETE FROM `WorkType`");
      _db.execSQL("DELETE FROM `Question`");
      _db.execSQL("DELETE FROM `Task`");
      _db.execSQL("DELETE FROM `RequestIncorrectInventNumber`");
      // If any DELETE throws, this line is skipped and endTransaction rolls everything back,
      // leaving all tables as they were.
      super.setTransactionSuccessful();
    } finally {
      // Runs even on failure, so the transaction is always closed and, on older releases,
      // enforcement is switched back on.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full WAL checkpoint so the deletions reach the main file; the returned cursor is
      // closed straight away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when the caller still holds an outer one, the
      // file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches exactly these table names; a new table must be added here too, or
    // observers will miss its changes.
    return new InvalidationTracker(this, "User","History","RequestChecklist","Facility","Unit","KIP","Equipment","WorkType","Question","Task","RequestIncorrectInventNumber");
  }

  /**
   * Double-checked locking: the common path reads the volatile field without locking; only the
   * first callers synchronize, and the null check is repeated inside the lock so one UserDao_Impl
   * is built even if threads race.
   */
  @Override
  public UserDao userDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDao_Impl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * The getter is named checklistDao but returns the MakeChecklistDao instance, built once under
   * the same locking as userDao.
   */
  @Override
  public MakeChecklistDao checklistDao() {
    if (makeChecklistDao != null) {
      return makeChecklistDao;
    } else {
      synchronized(this) {
        if(makeChecklistDao == null) {
          makeChecklistDao = new MakeChecklistDao_Impl(this);
        }
        return makeChecklistDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern, here for FacilityDao_Impl.
   */
  @Override
  public FacilityDao facilityDao() {
    if (facilityDao != null) {
      return facilityDao;
    } else {
      synchronized(this) {
        if(facilityDao == null) {
          facilityDao = new FacilityDao_Impl(this);
        }
        return facilityDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern; every caller shares one SyncDao_Impl bound to this
   * database.
   */
  @Override
  public SyncDao syncDao() {
    if (syncDao != null) {
      return syncDao;
    } else {
      synchronized(this) {
        if(syncDao == null) {
          syncDao = new SyncDao_Impl(this);
        }
        return syncDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern for WorkDao_Impl, the last of the five DAOs.
   */
  @Override
  public WorkDao workDao() {
    if (workDao != null) {
      return workDao;
    } else {
      synchronized(this) {
        if(workDao == null) {
          workDao = new WorkDao_Impl(this);
        }
        return workDao;
      }
    }
  }
}
