package kotlinx.android.synthetic.main.view_newmember_recommend.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.member.R

/** The views of layout view_newmember_recommend that RecommendItemView reads by id. */
val View.ivPoster: ImageView get() = findViewById<ImageView>(R.id.ivPoster)!!
val View.tvTag: TextView get() = findViewById<TextView>(R.id.tvTag)!!
