/*
 * Adapts Animator.AnimatorListener to four optional lambdas, so callers pass only the phases they
 * care about. Each override calls its lambda when one is set and otherwise yields Unit, so a
 * missing handler does nothing.
 */
package com.dradenix.mjfloatball.util

import android.animation.Animator

class SimpleAnimatorListener(
        private val onStart: ((Animator) -> Unit)? = null,
        private val onEnd: ((Animator) -> Unit)? = null,
        private val onRepeat: ((Animator) -> Unit)? = null,
        private val onCancel: ((Animator) -> Unit)? = null
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) = onStart?.invoke(animator) ?: Unit
    override fun onAnimationEnd(animator: Animator) = onEnd?.invoke(animator) ?: Unit
    override fun onAnimationRepeat(animator: Animator) = onRepeat?.invoke(animator) ?: Unit
    override fun onAnimationCancel(animator: Animator) = onCancel?.invoke(animator) ?: Unit
}
