// Stand-in for libGDX (see com.badlogic.gdx.Gdx): the regions packed into atlas pages. The pages are GL textures, so nothing is
// read here.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

public class TextureAtlas implements Disposable {
    public TextureAtlas(FileHandle packFile) {
    }

    @Override
    public void dispose() {
    }
}
