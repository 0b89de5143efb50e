/*
 * Collects the pieces of one request: a path, ordered key/value parameters, common parameters that
 * start with platform=Android, upload file parts, an optional user agent and encryption info.
 * jsonPostParam turns them into one JSON body with the common object under "common" and the
 * parameters under "params". setCommParams lets the app's HttpListener fill in the common part.
 */
package com.dradenix.requestcore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.dradenix.requestcore.entity.EncryptInfo;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * a http request param data model
 */
public class RequestParams {
    private String requestPath;
    private EncryptInfo encrypt;
    public JsonObject mCommParams;
    private Gson gson;
    public String mEventId = "";
    /**
     * Keeps insertion order and duplicate keys.
     */
    private List<NameValuePair> keyValuePairs;
    private Map<String, Object> uploadDataParts;
    private String userAgent;

    public RequestParams(String _pathname) {
        keyValuePairs = new ArrayList<NameValuePair>();
        uploadDataParts = new HashMap<String, Object>();
        gson = new Gson();
        setRequestPath(_pathname);
        initCommonParams();
    }

    public RequestParams() {
        keyValuePairs = new ArrayList<NameValuePair>();
        gson = new Gson();
        uploadDataParts = new HashMap<String, Object>();
        initCommonParams();
    }

    private void initCommonParams() {
        mCommParams = new JsonObject();
        mCommParams.addProperty("platform", "Android");
    }

    /**
     * Values go through Gson. A repeated key, including platform, replaces the earlier value.
     */
    public void addCommonKeyValue(String key, Object value) {
        mCommParams.add(key, gson.toJsonTree(value));
    }

    public void addFormDataFile(String name, Object filePath) {
        uploadDataParts.put(name, filePath);
    }

    public void addKeyValue(String key, Object value) {
        keyValuePairs.add(new NameValuePair(key, value));
    }

    public void addUA(String userAgent) {
        this.userAgent = userAgent;
    }

    public JsonObject generateParamsJson() {
        JsonObject root = new JsonObject();
        // Pairs with a null key or value are skipped. Duplicates resolve to the last value:
        // addKeyValue("a", 1) then addKeyValue("a", 2) yields {"a":2}.
        for (NameValuePair pair : keyValuePairs) {
            String key = pair.getName();
            Object value = pair.getValue();
            if (key != null && value != null) {
                // org.json values are reparsed from their text, so the body holds their JSON
                // content rather than a Gson reflection of the object's fields. Lenient mode
                // accepts slightly malformed text.
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    // parse the JSON string leniently
                    StringReader stringReader = new StringReader(value.toString());
                    JsonReader jsonReader = new JsonReader(stringReader);
                    jsonReader.setLenient(true);
                    root.add(key, new JsonParser().parse(jsonReader));

                    try {
                        stringReader.close();
                        jsonReader.close();
                    } catch (IOException e) {
                        MJLogger.e("RequestParams", e);
                    }
                } else if (value instanceof CharSequence || value instanceof Character) {
                    root.addProperty(key, value.toString());
                } else if (value instanceof Number) {
                    root.addProperty(key, (Number) value);
                } else if (value instanceof Boolean) {
                    root.addProperty(key, (Boolean) value);
                } else {
                    // Any other object is serialized by Gson reflection.
                    root.add(key, gson.toJsonTree(value));
                }
            }
        }
        return root;
    }

    public JsonObject getCommParamJson() {
        return mCommParams;
    }

    public EncryptInfo getEncrypt() {
        return encrypt;
    }

    public List<NameValuePair> getParamMap() {
        // A read-only view of the live list, so later addKeyValue calls show up in it.
        return Collections.unmodifiableList(keyValuePairs);
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getUA() {
        return this.userAgent;
    }

    public Map<String, Object> getUploadDataParts() {
        // Returns the live map, so the caller's changes affect this request.
        return uploadDataParts;
    }

    /**
     * For example, addKeyValue("city", 5) gives
     * {"common":{"platform":"Android"},"params":{"city":5}}.
     */
    public String jsonPostParam() {
        JsonObject root = new JsonObject();
        root.add("common", mCommParams);
        root.add("params", generateParamsJson());
        return root.toString();
    }

    public void setCommParams() {
        // Does nothing until RequestManagerCenter has a listener.
        if (RequestManagerCenter.getInstance().getListener() != null) {
            RequestManagerCenter.getInstance().getListener().setCommParams(this);
        }
    }

    public void setEncrypt(EncryptInfo encrypt) {
        this.encrypt = encrypt;
    }

    public void setRequestPath(String _path) {
        requestPath = _path;
    }

    @Override
    public String toString() {
        return "RequestParams:" + Arrays.toString(keyValuePairs.toArray()) + ", commonParams:" + mCommParams.toString();
    }
}
