/*
 * Builds the share card in code: a title bar with a share action, a card that fills the remaining
 * height, and a change button. The card has a cropped background with a white title and text at
 * its bottom. The three string lists and the starting order come from the intent that start fills
 * in. showCard picks each list's item by order modulo that list's size, so lists of different
 * lengths cycle on their own. share draws the card as it stands into a PNG file and hands that
 * path to the share manager.
 */
package com.dradenix.rainbow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.base.MJActivity
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ImageTool
import java.io.File

/**
 * 彩虹分享: a card of a background, a title and a text; "change" shows the next one, the title
 * bar shares the card as a picture.
 */
class RainbowShareActivity : MJActivity() {

    private var images: List<String> = emptyList()
    private var titles: List<String> = emptyList()
    private var drafts: List<String> = emptyList()
    /**
     * Index of the card shown. It only grows, and each list wraps it with its own size.
     */
    private var order = 0

    private lateinit var card: FrameLayout
    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var draftView: TextView
    private var shareManager: MJThirdShareManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty lists. showCard then falls back to the default title, an
        // empty text, and the card's background colour behind an empty image.
        images = intent.getStringArrayListExtra(EXTRA_IMAGES) ?: emptyList()
        drafts = intent.getStringArrayListExtra(EXTRA_DRAFTS) ?: emptyList()
        titles = intent.getStringArrayListExtra(EXTRA_TITLES) ?: emptyList()
        order = intent.getIntExtra(EXTRA_ORDER, 0)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val titleBar = MJTitleBar(this)
        titleBar.setTitleText(R.string.rainbow_title)
        titleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            override fun performAction(view: View) {
                share()
            }
        })
        root.addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val margin = DeviceTool.dp2px(20)
        card = FrameLayout(this)
        card.setBackgroundResource(R.color.rainbow_bg)
        imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        card.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val texts = LinearLayout(this)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding(margin, margin, margin, margin)
        titleView = TextView(this)
        titleView.setTextColor(Color.WHITE)
        titleView.textSize = 22f
        draftView = TextView(this)
        draftView.setTextColor(Color.WHITE)
        draftView.textSize = 15f
        texts.addView(titleView)
        texts.addView(draftView)
        card.addView(texts, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // A height of zero with weight 1 lets the card take all the height that the title bar and
        // the button leave.
        val cardParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        cardParams.setMargins(margin, margin, margin, margin)
        root.addView(card, cardParams)

        val change = Button(this)
        change.setText(R.string.change)
        change.setOnClickListener {
            order++
            showCard()
        }
        val changeParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        changeParams.gravity = Gravity.CENTER_HORIZONTAL
        changeParams.bottomMargin = margin
        root.addView(change, changeParams)
        // The change button is shown only when images or titles have more than one entry; drafts
        // alone do not count.
        change.visibility = if (maxOf(images.size, titles.size) > 1) View.VISIBLE else View.GONE
        setContentView(root)
        showCard()
    }

    private fun showCard() {
        if (images.isNotEmpty()) {
            // Example: order 5 with 3 images, 2 titles and 4 drafts shows image 2, title 1 and
            // draft 1.
            ImageTool.loadImage(imageView, images[order % images.size], R.drawable.zaker_ad_default_image)
        }
        titleView.text = if (titles.isEmpty()) getString(R.string.rainbow_title) else titles[order % titles.size]
        draftView.text = if (drafts.isEmpty()) "" else drafts[order % drafts.size]
    }

    private fun share() {
        // Before the card is laid out it has no size, so nothing is shared.
        if (card.width <= 0 || card.height <= 0) {
            return
        }
        val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
        card.draw(Canvas(bitmap))
        // The same file name is used every time, so each share overwrites the last card.
        val path = FileTool.getFilesDir(this, "share").absolutePath + File.separator + "rainbow_share.png"
        val written = FileTool.writeBitmap(path, bitmap, 100)
        // The bitmap is recycled once it has been written; only the file is used after this point.
        bitmap.recycle()
        if (!written) {
            return
        }
        // The card's title and text go with the share as well. The WX and QQ channels get the
        // picture only, while WB gets the picture and the text.
        val config = ShareContentConfig.Builder(titleView.text.toString(), draftView.text.toString())
                .localImagePath(path)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .build()
        // One manager is created on the first share and reused after that.
        val manager = shareManager ?: MJThirdShareManager(this, null)
        shareManager = manager
        manager.doShare(ShareFromType.Rainbow, config, false)
    }

    companion object {
        private const val EXTRA_IMAGES = "extra_images"
        private const val EXTRA_DRAFTS = "extra_drafts"
        private const val EXTRA_TITLES = "extra_titles"
        private const val EXTRA_ORDER = "extra_order"

        /**
         * @param order the card shown first; null starts with the first
         */
        @JvmStatic
        fun start(activity: Activity, images: ArrayList<String>?, drafts: ArrayList<String>?, titles: ArrayList<String>?, order: Int?) {
            // Null lists are stored as null extras, which onCreate reads back as empty lists.
            val intent = Intent(activity, RainbowShareActivity::class.java)
            intent.putStringArrayListExtra(EXTRA_IMAGES, images)
            intent.putStringArrayListExtra(EXTRA_DRAFTS, drafts)
            intent.putStringArrayListExtra(EXTRA_TITLES, titles)
            intent.putExtra(EXTRA_ORDER, order ?: 0)
            activity.startActivity(intent)
        }
    }
}
