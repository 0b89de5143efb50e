/*
 * Plain enum with exactly two constants and no fields or methods.
 */
package com.dradenix.weathersence.framead

/**
 * 静态广告旧版本和新版本的类型
 */
enum class AdStaticBgType {
    OLD,
    NEW

}
