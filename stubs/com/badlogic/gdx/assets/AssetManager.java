// Stand-in for libGDX (see com.badlogic.gdx.Gdx): loads assets by name. Textures and atlases are the plain stand-ins here (no GL,
// nothing decoded), so loading one only makes the object; another type is reported to the
// error listener.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads every queued texture or atlas in one update; libGDX throws on load for a type with no
 * loader, but here it reaches the listener, if one is set, only at update.
 */
public class AssetManager implements Disposable {
    private final FileHandleResolver resolver;
    private final List<AssetDescriptor<?>> queue = new ArrayList<>();
    private final Map<String, Object> assets = new HashMap<>();
    private AssetErrorListener errorListener;

    public AssetManager(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    public void setErrorListener(AssetErrorListener listener) {
        errorListener = listener;
    }

    public <T> void load(String fileName, Class<T> type) {
        if (!assets.containsKey(fileName)) {
            queue.add(new AssetDescriptor<>(fileName, type));
        }
    }

    /** Loads what is queued; true when nothing is left to load. */
    public boolean update() {
        while (!queue.isEmpty()) {
            AssetDescriptor<?> asset = queue.remove(0);
            FileHandle file = resolver.resolve(asset.fileName);
            if (asset.type == Texture.class) {
                assets.put(asset.fileName, new Texture(file));
            } else if (asset.type == TextureAtlas.class) {
                assets.put(asset.fileName, new TextureAtlas(file));
            } else if (errorListener != null) {
                errorListener.error(asset, new IllegalArgumentException("No loader for type: " + asset.type.getName()));
            }
        }
        // Always true after one call, unlike libGDX, which loads in steps and returns false until
        // done.
        return true;
    }

    public void finishLoading() {
        update();
    }

    public void finishLoadingAsset(String fileName) {
        update();
    }

    public boolean isLoaded(String fileName) {
        return assets.containsKey(fileName);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String fileName) {
        T asset = (T) assets.get(fileName);
        if (asset == null) {
            throw new IllegalStateException("Asset not loaded: " + fileName);
        }
        return asset;
    }

    public <T> T get(String fileName, Class<T> type) {
        // The type is ignored here, unlike libGDX, which looks the asset up by its type too.
        return get(fileName);
    }

    @Override
    public void dispose() {
        for (Object asset : assets.values()) {
            ((Disposable) asset).dispose();
        }
        assets.clear();
        queue.clear();
    }
}
