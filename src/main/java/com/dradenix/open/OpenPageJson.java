package com.dradenix.open;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 打开页面的 JSON：{"ids": 页面 id, "propertys": {参数}}，交给 OpenNewPage 解析
 */
public class OpenPageJson {
    private final String mIds;
    private final Map<String, String> mPropertys;

    public OpenPageJson(String ids, Map<String, String> propertys) {
        mIds = ids;
        mPropertys = propertys;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ids", mIds);
            if (mPropertys != null) {
                json.put("propertys", new JSONObject(mPropertys));
            }
        } catch (JSONException e) {
            // put only throws for a null name, which ids never is
        }
        return json.toString();
    }
}
