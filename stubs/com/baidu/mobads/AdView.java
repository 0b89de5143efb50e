// Stand-in for the Baidu ads SDK app id setting (on its AdView class), which no registry serves
// (no effect here).
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    public static void setAppSid(Context context, String appSid) {
    }
}
