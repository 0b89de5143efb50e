package kotlinx.android.synthetic.main.item_piclist_footer.view

import android.view.View
import com.dradenix.FooterView
import com.dradenix.sunglow.R

/** The views of layout item_piclist_footer that SunglowPicAdapter reads by id. */
val View.v_footer: FooterView get() = findViewById<FooterView>(R.id.v_footer)!!
