/*
 * A frame layout that lists the share channels whose apps are installed and starts a third-party
 * share when one is tapped. initData must run first: it stores the statistics tag, callback and
 * source type that doShare reads, builds the channel list and attaches the adapter. A tap goes
 * from the adapter's icon listener to doShare, then to the caller's onClick. prepareSuccess
 * forwards to the latest manager created by doShare.
 */
package com.dradenix.postcard.share

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView

import com.dradenix.postcard.R
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.StatusManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.listener.ShareListenerImpl
import com.dradenix.share.view.SharePlatform
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger

import org.json.JSONObject

class PaneShareView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_pane_share, this, true)
    /**
     * These lateinit fields are set only in initData, so calling doShare before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareClickListener: OnShareClick
    private lateinit var keyTag: EVENT_TAG
    private var adapter: PaneShareAdapter? = null
    private lateinit var fromType: ShareFromType

    /**
     * Replaced on every doShare call, so prepareSuccess reaches only the latest share.
     */
    private var thirdShareManager: MJThirdShareManager? = null
    fun doShare(activity: Activity, shareType: ShareChannelType, shareData: ShareContentConfig) {

        // Custom statistics properties come from the caller's getStatBackupPro, which is given the
        // numeric share state as a string.
        thirdShareManager = MJThirdShareManager(activity, object : ShareListenerImpl() {
            override fun getStatCustomPro(shareState: Int, channelType: ShareChannelType?): JSONObject? {
                return shareClickListener.getStatBackupPro(shareState.toString())

            }

            override fun onSuccess(type: ShareChannelType?) {
                super.onSuccess(type)
            }
        })
        thirdShareManager!!.doShare(fromType, shareType, shareData, true, true)
        // Event values per channel are WX_FRIEND 1, WX_TIMELINE 2, QQ 3 and WB 5, and any other
        // channel is only logged. The event is sent right after doShare is called, not from the
        // listener's success callback.
        when (shareType) {
            ShareChannelType.WX_FRIEND -> EventManager.getInstance().notifEvent(keyTag, "1")
            ShareChannelType.WX_TIMELINE -> EventManager.getInstance().notifEvent(keyTag, "2")
            ShareChannelType.QQ -> EventManager.getInstance().notifEvent(keyTag, "3")
            ShareChannelType.WB -> EventManager.getInstance().notifEvent(keyTag, "5")
            else -> MJLogger.i("PaneShare", "no proper channel")
        }
    }

    fun initData(activity: Activity, data: ShareContentConfig, listener: OnShareClick, keyTag: EVENT_TAG,shareFromType:ShareFromType) {
        val statusManager = StatusManager()
        val shareTypes = ArrayList<SharePlatform.ShareType>()
        this.keyTag = keyTag
        this.shareClickListener = listener
        this.fromType = shareFromType
        // A channel is added only if its app is installed, in the fixed order WX_TIMELINE,
        // WX_FRIEND, QQ, WB. This order sets the grid columns and the indices the position tag
        // refers to.
        if (statusManager.shareInstalledCheck(ShareChannelType.WX_TIMELINE, activity)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_wxgroup
            shareType.name = DeviceTool.getStringById(R.string.weixin_friends_circle)
            shareType.type = ShareChannelType.WX_TIMELINE
            shareTypes.add(shareType)
        }

        if (statusManager.shareInstalledCheck(ShareChannelType.WX_FRIEND, activity)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_wxfriend
            shareType.name = "微信"
            shareType.type = ShareChannelType.WX_FRIEND
            shareTypes.add(shareType)
        }

        if (statusManager.shareInstalledCheck(ShareChannelType.QQ, activity)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_qq
            shareType.name = DeviceTool.getStringById(R.string.share_platform3)
            shareType.type = ShareChannelType.QQ
            shareTypes.add(shareType)
        }

        if (statusManager.shareInstalledCheck(ShareChannelType.WB, activity)) {
            val mShareType = SharePlatform.ShareType()
            mShareType.image = R.drawable.share_sina
            mShareType.name = "微博"
            mShareType.type = ShareChannelType.WB
            shareTypes.add(mShareType)
        }

        // With no channels, the empty text shows and the grid is hidden. Otherwise there is one
        // column per channel, so all channels sit in one row; three installed apps give three
        // columns.
        if (shareTypes.isEmpty()) {
            rootView.findViewById<TextView>(R.id.share_empty).visibility = View.VISIBLE
            findViewById<GridView>(R.id.mGridView).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.share_empty).visibility = View.GONE
            findViewById<GridView>(R.id.mGridView).numColumns = shareTypes.size
        }

        adapter = PaneShareAdapter(shareTypes, object : View.OnClickListener {
            override fun onClick(v: View) {
                // When Utils.canClick(1000) refuses a tap, neither the share nor the caller's
                // onClick runs.
                if (!Utils.canClick(1000)) {
                    return
                }
                // The adapter set this tag to the cell position, which indexes shareTypes because
                // the adapter was built from that same list.
                val position = v.getTag(R.id.capture_type) as Int
                val shareType = shareTypes[position]
                doShare(activity, shareType.type, data)
                listener.onClick()
            }
        })

        rootView.findViewById<GridView>(R.id.mGridView).adapter = adapter
    }

    fun prepareSuccess(success:Boolean){
        // Does nothing until doShare has created a manager.
        thirdShareManager?.prepareSuccess(success)
    }
}
