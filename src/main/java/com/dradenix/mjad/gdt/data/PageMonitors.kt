/*
 * Serializable holder of three nullable URLs for the page load, action and close events.
 */
package com.dradenix.mjad.gdt.data

import java.io.Serializable

class PageMonitors : Serializable {

    var pageLoadUrl: String? = null
    var pageActionUrl: String? = null
    var pageCloseUrl: String? = null

    companion object {

        const val serialVersionUID = 1L
    }
}
