package kotlinx.android.synthetic.main.fragment_credit_task_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R

/** The views of layout fragment_credit_task_list that CreditTaskListFragment reads by id. */
val Fragment.mTasksView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.mTasksView)!!
