/*
 * Feeds a two-column staggered-grid list with three kinds of rows: a full-width forecast header at
 * position 0, picture cells, and a full-width loading footer at the last position. Picture p in
 * picList therefore sits at adapter position p + 1. setPictureData must run before the header is
 * bound, because binding reads the lateinit combinedData. When the scroll listener sees the end of
 * the list, it asks the presenter for the next page, and setMorePictureData appends that page.
 * Taps on a cell open the picture detail screen. Taps on a praise view send a like request, or
 * start login first and let praiseLoginResult replay the saved praise.
 */
package com.dradenix.rainbow.waterfall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dradenix.account.data.AccountProvider
import com.dradenix.http.rainbow.RainbowForecast
import com.dradenix.http.snsforum.ClickPraiseRequest
import com.dradenix.http.snsforum.entity.ClickPraiseResult
import com.dradenix.http.snsforum.entity.RainbowPicList
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.bus.Bus
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView
import com.dradenix.newliveview.category.PraiseEvent
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.prelollipop.ActivityTransitionLauncher
import com.dradenix.rainbow.R
import com.dradenix.rainbow.data.RainbowCombinedData
import com.dradenix.rainbow.data.RainbowForeData
import com.dradenix.rainbow.presenter.RainbowPresenter
import com.dradenix.rainbow.view.RainbowForecastView
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils

import java.util.ArrayList

class RainbowWaterfallAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private var forecastView: RainbowForecastView? = null
    private val textContentHeight: Float = DeviceTool.getDeminVal(R.dimen.waterfall_item_text_content_height)
    private val paddingBottom: Float = DeviceTool.getDeminVal(R.dimen.waterfall_item_padding_bottom)
    private var picList: MutableList<RainbowPicList.RainbowPic>? = null
    private var praisingPicture: RainbowPicList.RainbowPic? = null
    private var praiseView: WaterFallPraiseView? = null
    /**
     * Footer state: setHasMore stores 3 when more pages exist and 4 when none remain, and the
     * scroll listener stores 1 while a page request is pending.
     */
    private var footerStatus: Int = 3
    private var rainbows: List<RainbowForecast.Rainbow>? = null
    /**
     * Cursor for the next page request; paging stops when it is null or empty.
     */
    private var pageCursor: String? = null
    private var hasMore = true
    private lateinit var combinedData: RainbowCombinedData
    private var presenter: RainbowPresenter? = null
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    val dataList: List<RainbowPicList.RainbowPic>?
        get() = picList

    //头部和尾部各占一项
    override fun getItemCount(): Int {
        // The header and footer are always counted, so 5 pictures give 7 rows and no pictures give
        // 2.
        return if (picList != null) picList!!.size + 2 else 2
    }

    override fun getItemViewType(position: Int): Int {

        return when (position) {
            0 -> TYPE_HEADER
            // Position 0 is tested first, so with no pictures position 1 (itemCount - 1) becomes
            // the footer and no position maps to a picture.
            itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_PIC
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_FOOTER -> {
                val footeHolder = holder as RainbowWaterfallFooterHolder
                // Only the header and footer exist, so the footer is hidden rather than showing a
                // loading state for an empty list.
                if (itemCount == 2) {
                    footeHolder.item.visibility = View.GONE
                } else {
                    footeHolder.item.visibility = View.VISIBLE
                    if (footerStatus == 3) {
                        footeHolder.vFooter.refreshStatus(3, R.string.pull_up_loading_more)
                    } else {
                        footeHolder.vFooter.refreshStatus(footerStatus)
                    }
                }
            }
            TYPE_HEADER -> {
                val headerHolder = holder as RainbowHeaderHolder
                // Kept so refreshFore can push new forecast data into the header without rebinding
                // it.
                forecastView = headerHolder.item.findViewById(R.id.mForecastView)
                if (forecastView != null) {
                    // The first argument is true only when at least one picture has been loaded.
                    forecastView!!.setRainbowForecastData(picList != null && !picList!!.isEmpty(), combinedData, headerRainbows())
                }
            }
            else -> {
                val waterfallHolder = holder as RainbowWaterfallViewHolder
                // Shifted by one for the header, so position 1 binds picList[0].
                waterfallHolder.bind(picList!![position - 1], position - 1)
            }
        }
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.root -> {
                if (!Utils.canClick()) {
                    return
                }
                val thumbItems = toThumbItems()
                val viewDetailAnimation = view.findViewById<View>(R.id.iv_waterfall_item_new)
                // The cell's tag is cast to Int and used as the target index into the freshly
                // built thumbnail list.
                openPictureDetail(viewDetailAnimation, view.tag as Int, thumbItems)
            }
            R.id.view_praise -> {
                if (!Utils.canClick(300)) return
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work)
                    return
                }
                // Both are stored in fields so praiseLoginResult can retry this praise after a
                // login round trip.
                praiseView = view as WaterFallPraiseView?
                praisingPicture = view.tag as RainbowPicList.RainbowPic
                if (AccountProvider.getInstance().isLogin) {
                    if (praiseView!!.isPraised()) {
                        praiseView!!.alreadyPraisedTip()
                    } else {
                        praise(praiseView!!, praisingPicture)
                    }
                } else {
                    // The request code and source values are passed as they stand; after login,
                    // praiseLoginResult uses the saved fields.
                    AccountProvider.getInstance().loginForResultWithSource(view.getContext() as Activity, 100, 2)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FOOTER -> {
                var footView = inflater.inflate(R.layout.item_piclist_footer, parent, false)
                RainbowWaterfallFooterHolder(footView)
            }
            TYPE_HEADER -> {
                val headerView = inflater.inflate(R.layout.item_rainbow_header, parent, false)
                RainbowHeaderHolder(headerView)
            }
            else -> {
                val convertView = inflater.inflate(R.layout.item_waterfall_new, parent, false)
                // Picture holders get this adapter as their click listener, along with the two
                // dimension values read at construction.
                RainbowWaterfallViewHolder(convertView, this, textContentHeight, paddingBottom)
            }
        }
    }


    /**
     * Header and footer rows are made full span so they stretch across both grid columns; the
     * layout params are checked here, where the staggered-grid params are present.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val view = holder.itemView
        val lp = view.layoutParams
        if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = holder.itemViewType == TYPE_HEADER || holder.itemViewType == TYPE_FOOTER
        }
    }

    /**
     * On an OK result, the shown count becomes praise_num + 1 and is_praise is set, but praise_num
     * itself is left unchanged; a PraiseEvent with the picture id is then posted on the bus. A
     * result that is not OK shows its desc, or a fallback string if desc is empty. A null result
     * or a failure does nothing.
     */
    fun praise(praiseView: WaterFallPraiseView, praisingPicture: RainbowPicList.RainbowPic?) {
        if (praisingPicture == null) return
        var request = ClickPraiseRequest(praisingPicture.picture_id)
        request.execute(object : MJBaseHttpCallback<ClickPraiseResult>() {
            override fun onSuccess(praiseResul: ClickPraiseResult?) {
                if (praiseResul != null) {
                    if (praiseResul.OK()) {
                        praiseView.setPraiseNum(praisingPicture.praise_num + 1)
                        praisingPicture.is_praise = true
                        praiseView.praise()

                        Bus.getInstance().post(PraiseEvent(praisingPicture.picture_id))
                    } else {
                        if (TextUtils.isEmpty(praiseResul.desc)) {
                            ToastTool.showToast(R.string.sns_id_null)
                        } else {
                            ToastTool.showToast(praiseResul.desc)
                        }
                    }
                }
            }

            override fun onFailed(e: MJException?) {

            }
        })
    }

    /**
     * Replays a praise only if the user is now logged in and a praise view was saved by an earlier
     * tap.
     */
    fun praiseLoginResult() {
        if (AccountProvider.getInstance().isLogin) {
            if (praiseView != null) {
                if (praiseView!!.isPraised()) {
                    praiseView!!.alreadyPraisedTip()
                } else {
                    praise(praiseView!!, praisingPicture)
                }
            }
        }
    }

    fun refreshFore(rainbowForecastData: RainbowForeData?) {
        // A null forecast clears the stored rainbows, and the success flag below becomes false.
        rainbows = rainbowForecastData?.rainbows
        // forecastView is set only once the header has been bound; before that, the data is simply
        // kept for the next header bind.
        if (forecastView != null) {
            forecastView!!.set24Data(headerRainbows(), rainbowForecastData?.success ?: false)
        }
    }

    /** The header's list: the forecast, then the reports of the past hours. */
    private fun headerRainbows(): List<RainbowForecast.Rainbow> =
            (rainbows ?: emptyList()) + (if (::combinedData.isInitialized) combinedData.rainbows ?: emptyList() else emptyList())

    /**
     * The footer is always the last row, so only that row is notified.
     */
    private fun refreshStatus(footerStatus: Int) {
        this.footerStatus = footerStatus
        if (itemCount > 1) {
            notifyItemChanged(itemCount - 1)
        }
    }

    fun setMorePictureData(pictures: List<RainbowPicList.RainbowPic>?, page_cursor: String?, has_more_pics: Int?) {
        pageCursor = page_cursor
        // Only the value 1 means more pages; null or any other value ends paging.
        hasMore = has_more_pics != null && 1 == has_more_pics
        // The footer is updated before the empty check, so a final empty page still switches the
        // footer to status 4.
        setHasMore(hasMore)
        if (pictures == null || pictures.isEmpty()) return

        if (picList == null) {
            picList = ArrayList()
        }
        val originItemCount = picList!!.size
        var insertCount = 0
        for (pic in pictures) {
            // Null entries are skipped and not counted, so insertCount can be smaller than
            // pictures.size.
            pic ?: continue
            picList!!.add(pic)
            insertCount++
        }
        // The range starts after the header: with 10 existing pictures and 4 new ones, positions
        // 11 to 14 are inserted.
        notifyItemRangeInserted(originItemCount + 1, insertCount)
    }

    /**
     * Appends to any existing list instead of replacing it; no range insert is notified here, only
     * the footer change through setHasMore.
     */
    fun setPictureData(data: RainbowCombinedData) {
        combinedData = data
        if (data.pictures != null) {
            if (data.pictures != null) {
                if (!data.pictures!!.isEmpty()) {
                    if (picList == null) {
                        picList = ArrayList()
                    }
                    picList!!.addAll(data.pictures!!)
                }
            }
        }
        pageCursor = data.pageCursor
        hasMore = data.hasMorePics != null && 1 == data.hasMorePics
        setHasMore(hasMore)
        //分享语逻辑已经不走了
        var rainbowShares = data.rainbowShares
    }

    fun setPresenter(presenter: RainbowPresenter) {
        this.presenter = presenter
    }

    /**
     * Triggers paging only when scrolling settles, the layout manager is a staggered grid, and a
     * presenter is set.
     */
    val mRecyclerOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (RecyclerView.SCROLL_STATE_IDLE == newState && recyclerView.layoutManager != null) {
                if (recyclerView.layoutManager is StaggeredGridLayoutManager
                        && presenter != null) {

                    var layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                    // Uses one slot per span, so this relies on the grid having two columns.
                    val lastVisibleItemPositions = layoutManager.findLastCompletelyVisibleItemPositions(IntArray(2))
                    // For example, positions [8, 9] with itemCount 10 give last = 9, which reaches
                    // the footer and starts a load.
                    val last = Math.max(lastVisibleItemPositions[0], lastVisibleItemPositions[1])
                    if (last >= itemCount - 1 && hasMore && !TextUtils.isEmpty(pageCursor)) {
                        // Marks the footer as loading before the request; the next
                        // setMorePictureData resets it to 3 or 4.
                        refreshStatus(1)
                        presenter?.requestData(pageCursor!!)
                    }
                }
            }
        }
    }


    // 打开图片详情页
    private fun openPictureDetail(textureView: View, target: Int, thumbItems: ArrayList<ThumbPictureItem>) {
        // An out-of-range index, such as one shifted by skipped null pictures, opens nothing.
        if (target in 0..(thumbItems.size - 1)) {
            val intent = Intent(textureView.context, PictureDetailActivity::class.java)
            val bundle = Bundle(5)
            bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbItems)
            bundle.putInt("extra_data_target_position", target)
            intent.putExtras(bundle)
            var bmpUrl = thumbItems[target].url
            // Launches the detail screen with a transition from the tapped image, passing the
            // target thumbnail's url for the bitmap.
            ActivityTransitionLauncher.with(textureView.context as Activity?).from(textureView).url(bmpUrl).equalsRatio().deliverBitmap(true).launch(intent)
        }
    }

    /**
     * Builds the list the detail screen pages through: each non-null picture gives its id, path as
     * url, width and height. picList must be non-null, which holds whenever a cell exists to be
     * tapped.
     */
    private fun toThumbItems(): ArrayList<ThumbPictureItem> {
        var thumbItems = ArrayList<ThumbPictureItem>()
        for (pic in picList!!) {
            if (pic == null) continue
            var item = ThumbPictureItem()
            item.id = pic.picture_id
            item.url = pic.path
            item.width = pic.width
            item.height = pic.height
            thumbItems.add(item)
        }
        return thumbItems
    }

    private fun setHasMore(hasMore: Boolean) {
        refreshStatus(if (hasMore) 3 else 4)
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val TYPE_PIC = 10
        const val TYPE_FOOTER = 11
        const val TYPE_HEADER = 12
    }
}
