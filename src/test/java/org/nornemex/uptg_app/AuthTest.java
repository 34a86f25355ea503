/*
 * Robolectric tests of signing in and out. They drive AuthActivity and WelcomeActivity through
 * their views, then check the signed-in user in BaseActivity.currentUser and GlobalScope.authUser,
 * the user rows in the app database, the alarms held by AlarmManager and the session state the
 * local portal server reports for the stored cookie. Database reads go through inBackground, and
 * any state the app changes asynchronously is polled with waitFor before it is asserted. Several
 * tests build a second AuthActivity after a sign-in to see what a fresh start does with the
 * remembered user.
 */
package org.nornemex.uptg_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.nornemex.uptg_app.data.entity.User;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends AppTestCase {

    /**
     * Returns every stored user row; callers poll it inside waitFor, since the row may not be
     * written yet when the sign-in returns.
     */
    private static List<User> storedUsers() throws Exception {
        return inBackground(() -> GlobalScope.getDb(RuntimeEnvironment.getApplication()).userDao().getAll());
    }

    /**
     * Collects the repeat interval in milliseconds of each alarm the Robolectric AlarmManager
     * shadow holds; with no alarm scheduled the list is empty, which the logout test asserts.
     */
    private static List<Long> alarmIntervals() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<Long> intervals = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            intervals.add(alarm.getIntervalMs());
        }
        return intervals;
    }

    @Test
    public void theAppStartsOnTheFormAndAWrongPasswordKeepsIt() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // The condition holds at once, so nothing in particular is awaited; with no stored user
        // the form must stay open with no activity started.
        waitFor("the remembered user", () -> true);
        assertNull(shadowOf(auth).getNextStartedActivity());

        ((EditText) auth.findViewById(R.id.login)).setText(LOGIN);
        ((EditText) auth.findViewById(R.id.password)).setText("wrong");
        auth.findViewById(R.id.signIn).performClick();
        waitFor("the message", () -> ShadowToast.getTextOfLatestToast() != null);

        // Only the prefix of the failure toast is matched, so whatever text follows it may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Не удалось авторизоваться"));
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
        // A failed sign-in must leave no current user behind.
        assertNull(BaseActivity.currentUser);
    }

    @Test
    public void theRightPasswordStoresTheUserSetsTheAlarmsAndOpensTheWelcomePage() throws Exception {
        login(LOGIN, PASSWORD);

        assertEquals("Иванов И.И.", BaseActivity.currentUser.getFullName());
        // After a successful sign-in both static holders must carry equal users.
        assertEquals(BaseActivity.currentUser, GlobalScope.authUser);
        waitFor("the stored user", () -> !storedUsers().isEmpty());
        User stored = storedUsers().get(0);
        assertEquals(LOGIN, stored.getLogin());
        assertNotNull(stored.getCookie());
        // The stored cookie must be a live portal session, not a stale one.
        assertEquals(200, portal.sessionStatus(stored.getCookie()));
        // the check alarm every 60 s and, with auto sync, the sync alarm every hour
        assertTrue(alarmIntervals().contains(60000L));
        assertTrue(alarmIntervals().contains(3600000L));
    }

    @Test
    public void theNextStartGoesStraightIn() throws Exception {
        login(LOGIN, PASSWORD);
        waitFor("the stored user", () -> !storedUsers().isEmpty());

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // With a remembered user in the database the fresh form finishes by itself, without input,
        // and hands over to WelcomeActivity.
        waitFor("the remembered user", auth::isFinishing);
        next(auth, WelcomeActivity.class);
        assertEquals(LOGIN, BaseActivity.currentUser.getLogin());
    }

    private static void logout(WelcomeActivity welcome) throws Exception {
        welcome.findViewById(R.id.menuLogout).performClick();
        // Waits until no stored row keeps rememberMe; noneMatch is also true for an empty list, so
        // with nothing stored this returns at once.
        waitFor("the user to be forgotten", () -> storedUsers().stream().noneMatch(User::getRememberMe));
    }

    @Test
    public void theWelcomePageSignsInAgain() throws Exception {
        // another user signed in on this device after this one
        logout(login(LOGIN, PASSWORD));
        logout(login("petrov", "kip-2018"));
        WelcomeActivity welcome = login(LOGIN, PASSWORD);
        // Copied before the session ends, so the wait below can tell the renewed cookie apart from
        // it.
        String expired = BaseActivity.currentUser.getCookie();
        portal.endSession(expired);

        // repeatLogin on the welcome page must fetch a fresh session for the current user without
        // going back to the form.
        welcome.findViewById(R.id.repeatLogin).performClick();
        waitFor("a new session", () -> !expired.equals(BaseActivity.currentUser.getCookie()));
        assertEquals(200, portal.sessionStatus(BaseActivity.currentUser.getCookie()));
        // The renewed cookie must reach the first stored row, while the row of the other login
        // stays second.
        waitFor("the stored cookie", () -> BaseActivity.currentUser.getCookie().equals(storedUsers().get(0).getCookie()));
        assertEquals("petrov", storedUsers().get(1).getLogin());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        WelcomeActivity welcome = login(LOGIN, PASSWORD);
        // Entries and screens pair by index, so both arrays must keep the same length and order;
        // the main entry reopens WelcomeActivity itself.
        int[] entries = {R.id.menuMain, R.id.menuEquipment, R.id.menuSync, R.id.menuSettings};
        Class<?>[] screens = {WelcomeActivity.class, EquipmentSelectActivity.class, SynchronizationActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            welcome.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksForThePassword() throws Exception {
        WelcomeActivity welcome = login(LOGIN, PASSWORD);
        // Kept before logout, so the old session can still be checked once the current user
        // changes.
        String cookie = BaseActivity.currentUser.getCookie();
        waitFor("the stored user", () -> !storedUsers().isEmpty());

        welcome.findViewById(R.id.menuLogout).performClick();
        AuthActivity auth = next(welcome, AuthActivity.class);
        // Logout must end the portal session, which then answers 403.
        waitFor("the session to end", () -> portal.sessionStatus(cookie) == 403);
        // The row itself is kept, since get(0) still finds it; only rememberMe is cleared.
        waitFor("the user to be forgotten", () -> !storedUsers().get(0).getRememberMe());
        // The check and sync alarms are cancelled together.
        assertTrue(alarmIntervals().isEmpty());

        AuthActivity restarted = Robolectric.buildActivity(AuthActivity.class).setup().get();
        waitFor("the remembered user", () -> true);
        // A forgotten user no longer skips the form on a fresh start.
        assertFalse(restarted.isFinishing());
        assertNull(shadowOf(restarted).getNextStartedActivity());

        // the stored user signs in with its password, once
        ((EditText) restarted.findViewById(R.id.login)).setText(LOGIN);
        ((EditText) restarted.findViewById(R.id.password)).setText(PASSWORD);
        restarted.findViewById(R.id.signIn).performClick();
        waitFor("login", restarted::isFinishing);
        next(restarted, WelcomeActivity.class);
        // Signing in again sets rememberMe back on the same stored row.
        waitFor("the user to be remembered", () -> storedUsers().get(0).getRememberMe());
        assertNull(shadowOf(restarted).getNextStartedActivity());
        // The AuthActivity opened by logout is left as it was by the sign-in on the restarted one.
        assertFalse(auth.isFinishing());
    }
}
