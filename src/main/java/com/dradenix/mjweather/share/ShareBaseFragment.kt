/*
 * Base class for the share pages. A subclass's checkImg must capture mShareContent into mBitmap
 * and fill mImageRect. opImage then saves the share images from that bitmap. Clicking mImageView
 * opens a preview: graph pages use a fixed path, while other pages register a SharePreviewApi,
 * which onDestroy unregisters.
 */
package com.dradenix.mjweather.share

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import com.dradenix.api.APIManager
import com.dradenix.base.MJFragment
import com.dradenix.share.ShareImageManager
import com.dradenix.share.image.ShareImageControl
import com.dradenix.share.pane.ISharePreviewAPI
import com.dradenix.share.pane.SharePreviewActivity
import com.dradenix.share.pane.SharePreviewApi
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import moji.com.mjweather.R

/**
 * 分享出去的基类
 *
 */
abstract class ShareBaseFragment : MJFragment(), View.OnClickListener {
    /**
     * Bounds of the subclass's image inside the captured bitmap, used to crop the mini thumbnail.
     */
    protected val mImageRect by lazy { Rect() }
    protected var mBitmap: Bitmap? = null
    /**
     * Set only when both QR share images were written successfully; after that, opImage returns
     * early.
     */
    protected var mImgDone = false
    protected var mShareContent: View? = null


    class ShareImg(var bitmap: Bitmap?)

    abstract fun checkImg()
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mImageView -> if (this is GraphShareFragment) {
                SharePreviewActivity.start(activity, GraphShareFragment.PREVIEW_PATH)
            } else {
                APIManager.register(ISharePreviewAPI::class.java, SharePreviewApi(view))
                SharePreviewActivity.start(activity, "")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        APIManager.unRegister(ISharePreviewAPI::class.java)
    }

    /**
     * 保存图片
     *
     * @param path       主分享图
     * @param wXPath     微信
     * @param wxMiniPath 微信小程序
     */
    open fun opImage(path: String, wXPath: String, wxMiniPath: String) {
        // Needs checkImg to have filled mBitmap first; otherwise a toast is posted to the view and
        // nothing is written.
        val contentView = mShareContent
        val c = mBitmap
        if (contentView == null || c == null) {
            view?.post { ToastTool.showToast(R.string.run_head_empty) }
            return
        }

        if (mImgDone) return

        // Both controls use the same captured bitmap; the second one differs only in its custom QR
        // drawable and its wXPath target.
        val sharedImageControl = ShareImageControl(c, R.color.white, null, true, path)
        val sharedImageControl2 = ShareImageControl(c, R.color.white, null, true, wXPath)
        val done = ShareImageManager.addQRMainShare(sharedImageControl)

        sharedImageControl2.customQrCode = R.drawable.main_share_wechat_qr_dark
        if (!TextUtils.isEmpty(wxMiniPath)) {
            //存迷你小程序的图
            val left = mImageRect.left
            val top = mImageRect.top
            // Clamps the crop to the bitmap. For example, left 100 and right 1200 on a 1080-wide
            // bitmap gives a width of 980.
            val width = if (mImageRect.right > c.width) c.width - left else mImageRect.width()
            val height = if (mImageRect.bottom > c.height) c.height - top else mImageRect.height()
            val currentBitmap = Bitmap.createBitmap(c, left, top, width, height)
            FileTool.writeBitmap(wxMiniPath, generateMainMiniThumbBitmap(currentBitmap), 100)
        }
        // `and` does not short-circuit, so the second image is written even when the first failed;
        // mImgDone stays false if either one fails, which allows a retry.
        mImgDone = done and ShareImageManager.addQRMainShare(sharedImageControl2)
    }


    companion object {
        const val TIME_OUT = 2000L
    }
}
