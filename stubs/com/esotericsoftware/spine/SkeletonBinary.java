// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): reads skeleton data exported in Spine's binary format. Its regions come from
// the atlas's GL textures, which are not loaded here, so the data read is empty (no slots,
// skins or animations).
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SkeletonBinary {
    public SkeletonBinary(TextureAtlas atlas) {
    }

    public void setScale(float scale) {
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        return new SkeletonData();
    }
}
