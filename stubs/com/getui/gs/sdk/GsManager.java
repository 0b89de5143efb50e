// Stand-in for the Getui GS statistics SDK, which no registry serves. It sends nothing.
package com.getui.gs.sdk;

public class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
    }
}
