/*
 * Shows pictures in image views, each a third of the screen width minus spacing, and loads each
 * picture with Picasso. updateData only appends to the held list and then redraws. Every view gets
 * the shared click listener, and its tag holds its WaterFallPicture, so the listener can tell
 * which picture was tapped.
 */
package com.dradenix.redleaves.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.redleaves.R
import com.dradenix.tool.DeviceTool
import com.squareup.picasso.Picasso

class LeafLiveViewAdapter(val mListener : View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var pictures:MutableList<WaterFallPicture>? = null
    /**
     * Takes 36dp off the screen width and splits the rest into three, and the height keeps a
     * 113:75 width-to-height ratio. For example, at 1080px wide and density 3, (1080 - 108) / 3 =
     * 324, and 324 * 75 / 113 = 215.
     */
    private var itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(36F))/3
    private var itemHeight = (itemWidth*75F/113F).toInt()

    override fun getItemCount(): Int {
        pictures?.let {
            if(it.isNotEmpty()){
                return it.size
            }
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        pictures?.let {
            if(pictures == null || pictures!!.isEmpty() || position < 0 || position >= it.size){
                return
            }
            val picture = it[position]
            /**
             * Picasso图片占位符使用图片
             */
            val DRAWABLE_RES = R.drawable.random_default_f2d6d2
            // Without a path, the placeholder is shown directly. The tag is set in both branches,
            // so a click sees this position's picture.
            if(TextUtils.isEmpty(picture.path)){
                (holder.itemView as ImageView).setImageResource(DRAWABLE_RES)
                holder.itemView.tag = picture
            }else{
                // Resizes to the cell size, center-crops, and decodes as RGB_565, which uses two
                // bytes per pixel.
                Picasso.get().load(picture.path).resize(itemWidth,itemHeight).centerCrop().config(Bitmap.Config.RGB_565).placeholder(DRAWABLE_RES).error(DRAWABLE_RES).into(holder.itemView as ImageView)
                holder.itemView.tag = picture
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.setOnClickListener(mListener)
        return ImageViewHolder(imageView)
    }

    fun updateData(data: List<WaterFallPicture>) {
        if(data.isEmpty()){
            return
        }
        if(pictures == null ){
            pictures = mutableListOf()
        }
        data.forEach {
            pictures!!.add(it)
        }
        notifyDataSetChanged()
    }

    class ImageViewHolder(private val imageView : View) : RecyclerView.ViewHolder(imageView){
        fun getView() : View{
            return imageView
        }
    }
}
