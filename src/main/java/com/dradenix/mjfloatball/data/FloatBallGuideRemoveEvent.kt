/*
 * Carries no data, so any meaning lies in its type alone.
 */
package com.dradenix.mjfloatball.data

class FloatBallGuideRemoveEvent
