// Stand-in for libGDX: the files module (never created here, see Gdx).
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    FileHandle internal(String path);

    FileHandle external(String path);

    FileHandle absolute(String path);
}
