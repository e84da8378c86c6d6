/*
 * Download progress states, indexed 0 to 2, each with a Chinese description.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

enum class PushUpgradeStatusEnum(val index: Int, val desc: String) {
    Downloading(0, "下载中"),
    DownloadFinish(1, "下载已完成"),
    DownloadFail(2, "下载失败")
}
