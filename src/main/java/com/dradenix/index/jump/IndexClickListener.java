/*
 * Handles a click on an index item by reading the link type, subtype and parameter from its
 * IWindowData and passing them to EventJumpTool.processJump. When a position string was given, it
 * first tags the parameter with that string. Items with no window data, or with link type 0, go to
 * doDefaultClick instead.
 */
package com.dradenix.index.jump;

import android.text.TextUtils;
import android.view.View;

import com.dradenix.http.show.IWindowData;
import com.dradenix.share.EventJumpTool;

import org.json.JSONObject;

public class IndexClickListener implements View.OnClickListener {
    private String propertyKey;
    protected IWindowData mWindowData;
    private String statIndex;

    public IndexClickListener(IWindowData iWindowData) {
        this(iWindowData, null, null, -1);
    }

    /**
     * The stat index is built only when i is not -1, e.g. ("weather", "top", 3) gives
     * "weather-top-3"; the one-argument constructor passes -1, so its clicks are never tagged.
     */
    public IndexClickListener(IWindowData iWindowData, String str, String str2, int i) {
        this.propertyKey = "propertys";
        this.mWindowData = iWindowData;
        if (i != -1) {
            this.statIndex = str + "-" + str2 + "-" + i;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        IWindowData iWindowData = this.mWindowData;
        if (iWindowData == null || iWindowData.getLinkType() == 0) {
            doDefaultClick(view);
            return;
        }
        JSONObject jsonObject = null;
        int linkType = this.mWindowData.getLinkType();
        String linkParam = this.mWindowData.getLinkParam();
        if (!TextUtils.isEmpty(this.statIndex) && !TextUtils.isEmpty(linkParam)) {
            if (linkType == 2) {
                try {
                    // Type 2 parameters are JSON, and the stat index goes into the "propertys"
                    // object if there is one; on a parse failure jsonObject stays null, so the
                    // untouched parameter is sent.
                    jsonObject = new JSONObject(linkParam);
                    JSONObject optJSONObject = jsonObject.optJSONObject(this.propertyKey);
                    if (optJSONObject != null) {
                        optJSONObject.put("stat_index", this.statIndex);
                    }
                } catch (Exception unused) {
                }
                // Once parsing succeeds, the parameter is re-serialized even when no "propertys"
                // object existed.
                if (jsonObject != null) {
                    linkParam = jsonObject.toString();
                }
            } else if (linkType == 1 && this.mWindowData.getLinkSubType() == 1) {
                // For type 1 subtype 1, the marker and index are appended straight onto the raw
                // parameter with no separator.
                linkParam = this.mWindowData.getLinkParam() + "stat_mj_index" + this.statIndex;
            }
        }
        EventJumpTool.processJump(linkType, this.mWindowData.getLinkSubType(), linkParam);
    }

    /**
     * Empty hook for subclasses; it runs instead of a jump when there is no window data or the
     * link type is 0.
     */
    public void doDefaultClick(View view) {
    }
}
