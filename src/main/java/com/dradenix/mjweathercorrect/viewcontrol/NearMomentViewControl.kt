/*
 * Shows pictures taken near the current city in a two-column staggered grid, fetched 20 at a time.
 * init builds the adapter, hands the list to the nested scroll view, registers for lifecycle
 * events and loads the first page. The adapter's load-more callback then asks for later pages, and
 * each request continues from the cursor the last reply returned. Praises are sent to the server
 * and update the loaded picture in place. A login started by a praise reloads the list from the
 * start, and praise events from the detail page update the same loaded list.
 */
package com.dradenix.mjweathercorrect.viewcontrol

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.account.data.AccountProvider
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.http.snsforum.ClickPraiseRequest
import com.dradenix.http.snsforum.NearLiveRequest
import com.dradenix.http.snsforum.entity.ClickPraiseResult
import com.dradenix.http.snsforum.entity.NearLiveResult
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView
import com.dradenix.mjweathercorrect.R
import com.dradenix.mjweathercorrect.adapter.CorrectNearMomentAdapter
import com.dradenix.mjweathercorrect.widget.NearMomentScrollView
import com.dradenix.newliveview.category.PraiseEvent
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.tool.ToastTool

/**
 * 附近实况: the live pictures taken near the current city under the weather feedback, a page at
 * a time as the page scrolls; pictures can be opened and praised. The page keeps its own
 * take-photo button.
 */
class NearMomentViewControl(
        private val activity: FragmentActivity,
        private val rootView: View,
        private val scrollView: NearMomentScrollView,
        @Suppress("UNUSED_PARAMETER") takePhotoView: ImageView
) : LifecycleObserver {

    /**
     * Set only in init, and most methods here use it, so init must run first or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CorrectNearMomentAdapter
    /**
     * Server cursor for the next page; a refresh clears it to empty before it sends its request.
     */
    private var pageCursor = ""
    /**
     * True while a list request is in flight; load drops any call made in that time, a refresh
     * included, so replies never interleave.
     */
    private var loading = false

    fun init() {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The third callback is the load-more hook: it asks for the next page, which load ignores
        // while a request runs or once the adapter reports no more.
        adapter = CorrectNearMomentAdapter(activity, ::openPicture, ::onPraise, { load(false) })
        recyclerView.adapter = adapter
        scrollView.setNestedScrollChildView(recyclerView)
        // Registered here so that onDestroy runs on the activity's destroy event.
        activity.lifecycle.addObserver(this)
        load(true)
    }

    /** The first page when [refresh], else the next one */
    private fun load(refresh: Boolean) {
        // With no current city nothing is requested and the loading flag stays false.
        val area = MJAreaManager.getCurrentArea() ?: return
        // A refresh goes through even when the adapter reports no more pages; a next-page call
        // needs an idle request and more pages.
        if (loading || (!refresh && !adapter.hasMore())) {
            return
        }
        loading = true
        if (refresh) {
            pageCursor = ""
        }
        // Distances are shown for the located city, measured from the last location.
        val location = if (area.isLocation) HistoryLocationHelper.getHistoryLocation(activity, MJLocationSource.AMAP_LOCATION) else null
        // Without a location (not the located city, or no stored fix) the request carries 0.0 for
        // both coordinates.
        NearLiveRequest(area.cityId, location?.latitude ?: 0.0, location?.longitude ?: 0.0,
                if (refresh) 0 else 1, PAGE_LENGTH, pageCursor, 0)
                .execute(object : MJBaseHttpCallback<NearLiveResult>() {
                    override fun onSuccess(result: NearLiveResult?) {
                        // Cleared first, so both the failure path below and the next scroll can
                        // start a new request.
                        loading = false
                        // A null or not-OK reply counts as a failure: only the loading flag is
                        // reset, and the rows on screen stay.
                        if (result == null || !result.OK()) {
                            onFailed(null)
                            return
                        }
                        // A missing cursor or list is read as empty, and more pages count as
                        // available only when is_more is exactly 1.
                        pageCursor = result.page_cursor ?: ""
                        val pictures = result.picture_list ?: emptyList<WaterFallPicture>()
                        val hasMore = result.is_more == 1
                        adapter.setShowDistance(location != null)
                        // A refresh replaces the rows; a later page is appended after them.
                        if (refresh) adapter.replaceData(pictures, hasMore) else adapter.appendData(pictures, hasMore)
                    }

                    override fun onFailed(e: MJException?) {
                        loading = false
                    }
                })
    }

    private fun openPicture(view: View, position: Int, placeholder: Int) {
        // The whole loaded list goes to the detail page so it can move between pictures, opening
        // on the tapped one; an out-of-range position opens nothing.
        val pictures = adapter.getData()
        if (position < 0 || position >= pictures.size) {
            return
        }
        val items = pictures.mapTo(ArrayList()) {
            ThumbPictureItem().apply {
                id = it.id
                url = it.path
                width = it.width
                height = it.height
            }
        }
        val intent = Intent(activity, PictureDetailActivity::class.java)
        intent.putExtras(Bundle().apply {
            putParcelableArrayList("extra_data_thumb_picture_list", items)
            putInt("extra_data_target_position", position)
        })
        activity.startActivity(intent)
    }

    private fun onPraise(view: WaterFallPraiseView, picture: WaterFallPicture) {
        // Without a login no praise is sent: the login page opens with REQUEST_LOGIN, and
        // onActivityResult reloads the list once the user is logged in.
        if (!AccountProvider.getInstance().isLogin) {
            AccountProvider.getInstance().openLoginActivityForResult(activity, REQUEST_LOGIN)
            return
        }
        // A picture already praised only shows the tip, so a second request is never sent.
        if (view.isPraised) {
            view.alreadyPraisedTip()
            return
        }
        ClickPraiseRequest(picture.id, 0).execute(object : MJBaseHttpCallback<ClickPraiseResult>() {
            override fun onSuccess(result: ClickPraiseResult?) {
                if (result == null) {
                    return
                }
                // On success the count and flag change on the loaded picture itself, so a later
                // rebind shows them too; a refused praise shows the server's text if there is any.
                if (result.OK()) {
                    picture.praise_num++
                    picture.is_praise = true
                    view.setPraiseNum(picture.praise_num)
                    view.praise()
                } else if (!TextUtils.isEmpty(result.desc)) {
                    ToastTool.showToast(result.desc)
                }
            }

            override fun onFailed(e: MJException?) {
            }
        })
    }

    /** A picture praised elsewhere (its detail page) is praised here too */
    fun onPraiseEvent(event: PraiseEvent) {
        // Only the first picture with the event's id that is not yet praised changes, and only its
        // row is redrawn; an already praised picture is skipped, so its count is not raised twice.
        val pictures = adapter.getData()
        for (i in pictures.indices) {
            if (pictures[i].id == event.id && !pictures[i].is_praise) {
                pictures[i].praise_num++
                pictures[i].is_praise = true
                adapter.notifyItemChanged(i)
                break
            }
        }
    }

    /** After a login asked for by a praise, the list is read again with the user's praises */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes, or a login that did not finish, leave the list as it is.
        if (requestCode == REQUEST_LOGIN && AccountProvider.getInstance().isLogin) {
            load(true)
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Rebinds every loaded row after the configuration change.
        adapter.notifyDataSetChanged()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Runs through the lifecycle observer that init registers.
        adapter.destroy()
    }

    companion object {
        /**
         * Number of pictures asked for in each request.
         */
        private const val PAGE_LENGTH = 20
        /**
         * Request code for the login page, matched in onActivityResult to trigger the reload.
         */
        private const val REQUEST_LOGIN = 11
    }
}
