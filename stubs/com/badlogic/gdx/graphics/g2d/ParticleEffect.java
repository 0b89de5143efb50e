// Stand-in for libGDX (see com.badlogic.gdx.Gdx) (with the modified build's particle fade): a particle effect. Its emitters come
// from the effect file and their images from GL textures, so none are loaded here and nothing
// is drawn.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class ParticleEffect implements Disposable {
    private final Array<ParticleEmitter> emitters = new Array<>();
    private float fadeStart = 1;
    private float fadeSpeed = 1;

    public void load(FileHandle effectFile, TextureAtlas atlas) {
    }

    public Array<ParticleEmitter> getEmitters() {
        return emitters;
    }

    public void update(float delta) {
    }

    public void draw(Batch batch, float delta) {
    }

    /** The particles' alpha at their start and for their fade, 0..1. */
    public void setParticleFade(float start, float speed) {
        fadeStart = start;
        fadeSpeed = speed;
    }

    @Override
    public void dispose() {
    }
}
