/*
 * Suspends until the exit-upgrade confirmation dialog closes. A false answer logs, reports a
 * user-cancelled download with code 0, then cancels the upgrade request. A true answer only logs.
 */
package com.evnofen.aimusic.features.upgrade

import logging.Logger

/**
 * 弹出退出升级确认框，用户取消升级时上报结果并取消升级请求
 */
class ExitConfirmCoroutine(private val activity: PeripheralUpgradeActivity) {
    suspend operator fun invoke() {
        val result = activity.showExitUpgradeConfirmDialog()
        if (!result) {
            // 取消
            Logger.d(activity.logTag, "showExitUpgradeConfirmDialog false")
            activity.reportResult(EspUpgradeResultEnum.DOWNLOAD_CANCELED_BY_USER, 0)
            activity.handleCancelReq()
        } else {
            Logger.d(activity.logTag, "showExitUpgradeConfirmDialog true")
        }
    }
}
