/*
 * Starts the app the way the launcher would and follows one sign-in under Robolectric, printing
 * the screens instead of asserting anything. The activity class is looked up from the package's
 * launch intent rather than named in the code. After the click, the code waits for one of two
 * outcomes: the form finishing, or a toast appearing. Each screen is printed by walking its decor
 * view tree depth first.
 */
package org.nornemex.uptg_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start example, not one of the tests: starts the app's launcher activity under
 * Robolectric against the portal at GlobalScope.defaultUrl, signs in with -Dlogin and -Dpassword
 * on its form, and prints each screen reached with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is whatever the manifest marks as such; its class name is read
        // from the intent's component and loaded by reflection.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity form = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(form);

        ((EditText) form.findViewById(R.id.login)).setText(System.getProperty("login", ""));
        ((EditText) form.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        form.findViewById(R.id.signIn).performClick();
        // Sign-in ends in one of two ways: the form finishes and hands over to the next screen, or
        // a toast reports the failure, so the wait accepts either.
        AppTestCase.waitFor("the answer of " + GlobalScope.defaultUrl,
                () -> form.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (form.isFinishing()) {
            print(AppTestCase.next(form, WelcomeActivity.class));
        } else {
            System.out.println("message: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
    }

    /**
     * Only visible views are printed, and an invisible group is skipped with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView subclass, so it must be tested first to be printed as hint and
        // value; empty plain texts are left out.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
