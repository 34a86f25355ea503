/*
 * Signs the user in, either from the remembered user in the database or from the login form, and
 * hands the signed-in user to the rest of the app. onCreate builds the shared AuthService and
 * watches the remembered user once. signIn asks the service to check the typed login and password.
 * Both paths end in enter, which stores the user for the other screens, starts the notification
 * alarm and replaces this screen with the welcome screen.
 */
package org.nornemex.uptg_app;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.network.NotificationEventReceiver;
import org.nornemex.uptg_app.services.AuthService;

// вход в приложение
public class AuthActivity extends AppCompatActivity {
    /**
     * Static so other screens can reach it; BaseActivity.logout reads it. Each onCreate replaces
     * it.
     */
    public static AuthService authService;

    private EditText loginInput;
    private EditText passwordInput;

    /**
     * A remembered user goes straight to the main screen; otherwise the login form stays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth);

        authService = new AuthService(this);
        loginInput = findViewById(R.id.login);
        passwordInput = findViewById(R.id.password);

        final LiveData<User> remembered = authService.rememberedUser();
        remembered.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // Only the first value is taken; without removing the observer, a later change to
                // the stored user could call enter again.
                remembered.removeObservers(AuthActivity.this);
                if (user != null) {
                    enter(user);
                }
            }
        });
    }

    public void signIn(View view) {
        String login = loginInput.getText().toString();
        String password = passwordInput.getText().toString();
        authService.simpleAuthorization(this, login, password).observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                if (user != null) {
                    enter(user);
                } else {
                    Toast.makeText(AuthActivity.this,
                            "Не удалось авторизоваться: неверный логин или пароль", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void enter(User user) {
        BaseActivity.currentUser = user;
        GlobalScope.authUser = user;
        NotificationEventReceiver.setupAlarm(this, user);

        startActivity(new Intent(this, WelcomeActivity.class));
        // finish removes the login screen, so Back from the welcome screen does not return here.
        finish();
    }
}
