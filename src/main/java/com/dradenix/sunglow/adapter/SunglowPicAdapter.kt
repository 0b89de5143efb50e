/*
 * Feeds a staggered-grid RecyclerView with picture cards followed by one footer row that shows a
 * load status. The pictures list backs every card, and the item count is always pictures plus one,
 * so the last position is the footer. appendData and replaceData add cards and set status to 3,
 * while refreshStatus changes only the footer, and hasMore turns false once status is 4. Clicks on
 * cards, praise buttons and the footer are forwarded to the constructor callbacks.
 */
package com.dradenix.sunglow.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.FooterView
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.sunglow.R
import com.dradenix.sunglow.view.WaterFallItemDecoration
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_piclist_footer.view.*
import kotlinx.android.synthetic.main.item_sunglow_waterfall.view.*

class SunglowPicAdapter(
        context: Context,
        private val onItemClick: (View, Int, Int) -> Unit,
        private val onPraise: (WaterFallPraiseView, WaterFallPicture) -> Unit,
        private val onLoadMore: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_PIC = 1
        private const val VIEW_TYPE_FOOTER = 2
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val pictures = ArrayList<WaterFallPicture>()

    // Value handed to FooterView.refreshStatus when the footer binds; it starts at 1 and is set to
    // 3 whenever data is added.
    private var status = 1

    // The footer sits at index pictures.size: with 5 pictures, positions 0 to 4 are cards and 5 is
    // the footer.
    override fun getItemViewType(position: Int): Int = if (position == itemCount - 1) {
        VIEW_TYPE_FOOTER
    } else {
        VIEW_TYPE_PIC
    }

    override fun getItemCount(): Int =
            pictures.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (VIEW_TYPE_FOOTER == viewType) {
                val view = inflater.inflate(R.layout.item_piclist_footer, parent, false)
                FooterViewHolder(view)
            } else {
                val view = inflater.inflate(R.layout.item_sunglow_waterfall, parent, false)
                PicViewHolder(view)
            }

    // Makes the footer span every column of a staggered grid, so it sits alone below the cards;
    // other layout params are left as they are.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FooterViewHolder) {
            val view = holder.itemView
            val layoutParams = view.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PicViewHolder) {
            // Only card holders reach this branch, at positions below pictures.size, so the index
            // is within the list.
            val item = pictures[position]
            bindPicture(holder, position, item)
        } else if (holder is FooterViewHolder) {
            holder.bind(status)
        }
    }

    private fun bindPicture(holder: PicViewHolder, position: Int, item: WaterFallPicture) {
        val picView: ImageView = holder.itemView.mPicView
        // New params are created when the view has none, so the size below can still be applied.
        val lp = picView.layoutParams ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val screenWidth = DeviceTool.getScreenWidth()
        // Example: a 1080 px screen with margins of 30 and 15 gives 540 - 45 = 495 px; an 800x600
        // picture then has ratio 1.333 and height 371. A zero width or height keeps ratio 1,
        // giving a square slot.
        val width = screenWidth / 2 - WaterFallItemDecoration.mMarginBig - WaterFallItemDecoration.mMarginLittle
        var ratio = 1.0f
        if (item.width != 0 && item.height != 0) {
            ratio = item.width * 1.0f / item.height
        }
        val height = (width / ratio).toInt()
        lp.height = height
        lp.width = width
        picView.layoutParams = lp

        val loadImageRes = ImageUtils.getDefaultDrawableRes()
        // The bitmap is decoded as RGB_565 and resized to exactly the slot computed above; the
        // same drawable serves as placeholder and error image.
        Picasso.get().load(item.path).config(Bitmap.Config.RGB_565).resize(width, height)
                .error(loadImageRes)
                .placeholder(loadImageRes)
                .into(holder.itemView.mPicView)

        // These tags are read back in PicViewHolder.onClick: the position and placeholder resource
        // go to onItemClick, and the praise view's tag is the picture handed to onPraise.
        holder.itemView.tag = position
        holder.itemView.setTag(R.id.id_tag, loadImageRes)
        holder.itemView.mAddressView.text = item.location
        holder.itemView.mTimeView.text = formatTime(item)
        holder.itemView.mPraiseView.tag = item
        holder.itemView.mPraiseView.praise(item.is_praise)
        holder.itemView.mPraiseView.setPraiseNum(item.praise_num)
        GlobalUtils.notifyPictureEvent(16)
    }

    private fun formatTime(item: WaterFallPicture): CharSequence {
        // A create_time of zero or below shows an empty string.
        return if (item.create_time > 0) {
            DateFormatTool.format(item.create_time, "yyyy.MM.dd HH:mm")
        } else {
            ""
        }
    }

    fun appendData(list: List<WaterFallPicture>) {
        val startPos = pictures.size
        pictures.addAll(list)
        status = 3
        // The new items go in where the footer stood, and the footer, now last, is rebound with the
        // new status.
        notifyItemRangeInserted(startPos, list.size)
        notifyItemChanged(itemCount - 1)
    }

    // Removal is reported before the new items are added, so at each notify the adapter count
    // matches the list.
    fun replaceData(list: List<WaterFallPicture>) {
        val size = pictures.size
        pictures.clear()
        notifyItemRangeRemoved(0, size)
        pictures.addAll(list)
        status = 3
        notifyItemRangeInserted(0, pictures.size)
        notifyItemChanged(itemCount - 1)
    }

    fun refreshStatus(status: Int) {
        this.status = status
        // Only the footer row, at index pictures.size, is rebound.
        notifyItemRangeChanged(pictures.size, 1)
    }

    // Returns the backing list itself, so callers see later appends and clears.
    val data: List<WaterFallPicture>
        get() = pictures

    fun hasMore(): Boolean {
        return status != 4
    }

    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.mPraiseView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            v ?: return
            // A click is dropped when Utils.canClick(300L) returns false.
            if (!Utils.canClick(300L)) {
                return
            }

            if (v == itemView.mPraiseView) {
                handlePraise(itemView.mPraiseView)
            } else if (v == itemView) {
                onItemClick.invoke(itemView.mPicView, v.tag as Int, v.getTag(R.id.id_tag) as Int)
            }
        }

        private fun handlePraise(praiseView: WaterFallPraiseView) {
            // The praise is forwarded only when the device reports a connection; otherwise a
            // no-network toast is shown.
            if (DeviceTool.isConnected()) {
                val picture = praiseView.tag as WaterFallPicture
                onPraise.invoke(praiseView, picture)
            } else {
                ToastTool.showToast(R.string.no_net_work)
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val footerView: FooterView = itemView.v_footer

        init {
            footerView.setTextColor(R.color.c_999999)
            footerView.setTextSize(14)
            // The footer shows status 3 until the first bind passes the adapter's status.
            footerView.refreshStatus(3)
            footerView.setOnClickListener(this)
        }

        fun bind(status: Int) {
            footerView.refreshStatus(status)
        }

        override fun onClick(v: View?) {
            // Any click on the footer calls onLoadMore; the current status is not checked here.
            if (v == footerView) {
                onLoadMore.invoke()
            }
        }
    }

    // Afterwards itemCount is 1, leaving only the footer position.
    fun clearData() {
        pictures?.clear()
    }
}
