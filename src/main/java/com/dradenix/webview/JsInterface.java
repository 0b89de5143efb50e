/*
 * Holds share details that page JavaScript sets through the methods marked as JavaScript
 * interfaces, and reports state back. setDefaultShareContent builds fallback text and uses a fixed
 * logo. setShareContent stores the page's values as given and then fires the public back callback.
 * selectArgsFunction only records whether all five values arrived, then fires jsBack, which
 * setCallBack must have set first. androidEdition returns the stored app version as JSON.
 */
package com.dradenix.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.event.LoadJsBack;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
    private static final String TAG = "JsInterface";
    public String mTitle;
    public String mDes;
    public String mLink;
    public String mImgUrl;
    public String mBigImgUrl;
    public String mShareType;
    public String project;

    private LoadJsBack jsBack;
    public Boolean isOk = false;

    @JavascriptInterface
    public void setDefaultShareContent(String title, String description) {
        // Clears the link and image fields first, so values from an earlier share do not carry
        // over.
        mDes = "";
        mLink = "";
        mImgUrl = "";
        mBigImgUrl = "";
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        } else if (TextUtils.isEmpty(mTitle)) {
            mTitle = "天气预报-4亿人首选的天气软件";
        }

        if (!TextUtils.isEmpty(description)) {
            // Multi-line text keeps only its second line. For example, "Sunny\nHigh 25" becomes
            // "High 25".
            description = description.split("\n").length >= 2 ?description.split("\n")[1]:description;
            // Text is cut to its first 30 chars, so a 45-char line keeps chars 0 to 29.
            mDes=description.length()>30?description.substring(0,30):description;
            // The second line can be empty, as in "a\n\nb", so the fallback is applied again here.
            if(TextUtils.isEmpty(mDes)) {
                mDes = "阴晴雨雪，四季变化，天气预报陪您知冷暖。";
            }
        } else {
            mDes = "阴晴雨雪，四季变化，天气预报陪您知冷暖。";
        }
        mImgUrl = "https://cdn.weather-app.example/html5/js/images/share_logo.png";
        mBigImgUrl = "https://cdn.weather-app.example/html5/js/images/share_logo.png";

    }

    /**
     * Values are stored unchanged, null included, and then the public back field is notified if
     * set.
     */
    @JavascriptInterface
    public void setShareContent(String title, String description, String link, String imgUrl, String bigPicUrl) {
        this.mTitle = title;
        this.mDes = description;
        this.mLink = link;
        this.mImgUrl = imgUrl;
        this.mBigImgUrl = bigPicUrl;
        if (back != null) {
            back.doIt();
        }
    }

    @JavascriptInterface
    public void setShareContent(String title, String description, String link, String imgUrl, String bigPicUrl, String shareType) {
        // The type is stored before delegating, so it is already in place when back runs.
        this.mShareType = shareType;
        this.setShareContent(title, description, link, imgUrl, bigPicUrl);
    }

    @JavascriptInterface
    public void selectArgsFunction(String title, String description, String link, String imgUrl, String bigPicUrl) {

        // isOk is true only when none of the five values is null. Empty strings still count.
        if (title == null || description == null || link == null || imgUrl == null || bigPicUrl == null)
            isOk = false;
        else isOk = true;

        // jsBack is not null-checked, so setCallBack must run before the page calls this.
        jsBack.doIt();
    }

    @JavascriptInterface
    public String androidEdition() {

        JSONObject object = new JSONObject();
        // The version comes from stored preferences. An empty msg means none was saved.
        String versionName = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.VERSION, "");
        try {
            object.put("code", 1);
            object.put("msg", versionName);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);

        }

        return object.toString();
    }

    /**
     * This is a separate listener from jsBack. It is set directly and fired only by
     * setShareContent.
     */
    public LoadJsBack back;

    public void setCallBack(LoadJsBack jsBack) {
        this.jsBack = jsBack;
    }

}
