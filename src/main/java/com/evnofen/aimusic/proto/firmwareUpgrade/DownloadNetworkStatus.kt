/*
 * Pairs each download network state with a numeric code and a Chinese description.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

enum class DownloadNetworkStatus(val code: Int, val desc: String) {
    normal(1, "正常"),
    delay(2, "有延时")

}
