/*
 * Carries one play request to AdAvatarResourceLoader.playAnimations, which reads the skin name,
 * slot overrides, animation list, delays, repeat flag and group delay from it. The loader keeps
 * this reference as playControlData and reads it again on each repeat round. Because the lists are
 * shared, changes made to them between rounds show up in later rounds.
 */
package com.dradenix.weathersence.adavatar;

import com.dradenix.weatherprovider.data.Avatar;

import java.util.List;

/**
 * One play request. The lists are stored as given, not copied. animationDelays pairs by position
 * with dynamicAnimations. groupDelay is the number of seconds between repeat rounds.
 */
public class PlayControlData {

    private List<Avatar.DynamicAnimation> dynamicAnimations;
    private List<Avatar.Slot> slots;
    private List<Integer> animationDelays;
    private boolean animationRepeat;
    private int groupDelay;
    /**
     * Package-visible: the loader reads it directly, and getSkinName exposes it outside the
     * package.
     */
    String skinName;

    public PlayControlData(boolean animationRepeat, String skinName, List<Avatar.DynamicAnimation> dynamicAnimations, List<Avatar.Slot> slots, List<Integer> animationDelays, int groupDelay) {
        this.animationRepeat = animationRepeat;
        this.skinName = skinName;
        this.dynamicAnimations = dynamicAnimations;
        this.slots = slots;
        this.animationDelays = animationDelays;
        this.groupDelay = groupDelay;
    }

    public List<Integer> getAnimationDelay() {
        return animationDelays;
    }

    public List<Avatar.DynamicAnimation> getDynamicAnimations() {
        return dynamicAnimations;
    }

    public int getGroupDelay() {
        return groupDelay;
    }

    public String getSkinName() {
        return skinName;
    }

    public List<Avatar.Slot> getSlots() {
        return slots;
    }

    public boolean isAnimationRepeat() {
        return animationRepeat;
    }

}
