// Stand-in for libGDX (see com.badlogic.gdx.Gdx) (with the modified build's extra values): one emitter of a particle effect.
package com.badlogic.gdx.graphics.g2d;

public class ParticleEmitter {
    private final ExtraValue extraValue = new ExtraValue();
    private float x;
    private float y;

    public ExtraValue getExtraValue() {
        return extraValue;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Where the emitter sits, as fractions of the screen and of the background image. */
    public static class ExtraValue {
        private float screenRatioW;
        private float screenRatioH;
        private float bgRatioW;
        private float bgRatioH;

        public float getScreenRatioW() {
            return screenRatioW;
        }

        public float getScreenRatioH() {
            return screenRatioH;
        }

        public float getBgRatioW() {
            return bgRatioW;
        }

        public float getBgRatioH() {
            return bgRatioH;
        }
    }
}
