/*
 * Loads the sky watchers home data through the view model, then fills the header presenter, the
 * camera entrance and one picture-wall page per tag. A missing or failed result shows an error
 * view instead; its retry shows loading and asks the view model to locate and load again. tagIds
 * holds the tag id of each page in the order the pages were added, so onActivityResult can hand
 * the pictures returned by the upload screen to the page of each tag they carry.
 */
package com.dradenix.skywatchers.home.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dradenix.base.MJActivity
import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult
import com.dradenix.http.skywatchers.entity.SkyWatchersPicture
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.annotation.Router
import com.dradenix.newliveview.R
import com.dradenix.skywatchers.home.adapter.PageFragmentAdapter
import com.dradenix.skywatchers.home.view.SkyWatchersTabLayout
import com.dradenix.skywatchers.upload.SkyWatchersUploadActivity
import com.dradenix.titlebar.MJTitleBar

/**
 * 天空观察者: the header of the event (poster, taking part, subsidies) and a picture wall per tag.
 */
@Router(path = "skyWatchers/home")
class SkyWatchersHomeActivity : MJActivity() {

    private lateinit var headerPresenter: SkyWatchersHomeHeaderPresenter
    private var pagerAdapter: PageFragmentAdapter? = null
    /**
     * Tag ids in the order the pages were added, rebuilt on each good result, so page i of the
     * adapter belongs to tagIds[i].
     */
    private var tagIds = ArrayList<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sky_watchers_home)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.sky_watchers_title)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        headerPresenter = SkyWatchersHomeHeaderPresenter(this, null)
        headerPresenter.initView(findViewById(R.id.viewNestedLayout))
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val tabLayout = findViewById<SkyWatchersTabLayout>(R.id.tab_layout)
        val viewModel = ViewModelProviders.of(this).get(SkyWatchersHomeViewModel::class.java)
        // Runs for every emission, including the ones caused by a retry, so everything below it
        // must be able to run more than once.
        viewModel.skyWatchersHomeData.observe(this, Observer<SkyWatchersHomeResult?> { result ->
            if (result == null || !result.OK()) {
                statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    viewModel.locateAndLoadHomeData()
                }
                return@Observer
            }
            statusLayout.showContentView()
            headerPresenter.initData(result)
            // the camera entrance: the event's title for taking part, when the event takes pictures
            val takePhoto = findViewById<TextView>(R.id.tvTakePhoto)
            takePhoto.visibility = if (result.weather_bean?.is_show_camera == 1) View.VISIBLE else View.GONE
            takePhoto.text = result.weather_bean?.take_title
            takePhoto.setOnClickListener {
                startActivityForResult(Intent(this, SkyWatchersUploadActivity::class.java), REQUEST_UPLOAD)
            }
            // A fresh adapter on each result, so a reload replaces the pages rather than adding to
            // them; tagIds is cleared for the same reason.
            val adapter = PageFragmentAdapter(supportFragmentManager)
            tagIds.clear()
            result.tag_list?.forEach { tag ->
                adapter.addFragment(SkyWatchersPictureFragment.newInstance(tag.id))
                adapter.addTitle(tag.title ?: "")
                tagIds.add(tag.id)
            }
            pagerAdapter = adapter
            viewPager.adapter = adapter
            tabLayout.setupWithViewPager(viewPager, false)
        })
        // The loading view stays until the observer switches to the content or error view.
        statusLayout.showLoadingView()
        viewModel.locateAndLoadHomeData()
    }

    /** A published picture goes first on the wall of each of its tags */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_UPLOAD || resultCode != RESULT_OK) {
            return
        }
        // Without the picture list in the result there is nothing to add.
        val pictures = data?.getParcelableArrayListExtra<SkyWatchersPicture>(SkyWatchersUploadActivity.EXTRA_PICTURES) ?: return
        pagerAdapter?.fragments?.forEachIndexed { index, fragment ->
            val tagged = pictures.filter { picture -> picture.tag_list?.any { it.id == tagIds[index] } == true }
            fragment.addPicturesToStart(ArrayList(tagged))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        headerPresenter.onConfigurationChanged()
    }

    companion object {
        /**
         * Request code of the upload screen; onActivityResult ignores other codes and any result
         * but RESULT_OK.
         */
        private const val REQUEST_UPLOAD = 101
    }
}
