/*
 * Forwards each avatar command to the libGDX render thread with Gdx.app.postRunnable, where the
 * screen or the shared AdAvatarResourceLoader singleton does the work. When Gdx.app is null, load
 * and play report failure through their callbacks at once, while pause, resume and stop just
 * return. Posted commands run on a later frame, so an avatar is not yet loaded or playing when
 * these methods return.
 */
package com.dradenix.weathersence.adavatar;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.dradenix.weathersence.screen.MJScreen;

public class AdAvatarControlImpl implements AdAvatarControl {

    private MJScreen screen;

    public AdAvatarControlImpl(MJScreen screen) {
        this.screen = screen;
    }

    /**
     * Reads the loader directly on the caller's thread instead of posting. It returns null once
     * stopShowAdMona has cleared the actor, even though the loader still holds the last path.
     */
    @Override
    public @Nullable
    String getCurrentAdAvatarPath() {
        if (AdAvatarResourceLoader.getInstance().getAvatar() != null) {
            return AdAvatarResourceLoader.getInstance().getAvatarPath();
        }
        return null;
    }

    @Override
    public void loadAdMonaResource(final String json, final String atlasFile, final LoadAdMonaResourceCallback callback) {
        if (Gdx.app == null) {
            callback.onLoadFail();
            return;
        }
        // The callback goes to the screen untouched, so success or failure is reported from the
        // render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.loadAdAvatar(json, atlasFile, callback);
            }
        });
    }

    @Override
    public void pauseAdAvatar() {
        if (Gdx.app == null) {
            return;
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AdAvatarResourceLoader.getInstance().pause();
            }
        });
    }

    @Override
    public void playAdMonaAnimation(final PlayControlData controlData, final PlayCallBack callback) {
        if (Gdx.app == null) {
            callback.onPlayFail("app empty");
            return;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AdAvatarResourceLoader.getInstance().playAnimations(controlData, callback, false);
            }
        });
    }

    @Override
    public void resumeAdAvatar() {
        if (Gdx.app == null) {
            return;
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AdAvatarResourceLoader.getInstance().resume();
            }
        });
    }

    @Override
    public void stopShowAdMona() {
        if (Gdx.app == null) {
            return;
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the actor reference is dropped; the atlas and the stored path stay in the
                // loader.
                AdAvatarResourceLoader.getInstance().clearAvatar();
            }
        });
    }
}
