/*
 * Binds one fortune entry from ZodiacResp into a RecyclerView row with an icon, a name, a
 * description and at most one of two star markers. update looks up each child view by id on every
 * call. It loads the icon by a route chosen from the calling thread, then sets star visibility
 * from the adapter position.
 */
package com.dradenix.zodiac.adapter

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.tool.ImageTool
import com.dradenix.zodiac.R
import com.squareup.picasso.Picasso

class ZodiacItemHolder(val view: View) : RecyclerView.ViewHolder(view) {


    fun update(t: ZodiacResp.FortunesBean, position: Int) {
        val mainLooper = Looper.getMainLooper()
        // On the main thread load asynchronously, otherwise fetch the bitmap synchronously
        if (mainLooper.thread === Thread.currentThread()) {
            ImageTool.loadImage(view.findViewById<ImageView>(R.id.mSummaryIcon), t.icon)
        } else {
            // Picasso's get() blocks until the bitmap is decoded and refuses to run on the main
            // thread, so it is used only in this branch.
            val bitmap = Picasso.get().load(t.icon).get()
            view.findViewById<ImageView>(R.id.mSummaryIcon).setImageBitmap(bitmap)
        }
        // Position 1 shows only mStar1Icon, position 3 shows only mStar2Icon, and any other
        // position hides both. Every branch sets both stars, so a recycled row never keeps a star
        // from its earlier position.
        when (position) {
            1 -> {
                view
                    .findViewById<ImageView>(R.id.mStar1Icon).setVisibility(View.VISIBLE)
                view.findViewById<ImageView>(R.id.mStar2Icon).setVisibility(View.GONE)
            }
            3 -> {
                view
                    .findViewById<ImageView>(R.id.mStar1Icon).setVisibility(View.GONE)
                view.findViewById<ImageView>(R.id.mStar2Icon).setVisibility(View.VISIBLE)
            }
            else -> {
                view
                    .findViewById<ImageView>(R.id.mStar1Icon).setVisibility(View.GONE)
                view.findViewById<ImageView>(R.id.mStar2Icon).setVisibility(View.GONE)
            }
        }
        view.findViewById<TextView>(R.id.mNameView).text = t.fortune_type_str
        view.findViewById<TextView>(R.id.mDesView).text = t.content
    }
}
