/*
 * Integer disaster category codes, kept as companion constants so they compile inline and need no
 * instance.
 */
package com.dradenix.rainclould.data

/**
 * ================================================
 * 灾情地图
 * ================================================
 */
class DisasterType {
    companion object {
        const val TYPHOON = 1//台风
        const val EARTHQUAKE = 2// 地质
        const val BORE = 3//钻井类
        const val OTHER = 4//其他生产安全
    }
}
