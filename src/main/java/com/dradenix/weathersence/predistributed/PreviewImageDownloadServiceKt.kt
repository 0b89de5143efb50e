/*
 * Fixes the Java class name for these top-level constants: the intent action and extra keys shared
 * by submitDownloadTask and onHandleIntent, plus the log tag.
 */
@file:JvmName("PreviewImageDownloadServiceKt")

package com.dradenix.weathersence.predistributed

const val ACTION_DOWNLOAD = "com.dradenix.weathersence.predistributed.action.Download"

const val THEME_ID = "com.dradenix.weathersence.predistributed.extra.themeId"
const val ITEM_MD5 = "com.dradenix.weathersence.predistributed.extra.itemMD5"
const val BASE_URL = "com.dradenix.weathersence.predistributed.extra.baseurl"

const val TAG = "PreviewImageDownloadService"
