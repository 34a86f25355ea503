/*
 * Tests the background side of the app. Alarms are set from the user's periods, firing an alarm
 * enqueues the notification job, and the job's work checks the server or sends stored requests and
 * posts notifications. fire plays the system's part: it fires the scheduled alarm, waits for the
 * job to be pending, and then calls onHandleWork itself. Requests are first stored through
 * SyncService while no sending happens, so each run can be checked against the portal's log and
 * the sended column.
 */
package org.nornemex.uptg_app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.nornemex.uptg_app.AppTestCase;
import org.nornemex.uptg_app.BaseActivity;
import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.services.SyncService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

public class NotificationTest extends AppTestCase {
    /**
     * These two intervals are the periods of the test login's user, 60 s and 1 h in milliseconds;
     * cancelAlarmStopsTheAlarms finds both after login.
     */
    private static final long CHECK_EVERY_MINUTE = 60000L;
    private static final long SYNC_EVERY_HOUR = 3600000L;

    private Context context;

    @Before
    public void takeTheApplication() {
        context = RuntimeEnvironment.getApplication();
        // JobIntentService keeps the JobScheduler of the first application it met; Robolectric
        // makes a new application for each test
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Alarms are told apart only by repeat interval; the first match is returned, or null if none
     * has it.
     */
    private ScheduledAlarm alarmEvery(long interval) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.getIntervalMs() == interval) {
                return alarm;
            }
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String notificationText(int id) {
        Notification notification = shadowOf(notifications()).getNotification(id);
        // A missing notification gives null, which the waits below use as "not posted yet".
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * Fires the alarm as the system does: its broadcast reaches NotificationEventReceiver, which
     * enqueues the job; then the job runs the service's work.
     */
    private void fire(ScheduledAlarm alarm, Intent work) {
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Pending jobs are cleared first, so a job found afterwards was enqueued by this firing.
        jobs.cancelAll();
        assertEquals(null, jobs.getPendingJob(NotificationIntentService.JOB_ID));
        alarms().fireAlarm(alarm);
        waitFor("the job", () -> jobs.getPendingJob(NotificationIntentService.JOB_ID) != null);
        // The work runs on a newly created service instance, passed in by the caller, so the check
        // and the send paths share this helper.
        Robolectric.buildService(NotificationIntentService.class).create().get().onHandleWork(work);
    }

    private static List<Long> intervals(List<ScheduledAlarm> alarms) {
        List<Long> intervals = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms) {
            intervals.add(alarm.getIntervalMs());
        }
        return intervals;
    }

    @Test
    public void setupAlarmSchedulesTheCheckAndTheSyncAlarmAtTheUsersPeriods() {
        // without auto sync only the check alarm is set
        NotificationEventReceiver.setupAlarm(context, new User("ivanov", "p", true, 90, false, 2, true));
        // A period of 90 gives an interval of 90 × 1000 = 90000 ms, so the check period is in
        // seconds.
        assertEquals("[90000]", intervals(alarms().getScheduledAlarms()).toString());

        NotificationEventReceiver.setupAlarm(context, new User("ivanov", "p", true, 30, true, 2, true));
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertTrue(intervals(alarms().getScheduledAlarms()).contains(30000L));
        // The sync period of 2 gives 2 × 3600000 = 7200000 ms, so it is in hours, while the check
        // period of 30 gives 30000 ms.
        assertTrue(intervals(alarms().getScheduledAlarms()).contains(7200000L));
    }

    @Test
    public void theBootBroadcastSetsUpTheAlarms() {
        // The package is set on the intent so the broadcast reaches the app's own receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        waitFor("the check alarm", () -> alarmEvery(CHECK_EVERY_MINUTE) != null);
    }

    @Test
    public void cancelAlarmStopsTheAlarms() {
        login(LOGIN, PASSWORD);
        assertNotNull(alarmEvery(CHECK_EVERY_MINUTE));
        assertNotNull(alarmEvery(SYNC_EVERY_HOUR));
        NotificationEventReceiver.cancelAlarm(context);
        assertEquals(0, alarms().getScheduledAlarms().size());
        // Cancelling also clears the signed-in user from GlobalScope.
        assertEquals(null, GlobalScope.authUser);
    }

    @Test
    public void theCheckNotifiesAChangeOfServerStatus() throws Exception {
        login(LOGIN, PASSWORD);
        fire(alarmEvery(CHECK_EVERY_MINUTE), NotificationIntentService.createIntentStartCheckNotificationService(context));
        waitFor("the check", () -> true);
        // the status is the one the login saw: no notification
        assertEquals(0, notifications().getActiveNotifications().length);

        // With the portal down, the next check finds the server offline, posts it as notification
        // 1, and stores the same status in GlobalScope.
        portal.stop();
        fire(alarmEvery(CHECK_EVERY_MINUTE), NotificationIntentService.createIntentStartCheckNotificationService(context));
        waitFor("the notification", () -> SyncService.SERVER_OFFLINE.equals(notificationText(1)));
        assertEquals(SyncService.SERVER_OFFLINE, GlobalScope.serverStatus);
    }

    @Test
    public void withTheSessionEndedTheCheckLogsInAgain() throws Exception {
        login(LOGIN, PASSWORD);
        String expired = BaseActivity.currentUser.getCookie();
        portal.endSession(expired);

        fire(alarmEvery(CHECK_EVERY_MINUTE), NotificationIntentService.createIntentStartCheckNotificationService(context));
        waitFor("the new login", () -> "Сервер доступен".equals(notificationText(1)));
        // A new cookie, live on the portal, shows the check signed in again instead of reusing the
        // ended session.
        assertFalse(expired.equals(GlobalScope.authUser.getCookie()));
        assertEquals(200, portal.sessionStatus(GlobalScope.authUser.getCookie()));
    }

    /** Keeps checklists and inventory-number reports, as the screens do when the portal is down. */
    private void keep(String[] checklists, String[] reports) throws Exception {
        // Each string is stored as a request row without being sent, which the row count below
        // waits for.
        SyncService syncService = new SyncService(context);
        for (String checklist : checklists) {
            syncService.saveTransaction(checklist, false);
        }
        for (String report : reports) {
            syncService.saveIncorrectInventNumberTransaction(report);
        }
        waitFor("the kept requests", () -> count("RequestChecklist") + count("RequestIncorrectInventNumber")
                == checklists.length + reports.length);
    }

    @Test
    public void theStartSendsWhatWasKeptAndWritesAHistoryRow() throws Exception {
        login(LOGIN, PASSWORD);
        keep(new String[] {"{\"EquipmentId\": \"E-0111\"}", "{\"EquipmentId\": \"E-0121\"}"},
                new String[] {"{\"EquipmentId\": \"E-0111\", \"InventoryN\": \"100001\"}"});

        fire(alarmEvery(SYNC_EVERY_HOUR), NotificationIntentService.createIntentStartNotificationService(context));
        waitFor("the history row", () -> count("History") == 1);
        // Three stored requests give three portal calls; after the run, every row is marked sent.
        assertEquals(3, portal.received().size());
        assertEquals(2, count("RequestChecklist WHERE sended = 1"));
        assertEquals(1, count("RequestIncorrectInventNumber WHERE sended = 1"));
        waitFor("the notifications", () -> notificationText(2) != null && notificationText(3) != null);
        // Checklists and inventory reports get separate notifications, 2 and 3, each with its
        // count of sent items.
        assertEquals("Все чек-листы синхронизированы (2)", notificationText(2));
        assertEquals("Все инвентарные номера отправлены (1)", notificationText(3));

        // the delete action clears them
        context.sendBroadcast(new Intent(context, NotificationEventReceiver.class).setAction("ACTION_DELETE_NOTIFICATION"));
        waitFor("the delete job", () -> true);
        Robolectric.buildService(NotificationIntentService.class).create().get()
                .onHandleWork(NotificationIntentService.createIntentDeleteNotification(context));
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void aFailureAmongSeveralKeepsOnlyTheFailedOne() throws Exception {
        login(LOGIN, PASSWORD);
        // the portal refuses what is not JSON
        keep(new String[] {"{\"EquipmentId\": \"E-0111\"}", "не JSON"},
                new String[] {"{\"InventoryN\": \"100001\"}", "не JSON"});

        fire(alarmEvery(SYNC_EVERY_HOUR), NotificationIntentService.createIntentStartNotificationService(context));
        waitFor("the history row", () -> count("History") == 1);
        waitFor("the notifications", () -> notificationText(2) != null && notificationText(3) != null);
        assertEquals("Синхронизация чек-листов не удалась", notificationText(2));
        assertEquals("Отправка инвентарных номеров не удалась", notificationText(3));
        assertEquals(2, portal.received().size());
        // The refused request stays unsent with its text unchanged, so a later run can retry it,
        // while its valid neighbour is marked sent.
        assertEquals(1, count("RequestChecklist WHERE sended = 0 AND json = 'не JSON'"));
        assertEquals(1, count("RequestChecklist WHERE sended = 1"));
        assertEquals(1, count("RequestIncorrectInventNumber WHERE sended = 0 AND json = 'не JSON'"));
        assertEquals(1, count("RequestIncorrectInventNumber WHERE sended = 1"));
    }
}
