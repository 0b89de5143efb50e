package com.dradenix.ski

/**
 * Page state of the ski detail: loading, content shown, or failed.
 */
enum class UiStatus {
    LOADING,
    CONTENT,
    ERROR
}
