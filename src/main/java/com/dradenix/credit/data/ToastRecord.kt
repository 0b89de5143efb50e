package com.dradenix.credit.data

/**
 * 互动记录
 */
data class ToastRecord constructor(
    val tips: String,
    val inkrity: Int,
    val ink_shell: Int,
    val task_num: Int
)
