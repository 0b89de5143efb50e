package com.dradenix.mjweather.share

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dradenix.base.MJActivity
import com.dradenix.http.weather.entity.MainShare
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.listener.ShareListener
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.log.MJLogger
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Share screen of the weather page. Three pages can be shared, swiped in a ViewPager: the weather
 * "graph" (the page pieces captured by TabWeatherFragment, read through IMainShareAPI), the motto
 * card and the forecast days card. The motto text and the two card backgrounds come from
 * MainShareRequest; until it answers (or when it fails) the cards use their defaults.
 *
 * Sharing makes the current page's images on the io thread ([ShareBaseFragment.opImage]), copies
 * the main one to the path the caller's share config points at, switches the WeChat images to the
 * page's own, and opens the channel dialog of [MJThirdShareManager]. The caller gets the result
 * (its request code) when the screen closes.
 */
class MainShareActivity : MJActivity(), SharePresenter.Callback {

    /** Motto card background url. */
    var mBackground: String? = null

    /** Days card background url. */
    var mBackgroundDays: String? = null

    /** Motto text; lines are separated by "\n". */
    var mText: String? = null

    private var mConfig: ShareContentConfig? = null
    private var mShareImgPath: String? = null
    private var mShareCity: String? = null
    private var mPager: ViewPager? = null
    private val mFragments = ArrayList<ShareBaseFragment>()
    private var mShareManager: MJThirdShareManager? = null
    private var mPagesShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mConfig = sPendingConfig
        mShareImgPath = intent?.getStringExtra(EXTRA_IMG_PATH)
        mShareCity = intent?.getStringExtra(EXTRA_CITY_NAME)
        if (mConfig == null) {
            // The config only lives in memory; after a process restart there is nothing to share.
            finish()
            return
        }
        setContentView(buildContent())
        SharePresenter(this).request()
        // The cards are not held back for long: after TIMEOUT they show with their defaults.
        mPager?.postDelayed({ showPages() }, ShareBaseFragment.TIME_OUT)
    }

    private fun buildContent(): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.parseColor("#F2F4F8"))

        val pager = ViewPager(this)
        pager.id = View.generateViewId()
        pager.offscreenPageLimit = 2
        mPager = pager
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val bar = LinearLayout(this)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER
        val padding = DeviceTool.dp2px(12f)
        bar.setPadding(padding, padding, padding, padding)

        val cancel = barButton("取消", Color.parseColor("#666666"))
        cancel.setOnClickListener { finish() }
        bar.addView(cancel, LinearLayout.LayoutParams(0, DeviceTool.dp2px(44f), 1f))

        val share = barButton("分享", Color.WHITE)
        share.setBackgroundColor(Color.parseColor("#409AFF"))
        share.setOnClickListener { shareCurrentPage() }
        val shareParams = LinearLayout.LayoutParams(0, DeviceTool.dp2px(44f), 1f)
        shareParams.leftMargin = padding
        bar.addView(share, shareParams)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    private fun barButton(text: String, color: Int): TextView {
        val view = TextView(this)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextColor(color)
        view.textSize = 16f
        return view
    }

    private fun showPages() {
        if (mPagesShown || isFinishing) {
            return
        }
        mPagesShown = true
        val graph = GraphShareFragment()
        graph.setShareCity(mShareCity)
        mFragments.clear()
        mFragments.add(graph)
        mFragments.add(MottoShareFragment())
        mFragments.add(DaysShareFragment())
        mPager?.adapter = SharePagerAdapter(supportFragmentManager, mFragments)
    }

    override fun onSuccess(resp: MainShare) {
        val json = readFields(resp)
        mBackground = json.first
        mBackgroundDays = json.second
        mText = json.third
        showPages()
    }

    override fun onFailure() {
        showPages()
    }

    private fun shareCurrentPage() {
        val config = mConfig ?: return
        val pager = mPager ?: return
        if (mFragments.isEmpty()) {
            return
        }
        val index = pager.currentItem.coerceIn(0, mFragments.size - 1)
        val fragment = mFragments[index]
        // The snapshot is taken on the main thread; the files are written on the io thread.
        fragment.checkImg()
        val paths = pagePaths(index)
        val manager = MJThirdShareManager(this, object : ShareListener {
            override fun onSuccess(pType: ShareChannelType?) {}
            override fun onError(pType: ShareChannelType?) {}
            override fun onCancel(pType: ShareChannelType?) {}
        })
        mShareManager = manager
        config.setWXLocalImagePath(paths[1])
        config.setWXFriendLocalImagePath(if (TextUtils.isEmpty(paths[2])) null else paths[2])
        manager.doShare(ShareFromType.WeatherMainAct, config, true)
        Observable.fromCallable {
            fragment.opImage(paths[0], paths[1], paths[2])
            val target = mShareImgPath
            val made = File(paths[0])
            var ok = made.exists()
            if (ok && !TextUtils.isEmpty(target) && target != paths[0]) {
                ok = copy(made, File(target!!))
            }
            ok
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ok -> manager.prepareSuccess(ok) }, { e ->
                MJLogger.e(TAG, e)
                manager.prepareSuccess(false)
            })
    }

    /**
     * Main, WeChat and mini program thumbnail paths of one page (the graph page has no thumbnail).
     */
    private fun pagePaths(index: Int): Array<String> {
        return when (index) {
            0 -> arrayOf(GRAPH_PATH, GRAPH_WX_PATH, "")
            1 -> arrayOf(sharePath("share_motto.png"), sharePath("share_motto_wx.png"), sharePath("share_motto_mini.jpg"))
            else -> arrayOf(sharePath("share_days.png"), sharePath("share_days_wx.png"), sharePath("share_days_mini.jpg"))
        }
    }

    override fun finish() {
        if (sPendingConfig === mConfig) {
            sPendingConfig = null
        }
        setResult(RESULT_OK)
        super.finish()
    }

    companion object {
        private const val TAG = "MainShareActivity"
        private const val EXTRA_IMG_PATH = "extra_share_img_path"
        private const val EXTRA_CITY_NAME = "extra_share_city_name"

        /** Image of the graph page; [GraphShareFragment] writes it. */
        @JvmField
        val GRAPH_PATH: String = sharePath("share_graph.png")

        /** WeChat version of the graph page image. */
        @JvmField
        val GRAPH_WX_PATH: String = sharePath("share_graph_wx.png")

        /**
         * The share config is not parcelable; it is handed over in memory to the screen started
         * next.
         */
        private var sPendingConfig: ShareContentConfig? = null

        private fun sharePath(name: String): String {
            return FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath + File.separator + name
        }

        /**
         * Opens the share screen for a result.
         *
         * @param shareImgPath the local image path of config; the shared page's image is copied there
         * @param shareCity    city name shown on the graph page title
         */
        fun start(fragment: Fragment, config: ShareContentConfig, requestCode: Int, shareImgPath: String?, shareCity: String?) {
            val context: Context = fragment.context ?: return
            sPendingConfig = config
            val intent = Intent(context, MainShareActivity::class.java)
            intent.putExtra(EXTRA_IMG_PATH, shareImgPath)
            intent.putExtra(EXTRA_CITY_NAME, shareCity)
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * Motto background, days background and motto text of the response. The entity is read as
         * JSON so that the keys the server sends are used whatever fields the entity declares:
         * "background" / "bg_url", "background_days" / "days_bg_url", "text" / "motto".
         */
        internal fun readFields(resp: MainShare): Triple<String?, String?, String?> {
            return try {
                val json = Gson().toJsonTree(resp).asJsonObject
                Triple(
                    json.firstString("background", "bg_url"),
                    json.firstString("background_days", "days_bg_url"),
                    json.firstString("text", "motto")
                )
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
                Triple(null, null, null)
            }
        }

        private fun JsonObject.firstString(vararg keys: String): String? {
            for (key in keys) {
                val value = get(key)
                if (value != null && value.isJsonPrimitive) {
                    val text = value.asString
                    if (!TextUtils.isEmpty(text)) {
                        return text
                    }
                }
            }
            return null
        }

        private fun copy(from: File, to: File): Boolean {
            return try {
                to.parentFile?.mkdirs()
                from.copyTo(to, overwrite = true)
                true
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
                false
            }
        }
    }
}
