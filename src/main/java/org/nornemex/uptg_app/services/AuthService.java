/*
 * Logs a user in and keeps the stored User rows in step with the server, returning results as
 * LiveData. simpleAuthorization looks the login up once in UserDao and accepts the stored row
 * without network traffic only if the password matches and a cookie is present. Otherwise it falls
 * back to remoteAuthorization, which sends an HTTP GET with Basic credentials on the shared Volley
 * queue. That request captures the session cookie in parseNetworkResponse before onResponse reads
 * it to update or insert the User in a background AsyncTask. logout posts to a second endpoint,
 * and the remember-me helpers write User rows through UserDao directly.
 */
package org.nornemex.uptg_app.services;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.data.dao.UserDao;
import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.network.PortalRequest;

public class AuthService {
    private final static String URL_TEMPLATE = "http://%s:%s";

    private static final String AUTH_PATH = "/rtdm/auth/user";
    private static final String LOGOUT_PATH = "/rtdm/auth/logout";

    /**
     * Both URLs are built by plain concatenation, so a base "B" gives "B/rtdm/auth/user" and
     * "B/rtdm/auth/logout"; the base must carry scheme, host and port itself.
     */
    private final String authUrl;
    private final String  logoutUrl;
    private final RequestQueue req;
    private final UserDao storage;

    /**
     * Falls back to GlobalScope.defaultUrl as the base path.
     */
    public AuthService(Context ctx) {
        this(ctx, GlobalScope.defaultUrl);
    }

    public AuthService(Context ctx, String basePath) {
        // The DAO and the request queue both come from GlobalScope for the given context rather
        // than being created here.
        storage = GlobalScope.getDb(ctx).userDao();
        req = GlobalScope.getReq(ctx);
        authUrl = basePath + AUTH_PATH;
        logoutUrl = basePath + LOGOUT_PATH;
    }

    /**
     * Passes the DAO's LiveData through unchanged; the remembered flag is written by
     * setRememberedUser and cleared by cleanRemembered.
     */
    public LiveData<User> rememberedUser() {
        return storage.getRemembered();
    }

    /**
     * The observers are bound to the activity's lifecycle, so if the activity is destroyed before
     * the lookup emits, the returned LiveData never receives a value. On success it holds the
     * User, and on any failure it holds null.
     */
    public LiveData<User> simpleAuthorization(AppCompatActivity ctx, final String login, final String password) {
        final MutableLiveData<User> result = new MutableLiveData<>();
        final LiveData<User> localAttempt = storage.asyncFindByLogin(login);
        localAttempt.observe(ctx, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A stored row with the right password but no cookie still goes to the server, and
                // it is passed along so only its cookie is refreshed.
                if (user != null && user.getPassword().equals(password) && user.getCookie()!=null) {
                    // The remember-me write runs off the main thread, and the result is published
                    // at once without waiting for that write to finish.
                    new AsyncTask<Void, Void, Boolean>(){
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            user.setRememberMe(true);
                            setRememberedUser(user);
                            return null;
                        }
                    }.execute((Void)null);
                    result.setValue(user);
                }else {
                    System.out.println("remote login");
                    Log.d("login problem", "attempting to connect to remote");
                    try {
                        // user is null here when the login is unknown locally; remoteAuthorization
                        // then builds and inserts a new User from the server's JSON.
                        final LiveData<User> remoteUser = remoteAuthorization(user, login, password);
                        remoteUser.observe(ctx, new Observer<User>() {
                            @Override
                            public void onChanged(@Nullable User user) {
                                // Failure arrives as null and is forwarded unchanged, so the
                                // caller sees a rejected login and a network error the same way.
                                result.setValue(user);
                                if (user != null) {
                                    // The server status is changed only when a User came back.
                                    GlobalScope.serverStatus = "Сервер доступен";
                                }
                            }
                        });
                    } catch (IOException e) {
                        // This path reports failure as null, like a rejected login, so callers
                        // need only one failure check.
                        result.setValue(null);
                        Log.e("network", "problem with network: " + e.getMessage());
                    }
                }
                // Removing the observer after the first emission makes the lookup one-shot;
                // otherwise the remember-me write above would change the table and re-run the
                // whole login.
                localAttempt.removeObservers(ctx);
            }
        });

        return result;
    }


    /**
     * The returned LiveData gets exactly one value when Volley delivers a response or an error:
     * the User on success, or null.
     */
    public LiveData<User> remoteAuthorization(final User localUser, final String login, final String password) throws IOException {
        final MutableLiveData<User> result = new MutableLiveData<>();
        // For example, login "a" and password "b" give "a:b", which Base64 encodes to "YTpi", so
        // the header is "Basic YTpi"; NO_WRAP keeps the header on one line.
        final String authKey = "Basic " + Base64.encodeToString((login + ":" + password).getBytes(), Base64.NO_WRAP);
        // A mutable holder is needed because the anonymous request methods can only capture
        // effectively final locals. Volley runs parseNetworkResponse on a worker thread before
        // onResponse runs on the main thread, so the cookie is already filled in when onResponse
        // reads it.
        final StringBuffer cookie = new StringBuffer();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, authUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("SUCCESS AUTH", "Authorization to remote server was successful");
                // A known user keeps all its stored fields and gets only the new cookie. If no
                // cookie came back, nothing is written.
                User user = localUser;
                if (user != null) {
                    if (cookie.length() > 0) {
                        user.setCookie(cookie.toString());
                        asyncUpdate(user);
                    }
                } else {
                    // An unknown user is built from the response body and inserted. This yields
                    // null if the body lacks any required key.
                    user = makeUserFrom(cookie, response, true);
                }
                result.setValue(user);
                // GlobalScope.authUser is set to whatever was published, including null when the
                // JSON could not be parsed.
                GlobalScope.authUser = user;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This condition only chooses the log message: a missing response, such as a
                // timeout, or a 403 is logged as wrong credentials. Every error publishes null.
                if (error != null && (error.networkResponse == null || error.networkResponse.statusCode == 403)) {
                    Log.e("wrong data", "can't auth because wrong credentials: " +
                            login + "\n" + error.getMessage());
                }
                result.setValue(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Keeps any headers the base request adds and then sets the Basic authorization
                // value.
                params.putAll(super.getHeaders());
                params.put("authorization", authKey);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Only the value of the first attribute is kept. For example, "SESSION=abc;
                // Path=/" splits on ";" into "SESSION=abc", and splitting that on "=" gives "abc".
                String cookieValue = response.headers.get("Set-Cookie");
                if (cookieValue != null) {
                    String[] params = cookieValue.split(";");
                    if (params.length > 0) {
                        String authCookie = params[0].split("=")[1];
                        cookie.append(authCookie);
                    }
                }
                System.out.println("User: " + result.getValue());
                // The body is still decoded by StringRequest, and that decoded string is what
                // onResponse receives.
                return super.parseNetworkResponse(response);
            }
        };
        req.add(stringRequest);
        return result;
    }

    /**
     * Re-authenticates with the stored login and password, so user must be non-null; the existing
     * row gets the fresh cookie.
     */
    public LiveData<User> reconnect(User  user) throws IOException {
        return remoteAuthorization(user, user.getLogin(), user.getPassword());
    }

    public void logout() {
        // Posts an empty JSON object. The outcome is only logged, and GlobalScope.authUser and the
        // stored rows are left as they are.
        PortalRequest logoutReq = new PortalRequest(Request.Method.POST, logoutUrl,  new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Logout", "Successfully logout");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Appending "" lets a null error message be logged as the text "null".
                Log.e("Can't logout", error.getMessage() + "");
            }
        });
        req.add(logoutReq);
    }


    /**
     * Finds the stored row by login, scanning all rows; if several match, the last one wins. It
     * copies that row's id onto the given user so the update is made against the existing row's
     * id.
     */
    @SuppressLint("StaticFieldLeak")
    public void asyncUpdate(final User user) {
        AsyncTask<Void, Void, Boolean> saving = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                User currentUser = null;
                for (User stored : storage.getAll()) {
                    if (stored.getLogin().equals(user.getLogin())) {
                        currentUser = stored;
                    }
                }
                if(currentUser != null && currentUser.getId() != user.getId()){
                    user.setId(currentUser.getId());
                }
                storage.updateAll(user);
                return null;
            }
        };
        saving.execute((Void)null);
    }

    @SuppressLint("StaticFieldLeak")
    private void asyncInsert(final User user) {
        AsyncTask<Void, Void, Boolean> saving = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                storage.insertAll(user);
                return null;
            }
        };
        saving.execute((Void)null);
    }

    /**
     * Reads the keys fullName, username, openPwd and mail. If any one is missing, JSONException is
     * thrown, nothing is inserted, and null is returned.
     */
    private User makeUserFrom(StringBuffer cookie, String json, boolean rememberMe) {
        User user;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String fullName = jsonObject.getString("fullName");
            String login = jsonObject.getString("username");
            String password = jsonObject.getString("openPwd");
            String mail = jsonObject.getString("mail");
            user = new User(login, password, rememberMe, 60, true, 1, true);
            user.setFullName(fullName);
            user.setMail(mail);
            // A user saved without a cookie fails the cookie check in simpleAuthorization, so
            // their next login goes to the server again.
            if (cookie.length() > 0) {
                user.setCookie(cookie.toString());
            }
            asyncInsert(user);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Can't parse user json ", e.getMessage());
            user = null;
        }
        return user;
    }


    /**
     * Makes its DAO calls on the calling thread and writes each flagged row separately; afterwards
     * no row carries the flag.
     */
    public void cleanRemembered() {
        for (User user : storage.getAll()) {
            if (user.getRememberMe()) {
                user.setRememberMe(false);
                storage.updateAll(user);
            }
        }
    }

    /**
     * Mutates the given object, then writes it. Other rows keep whatever remember-me flag they
     * already had.
     */
    public void setRememberedUser(User remembered) {
        remembered.setRememberMe(true);
        storage.updateAll(remembered);
    }
}
