/*
 * An AssetManager whose resolver treats every asset name as an absolute filesystem path, so ad
 * frames can be loaded from files on device storage.
 */
package com.dradenix.weathersence.framead;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

class BackgroundAdAssertManager extends AssetManager {
    BackgroundAdAssertManager() {
        super(new FileHandleResolver() {
            @Override
            public FileHandle resolve(String fileName) {
                return Gdx.files.absolute(fileName);
            }
        });
    }
}
