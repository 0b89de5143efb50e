/*
 * A GridView adapter holding at most six pictures. setData replaces the list and refreshes the
 * grid. getView reuses convert views, stores the current picture in the view tag and loads its
 * image. A click reads the tag and routes to the picture detail page with the picture's id, url,
 * width and height.
 */
package com.dradenix.snow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.router.MJRouter
import com.dradenix.snow.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.ImageTool

class SnowActivityAdapter(val context: Context) : BaseAdapter() {
    /**
     * The inflater is created on the first getView that needs to inflate a view.
     */
    private val inflaterLazy: Lazy<LayoutInflater> = lazy { LayoutInflater.from(context) }
    private val pictures: MutableList<WaterFallPicture> = mutableListOf()


    /**
     * getItem returns the position itself, not the picture, and getItemId is always 0.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return pictures.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView: View? = convertView
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_activity_item, parent, false)
            // The listener is attached only when a view is inflated. It reads the picture from the
            // tag, so a reused view opens the picture it currently shows.
            convertView?.setOnClickListener { view ->
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_ACTIVITYPHOTO_CK)
                val picture = view.tag as WaterFallPicture
                MJRouter.getInstance().build("newlive/pictureDetail")
                        .withLong("extra_data_picture_id", picture.id)
                        .withString("extra_data_picture_url", picture.path)
                        .withInt("extra_data_picture_width", picture.width)
                        .withInt("extra_data_picture_height", picture.height)
                        .start(context)
            }
        }
        val picture = pictures[position]
        convertView?.tag = picture
        // The cast requires layout_activity_item's root view to be an ImageView.
        val imageView = convertView as ImageView
        ImageTool.loadImage(imageView, picture.path, R.drawable.zaker_ad_default_image)
        return imageView
    }

    fun setData(result: List<WaterFallPicture>) {
        pictures.clear()
        // Only the first six pictures are kept. addAll copies them out of the subList into
        // pictures.
        pictures.addAll(if (result.size > 6) result.subList(0, 6) else result)
        notifyDataSetChanged()
    }

    private val inflater: LayoutInflater
        get() = inflaterLazy.value
}
