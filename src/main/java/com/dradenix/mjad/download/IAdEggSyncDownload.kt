/*
 * Callback pair reporting whether a synchronous download succeeded or failed.
 */
package com.dradenix.mjad.download

interface IAdEggSyncDownload {
    fun onSuccess()

    fun onFailed()

}
