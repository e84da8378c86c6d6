/*
 * Holds one tutorial video's URLs, title and aspect ratios; every field has a default.
 */
package com.evnofen.aimusic.widget

import androidx.annotation.Keep

@Keep
data class TutorialVideoItem(
    val coverUrl: String = "",
    val videoUrl: String = "",
    var videoCoverUrl: String = "",
    val videoWHRatio: Double = 1.78, // 视频宽高比，默认约16:9
    val coverWHRatio: Double = 2.58, // 封面宽高比
    val title: String = ""
)
