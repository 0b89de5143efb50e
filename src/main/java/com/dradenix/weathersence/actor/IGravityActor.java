/*
 * Lets callers pass two-axis gravity readings to an actor, as GravityActor does.
 */
package com.dradenix.weathersence.actor;

public interface IGravityActor {
    void processGravityChange(double gravityX, double gravityY);
}
