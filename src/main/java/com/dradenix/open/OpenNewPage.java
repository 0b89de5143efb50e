/*
 * Opens an in-app page described by a JSON string. A special hot-recommend payload is routed
 * directly. Otherwise the string's ids value selects a config through initPackageName. The
 * config's own ids value names the route, and its must array lists property keys that have to be
 * present. Each property is put into the postcard under the config's name and type, or as a plain
 * string when the config has no entry for it. Any exception ends the call without starting a page.
 */
package com.dradenix.open;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenNewPage extends BaseOpenPage {

    public OpenNewPage(Context context) {
        super(context);
    }

    private boolean handleHotRecommend(String ids) {
        if (null != ids) {
            // Matches the raw text, so both pairs must appear exactly as written, with no spaces
            // around the colon.
            if (ids.contains("\"ids\":\"l8\"") && ids.contains("\"id\":\"-1\"")) {
                String title = "";
                try {
                    JSONObject tidJson = new JSONObject(ids);
                    if (tidJson.has("propertys")) {
                        JSONObject propertys = tidJson.getJSONObject("propertys");
                        // title stays empty when propertys is missing or parsing fails; the route
                        // still starts with id -1.
                        title = propertys.getString("title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle(5);
                bundle.putLong("id_key", -1);
                bundle.putString("id_title", title);
                mMjRouter.build("newlive/hotRecommend").withBundle(bundle).start();
                return true;
            }
        }
        return false;
    }

    public void jumpToNewPage(String ids) {
        MJLogger.d("sea", "sea jumpToNewPage data:" + ids);
        if (handleHotRecommend(ids)) {
            return;
        }

        try {
            JSONObject idJson = new JSONObject(ids);
            if (!idJson.has("ids")) {
                return;
            }
            String packageName = idJson.getString("ids");
            if (TextUtils.isEmpty(packageName)) return;
            // The result is not checked. mJson is cleared first, so it is null unless this lookup
            // succeeds.
            mJson = null;
            initPackageName(packageName);
            if (null == mJson) return;
            String outRoat = mJson.getString("ids");
            if (TextUtils.isEmpty(outRoat)) return;
            mPostcard = mMjRouter.build(outRoat);
            // A config with a must list requires a propertys object even when the list is empty.
            if (mJson.has("must")) {
                if (!idJson.has("propertys")) {
                    PatchedToast.makeText(mContext, R.string.open_page_fail, 0).show();
                    return;
                }
            }
            if (idJson.has("propertys")) {
                JSONObject property = idJson.getJSONObject("propertys");
                if (mJson.has("must")) {
                    JSONArray mustJson = mJson.getJSONArray("must");
                    boolean flag = false;
                    // The loop keeps going after a missing key; flag only records that at least
                    // one key was absent.
                    for (int i = 0; i < mustJson.length(); i++) {
                        String key = mustJson.getString(i);
                        if (!property.has(key)) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        PatchedToast.makeText(mContext, R.string.open_page_fail, 0).show();
                        return;
                    }
                }

                Iterator<String> its = property.keys();
                if (mPostcard != null) {
                    while (its.hasNext()) {
                        String params = its.next();
                        if (mJson.has(params)) {
                            // A config entry that is not an object makes getJSONObject throw,
                            // which aborts the whole jump.
                            JSONObject paramsJson = mJson.getJSONObject(params);
                            // Empty-string values are skipped, and a config entry without type is
                            // ignored.
                            if (null != paramsJson && paramsJson.has("type") && property.get(params) != null && !property.get(params).equals("")) {
                                String paramName = paramsJson.getString("name");
                                String type = paramsJson.getString("type");
                                // Example: config entry cityId {name: city_id, type: int} with
                                // property cityId 12 puts int 12 under city_id; a type outside
                                // these five adds nothing.
                                if (type.equals("boolean")) {
                                    mPostcard.withBoolean(paramName, property.getBoolean(params));
                                } else if (type.equals("string")) {
                                    mPostcard.withString(paramName, property.getString(params));
                                } else if (type.equals("int")) {
                                    mPostcard.withInt(paramName, property.getInt(params));
                                } else if (type.equals("long")) {
                                    mPostcard.withLong(paramName, property.getLong(params));
                                } else if (type.equals("double")) {
                                    mPostcard.withDouble(paramName, property.getDouble(params));
                                }
                            }
                        } else {
                            // Keys without a config entry are forwarded under their own name as
                            // strings, but only when non-empty.
                            if (!TextUtils.isEmpty(property.optString(params))) {
                                mPostcard.withString(params, property.getString(params));
                            }
                        }

                    }
                }

            }

        } catch (Exception e) {
            return;
        }

        // Reached only when no check above returned early and no exception occurred.
        if (mPostcard != null) {
            mPostcard.start();
        }
    }
}
