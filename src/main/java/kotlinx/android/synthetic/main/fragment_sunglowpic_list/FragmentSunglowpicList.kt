package kotlinx.android.synthetic.main.fragment_sunglowpic_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.sunglow.R

/** The views of layout fragment_sunglowpic_list that SunglowPicFragment reads by id. */
val Fragment.rv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv)!!
val Fragment.vStatus: MJMultipleStatusLayout get() = view!!.findViewById<MJMultipleStatusLayout>(R.id.vStatus)!!
