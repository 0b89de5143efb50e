/*
 * Feeds a staggered grid of picture cards followed by one footer row that reports paging state.
 * Pages arrive through addData or addDataToStart, which also set mFooterStatus. hasMore and
 * setHasMore read and write that status, and SkyWatchersViewFooterHolder renders it. Whenever the
 * list is non-empty, the footer is the last position. Card clicks go to onItemClick with the
 * picture view and its position.
 */
package com.dradenix.skywatchers.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.http.skywatchers.entity.SkyWatchersPicture
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.newliveview.base.utils.Constants
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class SkyWatchersPictureAdapter(context: Context, private val onItemClick: (View, Int) -> Unit) : AbsRecyclerAdapter(context) {
    companion object {
        const val TYPE_NORMAL = 0

        const val TYPE_FOOTER = 1

    }

    /**
     * This is the footer state that bind passes to the footer holder. 3 means more pages exist
     * (hasMore), 4 means none, and any other code goes to the footer unchanged.
     */
    var mFooterStatus = 3

    private val pictureList: ArrayList<SkyWatchersPicture> by lazy { arrayListOf<SkyWatchersPicture>() }

    val data: ArrayList<SkyWatchersPicture>
        get() = pictureList

    /**
     * Appends without notifying, so the caller must refresh the view. The footer status follows
     * the hasMore flag.
     */
    fun addData(_list: List<SkyWatchersPicture>, hasMore: Boolean) {
        pictureList.addAll(_list)
        if (hasMore) {
            mFooterStatus = 3
        } else {
            mFooterStatus = 4
        }
    }

    /**
     * Prepends and redraws everything. If the merged list holds fewer than 20 pictures, for
     * example 12, the footer switches to 4.
     */
    fun addDataToStart(_list: List<SkyWatchersPicture>) {
        pictureList.addAll(0, _list)
        if (pictureList.size < 20) {
            mFooterStatus = 4
        }
        notifyDataSetChanged()
    }

    fun clear() {
        pictureList.clear()
    }

    /**
     * An empty list shows nothing, not even the footer. Otherwise one extra slot holds the footer,
     * so 10 pictures give 11 items.
     */
    override fun getItemCount(): Int {
        return if (pictureList.size == 0) {
            0
        } else {
            pictureList.size + 1
        }
    }

    /**
     * Only the last slot is the footer, so positions 0 to size-1 index pictureList directly in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (position != itemCount - 1) {
            return TYPE_NORMAL
        } else {
            return TYPE_FOOTER
        }
    }

    fun hasMore(): Boolean = mFooterStatus == 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            val skyWatchersHolder = holder as SkyWatchersViewHolder
            skyWatchersHolder.bind(pictureList[position], position)
        } else {
            val skyWatchersViewFooterHolder = holder as SkyWatchersViewFooterHolder
            skyWatchersViewFooterHolder.bind(mFooterStatus)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_NORMAL) {
            val view = mInflater.inflate(R.layout.rv_item_sky_watchers_picture, null)
            SkyWatchersViewHolder(mContext, view)
        } else {
            val view = mInflater.inflate(R.layout.item_piclist_footer, null)
            SkyWatchersViewFooterHolder(view)
        }

    }


    inner class SkyWatchersViewHolder(context: Context, view: View) : RecyclerView.ViewHolder(view) {
        private val context = context
        private val moneyView: View = view.findViewById(R.id.iv_money)
        private val pictureView = view.findViewById<View>(R.id.iv_picture) as ImageView
        private val addressView = view.findViewById<View>(R.id.tv_address) as TextView
        private val tagContainer = view.findViewById<View>(R.id.fl_tag_container) as LinearLayout
        private val outerMargin = DeviceTool.dp2px(15f)
        private val innerMargin = DeviceTool.dp2px(4f)
        private val tagBottomMargin = DeviceTool.dp2px(5f)

        /**
         * One listener per holder reads the image view and position back from the tags set in
         * bind, so it reports the most recently bound item.
         */
        private val itemClickListener = View.OnClickListener {
            val img = it.getTag(R.id.id_tag) as View
            val position = it.tag as Int
            onItemClick(img, position)
        }

        fun bind(data: SkyWatchersPicture, position: Int) {
            // The aspect ratio is width over height, and it falls back to 1 when either side is 0.
            // For example, 800x600 gives about 1.33.
            val ratio = if (data.width != 0 && data.height != 0) {
                data.width * 1.0f / data.height
            } else 1.0f

            // Each card gets half the screen width minus both margins. On a 1080 px screen with
            // margins of 45 and 12 px, that is 540-45-12=483, and a ratio of 1.33 gives a height
            // of 362.
            val width = DeviceTool.getScreenWidth() / 2 - outerMargin - innerMargin
            val height = (width / ratio).toInt()
            val params = pictureView.layoutParams
            // Reuses the existing params when present and otherwise creates new ones. Either way
            // the computed width and height overwrite them.
            val layoutParams = params as FrameLayout.LayoutParams? ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            layoutParams.width = width
            layoutParams.height = height
            pictureView.layoutParams = layoutParams
            moneyView.visibility = if (data.is_subsidy) View.VISIBLE else View.GONE

            // An empty location keeps the address row at a fixed constant height instead of wrap
            // content.
            if (TextUtils.isEmpty(data.location)) {
                addressView.layoutParams.height = Constants.WATERFALL_ADDRESS_HEIGHT_FOR_EMPTY
                addressView.text = ""
            } else {
                addressView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                addressView.text = data.location
            }

            // Requests the image at the same size just set on the view.
            ImageUtils.loadImage(context, data.path, pictureView, layoutParams.width, layoutParams.height, ImageUtils.getDefaultDrawableRes())

            // Tags are rebuilt on every bind because holders are recycled. The list is walked from
            // its end, so the last tag is added to the container first.
            tagContainer.removeAllViews()
            var index = data.tag_list.size - 1
            while (index >= 0) {
                val tag = mInflater.inflate(R.layout.view_sky_watchers_item_tag, null) as TextView
                tag.text = data.tag_list[index].title
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.bottomMargin = tagBottomMargin
                tagContainer.addView(tag, layoutParams)
                index--
            }


            // Stores the image view and position for itemClickListener to read on click.
            itemView.setTag(R.id.id_tag, pictureView)
            itemView.tag = position
            itemView.setOnClickListener(itemClickListener)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 瀑布流，底部holder独占一排
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // Only the footer is marked full span, and cards keep the span the layout manager assigns.
        // The cast assumes a StaggeredGridLayoutManager.
        val position = holder.layoutPosition
        if (getItemViewType(position) == TYPE_FOOTER) {
            layoutParams.isFullSpan = true
        }
    }

    /**
     * 刷新提示状态
     *
     * @param footerStatus 状态
     */
    fun refreshFooterStatus(footerStatus: Int) {
        this.mFooterStatus = footerStatus
        // With no pictures itemCount is 0 and nothing is notified. Otherwise the footer is the
        // last item.
        if (itemCount > 1) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * 设置提示状态
     */
    fun setHasMore(hasMore: Boolean) {
        // Uses the same codes as addData: 3 when more pages exist, otherwise 4.
        refreshFooterStatus(if (hasMore) 3 else 4)
    }
}
