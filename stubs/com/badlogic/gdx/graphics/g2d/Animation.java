// Stand-in for libGDX (see com.badlogic.gdx.Gdx): a sequence of key frames shown at a fixed frame duration.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.utils.Array;

public class Animation<T> {
    public enum PlayMode {
        NORMAL, LOOP
    }

    private final float frameDuration;
    private final T[] keyFrames;
    private PlayMode playMode = PlayMode.NORMAL;

    @SuppressWarnings("unchecked")
    public Animation(float frameDuration, Array<? extends T> keyFrames) {
        this.frameDuration = frameDuration;
        Object[] frames = new Object[keyFrames.size()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = keyFrames.get(i);
        }
        this.keyFrames = (T[]) frames;
    }

    public T getKeyFrame(float stateTime) {
        int index = (int) (stateTime / frameDuration);
        if (playMode == PlayMode.LOOP) {
            index %= keyFrames.length;
        } else {
            index = Math.min(keyFrames.length - 1, index);
        }
        return keyFrames[index];
    }

    /**
     * At run time this is an Object[], so assigning it to, say, a TextureRegion[] throws
     * ClassCastException; libGDX keeps the element type.
     */
    public T[] getKeyFrames() {
        return keyFrames;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }
}
