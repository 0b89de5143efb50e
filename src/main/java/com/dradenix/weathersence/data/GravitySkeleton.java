/*
 * Pairs an actor layer from GravityConfig with the skeleton data loaded for it.
 */
package com.dradenix.weathersence.data;

import com.esotericsoftware.spine.SkeletonData;

public class GravitySkeleton {
    public GravityConfig.ActorLayer mActorLayer;
    public SkeletonData mSkeletonData;//骨骼数据

    public GravitySkeleton(GravityConfig.ActorLayer mActorLayer, SkeletonData mSkeletonData) {
        this.mActorLayer = mActorLayer;
        this.mSkeletonData = mSkeletonData;
    }
}
