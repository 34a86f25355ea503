/*
 * Builds the JSON bodies that are posted through PortalRequest. standardRequest sets the fixed
 * portletId and the caller's webPartId, and param wraps one named string parameter. fullEquipObj
 * and standardRequestWithValue both add a params array holding a single entry named value. When a
 * JSONException occurs, it is logged and the object built so far is returned.
 */
package org.nornemex.uptg_app.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.GlobalScope;

public abstract class RequestParams {
    /**
     * The keys and the portlet name that standardRequest puts in every request.
     */
    static final String PORTLET_NAME_KEY = "portletId";
    static final String PORTLET_NAME = "UPTG$DATA";
    static final String WEBPART_KEY = "webPartId";

    /**
     * Request for the full equipment list with a single "value" param.
     * @return object ordinarily sent via PortalRequest
     * @see PortalRequest
     */
    public static JSONObject fullEquipObj() {
        // The webPartId is read from GlobalScope.fullEquipmentList at call time.
        String portName = GlobalScope.fullEquipmentList;
        JSONObject obj = standardRequest(portName);
        JSONArray params = new JSONArray();
        JSONObject subject = new JSONObject();
        try {
            subject.put("PlatformIds", null);
            subject.put("UnitIds", null);
            subject.put("ItemTypes", null);
            subject.put("EquipmentIds", null);
            // The filter travels as a JSON string in paramValue, matching the declared
            // java.lang.String type, not as a nested object.
            params.put(param("value", subject.toString()));
            obj.put("params", params);
        } catch (JSONException e) {
            Log.e("Can't create JSON", e.getMessage());
        }
        return obj;
    }

    /**
     * @return `{"paramName":{key}, "paramOrder":0, "paramType":"java.lang.String",
     * "paramValue":{value}}`
     */
    private static JSONObject param(String key, String value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("paramName", key);
            // Always 0, since every request built here carries a single parameter.
            obj.put("paramOrder", 0);
            obj.put("paramType", "java.lang.String");
            obj.put("paramValue", value);
        } catch (JSONException e) {
            Log.e("Can't create JSON", e.getMessage());
        }
        return obj;
    }

    /**
     * Includes portletId and webPartId, all other params are set by callers
     */
    public static JSONObject standardRequest(String path) {
        JSONObject object = new JSONObject();
        try {
            object.put(PORTLET_NAME_KEY, PORTLET_NAME);
            object.put(WEBPART_KEY, path);
        } catch (JSONException e) {
            Log.e("Can't create JSON", e.getMessage());
        }
        return object;
    }

    /**
     * For path P and value 42 the result is {portletId: UPTG$DATA, webPartId: P, params:
     * [{paramName: value, paramOrder: 0, paramType: java.lang.String, paramValue: 42}]}.
     */
    public static JSONObject standardRequestWithValue(String path, String value) {
        JSONObject object = standardRequest(path);
        JSONArray params = new JSONArray();
        params.put(param("value", value));
        try {
            object.put("params", params);
        } catch (JSONException e) {
            Log.e("Can't edit json", e.getMessage());
        }
        return object;
    }

}
