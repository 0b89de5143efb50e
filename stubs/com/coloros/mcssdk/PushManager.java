// Stand-in for the old OPPO (ColorOS) push SDK, which no registry serves. There is no OPPO push
// service here, so push is never supported.
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }
}
