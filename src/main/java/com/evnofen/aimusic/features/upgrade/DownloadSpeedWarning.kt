/*
 * Turns a download network status code into a warning: only the delay status, with download
 * progress of 5 or more, shows a toast about slower downloads, limited to one per 30000 ms.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.proto.firmwareUpgrade.DownloadNetworkStatus
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStateHolder

object DownloadSpeedWarning : (Int) -> Unit {
    override fun invoke(networkStatus: Int) =
        if (networkStatus == DownloadNetworkStatus.delay.code) {
            val progress = UpgradeStateHolder.getDownloadProgress().value
            // A null progress counts as 0, so no warning appears before any progress is reported.
            if ((progress ?: 0) >= 5) {
                ToastHelper.showShortWithLimit("蓝牙或网络连接存在波动，下载可能稍慢", 30000L)
            }
            Unit
        } else Unit
}
