// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): a skeleton's setup data: slots, skins and animations.
package com.esotericsoftware.spine;

import java.util.ArrayList;
import java.util.List;

public class SkeletonData {
    final List<SlotData> slots = new ArrayList<>();
    final List<Skin> skins = new ArrayList<>();
    final List<Animation> animations = new ArrayList<>();

    public SlotData findSlot(String name) {
        for (SlotData slot : slots) {
            if (slot.getName().equals(name)) {
                return slot;
            }
        }
        return null;
    }

    public Skin findSkin(String name) {
        for (Skin skin : skins) {
            if (skin.getName().equals(name)) {
                return skin;
            }
        }
        return null;
    }

    public Animation findAnimation(String name) {
        for (Animation animation : animations) {
            if (animation.getName().equals(name)) {
                return animation;
            }
        }
        return null;
    }
}
