/*
 * Feeds a RecyclerView with a list of pictures followed by one footer row that shows the loading
 * state. Callers fill the list with appendData or replaceData. Both set itemCount to the list size
 * plus one, so once data has been set the last position is the footer. Each picture row loads its
 * thumbnail with Picasso, sizes it from the thumb dimensions, and shows the location, the time,
 * the praise state and, if enabled, the distance. Taps on a row, its praise button or the footer
 * go back to the caller through the constructor callbacks.
 */
package com.dradenix.mjweathercorrect.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.FooterView
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.mjweather.ipc.utils.DateUtils
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView
import com.dradenix.mjweathercorrect.R
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_correct_near_moment_picture.view.*
import java.text.DecimalFormat

/**
 * onItemClick receives the picture view, the bound adapter position and the default drawable
 * resource id. onPraise receives the praise view and its picture. onLoadMore runs on every tap of
 * the footer.
 */
class CorrectNearMomentAdapter(
        context: Context,
        private val onItemClick: (View, Int, Int) -> Unit,
        private val onPraise: (WaterFallPraiseView, WaterFallPicture) -> Unit,
        private val onLoadMore: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val distancePrefix by lazy { DeviceTool.getStringById(R.string.distance) }
    private val unitMeter by lazy { DeviceTool.getStringById(R.string.meter) }
    private val unitKilometre by lazy { DeviceTool.getStringById(R.string.kilometre) }
    private val decimalFormat by lazy { DecimalFormat("0.0") }

    private val inflater = LayoutInflater.from(context)
    private val dataList = arrayListOf<WaterFallPicture>()
    /**
     * Kept apart from dataList and zero until the first append or replace, so until then not even
     * the footer is shown.
     */
    private var itemCount: Int = 0
    /**
     * The adapter itself only sets HAS_MORE or NO_MORE here; STATE_LOADING is applied only when a
     * footer holder is first created.
     */
    private var loadState = STATE_HAS_MORE
    private var showDistance = false

    fun appendData(list: List<WaterFallPicture>, hasMore: Boolean) {
        val previousDataSize = dataList.size
        val previousItemCount = itemCount
        dataList.addAll(list)
        loadState = if (hasMore) STATE_HAS_MORE else STATE_NO_MORE
        itemCount = dataList.size + 1
        // The old footer slot, which now holds the first new item, is refreshed, and the rows after
        // it through the new footer are inserted. For example, 10 items plus 5 more means itemCount
        // goes from 11 to 16: row 10 is refreshed and rows 11 to 15 are inserted. A first append
        // inserts every row, the footer included.
        notifyItemRangeChanged(previousDataSize, previousItemCount - previousDataSize)
        notifyItemRangeInserted(previousItemCount, itemCount - previousItemCount)
    }

    /**
     * Returns the backing list itself rather than a copy, so later appends and replaces show
     * through to the caller.
     */
    fun getData(): List<WaterFallPicture> = dataList

    override fun getItemCount() = itemCount

    /**
     * After an empty first load, itemCount is 1 and position 0 is the footer.
     */
    override fun getItemViewType(position: Int) = if (position == itemCount - 1) FOOTER_VIEW_TYPE else ITEM_VIEW_TYPE

    /**
     * True for both HAS_MORE and LOADING.
     */
    fun hasMore() = loadState != STATE_NO_MORE

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A PicViewHolder is only bound below the footer position, so position is always a valid
        // index into dataList.
        when (holder) {
            is PicViewHolder -> bindPicture(holder, position, dataList[position])
            is FooterViewHolder -> holder.bind(loadState)
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (FOOTER_VIEW_TYPE == viewType) {
            val footerView = inflater.inflate(R.layout.item_piclist_footer, parent, false)
            FooterViewHolder(footerView)
        } else {
            val itemView = inflater.inflate(R.layout.item_correct_near_moment_picture, parent, false)
            PicViewHolder(itemView)
        }
    }

    /**
     * Full span stretches the footer across every staggered-grid column instead of placing it in a
     * single column.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FooterViewHolder) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

    fun replaceData(list: List<WaterFallPicture>, hasMore: Boolean) {
        dataList.clear()
        dataList.addAll(list)
        loadState = if (hasMore) STATE_HAS_MORE else STATE_NO_MORE
        itemCount = dataList.size + 1
        // A full refresh is used because the new list may be shorter than the old one, which makes
        // range updates unsuitable.
        notifyDataSetChanged()
    }

    fun setShowDistance(show: Boolean) {
        showDistance = show
        notifyDataSetChanged()
    }

    /**
     * Only evicts each picture's path from Picasso's cache; the list and itemCount stay as they
     * are.
     */
    fun destroy() {
        dataList.forEach {
            it.path?.let { path -> Picasso.get().invalidate(path) }
        }
    }

    private fun bindPicture(holder: PicViewHolder, position: Int, it: WaterFallPicture) {
        val rootView = holder.itemView
        val layoutParams = rootView.mPicView.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // The "h," prefix makes the height follow the width. For example, thumb 300x400 gives
            // "h,300:400", so a 150 px wide column gets a 200 px tall picture.
            layoutParams.dimensionRatio = "h," + (it.thumb_width) + ":" + (it.thumb_height)
        }
        val defaultDrawableRes: Int = ImageUtils.getDefaultDrawableRes()
        // RGB_565 uses two bytes per pixel and drops alpha. The same default drawable serves as
        // both the placeholder and the error image.
        Picasso.get().load(it.path).config(Bitmap.Config.RGB_565).error(defaultDrawableRes).placeholder(defaultDrawableRes).into(holder.itemView.mPicView)
        // onClick reads both tags back. The position is the one at bind time, so it stays correct
        // only as long as rows are rebound after changes.
        holder.itemView.tag = position
        holder.itemView.setTag(com.dradenix.mjweathercorrect.R.id.id_tag, defaultDrawableRes)

        if (showDistance) {
            holder.itemView.mDistanceView.text = formatDistance(it.distance)
            holder.itemView.mDistanceView.visibility = View.VISIBLE
        } else {
            holder.itemView.mDistanceView.visibility = View.GONE
        }

        holder.itemView.mAddressView.text = it.location
        holder.itemView.mTimeView.text = formatTime(it)
        // The picture is stored on the praise view so handlePraise can get it back without a
        // position lookup.
        holder.itemView.mPraiseView.tag = it
        holder.itemView.mPraiseView.praise(it.is_praise)
        holder.itemView.mPraiseView.setPraiseNum(it.praise_num)

        GlobalUtils.notifyPictureEvent(15)
    }

   private fun formatDistance(distance: Int): CharSequence {
       val distanceBuilder = StringBuilder()
       distanceBuilder.append(distancePrefix)
       // For example, 850 gives prefix + "850" + meter, and 2345 gives 2.345 km, formatted as
       // "2.3". If formatting throws, the raw Double text such as "2.345" is used instead.
       if (distance < 1000) {
           distanceBuilder.append(distance).append(unitMeter)
       } else {
           val kilometre:Double = (1.0 * distance / 1000)
           try {
               distanceBuilder.append(decimalFormat.format(kilometre)).append(unitKilometre)
           } catch (e: Exception) {
               distanceBuilder.append(kilometre).append(unitKilometre)
           }
       }
       return  distanceBuilder
   }

    private fun formatTime(picture: WaterFallPicture): CharSequence {
        var timeStr = ""
        // A non-positive create_time gives an empty string. A time_type that matches neither
        // constant gives the time with no suffix.
        if (picture.create_time > 0) {
            val addition = when (picture.time_type) {
                TYPE_TAKE_PHOTO -> DeviceTool.getStringById(R.string.time_take_photo) //拍摄
                TYPE_UPLOAD -> DeviceTool.getStringById(R.string.time_upload) //上传
                else -> ""
            }
            val time = DateUtils.formatTime(picture.create_time)
            timeStr = time + addition
        }
        return timeStr
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val footerView: FooterView = itemView.findViewById(R.id.v_footer)

        /**
         * The footer starts as loading and is replaced with the real loadState on its first bind.
         */
        init {
            footerView.setTextColor(R.color.c_999999)
            footerView.setTextSize(14)
            footerView.refreshStatus(STATE_LOADING)
            footerView.setOnClickListener(this)
        }

        fun bind(status: Int) {
            footerView.refreshStatus(status)
        }

        /**
         * onLoadMore is called whatever the current loadState is.
         */
        override fun onClick(v: View?) {
            if (v == footerView) {
                onLoadMore()
            }
        }
    }

    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
            itemView.mPraiseView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Taps are dropped when Utils.canClick returns false for the 300 ms interval.
            if (v == null || !Utils.canClick(DEFAULT_CLICK_INTERVAL_TIME)) {
                return
            }
            when (v) {
                itemView.mPraiseView -> handlePraise(itemView.mPraiseView)
                itemView -> {
                    // The tags set in bindPicture supply the position and the drawable id; the
                    // picture view is passed so the caller can use it as the source view.
                    onItemClick(itemView.mPicView, v.tag as Int, v.getTag(R.id.id_tag) as Int)
                }
                else -> {
                }
            }
        }

        private fun handlePraise(praiseView: WaterFallPraiseView) {
            // When offline, only a toast is shown and onPraise is not called.
            if (DeviceTool.isConnected()) {
                val tag = praiseView.tag as WaterFallPicture
                onPraise(praiseView, tag)
            } else {
                ToastTool.showToast(R.string.no_net_work)
            }
        }
    }

    companion object {
        /**
         * getItemViewType returns these and onCreateViewHolder checks for them: the footer type
         * inflates the footer layout, and any other type inflates a picture row.
         */
        private const val ITEM_VIEW_TYPE = 1
        private const val FOOTER_VIEW_TYPE = 2

        // footer load states
        private const val STATE_HAS_MORE = 1
        private const val STATE_LOADING = 3
        private const val STATE_NO_MORE = 4

        private const val TYPE_UPLOAD = 1
        private const val TYPE_TAKE_PHOTO = 2

        private const val DEFAULT_CLICK_INTERVAL_TIME = 300L
    }
}
