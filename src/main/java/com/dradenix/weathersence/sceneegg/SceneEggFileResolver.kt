/*
 * Lets libGDX asset loading treat every requested file name as an absolute filesystem path.
 */
package com.dradenix.weathersence.sceneegg

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle

/**
 * 资源加载器，按绝对路径解析文件
 *
 */
internal object SceneEggFileResolver : FileHandleResolver {
    /**
     * This only builds a handle; it does not check that the file exists.
     */
    override fun resolve(filename: String): FileHandle {
        return Gdx.files.absolute(filename)
    }
}
