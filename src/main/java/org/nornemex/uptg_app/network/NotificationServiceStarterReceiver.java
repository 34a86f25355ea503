package org.nornemex.uptg_app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.nornemex.uptg_app.BaseActivity;

/**
 * Sets up the notification alarms for the current user when a broadcast is received.
 */
public final class NotificationServiceStarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Alarms are scheduled for the user held statically in BaseActivity when the broadcast
        // arrives.
        NotificationEventReceiver.setupAlarm(context, BaseActivity.currentUser);
    }
}
