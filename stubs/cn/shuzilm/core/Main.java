// Stand-in for the shuzilm device-id SDK (Main class), which no registry serves.
// It keeps the data it is given; it has no id service, so a query never answers.
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Main {
    private static final Map<String, String> DATA = new HashMap<>();

    public static void init(Context context, String appKey) {
    }

    public static void setData(String key, String value) {
        DATA.put(key, value);
    }

    public static void getQueryID(Context context, String channel, String message, int type, Listener listener) {
    }
}
