// Stand-in for libGDX (see com.badlogic.gdx.Gdx): holds actors, advances and draws them with its viewport and batch.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage implements Disposable {
    private final Batch batch;
    private final Array<Actor> actors = new Array<>();

    public Stage(Viewport viewport, Batch batch) {
        this.batch = batch;
    }

    public void addActor(Actor actor) {
        actors.add(actor);
    }

    public Array<Actor> getActors() {
        return actors;
    }

    /** Advances every actor by the frame time, at most 1/30 s. */
    public void act() {
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
        for (Actor actor : actors) {
            actor.act(delta);
        }
    }

    public void draw() {
        batch.begin();
        for (Actor actor : actors) {
            if (actor.isVisible()) {
                actor.draw(batch, 1);
            }
        }
        batch.end();
    }

    @Override
    public void dispose() {
    }
}
