/*
 * Extension properties on Fragment for the picture list and the status layout, found by id on
 * every read. Either one throws NullPointerException when the fragment has no view or the layout
 * lacks the id.
 */
package kotlinx.android.synthetic.main.fragment_sky_watcher_picture

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R

/** The views of layout fragment_sky_watcher_picture that SkyWatchersPictureFragment reads by id. */
val Fragment.rvPicture: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rvPicture)!!
val Fragment.vStatusLayout: MJMultipleStatusLayout get() = view!!.findViewById<MJMultipleStatusLayout>(R.id.vStatusLayout)!!
