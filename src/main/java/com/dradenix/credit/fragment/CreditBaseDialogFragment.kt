/*
 * Base dialog fragment that gives every subclass a no-title dialog with the credit dialog theme
 * and turns off dismissal by back press or by touching outside.
 */
package com.dradenix.credit.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.dradenix.credit.R

/**
 * CreditDialogFragment 基类
 */
abstract class CreditBaseDialogFragment : DialogFragment() {

    /**
     * 拦截掉 dialog 状态, 调用基础的生命周期
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here in onCreate, before onCreateDialog builds the dialog, because
        // the style is read when the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.CreditDialogTheme)
        setCancelable(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // 禁止点击外部区域关闭
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
