// Stand-in for the Baidu ads SDK settings, which no registry serves (no effect here).
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean supportHttps) {
    }
}
