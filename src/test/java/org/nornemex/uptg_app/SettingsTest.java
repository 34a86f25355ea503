/*
 * Robolectric tests of SettingsActivity. The spinners and switches it shows are checked against
 * the stored user row, and changes are read back both from the database and after a fresh start.
 * The clear-data action is driven through its password and confirmation dialogs. Database state is
 * read through inBackground and count, and each change the app saves asynchronously is awaited
 * with waitFor before it is asserted.
 */
package org.nornemex.uptg_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.nornemex.uptg_app.data.entity.User;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestCase {

    /**
     * Works from any screen whose layout holds the drawer's settings entry.
     */
    private static SettingsActivity openSettings(Activity from) {
        from.findViewById(R.id.menuSettings).performClick();
        return next(from, SettingsActivity.class);
    }

    private static User storedUser() throws Exception {
        // Takes the first stored user; with no row, get(0) throws instead of returning null.
        return inBackground(() -> GlobalScope.getDb(RuntimeEnvironment.getApplication()).userDao().getAll().get(0));
    }

    /** Picks a value of a spinner as a user does. */
    private static void choose(Spinner spinner, String value) {
        // Each item is compared with equals; a value not in the list leaves the selection
        // unchanged, and with duplicates the last match wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    /** Types into the latest dialog and presses its OK button; returns the dialog. */
    private static AlertDialog answer(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null skips typing, for a dialog without a text field such as the confirmation shown
        // after the password.
        if (password != null) {
            ((EditText) shadowOf(dialog).getView()).setText(password);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog", () -> true);
        return dialog;
    }

    @Test
    public void theSettingsStartAtTheStoredValuesAndChangesAreStored() throws Exception {
        WelcomeActivity welcome = login(LOGIN, PASSWORD);
        waitFor("the stored user", () -> storedUser() != null);
        SettingsActivity settings = openSettings(welcome);
        Spinner checkPeriod = settings.findViewById(R.id.checkPeriod);
        Spinner syncPeriod = settings.findViewById(R.id.syncPeriod);
        Switch autoSync = settings.findViewById(R.id.autoSync);
        Switch syncJournal = settings.findViewById(R.id.syncJournal);
        // The defaults 60 and 1 match the 60000 ms and 3600000 ms alarms asserted in AuthTest, so
        // the check period counts seconds and the sync period hours.
        assertEquals("60", checkPeriod.getSelectedItem());
        assertEquals("1", syncPeriod.getSelectedItem());
        assertTrue(autoSync.isChecked());
        assertTrue(syncPeriod.isEnabled());
        assertTrue(syncJournal.isChecked());

        choose(checkPeriod, "120");
        choose(syncPeriod, "6");
        // Turning auto sync off disables the sync period spinner at once.
        autoSync.performClick();
        assertFalse(syncPeriod.isEnabled());
        syncJournal.performClick();
        // The journal switch changes last, so once its value is stored the earlier changes are
        // expected to be stored as well.
        waitFor("the stored settings", () -> !storedUser().getSyncJournal());
        User stored = storedUser();
        assertEquals(Integer.valueOf(120), stored.getCheckPeriod());
        assertEquals(Integer.valueOf(6), stored.getSyncPeriod());
        assertFalse(stored.getAutoSync());

        // the next start of the app reads them back
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // The remembered user makes the fresh AuthActivity finish by itself and open
        // WelcomeActivity, whose drawer leads back to settings.
        waitFor("the remembered user", auth::isFinishing);
        SettingsActivity restarted = openSettings(next(auth, WelcomeActivity.class));
        assertEquals("120", ((Spinner) restarted.findViewById(R.id.checkPeriod)).getSelectedItem());
        assertEquals("6", ((Spinner) restarted.findViewById(R.id.syncPeriod)).getSelectedItem());
        assertFalse(restarted.findViewById(R.id.syncPeriod).isEnabled());
        assertFalse(((Switch) restarted.findViewById(R.id.autoSync)).isChecked());

        // without the journal the synchronisation screen hides it
        restarted.findViewById(R.id.menuSync).performClick();
        SynchronizationActivity sync = next(restarted, SynchronizationActivity.class);
        assertEquals(View.INVISIBLE, sync.findViewById(R.id.syncJournal).getVisibility());
        assertEquals(View.INVISIBLE, sync.findViewById(R.id.syncJournalLabel).getVisibility());
        // Opening the synchronisation screen still runs one synchronisation, leaving exactly one
        // History row.
        waitFor("the synchronisation", () -> count("History") == 1);
    }

    @Test
    public void clearingDataWithAWrongPasswordDoesNothing() throws Exception {
        SettingsActivity settings = openSettings(loginAndSynchronise());
        settings.findViewById(R.id.clearData).performClick();
        AlertDialog asked = answer("wrong");

        // The same dialog is still the latest, so a wrong password opened no confirmation, started
        // nothing and left the data in place.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The synchronised data holds two facilities and one user.
        assertEquals(2, count("Facility"));
        assertEquals(1, count("User"));
    }

    @Test
    public void clearingDataEmptiesItCancelsTheAlarmsAndOpensTheLoginForm() throws Exception {
        SettingsActivity settings = openSettings(loginAndSynchronise());
        settings.findViewById(R.id.clearData).performClick();
        // The first dialog takes the password, and the second is confirmed without input.
        answer(PASSWORD);
        answer(null);

        // The user table is awaited first, and the other tables must then be empty too.
        waitFor("the empty database", () -> count("User") == 0);
        assertEquals(0, count("Facility"));
        assertEquals(0, count("Unit"));
        assertEquals(0, count("Equipment"));
        assertEquals(0, count("WorkType"));
        assertEquals(0, count("Question"));
        assertEquals(0, count("History"));
        assertNull(GlobalScope.authUser);
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        AuthActivity auth = next(settings, AuthActivity.class);
        waitFor("the remembered user", () -> true);
        // With no user left, the new sign-in form stays open.
        assertFalse(auth.isFinishing());
    }
}
