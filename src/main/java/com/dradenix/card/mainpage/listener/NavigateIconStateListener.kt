package com.dradenix.card.mainpage.listener

import com.dradenix.common.area.AreaInfo

/**
 * Function: 主页入口icon显示状态的改变监听
 */
interface NavigateIconStateListener {

    /**
     * 请求对应表情包和标题数据
     * @param info 当前城市
     */
    fun onCardDataRequested(info: AreaInfo)

    /**
     * 显隐状态改变
     * @param info 改变的城市
     * @param show 是否显示
     */
    fun onNaviStateChange(info: AreaInfo, show: Boolean)

    /**
     * emoji和标题改变
     * @param info 标题和emoji对应的城市
     * @param show 是否显示
     */
    fun onIconStateChange(info: AreaInfo, show: Boolean)
}
