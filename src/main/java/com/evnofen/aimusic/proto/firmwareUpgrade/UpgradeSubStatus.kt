/*
 * Sub-status codes 1 and 2, each describing an automatic Bluetooth disconnect.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

enum class UpgradeSubStatus(
    val code: Int,
    val desc: String
) {
    installDone(1, "固件安装完成自动断开蓝牙"),
    cancelORfail(2, "固件取消/失败自动断开蓝牙");
}
