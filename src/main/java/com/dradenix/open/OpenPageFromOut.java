/*
 * Opens an in-app page from a query-style string such as ids=x&key=value. The first pair whose key
 * is exactly ids selects a config through initPackageName. Each name in the config's must list has
 * to occur in the string, and the config's ids value builds mPostcard. Pairs with a config entry
 * are converted by putParam. Pairs without one are appended to the preceding configured value, so
 * values containing & survive the split.
 */
package com.dradenix.open;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenPageFromOut extends BaseOpenPage {

    /**
     * Kept only for the log message when must parameters are missing.
     */
    private String pageIds = "";

    public OpenPageFromOut(Context context) {
        super(context);
    }

    /**
     * check string is Numeric
     */
    private boolean isNumeric(String str) {
        // An empty string has no characters and counts as numeric; a sign, as in -5, does not.
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    private void putParam(String key, JSONObject paramJson, String paramValueStr) throws JSONException {
        // Boolean values other than true or false, in any case, add nothing.
        if (paramJson.getString("type").equals("boolean")) {
            if (paramValueStr.equalsIgnoreCase("true")) {
                mPostcard.withBoolean(key, true);
            } else if (paramValueStr.equalsIgnoreCase("false")) {
                mPostcard.withBoolean(key, false);
            }
        } else {
            // All-digit values go by type (int, long or string); any other type adds nothing.
            if (isNumeric(paramValueStr)) {
                switch (paramJson.getString("type")) {
                    case "int":
                        mPostcard.withInt(key, Integer.valueOf(paramValueStr));
                        break;
                    case "long":
                        mPostcard.withLong(key, Long.valueOf(paramValueStr));
                        break;
                    case "string":
                        mPostcard.withString(key, paramValueStr);
                        break;
                }
            } else {
                // For a value wrapped in double quotes, the split gives an empty first part, which
                // counts as numeric, so only the text between the quotes is put as a string.
                if (paramValueStr.startsWith("\"") && isNumeric((paramValueStr.split("\""))[0])) {
                    mPostcard.withString(key, (paramValueStr.split("\""))[1]);
                } else {
                    if (paramValueStr.startsWith("'") && isNumeric((paramValueStr.split("'"))[0])) {
                        mPostcard.withString(key, (paramValueStr.split("'"))[1]);
                    } else {
                        mPostcard.withString(key, paramValueStr);
                    }
                }
            }

        }
    }

    public void jumpToNewPageFromOut(String urlAttr) {
        if (!urlAttr.contains("ids")) {
            return;
        }
        String[] tidArr = urlAttr.split("&");
        try {
            for (String s : tidArr) {
                if (s.contains("ids")) {
                    String[] attrPair = s.split("=");
                    // A pair like pids=3 contains ids but is skipped because its key is not
                    // exactly ids.
                    if (attrPair.length < 2 || !attrPair[0].equals("ids")) continue;

                    if (TextUtils.isEmpty(attrPair[1])) continue;
                    pageIds = attrPair[1];
                    if (!initPackageName(attrPair[1])) {
                        MJLogger.w(TAG, "initPackageName failed for:" + attrPair[1]);
                        return;
                    }
                    // Only the first usable ids pair is used. If none qualifies, mJson keeps its
                    // earlier value, null on a fresh instance, and the access below ends in the
                    // catch.
                    break;
                }
            }
        } catch (Exception ignore) {
            MJLogger.e(TAG, ignore);
            return;
        }

        try {
            if (mJson.has("must")) {
                JSONArray mustJson = mJson.getJSONArray("must");
                boolean flag = false;
                for (int i = 0; i < mustJson.length(); i++) {
                    String key = mustJson.getString(i);
                    // This is a substring test on the whole string, so a key also passes when it
                    // appears inside another value.
                    if (!urlAttr.contains(key)) {
                        flag = true;
                    }
                }
                if (flag) {
                    MJLogger.w(TAG, "must params not enough for:" + pageIds);
                    PatchedToast.makeText(mContext, R.string.open_page_fail, 0).show();
                    return;
                }
            }

            LastParam lastParam = null;

            if (mJson.has("ids")) {
                mPostcard = mMjRouter.build(mJson.getString("ids"));
            }

            for (String attr : tidArr) {
                String[] attrPair = attr.split("=");
                if (attrPair.length < 2) continue;

                // Skips the ids pair itself once the config has a route.
                if (mJson.has("ids") && attrPair[0].equals("ids") && !TextUtils.isEmpty(attrPair[1])) {
                    continue;
                }

                if (mJson.has(attrPair[0])) {
                    // A new configured key first flushes the value collected for the previous one.
                    if (null != lastParam) {
                        putParam(lastParam.paramConfig.getString("name")
                                , lastParam.paramConfig
                                , lastParam.paramValue.toString());
                    }
                    lastParam = new LastParam();
                    lastParam.paramConfig = mJson.getJSONObject(attrPair[0]);
                    StringBuilder paramValueBuilder = new StringBuilder();
                    paramValueBuilder.append(attrPair[1]);
                    if (attrPair.length > 2) {
                        //拼接value中超过2个=的情况
                        for (int i = 2; i < attrPair.length; ++i) {
                            paramValueBuilder.append("=");
                            paramValueBuilder.append(attrPair[i]);
                        }
                    }
                    lastParam.paramValue = new StringBuilder();
                    lastParam.paramValue.append(paramValueBuilder.toString());
                    continue;
                }

                // not "ids" or "ids" has no value
                // not required params
                if ("cSrc".equals(attrPair[0]) || "cVer".equals(attrPair[0])) {
                    continue;
                }
                if (null != lastParam) {
                    if (null == lastParam.paramValue) {
                        lastParam.paramValue = new StringBuilder();
                    }
                    lastParam.paramValue.append("&").append(attr);
                }
            }

            // Flushes the last collected parameter, which the loop only writes when a later
            // configured key arrives.
            if (null != lastParam) {
                putParam(lastParam.paramConfig.getString("name")
                        , lastParam.paramConfig
                        , lastParam.paramValue.toString());
            }

        } catch (Exception ignore) {
            MJLogger.e(TAG, ignore);
            return;
        }
        mPostcard.start();
    }

    /**
     * Holds the config entry and the accumulated raw value of the parameter currently being
     * collected.
     */
    private class LastParam {
        JSONObject paramConfig;
        StringBuilder paramValue;
    }

}
