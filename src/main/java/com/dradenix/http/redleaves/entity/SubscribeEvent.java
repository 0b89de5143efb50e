/*
 * Pairs a Spot with whether it was subscribed or unsubscribed, so the change travels as one
 * object.
 */
package com.dradenix.http.redleaves.entity;

public class SubscribeEvent {
    public boolean subscribe;//true表示订阅，false表示取消订阅
    public Spot mSpot;

    public SubscribeEvent(boolean subscribe, Spot spot) {
        this.subscribe = subscribe;
        this.mSpot = spot;
    }
}
