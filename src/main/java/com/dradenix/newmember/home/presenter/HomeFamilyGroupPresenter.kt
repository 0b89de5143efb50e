/*
 * Opens the family member screen for a family group. It first checks connectivity, then shows a
 * loading indicator and fetches the family group list. If exactly one group comes back, the member
 * screen opens for it at once. If there are several, a picker dialog lists them, with the first
 * group of type 1 moved to the top, a divider between rows, and a fixed scroll height once there
 * are more than three rows. Every route into the member screen goes through
 * startFamilyMemberActivity, which passes the chosen group id as an intent extra.
 */
package com.dradenix.newmember.home.presenter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dradenix.base.MJPresenter
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.http.member.MemberFamilyGroupListRequest
import com.dradenix.http.member.entity.FamilyGroupListResult
import com.dradenix.member.R
import com.dradenix.newmember.familymember.ui.FamilyMemberActivity
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import java.util.ArrayList

class HomeFamilyGroupPresenter(private val context: Context, callback: MJPresenter.ICallback?) :
    MJPresenter<MJPresenter.ICallback?>(callback) {
    /**
     * Created lazily on first use, so no delegate exists until a request is made; the same
     * instance is then shown and hidden for every later request.
     */
    private val loadingView by lazy { LoadingViewDelegate(context) }
    private fun startFamilyMemberActivity(groupId: Long) {
        val intent = Intent(context, FamilyMemberActivity::class.java)
        intent.putExtra("key_group_id", groupId)
        context.startActivity(intent)
    }

    fun openFamilyMemberActivity() {
        // The offline check comes before the loading indicator, so no spinner appears for a
        // request that cannot be sent.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail)
            return
        }
        loadingView.showLoading(DeviceTool.getStringById(R.string.loading))
        MemberFamilyGroupListRequest().execute(object : MJSimpleCallback<FamilyGroupListResult>() {
            override fun onSuccess(result: FamilyGroupListResult) {
                // Loading is hidden first in both success and failure, so the indicator never
                // outlives the request.
                loadingView.hideLoading()
                // A null or empty list ends here silently, with no toast and no navigation.
                if (result.group_list != null && result.group_list.size > 0) {
                    if (result.group_list.size == 1) {
                        startFamilyMemberActivity(result.group_list[0].group_id)
                    } else {
                        showDialog(result.group_list)
                    }
                }
            }

            override fun onFailed(code: Int, errorMsg: String) {
                loadingView.hideLoading()
                // Connectivity is checked again to tell a dropped connection apart from a
                // server-side failure; code and errorMsg are not shown to the user.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail)
                } else {
                    ToastTool.showToast(R.string.server_error)
                }
            }
        })
    }

    /**
     * Changes the passed list in place, because the reordering below moves an element, so the
     * caller's list ends up in the new order too.
     */
    fun showDialog(list: ArrayList<FamilyGroupListResult.Group>) {
        val inflater = LayoutInflater.from(context)
        val builder = MJDialogCustomControl.Builder(context)
        val contentView =
            inflater.inflate(R.layout.view_dialog_home_family_group, null)
        val dialog = builder.customView(contentView).setTheme(R.style.MJ_Dialog_Transparent).build()
        val scrollView = contentView.findViewById<ScrollView>(R.id.scrollView)
        val llContent = contentView.findViewById<LinearLayout>(R.id.ll_content)
        val btnCancel = contentView.findViewById<View>(R.id.btn_cancel)
        val size = list.size

        // 排序
        var index = -1
        var data: FamilyGroupListResult.Group? = null
        // Finds the first group of type 1, the type shown with the owner label, and moves it to
        // the front. For example, types [2, 1, 1] become [1, 2, 1], with the original second
        // element now first. Nothing moves if no such group exists or it is already first, and the
        // size stays the same.
        for (i in 0 until size) {
            val group = list[i]
            if (group.type == 1) {
                index = i
                data = group
                break
            }
        }
        if (data != null && index != 0) {
            list.remove(data)
            list.add(0, data)
        }

        // 创建list
        for (i in 0 until size) {
            val itemView = inflater.inflate(R.layout.view_dialog_home_family_group_item, null)
            val group = list[i]
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val tvRole = itemView.findViewById<TextView>(R.id.tv_role)
            // Expired groups keep their title with a suffix appended.
            tvName.text = if (group.is_expire) group.group_title + "（已过期）" else group.group_title
            tvRole.text = if (group.type == 1) "群主" else "成员"
            // Each row captures its own group, so a tap opens that group's screen and then closes
            // the dialog.
            itemView.setOnClickListener {
                startFamilyMemberActivity(group.group_id)
                dialog.dismiss()
            }
            llContent.addView(itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(57f)))

            // 创建分割线
            if (i != size - 1) {
                val divider = View(context)
                divider.setBackgroundColor(DeviceTool.getColorById(R.color.black_color_10))
                llContent.addView(divider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
            }
        }

        // 计算scrollView高度
        if (size > 3) {
            val params = scrollView.layoutParams
            params.height = DeviceTool.dp2px(201f)
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
