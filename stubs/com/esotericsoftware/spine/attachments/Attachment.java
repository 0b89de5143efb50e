// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): something a slot can show.
package com.esotericsoftware.spine.attachments;

public abstract class Attachment {
    private final String name;

    public Attachment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
