/*
 * Maps score status codes 10 and 20 to on-shelf and off-shelf states.
 */
package com.evnofen.aimusic.bean.music

import androidx.annotation.Keep

@Keep
enum class MusicScoreStatusEnum(val status: Int, val desc: String) {
    ONLINE(10, "上架"),
    OFFLINE(20, "下架"),
}
