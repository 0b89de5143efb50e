package com.dradenix.credit.util

import androidx.lifecycle.Observer

/**
 * Nulls that LiveData emits are skipped, so action only receives non-null values.
 */
inline fun <T> nonNullObserver(
    crossinline action: (t: T) -> Unit
) = Observer<T> { if (it != null) action.invoke(it) }
