/*
 * Shows the picked photos in a grid of at most nine square cells. Each Image gets its own cell,
 * and a trailing add cell asks the ClickCallback to open the camera; the add cell drops out once
 * nine pictures are held. The list passed in is the same object the adapter reads and deletes
 * from, so removals show up in the caller's list too. Tapping a picture opens ImagePreviewActivity
 * with the whole list and the tapped index.
 */
package com.dradenix.skywatchers.upload.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.camera.model.Image
import com.dradenix.multiselector.activity.ImagePreviewActivity
import com.dradenix.multiselector.bean.ImageItem
import com.dradenix.newliveview.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import com.squareup.picasso.Picasso

/**
 * 超级发烧友选择图片的Adapter
 *
 */

class SkyWatcherUploadPhotoAdapter(
    data: ArrayList<Image>,
    private val callback: ClickCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val pictures: ArrayList<Image> = data

    /**
     * Keeps the order of pictures, so the index from pictures.indexOf points at the same entry in
     * the preview list. Every item starts unselected.
     */
    private fun convertToImageItems(list: ArrayList<Image>): ArrayList<ImageItem> {
        return ArrayList<ImageItem>().apply {
            list.forEach {
                val imageItem = ImageItem()
                imageItem.path = it.originalUri.path
                imageItem.isCamera = it.isCamera
                imageItem.selected = false
                this.add(imageItem)
            }
        }
    }

    /**
     * Adds one cell for the add button until the cap is reached. For example, 3 pictures give 4
     * cells, 8 give 9, and 9 or 12 give 9 with no add cell. Past nine, only the first nine
     * pictures are shown.
     */
    override fun getItemCount(): Int {
        val size = pictures.size
        return if (size >= 9) {
            9
        } else {
            size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position just past the last picture is type 1. With nine or more pictures the
        // count stops at 9, so no position reaches it.
        return if (position == pictures.size) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both view types are built in onCreateViewHolder, so this cast holds for each.
        holder as ItemViewHolder
        if (getItemViewType(position) == 1) { //添加拍照按钮
            holder.vDelete.visibility = View.GONE
            holder.ivMore.visibility = View.VISIBLE
            holder.ivMore.setImageResource(R.drawable.activity_upload_add)
            holder.ivPhoto.setImageDrawable(MJStateDrawable(R.drawable.bg_rectangle_gray))//占位图
            holder.ivPhoto.setOnClickListener {
                callback.openCamera()
            }
            return
        }

        val image: Image = pictures[position]
        //删除图片
        holder.vDelete.tag = image
        // The click reads the Image from the tag instead of capturing position, because removals
        // shift cells without rebinding them.
        holder.vDelete.setOnClickListener { v ->
            val it = v.tag
            // This is looked up before the removal, so it is the index the item had. If the tag is
            // not found (a second tap on a cell still going out), indexOf gives -1 and nothing is
            // removed.
            val removePosition = pictures.indexOf(it)
            if (removePosition < 0) {
                return@setOnClickListener
            }
            // Taken before removal so it can be compared afterwards. With 9 pictures the count is
            // 9 before and 9 after (8 + add), so the add cell is inserted at 8. With 4 pictures
            // the count goes from 5 to 4 and nothing is inserted.
            val count = itemCount
            pictures.remove(it)
            notifyItemRemoved(removePosition)
            // At the cap of nine cells the count stays nine: the next picture or the add button
            // comes in as the last cell.
            if (itemCount == count) {
                notifyItemInserted(count - 1)
            }
        }
        // Holders are recycled between the add cell and picture cells, so both views are set again
        // here.
        holder.vDelete.visibility = View.VISIBLE
        holder.ivMore.visibility = View.GONE
        //点击预览
        holder.ivPhoto.tag = image
        // Replaces the openCamera listener a recycled add-cell holder may still carry.
        holder.ivPhoto.setOnClickListener { v ->
            if (!Utils.canClick()) {
                return@setOnClickListener
            }
            val img = v.tag
            //点击图片预览
            val intent = Intent(v.context, ImagePreviewActivity::class.java)
            val bundle = Bundle(5)
            // Looked up at click time, so it matches the list after any deletions.
            bundle.putInt("extra_image_position", pictures.indexOf(img))
            bundle.putParcelableArrayList(
                "extra_image_items",
                convertToImageItems(pictures)
            )
            bundle.putBoolean("extra_show_title", false)
            intent.putExtras(bundle)
            v.context.startActivity(intent)
            (v.context as Activity).overridePendingTransition(
                R.anim.alpha_enter,
                R.anim.alpha_exit
            )
        }
        // 加载图片
        Picasso.get().load(image.contentUri)
            .config(Bitmap.Config.RGB_565)
            .centerCrop()
            .fit()
            .into(holder.ivPhoto)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with no parent, so the layout params are set in the holder's init.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_upload_photo_pic, null)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val ivPhoto: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_photo) }
        internal val ivMore: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_photo_more) }
        internal val vDelete: View by lazy { itemView.findViewById<View>(R.id.iv_delete) }

        init {
            // A square cell 1/3.5 of the screen width minus 18dp. For example, with 1080px and
            // 18dp = 54px, 1026 / 3.5 gives 293px per side.
            val originWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(18f)
            val width = originWidth / 3.5f
            val layoutParams = RecyclerView.LayoutParams(width.toInt(), width.toInt())
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * Only the add cell calls this.
     */
    interface ClickCallback {
        /**
         * 打开相机页面
         */
        fun openCamera()
    }
}
