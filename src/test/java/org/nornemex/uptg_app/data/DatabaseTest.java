/*
 * Checks the Room DAOs directly on the app's database, without screens or network. checklistData
 * builds a small linked set through the same parse methods that the synchronisation uses. Each DAO
 * call goes through inBackground. syncStoresTheSetAndASecondSyncReplacesIt shows that a sync
 * replaces every checklist table instead of adding to it. observe reads LiveData queries by
 * waiting for their first value.
 */
package org.nornemex.uptg_app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.nornemex.uptg_app.AppTestCase;
import org.nornemex.uptg_app.GlobalScope;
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
import org.nornemex.uptg_app.util.CheckListDb;
import org.robolectric.RuntimeEnvironment;

public class DatabaseTest extends AppTestCase {
    /**
     * Each call asks GlobalScope for the database bound to the current application.
     */
    private static AppDatabase db() {
        return GlobalScope.getDb(RuntimeEnvironment.getApplication());
    }

    /** A synchronised set as SyncService builds it: one facility, unit, pump, flow meter, work type and task. */
    private static CheckListDb checklistData(String facilityName) throws Exception {
        // The name is pasted into the JSON text unescaped, so it must not contain a single quote.
        Facility facility = Facility.parse(new JSONObject("{Id: 'F', Name: '" + facilityName + "', Description: 'D'}"));
        Unit unit = Unit.parse(new JSONObject("{Id: 'U', Description: 'Агрегат №1', Number: '1', DtmMotorInstall: null}"));
        // Children point to their parents by the pid the parsed parent already holds, so the links
        // are set before anything is stored.
        unit.setFacilityId(facility.getPid());
        Equipment pump = Equipment.parse(new JSONObject("{Id: 'E', Description: 'Насос', ItemType: 'Оборудование.Насос',"
                + " SN: '1', InventoryN: '100', IsInstalled: true, Brand: {Value: 1, Name: 'ЦНС'}, State: null}"));
        pump.setUnitId(unit.getPid());
        KIP meter = KIP.parse(new JSONObject("{Id: 'K', Description: 'Расходомер', ItemType: 'Оборудование.Расходомер',"
                + " SN: '5', IsInstalled: true, Location: 'Линия', Diameter: '200', Brand: null, State: null}"));
        meter.setFacilityId(facility.getPid());
        // This 1 is the value by which getWorkTypes(1) later finds the row.
        WorkType workType = WorkType.parse(new JSONObject("{Id: 101, Name: 'ТО-1'}"), 1);
        Task task = Task.parse("T", "1", "Оборудование.Насос", 101L, "ТО-1 насоса");
        // This question is tied to brand "1" through its last argument; the next one passes null,
        // which the queries treat as any brand.
        Question question = Question.parse(new JSONObject("{Name: 'Проверить масло'}"), task.getPid(), 101L, "Оборудование.Насос", "1");
        Question anyBrand = Question.parse(new JSONObject("{Name: 'Проверить болты'}"), task.getPid(), 101L, "Оборудование.Насос", null);

        CheckListDb data = new CheckListDb();
        data.setFacilities(Arrays.asList(facility));
        data.setUnits(Arrays.asList(unit));
        data.setEquipments(Arrays.asList(pump));
        data.setKIPs(Arrays.asList(meter));
        data.setWorkTypes(Arrays.asList(workType));
        data.setTasks(Arrays.asList(task));
        data.setQuestions(Arrays.asList(question, anyBrand));
        return data;
    }

    @Test
    public void syncStoresTheSetAndASecondSyncReplacesIt() throws Exception {
        final MakeChecklistDao checklistDao = db().checklistDao();
        final FacilityDao facilityDao = db().facilityDao();
        final WorkDao workDao = db().workDao();
        final CheckListDb first = checklistData("Станция 1");
        // sync is given the whole set at once; below, each table is read back through the query
        // that the screens use.
        inBackground(() -> { checklistDao.sync(first); return null; });

        List<Facility> facilities = inBackground(facilityDao::getAll);
        assertEquals(1, facilities.size());
        assertEquals("Станция 1", facilities.get(0).getName());
        // The pid is copied into a final local so the lambdas below can capture it.
        final long facilityPid = facilities.get(0).getPid();
        List<Unit> units = inBackground(() -> facilityDao.getUnits(facilityPid));
        assertEquals("1", units.get(0).getNumber());
        List<Equipment> pumps = inBackground(() -> facilityDao.getEquipments(units.get(0).getPid(), "Оборудование.Насос"));
        assertEquals("100", pumps.get(0).getInventoryN());
        assertEquals("ЦНС", pumps.get(0).getBrandName());
        // An item type with no equipment gives an empty list rather than an error.
        assertEquals(0, inBackground(() -> facilityDao.getEquipments(units.get(0).getPid(), "Оборудование.Электродвигатель")).size());
        assertEquals("200", inBackground(() -> facilityDao.getKIPs(facilityPid)).get(0).getDiameter());
        assertEquals("ТО-1", inBackground(() -> workDao.getWorkTypes(1)).get(0).getName());
        assertEquals("T", inBackground(() -> workDao.getTask(101, "Оборудование.Насос", "1")).getId());
        assertEquals(2, inBackground(() -> workDao.getQuestions(101, "Оборудование.Насос", "1")).size());
        // a question without a brand holds for every brand
        assertEquals("Проверить болты", inBackground(() -> workDao.getQuestions(101, "Оборудование.Насос", "7")).get(0).getName());
        assertNull(inBackground(() -> workDao.getTask(101, "Оборудование.Насос", "7")));

        // A second set differs only in its facility name. After it syncs, every count stays at one
        // set's size (1 and 2 questions), so the old rows were deleted and not added to.
        final CheckListDb second = checklistData("Станция 2");
        inBackground(() -> { checklistDao.sync(second); return null; });
        facilities = inBackground(facilityDao::getAll);
        assertEquals(1, facilities.size());
        assertEquals("Станция 2", facilities.get(0).getName());
        assertEquals(1, count("Unit"));
        assertEquals(1, count("KIP"));
        assertEquals(1, count("Equipment"));
        assertEquals(1, count("WorkType"));
        assertEquals(1, count("Task"));
        assertEquals(2, count("Question"));
    }

    @Test
    public void nukeCallsEmptyTheirTables() throws Exception {
        final MakeChecklistDao checklistDao = db().checklistDao();
        final CheckListDb data = checklistData("Станция");
        inBackground(() -> { checklistDao.sync(data); return null; });

        inBackground(() -> { checklistDao.nukeEquipment(); return null; });
        assertEquals(0, count("Equipment"));
        assertEquals(1, count("Unit"));
        inBackground(() -> { checklistDao.nukeUnits(); return null; });
        assertEquals(0, count("Unit"));
        inBackground(() -> { checklistDao.nukeFaciliites(); return null; });
        assertEquals(0, count("Facility"));
        // Clearing facilities also leaves KIP empty, so a nuke call may empty more than its own
        // table.
        assertEquals(0, count("KIP"));
        inBackground(() -> { checklistDao.nukeWorkType(); return null; });
        assertEquals(0, count("WorkType"));
        inBackground(() -> { checklistDao.nukeQuestion(); return null; });
        assertEquals(0, count("Question"));
    }

    @Test
    public void aUserIsStoredFoundByLoginAndRemembered() throws Exception {
        final UserDao userDao = db().userDao();
        // The fourth argument comes back from getCheckPeriod (60) and the fifth from getAutoSync
        // (true); remember-me starts unset.
        final User user = new User("ivanov", "secret", false, 60, true, 1, true);
        user.setCookie("abc");
        inBackground(() -> { userDao.insertAll(user); return null; });

        User found = observe(userDao.asyncFindByLogin("ivanov"));
        assertEquals("secret", found.getPassword());
        assertEquals("abc", found.getCookie());
        assertEquals(Integer.valueOf(60), found.getCheckPeriod());
        assertTrue(found.getAutoSync());
        // With no remembered user, the query delivers null, and observe returns that null as its
        // first value.
        assertNull(observe(userDao.getRemembered()));

        found.setRememberMe(true);
        // The changed flag reaches the database only through updateAll; the next assertion shows
        // it updated the existing row and did not add a second one.
        inBackground(() -> { userDao.updateAll(found); return null; });
        assertEquals("ivanov", observe(userDao.getRemembered()).getLogin());
        assertEquals(1, inBackground(userDao::getAll).size());
    }

    /** The first value the LiveData delivers. */
    private static <T> T observe(LiveData<T> data) {
        // Values are collected in a list, so a null delivery still counts as having arrived.
        final List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        data.observeForever(observer);
        waitFor("a value", () -> !values.isEmpty());
        // The observer is removed once the first value is in, so later deliveries do not pile up
        // in the list or keep the LiveData observed.
        data.removeObserver(observer);
        return values.get(0);
    }
}
