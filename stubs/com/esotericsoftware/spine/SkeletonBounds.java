// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): the bounding boxes of a skeleton for hit tests. The boxes' vertices are not
// read here (see SkeletonBinary), so nothing is ever hit.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SkeletonBounds {
    public void update(Skeleton skeleton, boolean updateAabb) {
    }

    public boolean aabbContainsPoint(float x, float y) {
        return false;
    }

    public BoundingBoxAttachment containsPoint(float x, float y) {
        return null;
    }
}
