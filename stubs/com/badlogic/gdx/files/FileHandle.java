// Stand-in for libGDX: a file by path and kind (internal asset, external storage, absolute path).
package com.badlogic.gdx.files;

public class FileHandle {
    private final String path;

    public FileHandle(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }
}
