/*
 * Singleton with no payload, posted on Bus after the badge config string is stored.
 */
package com.dradenix.mjfloatball.data

object BadgeConfigChangeEvent
