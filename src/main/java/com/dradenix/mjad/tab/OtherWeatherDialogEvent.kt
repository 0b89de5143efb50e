package com.dradenix.mjad.tab

/**
 * 更多天气入口配置弹窗
 */
class OtherWeatherDialogEvent {
}
