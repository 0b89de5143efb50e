/*
 * Shows one full-width trend image that stays hidden until the image has been fetched
 * successfully.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dradenix.mjstargaze.R
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class StarTrendViewControl(context: Context) : MJViewControl<String>(context) {
    init {
        mContext = context
    }

    override fun getResLayoutId(): Int {
        return R.layout.item_stargaze_trend_image
    }

    override fun onCreatedView(view: View) {
        hideView()
    }

    /**
     * Hides first, so a new URL never shows the previous image. An empty URL or a failed fetch
     * leaves the view hidden.
     */
    override fun onBindViewData(url: String) {
        hideView()
        if (url.isNotEmpty()) {
           // The height is 0.8 of the screen width, so 1080 px wide gives 864 px high. The second
           // load repeats the same size and crop, so it matches the fetched image.
           Picasso.get().load(url).resize(DeviceTool.getScreenWidth(), (DeviceTool.getScreenWidth() * 0.8).toInt()).centerCrop().fetch(object : Callback {
               override fun onSuccess() {
                   Picasso.get().load(url)
                           .resize(DeviceTool.getScreenWidth(), (DeviceTool.getScreenWidth() * 0.8).toInt()).centerCrop()
                           .into(getView().findViewById<ImageView>(R.id.ivTrendView))
                   showView()
               }

               override fun onError(e: Exception?) {
               }

           })
        }
    }
}
