/*
 * Pairs each upgrade outcome with two string codes, a message and a success flag. Only SUCCESS has
 * isSuccess true.
 */
package com.evnofen.aimusic.features.upgrade

enum class EspUpgradeResultEnum(
    val code: String,
    val newCode: String,
    val message: String,
    val isSuccess: Boolean
) {
    SUCCESS("0", "1", "固件更新成功", true),
    UPGRADE_REQUEST_FAILED("-1", "2", "发起升级失败", false),
    DOWNLOAD_CANCELED_BY_USER("-2", "3", "下载中用户取消", false),
    UPGRADING_CANCELED_BY_USER("-3", "4", "固件更新中用户取消", false),
    DOWNLOAD_FAILED("-4", "5", "固件下载失败", false);
}
