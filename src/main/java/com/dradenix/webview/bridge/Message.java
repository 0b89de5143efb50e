package com.dradenix.webview.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the JavaScript bridge, in either direction: a call to a named handler with data
 * and an optional callbackId, or the response to an earlier call, matched by responseId. Travels as
 * JSON with the field names as keys.
 */
public class Message {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Unset fields are left out.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID, callbackId);
            json.put(RESPONSE_ID, responseId);
            json.put(RESPONSE_DATA, responseData);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return json.toString();
    }

    /**
     * Parses the page's message queue, a JSON array of messages.
     *
     * @throws JSONException when the text is not such an array
     */
    public static List<Message> toArrayList(String jsonStr) throws JSONException {
        JSONArray array = new JSONArray(jsonStr);
        List<Message> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            m.callbackId = optString(json, CALLBACK_ID);
            m.responseId = optString(json, RESPONSE_ID);
            m.responseData = optString(json, RESPONSE_DATA);
            m.data = optString(json, DATA);
            m.handlerName = optString(json, HANDLER_NAME);
            list.add(m);
        }
        return list;
    }

    /**
     * A missing or null key gives null; objects and arrays are kept as their JSON text.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
