/*
 * Shows one zodiac sign's fortune on two ViewPager pages, today and the seven-day trend, and
 * shares an image of the page in view. onCreate first settles the sign in the companion field
 * mZodiacId, which every instance shares. It then builds or reuses the two page fragments with
 * type and sign arguments, and ties the two tab labels to the pager both ways. Last, it fetches
 * today's fortune itself and hands it to the first page. The share icon is toggled through the
 * public addShareAction and removeShareAction; tapping it writes the current page's shareBit to a
 * PNG and passes its path to the share manager.
 */
package com.dradenix.zodiac

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.http.zodiac.ZodiacRequest
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.router.annotation.Router
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareFromType
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.log.MJLogger
import com.dradenix.zodiac.entity.ConstellationEntity
import com.dradenix.zodiac.fragment.Zodiac7Fragment
import com.dradenix.zodiac.fragment.ZodiacBaseFragment
import com.dradenix.zodiac.fragment.ZodiacFragment
import java.io.File
import java.io.FileOutputStream

/**
 * 星座运势: today's fortune and the seven-day trend of one sign, with a share of the shown page.
 */
@Router(path = "zodiac/main")
class ZodiacActivity : MJActivity() {

    companion object {
        private const val KEY_ZODIAC_ID = "zodiac_id"
        /** cycle_time_type of today's fortune and of the seven-day trend */
        private const val TYPE_TODAY = 1
        private const val TYPE_TREND = 6

        /** The sign shown; the pages load it when they become visible */
        var mZodiacId = 0

        /** [zodiacId] below 0 shows the user's own sign, from the account or today's date */
        @JvmStatic
        fun start(context: Context, zodiacId: Int) {
            val intent = Intent(context, ZodiacActivity::class.java)
            intent.putExtra(KEY_ZODIAC_ID, zodiacId)
            // A context that is not an Activity, such as the application context, has no task to
            // start into, so Android needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var mTitleBar: MJTitleBar
    private lateinit var mViewPager: ViewPager
    private val mFragments = ArrayList<ZodiacBaseFragment>()
    private var mShareAction: MJTitleBar.ActionIcon? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zodiac)
        // A missing extra reads as -1, and 0 is a valid sign, so only negatives fall back:
        // start(ctx, 3) shows sign 3, while start(ctx, -1) shows the user's own sign.
        val requested = intent.getIntExtra(KEY_ZODIAC_ID, -1)
        // This must be set before the pages are made, because createPage copies it into their
        // arguments.
        mZodiacId = if (requested >= 0) requested else userZodiac()
        mTitleBar = findViewById(R.id.title_bar)
        mTitleBar.setTitleText(R.string.zodiac_title)
        // The list order is the page order: index 0 must be today's page, which requestToday
        // casts, and index 1 the trend. After recreation the list must hold the fragments the
        // manager kept, so that data and shareBit reach the visible page.
        mFragments.add(restoredOr(ZodiacFragment(), TYPE_TODAY))
        mFragments.add(restoredOr(Zodiac7Fragment(), TYPE_TREND))
        mViewPager = findViewById(R.id.view_pager)
        mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = mFragments[position]
            override fun getCount(): Int = mFragments.size
        }
        val tabs = arrayOf(findViewById<TextView>(R.id.tab_today), findViewById<TextView>(R.id.tab_trend))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { mViewPager.currentItem = index } }
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Both taps and swipes end here, which keeps exactly one tab selected.
                tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
            }
        })
        // Page 0 is shown first and no page-change callback announces it, so its tab is marked by
        // hand.
        tabs[0].isSelected = true
        requestToday()
    }

    /** Today's page asks nothing by itself: its fortune is asked here and handed to it */
    private fun requestToday() {
        val today = mFragments[0] as ZodiacFragment
        // The sign is copied so the reply stays tied to the sign that was asked for, even if
        // mZodiacId changes before it arrives.
        val zodiacId = mZodiacId
        ZodiacRequest(zodiacId, TYPE_TODAY).execute(object : MJBaseHttpCallback<ZodiacResp>() {
            override fun onSuccess(result: ZodiacResp?) {
                // A null or not-OK reply is handled the same way as a network failure.
                if (result == null || !result.OK()) {
                    onFailed(null)
                    return
                }
                result.isSuccess = true
                today.setZodiacId(zodiacId, result)
                today.setTodayData(result)
            }

            override fun onFailed(e: MJException?) {
                // the page's error view retries through its own request
                if (today.isAdded) {
                    today.onChanged(null)
                }
            }
        })
    }

    /** Reuses the page the fragment manager restored, if any, else creates [fragment] */
    private fun restoredOr(fragment: ZodiacBaseFragment, type: Int): ZodiacBaseFragment =
        supportFragmentManager.fragments.firstOrNull { it.javaClass == fragment.javaClass } as? ZodiacBaseFragment
            ?: createPage(fragment, type)

    private fun createPage(fragment: ZodiacBaseFragment, type: Int): ZodiacBaseFragment {
        fragment.arguments = Bundle().apply {
            putInt("type", type)
            putInt("zodiac_id", mZodiacId)
        }
        return fragment
    }

    private fun userZodiac(): Int {
        // No user, no constel or a negative id falls back to the sign that ConstellationEntity
        // derives.
        val constel = AccountProvider.getInstance().currentUserInfo?.constel
        return if (constel != null && constel.id >= 0) constel.id else ConstellationEntity.getZodiacPos()
    }

    /** Shows the share button once the page has content */
    fun addShareAction() {
        if (mShareAction != null) {
            return
        }
        val action = object : MJTitleBar.ActionIcon(R.drawable.ic_cloud_black_share) {
            override fun performAction(view: View) {
                share()
            }
        }
        mShareAction = action
        mTitleBar.addAction(action)
    }

    fun removeShareAction() {
        // With no icon shown it only clears the field, so it can be called at any time.
        mShareAction?.let { mTitleBar.removeAction(it) }
        mShareAction = null
    }

    private fun share() {
        // The page in view is shared; if it has no bitmap, the tap does nothing.
        val bitmap: Bitmap = mFragments[mViewPager.currentItem].shareBit ?: return
        val file = File(FilePathUtil.getDirShare(), "zodiac_share.png")
        try {
            file.parentFile?.mkdirs()
            // use closes the stream even when compress throws; PNG is lossless and ignores the
            // quality value of 100.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            // Any failure while writing is logged and the share is dropped.
            MJLogger.e("ZodiacActivity", e)
            return
        }
        val title = getString(R.string.zodiac_title)
        val config = ShareContentConfig.Builder(title, title).localImagePath(file.absolutePath).build()
        MJThirdShareManager(this, null).doShare(ShareFromType.ZodiacMain, config, false)
    }
}
