package com.dradenix.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * 协程调度器：the dispatchers the modules launch on.
 */
object MJDispatchers {

    /** The main (UI) thread. */
    val UI: CoroutineDispatcher = Dispatchers.Main
}
