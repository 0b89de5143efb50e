/*
 * Renders animated weather scenes, an avatar, ad backgrounds and blur overlays as a libGDX
 * ApplicationListener on a 720x1280 world. create builds the camera, batch, viewport, a first
 * stage showing a placeholder image for the matched weather scene, the fade actions and the ad
 * layers. Each render call advances the fade actions and runs updateScene. updateScene polls the
 * asset manager, turns a loaded pendingScene into nextStage and cross-fades it over currentStage.
 * It then draws at most one kind of ad, the avatar and the blur layer, and sleeps to cap the frame
 * rate. Scene requests enter through setSkeletonData or resume and are held in pendingAction while
 * a switch is fading. The external sceneAlpha from setSceneAlpha raises blur and mask opacity
 * while it lowers ad opacity.
 */
package com.dradenix.weathersence.screen;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.facebook.device.yearclass.YearClass;
import com.dradenix.MJRender;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.SceneTheme;
import com.dradenix.weathersence.actor.GravityActor;
import com.dradenix.weathersence.actor.IGravityActor;
import com.dradenix.weathersence.actor.ImageActor;
import com.dradenix.weathersence.actor.ParticleActor;
import com.dradenix.weathersence.adavatar.AdAvatarResourceLoader;
import com.dradenix.weathersence.adavatar.LoadAdMonaResourceCallback;
import com.dradenix.weathersence.assets.InterExterAssetsManager;
import com.dradenix.weathersence.avatar.AvatarConfig;
import com.dradenix.weathersence.avatar.AvatarResource;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.avatar.ClickEventHandler;
import com.dradenix.weathersence.avatar.IClickEventHandler;
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper;
import com.dradenix.weathersence.coordinates.ActorPositionHelper;
import com.dradenix.weathersence.coordinates.FoldScreenHelper;
import com.dradenix.weathersence.data.GravityConfig;
import com.dradenix.weathersence.data.GravitySkeleton;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.framead.AdAnimationActor;
import com.dradenix.weathersence.framead.AdAnimationLayer;
import com.dradenix.weathersence.framead.AdBgType;
import com.dradenix.weathersence.framead.AdStaticLayer;
import com.dradenix.weathersence.framead.BgAdAnimationPlayListener;
import com.dradenix.weathersence.framead.StaticAdCallBack;
import com.dradenix.weathersence.sceneegg.EggData;
import com.dradenix.weathersence.skeletonad.OnSkeletonAdBgClickListener;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgWorker;
import com.dradenix.weathersence.stage.MJStage;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * create must run first, because render, resize and most public methods dereference the camera,
 * batch, viewport, stages and actions it builds.
 */
public class MJScreen implements ApplicationListener {
    public static final String TAG = "MJScreen";
    public static final String ANIMATION = "animation";
    /**
     * checkClick forwards touches to the skeleton ad only while sceneAlpha is below this value,
     * that is, while the blur overlay is nearly transparent.
     */
    public static final float MIN_ALPHA = 0.1F;

    /**
     * Scene's alpha value.
     */
    private float sceneAlpha = 0;

    /**
     * Factor for interpolate switch alpha value.
     */
    private float switchAlpha = 1;

    /**
     * Target seconds per frame, 1/30 until create replaces it with 1/getTargetFps(). render sleeps
     * for the part of this interval that a frame did not use. The field is static, so all
     * instances share it.
     */
    private static float frameInterval = 1f / 30f;

    /**
     * Set to an ortho projection of 720x1280 in create. It is shared by the viewport, click
     * handling and the screenshot unprojection.
     */
    OrthographicCamera camera;

    /**
     * One batch is passed to every stage and used by the direct draw helpers. Each helper wraps
     * its own begin/end pair.
     */
    private PolygonSpriteBatch batch;
    /**
     * Holds an MJRender created in create with premultiplied alpha turned off. Every skeleton
     * actor built here uses it.
     */
    SkeletonRenderer skeletonRenderer;
    /**
     * Both are filled by refreshWeatherScene. avatar is only replaced when weather data exists.
     */
    private Avatar avatar;
    private Weather weather;

    /**
     * Last surface size handled by resize. It is 0 before the first resize, which makes
     * onSizeChange skip its aspect comparison.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Singleton that matches scenes to icon ids and reports whether frame animation is on. The
     * result can change between frames, so callers query it each time.
     */
    private MJSceneDataManager sceneDataManager = MJSceneDataManager.Companion.getInstance();
    /**
     * Scene matched for the current weather in refreshWeatherScene. create builds the first stage
     * from it and needs it to be non-null.
     */
    private SceneData matchedScene;

    /**
     * Scale computed in create from the placeholder's height. setupGravityStage also passes it to
     * every GravityActor.
     */
    private float actorScale;

    /**
     * currentStage is the stage on screen. nextStage is non-null only while a new stage is fading
     * in, and updateScene promotes it once the fade ends.
     */
    private MJStage currentStage;
    private MJStage nextStage;

    /**
     * True from startSwitchFade until updateScene sees switchAlpha reach 0. While it is true,
     * setSkeletonData defers requests instead of loading them.
     */
    private boolean switching;
    /**
     * The first avatar draw after create or a resize uses alpha 0. That draw clears this flag.
     */
    private boolean firstDraw = true;

    /**
     * Loads scene assets. updateScene advances it every frame and dispose releases it.
     */
    private InterExterAssetsManager assetsManager = new InterExterAssetsManager();
    /**
     * Scene whose assets are being loaded for the next switch. createStage, or a failed setup
     * step, sets it back to null so that updateScene stops retrying it.
     */
    private SceneData pendingScene;
    /**
     * Desired static ad state. setShowAdBg toggles it and starts the matching fade.
     */
    private boolean showAdBg = false;
    /**
     * When true, the next updateScene posts one SceneLoadSuccessEvent. pause sets it again.
     */
    private boolean needSceneEvent = true;
    /**
     * MD5 of the last scene requested through setSkeletonData. resize clears it on a fold-style
     * aspect so that the next request reloads even the same scene.
     */
    private String currentMd5 = "";
    /**
     * x and y gravity copied from SensorHolder once per frame and passed to every IGravityActor in
     * both stages.
     */
    private float[] gravityVector = new float[2];
    /**
     * The result of AvatarConfig.noNeedDrawAvatar is cached here. frameCounter refreshes it only
     * once every 31 frames.
     */
    private boolean noNeedAvatar = false;
    private int frameCounter = 0;
    /**
     * Avatar skeleton holder fetched in loadAvatar. It is rebuilt after large aspect changes.
     */
    private AvatarResource avatarResource;

    /**
     * Static full-screen ad images plus the dark mask layer added in create.
     */
    private AdStaticLayer adStaticLayer;
    /**
     * None of these actions is attached to an actor. render calls act on each one manually, and
     * the code reads its color's alpha as a fade factor. In create, show, ske and switch get a 0.3
     * s duration with alpha targets 1, 1 and 0, and hide gets target 0.
     */
    private AlphaAction showAdAction;
    private AlphaAction hideAdAction;
    private AlphaAction switchAction;
    private AlphaAction skeAlphaAction;
    /**
     * Plays frame-animation ads. It is drawn inside drawStaticAd at opacity 1 - sceneAlpha.
     */
    private AdAnimationActor adAnimationActor;

    /**
     * FillViewport over a 720x1280 world. Stages, avatar layout and the screenshot crop all map
     * through it.
     */
    private FillViewport viewport;
    /**
     * A setSkeletonData request received while switching. Only the latest one is kept, and
     * updateScene runs it when the current fade finishes.
     */
    @Nullable
    private Runnable pendingAction;
    /**
     * Returned by getIClickEventHandler, which first fills in the camera and the avatar skeleton.
     */
    private IClickEventHandler clickHandler;
    /**
     * Owns the skeleton ad, its egg, its blur actor and the previous pair used for cross-fading.
     * create sets it, and every use checks it for null.
     */
    @Nullable
    private SkeletonAdBgWorker skeletonAdBgWorker;

    /**
     * Updated in createStage from the new scene, so they are null until the first scene switch.
     */
    private Uri blurUri;
    private Uri bgUri;
    private Uri shareBgUri;
    /**
     * Texture behind create's initial preview actor. It is kept only so dispose can release it.
     */
    private Texture placeholderTexture;

    /**
     * Builds a stage for sceneData, blocking in waitLoad until its assets are ready. With
     * animation on, it uses a gravity stage, a preview image or a single looping skeleton with
     * optional particles. With animation off, it uses only a preview image. A transparent blur
     * actor is always attached. Returns null when the skeleton data is missing, so no fade starts
     * and, with pendingScene cleared, the scene is not retried.
     */
    @Nullable
    private MJStage createStage(SceneData sceneData){
        sceneData.waitLoad(assetsManager); // 先等待资源加载完毕
        boolean useAnimation = sceneDataManager.useAnimation(); // 判断是否用帧动画
        // The mode is stored on the scene so that resume can detect a later change of the global
        // setting and rebuild the scene.
        sceneData.setUseAnimation(useAnimation);

        MJStage stage = new MJStage(sceneData, viewport, batch, true);
        if (useAnimation){
            // Gravity scenes split into several layered skeletons. setupGravityStage clears
            // pendingScene itself when it finds none.
            if (sceneData.mConfigIsGravity) {
                boolean gravityOp = setupGravityStage(sceneData, stage);
                MJLogger.i("SwitchScreen","afterLoadNextStageAssets: " + gravityOp);
                if (!gravityOp) {
                    // Returning null keeps nextStage null, so updateScene never calls
                    // startSwitchFade for this scene.
                    return null;
                }
            } else if (sceneData.mIsPreviewResource) {
                // setupPreviewStage returns true in every case, so this branch does not abort.
                boolean previewOp = setupPreviewStage(sceneData, stage);
                if (!previewOp) {
                    return null;
                }
            } else {
                // The scale and position tables differ for gravity-sized resources, so both
                // lookups pass isGravityRes.
                float actorScale = ActorPositionHelper.INSTANCE.getActorScale(sceneData.isGravityRes(), true);
                SkeletonData SkeletonData = sceneData.getSkeletonData(assetsManager, actorScale);
                // Clearing pendingScene here stops updateScene from calling createStage again on
                // every frame for a scene that cannot load.
                if (SkeletonData == null) {
                    pendingScene = null;
                    return null;
                }
                Skeleton Skeleton = new Skeleton(SkeletonData);
                AnimationStateData AnimationStateData = new AnimationStateData(SkeletonData);
                AnimationState AnimationState = new AnimationState(AnimationStateData);
                // Track 0 loops only when the data has an animation called "animation". Otherwise
                // the skeleton stays in its setup pose.
                Animation animation = SkeletonData.findAnimation(ANIMATION);
                if (animation != null) {
                    AnimationState.setAnimation(0, animation, true);
                }
                Actor skeletonActor = new SkeletonActor(skeletonRenderer, Skeleton, AnimationState);
                Vector2 pos = ActorPositionHelper.INSTANCE.getStaticSceneActor(sceneData.isGravityRes(), true);
                // Gravity-sized resources anchor at 1334 world units times the scale, for example
                // y = 667 at scale 0.5. Other resources are placed 1334 units above the helper's
                // y.
                if (sceneData.isGravityRes()) {
                    skeletonActor.setPosition(pos.x, actorScale * 1334f);
                } else {
                    skeletonActor.setPosition(pos.x, pos.y + 1334f);
                }
                stage.getAnimationsState().add(AnimationState);
                stage.getSkeletons().add(Skeleton);
                stage.addActor(skeletonActor);
                // The particle actor is also stored on the stage so that updateScene can fade it
                // during a switch.
                if (sceneData.mParticleEffect != null) {
                    ParticleActor particleActor = new ParticleActor(sceneData.mParticleEffect);
                    stage.setParticleActor(particleActor);
                    stage.addActor(particleActor);
                }
            }
        } else {
            // Without frame animation, the stage shows only the static preview. An image taller
            // than 1700 units selects the tall layout for both scale and position.
            Texture previewTextrue = sceneData.getPreviewTextrue(assetsManager);
            ImageActor previewActor = new ImageActor(new TextureRegion(previewTextrue));
            Vector2 pos = ActorPositionHelper.INSTANCE.getStaticSceneActor(previewActor.getHeight() > 1700, true);
            previewActor.setScale(ActorPositionHelper.INSTANCE.getActorScale(previewActor.getHeight() > 1700, true));
            previewActor.setPosition(pos.x, pos.y);
            stage.addActor(previewActor);
            stage.setPreviewActor(previewActor);
        }
        //预热缓存高斯背景图
        blurUri = sceneData.getCurrentBlurKey();
        bgUri = sceneData.getCurrentBgKey();
        shareBgUri = sceneData.getCurShareBgUri();
        // fetch loads into Picasso's cache without a target, so later loads of these blur and
        // background Uris are fast. The getters here expose the same Uris.
        Picasso.get().load(blurUri).fetch();
        Picasso.get().load(bgUri).fetch();

        // The blur actor starts fully transparent. updateScene later ties its alpha to sceneAlpha.
        ImageActor blurActor = new ImageActor(new TextureRegion(sceneData.getBlurTexture(assetsManager)));
        Vector2 pos = ActorPositionHelper.INSTANCE.getStaticSceneActor(sceneData.isGravityRes(), true);
        blurActor.setScale(ActorPositionHelper.INSTANCE.getActorScale(sceneData.isGravityRes(), true));
        blurActor.setPosition(pos.x, pos.y);
        blurActor.getColor().a = 0;
        // The blur size is forced to 750 wide and to 1334 or 1724 high by resource kind, whatever
        // the texture's own size.
        if (!sceneData.isGravityRes()) {
            blurActor.setWidth(750);
            blurActor.setHeight(1334);
        }
        else{
            blurActor.setWidth(750);
            blurActor.setHeight(1724);
        }
        stage.setBlurActor(blurActor);

        // requestRendering asks for a frame even when libGDX is in non-continuous mode, so the new
        // stage's fade can start.
        pendingScene = null;
        Gdx.graphics.requestRendering();
        return stage;
    }

    /**
     * Reuses the shared AvatarResource and loads the avatar for the current avatar data into this
     * viewport.
     */
    private void loadAvatar(SkeletonRenderer skeletonRenderer) {
        avatarResource = AvatarResource.getAvatarResource();
        avatarResource.load(skeletonRenderer, avatar, viewport);
    }

    /**
     * Ad opacity is the inverse of sceneAlpha. For example, sceneAlpha 0.25 draws the frame
     * animation at 0.75.
     */
    private void drawAdAnimation() {
        adAnimationActor.draw(batch, 1 - sceneAlpha);
    }

    /**
     * Draws the ad avatar instead of the normal one. It is skipped while a static ad avatar or
     * quick change is showing.
     */
    private void drawAvatarActor(SkeletonActor skeletonActor) {
        if (AvatarConfig.getInstance().isStaticAdAvatarShow() || AvatarConfig.getInstance().isQuickChangeShow()) return;
        batch.begin();
        AdAvatarResourceLoader loader = AdAvatarResourceLoader.getInstance();
        // The skeleton advances only while the loader is resumed, so a paused loader freezes the
        // pose but still draws it.
        if (loader.isResumed()) {
            skeletonActor.act(Gdx.graphics.getDeltaTime());
        }
        // The first draw after create or a resize is invisible (alpha 0) and clears firstDraw.
        // Later draws are opaque.
        if (firstDraw) {
            skeletonActor.draw(batch, 0f);
            firstDraw = false;
        } else {
            skeletonActor.draw(batch, 1f);
        }
        batch.end();
    }

    /**
     * Static image ads are drawn at 1 - sceneAlpha, with a second fade factor that follows
     * whichever show or hide transition is active.
     */
    private void drawStaticAd() {
        if (isStaticAdVisible()) {
            // While the hide fade still has alpha above 0, its value is used. Otherwise the show
            // fade's alpha applies, which rises after setShowAdBg(true).
            float beginAlpha = hideAdAction.getColor().a != 0 ? hideAdAction.getColor().a : showAdAction.getColor().a;
            adStaticLayer.draw(batch, 1 - sceneAlpha, beginAlpha);
            drawAdAnimation();
        }
    }

    /**
     * Cross-fades the skeleton ad and its egg using skeAlphaAction, which showAdEgg restarts at
     * alpha 0. While the fade is below 1, the previous actors are drawn opaque underneath and the
     * new ones on top at the fade alpha.
     */
    private void drawSkeletonAd() {
        Actor skeletona = null;
        Actor egg = null;
        if (skeletonAdBgWorker != null) {
            skeletona = skeletonAdBgWorker.getSkeActor();
            egg = skeletonAdBgWorker.getEggActor();
        }
        // Nothing is drawn unless the worker holds a visible skeleton ad. The last-actor
        // references are then also left untouched.
        boolean visible = skeletona != null && skeletona.isVisible();
        if (visible) {
            batch.begin();
            float beginAlpha = skeAlphaAction.getColor().a;//just use a color
            // Example: 0.15 s into the 0.3 s fade the alpha is partway, so the old skeleton still
            // shows through. Once it reaches 1, the old references are dropped.
            if (beginAlpha != 1) {
                Actor lastSke = skeletonAdBgWorker.getLastSkeActor();
                if (lastSke != null) {
                    lastSke.act(Gdx.graphics.getDeltaTime());
                    lastSke.draw(batch, 1f);
                }
            }else{
                // After the fade completes, the previous actors are released so they are neither
                // drawn nor kept alive.
                skeletonAdBgWorker.setLastSkeActor(null);
                skeletonAdBgWorker.setLastEggActor(null);
            }
            skeletona.act(Gdx.graphics.getDeltaTime());
            skeletona.draw(batch, beginAlpha);
            // The egg is drawn only when it exists and is visible. showAdEgg ties its visibility
            // to canClickAd.
            if(egg != null && egg.isVisible()){
                Actor lastEgg = skeletonAdBgWorker.getLastEggActor();
                egg.act(Gdx.graphics.getDeltaTime());
                // An unchanged egg, kept by showAdEgg because its MD5 matched, is drawn opaque
                // without a cross-fade.
                if (egg != lastEgg) {
                    if (beginAlpha != 1 && lastEgg != null) {
                        lastEgg.act(Gdx.graphics.getDeltaTime());
                        lastEgg.draw(batch, 1f);
                    }
                    egg.draw(batch, beginAlpha);
                } else {
                    egg.draw(batch, 1);
                }
            }
            batch.end();
        }
    }

    /**
     * Draws the regular avatar unless a static ad avatar, quick change or the cached noNeedAvatar
     * flag hides it. The firstDraw case still draws once, at alpha 0, to consume the flag.
     */
    private void drawAvatarLayer() {
        frameCounter++;
        // The counter resets after passing 30, so noNeedDrawAvatar is queried about every 31
        // frames instead of every frame.
        if (frameCounter > 30) {
            noNeedAvatar = AvatarConfig.getInstance().noNeedDrawAvatar();
            frameCounter = 0;
        }
        if ((!AvatarConfig.getInstance().isStaticAdAvatarShow() &&
                !AvatarConfig.getInstance().isQuickChangeShow() && !noNeedAvatar)
                || firstDraw) {
            //draw avatar
            SkeletonActor skeletonActor = avatarResource.getSkeletonActor();
            if (skeletonActor != null && skeletonActor.isVisible()) {
                batch.begin();
                skeletonActor.act(Gdx.graphics.getDeltaTime());
                if (firstDraw) {
                    skeletonActor.draw(batch, 0f);
                    firstDraw = false;
                } else {
                    skeletonActor.draw(batch, 1f);
                }
                batch.end();
            }
        }
    }

    /**
     * The blur source follows the ad priority used in render: skeleton ad blur, then the static ad
     * blur and mask, then the stage blur. The ad layers draw at sceneAlpha. The stage blur draws
     * at parent alpha 1 because updateScene has already set its own color alpha.
     */
    private void drawBlurLayers() {
        batch.begin();
        boolean isSkeAd = hasSkeletonAd();
        if (isSkeAd) {
            drawSkeAdBlur(batch);
        } else if (isStaticAdVisible()) {
            Actor adBlur = adStaticLayer.getAdBlur();
            if (adBlur != null) {
                adBlur.draw(batch, sceneAlpha);
            }
            Actor mask = adStaticLayer.getMask();
            if (mask != null) {
                mask.draw(batch, sceneAlpha);
            }
        } else if (switching) {
            if (nextStage != null && nextStage.getBlurActor() != null) {
                nextStage.getBlurActor().draw(batch, 1f);
            }
        } else {
            if (currentStage != null && currentStage.getBlurActor() != null) {
                currentStage.getBlurActor().draw(batch, 1f);
            }
        }
        batch.end();
    }

    /**
     * Per-frame scene driver. It turns a loaded pendingScene into nextStage and starts the fade.
     * It then updates the fade state and draws the next stage first, so the current stage renders
     * above it and fades out to reveal it. Finally, it posts a pending load event.
     */
    private void updateScene() {
        // Assets load incrementally, so this poll must run every frame for isLoaded or
        // isNoAnimLoaded to become true.
        assetsManager.update();
        boolean useAnimation = sceneDataManager.useAnimation();
        if (useAnimation) {
            // The animated and static modes check different asset sets. createStage clears
            // pendingScene, so each loaded scene is turned into a stage once.
            if (pendingScene != null && assetsManager.isLoaded(pendingScene)) {
                MJLogger.d("SwitchScreen", "drawNormalBackGround " + pendingScene + "::");
                nextStage = createStage(pendingScene);
                if (nextStage != null) {
                    startSwitchFade();
                }
            }
        } else {
            if (pendingScene != null && assetsManager.isNoAnimLoaded(pendingScene)) {
                nextStage = createStage(pendingScene);
                if (nextStage != null) {
                    startSwitchFade();
                }
            }
        }

        // The gravity values are copied once per frame so that every actor in both stages sees the
        // same pair.
        gravityVector[0] = SensorHolder.gravityValues[0];
        gravityVector[1] = SensorHolder.gravityValues[1];
        // switchAction fades from alpha 1 toward 0 after each restart. Outside a switch,
        // switchAlpha keeps its last value, which the reset below sets to 1.
        if (switching) {
            switchAlpha = switchAction.getColor().a;
        }
        switchAlpha = clampAlpha(switchAlpha);

        // Fade finished. switching is cleared before the deferred request runs, so setSkeletonData
        // accepts it instead of deferring it again. After that, nextStage becomes the current
        // stage.
        if (switchAlpha <= 0 && nextStage != null) {
            switchAlpha = 1;
            switching = false;
            MJLogger.i("SwitchScreen", "alpha<=0 " + currentStage.getMScene().mKey + "  " + nextStage.getMScene().mKey);
            runPendingAction();
            currentStage = nextStage;
            nextStage = null;
        } else if (sceneAlpha >= 1 && switching) {
            currentStage = nextStage;
        }

        // The incoming stage is drawn before the outgoing one, so the current stage sits on top
        // while its alpha falls.
        if (nextStage != null && nextStage.isVisible()) {
            MJLogger.i("SwitchScreen", "alpha>0 2222 " + currentStage.getMScene().mKey + "  " + nextStage.getMScene().mKey);
            Actor blurActor = nextStage.getBlurActor();
            if (blurActor != null) {
                if (switching) {
                    // During a switch, the incoming blur copies sceneAlpha, which is already
                    // within 0 to 1. Outside a switch it stays hidden.
                    blurActor.getColor().a = sceneAlpha >= 1? 1 : sceneAlpha;
                } else {
                    blurActor.getColor().a = 0;
                }
            }
            // Gravity updates are applied only when the sensor reports valid values. Otherwise
            // actors keep their last offset.
            if (SensorHolder.mGravityValid) {
                Array<Actor> actors = nextStage.getActors();
                for (Actor actor : actors) {
                    if (actor instanceof IGravityActor) {
                        IGravityActor gravityActor = (IGravityActor) actor;
                        gravityActor.processGravityChange(gravityVector[0], gravityVector[1]);
                    }
                }
            }
            nextStage.act();
            nextStage.draw();
        }
        // The outgoing stage is drawn only when it is a different, visible stage.
        if (currentStage != nextStage && currentStage != null && currentStage.isVisible()) {
            ParticleActor particleActor = currentStage.getParticleActor();
            // Animated stages fade skeleton color and scale with switchAlpha. Static stages fade
            // their preview image.
            if (switching) {//add fade effect
                if (currentStage.getMScene().useAnimation) {
                    currentStage.setSkeletonColor(switchAlpha);
                    currentStage.animScale(switchAlpha);
                } else if (currentStage.getPreviewActor() != null) {
                    currentStage.getPreviewActor().getColor().a = switchAlpha;
                }
                if (particleActor != null) {
                    // Particles stay opaque until switchAlpha drops below one third and then fade
                    // to 0 with it. For example, switchAlpha 0.5 gives 1.0 and 0.2 gives 0.6.
                    float particleAlpha = switchAlpha * 3f;
                    if (particleAlpha > 1) {
                        particleAlpha = 1;
                    }
                    if (particleAlpha < 0) {
                        particleAlpha = 0;
                    }
                    particleActor.setParticleFade(switchAlpha, particleAlpha);
                }
            } else {
                if (particleActor != null) {
                    particleActor.setParticleFade(1.0f, 1.0f);
                }
            }
            Actor blurActor = currentStage.getBlurActor();
            if (blurActor != null) {
                // When the scene is fully covered during a switch, the outgoing blur is pinned
                // opaque. Otherwise it tracks sceneAlpha.
                if (switching && sceneAlpha >= 1) {
                    blurActor.getColor().a = 1;
                } else {
                    blurActor.getColor().a = sceneAlpha;
                }
            }
            if (SensorHolder.mGravityValid) {
                Array<Actor> actors = currentStage.getActors();
                for (Actor actor : actors) {
                    if (actor instanceof IGravityActor) {
                        IGravityActor gravityActor = (IGravityActor) actor;
                        gravityActor.processGravityChange(gravityVector[0], gravityVector[1]);
                    }
                }
            }
            currentStage.act();
            currentStage.draw();
        }
        // The event is posted once after create or pause, on the first frame that runs this
        // method.
        if (needSceneEvent) {
            EventBus.getDefault().post(new SceneLoadSuccessEvent());
            needSceneEvent = false;
        }
    }

    /**
     * The fade is applied to the blur actor's own color, and the actor is drawn with parent alpha
     * 1, so its opacity equals sceneAlpha.
     */
    private void drawSkeAdBlur(PolygonSpriteBatch batch) {
        Actor blurActor = null;
        if (skeletonAdBgWorker != null) {
            blurActor = skeletonAdBgWorker.getBlurActor();
        }
        if (blurActor != null) {
            blurActor.getColor().a = sceneAlpha;//just use a color
            blurActor.draw(batch, 1f);
        }
    }

    /**
     * Runs the deferred setSkeletonData request, if any. The runnable clears pendingAction itself
     * once it has run.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    /**
     * Picks the frame-rate cap. Devices for which DeviceTool.isHuawei() is true get 200, which
     * gives a 5 ms interval. Otherwise the YearClass library's device year decides: 2015 or later
     * gets 60, 2013 to 2014 gets 45, and older devices get 32.
     */
    private float getTargetFps() {
        if (DeviceTool.isHuawei()) {
            return 200F;
        }
        int deviceYearClass = YearClass.get(AppDelegate.getAppContext());
        MJLogger.i("MJScreen", "device year:" + deviceYearClass);
        if (deviceYearClass >= 2015) {
            return 60;
        } else if (deviceYearClass >= 2013) {
            return 45;
        } else {
            return 32;
        }
    }

    /**
     * A 1x1 texture is stretched to the 720x1280 world and tinted black at 0.4 alpha.
     * drawBlurLayers draws this mask at sceneAlpha above static ads.
     */
    private void addMaskLayer() {
        Texture texture = new Texture(1, 1, Pixmap.Format.RGB888);
        Actor mask = new Image(texture);
        mask.setColor(0f, 0f, 0f, 0.4f);
        mask.setWidth(720);
        mask.setHeight(1280);
        mask.setPosition(0f, 0f);
        adStaticLayer.addActorAt(AdBgType.MASK_BACKGROUND, mask);
    }

    /**
     * Resets the switch fade to alpha 1 and restarts it, so switchAlpha falls to 0 over the
     * action's 0.3 s. updateScene then completes the switch.
     */
    private void startSwitchFade() {
        switchAlpha = 1;
        switching = true;
        switchAction.getColor().a = 1;
        switchAction.restart();
    }

    /**
     * Reads weather for the current area and matches a scene by condition icon and day/night.
     * Without weather it falls back to icon id 99 during the day and leaves avatar unchanged.
     */
    private void refreshWeatherScene() {
        weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather != null) {
            matchedScene = MJSceneDataManager.Companion.getInstance().findMatchScene(
                    weather.mDetail.mCondition.mIcon, weather.mDetail.isDay());
            avatar = weather.mDetail.mAvatar;
        } else {
            matchedScene = MJSceneDataManager.Companion.getInstance().findMatchScene(99, true);
        }
    }

    /**
     * Starts loading uncached scene assets. With loadImmediately, it also makes the scene pending
     * so updateScene switches to it once loaded. Every call in this class passes true.
     */
    private void loadScene(SceneData sceneData, boolean loadImmediately) {
        if (!sceneData.mCached) {
            sceneData.load(assetsManager);
        }
        if (loadImmediately) {
            pendingScene = sceneData;
        }
    }

    /**
     * Puts the scene's preview texture on the stage as its only content. The 1700 threshold here
     * is tested on the texture height, and the method returns true in every case.
     */
    private boolean setupPreviewStage(SceneData sceneData, MJStage stage) {
        Texture previewTextrue = sceneData.getPreviewTextrue(assetsManager);
        ImageActor previewActor = new ImageActor(new TextureRegion(previewTextrue));
        Vector2 pos = ActorPositionHelper.INSTANCE.getStaticSceneActor(previewTextrue.getHeight() > 1700, true);
        previewActor.setScale(ActorPositionHelper.INSTANCE.getActorScale(previewTextrue.getHeight() > 1700, true));
        previewActor.setPosition(pos.x, pos.y);
        stage.addActor(previewActor);
        stage.setPreviewActor(previewActor);
        return true;
    }


    /**
     * Relayouts the avatar and both stages after a resize, and draws the avatar invisibly once.
     * The avatar is rebuilt only when the height/width ratio changes by more than 0.5.
     */
    private void onSizeChange(int beforeWidth, int beforeHeight, int afterWidth, int afterHeight){
        AvatarConfig.getInstance().setScreenY(viewport.getScreenY());
        avatarResource.onSizeChanged();
        firstDraw = true;
        if (currentStage != null) {
            currentStage.onSizeChange();
        }
        if (nextStage != null) {
            nextStage.onSizeChange();
        }
        // Example: 1080x2340 (ratio 2.17) to 1768x2208 (ratio 1.25) differs by 0.92, so the avatar
        // is reloaded. The 0 check skips the comparison on the first resize, when the previous
        // size is still 0x0.
        if(beforeWidth != 0) {
            float before = beforeHeight / (float) beforeWidth;
            float after = afterHeight / (float) afterWidth;
            float dif = Math.abs(before - after);
            if (dif > 0.5f) {
                loadAvatar(skeletonRenderer);
            }
        }
    }

    /**
     * Builds one GravityActor per gravity skeleton. Each actor gets its layer's left, right, top
     * and bottom bounds, and all start at the same anchor. Returns false and clears pendingScene
     * when none exist.
     */
    private boolean setupGravityStage(SceneData sceneData, MJStage stage) {
        sceneData.getGravityAtlasTexture(assetsManager);
        MJLogger.i("SwitchScreen", "opGravityStage: md5 = " + sceneData.mMD5 + "; key = " + sceneData.mKey);
        ArrayList<GravitySkeleton> gravitySkeletons = sceneData.getGravitySkeletonData(assetsManager, ActorPositionHelper.INSTANCE.getActorScale(true, true));
        // Both a null list and an empty list abort the switch. The log shows which of the two it
        // was.
        if (gravitySkeletons == null || gravitySkeletons.size() == 0) {
            pendingScene = null;
            MJLogger.i("SwitchScreen", "opGravityStage: " + (gravitySkeletons == null));
            return false;
        }
        Vector2 pos = ActorPositionHelper.INSTANCE.getStaticSceneActor(true, true);
        float gravityScale = ActorPositionHelper.INSTANCE.getActorScale(true, true);
        for (GravitySkeleton gravitySkeleton : gravitySkeletons) {
            SkeletonData SkeletonData = gravitySkeleton.mSkeletonData;
            GravityConfig.ActorLayer actorLayer = gravitySkeleton.mActorLayer;
            Skeleton Skeleton = new Skeleton(SkeletonData);
            AnimationStateData AnimationStateData = new AnimationStateData(SkeletonData);
            AnimationState AnimationState = new AnimationState(AnimationStateData);
            Animation animation = SkeletonData.findAnimation(ANIMATION);
            if (animation != null) {
                AnimationState.setAnimation(0, animation, true);
            }
            // The looping "animation" track is set up as in createStage, but the actor is a
            // GravityActor, so processGravityChange can move it within its bounds.
            Actor skeletonActor = new GravityActor(skeletonRenderer, Skeleton, AnimationState, actorLayer.left,
                    actorLayer.right, actorLayer.top, actorLayer.bottom, actorScale);
            // Every layer is anchored at y = 1334 times the gravity scale. Layer offsets come from
            // the actors themselves.
            skeletonActor.setPosition(pos.x, 1334 * gravityScale);
            stage.getAnimationsState().add(AnimationState);
            stage.getSkeletons().add(Skeleton);
            stage.addActor(skeletonActor);
        }
        return true;
    }

    /**
     * Requests a switch only when no stage is pending or fading. A scene with the same MD5 is
     * reloaded only when loadImmediately is true. currentStage must be non-null here.
     */
    private void switchSceneAuto(SceneData data, boolean loadImmediately) {
        MJLogger.d("chao", "switchScneAuto：");
        if (nextStage == null && !switching) {
            MJLogger.d("chao", "switchScneAuto2：");
            MJLogger.d(TAG, "OnResumeSwitch");
            if (!currentStage.getMScene().mMD5.equals(data.mMD5) || loadImmediately) {
                loadScene(data, true);
            }
        }
    }

    /**
     * Static ads count as visible while requested or while the hide fade is still above 0, and
     * only after adStaticLayer exists.
     */
    private boolean isStaticAdVisible() {
        return (showAdBg || hideAdAction.getColor().a != 0) && adStaticLayer != null;
    }

    /**
     * A skeleton ad takes priority over static and frame ads in render and drawBlurLayers.
     */
    private boolean hasSkeletonAd() {
        return skeletonAdBgWorker != null && skeletonAdBgWorker.getSkeActor() != null;
    }

    /**
     * Clicks reach the skeleton ad only while the blur overlay is almost clear (sceneAlpha below
     * 0.1). Otherwise, or without a worker, the result is null.
     */
    public EggData checkClick(float x, float y) {
        if (skeletonAdBgWorker != null && sceneAlpha < MIN_ALPHA) {
            return skeletonAdBgWorker.checkClick(x, y, camera);
        }
        return null;
    }

    public void clearClickListener() {
        if (skeletonAdBgWorker != null) {
            skeletonAdBgWorker.clearListener();
        }
    }

    @NotNull
    public SkeletonRenderer getRender() {
        return skeletonRenderer;
    }

    /**
     * Limits alpha to the range 0 to 1. For example, 1.2 becomes 1, -0.1 becomes 0, and 0.4 is
     * returned unchanged.
     */
    private float clampAlpha(float alpha) {
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    /**
     * Order matters here. The weather scene is matched before the first stage uses it, the
     * viewport exists before the stage and the position helper, and the helper's positions are
     * computed before getStaticSceneActor reads them. The avatar loads last because it needs the
     * renderer and viewport.
     */
    @Override
    public void create() {
        refreshWeatherScene();
        // When the debug preference is on, a helper class is looked up by name through reflection.
        // Any failure, including a missing class, is printed and ignored, so create continues.
        if (new WeatherScenePreference().getScene4UI()) {//动效ui测试
            try {
                Class<?> aClass = Class.forName("com.example.scenedebugmodule.GravityConfigFileHelper");
                Method copyAssert = aClass.getMethod("copyAssert", String.class);
                Object invoke = copyAssert.invoke(null, SceneTheme.TEST4UI_PATH);
                System.out.println(invoke);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Computed once per create. For example, a 45 fps device gets about 22 ms per frame.
        frameInterval = 1f / getTargetFps();
        AvatarSkin.getInstance().reCreate();
        AvatarResource.getAvatarResource().recreate();
        AdAvatarResourceLoader.getInstance().recreate();
        // The ortho size for this camera is set near the end of create, after the stages and
        // actions are built.
        camera = new OrthographicCamera();
        batch = new PolygonSpriteBatch();
        skeletonRenderer = new MJRender();
        skeletonRenderer.setPremultipliedAlpha(false);

        // viewport 默认720*1280
        viewport = new FillViewport(720, 1280, camera);
        // The first stage shows only a placeholder image of the matched scene. Its assets load
        // later through setSkeletonData and updateScene.
        currentStage = new MJStage(matchedScene, viewport, batch, true);
        // The placeholder comes from the scene's ETC1 path, read from external storage for SD-card
        // scenes and from internal assets otherwise.
        Texture texture = matchedScene.isSDCard ? new Texture(Gdx.files.external(matchedScene.getETC1Path()))
                : new Texture(Gdx.files.internal(matchedScene.getETC1Path()));
        placeholderTexture = texture;
        TextureRegion textureRegion = new TextureRegion(texture);
        Actor previewActor = new ImageActor(textureRegion);

        //计算动态粒子位置
        ActorPositionHelper actorPositonHelper = ActorPositionHelper.INSTANCE;
        actorPositonHelper.calculateActorPosition();
        //计算新场景的中的中景人物和远景背景以及前景特效
        actorPositonHelper.calculateActorPositionFromNewScene(viewport);
        MJLogger.d("libljf", "create22 " + Gdx.graphics.getBackBufferWidth() + ":" + Gdx.graphics.getBackBufferHeight());
        Vector2 pos = actorPositonHelper.getStaticSceneActor(previewActor.getHeight() > 1700, true);
        actorScale = actorPositonHelper.getActorScale(previewActor.getHeight() > 1700, true);
        previewActor.setScale(actorScale);
        previewActor.setPosition(pos.x, pos.y);
        currentStage.addActor(previewActor);
        // Marking the stage as first data lets the first setSkeletonData call load a scene even
        // when the MD5 check alone would skip it.
        currentStage.setFirstNaData(true);
        camera.update();

        adStaticLayer = new AdStaticLayer();
        adAnimationActor = new AdAnimationActor();
        addMaskLayer();
        // Show fade: color starts clear (alpha 0), target alpha 1.
        showAdAction = new AlphaAction();
        showAdAction.setAlpha(1);
        showAdAction.setDuration(0.3f);
        showAdAction.setColor(new Color(Color.CLEAR));

        // Switch fade: target alpha 0. startSwitchFade sets its start alpha to 1 before each run.
        switchAction = new AlphaAction();
        switchAction.setAlpha(0);
        switchAction.setDuration(0.3f);
        switchAction.setColor(new Color(Color.CLEAR));

        skeAlphaAction = new AlphaAction();
        skeAlphaAction.setAlpha(1);
        skeAlphaAction.setDuration(0.3f);
        skeAlphaAction.setColor(new Color(Color.CLEAR));

        // The hide fade starts white (alpha 1), unlike the other three, which start clear.
        hideAdAction = new AlphaAction();
        hideAdAction.setAlpha(0);
        hideAdAction.setDuration(0.3f);
        hideAdAction.setColor(new Color(Color.WHITE));
        // Matches the camera's ortho size to the viewport's 720x1280 world.
        camera.setToOrtho(false, 720, 1280);

        setupLayers();

        clickHandler = new ClickEventHandler();
        skeletonAdBgWorker = new SkeletonAdBgWorker();
        // Loads the regular avatar now that the renderer and viewport exist.
        loadAvatar(skeletonRenderer);
    }

    private void setupLayers() {
    }

    /**
     * Releases the batch, both stages, loaded assets, avatar resources and the placeholder
     * texture. The null checks allow dispose to run even if create did not finish.
     */
    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
        if (currentStage != null) {
            currentStage.dispose();
        }
        if (nextStage != null) {
            nextStage.dispose();
        }
        MJLogger.d(TAG, "dispose:");
        if(assetsManager != null){
            assetsManager.dispose();
        }

        if (avatarResource != null) {
            avatarResource.dispose();
        }
        if (placeholderTexture != null) {
            placeholderTexture.dispose();
            placeholderTexture = null;
        }
    }

    /**
     * These Uris are null until the first createStage call.
     */
    public Uri getShareBgPath() {
        return shareBgUri;
    }

    public Uri getBlurPath() {
        return blurUri;
    }

    /**
     * When an avatar skeleton exists, the camera and that skeleton are pushed into the handler on
     * every call. Otherwise the handler is returned as is.
     */
    public IClickEventHandler getIClickEventHandler() {
        if(avatarResource != null && avatarResource.getSkeletonActor() != null){
            if(camera != null){
                clickHandler.setCamera(camera);
                clickHandler.setSkeleton(avatarResource.getSkeletonActor().getSkeleton());
            }
        }
        return clickHandler;
    }

    @Nullable
    public SkeletonAdBgWorker getkeletonAdBgWorker() {
        return skeletonAdBgWorker;
    }

    /**
     * Only stages from createStage get a blur actor, so this stays false while the create
     * placeholder stage is current.
     */
    public boolean isResourceLoaded() {
        boolean isReady = false;
        if (currentStage != null) {
            isReady = (currentStage.getBlurActor() != null);
        }
        return isReady;
    }

    /**
     * Loads an ad avatar into the shared loader. Once it is visible, render draws it instead of
     * the regular avatar.
     */
    public void loadAdAvatar(String atlasPath,String skeletonPath, LoadAdMonaResourceCallback callback) {
        AdAvatarResourceLoader adAvatarResourceLoaderInstance = AdAvatarResourceLoader.getInstance();
        adAvatarResourceLoaderInstance.load(skeletonRenderer,atlasPath,skeletonPath,callback,viewport);
    }

    /**
     * Preloads a scene's assets without making it pending, so a later setSkeletonData for it can
     * switch sooner.
     */
    public void loadAssetsAsync(int actorId, boolean isDay) {
        SceneData sceneData = sceneDataManager.findMatchScene(actorId, isDay);
        if (!sceneData.mCached) {
            sceneData.load(assetsManager);
        }
    }

    /**
     * Re-arms needSceneEvent, so the first frame after resuming posts a new SceneLoadSuccessEvent.
     */
    @Override
    public void pause() {
        MJLogger.d(TAG, "pause:");
        needSceneEvent = true;
    }

    /**
     * Applies the same offset and size to both the ad avatar and the regular avatar, if each
     * exists.
     */
    public void relayoutAvatar(int[] avatarOffset, int[] avatarSize) {
        SkeletonActor avatar = AdAvatarResourceLoader.getInstance().getAvatar();
        if (avatar != null) {
            SceneAvatarSizeHelper.layoutAvatar(avatar, avatarOffset, avatarSize, viewport);
        }
        SkeletonActor skeletonAvatar = avatarResource.getSkeletonActor();
        if (skeletonAvatar != null) {
            SceneAvatarSizeHelper.layoutAvatar(skeletonAvatar, avatarOffset, avatarSize, viewport);
        }
    }

    /**
     * Both removal methods delegate to the worker and do nothing before create.
     */
    public void removeAdAll() {
        if(skeletonAdBgWorker!=null) {
            skeletonAdBgWorker.removeAll();
        }
    }

    public void removeAdEgg() {
        if (skeletonAdBgWorker != null) {
            skeletonAdBgWorker.clearEggActor();
        }
    }

    /**
     * Frame order: clear, set the projection, advance the four fades, draw the stages, then at
     * most one ad kind, the avatar and the blur on top, then sleep toward the target frame time.
     */
    @Override
    public void render() {
        GLES20.glClearColor(0.68F, 0.83F, 0.933F, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        camera.update();
        batch.getProjectionMatrix().set(camera.combined);
        // Ends a batch left open by earlier code, because every helper below calls begin itself.
        if (batch.isDrawing()) {
            batch.end();
        }

        // Every fade action is advanced before updateScene and the draw helpers, so all of them
        // read this frame's alpha values.
        hideAdAction.act(Gdx.graphics.getDeltaTime());
        showAdAction.act(Gdx.graphics.getDeltaTime());
        skeAlphaAction.act(Gdx.graphics.getDeltaTime());
        switchAction.act(Gdx.graphics.getDeltaTime());

        //最多同时绘制三类资源，一类是剧情资源，一类是人物，一类是高斯背景。
        //因此，静态帧动画，骨骼两个广告只能显示一个
        updateScene();
        // The skeleton ad takes priority, so at most one ad kind is drawn per frame.
        if (hasSkeletonAd()) {
            drawSkeletonAd();
        } else if (isStaticAdVisible()) {//大图和帧动画广告
            drawStaticAd();
        }
        // A visible ad avatar replaces the regular avatar for this frame.
        SkeletonActor skeletonActor = AdAvatarResourceLoader.getInstance().getAvatar();
        if (skeletonActor != null && skeletonActor.isVisible()) {
            drawAvatarActor(skeletonActor);
        } else {
            drawAvatarLayer();
        }
        drawBlurLayers();

        // Example: at 60 fps the interval is 16.7 ms. A 10 ms frame sleeps 6 ms, because the cast
        // truncates. Sleeps of 0 ms or 1 s and more are skipped.
        float deltaTime = Gdx.graphics.getDeltaTime();
        if (deltaTime < frameInterval) {
            long sleepTime = (long) ((frameInterval - deltaTime) * 1000f);
            if (sleepTime > 0 && sleepTime < 1000) {
                SystemClock.sleep(sleepTime);
            }
        }

    }

    /**
     * Updates the viewport with the camera centered and recomputes scene positions. Size-dependent
     * work runs only when the size actually changed.
     */
    @Override
    public void resize(int w, int h) {
        viewport.update(w, h, true);
        camera.update();
        //重新计算动态粒子位置
        ActorPositionHelper.INSTANCE.calculateActorPositionFromNewScene(viewport);
        // onSizeChange receives the old size before the fields are overwritten, so it can compare
        // aspect ratios.
        if (screenWidth != w || screenHeight != h) {
            onSizeChange(screenWidth, screenHeight, w, h);
            screenWidth = w;
            screenHeight = h;

            // A height/width ratio under 1.5 (for example 1768x2208, which gives 1.25) clears
            // currentMd5 and forces a switch through FoldScreenHelper, so the scene is reloaded
            // for the wide layout.
            if (h / (float) w < 1.5) {//触发折叠屏切换流程、更新资源文件
                currentMd5 = "";
                new FoldScreenHelper().forceSwitch();
            }
        }
    }

    /**
     * When the global animation setting differs from the one the current scene was built with,
     * this clears the scene cache, marks the scene uncached and forces it to reload in the new
     * mode.
     */
    @Override
    public void resume() {
        if (currentStage == null) {
            return;
        }
        SceneData sceneData = currentStage.getMScene();
        MJLogger.d("chao", "resume:" + sceneDataManager.useAnimation() + ":" + sceneData.useAnimation);
        if (sceneDataManager.useAnimation() != sceneData.useAnimation) {
            sceneDataManager.clearSceneDataCache();
            sceneData.mCached = false;
            switchSceneAuto(sceneData, true);
        }
    }

    /**
     * Does nothing before create has built the worker.
     */
    public void setOnClickListener(OnSkeletonAdBgClickListener onSkeletonAdClickListener) {
        if (skeletonAdBgWorker != null) {
            skeletonAdBgWorker.setOnClickListener(onSkeletonAdClickListener);
        }
    }

    /**
     * The input is inverted. For example, v = 0.3 gives sceneAlpha 0.7, so blur and mask grow more
     * opaque while ads fade.
     */
    public void setSceneAlpha(float v) {
        sceneAlpha = 1 - v;
        if (sceneAlpha > 1) {
            sceneAlpha = 1;
        } else if (sceneAlpha < 0) {
            sceneAlpha = 0;
        }
    }

    /**
     * Repeated calls with the same value return early and do not restart the fades.
     */
    public void setShowAdBg(boolean isShow) {
        if (showAdBg == isShow) {
            return;
        }
        // Showing resets the show fade to alpha 0 before restarting it. Hiding resets the hide
        // fade to 1, which keeps isStaticAdVisible true until that fade reaches 0.
        if (isShow) {
            showAdAction.getColor().a = 0;
            showAdAction.restart();
            showAdBg = true;
        } else {
            hideAdAction.getColor().a = 1;
            hideAdAction.restart();
            showAdBg = false;
        }
    }

    /**
     * When idle, loads the matched scene if its MD5 differs from the last request or the stage
     * still holds first data. During a switch the request is stored and replayed after the fade.
     */
    public void setSkeletonData(int actorId, boolean isDay, boolean reload) {
        MJLogger.d("SwitchScreen", "setSkeletonData() called with: iconID = [" + actorId + "], daytime = [" + isDay + "], forceUpdate = [" + reload + "]");
        MJLogger.d("SwitchScreen", "mSwitching " + switching);
        if (!switching) {
            pendingAction = null;
            final SceneData newSceneData = sceneDataManager.findMatchScene(actorId, isDay);
            // currentMd5 holds the last requested scene, not the displayed one. A repeated request
            // for a scene that is still loading is therefore ignored.
            final boolean sceneChanged = !currentMd5.equals(newSceneData.mMD5);
            MJLogger.d("SwitchScreen", "sceneChanged " + sceneChanged + " current:" + currentStage.getMScene().mKey);
            if (currentStage.isFirstNaData() || sceneChanged) {
                MJLogger.i("SwitchScreen", "setSkeletonData: iconID = " + actorId);
                currentMd5 = newSceneData.mMD5;
                loadScene(newSceneData, true);
            }
        } else {
            MJLogger.i("SwitchScreen", "cache action: iconID = " + actorId);
            // Each new request during a switch replaces the stored one, so only the latest
            // survives. The runnable calls this method again, which clears pendingAction
            // afterwards.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    MJLogger.i("SwitchScreen", "PendingSwitchAction: iconID = " + actorId);
                    setSkeletonData(actorId, isDay, reload);
                    pendingAction = null;
                }
            };
        }
    }

    /**
     * 展示静态大图广告
     *
     * @param adBitmap
     * @param adBgType
     * @param scaleType
     */
    public void setStaticAd(Bitmap adBitmap, AdBgType adBgType, @NonNull AdStaticLayer.ScaleType scaleType, @Nullable final StaticAdCallBack callBack) {
        // Builds an actor from the bitmap, places it in the adBgType slot and calls the callback
        // right away. Visibility is controlled separately through setShowAdBg.
        Actor fullAd = adStaticLayer.getFullScreenImageFromBitmap(adBgType, adBitmap, scaleType);
        adStaticLayer.addActorAt(adBgType, fullAd);
        if (callBack != null) {
            callBack.onPlayStaticSuccess();
        }
    }

    /**
     * 展示人物换肤
     *
     * @param skeletonAd
     * @param egg
     */
    public void showAdEgg(@NotNull final Actor egg, @NotNull final Actor skeletonAd, final Long actorId, final Actor blurActor,
                          final boolean canClickAd, final boolean canClick, @NotNull final String eggMD5) {
        // The fade restarts from 0 before the null check, so even without a worker the skeleton ad
        // fade starts over.
        skeAlphaAction.getColor().a = 0;
        skeAlphaAction.restart();
        if (skeletonAdBgWorker == null) {
            return;
        }
        skeletonAdBgWorker.setCanClick(canClick);
        // The previous skeleton and egg are saved as the last pair, so drawSkeletonAd can
        // cross-fade from them.
        Actor lastSke = skeletonAdBgWorker.getSkeActor();
        if (lastSke != null) {
            skeletonAdBgWorker.setLastSkeActor(lastSke);
        }
        Actor lastEgg = skeletonAdBgWorker.getEggActor();
        if (lastEgg != null) {
            skeletonAdBgWorker.setLastEggActor(lastEgg);
        }
        skeletonAdBgWorker.setSkeActor(skeletonAd);
        String bgEggMD5 = skeletonAdBgWorker.getEggMD5();
        boolean replaceEggActor = false;
        // The egg is replaced when none exists, when either MD5 is blank, or when the MD5s differ.
        // With equal MD5s the old egg stays and is drawn without a fade.
        if (skeletonAdBgWorker.getEggActor() == null) {
            replaceEggActor = true;
        } else if (bgEggMD5 == null || bgEggMD5.trim().isEmpty() || eggMD5 == null || eggMD5.trim().isEmpty()) {
            replaceEggActor = true;
        } else if (!ObjectsCompat.equals(bgEggMD5, eggMD5)) {
            replaceEggActor = true;
        }
        if (replaceEggActor) {//如果有，就替换了，
            skeletonAdBgWorker.setEggMD5(eggMD5);
            skeletonAdBgWorker.setEggActor(egg);
        }
        // For a skeleton egg, its visibility follows canClickAd and its skeleton is handed to the
        // worker.
        if (skeletonAdBgWorker.getEggActor() instanceof SkeletonActor) {
            SkeletonActor oldEgg = (SkeletonActor) skeletonAdBgWorker.getEggActor();
            skeletonAdBgWorker.getEggActor().setVisible(canClickAd);
            skeletonAdBgWorker.setSkeleton(oldEgg.getSkeleton());
        }
        // The blur actor and ad id are always replaced, even when the egg was kept.
        skeletonAdBgWorker.setBlurActor(blurActor);
        skeletonAdBgWorker.setAdId(actorId);
    }

    /**
     * 展示帧动画广告
     *
     * @param urls
     * @param callBack
     */
    public void startAdFrameAnimation(List<AdAnimationLayer> urls, @Nullable BgAdAnimationPlayListener callBack) {
        // Drawing is enabled only when prepareResource succeeds. Both callbacks fire synchronously
        // on this call.
        if (adAnimationActor.prepareResource(urls)) {
            adAnimationActor.setDraw(true);
            if (callBack != null) {
                callBack.onPlaySuccess();
            }
        } else if (callBack != null) {
            callBack.onPlayFail();
        }
    }

    /**
     * Turns off drawing before clearing resources, so render does not draw an actor whose
     * resources are gone.
     */
    public void stopADAnimation() {
        adAnimationActor.setDraw(false);
        adAnimationActor.clearResource();
    }

    /**
     * Draws the scene's share background and the avatar into an offscreen framebuffer and writes a
     * crop of it to screenshotPath as a PNG. In every path shown, the listener is called with a
     * null argument, so the image arrives only through the file.
     */
    public void takaAvatarBitmap(final String screenshotPath, Rect bgRect,
                                 int eggSkeletonHeight, final MJSceneManager.AvatarScreenShotListener screenShotListener) {
        // A null listener returns at once. The bgRect and path checks below notify the listener
        // but do not return.
        if (screenShotListener == null) return;
        if (bgRect == null) {
            screenShotListener.onScreenShotReady(null);
        }
        if (TextUtils.isEmpty(screenshotPath)) {
            screenShotListener.onScreenShotReady(null);
        }
        try {
            // Binding GL_READ_FRAMEBUFFER needs OpenGL ES 3.0, which this API level check
            // corresponds to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                SkeletonActor skeletonActor = avatarResource.getSkeletonActor();
                if (skeletonActor == null) {
                    return;
                }
                // The width is fixed at 720 and the height keeps the back-buffer aspect. For
                // example, a 1080x2400 back buffer gives 720 x 1600.
                int shareWidth = 720;
                int shareHeight = (int) ((float) Gdx.graphics.getBackBufferHeight() / Gdx.graphics.getBackBufferWidth() * 720f);
                GLFrameBuffer<Texture> drawingLayer = new FrameBuffer(Pixmap.Format.RGB888, shareWidth, shareHeight, false) {
                    @Override
                    protected Texture createColorTexture() {
                        PixmapTextureData data = new PixmapTextureData(new Pixmap(width, height, format), format, false, false);
                        Texture texture = new Texture(data);
                        Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
                        texture.setFilter(textureFilter, textureFilter);
                        Texture.TextureWrap wrap = Texture.TextureWrap.ClampToEdge;
                        texture.setWrap(wrap, wrap);
                        return texture;
                    }
                };
                // SD-card scenes load the share background from a file and dispose it after
                // drawing. Other scenes reuse the preview texture from assetsManager, which is not
                // disposed here.
                boolean isSdCardScene = currentStage.getMScene().isSDCard;
                Texture texture = isSdCardScene ? new Texture(Gdx.files.absolute(shareBgUri.getPath())) :
                        currentStage.getMScene().getPreviewTextrue(assetsManager);
                Actor previewActor = new ImageActor(new TextureRegion(texture));
                Vector2 pos = ActorPositionHelper.INSTANCE.getStaticSceneActor(previewActor.getHeight() > 1700, true);
                previewActor.setScale(ActorPositionHelper.INSTANCE.getActorScale(previewActor.getHeight() > 1700, true));
                previewActor.setPosition(pos.x, pos.y);

                boolean isVisible = skeletonActor.isVisible();
                // The track is restarted from its start without looping, or emptied when its name
                // starts with "kaichang". Afterwards only visibility is restored, and the track
                // keeps this change.
                AnimationState.TrackEntry current = skeletonActor.getAnimationState().getCurrent(0);
                if (current != null) {
                    String animationName = current.getAnimation().getName();
                    if (animationName.startsWith("kaichang")) {
                        skeletonActor.getAnimationState().setEmptyAnimation(0, 0);
                    } else {
                        skeletonActor.getAnimationState().setAnimation(0, animationName, false);
                    }
                }
                // Forces the avatar visible for the capture. Its previous visibility is restored
                // after the framebuffer ends.
                skeletonActor.setVisible(true);


                // Clears to transparent black, then draws the background before the avatar so the
                // avatar ends up on top.
                drawingLayer.begin();
                Gdx.gl.glClearColor(0, 0, 0, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                batch.begin();
                previewActor.draw(batch, 1f);
                skeletonActor.act(Gdx.graphics.getDeltaTime());
                skeletonActor.draw(batch, 1f);
                batch.end();
                if (isSdCardScene) {
                    texture.dispose();
                }
                // Ending with the viewport's screen bounds restores the on-screen GL viewport
                // after drawing offscreen.
                drawingLayer.end(viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(), viewport.getScreenHeight() +
                        viewport.getScreenY());
                skeletonActor.setVisible(isVisible);

                //截取屏幕
                Gdx.gl.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, drawingLayer.getFramebufferHandle());
                int h = Gdx.graphics.getBackBufferHeight();
                // The crop starts eggSkeletonHeight pixels above the bottom of the back buffer,
                // converted to world y. Its height runs from there to the top of the drawing
                // layer.
                int y0 = h - eggSkeletonHeight;
                y0 = (int) camera.unproject(new Vector3(0, y0, 0)).y;
                Vector2 pos2 = ActorPositionHelper.INSTANCE.getStaticSceneActor(true, true);
                // The crop's x range runs from the static scene anchor to the world x of the
                // screen's far corner.
                Vector2 screenEnd = viewport.unproject(new Vector2(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight()));
                int x = Math.round(pos2.x);
                int w = Math.round(screenEnd.x - x);
                int h2 = drawingLayer.getHeight() - y0;
                // With flipY true the rows come back top-first, which matches Pixmap's layout. The
                // result has w times h2 times 4 RGBA bytes.
                final byte[] bytes = ScreenUtils.getFrameBufferPixels(x, y0, w, h2, true);
                Gdx.gl.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, 0);
                drawingLayer.dispose();
                // The Pixmap's RGBA8888 format matches the byte layout read above, so the bytes
                // are copied in directly.
                final Pixmap pixmap = new Pixmap(w, h2, Pixmap.Format.RGBA8888);
                BufferUtils.copy(bytes, 0, pixmap.getPixels(), bytes.length);
                PixmapIO.writePNG(Gdx.files.absolute(screenshotPath), pixmap);
                pixmap.dispose();
                screenShotListener.onScreenShotReady(null);
            }
        } catch (Exception e) {
            // Any exception during capture is logged, and the listener is still notified so the
            // caller does not wait indefinitely.
            MJLogger.e(TAG, e);
            screenShotListener.onScreenShotReady(null);
        }
    }
}
