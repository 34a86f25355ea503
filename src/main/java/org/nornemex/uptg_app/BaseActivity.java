package org.nornemex.uptg_app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.network.NotificationEventReceiver;
import org.nornemex.uptg_app.services.AuthService;
import org.nornemex.uptg_app.services.SyncService;

/**
 * A screen of the signed-in app: its layout sits inside the base layout, whose drawer opens the
 * other screens and logs out.
 */
public class BaseActivity extends AppCompatActivity {
    // пользователь, вошедший в приложение
    public static User currentUser;

    protected SyncService syncService;

    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncService = new SyncService(this);
    }

    /**
     * Shows the screen's layout inside the base layout with the navigation drawer.
     */
    public void setBaseLayout(int layoutResID) {
        setContentView(R.layout.base_layout);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.contentFrame), true);

        TextView serverStatusDrawer = findViewById(R.id.serverStatusDrawer);
        serverStatusDrawer.setText(GlobalScope.serverStatus);

        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    // пункты меню
    public void navigate(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.menuEquipment:
                screen = EquipmentSelectActivity.class;
                break;
            case R.id.menuSync:
                screen = SynchronizationActivity.class;
                break;
            case R.id.menuSettings:
                screen = SettingsActivity.class;
                break;
            default:
                screen = WelcomeActivity.class;
        }
        startActivity(new Intent(this, screen));
    }

    public void switchToMain() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Ends the portal session, forgets the remembered user, cancels the alarms and opens the login
     * form.
     */
    public void logout(View view) {
        final AuthService authService = AuthActivity.authService;
        NotificationEventReceiver.cancelAlarm(this);
        // cancelAlarm has cleared GlobalScope.authUser; the logout request takes the session
        // cookie from currentUser
        authService.logout();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                authService.cleanRemembered();
            }
        });

        Intent intent = new Intent(this, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
