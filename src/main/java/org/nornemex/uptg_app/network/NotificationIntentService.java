/*
 * Runs as a background job that checks whether the server is reachable, logs the user in again
 * when the server answers but the session is not authorized, uploads pending checklists and
 * inventory numbers, and reports each outcome as a notification. Callers build an intent with one
 * of the three factory methods and pass it to enqueueWork, and onHandleWork then dispatches on the
 * intent's action. The static syncService and syncDao are shared by every job.
 * GlobalScope.serverStatus carries the last seen status between runs, so the check action can
 * notify only when the status changes.
 */
package org.nornemex.uptg_app.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;

import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.R;
import org.nornemex.uptg_app.SynchronizationActivity;
import org.nornemex.uptg_app.data.dao.SyncDao;
import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.data.entity.sync.History;
import org.nornemex.uptg_app.services.AuthService;
import org.nornemex.uptg_app.services.SyncService;

public class NotificationIntentService extends JobIntentService {
    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_CHECK_START = "ACTION_CHECK_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";
    /**
     * These static fields are assigned in getServices, which the createIntent factories and
     * onHandleWork call, so a job that the system restarts after the process died has them too.
     */
    private static SyncService syncService;
    private static SyncDao syncDao;
    static final int JOB_ID = 1000;

    /**
     * Id 1 carries server status and login results, while sync results use 1 + 1 and 1 + 2, so the
     * three kinds of message never replace one another.
     */
    private static final int NOTIFICATION_ID = 1;


    /**
     * Every enqueue uses the same JOB_ID, which JobIntentService expects for all work of one
     * service class.
     */
    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NotificationIntentService.class, JOB_ID, work);
    }

    /**
     * Builds a fresh AuthService and SyncService on every call. An IllegalArgumentException from
     * any step leaves the fields as they were, which is null if no earlier call succeeded.
     */
    protected static void getServices(Context context) {
        try {
            AuthService authService = new AuthService(context, GlobalScope.defaultUrl);
            syncService = new SyncService(context, authService);
            syncDao = GlobalScope.getDb(context).syncDao();
        } catch(IllegalArgumentException ignored) {}
    }




    /**
     * This factory and the two below differ only in the action they set, and each calls
     * getServices so the shared fields are ready.
     */
    public static Intent createIntentStartNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        getServices(context);
        intent.setAction(ACTION_START);
        return intent;
    }

    public static Intent createIntentStartCheckNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        getServices(context);
        intent.setAction(ACTION_CHECK_START);
        return intent;
    }

    public static Intent createIntentDeleteNotification(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        getServices(context);
        intent.setAction(ACTION_DELETE);
        return intent;
    }



    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(getClass().getSimpleName(), "onHandleIntent, started handling a notification event");
        // Called again because a job may run in a process where no factory was ever called.
        getServices(this);
        // A NullPointerException thrown while dispatching, such as one from a null syncService,
        // ends the job with no notification.
        try {
            String action = intent.getAction();
            // At most one branch runs because the actions are distinct; a null or unknown action
            // does nothing.
            if (ACTION_START.equals(action)) {
                processStartNotification();
            }
            if (ACTION_CHECK_START.equals(action)) {
                processStartCheckNotification();
            }
            if (ACTION_DELETE.equals(action)) {
                processDeleteNotification(intent);
            }
        } catch (NullPointerException ignored) {

        }
    }


    private void processDeleteNotification(Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears every notification this app has posted, ids 2 and 3 included, not only
        // NOTIFICATION_ID.
        notificationManager.cancelAll();

    }

    private void processStartNotification() {
        // Without an authorized user the whole start path is skipped; the check path has no such
        // condition.
        if (GlobalScope.authUser != null) {
            Log.i(" Meh: ", "notification started");
            try {
                // The status arrives through an observer, so this code runs whenever checkServers
                // publishes a value, possibly after onHandleWork has returned.
                syncService.checkServers().observeForever(new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        if (s.equals("Сервер не доступен")) {
                            sendNotification(s, NOTIFICATION_ID);
                        }
                        GlobalScope.serverStatus = s;
                        // The server answered but the session is not authorized, so the app logs
                        // in again and the outcome goes out under id 1.
                        if (s.equals("Сервер доступен. \nПользователь не авторизован")) {
                            try {
                                syncService.repeatLogin().observeForever(new Observer<User>() {
                                    @Override
                                    public void onChanged(@Nullable User user) {
                                        if (user != null) {
                                            sendNotification("Сервер доступен", NOTIFICATION_ID);
                                        } else {
                                            sendNotification("Не удалось авторизоваться", NOTIFICATION_ID);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e("can't login", e.getMessage());
                            }
                        } else if (s.equals("Сервер доступен")) {
                            Log.d("NotificationService", "Синхронизация чек-листов...");
                            // The checklist upload and the inventory-number upload are started
                            // back to back without waiting for each other.
                            syncService.checkAndSendOldChecklist().observeForever(new Observer<Integer>() {
                                @Override
                                public void onChanged(@Nullable Integer integer) {
                                    Log.d("NotificationService", "Синхронизация чек-листов...");
                                    // A positive count means that many items were sent, a negative
                                    // value means failure, and zero posts nothing. For example, a
                                    // count of 3 posts a message ending in (3) under id 2.
                                    if (integer > 0) {
                                        Log.d("NotificationService", "Получилось синхронизировать чек-листы" + integer);
                                        sendNotification("Все чек-листы синхронизированы (" + integer + ")", NotificationIntentService.NOTIFICATION_ID + 1);
                                    } else if (integer < 0) {
                                        sendNotification("Синхронизация чек-листов не удалась", NotificationIntentService.NOTIFICATION_ID + 1);
                                    }
                                }
                            });
                            Log.d("NotificationService", "Отправка инвентарных номеров...");
                            syncService.checkAndSendOldIncorrectInventNumbers().observeForever(new Observer<Integer>() {
                                @Override
                                public void onChanged(@Nullable Integer integer) {
                                    Log.d("NotificationService", "Отправка инвентарных номеров...");
                                    if (integer > 0) {
                                        Log.d("NotificationService", "Получилось отправить инвентарные номера" + integer);
                                        sendNotification("Все инвентарные номера отправлены (" + integer + ")", NotificationIntentService.NOTIFICATION_ID + 2);
                                    } else if (integer < 0) {
                                        sendNotification("Отправка инвентарных номеров не удалась", NotificationIntentService.NOTIFICATION_ID + 2);
                                    }
                                    // Runs for every result, including zero and failure, so each
                                    // History row records the time of an attempt; the insert runs
                                    // on AsyncTask's executor rather than the observer's thread.
                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            History history = new History();
                                            history.setServerIp(GlobalScope.defaultUrl);
                                            history.setLastUpdate(System.currentTimeMillis());
                                            syncDao.insertAll(history);
                                        }
                                    });

                                }
                            });
                        }

                    }

                });
            } catch(NullPointerException ignored) {}
        }
    }

    /**
     * Needs no authorized user and uploads nothing; it only reports status changes and retries the
     * login.
     */
    private void processStartCheckNotification() {
        try {
            syncService.checkServers().observeForever(new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {

                    // This must run before the assignment below, because afterwards the two
                    // strings would always be equal. Example: the stored status is reachable and
                    // the new one is unreachable, so id 1 is posted; the same status a second time
                    // posts nothing.
                    if (!s.equals(GlobalScope.serverStatus)) {
                        sendNotification(s, NOTIFICATION_ID);
                    }

                    GlobalScope.serverStatus = s;
                    if (s.equals("Сервер доступен. \nПользователь не авторизован")) {
                        try {
                            syncService.repeatLogin().observeForever(new Observer<User>() {
                                @Override
                                public void onChanged(@Nullable User user) {
                                    if (user != null) {
                                        sendNotification("Сервер доступен", NOTIFICATION_ID);
                                    } else {
                                        sendNotification("Не удалось авторизоваться", NOTIFICATION_ID);
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("can't login", e.getMessage());
                        }
                    }

                }

            });
        } catch(NullPointerException ignored) {}

    }

    /**
     * requestCode serves as the notification id and, on Android O and later, as the channel id, so
     * sendNotification(msg, 2) posts into channel "2" and replaces any earlier notification with
     * id 2.
     */
    private void sendNotification(String msg, int requestCode) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode,
                new Intent(this, SynchronizationActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        NotificationCompat.Builder builder;
        // Android O and later require a channel. Creating one whose id already exists leaves it in
        // place, so doing this for every message is harmless. With sound and vibration off, these
        // notifications are silent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(Integer.toString(requestCode), "Name", importance);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this.getApplicationContext(), notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(this.getApplicationContext());
        }

        // Auto-cancel removes the notification when it is tapped; a null msg is shown as the text
        // null.
        builder
                .setContentTitle("УПТЖ")
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentText("" + msg)
                .setSmallIcon(R.drawable.user);
        notificationManager.notify(requestCode, builder.build());
    }

}
