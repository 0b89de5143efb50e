/*
 * Shows up to six pictures from a list in a RecyclerView, each with an image, a distance, a
 * location and a formatted time, and puts a "more" overlay on the last one shown. A tap on any
 * holder, throttled through Utils.canClick(500), calls the supplied callback with the adapter's
 * type value rather than the tapped position. While binding, each picture is also copied into a
 * ThumbPictureItem that is appended to a list kept by the adapter.
 */
package com.dradenix.mjfloatball

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.mjweather.feed.utils.DateUtils
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso
import kotlin.math.min

class FloatBallFeedsAdapter(
    private val pictureList: List<WaterFallPicture>,
    private val type: Int,
    private val mOnImageItemCLick: (Int) -> Unit
) : RecyclerView.Adapter<FloatBallFeedsAdapter.PictureHorizontalHolder>() {

    private var mThumbPictureItems = ArrayList<ThumbPictureItem>()
    // At most six pictures are shown
    override fun getItemCount(): Int {
        // With 4 pictures the count is 4; with 10, only positions 0 to 5 are ever bound.
        return min(6, pictureList.size)
    }

    override fun onBindViewHolder(holder: PictureHorizontalHolder, position: Int) {
        // position is always below getItemCount, so it is a valid index into pictureList.
        holder.bindData(pictureList[position], position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PictureHorizontalHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_float_detail_picture, parent, false)

        return PictureHorizontalHolder(inflate)
    }

    /**
     * An inner class, so each holder can read the adapter's type and callback.
     */
    inner class PictureHorizontalHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {

        init {
            // The listener is set once, when the holder is created, and stays with the holder
            // through recycling. That works because the callback gets type, which is the same for
            // every row.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (Utils.canClick(500)) {
                        mOnImageItemCLick.invoke(type)
                    }
                }

            })
        }

        fun getView(): View {
            return this.view
        }

        fun bindData(picture: WaterFallPicture, position: Int) {

            val thumbPictureItem = ThumbPictureItem()
            thumbPictureItem.id = picture.id
            thumbPictureItem.url = picture.path
            thumbPictureItem.height = picture.height
            thumbPictureItem.width = picture.width
            mThumbPictureItems.add(thumbPictureItem)

            // The same default drawable serves as both the loading placeholder and the error
            // image.
            val picturePlaceholder = ImageUtils.getDefaultDrawableRes()
            Picasso.get()
                .load(picture.path)
                .placeholder(picturePlaceholder)
                .error(picturePlaceholder)
                .into(view.findViewById<ImageView>(R.id.itemPicture))

            // The label reads "distance ... metres", with the raw distance value inserted
            // unformatted.
            view.findViewById<TextView>(R.id.itemDistance).text = "距离 ${picture.distance}米"
            view.findViewById<TextView>(R.id.itemTitle).text = picture.location
            view.findViewById<TextView>(R.id.itemTime).text =
                DateUtils.formatTime(picture.create_time)

            // The last shown item carries the "more" overlay
            if (position == itemCount - 1) {
                view.findViewById<FrameLayout>(R.id.mMoreView).visibility = View.VISIBLE
            } else {
                // This branch is needed because holders are recycled: a holder that showed the
                // overlay at the last position would otherwise keep it when bound elsewhere. With
                // 6 items, only position 5 shows it.
                view.findViewById<FrameLayout>(R.id.mMoreView).visibility = View.GONE
            }
        }
    }

}
