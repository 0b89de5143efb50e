/*
 * A process-wide singleton that sends weather-scene requests down one of two paths, chosen by the
 * initialized flag that init sets. When initialized, calls such as switchScreen, setSceneAlpha and
 * loadAssetsAsync are posted with Gdx.app.postRunnable and forwarded to an MJScreen, which
 * init(true) creates lazily. When not initialized, the matching SceneData is looked up in
 * MJSceneDataManager, and its background and blur images are loaded into, or prefetched for, two
 * plain ImageViews with Picasso. It also holds ad state (static ad background type, draw flag,
 * animation play flags) and ad helpers bound to the current screen. releaseScene drops the views
 * and screen and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.dradenix.weathersence;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.adavatar.AdAvatarControl;
import com.dradenix.weathersence.adavatar.AdAvatarControlImpl;
import com.dradenix.weathersence.avatar.IClickEventHandler;
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.framead.AdAnimationLayer;
import com.dradenix.weathersence.framead.AdBgType;
import com.dradenix.weathersence.framead.AdStaticBgType;
import com.dradenix.weathersence.framead.AdStaticLayer;
import com.dradenix.weathersence.framead.BgAdAnimationPlayListener;
import com.dradenix.weathersence.framead.StaticAdCallBack;
import com.dradenix.weathersence.sceneegg.EggData;
import com.dradenix.weathersence.screen.MJScreen;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridgeImpl;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MJSceneManager {
    public ProcessPrefer processPrefer = new ProcessPrefer();
    private MJScreen screen;
    /**
     * Last alpha accepted by setSceneAlpha, compared with the next request to drop repeated hidden
     * values.
     */
    private float sceneAlpha;
    /**
     * Boxed flags stay null until updatePlayingStatus is first called; getAnimationLastFrame
     * treats a null playing as NOT_PLAY.
     */
    private Boolean playing;
    private Boolean lastFrame;
    private MJSceneDataManager sceneDataManager = MJSceneDataManager.Companion.getInstance();
    @Nullable
    private AdAvatarControl adAvatarControl;

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully constructed manager.
     */
    private static volatile MJSceneManager instance;

    /**
     * Selects the render path for every method below; only init writes it.
     */
    private boolean initialized;
    private ImageView sceneBgView;
    private ImageView sceneBlurView;
    private SceneData matchedScene;
    /**
     * Kept so releaseScene can remove the last runnable posted to sceneBlurView before the view
     * reference is dropped.
     */
    private Runnable scheduledRunnable;
    /**
     * Position in the 15-step cycle of switchScreenNormalTest, always 0 to 14 between calls.
     */
    private int normalTestIndex;
    private SkeletonAdBgBridge skeletonAdBgBridge;
    /**
     * Null until the first setDrawAdBackGround, so the first call is never treated as a repeat.
     */
    private Boolean drawAdBg;
    @Nullable
    private AdStaticBgType currentAdBgType;

    /**
     * The unlocked null check avoids taking the class lock once an instance exists; the second
     * check stops two racing threads from each creating one.
     */
    public static MJSceneManager getInstance() {
        if (instance == null) {
            synchronized (MJSceneManager.class) {
                if (instance == null)
                    instance = new MJSceneManager();
            }
        }
        return instance;
    }

    public MJScreen getScreen() {
        return screen;
    }

    /**
     * The pending runnable is removed before the view is nulled, so a queued Picasso load cannot
     * run after release.
     */
    public void releaseScene() {
        screen = null;
        if (sceneBlurView != null) {
            sceneBlurView.removeCallbacks(scheduledRunnable);
        }
        sceneBlurView = null;
        sceneBgView = null;

        // Uses the same class lock as getInstance, so clearing cannot interleave with a
        // half-finished creation.
        synchronized (MJSceneManager.class) {
            instance = null;
        }
    }

    /**
     * pause only stops continuous rendering once the screen reports its resources loaded, so
     * rendering is not halted while loading is still in progress.
     */
    public void restart() {
        MJLogger.d("chao", "restart");
        if (Gdx.graphics != null) {
            Gdx.graphics.setContinuousRendering(true);
        }
    }

    public void pause() {
        MJLogger.d("chao", "pause");
        if (Gdx.graphics != null && screen != null && screen.isResourceLoaded()) {
            Gdx.graphics.setContinuousRendering(false);
        }
    }

    public void setSceneAlpha(final float alpha) {
        if (initialized) {
            if (Gdx.app == null) return;
            // skip redundant hidden-alpha updates while rendering is paused
            if (alpha == sceneAlpha && alpha <= 0 && !Gdx.graphics.isContinuousRendering()) return;
            sceneAlpha = alpha;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // init(true) runs here on the render thread, so a released screen is rebuilt
                    // before it is used.
                    if (screen == null) {
                        MJSceneManager.this.init(true);
                    }
                    screen.setSceneAlpha(alpha);
                    // Rendering may be non-continuous after pause, so one frame is requested to
                    // show the new alpha.
                    Gdx.graphics.requestRendering();
                }
            });
        } else {
            // Fallback path: the scene is matched from the current area's weather, and the image
            // view gets the inverse alpha, e.g. scene alpha 0.3 gives view alpha 0.7.
            Weather area = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (area != null && area.mDetail != null) {
                matchedScene = sceneDataManager.findMatchScene(area.mDetail.mCondition.mIcon, area.mDetail.isDay());
                if (sceneBlurView != null) {
                    Picasso.get().load(matchedScene.getCurrentBlurKey())
                            .into(sceneBgView);
                    sceneBgView.setAlpha(1 - alpha);

                }
            }
        }

    }

    /**
     * Passing false switches every later call to the ImageView path. Passing true reloads scene
     * data, creates the screen only if absent, and replaces adAvatarControl on every call.
     */
    public void init(final boolean shouldInit) {
        this.initialized = shouldInit;
        if (initialized) {
            MJSceneDataManager.Companion.getInstance().reload(null);
            if (screen == null) {
                MJLogger.d("chao", "initScene");

                screen = new MJScreen();
            }
            adAvatarControl = new AdAvatarControlImpl(screen);
        }
    }

    /**
     * These views are used only while not initialized.
     */
    public void setSceneImageView(ImageView sceneBgView, ImageView sceneBlurView) {
        this.sceneBgView = sceneBgView;
        this.sceneBlurView = sceneBlurView;
    }

    public void switchScreen(int iconID, boolean daytime) {
        switchScreen(iconID, daytime, false);
    }

    /**
     * When initialized, the skeleton scene change runs on the render thread. Otherwise the
     * matching SceneData is looked up on the calling thread and its background is loaded into
     * sceneBlurView.
     */
    public void switchScreen(final int iconID, final boolean daytime, final boolean forceSwitch) {
        MJLogger.d("MJSceneManager", "switchScreen() called with: iconID = [" + iconID + "], daytime = [" + daytime + "], forceUpdate = [" + forceSwitch + "]");
        if (this.initialized) {
            if (Gdx.app == null) return;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (screen == null) {
                        MJSceneManager.this.init(true);
                    }
                    screen.setSkeletonData(iconID, daytime, forceSwitch);
                }
            });
        } else {
            final SceneData data = sceneDataManager.findMatchScene(iconID, daytime);
            // A new runnable each call, so it loads this call's SceneData.
            scheduledRunnable = new Runnable() {
                @Override
                public void run() {
                    if (sceneBlurView != null) {
                        Picasso.get().load(data.getCurrentBgKey())
                                .into(sceneBlurView);
                    }
                }
            };

            // Nothing is posted without a view; the runnable still rereads the field because it
            // runs later.
            if (sceneBlurView != null) {
                sceneBlurView.post(scheduledRunnable);
            }

        }

    }


    /**
     * Returns null when no screen exists; otherwise the screen hit-tests the point, which
     * SceneClickFrameLayout passes as raw screen coordinates.
     */
    @Nullable
    EggData getEggAt(float x, float y) {
        if (screen == null) return null;
        return screen.checkClick(x, y);
    }

    /**
     * Precedence: the screen's share image when initialized, else the weather-matched scene's
     * share URI, else the bundled preview asset.
     */
    public Uri getBgPath() {
        Uri defUri = Uri.fromFile(new File("//android_asset/gs0001/weather_cloudy_day/scene_preview.jpg"));
        if (initialized) {
            if (screen == null) {
                init(true);
            }
            Uri shareBgPath = screen.getShareBgPath();
            if (shareBgPath != null) {
                return shareBgPath;
            }
        } else {
            Weather area = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (area != null && area.mDetail != null) {

                SceneData scene = sceneDataManager.findMatchScene(area.mDetail.mCondition.mIcon, area.mDetail.isDay());
                Uri shareUri = scene.getCurShareBgUri();
                if (shareUri != null) {
                    return shareUri;
                }

            }
            return defUri;
        }
        return defUri;
    }


    /**
     * Same precedence as getBgPath, but with blur images; RelativeLayoutWithWeatherBg loads this
     * URI as its background.
     */
    public Uri getBlurPath() {
        Uri defUri = Uri.fromFile(new File("//android_asset/gs0001/weather_cloudy_day/scene_blur_v2.jpg"));
        if (initialized) {
            MJLogger.d("chao", "getBlurPath");
            if (screen == null) {
                init(true);
            }
            Uri blurPath = screen.getBlurPath();
            if (blurPath != null) {
                return blurPath;
            }
        } else {
            Weather area = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (area != null && area.mDetail != null) {

                SceneData scene = sceneDataManager.findMatchScene(area.mDetail.mCondition.mIcon, area.mDetail.isDay());
                Uri curBlurUri = scene.getCurrentBlurKey();
                if (curBlurUri != null) {
                    return curBlurUri;
                }

            }
        }
        return defUri;
    }

    @Nullable
    public IClickEventHandler getIClickEventHandler() {
        // Null whenever the render path is unavailable, so callers must handle a missing handler.
        if (!initialized || Gdx.app == null || screen == null) return null;
        return screen.getIClickEventHandler();
    }


    /**
     * Positions are saved even when no screen exists; relayout is posted only if a screen and
     * Gdx.app are present.
     */
    public void saveTabAvatarPosition(int[] avatarlocal, int[] screenlocal) {
        new SceneAvatarSizeHelper(AppDelegate.getAppContext()).saveAvatarPosition(avatarlocal);
        new SceneAvatarSizeHelper(AppDelegate.getAppContext()).saveScreenPosition(screenlocal);

        if (Gdx.app != null && screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.relayoutAvatar(avatarlocal, screenlocal);
                }
            });
        }

    }

    public String getBackGroundWithAvatar() {
        return FilePathUtil.getDirImgCache() + "avatar_share.png";
    }


    /**
     * A null listener makes this a no-op, and a null rect reports a null bitmap at once. If the
     * render path is unavailable the listener is never called; otherwise the capture runs on the
     * render thread.
     */
    public void getAvatarBitmap(final String bgPath, final Rect rect, final int def, final AvatarScreenShotListener listener) {

        if (listener == null) {
            return;
        }

        if (rect == null) {
            listener.onScreenShotReady(null);
            return;
        }

        if (initialized && Gdx.app != null && screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.takaAvatarBitmap(bgPath, rect, def, listener);
                }
            });

        }
    }


    public void forceSwitch() {
    }

    public enum AdAnimationPlayStatus{
        PLAYING_NOT_LAST_FRAME,
        PLAYING_LAST_FRAME,
        NOT_PLAY
    }

    /**
     * 非线程安全
     */
    public AdAnimationPlayStatus getAnimationLastFrame() {
        if (playing != null && playing) {
            if (lastFrame) {
                return AdAnimationPlayStatus.PLAYING_LAST_FRAME;
            } else {
                return AdAnimationPlayStatus.PLAYING_NOT_LAST_FRAME;
            }
        } else {
            return AdAnimationPlayStatus.NOT_PLAY;
        }
    }

    /**
     * 非线程安全
     */
    @Deprecated
    public void updatePlayingStatus(boolean playing, boolean lastFrame) {
        this.lastFrame = lastFrame;
        this.playing = playing;
    }

    public void setAvatarPosition(int left, int bottom, float scale, int frameWidth, int frameHeight, int h) {
        new SceneAvatarSizeHelper(AppDelegate.getAppContext()).setAvatarPosition(left, bottom, scale, frameWidth, frameHeight, h);
    }


    /**
     * While initialized but without Gdx.app or a screen, the callback gets onPlayStaticFail. When
     * not initialized nothing happens and the callback is not called. The ad type is recorded
     * together with the ad, on the render thread.
     */
    public void setAdBackground(final Bitmap adBitmap, final AdBgType type, @NonNull final AdStaticLayer.ScaleType scaleType, @NonNull final AdStaticBgType bgType, @Nullable final StaticAdCallBack callBack) {
        if (initialized) {
            if (Gdx.app == null || screen == null) {
                if (callBack != null)
                    callBack.onPlayStaticFail();
                return;
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    currentAdBgType = bgType;
                    screen.setStaticAd(adBitmap, type, scaleType, callBack);
                }
            });
        }
    }

    /**
     * 开始播放系列帧动画广告
     */
    @Deprecated
    public void startADAnimation(final List<AdAnimationLayer> layers, @Nullable final BgAdAnimationPlayListener listener) {
        // Gdx.app is checked here, like the other posting methods.
        if (initialized) {
            if (Gdx.app == null || screen == null) {
                if (listener != null)
                    listener.onPlayFail();
                return;
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.startAdFrameAnimation(layers, listener);
                }
            });
        } else {
            if (listener != null)
                listener.onPlayFail();
        }
    }

    /**
     * 手动停止广告帧动画
     */
    @Deprecated
    public void stopADAnimation() {
        // Silently does nothing when the render path is unavailable.
        if (initialized && screen != null && Gdx.app != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.stopADAnimation();
                }
            });
        }
    }


    public void loadAssetsAsync(final int iconID, final boolean daytime) {

        if (initialized) {
            if (Gdx.app == null) return;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (screen == null) {
                        MJSceneManager.this.init(true);
                    }
                    screen.loadAssetsAsync(iconID, daytime);
                }
            });
        } else {
            // fetch only warms Picasso's cache for both images, so a later load into a view can be
            // served from it.
            final SceneData data = sceneDataManager.findMatchScene(iconID, daytime);
            Picasso.get().load(data.getCurrentBgKey()).fetch();
            Picasso.get().load(data.getCurrentBlurKey()).fetch();
        }

    }

    /**
     * Steps through 15 fixed icon/daytime pairs, one per call; index 14 falls to the final branch
     * (icon 99, day) and the index then wraps to 0.
     */
    public void switchScreenNormalTest() {
        if (normalTestIndex == 0) {
            switchScreen(0, true);
        } else if (normalTestIndex == 1) {
            switchScreen(0, false);
        } else if (normalTestIndex == 2) {
            switchScreen(1, true);
        } else if (normalTestIndex == 3) {
            switchScreen(1, false);
        } else if (normalTestIndex == 4) {
            switchScreen(2, true);
        } else if (normalTestIndex == 5) {
            switchScreen(9, true);
        } else if (normalTestIndex == 6) {
            switchScreen(9, false);
        } else if (normalTestIndex == 7) {
            switchScreen(15, true);
        } else if (normalTestIndex == 8) {
            switchScreen(15, false);
        } else if (normalTestIndex == 9) {
            switchScreen(18, true);
        } else if (normalTestIndex == 10) {
            switchScreen(18, false);
        } else if (normalTestIndex == 11) {
            switchScreen(20, true);
        } else if (normalTestIndex == 12) {
            switchScreen(4, true);
        } else if (normalTestIndex == 13) {
            switchScreen(45, true);
        } else {
            switchScreen(99, true);
        }

        ++normalTestIndex;
        if (normalTestIndex > 14) {
            normalTestIndex = 0;
        }
    }

    /**
     * A repeat is skipped only when both draw and the recorded ad type match. drawAdBg is stored
     * even when not initialized. The posted change applies only if no ad type is recorded or it
     * equals bgType: with type A recorded, a call with B updates drawAdBg but leaves the screen
     * unchanged.
     */
    public void setDrawAdBackGround(final boolean draw, @NonNull final AdStaticBgType bgType) {
        if (drawAdBg != null && drawAdBg == draw && currentAdBgType != null && currentAdBgType == bgType) {
            return;
        }
        drawAdBg = draw;
        if (initialized) {
            if (Gdx.app == null || screen == null) {
                return;
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (currentAdBgType == null || currentAdBgType == bgType){
                        screen.setShowAdBg(draw);
                    }
                }
            });
        }
    }

    /**
     * Synchronized so concurrent callers get one bridge; it is created once, on the first call
     * that finds the render path ready, and stays null until then.
     */
    @Nullable
    public synchronized SkeletonAdBgBridge getSkeletonAdBgBridge() {
        if (initialized && screen != null && Gdx.app != null && skeletonAdBgBridge == null) {
            skeletonAdBgBridge = new SkeletonAdBgBridgeImpl(screen);
        }
        return skeletonAdBgBridge;
    }

    @Nullable
    public AdAvatarControl getAdAvatarControl() {
        // Null until init(true) has run.
        return adAvatarControl;
    }

    public interface AvatarScreenShotListener {
        void onScreenShotReady(Bitmap bitmap);
    }
}
