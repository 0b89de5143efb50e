/*
 * Declares a detail screen that inherits everything from FloatBallDetailActivity and changes
 * nothing.
 */
package com.dradenix.mjfloatball

class FloatBallDetailActivity2(): FloatBallDetailActivity()
