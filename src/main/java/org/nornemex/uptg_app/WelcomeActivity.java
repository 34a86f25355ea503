/*
 * Welcome screen whose login handler re-authenticates the current user remotely with their stored
 * login and password. A non-null result replaces both the static BaseActivity.currentUser and
 * GlobalScope.authUser. A null result changes nothing, and an IOException is only logged.
 */
package org.nornemex.uptg_app;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.services.AuthService;

public class WelcomeActivity extends BaseActivity {
    private AuthService authService;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setBaseLayout(R.layout.welcome_page);

        authService = new AuthService(this);
    }

    /**
     * Button handler; the observer is tied to this activity's lifecycle, so a result arriving
     * after the activity is destroyed is not delivered.
     */
    public void login(View view){
        try {
            LiveData<User> user = authService.remoteAuthorization(currentUser, currentUser.getLogin(), currentUser.getPassword());

            user.observe(this, new Observer<User>() {
                @Override
                public void onChanged(@Nullable User user) {
                    if(user != null)
                    {
                        BaseActivity.currentUser = user;
                        GlobalScope.authUser = user;
                    }
                }
            });

        } catch (IOException ex){
            Log.e("auth error", ex.getMessage());
        }
    }
}
