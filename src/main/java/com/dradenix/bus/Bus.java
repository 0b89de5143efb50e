package com.dradenix.bus;

import com.dradenix.tool.log.MJLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线：the app's default EventBus; subscribers receive events by their type through
 * {@code @Subscribe} methods.
 */
public class Bus {
    private static final String TAG = "Bus";

    private Bus() {
    }

    public static Bus getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registers the subscriber once; one without {@code @Subscribe} methods is left out.
     */
    public void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (subscriber != null && !bus.isRegistered(subscriber)) {
            try {
                bus.register(subscriber);
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
        }
    }

    public void unRegister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    public void post(String name, Object event) {
        postEvent(name, event);
    }

    /**
     * Posts the event; the name (one of the event names of the posting module) goes to the log.
     */
    public void postEvent(String name, Object event) {
        MJLogger.d(TAG, "postEvent " + name);
        post(event);
    }

    private static class Holder {
        private static final Bus INSTANCE = new Bus();
    }
}
