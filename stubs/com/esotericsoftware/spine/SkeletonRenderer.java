// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): draws a skeleton with a batch. Nothing is drawn here (no GL).
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class SkeletonRenderer {
    public void draw(Batch batch, Skeleton skeleton) {
    }

    public void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
    }

    public void setPremultipliedAlpha(boolean premultipliedAlpha) {
    }
}
