/*
 * Declares the API that supplies the share screen's bitmap pieces.
 */
package com.dradenix.mjweather.share

import com.dradenix.api.IAPI
import com.dradenix.share.ShareImageManager

interface IMainShareAPI : IAPI {
    /**
     * May be null; the fragment then shows an error toast.
     */
    val bitmapList: ArrayList<ShareImageManager.BitmapCompose>?
}
