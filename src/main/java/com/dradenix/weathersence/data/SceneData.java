/*
 * Describes one weather scene stored under an MD5-named folder inside a theme, either on external
 * storage or among the bundled assets. It builds each scene file path from the MD5, reads optional
 * scene_config.json and gravity.json to choose between three layouts (gravity layers, preview
 * images only, or one Spine atlas and skeleton), and routes validation, loading and lookup through
 * the matching branch. The usual order is validate, then load to queue assets in an
 * InterExterAssetsManager, then waitLoad to block until they finish, then the getters that fetch
 * textures, atlases and skeleton data. The parsed gravity config is cached in mGravityConfig and
 * shared by all gravity methods.
 */
package com.dradenix.weathersence.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.google.gson.Gson;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FastBlur;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.SceneTheme;
import com.dradenix.weathersence.assets.InterExterAssetsManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SceneData {
    public static final String ATLAS_FILE_NAME = "scene.atlas";
    public static final String ATLAS_SEPARATOR = "/scene.atlas";
    public static final String BG_JPG_NAME = "scene_preview.jpg";
    public static final String BLUR_JPG_NAME = "scene_blur_v2.jpg";
    public static final String PNG_FILE_NAME = "scene.png";
    /**
     * These paths are relative, each prefixed by the MD5 folder: with md5 "abc", mAtlas is
     * "abc/scene.atlas" and mBlur is "abc/scene_blur_v2.jpg"; callers prepend mThemeFolder or the
     * theme folder.
     */
    public String mAtlas;
    public String mBgJpg;
    public String mBlur;
    private final String mShareJpg;
    public final String mEtc1;
    public String mJSON;
    public String mLayers;
    public String mMD5;
    public String mParticle;
    public String mThemeFolder;
    public SceneTheme mTheme;
    /**
     * Picks external files (Gdx.files.external, java.io.File) over bundled assets
     * (Gdx.files.internal, AssetManager) in every branch that touches storage.
     */
    public boolean isSDCard;

    public ParticleEffect mParticleEffect;

    /**
     * Set to true at the end of load, whichever branch ran.
     */
    public boolean mCached = false;
    private Gson mGson;

    public String mKey;
    /**
     * When true and the scene is not a gravity scene, validate, load and waitLoad handle only the
     * preview and blur images.
     */
    public boolean mIsPreviewResource;

    public final boolean mConfigIsGravity; // 是否为重力化场景
    /**
     * Only setUseAnimation and isUseAnimation touch this field; load and waitLoad read the
     * manager-wide useAnimation() instead.
     */
    public boolean useAnimation = true;

    /**
     * Filled lazily by readGravityConfig. waitLoad reads this field directly, so it only sees
     * layers once load or validate has parsed the config.
     */
    public GravityConfig mGravityConfig = null;

    /**
     * Fields are assigned in dependency order: mGson and mThemeMd5Folder must be set before
     * readConfigIsGravity runs, and that call reads the disk inside the constructor.
     */
    public SceneData(String key, String md5, boolean sdcard, SceneTheme theme) {
        this.isSDCard = sdcard;
        mMD5 = md5;
        mTheme = theme;
        mAtlas = mMD5 + File.separator + ATLAS_FILE_NAME;
        mJSON = mMD5 + File.separator + "scene.skel";
        mLayers = mMD5 + File.separator + PNG_FILE_NAME;
        mBlur = mMD5 + File.separator + BLUR_JPG_NAME;
        mBgJpg = mMD5 + File.separator + BG_JPG_NAME;
        mShareJpg = mMD5 + File.separator + "scene_share.jpg";
        mEtc1 = mMD5 + File.separator + "scene.etc1";
        mGson = new Gson();

        // The external folder is the weatherbg path plus theme ID; bundled scenes use the theme's
        // asset folder, which becomes the prefix for asset-manager keys.
        if (sdcard) {
            mThemeFolder = FilePathUtil.getPathWeatherbg() + mTheme.getThemeID() + File.separator;
        } else {
            mThemeFolder = mTheme.getAssetThemeFolder();
        }

        mKey = key;
        // SHORT_MD5_FOLDER (built on mThemeFolder) forms asset-manager keys, while mThemeMd5Folder
        // (built on getThemeFolder) is used for java.io.File existence checks and reads.
        SHORT_MD5_FOLDER = mThemeFolder + mMD5 + File.separator;
        mThemeMd5Folder = mTheme.getThemeFolder() + mMD5 + File.separator;
        LONG_THEME_FOLDER = mTheme.getThemeFolder();
        mConfigIsGravity = readConfigIsGravity();
        MJLogger.d("SceneData", "mConfigIsGravity = " + mConfigIsGravity);
    }

    public final String SHORT_MD5_FOLDER;
    private final String mThemeMd5Folder;
    public final String LONG_THEME_FOLDER;

    /**
     * Returns the cached config if present. A missing, empty or unparsable gravity.json leaves the
     * cache null, so every later call reads the file again.
     */
    private GravityConfig readGravityConfig() {
        if (mGravityConfig != null) {
            return mGravityConfig;
        }

        StringBuilder json = FileTool.readFile(mThemeMd5Folder + "gravity.json", "UTF-8");
        if (json != null && !TextUtils.isEmpty(json.toString())) {
            try {
                mGravityConfig = mGson.fromJson(json.toString(), GravityConfig.class);
            } catch (Exception e) {
                MJLogger.e("SceneData", e.getMessage());
            }
        }
        return mGravityConfig;
    }

    private String getJsonPath() {
        return mThemeFolder + mJSON;
    }

    /**
     * Returns true only when scene_config.json exists, parses, and has gravity equal to 1; any
     * other value, an empty file or a parse error gives false.
     */
    private boolean readConfigIsGravity() {
        String configPath = mThemeMd5Folder + "scene_config.json";
        if (!FileTool.checkFileExisted(configPath)) {
            return false;
        }

        StringBuilder json = FileTool.readFile(configPath, "UTF-8");
        if (json != null && !TextUtils.isEmpty(json.toString())) {
            try {
                SceneConfig cfg = mGson.fromJson(json.toString(), SceneConfig.class);
                return cfg != null && cfg.gravity == 1;
            } catch (Exception e) {
                MJLogger.e("SceneData", e.getMessage());
            }
        }
        return false;
    }

    /**
     * Only queues loads; nothing is ready until waitLoad or finishLoadingAsset runs. Each layer's
     * atlas sits at SHORT_MD5_FOLDER + layer path + "/scene.atlas".
     */
    private void loadGravityAssets(InterExterAssetsManager assets) {
        assets.load(isSDCard, SHORT_MD5_FOLDER + BLUR_JPG_NAME, Texture.class);//模糊背景预览图

        GravityConfig config = readGravityConfig();
        if (config != null && config.layers != null) {
            for (int i = 0, size = config.layers.size(); i < size; ++i) {
                String path = config.layers.get(i).path;
                assets.load(isSDCard, SHORT_MD5_FOLDER + path + "/scene.atlas", TextureAtlas.class);
            }
        }
    }

    private void loadPreviewAssets(InterExterAssetsManager assets) {
        assets.load(isSDCard, mThemeFolder + mBgJpg, Texture.class);//背景预览图
        assets.load(isSDCard, mThemeFolder + mBlur, Texture.class);//模糊背景预览图
    }

    /**
     * Requires gravity.json and both preview JPEGs, a parsable config with a layers list, and an
     * atlas plus a skeleton in every layer folder. An empty layers list passes.
     */
    private boolean validateGravityFiles() {
        MJLogger.d("SceneData", "validate gravity");
        if (!FileTool.checkFileExisted(mThemeMd5Folder + "gravity.json",
                mThemeMd5Folder + BLUR_JPG_NAME,
                mThemeMd5Folder + BG_JPG_NAME)) {
            return false;
        }

        GravityConfig config = readGravityConfig();
        if (config == null || config.layers == null) {
            return false;
        }

        for (int i = 0; i < config.layers.size(); ++i) {
            String path = config.layers.get(i).path;
            if (!FileTool.checkFileExisted(mThemeMd5Folder + path + "/scene.atlas", mThemeMd5Folder + path + File.separator + "scene.skel")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks all five scene files exist, then requires FileTool.decode to succeed on the PNG and
     * both JPEGs; the skeleton and atlas are only checked for existence.
     */
    private boolean validateThemeFiles() {
        String themePath = mTheme.getThemeFolder();
        boolean allExist = FileTool.checkFileExisted(themePath + mJSON,
                themePath + mAtlas,
                themePath + mLayers,
                themePath + mBlur,
                themePath + mBgJpg);

        MJLogger.i("SceneData", "check file existed " + allExist);

        if (allExist) {
            allExist = FileTool.decode(
                    themePath + mLayers,
                    themePath + mBlur,
                    themePath + mBgJpg);
            MJLogger.i("SceneData", "file decode result " + allExist);
        }

        return allExist;
    }
    /**
     * Makes sure folderStr holds a readable scene_blur_v2.jpg, blurring scene_preview.jpg into it
     * when the blur file is absent or unreadable. Returns false for an empty path, a missing
     * folder or a plain file, a missing preview, a failed decode or blur, or any throwable.
     */
    public static boolean generateBlurImgSync(String folderStr){
        if(TextUtils.isEmpty(folderStr)){
            MJLogger.i("generateBlurImgSync","folderStr not valid return failed");
            return false;
        }
        try{
            File folder = new File(folderStr);
            if(!folder.exists() || folder.isFile()){
                MJLogger.i("generateBlurImgSync","folder not valid return failed");
                return false;
            }
            File blurImgFile = new File(folder,BLUR_JPG_NAME);
            if(blurImgFile.exists()){
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the header, so a blur file counts as valid when
                // its width and height come back positive and nothing is allocated for pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(blurImgFile.getAbsolutePath(),options);
                if(!options.mCancel && options.outWidth > 0 && options.outHeight > 0){
                    MJLogger.i("generateBlurImgSync","blurImgFile exist and is valid return success");
                    return true;
                }
            }
            File previewImgFile = new File(folder,BG_JPG_NAME);
            if(!previewImgFile.exists()){
                MJLogger.i("generateBlurImgSync","previewImgFile not exist return failed");
                return false;
            }
            // Picasso's get() loads synchronously and refuses the main thread; that exception is
            // caught below and the method returns false.
            Bitmap previewBitmap = Picasso.get().load(previewImgFile).get();
            if(previewBitmap == null || previewBitmap.isRecycled()){
                return false;
            }
            Bitmap blurBitmap = FastBlur.doBlur(previewBitmap, 60, 4.0F, true);
            if(blurBitmap == null || blurBitmap.isRecycled()){
                return false;
            }
            FileTool.writeBitmap(blurImgFile, blurBitmap, 85);
            MJLogger.i("generateBlurImgSync","blurImgFile generate success");
            return true;
        }catch(Throwable e){
            MJLogger.e("generateBlurImgSync",e);
        }
        return false;
    }
    /**
     * Same pattern as validateThemeFiles, limited to the blur and preview JPEGs.
     */
    private boolean validatePreviewFiles() {
        String themePath = mTheme.getThemeFolder();

        boolean allExist = FileTool.checkFileExisted(
                themePath + mBlur,
                themePath + mBgJpg);

        MJLogger.d("SceneData", "check file existed " + allExist);

        if (allExist) {
            allExist = FileTool.decode(
                    themePath + mBlur,
                    themePath + mBgJpg);
            MJLogger.d("SceneData", "file decode result " + allExist);
        }

        return allExist;
    }


    /**
     * Bundled scenes always pass. External scenes first try to create the blur image, so the file
     * checks below see a freshly generated blur when only the preview was shipped.
     */
    public boolean validate() {
        if (!isSDCard) {
            return true;
        }
        // 模糊图缺失时由预览图生成
        generateBlurImgSync(mThemeMd5Folder);
        if (mConfigIsGravity) {
            return validateGravityFiles();

        } else if (mIsPreviewResource) {
            return validatePreviewFiles();

        } else {
            return validateThemeFiles();
        }
    }

    /**
     * Prefixes relativePath with SHORT_MD5_FOLDER; with md5 "abc" and "bg.png" the result is
     * mThemeFolder + "abc/bg.png".
     */
    public String getShortPath(String relativePath) {
        return SHORT_MD5_FOLDER + relativePath;
    }

    /**
     * load assets
     */
    public void load(InterExterAssetsManager assets) {
        if (MJSceneDataManager.Companion.getInstance().useAnimation()) {
            if (mConfigIsGravity) {
                loadGravityAssets(assets);

            } else if (mIsPreviewResource) {
                loadPreviewAssets(assets);

            } else {
                assets.load(isSDCard, mThemeFolder + mAtlas, TextureAtlas.class);//载入动画图集文件
                assets.load(isSDCard, mThemeFolder + mBlur, Texture.class);//模糊背景预览图

                if (mParticle != null) {
                    // Runs only after checkParticle or setParticle has set mParticle; otherwise no
                    // effect is built.
                    ParticleEffect particle = new ParticleEffect();
                    // The particle atlas is held by the assets manager like the scene's atlas, so a
                    // later load reuses it and the manager's dispose releases its textures.
                    String particleAtlasPath = mThemeFolder + mMD5 + File.separator + "particle.atlas";
                    assets.load(isSDCard, particleAtlasPath, TextureAtlas.class);
                    // The atlas is finished synchronously here because ParticleEffect.load needs
                    // the atlas object right away.
                    assets.finishLoadingAsset(isSDCard, particleAtlasPath);
                    TextureAtlas particleAtlas = assets.get(isSDCard, particleAtlasPath, TextureAtlas.class);
                    if (isSDCard) {
                        particle.load(Gdx.files.external(mParticle), particleAtlas);
                    } else {
                        particle.load(Gdx.files.internal(mParticle), particleAtlas);
                    }
                    for (ParticleEmitter emitter : particle.getEmitters()) {
                        ParticleEmitter.ExtraValue extraValue = emitter.getExtraValue();
                        // Each emitter is placed from two weighted terms per axis: screenRatioW
                        // 0.5 with bgRatioW 0 gives x = 0.5 × 720 = 360, and screenRatioH 0 with
                        // bgRatioH 0.5 gives y = 667.
                        emitter.setPosition(extraValue.getScreenRatioW() * 720.0F + extraValue.getBgRatioW() * 750.0F,
                                extraValue.getScreenRatioH() * 1280.0F
                                        + extraValue.getBgRatioH() * 1334.0F);
                    }
                    // Advances the effect 50 times by the current frame delta, so it starts
                    // already in motion instead of empty.
                    for (int i = 0; i < 50; i++) {
                        particle.update(Gdx.graphics.getDeltaTime());
                    }
                    mParticleEffect = particle;
                }
            }
        } else {
            // Without animation the preview and blur images are queued, plus the atlas for plain
            // scenes; gravity layer atlases and particles are skipped.
            loadPreviewAssets(assets);
            if (!mConfigIsGravity && !mIsPreviewResource) {
                assets.load(isSDCard, mThemeFolder + mAtlas, TextureAtlas.class);//载入动画图集文件
            }
        }

        mCached = true;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * Returns one atlas per gravity layer whose atlas file exists, skipping missing ones, so list
     * positions may not match config.layers. Each atlas must already be loaded, or assets.get
     * fails.
     */
    public ArrayList<TextureAtlas> getGravityAtlasTexture(InterExterAssetsManager assets) {
        ArrayList<TextureAtlas> xmls = new ArrayList<>();

        GravityConfig config = readGravityConfig();
        if (config != null && config.layers != null) {
            for (int i = 0; i < config.layers.size(); ++i) {
                String path = config.layers.get(i).path;
                if (FileTool.checkFileExisted(mThemeMd5Folder + path + "/scene.atlas")) {
                    xmls.add(assets.get(isSDCard, SHORT_MD5_FOLDER + path + "/scene.atlas", TextureAtlas.class));
                }
            }
        }

        return xmls;
    }

    public TextureAtlas getAtlasTexture(InterExterAssetsManager assets) {
        return assets.get(isSDCard, mThemeFolder + mAtlas, TextureAtlas.class);
    }

    /**
     * Only gravity scenes with a scene_share.jpg on disk use it; all others fall back to the
     * preview image.
     */
    public Uri getCurShareBgUri() {
        File shareFile = new File(mTheme.getThemeFolder() + mShareJpg);

        if (mConfigIsGravity && shareFile.exists()) {
            return Uri.fromFile(shareFile);

        } else {
            return getCurrentBgKey();
        }
    }

    /**
     * @return current bg key path
     */
    public Uri getCurrentBgKey() {
        if (isSDCard) {
            return Uri.fromFile(new File(mTheme.getThemeFolder() + mBgJpg));
        } else {
            return Uri.parse(SceneTheme.ASSETS_FOLDER + mBgJpg);
        }
    }

    public Uri getCurrentBlurKey() {
        if (isSDCard) {
            return Uri.fromFile(new File(mTheme.getThemeFolder() + mBlur));
        } else {
            return Uri.parse(SceneTheme.ASSETS_FOLDER + mBlur);
        }
    }


    /**
     * Needs the scene atlas loaded first. The scale is applied only when reading from bundled
     * assets; external skeletons are read at the default scale.
     */
    public SkeletonData getSkeletonData(InterExterAssetsManager assets, float scale) {
        try {
            SkeletonBinary skeletonBinary = new SkeletonBinary(getAtlasTexture(assets));

            String jsonPath = getJsonPath();
            if (isSDCard) {
                return skeletonBinary.readSkeletonData(Gdx.files.external(jsonPath));

            } else {
                skeletonBinary.setScale(scale);
                return skeletonBinary.readSkeletonData(Gdx.files.internal(jsonPath));
            }
        } catch (Throwable e) {
            MJLogger.e("SceneData", e);
            // Any failure, including a missing atlas, drops this MD5 from the manager's cache and
            // returns null.
            MJSceneDataManager.Companion.getInstance().removeSceneDataCache(mMD5);
            return null;
        }
    }

    /**
     * Returns an empty list when there is no config, and null when any layer lacks its files or
     * reading fails; otherwise one GravitySkeleton per layer, in config order.
     */
    public ArrayList<GravitySkeleton> getGravitySkeletonData(InterExterAssetsManager assets, float scale) {
        ArrayList<GravitySkeleton> list = new ArrayList<>();

        GravityConfig config = readGravityConfig();
        if (config == null || config.layers == null) {
            return list;
        }
        try {
            for (int i = 0, size = config.layers.size(); i < size; ++i) {
                String path = config.layers.get(i).path;
                if (!FileTool.checkFileExisted(mThemeMd5Folder + path + "/scene.atlas",
                        mThemeMd5Folder + path + File.separator + "scene.skel")) {
                    return null;
                }

                TextureAtlas texture = assets.get(isSDCard, SHORT_MD5_FOLDER + path + "/scene.atlas", TextureAtlas.class);
                SkeletonBinary skeletonBinary = new SkeletonBinary(texture);

                SkeletonData skeletonData;
                skeletonBinary.setScale(scale);
                if (isSDCard) {
                    skeletonData = skeletonBinary.readSkeletonData(Gdx.files.external(SHORT_MD5_FOLDER + path + File.separator + "scene.skel"));
                } else {

                    skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal(SHORT_MD5_FOLDER + path + File.separator + "scene.skel"));
                }

                list.add(new GravitySkeleton(config.layers.get(i), skeletonData));
            }
        } catch (Throwable e) {
            MJLogger.e("SceneData", e);
            MJSceneDataManager.Companion.getInstance().removeSceneDataCache(mMD5);
            return null;
        }

        return list;
    }

    @Nullable
    public String getKey() {
        return mKey;
    }

    /**
     * Both getters need the matching image loaded and finished through load and waitLoad.
     */
    public Texture getPreviewTextrue(InterExterAssetsManager assets) {
        return assets.get(isSDCard, mThemeFolder + mBgJpg, Texture.class);
    }

    public Texture getBlurTexture(InterExterAssetsManager assets) {
        return assets.get(isSDCard, mThemeFolder + mBlur, Texture.class);
    }

    public String getETC1Path() {
        // The preview JPEG: validate() never asks for scene.etc1, and the bundled scenes lack it.
        return mThemeFolder + mBgJpg;
    }

    /**
     * mParticle is a full path, so load passes it straight to Gdx.files; the particle atlas is
     * expected beside it in the same MD5 folder.
     */
    public void setParticle() {
        mParticle = mThemeFolder + mMD5 + File.separator + "particle.p";
        MJLogger.d("SceneData", "mParticle:" + mParticle);
    }

    /**
     * Calls setParticle when any file in the MD5 folder has "particle" in its name; a missing
     * folder or a failed asset listing leaves mParticle unchanged.
     */
    public void checkParticle() {
        String[] fileNames = null;
        if (isSDCard) {
            fileNames = new File(mTheme.getThemeFolder() + mMD5).list();

        } else {
            try {
                fileNames = AppDelegate.getAppContext().getAssets().list(mThemeFolder + mMD5 + File.separator);
            } catch (Throwable e) {
                MJLogger.e("SceneData", e);
            }
        }

        if (fileNames != null) {
            for (String fileName : fileNames) {
                if (fileName.contains("particle")) {
                    setParticle();
                    return;
                }
            }
        }
    }

    /**
     * Blocks until the assets queued by load finish, mirroring its branches; it must run after
     * load, since finishing an unqueued asset fails.
     */
    public void waitLoad(InterExterAssetsManager assets) {
        if (MJSceneDataManager.Companion.getInstance().useAnimation()) {
            if (mConfigIsGravity) {
                // Uses the cached config only, so layers are waited on only once readGravityConfig
                // has run.
                if (mGravityConfig != null && mGravityConfig.layers != null) {
                    for (int i = 0; i < mGravityConfig.layers.size(); ++i) {
                        String path = mGravityConfig.layers.get(i).path;
                        if (FileTool.checkFileExisted(mThemeMd5Folder + path + "/scene.atlas")) {
                            assets.finishLoadingAsset(isSDCard, SHORT_MD5_FOLDER + path + "/scene.atlas");
                        }
                    }
                }
            } else if (mIsPreviewResource) {
                assets.finishLoadingAsset(isSDCard, mThemeFolder + mBlur);
                assets.finishLoadingAsset(isSDCard, mThemeFolder + mBgJpg);

            } else {
                assets.finishLoadingAsset(isSDCard, mThemeFolder + mAtlas);
            }
            // mThemeFolder + mBlur equals SHORT_MD5_FOLDER + BLUR_JPG_NAME, so this also finishes
            // the blur queued by loadGravityAssets.
            assets.finishLoadingAsset(isSDCard, mThemeFolder + mBlur);
        } else {
            assets.finishLoadingAsset(isSDCard, mThemeFolder + mBgJpg);
            assets.finishLoadingAsset(isSDCard, mThemeFolder + mBlur);
        }
    }

    public boolean isUseAnimation() {
        return useAnimation;
    }

    /**
     * True for gravity scenes and for every bundled scene, whatever its config.
     */
    public boolean isGravityRes() {
        return mConfigIsGravity || !isSDCard;
    }
}
