/*
 * Routes libGDX asset loading between two AssetManager instances: one resolves paths inside the
 * app package and the other resolves paths on external storage. Each call picks one by a boolean
 * flag or by SceneData.isSDCard. Both managers are created together in init, and load,
 * finishLoadingAsset, get and update do nothing, or return null or false, while either is absent.
 * Callers queue files with load, advance with update or finishLoading, test readiness with
 * isLoaded or isNoAnimLoaded, and then fetch with get. Load errors are logged, and an external
 * failure also drops the cached scene data named by the failed file's folder.
 */
package com.dradenix.weathersence.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.data.GravityConfig;
import com.dradenix.weathersence.data.SceneData;

import java.io.File;
import java.util.List;

public class InterExterAssetsManager {
    private AssetManager internalAssets;
    private AssetManager externalAssets;

    public InterExterAssetsManager() {
        init();
    }

    /**
     * The fields are not cleared, so a later init call sees them non-null and keeps the disposed
     * managers.
     */
    public void dispose() {
        internalAssets.dispose();
        externalAssets.dispose();
    }

    /**
     * Blocks until the internal queue is done, then until the external one is done.
     */
    public void finishLoading() {
        internalAssets.finishLoading();
        externalAssets.finishLoading();
    }

    public void finishLoadingAsset(boolean isInSdCard, String filename) {
        if (null == internalAssets || null == externalAssets) {
            return;
        }
        if (isInSdCard) {
            externalAssets.finishLoadingAsset(filename);
        } else {
            internalAssets.finishLoadingAsset(filename);
        }
    }

    /**
     * The libGDX AssetManager.get throws if the file has not finished loading, so check isLoaded
     * first.
     */
    public <T> T get(boolean isInSdCard, String fileName, Class<T> type) {
        if (null == internalAssets || null == externalAssets) {
            return null;
        }
        return isInSdCard ? externalAssets.get(fileName, type) : internalAssets.get(fileName, type);
    }

    /**
     * Creates only the managers that are still null, so repeated calls are harmless.
     */
    public void init() {
        if (null == internalAssets) {
            internalAssets = new AssetManager(new InternalFileHandleResolver());
            internalAssets.setErrorListener(new AssetErrorListener() {
                @Override
                public void error(AssetDescriptor asset, Throwable throwable) {
                    MJLogger.postCatchedException(throwable);
                    MJLogger.e("InterExterAssetsManager", throwable.toString() + ":" + asset.toString());
                }
            });
        }
        if (null == externalAssets) {
            externalAssets = new AssetManager(new ExternalFileHandleResolver());
            externalAssets.setErrorListener(new AssetErrorListener() {
                @Override
                public void error(AssetDescriptor asset, Throwable throwable) {
                    // asset.fileName is relative to external storage, so the root is prepended;
                    // for a file ending in 42/scene.atlas the parent folder name, and so the scene
                    // id, is 42.
                    String file = FilePathUtil.getRootMobile() + asset.fileName;
                    String id = new File(file).getParentFile().getName();
                    MJSceneDataManager.Companion.getInstance().removeSceneDataCache(id);
                    MJLogger.postCatchedException(throwable);
                    MJLogger.e("InterExterAssetsManager", throwable.toString() + ":" + asset.toString());
                }
            });
        }
    }

    /**
     * Gravity scenes with a null config or no layers count as loaded without checking anything.
     * Otherwise every layer's scene.atlas, or the preview image or scene.atlas, must be loaded,
     * plus scene_blur_v2.jpg.
     */
    public boolean isLoaded(SceneData data) {
        AssetManager manager;
        boolean loaded = true;
        if (data.isSDCard) {
            manager = externalAssets;
        } else {
            manager = internalAssets;
        }
        if (null == manager) {
            return false;
        }
        if (data.mConfigIsGravity) {
            if (null == data.mGravityConfig) {
                // 没有重力配置，不用判断
                return true;
            }
            List<GravityConfig.ActorLayer> layers = data.mGravityConfig.layers;
            if (layers == null || layers.isEmpty()) {
                return true;
            }

            for (int i = 0; i < data.mGravityConfig.layers.size(); i++) {
                // Non-short-circuit & still queries every layer after a false; for layers a and b
                // it checks a/scene.atlas and b/scene.atlas through getShortPath.
                loaded = loaded & manager.isLoaded(data.getShortPath(data.mGravityConfig.layers.get(i).path + "/" + "scene.atlas"));
            }
        } else {
            if (data.mIsPreviewResource) {
                loaded = manager.isLoaded(data.getShortPath("scene_preview.jpg"));
            } else {
                loaded = manager.isLoaded(data.getShortPath("scene.atlas"));
            }
        }
        return loaded && manager.isLoaded(data.getShortPath("scene_blur_v2.jpg"));
    }

    /**
     * Only the preview image and the blur image are required, with no atlas.
     */
    public boolean isNoAnimLoaded(SceneData data) {
        AssetManager manager;
        if (data.isSDCard) {
            manager = externalAssets;
        } else {
            manager = internalAssets;
        }
        if (null == manager) {
            return false;
        }
        return manager.isLoaded(data.getShortPath("scene_preview.jpg")) && manager.isLoaded(data.getShortPath("scene_blur_v2.jpg"));
    }

    /**
     * Only queues the file; nothing loads until update or finishLoading runs.
     */
    public void load(boolean isInSdCard, String fileName, Class type) {
        if (null == internalAssets || null == externalAssets) {
            return;
        }
        if (isInSdCard) {
            externalAssets.load(fileName, type);
        } else {
            internalAssets.load(fileName, type);
        }
    }

    public boolean update() {
        if (null == internalAssets || null == externalAssets) {
            return false;
        }
        // Both updates are called before combining, so each queue advances on every call; the
        // result is true only when both queues are empty.
        boolean bInternal = internalAssets.update();
        boolean bExternal = externalAssets.update();
        return bInternal && bExternal;
    }
}
