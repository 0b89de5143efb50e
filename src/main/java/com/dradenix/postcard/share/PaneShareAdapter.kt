/*
 * Fills a grid with one cell per share platform entry, showing its drawable and name, and reuses
 * cells through a ViewHolder kept in the view's tag. Each icon is given its list position under
 * the capture_type id tag, plus the one shared click listener, so that listener can map a tap back
 * to an entry of the same list.
 */
package com.dradenix.postcard.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.dradenix.postcard.R
import com.dradenix.share.view.SharePlatform
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.drawable.MJStateDrawable

class PaneShareAdapter(private val mData: ArrayList<SharePlatform.ShareType>,
                       private val mOnClickListener: View.OnClickListener) : BaseAdapter() {

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * Returns null, and getItemId returns 0, so callers must index the list they passed in, as the
     * click listener does with the position tag.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View? {
        var convertView = convertView
        val holder: ViewHolder
        // A new cell is inflated only when there is no view to reuse; a reused view already
        // carries its holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.item_pane_share, viewGroup, false)
            holder = ViewHolder()
            holder.imageView = convertView.findViewById<View>(R.id.capture_type) as ImageView
            holder.textView = convertView.findViewById<View>(R.id.tv_name) as TextView
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val item = mData[i]
        holder.imageView.setImageDrawable(MJStateDrawable(item.image))
        holder.textView.text = item.name
        // the position is read back by the click listener
        holder.imageView.setTag(R.id.capture_type, i)
        holder.imageView.setOnClickListener(mOnClickListener)
        return convertView
    }

    inner class ViewHolder {
        lateinit var imageView: ImageView
        lateinit var textView: TextView
    }

}
