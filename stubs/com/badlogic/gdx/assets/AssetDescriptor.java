// Stand-in for libGDX (see com.badlogic.gdx.Gdx): names an asset to load and its type.
package com.badlogic.gdx.assets;

public class AssetDescriptor<T> {
    public final String fileName;
    public final Class<T> type;

    public AssetDescriptor(String fileName, Class<T> type) {
        this.fileName = fileName;
        this.type = type;
    }

    @Override
    public String toString() {
        return fileName + ", " + type.getName();
    }
}
