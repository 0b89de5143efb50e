/*
 * Shows the rainbow page: a two-column staggered grid whose adapter holds the forecast header and
 * the pictures, fed by RainbowPresenter through the IRainbowView callbacks. load shows the spinner
 * and asks for the forecast and the first page together. onDataReady attaches the adapter the
 * first time data arrives, and later pages come through onMorePictureData. Whether the adapter is
 * attached tells an empty or failed first load apart from a later one. Praise events from the
 * event bus, and login or photo results, update the list or start the next screen.
 */
package com.dradenix.rainbow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.base.MJActivity
import com.dradenix.camera.PhotoActivity
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.camera.activity.EditLableActivity
import com.dradenix.newliveview.category.PraiseEvent
import com.dradenix.rainbow.data.RainbowCombinedData
import com.dradenix.rainbow.data.RainbowForeData
import com.dradenix.rainbow.presenter.IRainbowView
import com.dradenix.rainbow.presenter.RainbowPresenter
import com.dradenix.rainbow.waterfall.RainbowWaterfallAdapter
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.ToastTool
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 彩虹: the forecast and the day's reports at the top, the rainbow pictures below, a page at a
 * time; the title bar takes a picture and shares.
 */
@Router(path = "rainbow/rainbow")
class RainbowActivity : MJActivity(), IRainbowView {

    private lateinit var presenter: RainbowPresenter
    private lateinit var adapter: RainbowWaterfallAdapter
    private lateinit var statusLayout: MJMultipleStatusLayout
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        statusLayout = findViewById(R.id.status_layout)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        presenter = RainbowPresenter(this)
        adapter = RainbowWaterfallAdapter(this)
        // The adapter gets the same presenter that the title bar actions use, and its own scroll
        // listener is added to the list.
        adapter.setPresenter(presenter)
        recyclerView.addOnScrollListener(adapter.mRecyclerOnScrollListener)
        val titleBar = findViewById<MJTitleBar>(R.id.title_bar)
        titleBar.setTitleText(R.string.rainbow_title)
        titleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.icon_camera_dyanmic) {
            override fun performAction(view: View) {
                presenter.takeRainbowPhoto()
            }
        })
        titleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            override fun performAction(view: View) {
                presenter.share()
            }
        })
        load()
    }

    private fun load() {
        statusLayout.showLoadingView()
        // Both requests start together, and their answers come back through separate callbacks:
        // onRefreshFore for the header and onDataReady for the pictures.
        presenter.requestFore()
        presenter.requestData(null)
    }

    override fun useEventBus(): Boolean = true

    override fun onRefreshFore(foreData: RainbowForeData?) {
        // The header can be refreshed before the adapter is attached to the list; it then shows
        // once onDataReady attaches it.
        adapter.refreshFore(foreData)
    }

    override fun onDataReady(combinedData: RainbowCombinedData) {
        statusLayout.showContentView()
        adapter.setPictureData(combinedData)
        // The header reads the data of setPictureData when it binds, so the list is attached after.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onMorePictureData(combinedData: RainbowCombinedData) {
        // The cursor and the more-pages flag go with each page, so the adapter knows where the
        // next page starts and when to stop.
        adapter.setMorePictureData(combinedData.pictures, combinedData.pageCursor, combinedData.hasMorePics)
    }

    override fun onNoData() {
        // Once pictures are shown, an empty answer leaves them in place; only a first load shows
        // the empty view.
        if (recyclerView.adapter == null) {
            statusLayout.showEmptyView()
        }
    }

    override fun onNoNet() {
        if (recyclerView.adapter == null) {
            // On a first load the no-network view offers a retry that runs load again; with a list
            // already shown, only a toast appears.
            statusLayout.showNoNetworkView { load() }
        } else {
            ToastTool.showToast(R.string.no_net_work)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPraiseEvent(event: PraiseEvent) {
        // Before the first data the adapter may have no list, and then the event is dropped.
        val pictures = adapter.dataList ?: return
        for (pic in pictures) {
            // Every picture with the praised id gets one more praise and is marked as praised,
            // then the whole list is redrawn.
            if (pic.picture_id == event.id) {
                pic.praise_num++
                pic.is_praise = true
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN) {
            // The login result goes to the adapter whatever the resultCode is.
            adapter.praiseLoginResult()
        } else if (requestCode == PhotoActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The chosen pictures go on to be labelled and published.
            val images = data.getParcelableArrayListExtra<Parcelable>("result_extra_data")
            val intent = Intent(this, EditLableActivity::class.java)
            intent.putParcelableArrayListExtra(EditLableActivity.EXTRA_DATA_IMAGE, images)
            startActivity(intent)
        }
    }

    companion object {
        /** the request code of the login that a praise asks for */
        private const val REQUEST_LOGIN = 100
    }
}
