package com.dradenix.index

import android.content.Intent
import com.dradenix.api.APIManager
import com.dradenix.share.IIndexShareAPI
import com.dradenix.share.entity.ShareContentConfig

/**
 * Registers the life index's share adjustment: a web page opened from a life index is shared with
 * the index's title and description, which the index put in the page's intent.
 */
object IndexShareAPILifeCycle {

    fun onCreate() {
        APIManager.register(IIndexShareAPI::class.java, object : IIndexShareAPI {
            override fun handleShareContentConfig(intent: Intent?, config: ShareContentConfig?) {
                if (intent == null || config == null || intent.getIntExtra("index_code", 0) == 0) {
                    return
                }
                val title = intent.getStringExtra("index_title")
                val desc = intent.getStringExtra("index_desc")
                if (!title.isNullOrEmpty()) {
                    config.setTitle(title)
                }
                if (!desc.isNullOrEmpty()) {
                    config.setContent(desc)
                }
            }
        })
    }
}
