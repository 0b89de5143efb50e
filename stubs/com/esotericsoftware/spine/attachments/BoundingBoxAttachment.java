// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): a polygon used for hit tests.
package com.esotericsoftware.spine.attachments;

public class BoundingBoxAttachment extends Attachment {
    public BoundingBoxAttachment(String name) {
        super(name);
    }
}
