// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): a named animation of a skeleton.
package com.esotericsoftware.spine;

public class Animation {
    private final String name;
    private final float duration;

    public Animation(String name, float duration) {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }
}
