/*
 * Volley JSON request that sends the authorized user's session cookie with every call. The
 * constructor chooses the user and formats the Cookie value once, and getHeaders checks at send
 * time that a user with a cookie still exists.
 */
package org.nornemex.uptg_app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.nornemex.uptg_app.BaseActivity;
import org.nornemex.uptg_app.GlobalScope;

/***
 * Sets the session cookies of the authorized user on every request,
 * so callers don't need to do anything else to make working requests.
 */
public class PortalRequest extends JsonObjectRequest {
    private static final String COOKIE_HEADER_TEMPLATE =
            "JSESSIONID=%s; encrKey=%s";
    private String cookie;

    public PortalRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // This changes shared state, so later requests and services also see the promoted user.
        if (GlobalScope.authUser == null && BaseActivity.currentUser != null && BaseActivity.currentUser.getCookie() != null) {
            GlobalScope.authUser = BaseActivity.currentUser;
        }
        if (GlobalScope.authUser != null) {
            String userCookie = GlobalScope.authUser.getCookie();
            // Both placeholders get the same value, so a cookie abc becomes JSESSIONID=abc;
            // encrKey=abc.
            cookie = String.format(COOKIE_HEADER_TEMPLATE, userCookie, userCookie);
        }

    }

    /**
     * Passing some request headers
     * */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(super.getHeaders());
        // Volley hands this AuthFailureError to the error listener instead of sending the request.
        // When a user exists, the header carries the cookie captured in the constructor even if
        // authUser changed since then.
        if (GlobalScope.authUser == null || GlobalScope.authUser.getCookie() == null) {
            throw new AuthFailureError("there is no COOKIE auth in user");
        }
        headers.put("Cookie", cookie);
        headers.put("Connection", "keep-alive");
        return headers;
    }

    public static PortalRequest defaultDataRequest(JSONObject request, Response.Listener listener,
                                                   Response.ErrorListener errorListener) {
        String url = GlobalScope.url;
        return new PortalRequest(Request.Method.POST, url, request, listener, errorListener);
    }
}
