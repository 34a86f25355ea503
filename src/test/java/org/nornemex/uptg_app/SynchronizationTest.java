/*
 * Drives the synchronisation screen against the test portal and checks both its labels and the
 * rows the run writes. The portal serves stubs/portal-data.json, and some tests restart it with
 * one top-level key removed or replaced, so a single reply fails or is malformed. In every failing
 * case the test checks that no table was written, History included. Row counts come from the SQL
 * helper in AppTestCase.
 */
package org.nornemex.uptg_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;

public class SynchronizationTest extends AppTestCase {

    /**
     * Opens the screen from the menu of any activity that has it and returns the activity that the
     * click started.
     */
    private static SynchronizationActivity openSync(Activity from) {
        from.findViewById(R.id.menuSync).performClick();
        return next(from, SynchronizationActivity.class);
    }

    /**
     * The path is relative, so it resolves against the working directory of the test run.
     */
    private static JSONObject portalData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal-data.json")), StandardCharsets.UTF_8));
    }

    /** Restarts the stand-in with its data file changed by the given edit. */
    private void restartPortalWith(String key, Object value) throws Exception {
        // The portal is stopped before it is started again on the edited copy, so only one server
        // is running.
        portal.stop();
        JSONObject data = portalData();
        // A null value removes the key, which makes the matching portal request fail; any other
        // value replaces the key's content.
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
        // The edit goes to a temporary copy, so the shared data file is never changed.
        File file = File.createTempFile("portal-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        startPortal(file.getPath());
    }

    @Test
    public void openingTheScreenChecksTheServerAndSynchronises() throws Exception {
        SynchronizationActivity sync = openSync(login(LOGIN, PASSWORD));
        waitForTheEnd(sync);

        assertEquals("Сервер доступен", text(sync, R.id.serverStatus));
        assertEquals("Сервер доступен", text(sync, R.id.serverStatusDrawer));
        assertEquals("доступна", text(sync, R.id.syncStatus));
        String journal = text(sync, R.id.syncJournal);
        assertTrue(journal, journal.contains("Все объекты успешно выгружены"));
        assertTrue(journal, journal.contains("Данные по работам успешно получены"));
        // These counts are the sizes of the lists in portal-data.json; changing that file means
        // changing these numbers.
        assertEquals(2, count("Facility"));
        assertEquals(3, count("Unit"));
        assertEquals(5, count("Equipment"));
        assertEquals(4, count("KIP"));
        assertEquals(7, count("WorkType"));
        assertEquals(2, count("WorkType WHERE equipmentType = 3"));
        assertEquals(10, count("Task"));
        assertEquals(80, count("Question"));
        // Only questions in these two groups are counted here: 5 of the 80.
        assertEquals(5, count("Question WHERE groupAttr = 'Метрология' OR groupAttr = 'Внешний осмотр'"));
        // each brand's questions belong to that brand's task row
        assertEquals(0, count("Question q JOIN Task t ON q.taskId = t.pid WHERE q.brandId IS NOT t.brandId"));
        assertEquals(1, count("History"));
        // The label may be filled after the run ends, so the test waits until it reads as
        // day.month.year hours:minutes.
        waitFor("the last sync label", () -> text(sync, R.id.lastSync).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void withTheStandInStoppedTheServerIsNotAvailableAndSyncIsOff() throws Exception {
        WelcomeActivity welcome = loginAndSynchronise();
        // The portal is stopped only after the first synchronisation, so that run's History row
        // remains and the count stays at 1.
        portal.stop();

        SynchronizationActivity sync = openSync(welcome);
        waitFor("the check", () -> text(sync, R.id.serverStatus).equals("Сервер не доступен"));
        assertEquals("не доступна", text(sync, R.id.syncStatus));
        assertFalse(sync.findViewById(R.id.syncButton).isEnabled());
        assertEquals(1, count("History"));
    }

    @Test
    public void withTheSessionEndedTheScreenLogsInAgain() throws Exception {
        WelcomeActivity welcome = loginAndSynchronise();
        // The cookie of the signed-in user is ended on the portal side, so the next request from
        // the screen gets an ended-session reply.
        String expired = BaseActivity.currentUser.getCookie();
        portal.endSession(expired);

        SynchronizationActivity sync = openSync(welcome);
        waitFor("the new login", () -> text(sync, R.id.syncJournal).contains("Успешная авторизация"));
        assertEquals("Сервер доступен", text(sync, R.id.serverStatus));
        assertTrue(sync.findViewById(R.id.syncButton).isEnabled());
        // Checks that the cookie the app holds now is a live session on the portal.
        assertEquals(200, portal.sessionStatus(GlobalScope.authUser.getCookie()));
    }

    @Test
    public void aFailedFullObjectRequestWritesNothing() throws Exception {
        // Without the facilities key, the first full-object request fails.
        restartPortalWith("facilities", null);
        SynchronizationActivity sync = openSync(login(LOGIN, PASSWORD));
        waitForTheEnd(sync);

        assertTrue(text(sync, R.id.syncJournal).contains("Ошибка выгрузки объектов"));
        assertEquals(0, count("Facility"));
        assertEquals(0, count("WorkType"));
        assertEquals(0, count("History"));
    }

    @Test
    public void aFailedWorkTypeRequestEndsTheRunAndWritesNothing() throws Exception {
        JSONObject dictionaries = portalData().getJSONObject("dictionaries");
        // Removing one dictionary makes only that work-type request fail, after the objects have
        // already loaded; even so, no facility is kept.
        dictionaries.remove("Вид работ механика.Регламентные работы");
        restartPortalWith("dictionaries", dictionaries);
        SynchronizationActivity sync = openSync(login(LOGIN, PASSWORD));
        waitForTheEnd(sync);

        assertTrue(text(sync, R.id.syncJournal).contains("Ошибка выгрузки работ"));
        assertEquals(0, count("Facility"));
        assertEquals(0, count("History"));
    }

    @Test
    public void aMalformedReplyWritesNothing() throws Exception {
        // a facility without its KIPs array
        restartPortalWith("facilities", new org.json.JSONArray("[{Id: 'F', Name: 'Станция', Description: 'Д', Units: []}]"));
        SynchronizationActivity sync = openSync(login(LOGIN, PASSWORD));
        waitForTheEnd(sync);

        assertTrue(text(sync, R.id.syncJournal).contains("Не удалось отформатировать данные"));
        assertEquals(0, count("Facility"));
        assertEquals(0, count("Question"));
        assertEquals(0, count("History"));
    }
}
