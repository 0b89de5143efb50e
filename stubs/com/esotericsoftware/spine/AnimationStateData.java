// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): the skeleton data that an AnimationState plays.
package com.esotericsoftware.spine;

public class AnimationStateData {
    private final SkeletonData skeletonData;

    public AnimationStateData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }
}
