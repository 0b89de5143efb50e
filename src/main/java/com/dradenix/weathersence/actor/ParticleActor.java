/*
 * Wraps a ParticleEffect so it is advanced and drawn during the scene2d draw pass, and forwards
 * fade settings to it.
 */
package com.dradenix.weathersence.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradenix.tool.log.MJLogger;

public class ParticleActor extends Actor {
    private ParticleEffect effect;

    public ParticleActor(ParticleEffect particleEffect) {
        this.effect = particleEffect;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A frame with a delta of 0.1 s or more neither advances nor draws the effect, so a long
        // stall does not jump the simulation forward.
        float deltaTime = Gdx.graphics.getDeltaTime();
        if (deltaTime < 0.1f) {
            effect.draw(batch, deltaTime);
        }
    }

    public void setParticleFade(float start, float speed) {
        MJLogger.d("ParticleActor", "setParticleFade() called with: alpha = [" + start + "], speedAlpha = [" + speed + "]");
        // The fade values are forwarded only when an effect is set.
        if (effect != null) {
            effect.setParticleFade(start, speed);
        }
    }
}
