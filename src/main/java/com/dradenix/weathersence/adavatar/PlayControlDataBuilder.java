/*
 * Fluent builder for PlayControlData: each setter stores its argument and returns this, and
 * createPlayControlData passes the current values to the constructor. Unset fields keep Java
 * defaults: null lists and skin name, repeat false, group delay 0. The skin name must match a skin
 * in the skeleton, or play fails with "skin empty". animationDelays needs a value at the index of
 * each kept animation.
 */
package com.dradenix.weathersence.adavatar;

import com.dradenix.weatherprovider.data.Avatar;

import java.util.List;

public class PlayControlDataBuilder {

    private List<Avatar.DynamicAnimation> dynamicAnimations;
    private List<Avatar.Slot> slots;
    private String skinName;
    private List<Integer> animationDelays;
    private int groupDelay;
    private boolean animationRepeat;

    /**
     * A builder can be reused, and objects created from it share the same list objects.
     */
    public PlayControlData createPlayControlData() {
        return new PlayControlData(animationRepeat, skinName, dynamicAnimations, slots, animationDelays, groupDelay);
    }

    public PlayControlDataBuilder setAnimationDelay(List<Integer> animationDelays) {
        this.animationDelays = animationDelays;
        return this;
    }

    public PlayControlDataBuilder setAnimationRepeat(boolean animationRepeat) {
        this.animationRepeat = animationRepeat;
        return this;
    }

    public PlayControlDataBuilder setDynamicAnimations(List<Avatar.DynamicAnimation> dynamicAnimations) {
        this.dynamicAnimations = dynamicAnimations;
        return this;
    }

    public PlayControlDataBuilder setGroupDelay(int groupDelay) {
        this.groupDelay = groupDelay;
        return this;
    }

    public PlayControlDataBuilder setSkinName(String skinName) {
        this.skinName = skinName;
        return this;
    }

    public PlayControlDataBuilder setSlots(List<Avatar.Slot> slots) {
        this.slots = slots;
        return this;
    }

}
