// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): an event keyed in an animation.
package com.esotericsoftware.spine;

public class Event {
}
