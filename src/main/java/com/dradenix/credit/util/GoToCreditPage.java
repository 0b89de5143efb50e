/*
 * Turns a redirect link into a launch of the credit page. The public entry points return at once
 * on empty input, take the text after "dbredirect=", and then start MyCreditActivity from the
 * given Context. When the link carries "&wapType", the taken text ends where the last "&wapType"
 * begins. For a logged-in user, a uid and credits query string is built from AccountProvider and a
 * CreditSharedPref store.
 */
package com.dradenix.credit.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.credit.MyCreditActivity;
import com.dradenix.tool.preferences.core.BasePreferences;

public class GoToCreditPage {

    /**
     * Detection relies on the literal "&wapType", so a link where wapType is the first query
     * parameter ("?wapType") takes the split branch.
     */
    private boolean hasWapType(String url) {
        return url.contains("&wapType");
    }

    public void FeedBannerDuiBaRequest(String redirect_url, Context context) {
        if (TextUtils.isEmpty(redirect_url)) {
            return;
        }
        String duiBaURL = "";
        // For example, "x?dbredirect=abc&wapType=2" yields the text between the marker and the
        // last "&wapType", which here is "abc".
        if (hasWapType(redirect_url)) {
            int startIofIndexOf = redirect_url.indexOf("dbredirect=");
            int endIofIndexOf = redirect_url.lastIndexOf("&wapType");
            if (startIofIndexOf < endIofIndexOf) {
                duiBaURL = redirect_url.substring(startIofIndexOf + "dbredirect=".length(), endIofIndexOf);
            }
        } else {
            // Without wapType, the second piece of the split is used, which is the text between
            // the first and any second "dbredirect=". A link without the marker leaves duiBaURL
            // empty.
            String[] url = redirect_url.split("dbredirect=");
            if (url.length >= 2) {
                duiBaURL = url[1];
            }
        }
        Intent intent = new Intent(context, MyCreditActivity.class);
        context.startActivity(intent);
    }

    /**
     * This overload passes reloadUrl as true and no listener.
     */
    public void duiBaRequest(String redirect_url, Context context) {
        duiBaRequest(redirect_url, context, true, null);
    }


    public void loginSuccessOnRefresh(Context context, final String modelUrl, GetDuiBaUrlListener listener) {
        BasePreferences basePreferences = new CreditSharedPref(context);
        // Credits are read from CreditSharedPref, with -1 passed as the fallback when no value is
        // stored.
        if (AccountProvider.getInstance().isLogin()) {
            String params_ = "uid=" + AccountProvider.getInstance().getSnsId() + "&" + "credits=" + basePreferences.getInt(CreditSharedPref.KeyConstant.USER_CREDIT, -1);
        }
    }


    public void duiBaRequest(String redirect_url, Context context, boolean reloadUrl,
                             final GetDuiBaUrlListener listener) {
        if (TextUtils.isEmpty(redirect_url)) {
            return;
        }
        BasePreferences basePreferences = new CreditSharedPref(context);

        String duiBaURL = "";
        if (hasWapType(redirect_url)) {
            int startIofIndexOf = redirect_url.indexOf("dbredirect=");
            int endIofIndexOf = redirect_url.lastIndexOf("&wapType");
            if (startIofIndexOf < endIofIndexOf) {
                duiBaURL = redirect_url.substring(startIofIndexOf + "dbredirect=".length(), endIofIndexOf);
            }
        } else {
            String[] url = redirect_url.split("dbredirect=");
            if (url.length >= 2) {
                duiBaURL = url[1];
            }
        }

        if (AccountProvider.getInstance().isLogin()) {
            String params_ = "uid=" + AccountProvider.getInstance().getSnsId() + "&" + "credits=" + basePreferences.getInt(CreditSharedPref.KeyConstant.USER_CREDIT, -1);
        }

        // The activity opens for any non-empty link, whatever the login state and whether or not a
        // redirect was extracted.
        Intent intent = new Intent(context, MyCreditActivity.class);
        context.startActivity(intent);
    }
}
