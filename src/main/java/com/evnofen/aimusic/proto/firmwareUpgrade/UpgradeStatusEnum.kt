/*
 * Upgrade phases, each with a numeric index from 0 to 3 and a description.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

enum class UpgradeStatusEnum(
    val index: Int,
    val desc: String
) {
    Default(0, "空闲"),
    Downloading(1, "下载中"),
    Upgrading(2, "更新中"),
    DownloadFail(3, "下载失败")
}
