// Stand-in for libGDX (see com.badlogic.gdx.Gdx) (the modified build has it in scene2d, not scene2d.actions): moves a colour's
// alpha linearly to a target over a duration.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;

public class AlphaAction {
    private Color color;
    private float end;
    private float duration;
    private float start;
    private float time;
    private boolean began;

    public void setAlpha(float alpha) {
        end = alpha;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** Starts the change again from the colour's current alpha. */
    public void restart() {
        time = 0;
        began = false;
    }

    /** Advances by delta seconds; true once the target alpha is reached. */
    public boolean act(float delta) {
        if (!began) {
            start = color.a;
            began = true;
        }
        time += delta;
        float percent = duration <= 0 ? 1 : Math.min(1, time / duration);
        color.a = start + (end - start) * percent;
        return percent >= 1;
    }
}
