/*
 * Schedules two repeating wake-up alarms, a sync alarm and a check alarm, and turns the broadcasts
 * they deliver into work for NotificationIntentService. setupAlarm registers the alarms from the
 * user's settings, and each alarm fires a broadcast back to this receiver with its own action.
 * onReceive maps that action to the matching service intent and enqueues it. The same receiver
 * handles the delete action from getDeleteIntent, and cancelAlarm removes both alarms and every
 * notification.
 */
package org.nornemex.uptg_app.network;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.data.entity.User;

public class NotificationEventReceiver extends BroadcastReceiver {
    /**
     * These action strings are the only link between the pending intents built below and the
     * branches in onReceive, so they must stay in step.
     */
    private static final String ACTION_START_NOTIFICATION_SERVICE =
            "ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION =
            "ACTION_DELETE_NOTIFICATION";
    private static final String ACTION_START_CHECK_NOTIFICATION_SERVICE =
            "ACTION_START_CHECK_NOTIFICATION_SERVICE";
    /**
     * One hour in milliseconds: the unit of the sync period, and the sync interval when user is null.
     */
    private static final long INTERVAL_SYNC_MILLIS = 3600000;
    /**
     * Check interval of one minute, used when no user is given.
     */
    private static final long INTERVAL_CHECK_MILLIS = 60000;

    public static void setupAlarm(Context context, User user) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                                                                                    .ALARM_SERVICE);


        // The sync alarm is registered only for a non-null user with auto sync on. Its period is
        // syncPeriod hours, so a syncPeriod of 2 gives 2 * 3,600,000 = 7,200,000 ms.
        if ((user != null) && user.getAutoSync()) {
            PendingIntent alarmIntent = getStartPendingIntent(context);
            // The first trigger is the current time, so the alarm fires straight away and then
            // repeats.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getTriggerAt(new Date()),
                                      ((user != null)? user.getSyncPeriod() * INTERVAL_SYNC_MILLIS : INTERVAL_SYNC_MILLIS), alarmIntent);
        }

        // The check alarm is always registered. Its period is checkPeriod seconds, so 30 gives
        // 30,000 ms; with no user it is 60,000 ms.
        PendingIntent alarmIntent = getStartCheckPendingIntent(context);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getTriggerAt(new Date()),
                                  ((user != null)? user.getCheckPeriod() * 1000 : INTERVAL_CHECK_MILLIS), alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Intent serviceIntent = null;
        if (ACTION_START_NOTIFICATION_SERVICE.equals(action)) {
            Log.i(getClass().getSimpleName(),
                  "onReceive from alarm, starting notification service");
            serviceIntent = NotificationIntentService.createIntentStartNotificationService(
                    context);
        }
        else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
            Log.i(getClass().getSimpleName(),
                  "onReceive delete notification action, starting notification service" +
                          " to handle delete");
            serviceIntent = NotificationIntentService.createIntentDeleteNotification(
                    context);
        }else if (ACTION_START_CHECK_NOTIFICATION_SERVICE.equals(action)) {
            Log.i(getClass().getSimpleName(),
                  "onReceive from alarm, starting notification check service");
            serviceIntent = NotificationIntentService.createIntentStartCheckNotificationService(
                    context);
        }
        if (serviceIntent != null) {
            NotificationIntentService.enqueueWork(context, serviceIntent);
        }
    }

    /**
     * Returns the given time in epoch milliseconds; the Calendar round trip doesn't change the
     * value.
     */
    private static long getTriggerAt(Date now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        return calendar.getTimeInMillis();
    }

    /**
     * All three pending intents share request code 0 and the same component but differ by action,
     * so the system keeps them apart. FLAG_UPDATE_CURRENT reuses a matching one and updates its
     * extras instead of creating another.
     */
    private static PendingIntent getStartPendingIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_START_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, 0, intent,
                                          PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getStartCheckPendingIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_START_CHECK_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, 0, intent,
                                          PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_DELETE_NOTIFICATION);
        return PendingIntent.getBroadcast(context, 0, intent,
                                          PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels the check alarm and the sync alarm. It also clears every notification of the app and
     * logs the user out by nulling authUser.
     */
    public static void cancelAlarm(Context context) {
        PendingIntent alarmIntent = getStartCheckPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                                                                                    .ALARM_SERVICE);
        alarmIntent.cancel();
        alarmManager.cancel(alarmIntent);
        // A freshly built PendingIntent matches the one given to setRepeating, since matching goes
        // by action and component. This removes the sync alarm without needing a stored reference
        // to it.
        alarmManager.cancel(getStartPendingIntent(context));

        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

        GlobalScope.authUser = null;
    }
}
