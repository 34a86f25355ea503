package org.nornemex.uptg_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.nornemex.uptg_app.data.AppDatabase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric against a fresh portal stand-in and a fresh database. The app's
 * static state is reset before each test, since Robolectric keeps it between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String LOGIN = "ivanov";
    protected static final String PASSWORD = "uptg2018";

    protected PortalStandIn portal;

    @Before
    public void startApp() throws Exception {
        startPortal("stubs/portal-data.json");
        GlobalScope.authUser = null;
        GlobalScope.serverStatus = null;
        GlobalScope.paramsForPDF = null;
        GlobalScope.paramsForKIPPDF = null;
        GlobalScope.questionList = null;
        BaseActivity.currentUser = null;
        ReflectionHelpers.setStaticField(GlobalScope.class, "db", null);
        ReflectionHelpers.setStaticField(GlobalScope.class, "req", null);
    }

    @After
    public void stopApp() throws Exception {
        portal.stop();
        RequestQueue req = ReflectionHelpers.getStaticField(GlobalScope.class, "req");
        if (req != null) {
            req.stop();
        }
        AppDatabase db = ReflectionHelpers.getStaticField(GlobalScope.class, "db");
        if (db != null) {
            db.close();
        }
    }

    /** Starts the portal stand-in with the given data file and points the app at it. */
    protected void startPortal(String dataFile) throws Exception {
        portal = PortalStandIn.start(dataFile);
        GlobalScope.defaultUrl = portal.url;
        GlobalScope.url = portal.url + "/rtdm/data";
    }

    /** Idles the main looper, where Volley, LiveData and AsyncTask deliver, until done is true. */
    protected interface Condition {
        boolean holds() throws Exception;
    }

    protected static void waitFor(String what, Condition done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.holds()) {
                    return;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a database call off the main thread, where Room allows it. */
    protected static <T> T inBackground(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    protected static int count(final String table) throws Exception {
        return inBackground(() -> {
            try (Cursor cursor = GlobalScope.getDb(RuntimeEnvironment.getApplication()).query("SELECT COUNT(*) FROM " + table, null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }

    /** Opens the screen that from started last, after checking that it is of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the app, signs in on its login form and returns the main screen. */
    protected static WelcomeActivity login(String login, String password) {
        final AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.login)).setText(login);
        ((EditText) auth.findViewById(R.id.password)).setText(password);
        auth.findViewById(R.id.signIn).performClick();
        waitFor("login", auth::isFinishing);
        return next(auth, WelcomeActivity.class);
    }

    /** Logs in, synchronises on the synchronisation screen, leaves it and returns the main screen. */
    protected static WelcomeActivity loginAndSynchronise() {
        WelcomeActivity welcome = login(LOGIN, PASSWORD);
        welcome.findViewById(R.id.menuSync).performClick();
        ActivityController<SynchronizationActivity> sync = Robolectric.buildActivity(SynchronizationActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        waitForTheEnd(sync.get());
        sync.pause().stop().destroy();
        return welcome;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the synchronisation screen's journal tells the run is over. */
    protected static void waitForTheEnd(SynchronizationActivity sync) {
        waitFor("the end of the synchronisation", () -> text(sync, R.id.syncJournal).contains("Процесс синхронизации закончен"));
    }
}
