package com.dradenix.mjad.third.gdt

import android.os.Looper

/**
 * Whether this is the thread of the main looper, where the GDT listeners run their hooks inline.
 */
fun Thread.isMainThread(): Boolean = this === Looper.getMainLooper().thread

/** Property form of [isMainThread], as the GDT native listeners read it. */
val Thread.isMainThread: Boolean
    @JvmName("isMainThreadProperty")
    get() = this === Looper.getMainLooper().thread
