/*
 * Shows up to five user face images in the slots vFace1 to vFace5 of the layout inflated at
 * construction. refresh walks the given list from its last element to its first and assigns each
 * element to the next slot. It makes that slot visible and loads the face into it at SIZE by SIZE,
 * passing default_user_face_female to ImageUtils.loadImage. An empty list changes nothing.
 */
package com.dradenix.skywatchers.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult
import com.dradenix.imageview.FaceImageView
import com.dradenix.newliveview.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class UserFaceOverlayView : FrameLayout {
    var mContext: Context? = null
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        mContext = context
        View.inflate(context, R.layout.view_user_face_overlay, this)
    }

    /**
     * Slots are only ever made visible, never hidden. After a shorter list, slots filled by an
     * earlier, longer list stay visible with their old images.
     */
    fun refresh(list: List<SkyWatchersHomeResult.Attend>) {
        for (i in list.indices.reversed()) {
            // index is the slot number counted along the reversed walk. With 3 items, i runs 2, 1,
            // 0 and index runs 0, 1, 2, so list[2] fills vFace1 and list[0] fills vFace3.
            val index= list.size-1-i
            // Elements whose index reaches 5 get no slot. With 7 items, list[6] down to list[2]
            // fill vFace1 to vFace5, and list[1] and list[0] are skipped.
            if (index == 0) {
                val face = list[i].face
                val vFace1 = findViewById<FaceImageView>(R.id.vFace1)
                vFace1.visibility = View.VISIBLE
                ImageUtils.loadImage(
                    mContext,
                    face,
                    vFace1,
                    SIZE,
                    SIZE,
                    R.drawable.default_user_face_female
                )
            } else if (index == 1) {
                val face = list[i].face
                val vFace2 = findViewById<FaceImageView>(R.id.vFace2)
                vFace2.visibility = View.VISIBLE
                ImageUtils.loadImage(
                    mContext,
                    face,
                    vFace2,
                    SIZE,
                    SIZE,
                    R.drawable.default_user_face_female
                )
            } else if (index == 2) {
                val face = list[i].face
                val vFace3 = findViewById<FaceImageView>(R.id.vFace3)
                vFace3.visibility = View.VISIBLE
                ImageUtils.loadImage(
                    mContext,
                    face,
                    vFace3,
                    SIZE,
                    SIZE,
                    R.drawable.default_user_face_female
                )
            } else if (index == 3) {
                val face = list[i].face
                val vFace4 = findViewById<FaceImageView>(R.id.vFace4)
                vFace4.visibility = View.VISIBLE
                ImageUtils.loadImage(
                    mContext,
                    face,
                    vFace4,
                    SIZE,
                    SIZE,
                    R.drawable.default_user_face_female
                )
            } else if (index == 4) {
                val face = list[i].face
                val vFace5 = findViewById<FaceImageView>(R.id.vFace5)
                vFace5.visibility = View.VISIBLE
                ImageUtils.loadImage(
                    mContext,
                    face,
                    vFace5,
                    SIZE,
                    SIZE,
                    R.drawable.default_user_face_female
                )
            }
        }
    }

    companion object {
        /**
         * Evaluated once, when the companion object is first initialized, and shared by every
         * instance for both width and height.
         */
        val SIZE = DeviceTool.dp2px(32f)
    }
}
