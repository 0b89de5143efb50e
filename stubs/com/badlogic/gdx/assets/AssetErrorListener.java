// Stand-in for libGDX (see com.badlogic.gdx.Gdx): told when an asset cannot be loaded.
package com.badlogic.gdx.assets;

public interface AssetErrorListener {
    void error(AssetDescriptor asset, Throwable throwable);
}
