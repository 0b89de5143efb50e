// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): a posed instance of skeleton data.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;

public class Skeleton {
    private final SkeletonData data;
    private final Color color = new Color(1, 1, 1, 1);
    private Skin skin;

    public Skeleton(SkeletonData data) {
        this.data = data;
    }

    public SkeletonData getData() {
        return data;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public void setToSetupPose() {
    }

    public Color getColor() {
        return color;
    }
}
